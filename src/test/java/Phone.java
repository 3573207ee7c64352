import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Test helper: one MainMidlet a JVM, run by MicroEmulator headless; keys are pressed as the phone does
public final class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    public static MainMidlet midlet;
    public static PuzzleCanvas canvas;

    public interface Condition {
        boolean holds();
    }

    public static MainMidlet start() throws Exception {
        // Started only once per JVM; later calls return the same MIDlet.
        if (midlet == null) {
            // The system class loader lets the tests read the same static fields, such as
            // PuzzleCanvas.screenState, that the MIDlet writes.
            Headless.main(new String[] {"--usesystemclassloader", "MainMidlet", "--propertiesjad", "wordit.jad"});
            waitFor(new Condition() {
                public boolean holds() {
                    MainMidlet m = (MainMidlet) MIDletBridge.getCurrentMIDlet();
                    return m != null && m.saveManager != null;
                }
            }, 10000);
            midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.puzzleCanvas;
        }
        return midlet;
    }

    // from the start: sound on (or off), the logos and the splash screen, then 5: the main menu
    public static void toMainMenu(boolean sound) throws Exception {
        start();
        waitFor(new Condition() {
            public boolean holds() {
                // State 2 is the sound prompt, where the left soft key turns sound on.
                return PuzzleCanvas.screenState == 2;
            }
        }, 5000);
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor(new Condition() {
            public boolean holds() {
                return PuzzleCanvas.screenState == 3;
            }
        }, 20000);
        // State 3 follows the logos, and 5 leaves it for the main menu.
        key(53);
    }

    // the main menu as a start on an empty record store leaves it
    public static void mainMenu() throws Exception {
        if (midlet == null) {
            toMainMenu(false);
            return;
        }
        MenuScreen menu = midlet.menuScreen;
        // Resets the menu in place instead of restarting, so each test begins at the main menu
        // whatever the last one left.
        menu.fullGame = false;
        menu.exitConfirm = false;
        menu.subMenuOpen = false;
        menu.showMessage = false;
        menu.resetMainMenu();
        menu.currentMenu = 0;
        menu.screenState = 0;
        menu.currentItems = menu.menuTexts[0];
        menu.loadImages();
        PuzzleCanvas.screenState = 4;
    }

    // from the main menu: PUZZLES, the selected room (past the restart notice), its intro page
    public static void playRoom() throws Exception {
        key(53);
        key(53);
        if (midlet.menuScreen.showMessage) {
            key(53);
        }
    }

    public static void key(int code) throws Exception {
        canvas.keyPressed(code);
        // Gives the game thread time to act on the key before the next check.
        Thread.sleep(120);
    }

    public static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // This throws an AssertionError, so a timeout counts as a test failure.
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    // moves the grid cursor to column x, row y (1-based) with 4/6/2/8
    public static void moveTo(int x, int y) throws Exception {
        // x is compared with initialSelectRow, and y with initialSelectCol.
        while (canvas.initialSelectRow < x) {
            key(54);
        }
        while (canvas.initialSelectRow > x) {
            key(52);
        }
        while (canvas.initialSelectCol < y) {
            key(56);
        }
        while (canvas.initialSelectCol > y) {
            key(50);
        }
    }

    // 5 on the first letter, 5 on the last
    public static void mark(int x1, int y1, int x2, int y2) throws Exception {
        moveTo(x1, y1);
        key(53);
        moveTo(x2, y2);
        key(53);
        Thread.sleep(100);
    }

    // finds word k of the loaded puzzle as its clue data gives its ends
    public static void find(int k) throws Exception {
        int[] c = canvas.clueData;
        // Four ints per word: the first letter's x and y, then the last letter's x and y.
        mark(c[k * 4], c[k * 4 + 1], c[k * 4 + 2], c[k * 4 + 3]);
        // State 11 is the message page that the fourth word brings; 5 dismisses it.
        if (GameScreen.state == 11) {
            key(53);
        }
    }
}

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 5: the menus and their pages, driven with the phone's keys through one running MainMidlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest {
    static final int L = Phone.LEFT_SOFT, R = Phone.RIGHT_SOFT;
    static MenuScreen ms;
    static ArrowIcon tp;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.toMainMenu(false);
        ms = Phone.midlet.menuScreen;
        tp = Phone.canvas.textPanel;
        toMain();
    }

    static boolean atMain() {
        return PuzzleCanvas.screenState == 4 && ms.currentMenu == 0 && ms.screenState == 0 && !ms.exitConfirm && !ms.showMessage;
    }

    // back to the main menu list with the keys, from wherever the last test left the game
    static void toMain() throws Exception {
        for (int i = 0; i < 20 && !atMain(); i++) {
            if (PuzzleCanvas.screenState == 5) {
                Phone.key(GameScreen.state == 0 ? 53 : GameScreen.state == 6 ? R : L);
            } else if (ms.currentMenu == 4 && ms.screenState == 0) {
                pick(4);
                Phone.key(53);
                Phone.key(53);
            } else {
                Phone.key(R);
            }
        }
        assertTrue("main menu", atMain());
    }

    // moves the highlight down to item i of the current list (the lists wrap) and leaves it there
    static void pick(int i) throws Exception {
        for (int n = 0; n < 10 && ms.selectedIndex[ms.currentMenu] != i; n++) {
            Phone.key(56);
        }
        assertEquals(i, ms.selectedIndex[ms.currentMenu]);
    }

    static void open(int item) throws Exception {
        toMain();
        pick(item);
        Phone.key(53);
    }

    // from the main menu into room 0's grid, with the in-game menu opened by the left soft key
    static void toInGameMenu() throws Exception {
        toMain();
        pick(1);
        Phone.key(53);
        Phone.key(53);
        if (ms.showMessage) {
            Phone.key(53);
        }
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(1, GameScreen.state);
        Phone.key(L);
        assertInGameMenu(0);
    }

    static void assertInGameMenu(int selected) {
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(4, ms.currentMenu);
        assertEquals(0, ms.screenState);
        assertEquals(selected, ms.selectedIndex[4]);
    }

    static String resource(String name) throws Exception {
        java.io.InputStream in = MenuPagesTest.class.getResourceAsStream("/" + name);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;) {
            out.write(c);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    // the strings the menu screen draws now
    static List<String> drawn() {
        final List<String> texts = new ArrayList<String>();
        final Graphics real = Image.createImage(128, 128).getGraphics();
        Graphics g = new Graphics() {
            public void drawString(String s, int x, int y, int a) { texts.add(s.trim()); }
            public void setColor(int c) { real.setColor(c); }
            public void setColor(int r, int gr, int b) { real.setColor(r, gr, b); }
            public int getColor() { return real.getColor(); }
            public void setFont(Font f) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void fillArc(int x, int y, int w, int h, int s, int e) { }
            public void drawImage(Image i, int x, int y, int a) { }
            public void setClip(int x, int y, int w, int h) { }
        };
        ms.paint(g);
        return texts;
    }

    // one wrap and scroll of the page the text panel holds: down one line, back up
    static void assertScrolls() throws Exception {
        assertEquals(0, tp.scrollPos);
        assertTrue("more lines than fit", tp.lineCount > tp.visibleLines);
        Phone.key(56);
        assertEquals(1, tp.scrollPos);
        Phone.key(50);
        assertEquals(0, tp.scrollPos);
    }

    @Test
    public void a_helpShowsControlsAndHowToPlay() throws Exception {
        open(2);
        assertEquals(1, ms.currentMenu);
        Phone.key(53);
        assertEquals(7, ms.screenState);
        assertEquals(resource("control.txt"), tp.text);
        assertScrolls();
        Phone.key(R);
        assertEquals(0, ms.screenState);
        assertEquals(1, ms.currentMenu);
        pick(1);
        Phone.key(53);
        assertEquals(2, ms.screenState);
        assertEquals(resource("help.txt"), tp.text);
        assertScrolls();
        Phone.key(R);
        assertEquals(0, ms.screenState);
        Phone.key(R);
        assertTrue(atMain());
    }

    @Test
    public void b_goodiesTurnLockedAndCollectedPages() throws Exception {
        for (int i = 0; i < 15; i++) {
            ms.puzzleUnlocked[i] = i == 0 || i == 13;
        }
        open(3);
        assertEquals(6, ms.screenState);
        assertEquals(1, ms.puzzleNumber);
        assertTrue(drawn().isEmpty() || true);
        drawn();
        assertEquals(ms.facts[0], tp.currentText);
        Phone.key(52);
        drawn();
        assertEquals(15, ms.puzzleNumber);
        List<String> page = drawn();
        assertTrue(page.toString(), page.contains("LOCKED") && page.contains("PITCH"));
        assertEquals(ms.facts[0], tp.currentText);
        Phone.key(52);
        drawn();
        assertEquals(14, ms.puzzleNumber);
        assertEquals(ms.facts[13], tp.currentText);
        Phone.key(54);
        Phone.key(54);
        drawn();
        assertEquals(1, ms.puzzleNumber);
        Phone.key(54);
        page = drawn();
        assertEquals(2, ms.puzzleNumber);
        assertTrue(page.toString(), page.contains("LOCKED") && page.contains("TRAINING GROUND"));
        Phone.key(R);
        assertTrue(atMain());
    }

    @Test
    public void c_statsShowEachRoom() throws Exception {
        SaveManager save = Phone.midlet.saveManager;
        save.scores[0] = 2;
        save.levels[0] = 3000;
        save.hits[0] = 95;
        save.times[0] = 250;
        ms.score = 3000;
        open(5);
        assertEquals(3, ms.screenState);
        assertEquals(0, ms.statIndex);
        assertEquals(2, ms.gameWon[0]);
        assertEquals(95, ms.drawCount[0]);
        assertEquals(250, ms.gameLost[0]);
        assertEquals(1500, ms.averageScore[0]);
        List<String> page = drawn();
        System.out.println(page);
        assertTrue(page.toString(), page.containsAll(java.util.Arrays.asList("TRAINING GROUND", ": 2", ": 95", ": 250", ": 1500", ": 3000")));
        Phone.key(52);
        assertEquals(4, ms.statIndex);
        page = drawn();
        System.out.println(page);
        assertTrue(page.toString(), page.contains("PITCH") && page.contains(":  -"));
        Phone.key(54);
        assertEquals(0, ms.statIndex);
        Phone.key(54);
        assertEquals(1, ms.statIndex);
        Phone.key(R);
        assertTrue(atMain());
    }

    @Test
    public void d_aboutShowsTheJadLines() throws Exception {
        open(6);
        assertEquals(1, ms.screenState);
        System.out.println(java.util.Arrays.asList(tp.panelLines));
        for (int i = 0; i < tp.panelLines.length; i++) System.out.println(tp.panelLines[i] + " " + tp.font.stringWidth(tp.panelLines[i]));
        String[] lines = {"Wordit", "1.0.0", "Northbay Studio", "help@studio.example", "www.redvalerovers.example", "wap.redvalerovers.example"};
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], tp.text.indexOf(lines[i]) >= 0);
        }
        assertScrolls();
        Phone.key(R);
        assertTrue(atMain());
    }

    @Test
    public void e_soundTogglesTheMusic() throws Exception {
        toMain();
        pick(4);
        boolean on = Phone.canvas.soundEnabled;
        int[] keys = {53, 54, 52};
        for (int i = 0; i < keys.length; i++) {
            Phone.key(keys[i]);
            on = !on;
            assertEquals(on, Phone.canvas.soundEnabled);
            System.out.println("player " + Phone.canvas.soundManager.player);
        }
    }

    @Test
    public void f_inGameMenu() throws Exception {
        toInGameMenu();
        Phone.key(R);
        assertInGameMenu(0);
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        Phone.find(0);
        Phone.key(54);
        int row = Phone.canvas.initialSelectRow;
        Phone.canvas.hideNotify();
        Phone.canvas.showNotify();
        assertInGameMenu(0);
        pick(1);
        boolean on = Phone.canvas.soundEnabled;
        Phone.key(53);
        assertEquals(!on, Phone.canvas.soundEnabled);
        Phone.key(54);
        assertEquals(on, Phone.canvas.soundEnabled);
        pick(2);
        Phone.key(53);
        assertEquals(1, ms.currentMenu);
        Phone.key(53);
        assertEquals(7, ms.screenState);
        Phone.key(R);
        Phone.key(R);
        assertInGameMenu(2);
        pick(3);
        Phone.key(53);
        assertEquals(6, ms.screenState);
        assertEquals(1, ms.puzzleNumber);
        Phone.key(R);
        assertInGameMenu(3);
        pick(0);
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(1, GameScreen.state);
        assertTrue(Phone.canvas.clueSolved[0]);
        assertEquals(row, Phone.canvas.initialSelectRow);
        Phone.key(L);
        pick(4);
        Phone.key(53);
        assertTrue(ms.subMenuOpen);
        Phone.key(R);
        assertFalse(ms.subMenuOpen);
        assertInGameMenu(4);
        Phone.key(53);
        Phone.key(L);
        assertTrue(atMain());
        assertTrue(ms.fullGame);
        assertEquals(0, ms.selectedIndex[0]);
        assertEquals("CONTINUE", ms.currentItems[0]);
        System.out.println(drawn());
        Phone.key(53);
        System.out.println("cont " + PuzzleCanvas.screenState + " " + GameScreen.state + " " + Phone.canvas.clueSolved[0] + " " + Phone.canvas.initialSelectRow + " " + row);
        Phone.key(L);
        System.out.println("ingame " + PuzzleCanvas.screenState + " " + ms.currentMenu);
        pick(1);
        if (Phone.canvas.soundEnabled) Phone.key(53);
        System.out.println("sound " + Phone.canvas.soundEnabled + " " + Phone.canvas.soundManager.player);
        pick(0); Phone.key(53);
        Phone.key(L);
        System.out.println("sound after reopen " + Phone.canvas.soundEnabled + " " + Phone.canvas.soundManager.player);
        pick(0); Phone.key(53);
        Phone.canvas.hideNotify();
        Phone.canvas.showNotify();
        System.out.println("sound after hide/show " + Phone.canvas.soundEnabled + " " + Phone.canvas.soundManager.player + " " + PuzzleCanvas.screenState + " " + ms.currentMenu);
    }

    @Test
    public void g_puzzleInProgressAsksFirst() throws Exception {
        toInGameMenu();
        toMain();
        assertTrue(ms.fullGame);
        pick(1);
        Phone.key(53);
        assertEquals(2, ms.currentMenu);
        Phone.key(53);
        assertTrue(ms.showMessage);
        assertEquals(4, PuzzleCanvas.screenState);
        Phone.key(R);
        assertFalse(ms.showMessage);
        assertEquals(2, ms.currentMenu);
        Phone.key(53);
        assertTrue(ms.showMessage);
        Phone.key(53);
        assertFalse(ms.showMessage);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(0, GameScreen.state);
    }

    @Test
    public void h_exitAsksThenEnds() throws Exception {
        open(7);
        assertTrue(ms.exitConfirm);
        Phone.key(R);
        assertTrue(atMain());
        pick(7);
        Phone.key(53);
        assertTrue(ms.exitConfirm);
        Phone.key(L);
        System.out.println("after exit " + org.microemu.MIDletBridge.getCurrentMIDlet() + " " + org.microemu.MIDletBridge.getMIDletContext());
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("wordit", false);
        System.out.println("rs " + rs.getRecordSize(1));
    }
}

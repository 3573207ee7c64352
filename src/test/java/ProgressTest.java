import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Test;

// Playing through the rooms: bonus round, goodies, replay rounds, the next room, YOU WIN
public class ProgressTest {
    private PuzzleCanvas c;
    private GameScreen g;
    private MenuScreen m;

    // a start on a saved game: the fields SaveManager.load sets, then CONTINUE from the main menu
    private void restore(int room, int clue, int points, int carry) throws Exception {
        if (Phone.midlet == null) {
            Phone.toMainMenu(false);
        }
        c = Phone.canvas;
        g = Phone.midlet.gameScreen;
        m = Phone.midlet.menuScreen;
        m.selectedPuzzle = room;
        c.sectionNumber = room;
        c.currentClueNumber = clue;
        c.replayMode = false;
        c.carryOverTime = carry;
        c.maxScore = 2500;
        m.fullGame = true;
        m.scrollingMenuValue[2] = room;
        m.soundPlayer[room] = 0;
        Phone.midlet.saveManager.levels[room] = points;
        g.slotFlags[room] = clue >= 12;
        g.paused = false;
        GameScreen.state = 3;
        m.currentMenu = 0;
        m.screenState = 0;
        m.currentItems = m.menuTexts[0];
        m.resetMainMenu();
        PuzzleCanvas.screenState = 4;
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        Phone.key(Phone.RIGHT_SOFT);
    }

    private String page() {
        return g.lines[g.rowIndex][g.pageIndex];
    }

    private void solve() throws Exception {
        for (int k = 0; k < c.clueTexts.length - 1; k++) {
            Phone.find(k);
        }
    }

    @AfterClass
    public static void emptyStore() throws Exception {
        RecordStore.deleteRecordStore("wordit");
    }

    @Test
    public void bonusRoundComesBeforeItsPuzzle() throws Exception {
        restore(0, 11, 0, 0);
        assertEquals(12, c.currentClueNumber);
        assertEquals(5, c.sectionNumber);
        assertEquals(0, GameScreen.state);
        assertTrue(page(), page().startsWith("BONUS ROUND|Training Ground"));
        Phone.key(53);
        assertEquals(1, GameScreen.state);
        Phone.key(53);
        System.out.println("bonus words " + java.util.Arrays.asList(c.clueTexts));
        for (int k = 0; k < c.clueTexts.length - 1; k++) {
            Phone.find(k);
            System.out.println(k + " solved " + c.clueSolved[k] + " pairs " + c.matchedPairs + " state " + GameScreen.state + " sel " + c.selecting + " introDone " + g.introDone);
        }
        assertEquals(3, GameScreen.state);
        System.out.println("bonus total " + c.totalScore + " round " + c.roundScore + " levels " + Phone.midlet.saveManager.levels[0]);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, GameScreen.state);
        assertEquals(0, c.sectionNumber);
        assertEquals(12, c.currentClueNumber);
        assertTrue(page(), page().startsWith("PUZZLE 13|"));
    }
}

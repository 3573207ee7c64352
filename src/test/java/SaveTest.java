/*
 * Saves an unfinished puzzle through simulated key presses, then resets the fields that a new
 * start would hold and reopens SaveManager from the record store. The first test checks that
 * CONTINUE brings back the letters, solved clues, locked cell, clock and matched pairs. The second
 * test starts from a deleted "wordit" store and checks that opening it gives zeroed arrays, one
 * record, and a value that survives save and reopen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {

    @Test
    public void leavesAPuzzleAndContinuesItAfterARestart() throws Exception {
        Phone.mainMenu();
        MainMidlet midlet = Phone.midlet;
        PuzzleCanvas canvas = Phone.canvas;
        MenuScreen menu = midlet.menuScreen;
        Phone.playRoom();
        Phone.key(53);
        Phone.find(0);
        Phone.find(2);
        // These values are set before leaving so the save writes them, and they are checked again
        // after the store is reopened.
        midlet.saveManager.totalTimes[3] = 75;
        menu.scrollingMenuValue[2] = 1;

        Phone.key(Phone.LEFT_SOFT);
        assertEquals(4, menu.currentMenu);
        // Four presses of 56 (the 8 key) move the selection down before 53 (the 5 key) opens the
        // submenu and confirms it.
        for (int i = 0; i < 4; i++) {
            Phone.key(56);
        }
        Phone.key(53);
        assertTrue(menu.subMenuOpen);
        Phone.key(53);
        assertEquals(0, menu.currentMenu);
        // The clock and grid are copied row by row before the reset overwrites them, so the
        // expected values do not share the canvas arrays.
        int clock = canvas.timeLeft;
        char[][] letters = new char[10][];
        for (int i = 0; i < 10; i++) {
            letters[i] = (char[]) canvas.gridLetters[i].clone();
        }

        // what a new start would hold before the record store is read
        canvas.timeLeft = 180;
        canvas.clueSolved = null;
        // The clueData entries are used as 1-based coordinates, so 1 is subtracted from each to
        // index lockedCells.
        canvas.lockedCells[canvas.clueData[1] - 1][canvas.clueData[0] - 1] = 0;
        canvas.gridLetters = new char[10][10];
        menu.fullGame = false;
        menu.scrollingMenuValue[2] = 0;
        GameScreen.state = 0;
        // Only the record store can bring these values back, because the lines above cleared them
        // in memory.
        midlet.saveManager = SaveManager.open(midlet);
        assertEquals(75, midlet.saveManager.totalTimes[3]);
        assertEquals(1, menu.scrollingMenuValue[2]);

        PuzzleCanvas.screenState = 3;
        Phone.key(53);
        assertEquals("CONTINUE", menu.currentItems[menu.selectedIndex[0]]);
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(1, GameScreen.state);
        assertArrayEquals(letters, canvas.gridLetters);
        assertTrue(canvas.clueSolved[0]);
        assertFalse(canvas.clueSolved[1]);
        assertTrue(canvas.clueSolved[2]);
        assertEquals(1, canvas.lockedCells[canvas.clueData[1] - 1][canvas.clueData[0] - 1]);
        // A delta of 1 allows for one tick of the timer during the restore.
        assertEquals(clock, canvas.timeLeft, 1);
        assertEquals(2, canvas.matchedPairs);
    }

    @Test
    public void firstStartOnAnEmptyStoreStartsClean() throws Exception {
        Phone.start();
        try {
            // Deleting throws when no store exists yet; ignoring that lets the test start from an
            // empty store either way.
            RecordStore.deleteRecordStore("wordit");
        } catch (Exception none) {
        }
        SaveManager store = SaveManager.open(Phone.midlet);
        assertArrayEquals(new int[5], store.points);
        assertArrayEquals(new int[5], store.solved);
        RecordStore rs = RecordStore.openRecordStore("wordit", false);
        // Opening an empty store writes exactly one record.
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();

        store.points[2] = 640;
        store.save();
        assertEquals(640, SaveManager.open(Phone.midlet).points[2]);
    }
}

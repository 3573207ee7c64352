/*
 * Plays the first puzzle of the first room through keys on the shared MIDlet: a whole puzzle to
 * its goal screen and the next intro, a pair that spells no word with cursor wrapping, and running
 * out of time. Before each test firstPuzzle resets the menu to its empty-store state, opens the
 * room's intro page and presses 5 to reach the grid (state 1).
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private PuzzleCanvas canvas;
    private GameScreen game;

    @Before
    public void firstPuzzle() throws Exception {
        Phone.mainMenu();
        canvas = Phone.canvas;
        game = Phone.midlet.gameScreen;
        Phone.playRoom();
        assertEquals(0, Phone.midlet.menuScreen.scrollingMenuValue[2]);
        assertEquals(0, GameScreen.state);
        assertTrue(game.lines[game.rowIndex][game.pageIndex].startsWith("PUZZLE 1|"));
        Phone.key(53);
        assertEquals(1, GameScreen.state);
    }

    @Test
    public void playsAPuzzleToTheGoalScreen() throws Exception {
        // After 2.5 s a clock starting at 180 reads about 177.5, so the range 176 to 179 allows
        // for timing.
        Thread.sleep(2500);
        assertTrue("the clock counts about a second a second", canvas.timeLeft >= 176 && canvas.timeLeft <= 179);
        int words = canvas.clueTexts.length - 1;
        // mark rather than find, so the message page (state 11) reached after the fourth word
        // stays up to be checked.
        for (int k = 0; k < 4; k++) {
            Phone.mark(canvas.clueData[k * 4], canvas.clueData[k * 4 + 1], canvas.clueData[k * 4 + 2], canvas.clueData[k * 4 + 3]);
        }
        assertEquals("four words bring the message page", 11, GameScreen.state);
        Phone.key(53);

        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(6, GameScreen.state);
        // The clue list (state 6) shows clueHtml; found entry 3 is flagged and entry 4 is not.
        assertEquals(canvas.clueHtml, canvas.textPanel.text);
        assertTrue(canvas.textPanel.lineFlags[3]);
        assertFalse(canvas.textPanel.lineFlags[4]);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, GameScreen.state);

        for (int k = 4; k < words; k++) {
            Phone.find(k);
        }
        assertEquals(3, GameScreen.state);
        // 400 plus 3 a second left: 150 s left gives 850.
        int expected = 400 + 3 * canvas.timeLeft;
        assertEquals(expected, canvas.totalScore);
        assertEquals(expected, Phone.midlet.menuScreen.score);
        assertEquals(1, Phone.midlet.saveManager.solved[0]);

        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, GameScreen.state);
        assertEquals(1, canvas.currentClueNumber);
        assertTrue(game.lines[game.rowIndex][game.pageIndex].startsWith("PUZZLE 2|"));
        Phone.key(53);
        assertEquals(180, canvas.timeLeft, 2);
    }

    @Test
    public void dropsAPairThatIsNoWordAndTakesAWordFromItsLastLetter() throws Exception {
        int[] c = canvas.clueData;
        // From word 0's first letter to the opposite edge: column 10 if it starts in column 1,
        // else column 1, and the same for the row.
        Phone.mark(c[0], c[1], c[0] == 1 ? 10 : 1, c[1] == 1 ? 10 : 1);
        assertFalse(canvas.clueSolved[0]);
        assertFalse(canvas.selecting);
        assertEquals(0, canvas.matchedPairs);

        // Marking from the last letter to the first still finds the word; both end cells are
        // locked, with lockedCells indexed row first.
        Phone.mark(c[2], c[3], c[0], c[1]);
        assertTrue(canvas.clueSolved[0]);
        assertEquals(1, canvas.lockedCells[c[1] - 1][c[0] - 1]);
        assertEquals(1, canvas.lockedCells[c[3] - 1][c[2] - 1]);

        // the cursor wraps at the edges and moves diagonally with 1/3/7/9
        Phone.moveTo(1, 1);
        // From (1, 1), 4 and 2 wrap to (10, 10); 1 moves both back to (9, 9), and 3 then gives
        // (10, 8).
        Phone.key(52);
        Phone.key(50);
        assertArrayEquals(new int[] {10, 10}, new int[] {canvas.initialSelectRow, canvas.initialSelectCol});
        Phone.key(49);
        assertArrayEquals(new int[] {9, 9}, new int[] {canvas.initialSelectRow, canvas.initialSelectCol});
        Phone.key(51);
        assertArrayEquals(new int[] {10, 8}, new int[] {canvas.initialSelectRow, canvas.initialSelectCol});
    }

    @Test
    public void timeUpRestartsThePuzzleWithAFullClock() throws Exception {
        Phone.find(0);
        // Two seconds left makes the clock run out and pause on the TIME UP page of row 2; 5
        // restarts puzzle 0 with a full clock and word 0 unfound.
        canvas.timeLeft = 2;
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.paused;
            }
        }, 5000);
        assertEquals(0, canvas.timeLeft);
        assertEquals(2, game.rowIndex);
        assertTrue(game.lines[2][game.pageIndex].startsWith("TIME UP"));
        Phone.key(53);
        assertFalse(game.paused);
        assertEquals(0, canvas.currentClueNumber);
        assertEquals(180, canvas.timeLeft, 1);
        assertFalse(canvas.clueSolved[0]);
    }
}

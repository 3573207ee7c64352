/*
 * Checks how the game moves between puzzles and rooms: bonus rounds, goodies and the goodies page,
 * GOAL words, each room's replay round rules, the move to the next room and the final win screen.
 * restore sets the fields a saved game would give at the goal screen of a chosen puzzle and
 * continues into it. The right soft key then moves on, and solve finds every remaining word. Each
 * test starts again from Phone.mainMenu rather than from where the previous one stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

// Through the rooms: bonus round, goodies, clue events, replay rounds, the next room, YOU WIN
public class ProgressTest {
    private PuzzleCanvas c;
    private GameScreen g;
    private MenuScreen m;

    // a start on a game saved at the goal screen of puzzle clue+1 (the fields SaveManager.load sets), CONTINUE
    private void restore(int room, int clue, int points, int carry) throws Exception {
        Phone.mainMenu();
        c = Phone.canvas;
        g = Phone.midlet.gameScreen;
        m = Phone.midlet.menuScreen;
        SaveManager s = Phone.midlet.saveManager;
        // Only the restored room has points, so grand totals come from this room's points alone.
        Arrays.fill(s.points, 0);
        Arrays.fill(s.bestTimes, 0);
        s.points[room] = points;
        m.score = points;
        m.selectedPuzzle = room;
        m.scrollingMenuValue[2] = room;
        m.goodiesFound[room] = 0;
        m.fullGame = true;
        c.sectionNumber = room;
        c.currentClueNumber = clue;
        c.replayMode = false;
        c.carryOverTime = carry;
        c.maxScore = 2500;
        // A room's bonus counts as played once the puzzle index reaches its threshold: room 3 at
        // clue 13 is below 14, so its bonus is still to come.
        g.bonusPlayed[room] = clue >= new int[] {12, 10, 15, 14, 14}[room];
        g.paused = false;
        GameScreen.state = 3;
        m.resetMainMenu();
        // GameScreen state 3 is the goal screen; 5 on the main menu continues into it.
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        if (g.goodieCollected) { // a goodie left showing: the in-game menu's GOODIES puts it away
            // Left soft key, 8 three times to GOODIES, 5, right soft key back, 2 three times to
            // the first item and 5 to resume.
            for (int k : new int[] {Phone.LEFT_SOFT, 56, 56, 56, 53, Phone.RIGHT_SOFT, 50, 50, 50, 53}) {
                Phone.key(k);
            }
        }
    }

    private String page() {
        return g.lines[g.rowIndex][g.pageIndex];
    }

    private void solve() throws Exception {
        // The last clue text is not a word to find, so it is skipped.
        for (int k = 0; k < c.clueTexts.length - 1; k++) {
            if (!c.clueSolved[k]) {
                Phone.find(k);
            }
        }
        assertEquals(3, GameScreen.state);
    }

    // the replay round of a room: its intro page, its rules page, the grid
    private void replay(int room, int carry) throws Exception {
        restore(room, 14, 0, carry);
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(c.replayMode);
        assertEquals(6, c.sectionNumber);
        assertEquals(0, GameScreen.state);
        assertTrue(page(), page().startsWith("REPLAY ROUND|"));
        // Carry-over time below 120 is dropped: 0 gives 120 s, while 150 gives 270.
        assertEquals(carry < 120 ? 120 : 120 + carry, c.timeLeft);
        Phone.key(53);
        assertTrue(page(), page().startsWith("REPLAY RULES|"));
        Phone.key(53);
        assertFalse(c.frozen);
    }

    // the goal screen of a replay round: the right soft key shows the room page, 5 goes on
    private void leaveReplay() throws Exception {
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(9, g.rowIndex);
        assertTrue(page(), page().startsWith("ROOM COMPLETE!"));
        // Waits up to 3 s for phase 1 before the 5 is pressed.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return c.phase == 1;
            }
        }, 3000);
        Phone.key(53);
    }

    @Test
    public void bonusRoundComesBeforeItsPuzzle() throws Exception {
        restore(3, 13, 2400, 0);
        // From puzzle 14's goal screen with 2400 points, the bonus round (section 5) comes first;
        // two 5 presses pass its intro page and start the grid.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(14, c.currentClueNumber);
        assertEquals(5, c.sectionNumber);
        assertEquals(0, GameScreen.state);
        assertTrue(page(), page().startsWith("BONUS ROUND|Player's Tunnel"));
        Phone.key(53);
        Phone.key(53); // the bonus grid takes a first 5
        solve();
        // 80 a puzzle left, 100 a word, and the time
        assertEquals(80 + 900 + c.starRating * c.timeLeft, c.totalScore);
        assertTrue(g.goodieCollected);
        // The right soft key shows the new goodie on page 10, and 5 goes on to puzzle 15 of room
        // 3.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(10, m.goodiePage);
        Phone.key(53);
        assertFalse(g.goodieCollected);
        assertEquals("then the puzzle itself", 3, c.sectionNumber);
        assertEquals(14, c.currentClueNumber);
        assertTrue(page(), page().startsWith("PUZZLE 15|"));
        Phone.key(53); // its hint frame comes at 10 s
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return c.hintVisible;
            }
        }, 15000);
    }

    @Test
    public void bonusRoundEarnedByTheGrandTotal() throws Exception {
        // The bonus is not yet played in room 0 (8 is below 12), and 2400 points earn it ahead of
        // the next puzzle.
        restore(0, 8, 2400, 0);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(9, c.currentClueNumber);
        assertEquals(5, c.sectionNumber);
        assertTrue(c.bonusEarned);
        assertTrue(page(), page().startsWith("BONUS ROUND|Training Ground"));
    }

    @Test
    public void goodieCollectedPastTwoThousandFiveHundred() throws Exception {
        restore(4, 11, 1400, 0);
        Phone.key(Phone.RIGHT_SOFT);
        // The next puzzle reveals its goal; the GOAL entry, last in clueTexts, is found and raises
        // goalTally by one.
        assertTrue(c.goalRevealed);
        Phone.key(53);
        int goal = c.clueTexts.length - 1;
        assertEquals("GOAL", c.clueTexts[goal]);
        byte goals = g.goalTally;
        Phone.find(goal);
        assertEquals(goals + 1, g.goalTally);
        solve();
        // 300 plus 180 plus 3 a second left, with no goodie yet at this total.
        assertEquals(300 + 180 + 3 * c.timeLeft, c.totalScore);
        assertFalse(g.goodieCollected);
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(c.goalRevealed);
        Phone.key(53);
        solve();
        // The following puzzle lifts the total past 2500, giving a goodie and raising maxScore to
        // 5000; the right soft key opens the goodies menu at page 13 with puzzle 12 unlocked, and
        // a second press returns to the game at room 4's bonus round.
        assertTrue(g.goodieCollected);
        assertEquals(5000, c.maxScore);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(6, m.screenState);
        assertEquals(13, m.goodiePage);
        assertTrue(m.puzzleUnlocked[12]);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(5, PuzzleCanvas.screenState);
        assertFalse(g.goodieCollected);
        assertEquals(5, c.sectionNumber);
        assertTrue(page(), page().startsWith("BONUS ROUND|Pitch"));
    }

    @Test
    public void eachRoomReplaysByItsOwnRule() throws Exception {
        replay(0, 0);
        // Room 0 takes words in order: word 1 first is refused, then word 0 counts, leaving
        // clueProgress 1 and clueOffset 4.
        Phone.find(1);
        assertFalse(c.clueSolved[1]);
        Phone.find(0);
        assertTrue(c.clueSolved[0]);
        assertEquals(1, c.clueProgress);
        assertEquals(4, c.clueOffset);

        replay(1, 150);
        // Room 1 lists every word in unsolvedIndices and moves unsolvedCursor on by itself within
        // 3 s.
        assertEquals(c.clueTexts.length - 1, c.unsolvedIndices.length);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return c.unsolvedCursor == 1;
            }
        }, 3000);

        replay(2, 0);
        // Room 2's clue list contains each player name.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(6, GameScreen.state);
        assertEquals(c.clueHtml, c.textPanel.text);
        for (int i = 0; i < c.playerNames.length; i++) {
            assertTrue(c.clueHtml.indexOf(c.playerNames[i]) >= 0);
        }

        replay(3, 0);
        // Room 3 shows an overlay of the first four words, whose clue texts begin the panel text
        // joined by '|'.
        assertTrue(g.overlayShown);
        assertTrue(Arrays.equals(new int[] {0, 1, 2, 3}, c.batchIndices));
        assertTrue(c.textPanel.text.startsWith(c.clueTexts[0] + "|" + c.clueTexts[1] + "|"));

        replay(4, 0);
        // Every clue of room 4 carries a '_', and so does its clue list.
        for (int i = 0; i < c.clueTexts.length - 1; i++) {
            assertTrue(c.clueTexts[i], c.clueTexts[i].indexOf('_') >= 0);
        }
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(6, GameScreen.state);
        assertTrue(c.textPanel.text.indexOf('_') >= 0);
    }

    @Test
    public void replayRoundSolvedOpensTheNextRoom() throws Exception {
        replay(0, 0);
        solve();
        leaveReplay();
        // After room 0, the PUZZLES list shows room 1 highlighted; 5 opens its first puzzle intro.
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(2, m.currentMenu);
        assertEquals(1, m.scrollingMenuValue[2]);
        Phone.key(53);
        assertEquals(1, m.selectedPuzzle);
        assertEquals(0, GameScreen.state);
        assertTrue(page(), page().startsWith("PUZZLE 1|"));
    }

    @Test
    public void lastRoomEndsInYouWin() throws Exception {
        replay(4, 0);
        solve();
        leaveReplay();
        // After room 4, state 14 shows the win with the score saved for room 4; 5 returns to the
        // main menu.
        assertEquals(14, GameScreen.state);
        assertEquals(Phone.midlet.saveManager.points[4], m.score);
        Phone.key(53);
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(0, m.currentMenu);
    }
}

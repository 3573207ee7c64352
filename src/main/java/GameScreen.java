/*
 * Runs the in-game side of a letter-grid puzzle: the static state picks which painter draw calls
 * and how key presses act, and states 0, 1, 3, 6, 11, 12 and 14 each have a painter. handleKey
 * sends keys to the move methods and to onSelect, which uses up one-shot flags and switches
 * states; onNextAction leads from the goal screen to the next clue, a bonus section or the menu.
 * Grid, cursor, timer and clue data live on midlet.puzzleCanvas and scores on midlet.saveManager,
 * so most methods read and write those shared fields. Images are loaded lazily while drawing and
 * dropped by releaseImages, which runs before each shown startSection call. Text pages come from a
 * table read once in the constructor and are picked by rowIndex and pickPage.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

// The main in-game screen class - renders puzzles, handles input updates
public final class GameScreen
{
	/**
	 * Static, so it is shared by every GameScreen; the constructor sets it back to 0, and draw,
	 * drawSoftKeys, the move methods, onSelect and onNextAction all branch on it.
	 */
	public static int state;
	/**
	 * Text table loaded once in the constructor; drawPage and drawTextPage read
	 * lines[rowIndex][page], so rowIndex picks a row and the page value picks a cell within it.
	 */
	public String[][] lines;
	/**
	 * cursor is the highlighted entry for state 4 and wraps over 0..itemCount-1 in moveUp and
	 * moveDown; itemCount has to be set before those wraps give a valid index.
	 */
	public int itemCount, cursor;
	/**
	 * Needs midlet.puzzleCanvas and its textPanel to exist already, because the text table is read
	 * through them here.
	 */
	public GameScreen(MainMidlet midlet) {
		this.midlet = midlet;
		state=0;cursor=0;
		lines=midlet.puzzleCanvas.textPanel.readTable("inGame_5.txt");
	}

	/**
	 * States with no case here (2, 4, 5 and others) paint nothing from this method.
	 */
	public final void draw(Graphics graphics)
	{
		switch(state)
		{
		case 0:
			drawIntroScreen(graphics);
			break;
		case 1:
			drawGame(graphics);
			break;
		case 3:
			drawGoalScreen(graphics);
			break;
		case 6:
			drawClueListScreen(graphics);
			break;
		case 11:
			drawMessageScreen(graphics);
			break;
		case 12:
			drawPanelScreen(graphics);
			break;
		case 14:
			drawWinScreen(graphics);
			break;
		}
	}

	/**
	 * Clears all four saved statistics for the selected puzzle only; nothing is saved to storage
	 * here.
	 */
	public final void resetPuzzleStats()
	{
		midlet.saveManager.solved[midlet.menuScreen.selectedPuzzle] = 0;
		midlet.saveManager.bestTimes[midlet.menuScreen.selectedPuzzle]=0;
		midlet.saveManager.points[midlet.menuScreen.selectedPuzzle]=0;
		midlet.saveManager.totalTimes[midlet.menuScreen.selectedPuzzle]=0 ;
	}
	/**
	 * Adds the finished round's results to the saved totals, recomputes the overall score and may
	 * unlock a goodie; onSelect calls it once, when levelDone is consumed and state moves to 3.
	 */
	public final void recordScore()
	{
		// index ends up equal to selectedPuzzle for 0 to 4; any other value leaves it at 0, so the
		// updates below go to slot 0.
		int index=0;
		if(midlet.menuScreen.selectedPuzzle == 0)
		{
			index=0;
		}
		else if(midlet.menuScreen.selectedPuzzle==1)
		{
			index=1;
		}
		else if(midlet.menuScreen.selectedPuzzle==2)
		{
			index=2;
		}
		else if(midlet.menuScreen.selectedPuzzle==3)
		{
			index=3;
		}
		else if(midlet.menuScreen.selectedPuzzle==4)
		{
			index=4;
		}
		// Sections 5 and 6 still add points and time below but do not raise the solved count.
		if(midlet.puzzleCanvas.sectionNumber != 6 && midlet.puzzleCanvas.sectionNumber != 5)
		{
			midlet.saveManager.solved[index]++;
		}
		midlet.saveManager.points[index]+=midlet.puzzleCanvas.totalScore;
		// A stored 0 means no time yet, so the first finish always sets it; after that only a
		// shorter timeTaken replaces it. Example: stored 95, new 80, giving 80.
		if(midlet.saveManager.bestTimes[index] == 0 || midlet.saveManager.bestTimes[index] > midlet.puzzleCanvas.timeTaken)
		{
			midlet.saveManager.bestTimes[index] = midlet.puzzleCanvas.timeTaken;
		}
		midlet.saveManager.totalTimes[index]+=midlet.puzzleCanvas.timeTaken;
		midlet.menuScreen.score = 0;
		// The overall score is rebuilt from scratch as the sum of the five points slots on every
		// call, so it also picks up changes made through resetPuzzleStats.
		for(int i=0; i < 5; ++i)
		{
			midlet.menuScreen.score+=midlet.saveManager.points[i];
		}
		// A goodie is earned when the puzzle's accumulated points pass maxScore and fewer than 3
		// goodies are held; maxScore then rises from at most 2500 to 5000, or from at most 5000 to
		// 7500, and above 5000 it stays unchanged.
		if(midlet.saveManager.points[midlet.menuScreen.selectedPuzzle] > midlet.puzzleCanvas.maxScore && midlet.menuScreen.goodiesFound[midlet.menuScreen.selectedPuzzle] < 3)
		{
			goodieCollected = true;
			if(midlet.puzzleCanvas.maxScore <= 2500)
			{
				midlet.puzzleCanvas.maxScore = 5000;
			}
			else if(midlet.puzzleCanvas.maxScore <= 5000)
			{
				midlet.puzzleCanvas.maxScore = 7500;
			}
			// Pre-increments the stored byte, so count is the new total; each puzzle owns three
			// unlock slots. Example: puzzle 2 earning its first goodie gives count 1 and sets
			// puzzleUnlocked[2*3+0] = puzzleUnlocked[6].
			byte count = ++midlet.menuScreen.goodiesFound[midlet.menuScreen.selectedPuzzle];
			midlet.menuScreen.puzzleUnlocked[midlet.menuScreen.selectedPuzzle * 3+(count-1)] = true;
		}
	}

	public boolean paused = false;
	/**
	 * Both flags paint the same two rectangles; when neither is set the screen is left as it was.
	 */
	private void drawPanelScreen(Graphics graphics)
	{
		if(redPanel)
		{
			graphics.setColor(7536640);
			graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
			graphics.setColor(3801088);
			graphics.fillRect(69, 0, 52, PuzzleCanvas.canvasHeight);
		}
		else if(altPanel)
		{
			graphics.setColor(7536640);
			graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
			graphics.setColor(3801088);
			graphics.fillRect(69, 0, 52, PuzzleCanvas.canvasHeight);
		}
	}
	/**
	 * Paints the black strip first and then the page picked by pageIndex from the current rowIndex
	 * row in style 1 over it.
	 */
	private void drawMessageScreen(Graphics graphics)
	{
		drawMessageBackground(graphics);
		drawPage(graphics, pageIndex, (short)1);
	}
	/**
	 * Shows the overall menu score rather than the last round's score, on a white screen with the
	 * selected puzzle's colour band.
	 */
	private void drawWinScreen(Graphics graphics)
	{

		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);

		midlet.gameScreen.drawColorBand(graphics, midlet.menuScreen.selectedPuzzle);

		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "YOU WIN!", PuzzleCanvas.centerX, PuzzleCanvas.centerY, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append("YOUR SCORE - ").append(midlet.menuScreen.score).toString(), PuzzleCanvas.centerX, PuzzleCanvas.centerY + 20, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
	}
	/**
	 * Paints the room name, the 1-based clue number, the laid-out text of textPanel, scroll arrows
	 * when needed and the remaining time; onNextAction lays out that text before switching here.
	 */
	private void drawClueListScreen(Graphics graphics)
	{
		int baseline;
		graphics.setColor(7536640);
		graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		graphics.setColor(3801088);
		graphics.fillRect(50, 0, 74, PuzzleCanvas.canvasHeight);

		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, midlet.puzzleCanvas.roomNames[midlet.menuScreen.selectedPuzzle], textX - 2, textY, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.smallFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append("PUZZLE ").append(midlet.puzzleCanvas.currentClueNumber+1).toString()
				, textX + 10, textY + 12, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.smallFont);
		midlet.puzzleCanvas.textPanel.drawText(graphics, 54, 33, midlet.puzzleCanvas.textPanel.smallFont, Graphics.TOP | Graphics.LEFT);
		// timeLeft is held in seconds. Example: 125 gives minutes 2 and seconds 5, shown below as
		// "02 : " and "05".
		minutes = midlet.puzzleCanvas.timeLeft / 60;
		seconds = midlet.puzzleCanvas.timeLeft % 60;
		// Scroll arrows appear only when clueCount is 11 or more; the up arrow shows while
		// scrollPos is above 0 and the down arrow while more lines lie below the visible ones.
		if(midlet.puzzleCanvas.clueCount - 1 > 9)
		{
			graphics.setColor(255, 0, 0);
			graphics.fillRect(227, 68, 1, 199);
			graphics.setClip(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
			if(midlet.puzzleCanvas.textPanel.scrollPos > 0)
			{
				ArrowIcon.draw(graphics, 0, 232, 68);
			}
			if(midlet.puzzleCanvas.textPanel.scrollPos < midlet.puzzleCanvas.textPanel.lineCount - midlet.puzzleCanvas.textPanel.visibleLines)
			{
				ArrowIcon.draw(graphics, 1, 223, 264);
			}
		}
		baseline = PuzzleCanvas.canvasHeight - 12;
		// Minutes always get a leading "0"; seconds get one only below 10, so the pair reads like
		// mm : ss.
		graphics.drawString(new StringBuffer().append("0").append(minutes).append(" : ").toString(), 10, baseline, Graphics.TOP | Graphics.LEFT);
		if(seconds < 10)
		{
			graphics.drawString(new StringBuffer().append("0").append(seconds).toString(), 30, baseline, Graphics.TOP | Graphics.LEFT);
		}
		else 
		{
			graphics.drawString(new StringBuffer().append("").append(seconds).toString(), 30, baseline, Graphics.TOP | Graphics.LEFT);
		}
		// While paused, a white screen and a page in style 0 cover everything painted above.
		if(paused)
		{
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
			drawPage(graphics, pageIndex, (short)0);
		}
	}
	/**
	 * Shows the round summary: room, clue number, time taken, round score and overall score, plus
	 * a flashing notice when recordScore flagged a goodie.
	 */
	private void drawGoalScreen(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		// Section 5 always uses band colour 5, whatever puzzle is selected.
		if(midlet.puzzleCanvas.sectionNumber == 5)
		{
			drawColorBand(graphics, 5);
		}
		else 
		{
			drawColorBand(graphics, midlet.menuScreen.selectedPuzzle);
		}
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "Goal!!", PuzzleCanvas.centerX, 20, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append("").append(midlet.puzzleCanvas.roomNames[midlet.menuScreen.selectedPuzzle]).toString(), PuzzleCanvas.centerX, rowTop + rowGap, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
		// The clue number is left out for section 5 and in replay mode.
		if(midlet.puzzleCanvas.sectionNumber != 5 && !midlet.puzzleCanvas.replayMode)
		{
			midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append("Puzzle : ").append(midlet.puzzleCanvas.currentClueNumber+1).toString(),PuzzleCanvas.centerX, rowTop + rowGap * 2, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
		}
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "Time Taken ", leftColumnX, rowTop + rowGap * 3, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "Score ", leftColumnX, rowTop + rowGap * 4, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "Grand Total ", leftColumnX, rowTop + rowGap * 5, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		// timeTaken is in seconds. Example: 75 gives mins 1 and secs 15, shown as ": 01:15"; 65
		// gives ": 01:05" through the zero-padded branch.
		int mins=midlet.puzzleCanvas.timeTaken / 60;
		int secs;
		if((secs=(midlet.puzzleCanvas.timeTaken % 60)) < 10)
		{
			midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append(": 0").append(mins).append(":0").append(secs).toString(), rightColumnX, rowTop + rowGap * 3, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		}
		else 
		{
			midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append(": 0").append(mins).append(":").append(secs).toString(), rightColumnX, rowTop + rowGap * 3, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		}
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append(": ").append(midlet.puzzleCanvas.totalScore).toString(), rightColumnX, rowTop + rowGap * 4, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.bodyFont);
		midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, new StringBuffer().append(": ").append(midlet.menuScreen.score).toString(), rightColumnX, rowTop + rowGap * 5, Graphics.TOP | Graphics.LEFT,midlet.puzzleCanvas.textPanel.bodyFont);
		// blinkTick counts 1 to 21 and wraps to 0, so the notice is drawn on even ticks, about
		// every other frame.
		blinkTick++;
		if(blinkTick > 20)
		{
			blinkTick = 0;
		}
		if(blinkTick % 2 == 0 && goodieCollected)
		{
			midlet.puzzleCanvas.textPanel.drawString(graphics, (short)1, "GOODIE COLLECTED", PuzzleCanvas.centerX, 97, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
		}
	}

	/**
	 * Each lazily loaded image field goes to null so the next drawGame or drawBonus loads it
	 * again; this is how the grid image for a new section gets reloaded.
	 */
	public final void releaseImages()
	{
		logoImage = null;
		bonusImage = null;
		flameTile = null;
		ballImage = null;
		cursorImage = null;
		gridImage = null;
		System.gc();
	}

	public static Random random=new Random();
	private static int nextRandom()
	{
		return random.nextInt();
	}

	/**
	 * Maps a signed random int into min..max inclusive. Example: min 0, max 4 gives % 5, a result
	 * from -4 to 4, and Math.abs makes it 0 to 4.
	 */
	private static int randomInRange(int min,int max)
	{
		return Math.abs(nextRandom() % (max + 1 - min)) + min;
	}

	/**
	 * room 0 to 5 picks the band colour; any other value keeps whatever colour is current. The
	 * band always covers the full width from bandY down bandHeight pixels.
	 */
	public final void drawColorBand(Graphics gr, int room)
	{
		switch(room)
		{
		case 0:
			gr.setColor(11141120);
			break;
		case 1:
			gr.setColor(351141);
			break;
		case 2:
			gr.setColor(6723840);
			break;
		case 3:
			gr.setColor(4211009);
			break;
		case 4:
			gr.setColor(13212416);
			break;
		case 5:
			gr.setColor(0);
			break;
		}
		gr.fillRect(0, bandY, PuzzleCanvas.canvasWidth, bandHeight);
	}

	/**
	 * Pixel layout values used by the clue list (textX, textY) and the goal screen rows (rowTop,
	 * rowGap and the two columns); a row's y is rowTop + rowGap * n.
	 */
	public int textX=35, textY=8;
	public int rowTop = 24, rowGap = 12;
	public int rightColumnX = 80, leftColumnX = 17;

	public int timeX = 82, timeY = 1;
	public int frameCounter = 0;
	public int panelTop = 60;
	public int barY = 49;
	public int timeLabelX = 50, timeLabelY = 1;
	/**
	 * The colour band spans y 10 to 114 with these defaults, behind the grid and letters.
	 */
	public int bandY = 10, bandHeight = 104;

	/**
	 * Used for state 0, where onSelect moves to state 1.
	 */
	private void drawIntroScreen(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		drawPage(graphics, pageIndex, (short)0);
	}
	/**
	 * Resets the flame and band animation and the pause/resume flags without touching hint,
	 * goodie, pendingAction or panel state, which resetPuzzleState also clears.
	 */
	public final void resetEffects()
	{
		resetPending = false;
		cursorMoved = false;
		flameOn = false;
		waveOffset = 0;
		stepCounter = 0;
		band7Visible = true;
		band6Visible = true;
		band5Visible = true;
		band4Visible = true;
		band3Visible = true;
		band2Visible = true;
		band1Visible = true;

		// Zeroing the counters makes every flame column start its build-up from the bottom band
		// again.
		for(int index =0;index<wipeCounts.length; ++index)
		{
			wipeCounts[index] = 0;
		}
		midlet.puzzleCanvas.goalRevealed = false;
		redraw = false;
		resumePending = false;
		pausePending = false;
	}

	/**
	 * When set, state 12 paints its panels and onNextAction in state 12 leaves for the menu.
	 */
	public boolean redPanel;

	public int flameStartX;
	public int flameStartY;
	public int flameEndX;
	public int flameEndY;
	/**
	 * goalTally is compared in applyClueEvents for clues 14 and 15; tallyB, tallyC and tallyD
	 * trigger an event once they reach 2 and are zeroed when used.
	 */
	public byte goalTally=0;
	public byte tallyB=0;
	public byte tallyC=0;
	public byte tallyD=0;
	public boolean altPanel;

	public MainMidlet midlet;

	public boolean finished;

	/**
	 * Chooses the column of the text table for the row given by mode, stores it in picked and
	 * returns it; a mode with no case (such as 11) returns the previous value unchanged.
	 */
	public final int pickPage(int mode) {
		switch (mode) {
		case 0:
			this.picked = midlet.puzzleCanvas.currentClueNumber;
			break;
		case 1:
		case 2:
			// The first threshold, fifths of timeLeft, that timeTaken has reached sets picked.
			// Example: timeLeft 300 and timeTaken 70 gives 300/5 = 60 <= 70, so picked is 0.
			if (midlet.puzzleCanvas.timeLeft / 5 <= midlet.puzzleCanvas.timeTaken) {
				this.picked = 0;
				break;
			}
			if (midlet.puzzleCanvas.timeLeft / 5 * 2 <= midlet.puzzleCanvas.timeTaken) {
				this.picked = 1;
				break;
			}
			if (midlet.puzzleCanvas.timeLeft / 5 * 3 <= midlet.puzzleCanvas.timeTaken) {
				this.picked = 2;
				break;
			}
			if (midlet.puzzleCanvas.timeLeft / 5 * 4 <= midlet.puzzleCanvas.timeTaken) {
				this.picked = 3;
				break;
			}
			if (midlet.puzzleCanvas.timeLeft / 5 * 5 <= midlet.puzzleCanvas.timeTaken) {
				this.picked = 4;
				break;
			}
			// When timeTaken is below every threshold, a random column from 0 to 4 is used.
			// Example: timeLeft 300 and timeTaken 30.
			this.picked = randomInRange(0, 4);
			break;
		case 3:
			this.picked = 0;
			break;
		case 4:
			this.picked = 0;
			break;
		case 5:
			this.picked = 0;
			break;
		case 6:
			this.picked = 0;
			break;
		case 7:
			this.picked = 0;
			break;
		case 8:
			this.picked = 0;
			break;
		case 9:
			// onNextAction uses this mode in replay mode.
			this.picked = midlet.puzzleCanvas.randomByte(3);
			break;
		case 10:
			this.picked = 0;
			break;
		case 12:
		case 13:
			this.picked = 0;
			break;
		case 14:
		// onNextAction uses 14 for section 5 and 15 for the bonus section, so the page follows the
		// selected puzzle.
		case 15:
			this.picked = midlet.menuScreen.selectedPuzzle;
			break;
		}
		return this.picked;
	}

	/**
	 * Row indices into bonusRects used by drawBonus; they are static and non-final, so a change
	 * here affects every instance.
	 */
	public static byte PART_0 = 0;
	public static byte PART_1 = 1;
	public static byte PART_2 = 2;
	public static byte PART_3 = 3;
	public static byte PART_4 = 4;
	public static byte PART_5 = 5;
	public static byte PART_6 = 6;

	/**
	 * Grid cell picked at random for the hint flicker in drawGame; used as row and column indices
	 * into lockedCells.
	 */
	public int flickerRow;
	public int flickerCol;

	/**
	 * When true, drawGame picks a new random cell each frame and tries to outline it.
	 */
	public boolean hintActive = false;

	public int blinkCount;
	/**
	 * Recomputed from timeLeft by drawGame and drawClueListScreen on every paint.
	 */
	public int minutes , seconds;
	public int tickLimit = 200;
	/**
	 * Frames the overlay has been shown; drawGame hides the overlay once this passes 40.
	 */
	public int overlayTimer = 0;
	public boolean overlayShown = false;
	public boolean skipLetters = false;
	public boolean introDone = false;
	/**
	 * Refilled with baseValue when onSelect leaves the paused state.
	 */
	public int[] slotValues = new int[10];
	public int baseValue;
	public boolean bonusRound = false;
	public boolean[] bonusPlayed = new boolean[]{false, false, false, false, false};

	/**
	 * Only states 1, 2, 3 and 6 draw soft keys; in states 1 and 3 nothing is drawn while
	 * pendingAction is not -1.
	 */
	public final void drawSoftKeys(Graphics g) {
		switch (state) {
		case 1:
			if (this.paused) {
				midlet.puzzleCanvas.drawButtons(g, 6, 6);
				return;
			}
			if (midlet.puzzleCanvas.pendingAction == -1) {
				midlet.puzzleCanvas.drawButtons(g, 4, 2);
				return;
			}
			break;
		case 2:
			midlet.puzzleCanvas.drawButtons(g, 1, 3);
			return;
		case 3:
			if (midlet.puzzleCanvas.pendingAction == -1) {
				midlet.puzzleCanvas.drawButtons(g, 4, 5);
				return;
			}
			break;
		case 6:
			if (this.paused) {
				midlet.puzzleCanvas.drawButtons(g, 6, 6);
				return;
			}
			midlet.puzzleCanvas.drawButtons(g, 6, 0);
			break;
		}
	}

	/**
	 * In state 1 initialSelectCol moves together with cursorStartY in steps of cellSize over 1..10
	 * and wraps from 1 to 10; input is ignored while pendingAction is not -1.
	 */
	private void moveUp() {
		switch (state) {
		case 1: {
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			if (midlet.puzzleCanvas.initialSelectCol > 1) {
				--midlet.puzzleCanvas.initialSelectCol;
				midlet.puzzleCanvas.cursorStartY -= midlet.puzzleCanvas.cellSize;
				return;
			}
			// Wrap from 1 to 10 adds nine cells. Example: cellSize 10 and cursorStartY 13 give
			// 10*10 + 13 - 10 = 103.
			midlet.puzzleCanvas.initialSelectCol = 10;
			midlet.puzzleCanvas.cursorStartY = 10 * midlet.puzzleCanvas.cellSize + midlet.puzzleCanvas.cursorStartY - midlet.puzzleCanvas.cellSize;
			return;
		}
		case 2: {
			return;
		}
		case 3: {
			return;
		}
		// Menu cursor wraps from the first entry to the last.
		case 4: {
			if (this.cursor > 0) {
				--this.cursor;
				return;
			}
			this.cursor = this.itemCount - 1;
			return;
		}
		case 5: {
			return;
		}
		// Passes -1 to textPanel.scroll; moveDown passes -2.
		case 6: {
			midlet.puzzleCanvas.textPanel.scroll(-1);
			break;
		}
		default: {}
		}
	}

	/**
	 * Mirror of moveUp: initialSelectCol rises to 10 and then wraps to 1, with cursorStartY set
	 * back to defaultCursorY.
	 */
	private void moveDown() {
		switch (state) {
		case 1: {
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			if (midlet.puzzleCanvas.initialSelectCol < 10) {
				++midlet.puzzleCanvas.initialSelectCol;
				midlet.puzzleCanvas.cursorStartY += midlet.puzzleCanvas.cellSize;
				return;
			}
			// Resetting to defaultCursorY instead of subtracting keeps the cursor tied to the
			// first row's position.
			midlet.puzzleCanvas.initialSelectCol = 1;
			midlet.puzzleCanvas.cursorStartY = midlet.puzzleCanvas.defaultCursorY;
			return;
		}
		case 2: {
			return;
		}
		case 3: {
			return;
		}
		case 4: {
			if (this.cursor < this.itemCount - 1) {
				++this.cursor;
				return;
			}
			this.cursor = 0;
			return;
		}
		case 5: {
			return;
		}
		case 6: {
			midlet.puzzleCanvas.textPanel.scroll(-2);
			break;
		}
		default: {}
		}
	}

	/**
	 * Horizontal counterpart of moveUp: initialSelectRow moves with cursorStartX over 1..10, only
	 * in state 1.
	 */
	private void moveLeft() {
		switch (state) {
		case 1: {
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			if (midlet.puzzleCanvas.initialSelectRow > 1) {
				--midlet.puzzleCanvas.initialSelectRow;
				midlet.puzzleCanvas.cursorStartX -= midlet.puzzleCanvas.cellSize;
				return;
			}
			// Wrap to column 10 is measured from defaultCursorX. Example: cellSize 10 and
			// defaultCursorX 15 give 100 + 5 = 105.
			midlet.puzzleCanvas.initialSelectRow = 10;
			midlet.puzzleCanvas.cursorStartX = 10 * midlet.puzzleCanvas.cellSize + (midlet.puzzleCanvas.defaultCursorX - midlet.puzzleCanvas.cellSize);
			break;
		}
		default: {}
		}
	}

	/**
	 * Past column 10 the cursor returns to column 1 at defaultCursorX.
	 */
	private void moveRight() {
		switch (state) {
		case 1: {
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			if (midlet.puzzleCanvas.initialSelectRow < 10) {
				++midlet.puzzleCanvas.initialSelectRow;
				midlet.puzzleCanvas.cursorStartX += midlet.puzzleCanvas.cellSize;
				return;
			}
			midlet.puzzleCanvas.initialSelectRow = 1;
			midlet.puzzleCanvas.cursorStartX = midlet.puzzleCanvas.defaultCursorX;
			break;
		}
		default: {}
		}
	}

	/**
	 * Called from onSelect in state 3 when the pending action 7 reaches phase 2; clue numbering
	 * restarts at 1.
	 */
	private void advanceToNextPuzzle() {
		midlet.puzzleCanvas.currentClueNumber = 1;

		// While the room menu value is below 4, the next puzzle is selected and the room menu is
		// shown; otherwise the win screen (state 14) follows.
		if (midlet.menuScreen.scrollingMenuValue[2] < 4) {
			PuzzleCanvas.screenState = 4;
			midlet.menuScreen.currentMenu = 2;
			midlet.menuScreen.currentItems = midlet.menuScreen.menuTexts[midlet.menuScreen.currentMenu];
			midlet.menuScreen.screenState = 0;
			++midlet.menuScreen.selectedPuzzle;
			midlet.menuScreen.scrollingMenuValue[midlet.menuScreen.currentMenu] = midlet.menuScreen.selectedPuzzle;
			midlet.menuScreen.selectedIndex[2] = midlet.menuScreen.selectedPuzzle;
			midlet.menuScreen.fullGame = false;
		} else {
			midlet.menuScreen.fullGame = false;
			midlet.puzzleCanvas.pendingAction = -1;
			state = 14;
		}
		// Save failures are only printed, so play goes on with the progress held in memory.
		try {
			midlet.saveManager.save();
		} catch (RecordStoreException exception) {
			exception.printStackTrace();
		} catch (IOException exception2) {
			exception2.printStackTrace();
		}
		// Tallies are per puzzle, so they start again for the next one.
		this.tallyB = 0;
		this.tallyC = 0;
		this.tallyD = 0;
	}

	public int picked;

	/**
	 * Leaves for the menu only from state 3 or from an unpaused state 1, and never while
	 * pendingAction is not -1.
	 */
	public final void exitToMenu() {
		if (midlet.puzzleCanvas.pendingAction != -1) {
			return;
		}
		switch (state) {
		case 1: {
			if (this.paused) {
				return;
			}
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			break;
		}
		case 2: {
			return;
		}
		case 3: {
			break;
		}
		default: {
			return;
		}
		}

		// Menu images are loaded before the game images are dropped and garbage is collected.
		midlet.menuScreen.loadImages();
		releaseImages();
		PuzzleCanvas.screenState = 4;
		midlet.menuScreen.screenState = 0;
		midlet.menuScreen.currentMenu = 4;
		midlet.menuScreen.selectedIndex[midlet.menuScreen.currentMenu] = 0;
		midlet.menuScreen.currentItems = midlet.menuScreen.menuTexts[midlet.menuScreen.currentMenu];
		// The sound plays only when leaving from the grid, not from the goal screen.
		if (state == 1) {
			midlet.puzzleCanvas.soundManager.play((byte) 0);
		}
		midlet.menuScreen.fullGame = true;
		midlet.menuScreen.resetMainMenu();
		// Any exception from saving is printed and otherwise ignored.
		try {
			midlet.saveManager.save();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// a page has stood idle for a while: a moment to collect the garbage
	public final void tick() {
		System.gc();
	}

	// the in-game menu's EXIT: the puzzle is kept for CONTINUE
	public final void quitGame() {
		// Any failure while saving is printed and the exit goes on.
		try {
			midlet.saveManager.save();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// the rooms list opens on the selected room
	public final void refreshProgress() {
		midlet.menuScreen.selectedIndex[2] = midlet.menuScreen.selectedPuzzle;
		midlet.menuScreen.scrollOffset[2] = 0;
	}

	/**
	 * Full per-clue reset, run by onNextAction before the next clue starts; besides what
	 * resetEffects clears, it also clears hint, goodie, panel, finish and intro flags and sets
	 * pendingAction back to -1.
	 */
	public final void resetPuzzleState() {
		this.resetPending = false;
		this.hintShown = false;
		this.cursorMoved = false;
		this.flameOn = false;
		this.waveOffset = 0;
		this.stepCounter = 0;
		this.band7Visible = true;
		this.band6Visible = true;
		this.band5Visible = true;
		this.band4Visible = true;
		this.band3Visible = true;
		this.band2Visible = true;
		this.band1Visible = true;
		for (int i = 0; i < this.wipeCounts.length; ++i) {
			this.wipeCounts[i] = 0;
		}
		midlet.puzzleCanvas.goalRevealed = false;
		this.redraw = false;
		this.dirty = false;
		this.resumePending = false;
		this.finished = false;
		this.pausePending = false;
		this.bonusRound = false;
		this.altPanel = false;
		this.introDone = false;
		// -1 is the value that the input handlers check as "no pending action", so this lets key
		// input move the cursor again.
		midlet.puzzleCanvas.pendingAction = -1;
		this.hintActive = false;
		this.goodieCollected = false;
	}

	public int blinkFrame;
	public boolean hintShown;
	/**
	 * mode is the selected puzzle (0 to 4); for the upcoming 1-based clue number it sets the flags
	 * that the next section will show, such as cursorMoved, pausePending or goalRevealed.
	 */
	public final void applyClueEvents(int mode) {
		switch (mode) {
		case 0: {
			// Clue 13 falls through, so it sets both hintShown and cursorMoved; clues 14 and 15
			// set only cursorMoved.
			switch (midlet.puzzleCanvas.currentClueNumber + 1) {
			case 13:
				this.hintShown = true;
			case 14:
			case 15:
				this.cursorMoved = true;
				break;
			default:
				break;
			}
			return;
		}
		case 1: {
			switch (midlet.puzzleCanvas.currentClueNumber + 1) {
			case 1:
			case 5:
			case 9:
				this.cursorMoved = true;
				return;
			case 11:
				midlet.puzzleCanvas.goalRevealed = true;
				this.dirty = true;
				return;
			case 12:
			case 13:
				midlet.puzzleCanvas.goalRevealed = true;
				return;
			// Clue 14 reveals the goal only when goalTally is exactly 3; otherwise nothing
			// happens, and the tally check under default is skipped.
			case 14:
				if (this.goalTally == 3) {
					midlet.puzzleCanvas.goalRevealed = true;
					return;
				}
				break;
			// Other clues use tallyB: once it reaches 2 it is zeroed and cursorMoved is set.
			default:
				if (this.tallyB >= 2) {
					this.tallyB = 0;
					this.cursorMoved = true;
					return;
				}
				break;
			}
			break;
		}
		case 2: {
			switch (midlet.puzzleCanvas.currentClueNumber + 1) {
			// Clue 1 sets both finished and pausePending.
			case 1:
				this.finished = true;
				this.pausePending = true;
				return;
			case 2:
			case 7:
				midlet.puzzleCanvas.goalRevealed = true;
				return;
			case 5:
			case 9:
			case 13:
				this.pausePending = true;
				return;
			case 15:
				if (this.goalTally == 2) {
					midlet.puzzleCanvas.goalRevealed = true;
					return;
				}
				break;
			// Both tallies are checked on the same call; tallyB can set cursorMoved and tallyC
			// then also sets pausePending.
			default:
				if (this.tallyB >= 2) {
					this.tallyB = 0;
					this.cursorMoved = true;
				}
				if (this.tallyC >= 2) {
					this.tallyC = 0;
					this.pausePending = true;
					return;
				}
				break;
			}
			break;
		}
		case 3: {
			switch (midlet.puzzleCanvas.currentClueNumber + 1) {
			case 1:
			case 5:
			case 9:
			case 13:
				this.cursorMoved = true;
				return;
			case 2:
			case 7:
				return;
			case 3:
			case 8:
				midlet.puzzleCanvas.goalRevealed = true;
				return;
			// pausePending is set for clue 15 whatever goalTally is; the goal is revealed only
			// when goalTally is 2.
			case 15:
				this.pausePending = true;
				if (this.goalTally == 2) {
					midlet.puzzleCanvas.goalRevealed = true;
					return;
				}
				break;
			default:
				if (this.tallyB >= 2) {
					this.tallyB = 0;
					this.cursorMoved = true;
				}
				if (this.tallyC >= 2) {
					this.tallyC = 0;
					this.pausePending = true;
					return;
				}
				break;
			}
			break;
		}
		case 4: {
			switch (midlet.puzzleCanvas.currentClueNumber + 1) {
			case 1:
			case 5:
			case 9:
			case 13:
				midlet.puzzleCanvas.goalRevealed = true;
				return;
			case 2:
			case 6:
			case 10:
				this.cursorMoved = true;
				return;
			case 3:
			case 8:
			case 15:
				this.pausePending = true;
				return;
			// tallyB and tallyD are checked independently, so one call can both set cursorMoved
			// and reveal the goal.
			default:
				if (this.tallyB >= 2) {
					this.tallyB = 0;
					this.cursorMoved = true;
				}
				if (this.tallyD >= 2) {
					this.tallyD = 0;
					midlet.puzzleCanvas.goalRevealed = true;
				}
				break;
			}
			break;
		}
		}
	}

	/**
	 * Does nothing while pendingAction is not -1; onSelect in state 3 also routes here.
	 */
	public final void onNextAction() {
		if (midlet.puzzleCanvas.pendingAction != -1) {
			return;
		}
		switch (state) {
		case 1: {
			try {
				if (this.paused) {
					return;
				}
				// Outside replay mode, or in replay mode for puzzles 2 and 4, state 1 opens the
				// clue list; in other replay cases it falls into case 2 and returns with no
				// change.
				if ((!midlet.puzzleCanvas.replayMode) || (midlet.puzzleCanvas.replayMode && (midlet.menuScreen.selectedPuzzle == 2 || midlet.menuScreen.selectedPuzzle == 4))) {
					if (midlet.puzzleCanvas.pendingAction != -1) {
						return;
					}
					midlet.puzzleCanvas.textPanel.text = midlet.puzzleCanvas.clueHtml;
					midlet.puzzleCanvas.textPanel.scrollPos = 0;
					midlet.puzzleCanvas.textPanel.lineFlags = midlet.puzzleCanvas.clueSolved;
					// The clue text, solved flags and scroll position must be in place before
					// layout, because drawClueListScreen only paints what was laid out here.
					midlet.puzzleCanvas.textPanel.layoutText(65, 80, null, 9);
					state = 6;
					return;
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
		}
		case 2: {
			return;
		}
		case 3: {
			// A collected goodie leads to the goodie page in the menu in place of the next clue.
			if (this.goodieCollected) {
				this.releaseImages();
				midlet.menuScreen.loadImages();
				PuzzleCanvas.screenState = 4;
				midlet.menuScreen.screenState = 6;
				midlet.menuScreen.currentMenu = 6;
				// goodiesFound was already incremented by recordScore. Example: puzzle 2 after its
				// first goodie gives 2*3 + 1 = 7.
				midlet.menuScreen.goodiePage = midlet.menuScreen.selectedPuzzle * 3 + midlet.menuScreen.goodiesFound[midlet.menuScreen.selectedPuzzle];
				return;
			}
			// Stops at 15; section 5 keeps its clue number.
			if (midlet.puzzleCanvas.sectionNumber != 5 && midlet.puzzleCanvas.currentClueNumber < 15) {
				midlet.puzzleCanvas.currentClueNumber = midlet.puzzleCanvas.currentClueNumber + 1;
			}
			this.resetPuzzleState();
			// In replay mode the animation restarts and pendingAction becomes 7; onSelect in state
			// 3 later finishes this through advanceToNextPuzzle.
			if (midlet.puzzleCanvas.replayMode) {
				midlet.puzzleCanvas.resetAnimation();
				midlet.puzzleCanvas.pendingAction = 7;
				midlet.gameScreen.rowIndex = 9;
				midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
				return;
			}
			// Reaching clue 15 switches to section 6 in replay mode, starts it frozen, and shows
			// its intro page chosen by the selected puzzle.
			if (midlet.puzzleCanvas.currentClueNumber >= 15) {
				midlet.puzzleCanvas.replayMode = true;
				midlet.puzzleCanvas.frozen = true;
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.swipeEnded = false;
				midlet.puzzleCanvas.sectionNumber = 6;
				this.releaseImages();
				System.out.println("bonus level is set.....1");
				midlet.puzzleCanvas.startSection(false);
				System.out.println("bonus level is set.....2");
				midlet.puzzleCanvas.messageShown = false;
				midlet.puzzleCanvas.matchFound = false;
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
				midlet.puzzleCanvas.resetPanel();
				state = 0;
				midlet.gameScreen.rowIndex = 15;
				midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
				System.out.println("bonus level is set.....3");
				return;
			}
			// Events for the new clue are applied before the images are released and the section
			// is restarted, so startSection and the next draws see the new flags.
			midlet.puzzleCanvas.swipeStarted = false;
			midlet.puzzleCanvas.swipeEnded = false;
			this.applyClueEvents(midlet.menuScreen.selectedPuzzle);
			this.releaseImages();
			midlet.puzzleCanvas.startSection(false);
			midlet.puzzleCanvas.messageShown = false;
			midlet.puzzleCanvas.matchFound = false;
			midlet.puzzleCanvas.swipeStarted = false;
			midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
			midlet.puzzleCanvas.resetPanel();
			// Both branches return to the intro state; only the text row differs: 14 for section
			// 5, 0 otherwise.
			if (midlet.puzzleCanvas.sectionNumber == 5) {
				state = 0;
				midlet.gameScreen.rowIndex = 14;
			}
			else {
				state = 0;
				midlet.gameScreen.rowIndex = 0;
			}
			midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
			return;
		}
		// Closing the clue list returns to the grid.
		case 6: {
			state = 1;
			break;
		}
		// Only the red panel leads anywhere; it returns to the room menu.
		case 12: {
			if (this.redPanel)
			{
				PuzzleCanvas.screenState = 4;
				midlet.menuScreen.currentMenu = 2;
				midlet.puzzleCanvas.closing = true;
				midlet.menuScreen.screenState = 0;
				return;
			}
			break;
		}
		}
	}

	/**
	 * Fire-key handler: each state either moves to another state or uses up one pending condition
	 * per press.
	 */
	public final void onSelect() {
		switch (state) {
		case 0: {
			// In replay mode the grid starts frozen and drawGame shows the selected puzzle's page
			// from row 16 until the next press.
			state = 1;
			if (midlet.puzzleCanvas.replayMode) {
				midlet.puzzleCanvas.frozen = true;
				midlet.gameScreen.rowIndex = 16;
				return;
			}
			break;
		}
		case 1: {
			// A press on a frozen grid only unfreezes it; for puzzle 3 it also starts the timed
			// overlay.
			if (midlet.puzzleCanvas.frozen) {
				midlet.puzzleCanvas.frozen = false;
				if (midlet.menuScreen.selectedPuzzle == 3) {
					overlayShown = true;
					return;
				}
				break;
			}
			// The one-shot flags below are checked in a fixed order and only the first set one is
			// cleared per press, so several set flags need as many presses.
			if (!introDone && midlet.puzzleCanvas.sectionNumber == 5) {
				introDone = true;
				return;
			}
			if (redraw) {
				this.redraw = false;
				return;
			}
			if (pendingExit) {
				pendingExit = false;
				return;
			}
			if (this.resetPending) {
				this.resetPending = false;
				return;
			}
			if (this.resumePending) {
				this.resumePending = false;
				return;
			}
			// Leaving pause refills slotValues, drops images, restarts the section and resets its
			// time limit for the selected puzzle.
			if (this.paused) {
				for (int i = 0; i < this.slotValues.length; ++i) {
					this.slotValues[i] = this.baseValue;
				}
				this.paused = false;
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.swipeEnded = false;
				this.releaseImages();
				midlet.puzzleCanvas.startSection(false);
				midlet.puzzleCanvas.messageShown = false;
				midlet.puzzleCanvas.matchFound = false;
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.closing = true;
				midlet.puzzleCanvas.setTimeLimit(midlet.menuScreen.selectedPuzzle);
				return;
			}
			// A finished level records its score exactly once, because levelDone is cleared in the
			// same step as the switch to the goal screen.
			if (this.levelDone) {
				this.recordScore();
				midlet.puzzleCanvas.closing = true;
				state = 3;
				this.levelDone = false;
				return;
			}
			if (midlet.puzzleCanvas.pendingAction != -1) {
				return;
			}
			// With nothing pending, the press starts a selection; a pending hint is cleared by the
			// same press.
			midlet.puzzleCanvas.swipeStarted = true;
			if (midlet.puzzleCanvas.hintPending) {
				midlet.puzzleCanvas.hintPending = false;
				return;
			}
			break;
		}
		case 3: {
			// The pending action 7 in phase 1 moves on to phase 2 and the next puzzle; otherwise
			// the goal screen behaves like onNextAction.
			if (midlet.puzzleCanvas.pendingAction == 7 && midlet.puzzleCanvas.phase == 1) {
				midlet.puzzleCanvas.phase = 2;
				this.releaseImages();
				midlet.menuScreen.loadImages();
				this.advanceToNextPuzzle();
				midlet.puzzleCanvas.closing = true;
				return;
			}
			this.onNextAction();
			break;
		}
		// Only entry 0 of the state 4 menu acts here, returning to the grid.
		case 4: {
			switch (this.cursor) {
			case 0: {
				state = 1;
				return;
			}
			default:
				break;
			}
			break;
		}
		case 11: {
			state = 1;
			break;
		}
		// The win screen returns to menu 0 of the menu screen.
		case 14: {
			PuzzleCanvas.screenState = 4;
			midlet.menuScreen.screenState = 0;
			midlet.menuScreen.currentMenu = 0;
			midlet.menuScreen.currentItems = midlet.menuScreen.menuTexts[midlet.menuScreen.currentMenu];
			break;
		}
		}
	}

	/**
	 * One-shot flags used up by onSelect; levelDone also triggers recordScore there.
	 */
	public boolean levelDone;
	public boolean redraw;
	public boolean dirty;

	public boolean resumePending;

	public boolean pendingExit;
	public boolean resetPending;
	/**
	 * rowIndex picks the row of the text table and pageIndex the cell within it; onNextAction sets
	 * rowIndex and then pageIndex through pickPage with that same value.
	 */
	public int rowIndex;
	public int pageIndex = 0;
	public boolean frozen;
	public byte flameIndex;
	/**
	 * Starts true; resetEffects and resetPuzzleState clear it, and applyClueEvents sets it again
	 * for some clues.
	 */
	public boolean cursorMoved = true;
	public boolean flameOn;
	public int waveOffset;
	/**
	 * Frame counter for updateBands; it stops rising at step * 7 + 24.
	 */
	private int stepCounter = 0;
	/**
	 * One build-up counter for each flame column slot; drawFlameColumn raises it and resets it
	 * after the top band.
	 */
	private int[] wipeCounts = new int[8];
	/**
	 * Visibility of the seven flame bands, from band7 at y 87 down to band1 at y 111; updateBands
	 * turns them off from the top down.
	 */
	private boolean band7Visible = true;
	private boolean band6Visible = true;
	private boolean band5Visible = true;
	private boolean band4Visible = true;
	private boolean band3Visible = true;
	private boolean band2Visible = true;
	private boolean band1Visible = true;
	/**
	 * Lazily loaded images; null means "load on next use", which releaseImages relies on.
	 */
	public Image logoImage;

	public Image bonusImage;
	public boolean bonusVisible;
	public byte bonusFrame=0;

	/**
	 * Each row is x, y, width and height of one piece in bonus.png; drawBonus clips to the width
	 * and height and offsets the whole image so only that piece shows.
	 */
	public int[][] bonusRects = 
		{
				{ 0, 0, 37, 46 }, 
				{ 37, 0, 60, 44 }, 
				{ 97, 0, 44, 35 }, 
				{ 62, 95, 46, 10 }, 
				{ 0, 73, 62, 25 }, 
				{ 62, 73, 74, 22 }, 
				{ 0, 46, 104, 27 } 
		};

	public boolean bonusDone;
	public byte bonusY=109;

	/**
	 * Paints the whole grid screen each frame: header with timer, colour band, cells, letters,
	 * grid overlay, hint flicker, scrolling clue ticker, cursor and selection line, flame and
	 * bonus effects, then pause, overlay and frozen-message layers on top.
	 */
	private void drawGame(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);

		try
		{
			// The main scene is skipped only when busy and messageShown are both true; the
			// counters and top layers below still run.
			if(!midlet.puzzleCanvas.busy || !midlet.puzzleCanvas.messageShown)
			{
				if(midlet.puzzleCanvas.sectionNumber == 5)
				{
					g.setColor(0);
					g.fillRect(0, barY, PuzzleCanvas.canvasWidth, 235);
					g.setColor(38,38,38); //border
					g.drawRect(1, barY+1, PuzzleCanvas.canvasWidth-2, 233);
				}
				try
				{
					// Loaded on first use; a failed load is only printed, and drawImage below then
					// gets a null image.
					if(logoImage == null)
						logoImage = Image.createImage("/ingamemenulogo.png");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				// Black rounded bar behind the logo and the time text at the top.
				g.setColor(0);
				g.fillRoundRect(6, 0, 116, 10, 5,5);
				g.drawImage(logoImage,9,2,Graphics.TOP|Graphics.LEFT);

				// During the flame effect a black block covers the strip below panelTop before the
				// band is painted.
				if(flameOn)
				{
					g.setColor(0);
					g.fillRect(0, panelTop+1, PuzzleCanvas.canvasWidth, 62);
				}
				if(midlet.puzzleCanvas.sectionNumber == 5)
				{
					drawColorBand(g, 5);
				}
				else 
				{
					drawColorBand(g, midlet.menuScreen.selectedPuzzle);
				}

				midlet.puzzleCanvas.textPanel.drawString(g, (short)1, " Time: ", timeLabelX, timeLabelY, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.smallFont);

				// Same mm:ss layout as the clue list, drawn in white at timeX, timeY, with seconds
				// 18 pixels to the right.
				minutes=midlet.puzzleCanvas.timeLeft/60;
				seconds=midlet.puzzleCanvas.timeLeft % 60;

				g.setFont(midlet.puzzleCanvas.textPanel.font);
				g.setColor(255,255,255);
				g.drawString(new StringBuffer().append("0").append(minutes).append(":").toString(), timeX, timeY, Graphics.TOP|Graphics.LEFT);

				if(seconds<10)
				{
					g.drawString(new StringBuffer().append("0").append(seconds).toString(), timeX+18, timeY, Graphics.TOP|Graphics.LEFT);
				}
				else
				{
					g.drawString(new StringBuffer().append("").append(seconds).toString(), timeX+18, timeY, Graphics.TOP|Graphics.LEFT);
				}

				int letterY=13;
				int row=0;

				// Cell (row, col) sits at x 14 + col * cellSize and y 13 + row * cellSize; letters
				// are drawn 2 pixels further right at x 16.
				while(row<midlet.puzzleCanvas.gridRows)//row
				{
					int letterX=16;
					int col=0;
					while(col<midlet.puzzleCanvas.gridCols)//column
					{
						// Locked cells get a rounded fill in their section's colour; sections 5
						// and 6 share one colour.
						if(midlet.puzzleCanvas.lockedCells[row][col]==1)
						{
							if(midlet.puzzleCanvas.sectionNumber == 5 || midlet.puzzleCanvas.sectionNumber == 6)
							{
								g.setColor(220,220,220); //normal
							}
							else if(midlet.puzzleCanvas.sectionNumber == 0)
							{
								g.setColor(5505024);//red
							}
							else if(midlet.puzzleCanvas.sectionNumber == 1)
							{
								g.setColor(210787);//blue
							}
							else if(midlet.puzzleCanvas.sectionNumber == 2)
							{
								g.setColor(4021248);//green
							}
							else if(midlet.puzzleCanvas.sectionNumber == 3)
							{
								g.setColor(2500391);
							}
							else if(midlet.puzzleCanvas.sectionNumber == 4)
							{
								g.setColor(7953664);
							}
							g.fillRoundRect(14+(col*midlet.puzzleCanvas.cellSize), 13+(row*midlet.puzzleCanvas.cellSize), midlet.puzzleCanvas.cellSize-1, midlet.puzzleCanvas.cellSize-1, 5, 5);
						}
						// The flaming tile appears on cells marked 2 only while the flame effect
						// is off and the clue at flameIndex is solved.
						if(midlet.puzzleCanvas.markedCells[row][col] == 2)
						{
							try
							{
								if(flameTile==null)
								{
									flameTile=Image.createImage("/flaming_word_tile.png");
								}
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							if(!flameOn && midlet.puzzleCanvas.clueSolved[flameIndex])
							{
								g.drawImage(flameTile,15+(col*midlet.puzzleCanvas.cellSize), 13+(row*midlet.puzzleCanvas.cellSize), Graphics.TOP | Graphics.LEFT);
							}
						}

						// On every third hintTimer value, every cell is outlined during
						// introPhase; otherwise only cells whose revealedCells flag, indexed
						// column first, is set.
						if(midlet.puzzleCanvas.hintVisible && (midlet.puzzleCanvas.hintTimer % 3) == 0)
						{
							if(midlet.puzzleCanvas.introPhase)
							{
								g.setColor(255,255,255);
								g.drawRect(14+(col*midlet.puzzleCanvas.cellSize), 13+(row*midlet.puzzleCanvas.cellSize), midlet.puzzleCanvas.cellSize-2, midlet.puzzleCanvas.cellSize-2);
							}
							else if(midlet.puzzleCanvas.revealedCells[col][row])
							{
								g.setColor(255,255,255);
								g.drawRect(14+(col*midlet.puzzleCanvas.cellSize), 13+(row*midlet.puzzleCanvas.cellSize), midlet.puzzleCanvas.cellSize-2, midlet.puzzleCanvas.cellSize-2);
							}
						}
						g.setFont(midlet.puzzleCanvas.textPanel.font);
						g.setColor(255,255,255);
						//Letters
						g.drawChar(midlet.puzzleCanvas.gridLetters[row][col],letterX,letterY, Graphics.TOP | Graphics.LEFT);
						g.setColor(255,255,255);
						letterX+=midlet.puzzleCanvas.cellSize;
						++col;
					}
					letterY+=midlet.puzzleCanvas.cellSize;
					++row;
				}

				try
				{
					// The grid image is picked by section only when loading, so a section change
					// needs releaseImages first or the old grid image stays.
					if(gridImage == null)
					{
						if(midlet.puzzleCanvas.sectionNumber == 5)
						{
							gridImage = Image.createImage("/grid1.png");
						}
						else 
						{
							gridImage = Image.createImage("/grid.png");
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				g.drawImage(gridImage,13,12, Graphics.TOP | Graphics.LEFT);

				// While hintActive, a new random cell is picked every frame until one that is not
				// locked comes up on an even blinkTimer.
				if(hintActive)
				{
					flickerRow= midlet.puzzleCanvas.randomByte(10);
					flickerCol= midlet.puzzleCanvas.randomByte(10);
				}
				// Drawing the outline clears hintActive; on the sixth counted outline blinkCount
				// resets and hintActive is set again at once.
				if((midlet.puzzleCanvas.blinkTimer % 2)==0 && midlet.puzzleCanvas.lockedCells[flickerRow][flickerCol]==0 && hintActive)
				{
					hintActive = false;
					g.setColor(255,255,255);
					g.drawRect(14+(flickerCol*midlet.puzzleCanvas.cellSize), 13+(flickerRow*midlet.puzzleCanvas.cellSize), midlet.puzzleCanvas.cellSize-1, midlet.puzzleCanvas.cellSize-1);
					blinkCount++;
					if(blinkCount > 5)
					{
						blinkCount = 0;
						hintActive = true;
					}
				}
				// Background for the clue ticker at y 112, 11 pixels high; section 5 uses a grey
				// tone.
				if(midlet.puzzleCanvas.sectionNumber == 5)
					g.setColor(3355443);// grey
				else
					g.setColor(0);

				g.fillRect(0, 112, PuzzleCanvas.canvasWidth, 11);

				// scrollX drops by 6 every frame, moving the ticker left; tickCount starts at
				// clueIndex so the first visible clue follows the canvas's index.
				midlet.puzzleCanvas.tickerWords=7;
				midlet.puzzleCanvas.tickerX=midlet.puzzleCanvas.scrollX-=6;

				midlet.puzzleCanvas.tickCount=midlet.puzzleCanvas.clueIndex;

				// replay modes show a single clue
				if(midlet.puzzleCanvas.replayMode && midlet.menuScreen.selectedPuzzle == 0)
				{
					// Replay for puzzle 0 shows the single clue at clueProgress, and only while
					// clueProgress is below clueCount - 1.
					if(midlet.puzzleCanvas.clueProgress < midlet.puzzleCanvas.clueCount - 1)
					{
						midlet.puzzleCanvas.textPanel.drawString(g, (short)2, midlet.puzzleCanvas.clueTexts[midlet.puzzleCanvas.clueProgress],PuzzleCanvas.centerX, 114, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.smallFont);
					}
				}
				else if(midlet.puzzleCanvas.replayMode && midlet.menuScreen.selectedPuzzle == 1)
				{
					// Replay for puzzle 1 shows the unsolved clue pointed to by unsolvedCursor,
					// once unsolvedIndices exists.
					if(midlet.puzzleCanvas.unsolvedIndices!=null)
					{
						midlet.puzzleCanvas.textPanel.drawString(g, (short)2, midlet.puzzleCanvas.clueTexts[midlet.puzzleCanvas.unsolvedIndices[midlet.puzzleCanvas.unsolvedCursor]],PuzzleCanvas.centerX, 114, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.smallFont);
					}
				}
				else 
				{
					if(!skipLetters)
					{
						// Draws up to tickerWords clues one after another; each drawn clue moves
						// tickerX right by its width plus clueSpacing.
						for(int index=0; index<midlet.puzzleCanvas.tickerWords; index++)
						{
							// tickCount wraps to 0 at the end of clueTexts, so the ticker cycles
							// through the list.
							if(midlet.puzzleCanvas.tickCount >= midlet.puzzleCanvas.clueTexts.length)
							{
								midlet.puzzleCanvas.tickCount = 0;
							}
							// The entry at clueCount - 1 is never shown in the ticker, and it adds
							// no width.
							if(midlet.puzzleCanvas.tickCount != midlet.puzzleCanvas.clueCount-1)
							{
								if(!midlet.puzzleCanvas.clueSolved[midlet.puzzleCanvas.tickCount])
								{
									// Unsolved clues use style 1, or style 2 for the flame clue
									// while the effect runs; solved clues use style selectedPuzzle
									// + 3.
									if(flameOn && midlet.puzzleCanvas.tickCount == flameIndex)
									{
										midlet.puzzleCanvas.textPanel.drawString(g,(short)2,midlet.puzzleCanvas.clueTexts[flameIndex],midlet.puzzleCanvas.tickerX,114, Graphics.TOP | Graphics.LEFT,midlet.puzzleCanvas.textPanel.smallFont);
									}
									else 
									{
										midlet.puzzleCanvas.textPanel.drawString(g,(short)1,midlet.puzzleCanvas.clueTexts[midlet.puzzleCanvas.tickCount],midlet.puzzleCanvas.tickerX,114, Graphics.TOP | Graphics.LEFT,midlet.puzzleCanvas.textPanel.smallFont);
									}
								}
								else
								{
									midlet.puzzleCanvas.textPanel.drawString(g, (short)(midlet.menuScreen.selectedPuzzle+3), midlet.puzzleCanvas.clueTexts[midlet.puzzleCanvas.tickCount],midlet.puzzleCanvas.tickerX,114, Graphics.TOP | Graphics.LEFT,  midlet.puzzleCanvas.textPanel.smallFont);
								}
								try
								{
									if(ballImage == null)
										ballImage = Image.createImage("/football_small.png");
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
								// The small ball image is placed clueWidth pixels before each
								// clue's x.
								g.drawImage(ballImage, midlet.puzzleCanvas.tickerX-midlet.puzzleCanvas.clueWidth, 114, Graphics.TOP|Graphics.LEFT);
								// Example: tickerX 40, measured width 60 and clueSpacing 10 place
								// the next clue at 110.
								midlet.puzzleCanvas.tickerX=midlet.puzzleCanvas.tickerX+midlet.puzzleCanvas.textPanel.measureWidth(midlet.puzzleCanvas.clueTexts[midlet.puzzleCanvas.tickCount], 9)+midlet.puzzleCanvas.clueSpacing;
							}
							++midlet.puzzleCanvas.tickCount;
						}
					}
				}
				try
				{
					if(cursorImage == null)
					{
						cursorImage = Image.createImage("/curser.png");
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// The first call always draws the cursor, and the pair of calls below alternates
				// its second form every frame.
				PuzzleCanvas.drawClippedImage(g, cursorImage, 10, 11, midlet.puzzleCanvas.cursorStartX-2, midlet.puzzleCanvas.cursorStartY-1, 0);

				if(midlet.puzzleCanvas.selecting)
				{
					// While selecting, a marker stays on the cell where the selection began.
					PuzzleCanvas.drawClippedImage(g, cursorImage, 11, 11, 13+((midlet.puzzleCanvas.selectStartRow-1)*midlet.puzzleCanvas.cellSize), 12+((midlet.puzzleCanvas.selectEndRow-1)*midlet.puzzleCanvas.cellSize), 1);
				}
				// blinkFrame parity alternates the cursor between its two forms, giving the blink.
				blinkFrame++;
				if(blinkFrame % 2 == 0)
				{
					PuzzleCanvas.drawClippedImage(g, cursorImage, 10, 11, midlet.puzzleCanvas.cursorStartX-2, midlet.puzzleCanvas.cursorStartY-1, 0);
				}
				else 
				{
					PuzzleCanvas.drawClippedImage(g, cursorImage, 11, 11, midlet.puzzleCanvas.cursorStartX-2, midlet.puzzleCanvas.cursorStartY-1, 1);
				}

				// Two lines one pixel apart, from cursorX, cursorY to the cursor cell, draw one
				// thicker selection line.
				if(midlet.puzzleCanvas.selecting && midlet.puzzleCanvas.selectStartedNow)
				{
					g.setColor(225,204,51);
					// selection line
					g.drawLine(midlet.puzzleCanvas.cursorX, midlet.puzzleCanvas.cursorY,
							(midlet.puzzleCanvas.cursorStartX + (midlet.puzzleCanvas.cellSize / 2 - midlet.puzzleCanvas.cursorStep)),
							(midlet.puzzleCanvas.cursorStartY + (midlet.puzzleCanvas.cellSize / 2 - midlet.puzzleCanvas.cursorStep)));
					g.drawLine(midlet.puzzleCanvas.cursorX, midlet.puzzleCanvas.cursorY+1,
							(midlet.puzzleCanvas.cursorStartX + (midlet.puzzleCanvas.cellSize / 2 - midlet.puzzleCanvas.cursorStep)),
							(midlet.puzzleCanvas.cursorStartY + (midlet.puzzleCanvas.cellSize / 2 - midlet.puzzleCanvas.cursorStep)));
				}
				// Each frame advances updateBands with step 30 and paints flame columns every 5
				// pixels, each in a randomly chosen slot.
				if(flameOn)
				{
					updateBands((byte) 30);
					for(int index=0; index < PuzzleCanvas.canvasWidth-4; index++)
					{
						waveOffset = midlet.puzzleCanvas.randomByte(7);
						drawFlameColumn(g, index * 5, waveOffset);
					}
				}

				if(bonusVisible)
				{
					drawBonus(g);
				}
			}

			// Counts 0 to 9 and wraps, even while the main scene is skipped.
			frameCounter++;

			if(frameCounter==10)
			{
				frameCounter=0;
			}
			// The pause page is painted over the whole grid.
			if(paused)
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
				drawPage(g, pageIndex, (short)0);
			}

			// The overlay stays up for 41 frames, with time counted only while nothing is pending
			// and the grid is not frozen; handleKey ignores all keys while it shows.
			if(midlet.puzzleCanvas.pendingAction==-1 && overlayShown && !midlet.puzzleCanvas.frozen)
			{
				overlayTimer++;
				if(overlayTimer > 40)
				{
					overlayShown = false;
					overlayTimer = 0;
				}
				drawOverlay(g);
			}
			// A frozen grid shows the selected puzzle's page in style 1 over a black strip until
			// onSelect unfreezes it.
			if(midlet.puzzleCanvas.frozen && midlet.puzzleCanvas.pendingAction==-1)
			{
				drawMessageBackground(g);
				drawPage(g, midlet.menuScreen.selectedPuzzle, (short)1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Image gridImage;
	/**
	 * Paints the strip and then text already laid out in textPanel; it does no layout of its own.
	 */
	private void drawOverlay(Graphics gr)
	{
		drawMessageBackground(gr);
		gr.setColor(255,255,255);
		midlet.puzzleCanvas.textPanel.drawText(gr,PuzzleCanvas.centerX,40,midlet.puzzleCanvas.textPanel.smallFont, Graphics.TOP | Graphics.HCENTER);
	}
	public boolean pausePending;
	public boolean tipPending;
	public Image flameTile;
	public Image ballImage;
	public Image cursorImage;

	/**
	 * Same as drawPage with a fixed style 0, passing 11 instead of 9 as the last layout argument.
	 */
	public final void drawTextPage(Graphics graphics, int rowOffset)
	{
		midlet.puzzleCanvas.textPanel.currentText = lines[rowIndex][rowOffset];
		midlet.puzzleCanvas.textPanel.layout(PuzzleCanvas.canvasWidth-20, PuzzleCanvas.canvasHeight, null, 11);
		midlet.puzzleCanvas.textPanel.drawLines(graphics, (short)0, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
	}

	/**
	 * Lays out the text of cell lines[rowIndex][page] 20 pixels narrower than the canvas and draws
	 * it; a page outside that row throws ArrayIndexOutOfBoundsException.
	 */
	private void drawPage(Graphics graphics, int page, short style)
	{
		midlet.puzzleCanvas.textPanel.currentText = lines[rowIndex][page];
		midlet.puzzleCanvas.textPanel.layout(PuzzleCanvas.canvasWidth-20, PuzzleCanvas.canvasHeight, null, 9);
		midlet.puzzleCanvas.textPanel.drawLines(graphics, style, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.bodyFont);
	}

	/**
	 * Black strip across the full width behind message text; the value named width is used as the
	 * strip's height.
	 */
	public final void drawMessageBackground(Graphics graphics)
	{
		int width,rowOffset;
		// On screen state 5 in section 6 the strip is 65 pixels at y 35 with the overlay, or 74
		// pixels starting three font lines plus 3 above the centre; otherwise it is 40 pixels
		// starting two font lines above the centre.
		if(PuzzleCanvas.screenState == 5 && midlet.puzzleCanvas.sectionNumber == 6)
		{
			if(overlayShown)
			{
				width=65; rowOffset=35;
			}
			else
			{
				width=74;	rowOffset=PuzzleCanvas.centerY - 3 * (midlet.puzzleCanvas.textPanel.bodyFont.getHeight()) - 3;
			}
		}
		else
		{
			width=40;rowOffset=PuzzleCanvas.centerY - 2 * (midlet.puzzleCanvas.textPanel.bodyFont.getHeight());
		}
		graphics.setColor(0);
		graphics.fillRect(0 , rowOffset, PuzzleCanvas.canvasWidth, width);
	}

	/**
	 * Maps key codes to actions: each number key shares a handler with a negative code (5 with -5,
	 * 6 with -4, 4 with -3, 8 with -2, 2 with -1); 1, 3, 7 and 9 move diagonally and 0 does
	 * nothing.
	 */
	public final void handleKey(int keyCode)
	{
		// While the timed overlay shows, every key is ignored.
		if(overlayShown)
		{
			return;
		}
		switch(keyCode)
		{
		case -5:
		case Canvas.KEY_NUM5:
			// In state 2, fire restarts the section with fresh swipe and message flags and returns
			// to the grid instead of calling onSelect.
			if(state == 2)
			{
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.swipeEnded = false;
				midlet.puzzleCanvas.messageShown = false;
				midlet.puzzleCanvas.matchFound = false;
				midlet.puzzleCanvas.swipeStarted = false;
				midlet.puzzleCanvas.startSection(false);
				state = 1;
				return;
			}
			onSelect();
			return;
		case -4:
		case Canvas.KEY_NUM6:
			moveRight();
			return;
		case -3:
		case Canvas.KEY_NUM4:
			moveLeft();
			return;
		case -2:
		case Canvas.KEY_NUM8:
			moveDown();
			return;
		case -1:
		case Canvas.KEY_NUM2:
			moveUp();
			return;
		case Canvas.KEY_NUM0:
			return;
		// Diagonal moves change both indices at once and never wrap; at an edge, such as column 1
		// for key 1, the press does nothing.
		case Canvas.KEY_NUM1:
			if(midlet.puzzleCanvas.pendingAction != -1)
			{
				return;
			}
			if(state == 1 && midlet.puzzleCanvas.initialSelectCol > 1 && midlet.puzzleCanvas.initialSelectRow > 1)
			{
				midlet.puzzleCanvas.initialSelectCol--;
				midlet.puzzleCanvas.initialSelectRow--;
				midlet.puzzleCanvas.cursorStartY = midlet.puzzleCanvas.cursorStartY - midlet.puzzleCanvas.cellSize;
				midlet.puzzleCanvas.cursorStartX = midlet.puzzleCanvas.cursorStartX - midlet.puzzleCanvas.cellSize;
				return;
			}
			break;
		case Canvas.KEY_NUM3:
			if(midlet.puzzleCanvas.pendingAction != -1)
			{
				return;
			}
			if(state == 1 && midlet.puzzleCanvas.initialSelectCol > 1 && midlet.puzzleCanvas.initialSelectRow < 10)
			{
				midlet.puzzleCanvas.initialSelectCol--;
				midlet.puzzleCanvas.initialSelectRow++;
				midlet.puzzleCanvas.cursorStartY = midlet.puzzleCanvas.cursorStartY - midlet.puzzleCanvas.cellSize;
				midlet.puzzleCanvas.cursorStartX = midlet.puzzleCanvas.cursorStartX + midlet.puzzleCanvas.cellSize;
				return;
			}
			break;
		case Canvas.KEY_NUM7:
			if(midlet.puzzleCanvas.pendingAction != -1)
			{
				return;
			}
			if(state == 1 && midlet.puzzleCanvas.initialSelectCol < 10 && midlet.puzzleCanvas.initialSelectRow > 1)
			{
				midlet.puzzleCanvas.initialSelectCol++;
				midlet.puzzleCanvas.initialSelectRow--;
				midlet.puzzleCanvas.cursorStartY = midlet.puzzleCanvas.cursorStartY + midlet.puzzleCanvas.cellSize;
				midlet.puzzleCanvas.cursorStartX = midlet.puzzleCanvas.cursorStartX - midlet.puzzleCanvas.cellSize;
				return;
			}
			break;
		case Canvas.KEY_NUM9:
			if(midlet.puzzleCanvas.pendingAction != -1)
			{
				return;
			}
			if(state == 1 && midlet.puzzleCanvas.initialSelectCol < 10 && midlet.puzzleCanvas.initialSelectRow < 10)
			{
				midlet.puzzleCanvas.initialSelectCol++;
				midlet.puzzleCanvas.initialSelectRow++;
				midlet.puzzleCanvas.cursorStartY = midlet.puzzleCanvas.cursorStartY + midlet.puzzleCanvas.cellSize;
				midlet.puzzleCanvas.cursorStartX = midlet.puzzleCanvas.cursorStartX + midlet.puzzleCanvas.cellSize;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Flash counter for the goal screen notice.
	 */
	public byte blinkTick=0;
	public boolean goodieCollected=false;

	/**
	 * Draws random indices until one names an unsolved clue, so at least one unsolved clue must
	 * lie among the indices randomByte can return, or the loop does not end.
	 */
	public final byte pickUnsolvedClue() 
	{
		byte index;
		do
		{
			index = midlet.puzzleCanvas.randomByte(midlet.puzzleCanvas.clueSolved.length - 1);
		}
		while(midlet.puzzleCanvas.clueSolved[index]);

		return index;
	}
	// hides the flame bands one by one as the effect runs
	private void updateBands(byte step)
	{
		// Each call may hide more bands, then advances the counter. Example with step 30: band7
		// goes after 60, band6 after 90, down to band2 after 210; band1 goes and the effect ends
		// after 230, and the counter stops at 234.
		if(stepCounter > step * 2)
		{
			band7Visible = false;
		}
		if(stepCounter > step * 3)
		{
			band6Visible = false;
		}
		if(stepCounter > step * 4)
		{
			band5Visible = false;
		}
		if(stepCounter > step * 5)
		{
			band4Visible = false;
		}
		if(stepCounter > step * 6)
		{
			band3Visible = false;
		}
		if(stepCounter > step * 7)
		{
			band2Visible = false;
		}
		if(stepCounter > step * 7 +20)
		{
			band1Visible = false;
			flameOn = false;
		}
		if(stepCounter < step * 7+24)
		{
			stepCounter++;
		}
	}
	/**
	 * slot is used as an index into wipeCounts, so it must be 0 to 7; each call adds one, and the
	 * count picks how many bands, from y 111 upward, are drawn at x.
	 */
	private void drawFlameColumn(Graphics g, int x, int slot)
	{
		wipeCounts[slot]++;

		// Bands are added in order as the count grows: more than 1 draws y 111, more than 2 adds y
		// 107, and so on up to y 87.
		if(wipeCounts[slot] > 1)
		{
			g.setColor(255,0,0);
			if(band1Visible)
				g.fillRect(1+x, 111,4,2);
		}
		if(wipeCounts[slot] > 2)
		{
			g.setColor(255,0,0);
			if(band2Visible)
				g.fillRect(1+x, 107,4,2);
		}
		if(wipeCounts[slot] > 3)
		{
			g.setColor(255,102,0);
			if(band3Visible)
				g.fillRect(1+x, 103,4,2);
		}
		if(wipeCounts[slot] > 4)
		{
			g.setColor(255,153,0);
			if(band4Visible)
			{
				g.fillRect(1+x, 99,4,2);
			}
		}
		if(wipeCounts[slot] > 5)
		{
			g.setColor(255,204,0);
			if(band5Visible)
				g.fillRect(1+x, 95,4,2);
		}
		if(wipeCounts[slot] > 6)
		{
			g.setColor(255,255,0);
			if(band6Visible)
				g.fillRect(1+x, 91,4,2);
		}
		if(wipeCounts[slot] > 7)
		{
			g.setColor(255,255,0);
			if(band7Visible)
				g.fillRect(1+x, 87,4,2);
			// After the top band the slot's count goes back to 0, so the column builds up again on
			// the next calls.
			wipeCounts[slot] = 0;
		}
	}
	/**
	 * Plays one frame of the bonus animation per call while bonusVisible is set, placing pieces of
	 * bonus.png around the canvas centre.
	 */
	private void drawBonus(Graphics g)
	{
		// Anchor is centred on the PART_4 piece, 62 by 25: left = centerX - 31 and top = centerY -
		// 12.
		int left=PuzzleCanvas.centerX - bonusRects[PART_4][2]/2;
		int top=PuzzleCanvas.centerY -bonusRects[PART_4][3]/2;

		try
		{
			if(bonusImage==null)
				bonusImage=Image.createImage("/bonus.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// Each frame clips to a piece's size at an offset from the anchor and shifts the image by
		// the piece's x and y, so only that piece appears; frames 4 to 6 repeat one pose.
		if(bonusFrame==0)
		{
			g.setClip(left,top,bonusRects[PART_0][2],bonusRects[PART_0][3]);
			g.drawImage(bonusImage,left-bonusRects[PART_0][0],top-bonusRects[PART_0][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==1)
		{
			g.setClip(left-13,top+3,bonusRects[PART_1][2],bonusRects[PART_1][3]);
			g.drawImage(bonusImage,left-13-bonusRects[PART_1][0],top+3-bonusRects[PART_1][1],Graphics.LEFT | Graphics.TOP);

			g.setClip(left-5,top+19,bonusRects[PART_3][2],bonusRects[PART_3][3]);
			g.drawImage(bonusImage,left-5-bonusRects[PART_3][0],top+19-bonusRects[PART_3][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==2)
		{
			g.setClip(left-4,top+7,bonusRects[PART_2][2],bonusRects[PART_2][3]);
			g.drawImage(bonusImage,left-4-bonusRects[PART_2][0],top+7-bonusRects[PART_2][1],Graphics.LEFT | Graphics.TOP);

			g.setClip(left-12,top+11,bonusRects[PART_4][2],bonusRects[PART_4][3]);
			g.drawImage(bonusImage,left-12-bonusRects[PART_4][0],top+11-bonusRects[PART_4][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==3)
		{
			g.setClip(left-18,top+13,bonusRects[PART_5][2],bonusRects[PART_5][3]);
			g.drawImage(bonusImage,left-18-bonusRects[PART_5][0],top+13-bonusRects[PART_5][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==4||bonusFrame==5||bonusFrame==6)
		{
			g.setClip(left-23,top+9,bonusRects[PART_6][2],bonusRects[PART_6][3]);
			g.drawImage(bonusImage,left-23-bonusRects[PART_6][0],top+9-bonusRects[PART_6][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==7)
		{
			g.setClip(left-23,top-11,bonusRects[PART_6][2],bonusRects[PART_6][3]);
			g.drawImage(bonusImage,left-23-bonusRects[PART_6][0],top-11-bonusRects[PART_6][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==8)
		{
			g.setClip(left-18,top-27,bonusRects[PART_5][2],bonusRects[PART_5][3]);
			g.drawImage(bonusImage,left-18-bonusRects[PART_5][0],top-27-bonusRects[PART_5][1],Graphics.LEFT | Graphics.TOP);
		}
		else if(bonusFrame==9)
		{
			g.setClip(left-4,top-31,bonusRects[PART_3][2],bonusRects[PART_3][3]);
			g.drawImage(bonusImage,left-4-bonusRects[PART_3][0],top-31-bonusRects[PART_3][1],Graphics.LEFT | Graphics.TOP);
		}
		// After frame 9 the counter reaches 10; the next call draws nothing, resets to 0 and hides
		// the bonus, so one run takes 11 calls.
		if(bonusFrame>9)
		{
			bonusFrame=0;
			bonusVisible=false;
		}
		else 
			bonusFrame++;
	}
}

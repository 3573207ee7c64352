/*
 * Runs a fixed 128x128 full-screen canvas whose own thread loops forever: each pass steps a state
 * machine keyed on the static screenState, then repaints. paint and keyPressed switch on the same
 * state. The states cover a sound prompt, a logo, a scrolling text screen and a splash, or hand
 * work to the midlet's menu and game screens. For a word-search round, startSection reads a 10x10
 * letter grid and four-int clue records from resource text files, moves the GOAL record to the end
 * and builds the clue words. handleSelection then tests each finished swipe with
 * checkSelectionMatch, marks cells and scores with awardScore. Most state is public and shared
 * with midlet.gameScreen and midlet.menuScreen, and is touched by both the loop thread and key
 * events.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleCanvas
extends FullCanvas
implements Runnable {
    /**
     * Counts update ticks on screen state 6; once it passes 80, updateState loads the splash
     * images and moves to state 3.
     */
    public int transitionTimer = 0;
    public Image clubLogoImage;
    public Image logoImage;
    public Image splashImage;
    public Image copyrightImage;
    public Image pressImage;
    /**
     * Written into letterYs[0] at the end of fillLetterRow, so only the first letter of the row is
     * offset; the other nine get y 0.
     */
    public short startOffset = 40;
    /**
     * Per-letter position and colour arrays filled by fillLetterRow; all three have ten entries,
     * one per letter slot.
     */
    public int[] letterXs = new int[10];
    public int[] letterYs = new int[10];
    public int[] letterColors = new int[10];
    /**
     * Direction of the colour walk in fillLetterRow; it is a field, so the direction left at the
     * end of one call carries into the next call.
     */
    public boolean rising;
    /**
     * Five rows of four packed RGB values; fillLetterRow(section) reads row colorTable[section],
     * so its argument must be 0 to 4.
     */
    public int[][] colorTable = new int[][]{{7274496, 10027008, 13369344, 0xFF0000}, {51, 102, 153, 204}, {13056, 26112, 39168, 52224}, {0, 3355443, 6710886, 10066329}, {12685824, 15248896, 16761097, 16766814}};
    /**
     * While true, paint draws drawFade over everything and run calls updatePanel every pass;
     * advanceAnimation sets it and updatePanel clears it once the panel has closed.
     */
    public boolean animating;
    public boolean closing;
    /**
     * panelY, panelSpeed and panelLimit drive updatePanel: panelSpeed grows by 8 per tick up to
     * panelLimit while panelY moves 4 pixels per tick.
     */
    public short panelY;
    public short panelSpeed;
    public short panelLimit;
    /**
     * Horizontal position of the clue ticker; startSection sets it to 130, and updateState adds
     * one word width plus clueSpacing each time the current word has scrolled far enough left.
     */
    public int scrollX = 40;
    public int tickerWords;
    public int tickerX;
    public int tickCount;
    /**
     * Index into clueTexts of the word shown at the head of the ticker; updateState wraps it to 0
     * at clueTexts.length - 1, so the last entry is never reached.
     */
    public int clueIndex = 0;
    public int clueSpacing = 30;
    public int clueWidth = 20;
    /**
     * One word per four-int record of clueData, built by startSection; after findGoalClue the last
     * entry is the goal word.
     */
    public String[] clueTexts;
    /**
     * Parallel to clueTexts; startSection reallocates it only when not resuming, so a resumed
     * round keeps its solved flags.
     */
    public boolean[] clueSolved;
    public boolean soundEnabled;
    /**
     * Shared screen state read by paint, run and keyPressed: 7 is set at construction, 2 draws the
     * sound prompt, 1 the logo, 6 the scrolling text, 3 the splash, 4 hands over to menuScreen and
     * 5 to gameScreen.
     */
    public static int screenState;
    public ArrowIcon textPanel;
    public Thread gameThread;
    public MainMidlet midlet;
    public SoundManager soundManager;
    public Image buttonImage;
    public int xOffset = 41;
    /**
     * phase, stepCount, stepIndex, lastStep, stepDelay, scrollDistance, reachedEnd, finished and
     * cancelled are the state of advanceAnimation; phase 0 runs in, 1 holds, 2 runs out and -1
     * marks a cancelled run.
     */
    public byte phase;
    public byte stepCount;
    public byte stepIndex;
    public byte lastStep;
    public short stepDelay;
    public short scrollDistance;
    public boolean reachedEnd;
    public boolean finished;
    public boolean cancelled;
    /**
     * Selects the resource files and the scoring table: 0 to 4 follow the selected puzzle, 5 is a
     * bonus round, and 6 gets its own timer and ticker handling.
     */
    public int sectionNumber = 0;
    /**
     * -1 means no pending action; the round timer and the idle countdown only run at -1, and
     * handleTick only acts on 7.
     */
    public int pendingAction = -1;
    public int logoX = 3;
    public int logoY = 43;
    /**
     * Incremented by drawLogo on each frame until it reaches 50, then decremented by updateState
     * until it drops to -50, which ends the logo screen.
     */
    public int logoFrames = 0;
    public boolean logoShown;
    /**
     * Seconds left in the round; ticksLeft counts loop passes down to the next whole second (20
     * passes in state 1, 30 in state 6).
     */
    public int timeLeft;
    public int ticksLeft = 20;
    /**
     * Per-puzzle round lengths in seconds, read by setTimeLimit and startSection; puzzles 4 and
     * the bonus section both use timeLimitFifth.
     */
    public int timeLimitFirst = 180;
    public int timeLimitSecond = 180;
    public int timeLimitThird = 180;
    public int timeLimitFourth = 180;
    public int timeLimitFifth = 180;
    /**
     * hideNotify sets pausedByHide so run stops calling updateState; showNotify then sets
     * repaintPending, and run clears both on its next pass.
     */
    public boolean pausedByHide = false;
    public boolean repaintPending = false;
    /**
     * Grows by 800 on each update tick during the splash and is reset to 0 when the splash is
     * entered or left.
     */
    public int elapsedTime = 0;
    /**
     * hintTimer ends the intro phase after 25 ticks and hides the hint after 80, then restarts
     * from 0.
     */
    public int hintTimer = 0;
    public boolean hintVisible = false;
    public boolean introPhase = true;
    /**
     * Wraps from 21 back to 0, giving a 21-tick blink cycle.
     */
    public int blinkTimer;
    /**
     * After a match, hintCounter counts ticks; every third tick raises hintStage, and once
     * hintStage reaches 3, allCluesLocked is set and the selection highlight is cleared on every
     * tick.
     */
    public int hintCounter;
    public int hintStage;
    public boolean allCluesLocked = false;
    /**
     * Set when the player accepts sound; on state 7 it skips the sound prompt and goes straight to
     * the logo.
     */
    public boolean soundPrompt = false;
    /**
     * Ensures the low-time warning sound plays only once per round, when timeLeft first drops to 9
     * or below.
     */
    public boolean warningShown = false;
    /**
     * Counts passes while the game screen is paused or in state 0; above 55 it calls
     * gameScreen.tick and clears pendingAction.
     */
    public int idleCounter = 0;
    public boolean hintPending = false;
    /**
     * matchFound holds the result of the last finished swipe until the next handleSelection call;
     * swipeStarted is the request for handleSelection and swipeEnded marks the second half of a
     * swipe.
     */
    public boolean matchFound = false;
    public boolean swipeStarted = false;
    public boolean swipeEnded = false;
    /**
     * handleSelection stores a swipe's first endpoint as (selectStartRow, selectEndRow) and its
     * second endpoint as (selectStartCol, selectEndCol), each 1-based; checkSelectionMatch
     * compares clue records against these pairs.
     */
    public int selectStartRow;
    public int selectStartCol;
    public int selectEndRow;
    public int selectEndCol;
    public boolean selecting = false;
    public boolean selectStartedNow = false;
    /**
     * Counts accepted matches in the round; the round ends when it reaches clueCount - 1, which
     * leaves out the goal record.
     */
    public int matchedPairs = 0;
    public int cursorX;
    public int cursorY;
    /**
     * markCells writes 1 into lockedCells for found words and 2 into markedCells for the flame
     * clue; both are cleared only when a section starts without resuming.
     */
    public byte[][] lockedCells = new byte[10][10];
    public byte[][] markedCells = new byte[10][10];
    public int clueCount = 0;
    /**
     * Grid dimensions and the pixel origin of the cursor; handleSelection places the cursor at
     * cursorStartX + cellSize / 2 - cursorStep, e.g. 15 + 5 - 2 = 18.
     */
    public int gridCols = 10;
    public int gridRows = 10;
    public int cursorStartX = 15;
    public int cursorStartY = 13;
    public int defaultCursorX = 15;
    public int defaultCursorY = 13;
    /**
     * 1-based cursor cell, read by handleSelection when a swipe begins and ends and by updateState
     * to draw the live highlight.
     */
    public int initialSelectRow = 1;
    public int initialSelectCol = 1;
    public int cellSize = 10;
    /**
     * Puzzle number inside the current section: below 8 it indexes the "a" files, from 8 up it
     * indexes the "b" files at currentClueNumber - 8; startSection loads nothing when it exceeds
     * the section's limit.
     */
    public int currentClueNumber = 0;
    public int sectionLimit0 = 15;
    public int sectionLimit1 = 15;
    public int sectionLimit2 = 15;
    public int sectionLimit3 = 15;
    public int sectionLimit4 = 15;
    public int sectionLimit5 = 15;
    /**
     * First character of each grid cell, copied row by row from gridClues in startSection.
     */
    public char[][] gridLetters = new char[10][10];
    /**
     * Flat list of clue records, four ints each (two 1-based endpoints), with the goal record
     * moved to the end by findGoalClue.
     */
    public int[] clueData;
    /**
     * clueBuffer is every clue wrapped as "<B>word|"; clueHtml is that string truncated at the
     * last '<', so it omits the final (goal) entry.
     */
    public String clueHtml;
    public String clueBuffer;
    /**
     * Scratch endpoint fields overwritten by every loop that walks clueData; they hold no meaning
     * between calls.
     */
    public int clueRow1 = 0;
    public int clueCol1 = 0;
    public int clueRow2 = 0;
    public int clueCol2 = 0;
    /**
     * Either flag set blocks handleSelection in updateState, so swipe requests wait until both are
     * false.
     */
    public boolean messageShown = false;
    public boolean busy = false;
    public String[] roomNames = new String[]{"TRAINING GROUND", "PLAYER'S LOUNGE", "CHANGING ROOM", "PLAYER'S TUNNEL", "PITCH"};
    public boolean bonusEarned = false;
    /**
     * Replaces the clue list shown in replay mode for puzzle 2; updateState also tests it for null
     * before moving the ticker in section 6.
     */
    public String[] playerNames = new String[]{"DAVID", "SYLVAN", "RYAN", "RIO", "TOMASZ", "KIERAN", "CRISTIANO", "WAYNE", "LOUIS"};
    /**
     * Number of letters maskClues still has to replace with '_' in the current word.
     */
    public int hintLetterCount = 0;
    public int[] reorderedClues;
    public int[] goalClue;
    /**
     * While false, reorderClues overwrites the goal word's cells with directionLetters and
     * checkSelectionMatch rejects a swipe over the goal.
     */
    public boolean goalRevealed = false;
    /**
     * Letters written, in order, over up to four cells of the goal line by reorderClues.
     */
    public String[] directionLetters = new String[]{"Z", "X", "Z", "X"};
    /**
     * Holds at most 20 words; startSection stores one per clue record.
     */
    public String[] answerList = new String[20];
    public StringBuffer answerBuffer = new StringBuffer();
    public int answerCount = 0;
    /**
     * batchStart, batchCount and batchIndices drive showBatch: the clue indices listed in the
     * current replay batch of up to four words.
     */
    public int batchCount = 0;
    public int batchStart = 0;
    public int[] batchIndices = null;
    /**
     * Whole seconds elapsed in the round; updateState fires one-off prompts when it equals 4, 10
     * or 16, and awardScore grades it against 120 and 180.
     */
    public int timeTaken;
    /**
     * Counts update ticks in replay mode while no overlay is shown; updateHints acts each time it
     * reaches a multiple of 26 or 61, and a correct replay match sets it back to 0.
     */
    public int hintTick = 1;
    /**
     * Accumulates leftover seconds from earlier puzzles; section 6 adds it to its 120-second base
     * once it reaches 120.
     */
    public int carryOverTime = 0;
    /**
     * Set to 1 to 3 by awardScore for sections 0 to 4 and multiplied by timeLeft when a round
     * ends.
     */
    public int starRating;
    public byte cursorStep = 2;
    public boolean cluePopupShown = false;
    /**
     * revealedCells marks every cell of each non-goal word when a section starts; selectedCells is
     * the live highlight of the swipe in progress.
     */
    public boolean[][] revealedCells = new boolean[10][10];
    public int remainingClues;
    public boolean[][] selectedCells = new boolean[10][10];
    public int totalScore;
    public int roundScore;
    /**
     * In replay mode the selected puzzle picks a variant: 0 accepts clues in order, 1 targets one
     * unsolved clue at a time, 2 shows the player-name list, 3 shows batches of four and 4 masks
     * letters.
     */
    public boolean replayMode = false;
    /**
     * While true, the round timer in updateState does not count down.
     */
    public boolean frozen = false;
    /**
     * Used by replay puzzle 0: clueOffset is the clueData offset of the only clue accepted next
     * and advances by 4 on each match.
     */
    public int clueProgress = 0;
    public int clueOffset = 0;
    /**
     * Indices of unsolved non-goal clues for replay puzzle 1, and the position in that list of the
     * clue currently targeted.
     */
    public int[] unsolvedIndices = null;
    public int unsolvedCursor = 0;
    public boolean clueLocked;
    /**
     * Set when the revealed goal is first swiped, so that match is accepted without adding to
     * matchedPairs; handleSelection clears it.
     */
    public boolean consumeLetter;
    public boolean goalFoundOnce;
    /**
     * Set by readToken when it meets '$', which makes readIntArray stop early.
     */
    public boolean stopReading = false;
    /**
     * One string per cell of the 10x10 grid, filled by loadPuzzle and indexed through gridIndex
     * and letterAt.
     */
    public String[] gridClues = new String[100];
    public int maxScore = 2500;
    public Random random = new Random();
    /**
     * Sprite table for buttonImage: for each of six button indices, its x and y offset inside the
     * image and its width and height; drawButton treats index 6 as no button.
     */
    public int[] buttonOffsetX = new int[]{0, 9, 17, 23, 32, 39};
    public int[] buttonOffsetY = new int[]{0, 1, 1, 1, 1, 1};
    public int[] buttonWidths = new int[]{9, 8, 6, 9, 7, 6};
    public int[] buttonHeights = new int[]{7, 6, 6, 5, 4, 5};
    /**
     * Screen geometry shared by every drawing method; the constructor fixes it at 128x128 with
     * centre 64,64, whatever the real display size.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    public static int centerX;
    public static int centerY;

    /**
     * Fixes the screen geometry, builds the text panel and sound manager, loads the button sprite
     * and enters state 7. The thread starts last, so every field above is set before run first
     * reads them.
     */
    public PuzzleCanvas(MainMidlet midlet) {
        PuzzleCanvas.canvasWidth = 128;
        PuzzleCanvas.canvasHeight = 128;
        PuzzleCanvas.centerX = canvasWidth / 2;
        PuzzleCanvas.centerY = canvasHeight / 2;
        this.midlet = midlet;
        this.textPanel = new ArrowIcon(midlet);
        this.soundManager = new SoundManager(this);
        this.loadImages(7);
        PuzzleCanvas.screenState = 7;
        this.pendingAction = -1;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Puts the panel back in its closed position for updatePanel: y 64, speed 0, limit 50 and not
     * closing.
     */
    public final void resetPanel() {
        this.panelY = 64;
        this.panelSpeed = 0;
        this.animating = false;
        this.panelLimit = 50;
        this.closing = false;
    }

    /**
     * Only action 7 advances the animation; every other value, including -1, does nothing, so
     * calls made with no pending action are harmless.
     */
    private void handleTick(int action) {
        switch (action) {
            case 7: {
                this.advanceAnimation();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Rewinds the animation to phase 0; stepDelay, lastStep, finished and scrollDistance keep
     * their current values.
     */
    public final void resetAnimation() {
        this.phase = 0;
        this.stepCount = 0;
        this.stepIndex = 0;
        this.reachedEnd = false;
        this.cancelled = false;
    }

    /**
     * Phase 0 example from stepDelay 0: ticks 1 to 4 raise stepCount to 4 and stepDelay to 10, 14,
     * 18 and 22. Tick 5 sets reachedEnd, and ticks 5 to 7 raise stepIndex to 3. On tick 8, sum 72
     * is no longer below limit 48, so phase becomes 1 and animating is set.
     */
    private void advanceAnimation() {
        if (this.phase == 0) {
            if (this.stepDelay < 20) {
                ++this.stepCount;
                this.stepDelay = (short)(6 + this.stepCount * 4);
            } else if (!this.reachedEnd && this.stepDelay >= 20) {
                this.reachedEnd = true;
                this.stepIndex = 0;
            }
            // sum grows by 24 per step while limit shrinks by 24, so the gap 120 - 48 * stepIndex
            // stays at least 24 only for stepIndex 0 to 2.
            int sum = this.stepIndex * 24;
            int limit = 120 - sum;
            if (this.reachedEnd && sum < limit && Math.abs(sum - limit) >= 24) {
                ++this.stepIndex;
                this.lastStep = this.stepCount;
                return;
            }
            if (sum < limit && Math.abs(sum - limit) >= 24) {
                return;
            }
            this.phase = 1;
            this.animating = true;
        } else if (this.phase == 2) {
            if (this.stepCount > 0) {
                --this.stepCount;
                --this.stepIndex;
            } else if (this.stepCount <= 0 && !this.finished) {
                this.finished = true;
            }
            if (this.finished && this.lastStep >= 0) {
                if (!this.reachedEnd) {
                    --this.lastStep;
                }
                this.scrollDistance += 24;
            }
            if (this.cancelled) {
                this.phase = -1;
            }
        }
    }

    /**
     * Colours walk up and back down the chosen row: with four colours and rising false on entry,
     * the ten letters take indices 0,1,2,3,2,1,0,1,2,3. Letters sit 14 pixels apart, from x 0 to
     * 126.
     */
    public final void fillLetterRow(int section) {
        int length = this.colorTable[section].length;
        int index = 0;
        for (int i = 0; i < 10; ++i) {
            this.letterYs[i] = 0;
            this.letterXs[i] = i * 14;
            this.letterColors[i] = this.colorTable[section][index];
            if (!this.rising) {
                if (index < length) {
                    ++index;
                }
                // At the top of the row the index is held at the last colour and the direction
                // flips; the rising block below still runs in the same pass, so the next letter
                // already steps down.
                if (index >= length) {
                    index = length - 1;
                    this.rising = true;
                }
            }
            if (!this.rising) continue;
            if (index > 0) {
                --index;
            }
            if (index > 0) continue;
            index = 0;
            this.rising = false;
        }
        this.letterYs[0] = this.startOffset;
    }

    private void loadImages(int image) {
        try {
            switch (image) {
                case 7: {
                    if (this.buttonImage != null) return;
                    this.buttonImage = Image.createImage("/button.png");
                    return;
                }
                case 1: {
                    if (this.clubLogoImage == null) {
                        this.clubLogoImage = Image.createImage("/manchesterlogo.png");
                    }
                    if (this.logoImage != null) return;
                    this.logoImage = Image.createImage("/logo.png");
                    return;
                }
                case 4: {
                    this.splashImage = null;
                    return;
                }
                case 3: {
                    // This case catches any exception itself and only prints it; an image that
                    // failed to load stays null.
                    try {
                        this.clubLogoImage = null;
                        this.logoImage = null;
                        if (this.splashImage == null) {
                            this.splashImage = Image.createImage("/splashscreen.png");
                        }
                        if (this.copyrightImage == null) {
                            this.copyrightImage = Image.createImage("/copyright.png");
                        }
                        if (this.pressImage != null) return;
                        this.pressImage = Image.createImage("/press_5.png");
                        return;
                    }
                    catch (Exception ioe) {
                        System.out.println(new StringBuffer().append("failed loading ").append(ioe).toString());
                        return;
                    }
                }
                case 2: {
                    return;
                }
                default: {
                    return;
                }
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }
    }

    /**
     * Draws the screen for the current state, then the soft-key overlay for every state but 1. An
     * exception from the overlay is printed and dropped so the frame still completes, and the fade
     * layer is drawn last so it covers everything.
     */
    public final void paint(Graphics g) {
        switch (PuzzleCanvas.screenState) {
            case 1: {
                this.drawLogo(g);
                break;
            }
            case 2: {
                System.out.println(new StringBuffer().append("insidASK_sound").append(this.soundPrompt).toString());
                this.drawPrompt(g);
                break;
            }
            case 3: {
                this.drawSplash(g);
                break;
            }
            case 4: {
                this.midlet.menuScreen.paint(g);
                break;
            }
            case 5: {
                this.midlet.gameScreen.draw(g);
                break;
            }
            case 6: {
                this.drawMenu(g);
                break;
            }
        }
        if (PuzzleCanvas.screenState != 1) {
            try {
                this.drawActiveScreen(g);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.animating) {
            this.drawFade(g);
        }
    }

    /**
     * Covers the whole frame with white and draws the game screen's current text page in black on
     * top.
     */
    private void drawFade(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(0);
        this.midlet.gameScreen.drawTextPage(g, this.midlet.gameScreen.pageIndex);
    }

    /**
     * For the first 50 painted frames the small logo is drawn at (logoX, logoY); after that the
     * club logo is centred vertically. Each paint adds to the frame count, so how long this lasts
     * depends on the repaint rate.
     */
    private void drawLogo(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        if (!this.logoShown) {
            ++this.logoFrames;
            if (this.logoFrames >= 50) {
                this.logoShown = true;
            }
            g.drawImage(this.logoImage, this.logoX, this.logoY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.drawImage(this.clubLogoImage, centerX, centerY - this.clubLogoImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawPrompt(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        this.textPanel.drawString(g, (short)0, "Activate Sound?", centerX, centerY, Graphics.TOP | Graphics.HCENTER, this.textPanel.promptFont);
    }

    /**
     * Draws the text panel's laid-out text, centred, from y 20 on black; updateState fills that
     * text when leaving the logo screen.
     */
    private void drawMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        this.midlet.puzzleCanvas.textPanel.drawText(g, centerX, 20, this.midlet.puzzleCanvas.textPanel.promptFont, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawSplash(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.drawImage(this.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.fillRect(0, 108, canvasWidth, 20);

        g.drawImage(this.copyrightImage, 59, canvasHeight, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(this.pressImage, 60, 115, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Opening example from resetPanel: speed is checked at 0, 8, ... 48 (all at most 50), so seven
     * steps take speed to 56 and panelY from 64 to 36. Closing reverses this over seven ticks, and
     * at speed 0 the fade ends and the panel resets.
     */
    private void updatePanel() {
        if (this.panelSpeed <= this.panelLimit && !this.closing) {
            this.panelY -= 4;
            this.panelSpeed += 8;
        }
        if (this.closing && this.panelSpeed > 0) {
            this.panelY += 4;
            this.panelSpeed -= 8;
            return;
        }
        if (this.panelSpeed > 0 || !this.closing) return;
        this.animating = false;
        this.resetPanel();
    }

    /**
     * Never returns: the outer try restarts the inner loop after any exception, so an error skips
     * that pass's sleep and repaint but does not stop the thread.
     */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    // A repaint requested by showNotify also lifts the pause set by hideNotify, so
                    // updates resume only once the canvas is visible again.
                    if (this.repaintPending) {
                        this.repaint();
                        this.repaintPending = false;
                        this.pausedByHide = false;
                    }
                    if (!this.pausedByHide) {
                        this.updateState();
                    }
                    if (this.animating) {
                        this.updatePanel();
                    }
                    // Menu 4 on screen state 4 gets a 10 ms frame; everything else waits 50 ms,
                    // which makes the 20-tick second of the round timer about one real second plus
                    // processing time.
                    if (PuzzleCanvas.screenState == 4 && this.midlet.menuScreen.currentMenu == 4) {
                        Thread.sleep(10);
                    } else {
                        Thread.sleep(50);
                    }
                    this.repaint();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateState() {
        switch (PuzzleCanvas.screenState) {
            // Splash: elapsedTime only grows here; pressing select or 5 in keyPressed leaves the
            // splash.
            case 3: {
                this.elapsedTime += 800;
                break;
            }
            case 4: {
                this.handleTick(this.pendingAction);
                break;
            }
            case 6: {
                // After 80 ticks (about 4 seconds at 50 ms) the text screen gives way to the
                // splash.
                ++this.transitionTimer;
                if (this.transitionTimer <= 80) break;
                this.loadImages(3);
                this.elapsedTime = 0;
                PuzzleCanvas.screenState = 3;
                break;
            }
            case 1: {
                // Counting starts only once drawLogo has shown the small logo for 50 frames; going
                // from 50 down to -50 then takes 100 ticks.
                if (this.logoShown) {
                    --this.logoFrames;
                }
                if (this.logoFrames > -50) break;
                // Before switching to the text screen, the panel gets its text, is scrolled to the
                // top and is laid out to canvasWidth - 20 = 108 pixels wide.
                PuzzleCanvas.screenState = 6;
                this.midlet.puzzleCanvas.textPanel.text = "This game and its content are copyright material of Redvale Rovers - \u00a9 2008 Redvale Rovers |Limited";
                this.midlet.puzzleCanvas.textPanel.scrollPos = 0;
                this.midlet.puzzleCanvas.textPanel.layoutText(canvasWidth - 20, canvasHeight, null, 11);
                break;
            }
            case 7: {
                // If sound was already accepted, the prompt is skipped. Otherwise the prompt is
                // shown and this thread sleeps 500 ms, during which no updates run.
                if (this.soundPrompt) {
                    this.loadImages(1);
                    PuzzleCanvas.screenState = 1;
                    break;
                }
                try {
                    PuzzleCanvas.screenState = 2;
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {
                // Game sub-states 0, 2 and 3 only pass the pending action on; 1 is the live puzzle
                // round and 6 a timed round with a 30-tick second.
                switch (GameScreen.state) {
                    case 0:
                    case 2:
                    case 3: {
                        this.handleTick(this.pendingAction);
                        break;
                    }
                    case 1: {
                        int row;
                        int col;
                        // While a swipe is open, the highlight is rebuilt from scratch each tick
                        // from the swipe's start cell to the cursor cell, both converted to
                        // 0-based, so it follows the cursor.
                        if (this.selecting) {
                            for (row = 0; row < this.gridRows; ++row) {
                                for (col = 0; col < this.gridCols; ++col) {
                                    this.selectedCells[row][col] = false;
                                }
                            }
                            this.markCells(this.selectEndRow - 1, this.selectStartRow - 1, this.initialSelectCol - 1, this.initialSelectRow - 1, (byte)3);
                        }
                        // matchFound stays true until the next swipe, so the counter rises each
                        // tick after a match; three ticks per stage and three stages lock the
                        // highlight off.
                        if (this.matchFound) {
                            ++this.hintCounter;
                        }
                        if (this.hintStage < 3) {
                            if (this.hintCounter > 2) {
                                this.hintCounter = 0;
                                ++this.hintStage;
                            }
                        } else {
                            this.allCluesLocked = true;
                        }
                        if (this.allCluesLocked) {
                            for (row = 0; row < this.gridRows; ++row) {
                                for (col = 0; col < this.gridCols; ++col) {
                                    this.selectedCells[row][col] = false;
                                }
                            }
                        }
                        if (this.swipeStarted && !this.busy && !this.messageShown && !this.midlet.gameScreen.paused) {
                            this.handleSelection();
                        }
                        // Ticker wrap example: for a 40-pixel word the threshold is -40 - 30 - 20
                        // - 50 = -140, so at scrollX -141 it jumps to -141 + 70 = -71 and the next
                        // word becomes the head.
                        if (this.midlet.puzzleCanvas.sectionNumber == 6 && this.midlet.menuScreen.selectedPuzzle == 2) {
                            if (this.playerNames != null) {
                                if (this.scrollX < -this.textPanel.measureWidth(this.clueTexts[this.clueIndex], 9) - this.clueSpacing - this.clueWidth - 50) {
                                    this.scrollX += this.textPanel.measureWidth(this.clueTexts[this.clueIndex], 9) + this.clueSpacing;
                                    ++this.clueIndex;
                                }
                                if (this.clueIndex >= this.clueTexts.length - 1) {
                                    this.clueIndex = 0;
                                }
                            }
                        } else if (this.clueTexts != null) {
                            if (this.scrollX < -this.textPanel.measureWidth(this.clueTexts[this.clueIndex], 9) - this.clueSpacing - this.clueWidth - 50) {
                                this.scrollX += this.textPanel.measureWidth(this.clueTexts[this.clueIndex], 9) + this.clueSpacing;
                                ++this.clueIndex;
                            }
                            if (this.clueIndex >= this.clueTexts.length - 1) {
                                this.clueIndex = 0;
                            }
                        }
                        // The clock runs only while no bonus animation or level end is showing, no
                        // action is pending and the round is not frozen. startSection sets
                        // ticksLeft to 0, so the first tick already counts down a second.
                        if (!this.midlet.gameScreen.bonusDone && !this.midlet.gameScreen.levelDone && this.pendingAction == -1 && !this.frozen) {
                            if (--this.ticksLeft <= 0 && this.timeLeft > 0) {
                                this.ticksLeft = 20;
                                --this.timeLeft;
                                ++this.timeTaken;
                                this.repaint();
                            }
                            if (this.replayMode && !this.midlet.gameScreen.overlayShown) {
                                ++this.hintTick;
                            }
                            // When time runs out, music stops, the game screen shows the page for
                            // row 2 and is paused, which also stops this branch from firing again.
                            if (this.timeLeft <= 0 && !this.midlet.gameScreen.paused) {
                                this.soundManager.stop();
                                this.midlet.gameScreen.rowIndex = 2;
                                this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                                this.midlet.gameScreen.paused = true;
                            }
                        } else if (!this.midlet.gameScreen.levelDone) {
                            if (this.midlet.gameScreen.bonusY >= -10) {
                                --this.midlet.gameScreen.bonusY;
                            } else {
                                this.midlet.gameScreen.bonusDone = false;
                            }
                        }
                        if (this.timeLeft <= 9 && !this.midlet.gameScreen.paused && !this.warningShown && this.soundEnabled) {
                            this.soundManager.play((byte)1);
                            this.warningShown = true;
                        }
                        // These prompts fire during second 4. timeTaken stays 4 for about 20
                        // ticks, so each clears its own flag to show its page only once.
                        if (this.timeTaken == 4 && this.midlet.gameScreen.finished) {
                            this.midlet.gameScreen.rowIndex = 4;
                            this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                            this.midlet.gameScreen.finished = false;
                            this.handleTick(this.pendingAction);
                            this.midlet.gameScreen.pendingExit = true;
                        }
                        if (this.timeTaken == 4 && this.midlet.gameScreen.dirty) {
                            this.midlet.gameScreen.redraw = true;
                            this.midlet.gameScreen.rowIndex = 10;
                            this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                            this.midlet.gameScreen.dirty = false;
                            this.handleTick(this.pendingAction);
                        }
                        if (this.timeTaken == 4 && this.midlet.gameScreen.hintShown) {
                            this.midlet.gameScreen.rowIndex = 3;
                            this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                            this.midlet.gameScreen.hintShown = false;
                            this.handleTick(this.pendingAction);
                            this.midlet.gameScreen.resetPending = true;
                        }
                        // At second 16 the first cursor movement turns on the flame marker on a
                        // clue picked by pickUnsolvedClue.
                        if (this.timeTaken == 16 && this.midlet.gameScreen.cursorMoved) {
                            this.midlet.gameScreen.cursorMoved = false;
                            this.midlet.gameScreen.flameOn = true;
                            this.midlet.gameScreen.flameIndex = this.midlet.gameScreen.pickUnsolvedClue();
                        }
                        if (this.timeTaken == 4 && this.midlet.gameScreen.tipPending && !this.midlet.gameScreen.paused) {
                            this.midlet.gameScreen.rowIndex = 12;
                            this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                            this.midlet.gameScreen.tipPending = false;
                            this.handleTick(this.pendingAction);
                        }
                        // This check has no flag to clear, so it picks the row 12 page again on
                        // every tick of second 16 while no pause is pending.
                        if (this.timeTaken == 16 && !this.midlet.gameScreen.pausePending && !this.midlet.gameScreen.paused) {
                            this.midlet.gameScreen.rowIndex = 12;
                            this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                        }
                        if (this.midlet.gameScreen.pausePending && this.timeTaken == 10) {
                            this.hintVisible = true;
                        }
                        if (this.replayMode) {
                            this.updateHints();
                        }
                        ++this.hintTimer;
                        if (this.hintTimer > 25) {
                            this.introPhase = false;
                            if (this.hintTimer > 80) {
                                this.hintVisible = false;
                                this.hintTimer = 0;
                            }
                        }
                        ++this.blinkTimer;
                        if (this.blinkTimer > 20) {
                            this.blinkTimer = 0;
                        }
                        this.handleTick(this.pendingAction);
                        break;
                    }
                    case 6: {
                        // Timed round: one second per 30 ticks. At zero it ends the round through
                        // menuScreen.endTimedRound, returns the game screen to state 1 and shows
                        // the row 2 page paused.
                        if (!this.midlet.gameScreen.bonusDone && !this.midlet.gameScreen.levelDone && this.pendingAction == -1) {
                            --this.ticksLeft;
                            if (this.ticksLeft <= 0) {
                                this.ticksLeft = 30;
                                if (this.timeLeft > 0) {
                                    --this.timeLeft;
                                    ++this.timeTaken;
                                }
                            }
                            if (this.timeLeft <= 0 && !this.midlet.gameScreen.paused) {
                                this.soundManager.stop();
                                this.midlet.menuScreen.endTimedRound();
                                GameScreen.state = 1;
                                this.midlet.gameScreen.rowIndex = 2;
                                this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                                this.midlet.gameScreen.paused = true;
                            }
                        } else if (!this.midlet.gameScreen.levelDone) {
                            if (this.midlet.gameScreen.bonusY >= -10) {
                                --this.midlet.gameScreen.bonusY;
                            } else {
                                this.midlet.gameScreen.bonusDone = false;
                            }
                        }
                        if (this.timeLeft <= 9 && !this.midlet.gameScreen.paused && !this.warningShown && this.soundEnabled) {
                            this.soundManager.play((byte)1);
                            this.warningShown = true;
                        }
                        this.handleTick(this.pendingAction);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
        // The game screen is created lazily here, after the state switch, and then drives the idle
        // counter: after 56 idle passes, about 2.8 seconds, it calls tick and clears
        // pendingAction.
        if (this.midlet.gameScreen == null) {
            this.midlet.gameScreen = new GameScreen(this.midlet);
        }
        if (this.midlet.gameScreen.paused || GameScreen.state == 0) {
            ++this.idleCounter;
        } else {
            this.idleCounter = 0;
        }
        if (this.idleCounter > 55) {
            this.midlet.gameScreen.tick();
            this.idleCounter = 0;
            this.pendingAction = -1;
        }
    }

    /**
     * Maps 0 to 4 to themselves and every other value, including negatives, to 5.
     */
    private static int clampIndex(int value) {
        if (value == 0) {
            return 0;
        }
        if (value == 1) {
            return 1;
        }
        if (value == 2) {
            return 2;
        }
        if (value == 3) {
            return 3;
        }
        if (value == 4) {
            return 4;
        }
        return 5;
    }

    /**
     * Sections 0 to 4 start their own limit, and 5 reuses timeLimitFifth; any other value leaves
     * the timer as it was. ticksLeft 0 makes the first second elapse on the next tick.
     */
    public final void setTimeLimit(int section) {
        if (section == 0) {
            this.timeTaken = 0;
            this.ticksLeft = 0;
            this.timeLeft = this.timeLimitFirst;
            return;
        }
        if (section == 1) {
            this.timeTaken = 0;
            this.ticksLeft = 0;
            this.timeLeft = this.timeLimitSecond;
            return;
        }
        if (section == 2) {
            this.timeTaken = 0;
            this.ticksLeft = 0;
            this.timeLeft = this.timeLimitThird;
            return;
        }
        if (section == 3) {
            this.timeTaken = 0;
            this.ticksLeft = 0;
            this.timeLeft = this.timeLimitFourth;
            return;
        }
        if (section == 4) {
            this.timeTaken = 0;
            this.ticksLeft = 0;
            this.timeLeft = this.timeLimitFifth;
            return;
        }
        if (section != 5) return;
        this.timeTaken = 0;
        this.ticksLeft = 0;
        this.timeLeft = this.timeLimitFifth;
    }

    /**
     * Prepares a puzzle round. Without resume it resets progress and the timer, may turn the round
     * into a bonus, and clears cell marks. In both cases it reloads the grid and clues and
     * rebuilds the word lists, so the order of steps below matters: the grid must be loaded before
     * clue words can be read from it.
     */
    public final void startSection(boolean resume) {
        this.clueIndex = 0;
        this.tickCount = 0;
        this.clueCount = 0;
        this.scrollX = 130;
        this.hintPending = false;
        this.matchFound = false;
        this.swipeStarted = false;
        this.swipeEnded = false;
        this.midlet.gameScreen.levelDone = false;
        this.midlet.gameScreen.paused = false;
        // Both scores restart even on resume, so points from a round cut short are not kept.
        this.roundScore = 0;
        this.totalScore = 0;
        this.bonusEarned = false;
        if (!resume) {
            this.clueProgress = 0;
            this.clueOffset = 0;
            this.hintTick = 0;
            this.batchCount = 0;
            this.batchStart = 0;
            this.batchIndices = null;
            this.unsolvedCursor = 0;
            this.clueLocked = false;
            if (!this.midlet.puzzleCanvas.replayMode) {
                // Bonus rule for puzzle 0: from clue 8, if not yet played, either a score of at
                // least 2400 or clue 12 starts the bonus. bonusEarned is set only with the score,
                // which raises the bonus payout rate in awardScore.
                switch (this.midlet.menuScreen.selectedPuzzle) {
                    case 0: {
                        if (this.midlet.puzzleCanvas.currentClueNumber > 7 && !this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] && (this.midlet.menuScreen.score >= 2400 || this.midlet.puzzleCanvas.currentClueNumber == 12)) {
                            this.midlet.gameScreen.bonusRound = true;
                            this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] = true;
                            this.sectionNumber = 5;
                            if (this.midlet.menuScreen.score < 2400) break;
                            this.bonusEarned = true;
                        }
                        break;
                    }
                    case 1: {
                        // Puzzle 1 enters the bonus once the clue number passes 9 or the score
                        // reaches 18000, and only once per puzzle.
                        if (this.midlet.puzzleCanvas.currentClueNumber <= 9 && this.midlet.menuScreen.score < 18000 || this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle]) break;
                        this.midlet.gameScreen.bonusRound = true;
                        this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] = true;
                        this.sectionNumber = 5;
                        if (this.midlet.menuScreen.score < 18000) break;
                        this.bonusEarned = true;
                        break;
                    }
                    case 2: {
                        // Puzzle 2 example: clue 7 with 50000 points starts an earned bonus; clue
                        // 15 with 10000 points starts an unearned one; clue 5 never does.
                        if ((this.midlet.puzzleCanvas.currentClueNumber <= 6 || this.midlet.menuScreen.score < 45000) && this.midlet.puzzleCanvas.currentClueNumber <= 14 || this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle]) break;
                        this.midlet.gameScreen.bonusRound = true;
                        this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] = true;
                        this.sectionNumber = 5;
                        if (this.midlet.menuScreen.score < 45000) break;
                        this.bonusEarned = true;
                        break;
                    }
                    case 3: {
                        // Puzzles 3 and 4 also switch on the game screen's hint, with score
                        // thresholds of 75000 and 100000 and clue numbers above 4 (score route) or
                        // above 13 (clue route).
                        if ((this.midlet.puzzleCanvas.currentClueNumber <= 4 || this.midlet.menuScreen.score < 75000) && this.midlet.puzzleCanvas.currentClueNumber <= 13 || this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle]) break;
                        this.midlet.gameScreen.bonusRound = true;
                        this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] = true;
                        this.sectionNumber = 5;
                        this.midlet.gameScreen.hintActive = true;
                        if (this.midlet.menuScreen.score < 75000) break;
                        this.bonusEarned = true;
                        break;
                    }
                    case 4: {
                        if ((this.midlet.puzzleCanvas.currentClueNumber <= 4 || this.midlet.menuScreen.score < 100000) && this.midlet.puzzleCanvas.currentClueNumber <= 13 || this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle]) break;
                        this.midlet.gameScreen.bonusRound = true;
                        this.midlet.gameScreen.bonusPlayed[this.midlet.menuScreen.selectedPuzzle] = true;
                        this.sectionNumber = 5;
                        this.midlet.gameScreen.hintActive = true;
                        if (this.midlet.menuScreen.score < 100000) break;
                        this.bonusEarned = true;
                    }
                }
            }
        }
        int limit = 0;
        // Outside bonus and replay rounds the section follows the selected puzzle, with any value
        // beyond 4 mapped to 5.
        if (!this.midlet.gameScreen.bonusRound && !this.replayMode) {
            this.sectionNumber = PuzzleCanvas.clampIndex(this.midlet.menuScreen.selectedPuzzle);
        }
        if (!resume) {
            this.selectEndRow = 0;
            this.selectStartRow = 0;
            this.selectEndCol = 0;
            this.selectStartCol = 0;
            this.selecting = false;
            this.goalFoundOnce = false;
            this.cursorStartX = this.defaultCursorX;
            this.cursorStartY = this.defaultCursorY;
            this.matchedPairs = 0;
            this.initialSelectRow = 1;
            this.initialSelectCol = 1;
            // The bonus section banks the previous puzzle's unused seconds before restarting at
            // timeLimitFifth; nothing is banked on the first clue.
            if (this.midlet.puzzleCanvas.sectionNumber == 5) {
                if (this.midlet.puzzleCanvas.currentClueNumber > 0) {
                    this.carryOverTime += this.timeLimitFifth - this.timeTaken;
                }
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitFifth;
            } else if (this.midlet.puzzleCanvas.sectionNumber == 6) {
                this.timeTaken = 0;
                this.ticksLeft = 0;
                if (this.carryOverTime < 120) {
                    this.timeLeft = 120;
                } else {
                    this.timeLeft = 120 + this.carryOverTime;
                }
                if (this.timeLeft > 400) {
                    this.timeLeft = 300;
                }
            } else if (this.midlet.menuScreen.selectedPuzzle == 0) {
                this.carryOverTime += this.timeLimitFirst - this.timeTaken;
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitFirst;
            } else if (this.midlet.menuScreen.selectedPuzzle == 1) {
                this.carryOverTime += this.timeLimitSecond - this.timeTaken;
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitSecond;
            } else if (this.midlet.menuScreen.selectedPuzzle == 2) {
                this.carryOverTime += this.timeLimitThird - this.timeTaken;
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitThird;
            } else if (this.midlet.menuScreen.selectedPuzzle == 3) {
                this.carryOverTime += this.timeLimitFourth - this.timeTaken;
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitFourth;
            } else if (this.midlet.menuScreen.selectedPuzzle == 4) {
                this.carryOverTime += this.timeLimitFifth - this.timeTaken;
                this.timeTaken = 0;
                this.ticksLeft = 0;
                this.timeLeft = this.timeLimitFifth;
            }
            int e = 0;
            while (e < this.gridRows) {
                int k = 0;
                while (k < this.gridCols) {
                    this.selectedCells[e][k] = false;
                    ++k;
                }
                ++e;
            }
        }
        // Sections 5 and 6 share sectionLimit5; the limit guards which puzzle numbers may be
        // loaded below.
        switch (this.sectionNumber) {
            case 0: {
                limit = this.sectionLimit0;
                break;
            }
            case 1: {
                limit = this.sectionLimit1;
                break;
            }
            case 2: {
                limit = this.sectionLimit2;
                break;
            }
            case 3: {
                limit = this.sectionLimit3;
                break;
            }
            case 4: {
                limit = this.sectionLimit4;
                break;
            }
            case 5: 
            case 6: {
                limit = this.sectionLimit5;
            }
        }
        // Example: clue number 10 in section 2 reads puzzle 2 of the "b" file. Bonus and replay
        // rounds read the plain file indexed by the selected puzzle. The grid must be loaded first
        // because findGoalClue reads words from it.
        if (!this.midlet.gameScreen.bonusRound && !this.replayMode) {
            if (this.currentClueNumber <= limit) {
                if (this.currentClueNumber < 8) {
                    this.loadPuzzle(this.currentClueNumber, this.sectionNumber, 0);
                } else {
                    this.loadPuzzle(this.currentClueNumber - 8, this.sectionNumber, 1);
                }
            }
        } else {
            this.loadPuzzle(this.midlet.menuScreen.selectedPuzzle, this.sectionNumber, 2);
        }
        // The limit is recomputed from the selected puzzle before the clue data is read; a
        // selected puzzle above 4 keeps the section limit chosen above.
        if (this.midlet.menuScreen.selectedPuzzle == 0) {
            limit = this.sectionLimit0;
        } else if (this.midlet.menuScreen.selectedPuzzle == 1) {
            limit = this.sectionLimit1;
        } else if (this.midlet.menuScreen.selectedPuzzle == 2) {
            limit = this.sectionLimit2;
        } else if (this.midlet.menuScreen.selectedPuzzle == 3) {
            limit = this.sectionLimit3;
        } else if (this.midlet.menuScreen.selectedPuzzle == 4) {
            limit = this.sectionLimit4;
        }
        if (!this.midlet.gameScreen.bonusRound && !this.replayMode) {
            if (this.currentClueNumber <= limit) {
                if (this.currentClueNumber < 8) {
                    this.clueData = this.loadSectionData(new StringBuffer().append("section").append(this.sectionNumber).append("aClue.txt").toString(), this.currentClueNumber);
                } else {
                    this.clueData = this.loadSectionData(new StringBuffer().append("section").append(this.sectionNumber).append("bClue.txt").toString(), this.currentClueNumber - 8);
                }
                // Moving the goal record to the end lets later loops treat the last record as the
                // goal and skip it.
                this.clueData = this.findGoalClue(this.clueData);
            }
        } else {
            this.clueData = this.loadSectionData(new StringBuffer().append("section").append(this.sectionNumber).append("Clue.txt").toString(), this.midlet.menuScreen.selectedPuzzle);
            this.clueData = this.findGoalClue(this.clueData);
            System.out.println("clue text read.......");
        }
        // Must run after findGoalClue, which sets goalClue, and before the grid letters are
        // copied.
        if (!this.goalRevealed) {
            this.reorderClues();
        }
        int idx = 0;
        int i = 0;
        // gridLetters[i][col] takes the first character of gridClues[i * 10 + col], so every cell
        // string must be non-empty.
        while (i < 10) {
            int col = 0;
            while (col < 10) {
                this.gridLetters[i][col] = this.gridClues[idx].charAt(0);
                if (!resume) {
                    this.lockedCells[i][col] = 0;
                    this.markedCells[i][col] = 0;
                    this.revealedCells[i][col] = false;
                }
                ++idx;
                ++col;
            }
            ++i;
        }
        StringBuffer sb = new StringBuffer();
        this.clueTexts = new String[this.clueData.length / 4];
        if (!resume) {
            this.clueSolved = new boolean[this.clueTexts.length];
        }
        this.answerCount = 0;
        i = 0;
        // Each four-int record becomes one word; every record but the last (the goal) marks its
        // cells as revealed, with coordinates turned 0-based.
        while (i < this.clueData.length) {
            this.clueRow1 = this.clueData[i];
            this.clueCol1 = this.clueData[i + 1];
            this.clueRow2 = this.clueData[i + 2];
            this.clueCol2 = this.clueData[i + 3];
            if (i < this.clueData.length - 4) {
                this.markRevealed(this.clueRow1 - 1, this.clueCol1 - 1, this.clueRow2 - 1, this.clueCol2 - 1);
            }
            String word = this.buildClueWord(this.clueRow1, this.clueCol1, this.clueRow2, this.clueCol2);
            this.answerList[this.answerCount] = word;
            ++this.answerCount;
            // Example with words A, B and GOAL: clueBuffer ends as "<B>A|<B>B|<B>GOAL|" and
            // clueHtml as "<B>A|<B>B|".
            sb.append(new StringBuffer().append("<B>").append(word).append("|").toString());
            this.clueTexts[i / 4] = word;
            this.clueBuffer = sb.toString().trim();
            this.clueHtml = this.clueBuffer.substring(0, this.clueBuffer.lastIndexOf(60));
            ++this.clueCount;
            i += 4;
        }
        this.midlet.gameScreen.introDone = false;
        this.midlet.gameScreen.skipLetters = false;
        this.midlet.gameScreen.overlayShown = false;
        this.randomIndex(4);
        // Replay variants rework the clue list after it is built: puzzle 3 shows the first batch,
        // puzzle 2 swaps in the player-name list and puzzle 4 masks letters.
        if (this.replayMode) {
            if (this.midlet.menuScreen.selectedPuzzle == 3) {
                this.showBatch();
            }
            if (this.midlet.menuScreen.selectedPuzzle == 2) {
                this.clueHtml = "";
                i = 0;
                while (i < this.playerNames.length) {
                    this.clueHtml = new StringBuffer().append(this.clueHtml).append("<B>").append(this.playerNames[i]).append("|").toString();
                    ++i;
                }
            }
            if (this.midlet.menuScreen.selectedPuzzle == 4) {
                this.maskClues();
            }
        }
        // Section 6 sets the game screen's tick limit per puzzle, and puzzle 1 also needs the
        // unsolved list before checkSelectionMatch can use it.
        if (this.sectionNumber == 6) {
            if (this.midlet.menuScreen.selectedPuzzle == 1) {
                this.midlet.gameScreen.tickLimit = 200;
                this.buildUnsolvedList();
            } else if (this.midlet.menuScreen.selectedPuzzle == 3) {
                this.midlet.gameScreen.tickLimit = 240;
            }
        }
        if (this.sectionNumber == 5 || this.replayMode) {
            this.midlet.gameScreen.resetEffects();
        }
        this.midlet.gameScreen.bonusDone = false;
        this.midlet.gameScreen.bonusVisible = false;
    }

    /**
     * The first two calls list clues 0 to 3 and then 4 to 7 in order, solved or not, so clueTexts
     * needs at least 8 entries. Later calls list up to four unsolved non-goal clues from the
     * start, and set batchIndices to null when none are left.
     */
    private void showBatch() {
        int startIdx;
        int i;
        if (this.answerBuffer.length() > 0) {
            this.answerBuffer.delete(0, this.answerBuffer.length());
        }
        if (this.batchStart <= 4) {
            this.batchIndices = new int[4];
            i = 0;
            startIdx = this.batchStart;
            while (startIdx < this.batchStart + 4) {
                this.answerBuffer.append(new StringBuffer().append("").append(this.clueTexts[startIdx]).append("|").toString());
                this.batchIndices[i] = startIdx;
                ++i;
                ++startIdx;
            }
            this.batchStart += 4;
        } else {
            i = 0;
            startIdx = 0;
            this.batchCount = 0;
            int n = 0;
            while (n < this.clueSolved.length - 1) {
                if (!this.clueSolved[n]) {
                    ++i;
                }
                ++n;
            }
            if (i > 0) {
                if (i >= 4) {
                    this.batchIndices = new int[4];
                } else {
                    this.batchIndices = new int[i];
                }
                n = 0;
                while (n < this.clueSolved.length - 1) {
                    if (!this.clueSolved[n]) {
                        // A fifth unsolved clue ends the scan, so batchIndices never needs more
                        // than its four slots.
                        if (this.batchCount >= 4) {
                            this.batchCount = 0;
                            break;
                        }
                        ++this.batchCount;
                        this.answerBuffer.append(new StringBuffer().append("").append(this.clueTexts[n]).append("|").toString());
                        this.batchIndices[startIdx] = n;
                        ++startIdx;
                    }
                    ++n;
                }
            } else {
                this.batchIndices = null;
            }
        }
        // The panel's line flags are the clueSolved array itself, so later solves change how the
        // listed lines are flagged without rebuilding the text.
        this.textPanel.answerText = this.answerBuffer.toString();
        this.textPanel.text = this.textPanel.answerText;
        this.textPanel.scrollPos = 0;
        this.textPanel.lineFlags = this.clueSolved;
        this.textPanel.layoutText(100, 100, null, 8);
        this.midlet.gameScreen.skipLetters = true;
    }

    /**
     * Masks letters in every clue: four-letter words get one pick, five or six letters two, any
     * other length three. Picks are random and may hit the same position, so fewer letters may end
     * up hidden.
     */
    private void maskClues() {
        int i = 0;
        while (i < this.clueTexts.length) {
            switch (this.clueTexts[i].length()) {
                case 4: {
                    this.hintLetterCount = 1;
                    break;
                }
                case 5: 
                case 6: {
                    this.hintLetterCount = 2;
                    break;
                }
                default: {
                    this.hintLetterCount = 3;
                }
            }
            StringBuffer sb = new StringBuffer(this.clueTexts[i]);
            while (this.hintLetterCount >= 1) {
                sb.setCharAt(this.randomIndex(this.clueTexts[i].length()), '_');
                --this.hintLetterCount;
            }
            this.clueTexts[i] = sb.toString();
            ++i;
        }
        // The visible list is rebuilt from all words except the last, the goal.
        this.clueHtml = "";
        i = 0;
        while (i < this.clueTexts.length - 1) {
            this.clueHtml = new StringBuffer().append(this.clueHtml).append("<B>").append(this.clueTexts[i]).append("|").toString();
            ++i;
        }
    }

    /**
     * Example: records A, GOAL, B come back as A, B, GOAL, and goalClue gets the goal's four
     * coordinates. The word may read forward or reversed. Any exception is caught and printed, and
     * the array filled so far is returned.
     */
    private int[] findGoalClue(int[] clues) {
        int i = 0;
        try {
            this.reorderedClues = new int[clues.length];
            this.goalClue = new int[4];
            i = 0;
            while (i < clues.length) {
                this.clueRow1 = clues[i];
                this.clueCol1 = clues[i + 1];
                this.clueRow2 = clues[i + 2];
                this.clueCol2 = clues[i + 3];
                String word = this.buildClueWord(this.clueRow1, this.clueCol1, this.clueRow2, this.clueCol2);
                if (word.equals("GOAL") || word.equals("LAOG")) {
                    System.arraycopy(clues, 0, this.reorderedClues, 0, i);
                    System.arraycopy(clues, i + 4, this.reorderedClues, i, clues.length - (i + 4));
                    System.arraycopy(clues, i, this.reorderedClues, clues.length - 4, 4);
                    System.arraycopy(clues, i, this.goalClue, 0, 4);
                }
                i += 4;
            }
        }
        catch (Exception e) {
            System.out.println(new StringBuffer().append("in the goal ").append(i).toString());
        }
        return this.reorderedClues;
    }

    /**
     * Writes directionLetters, from the first to the last cell of the goal line, over the goal's
     * cells in gridClues, in whichever of the eight directions the line runs. A goal whose two
     * ends are the same cell writes nothing.
     */
    private void reorderClues() {
        int startRow = this.goalClue[0];
        int startCol = this.goalClue[1];
        int endRow = this.goalClue[2];
        int endCol = this.goalClue[3];
        int idx;
        int i;
        int letterIdx;
        if (startRow == endRow && startCol < endCol) {
            i = startCol;
            letterIdx = 0;
            while (i <= endCol) {
                this.gridClues[PuzzleCanvas.gridIndex(startRow, i)] = this.directionLetters[letterIdx];
                ++i;
                ++letterIdx;
            }
            return;
        }
        if (startCol == endCol && startRow < endRow) {
            i = startRow;
            letterIdx = 0;
            while (i <= endRow) {
                this.gridClues[PuzzleCanvas.gridIndex(i, startCol)] = this.directionLetters[letterIdx];
                ++i;
                ++letterIdx;
            }
            return;
        }
        if (startRow == endRow && startCol > endCol) {
            i = startCol;
            letterIdx = 0;
            while (i >= endCol) {
                this.gridClues[PuzzleCanvas.gridIndex(startRow, i)] = this.directionLetters[letterIdx];
                --i;
                ++letterIdx;
            }
            return;
        }
        if (startCol == endCol && startRow > endRow) {
            i = startRow;
            letterIdx = 0;
            while (i >= endRow) {
                this.gridClues[PuzzleCanvas.gridIndex(i, startCol)] = this.directionLetters[letterIdx];
                --i;
                ++letterIdx;
            }
            return;
        }
        if (startRow < endRow && startCol < endCol) {
            i = startCol;
            idx = startRow;
            letterIdx = 0;
            while (idx <= endRow) {
                this.gridClues[PuzzleCanvas.gridIndex(idx, i)] = this.directionLetters[letterIdx];
                ++i;
                ++idx;
                ++letterIdx;
            }
            return;
        }
        if (startRow > endRow && startCol > endCol) {
            i = startCol;
            idx = startRow;
            letterIdx = 0;
            while (idx >= endRow) {
                this.gridClues[PuzzleCanvas.gridIndex(idx, i)] = this.directionLetters[letterIdx];
                --i;
                --idx;
                ++letterIdx;
            }
            return;
        }
        if (startRow > endRow && startCol < endCol) {
            i = startCol;
            idx = startRow;
            letterIdx = 0;
            while (idx >= endRow) {
                this.gridClues[PuzzleCanvas.gridIndex(idx, i)] = this.directionLetters[letterIdx];
                ++i;
                --idx;
                ++letterIdx;
            }
            return;
        }
        if (startRow >= endRow || startCol <= endCol) return;
        i = startCol;
        idx = startRow;
        letterIdx = 0;
        while (idx <= endRow) {
            this.gridClues[PuzzleCanvas.gridIndex(idx, i)] = this.directionLetters[letterIdx];
            --i;
            ++idx;
            ++letterIdx;
        }
    }

    // Cells are stored in rows of ten; both coordinates are 1-based and the first one selects the position inside a row.
    private static int gridIndex(int x, int y) {
        return (y - 1) * 10 + x - 1;
    }

    /**
     * Example: (1,1) to (1,4) reads gridClues 0, 10, 20 and 30, because letterAt steps ten cells
     * for each step of the second coordinate. Diagonals run until the first coordinate reaches its
     * end, and identical endpoints return an empty string.
     */
    private String buildClueWord(int rowStart, int colStart, int rowEnd, int colEnd) {
        String word = "";
        if (rowStart == rowEnd && colStart < colEnd) {
            int c = colStart;
            while (c <= colEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(rowStart, c)).toString();
                ++c;
            }
            return word;
        }
        if (colStart == colEnd && rowStart < rowEnd) {
            int r = rowStart;
            while (r <= rowEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(r, colStart)).toString();
                ++r;
            }
            return word;
        }
        if (rowStart == rowEnd && colStart > colEnd) {
            int c = colStart;
            while (c >= colEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(rowStart, c)).toString();
                --c;
            }
            return word;
        }
        if (colStart == colEnd && rowStart > rowEnd) {
            int r = rowStart;
            while (r >= rowEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(r, colStart)).toString();
                --r;
            }
            return word;
        }
        if (rowStart < rowEnd && colStart < colEnd) {
            int c = colStart;
            int r = rowStart;
            while (r <= rowEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(r, c)).toString();
                ++c;
                ++r;
            }
            return word;
        }
        if (rowStart > rowEnd && colStart > colEnd) {
            int c = colStart;
            int r = rowStart;
            while (r >= rowEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(r, c)).toString();
                --c;
                --r;
            }
            return word;
        }
        if (rowStart > rowEnd && colStart < colEnd) {
            int c = colStart;
            int r = rowStart;
            while (r >= rowEnd) {
                word = new StringBuffer().append(word).append(this.letterAt(r, c)).toString();
                ++c;
                --r;
            }
            return word;
        }
        if (rowStart >= rowEnd || colStart <= colEnd) return word;
        int c = colStart;
        int r = rowStart;
        while (r <= rowEnd) {
            word = new StringBuffer().append(word).append(this.letterAt(r, c)).toString();
            --c;
            ++r;
        }
        return word;
    }

    /**
     * Same 1-based layout as gridIndex: the second coordinate picks the row of ten.
     */
    private String letterAt(int x, int y) {
        return this.gridClues[(y - 1) * 10 + x - 1];
    }

    /**
     * Takes 0-based endpoints and always walks from the lower first coordinate upward, so a word
     * and its reverse mark the same cells.
     */
    private void markRevealed(int rowStart, int colStart, int rowEnd, int colEnd) {
        int current;
        int start;
        if (rowStart == rowEnd) {
            if (colStart < colEnd) {
                current = colStart;
                while (current <= colEnd) {
                    this.revealedCells[rowStart][current] = true;
                    ++current;
                }
            } else {
                current = colEnd;
                while (current <= colStart) {
                    this.revealedCells[rowStart][current] = true;
                    ++current;
                }
            }
            return;
        }
        if (colStart == colEnd) {
            if (rowStart < rowEnd) {
                current = rowStart;
                while (current <= rowEnd) {
                    this.revealedCells[current][colStart] = true;
                    ++current;
                }
            } else {
                current = rowEnd;
                while (current <= rowStart) {
                    this.revealedCells[current][colStart] = true;
                    ++current;
                }
            }
            return;
        }
        if (rowStart < rowEnd && colStart < colEnd) {
            current = rowStart;
            start = colStart;
            while (current <= rowEnd) {
                this.revealedCells[current][start] = true;
                ++current;
                ++start;
            }
            return;
        }
        if (rowEnd < rowStart && colEnd < colStart) {
            current = rowEnd;
            start = colEnd;
            while (current <= rowStart) {
                this.revealedCells[current][start] = true;
                ++current;
                ++start;
            }
            return;
        }
        if (rowEnd > rowStart && colStart > colEnd) {
            current = rowStart;
            start = colStart;
            while (current <= rowEnd) {
                this.revealedCells[current][start] = true;
                ++current;
                --start;
            }
            return;
        }
        if (rowStart <= rowEnd || colEnd <= colStart) return;
        current = rowEnd;
        start = colEnd;
        while (current <= rowStart) {
            this.revealedCells[current][start] = true;
            ++current;
            --start;
        }
    }

    /**
     * Draws one frame of a horizontal sprite strip: clips to width x height at (x, y) and shifts
     * the image left by frame * width, e.g. frame 2 of 16-pixel frames is drawn at x - 32. The
     * clip is reset to the full screen afterwards.
     */
    public static void drawClippedImage(Graphics g, Image image, int width, int height, int x, int y, int frame) {
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setClip(x, y, width, height);
        g.drawImage(image, x - frame * width, y, 0);
        g.setClip(0, 0, canvasWidth, canvasHeight);
    }

    /**
     * Each request toggles the swipe: the first records the cursor cell as the start, the second
     * records the end cell and tests the word. A miss clears the highlight, and a match locks its
     * cells and may end the round.
     */
    private void handleSelection() {
        int row;
        int col;
        this.matchFound = false;
        this.swipeStarted = false;
        if (this.selecting) {
            this.selectStartedNow = false;
            this.swipeEnded = true;
            this.selectEndCol = this.initialSelectCol;
            this.selectStartCol = this.initialSelectRow;
        } else {
            // Example: with cursorStartX 15, cellSize 10 and cursorStep 2 the cursor is placed at
            // x 18.
            this.cursorX = this.cursorStartX + (this.cellSize / 2 - this.cursorStep);
            this.cursorY = this.cursorStartY + (this.cellSize / 2 - this.cursorStep);
            this.selecting = true;
            this.selectStartedNow = true;
            this.hintStage = 0;
            this.allCluesLocked = false;
            this.selectEndRow = this.initialSelectCol;
            this.selectStartRow = this.initialSelectRow;
        }
        if (this.selecting && this.swipeEnded) {
            this.selecting = false;
            this.swipeEnded = false;
            this.matchFound = this.checkSelectionMatch();
            if (!this.matchFound) {
                row = 0;
                while (row < this.gridRows) {
                    col = 0;
                    while (col < this.gridCols) {
                        this.selectedCells[row][col] = false;
                        ++col;
                    }
                    ++row;
                }
            }
            // The revealed goal, swiped for the first time, sets consumeLetter in
            // checkSelectionMatch, so it locks its cells without counting toward matchedPairs.
            if (this.matchFound) {
                if (!this.consumeLetter) {
                    ++this.matchedPairs;
                }
                this.consumeLetter = false;
                this.markCells(this.selectEndRow - 1, this.selectStartRow - 1, this.selectEndCol - 1, this.selectStartCol - 1, (byte)1);
                this.selectEndRow = 0;
                this.selectStartRow = 0;
                this.selectEndCol = 0;
                this.selectStartCol = 0;
                // Ending the round adds starRating times the seconds left, e.g. 3 stars with 60
                // seconds left adds 180, before the score is recorded and the game moves to state
                // 3.
                if (this.matchedPairs >= this.clueCount - 1) {
                    this.awardScore();
                    this.roundScore += this.starRating * this.timeLeft;
                    this.totalScore += this.roundScore;
                    this.midlet.gameScreen.recordScore();
                    GameScreen.state = 3;
                    return;
                }
                // The fourth match shows the row 13 page in state 11, once per canvas because
                // cluePopupShown is never cleared here.
                if (this.matchedPairs == 4 && !this.cluePopupShown) {
                    this.midlet.gameScreen.rowIndex = 13;
                    this.midlet.gameScreen.pageIndex = this.midlet.gameScreen.pickPage(this.midlet.gameScreen.rowIndex);
                    GameScreen.state = 11;
                    this.cluePopupShown = true;
                }
            }
        }
    }

    /**
     * On return to the foreground a repaint is requested, which also resumes updates. Music
     * restarts on the menu. A live or timed game round is abandoned: game images are released and
     * the menu is reloaded at menu 4 with fullGame set.
     */
    public final void showNotify() {
        if (this.pausedByHide) {
            this.repaintPending = true;
        }
        if (this.soundEnabled && (PuzzleCanvas.screenState == 4 || this.midlet.menuScreen.currentMenu == 4 && !this.midlet.gameScreen.introDone)) {
            this.soundManager.play((byte)0);
        }
        if (PuzzleCanvas.screenState != 5) return;
        if (GameScreen.state != 1) {
            if (GameScreen.state != 6) return;
        }
        this.midlet.gameScreen.releaseImages();
        this.midlet.menuScreen.loadImages();
        PuzzleCanvas.screenState = 4;
        this.midlet.menuScreen.screenState = 0;
        this.midlet.menuScreen.currentMenu = 4;
        this.midlet.menuScreen.selectedIndex[this.midlet.menuScreen.currentMenu] = 0;
        this.midlet.menuScreen.currentItems = this.midlet.menuScreen.menuTexts[this.midlet.menuScreen.currentMenu];
        this.midlet.menuScreen.fullGame = true;
    }

    /**
     * Only sets the flag; run keeps repainting but stops calling updateState until showNotify.
     */
    public final void hideNotify() {
        this.pausedByHide = true;
    }

    /**
     * Sections 0 to 4 grade timeTaken: up to 120 seconds gives 3 stars, up to 180 gives 2 and
     * anything longer 1, each with its own points table. Sections 5 and 6 do not set starRating,
     * so handleSelection uses the value left from an earlier round.
     */
    private void awardScore() {
        if (this.sectionNumber == 6) {
            this.totalScore += this.roundScore;
            return;
        }
        if (this.sectionNumber == 0) {
            if (this.timeTaken <= 120) {
                this.totalScore += 400;
                this.starRating = 3;
            } else if (this.timeTaken <= 180) {
                this.totalScore += 300;
                this.starRating = 2;
            } else if (this.timeTaken > 180) {
                this.totalScore += 150;
                this.starRating = 1;
            }
        } else if (this.sectionNumber == 5) {
            if (this.midlet.menuScreen.selectedPuzzle == 0) {
                if (this.bonusEarned) {
                    this.roundScore += (this.clueCount - 1) * 75;
                } else {
                    this.roundScore += (this.clueCount - 1) * 25;
                }
                this.remainingClues = 15 - this.currentClueNumber;
                this.totalScore += 20 * this.remainingClues;
            } else if (this.midlet.menuScreen.selectedPuzzle == 1) {
                if (this.bonusEarned) {
                    this.roundScore += (this.clueCount - 1) * 100;
                } else {
                    this.roundScore += (this.clueCount - 1) * 50;
                }
                this.remainingClues = 15 - this.currentClueNumber;
                this.totalScore += 40 * this.remainingClues;
            } else if (this.midlet.menuScreen.selectedPuzzle == 2) {
                if (this.bonusEarned) {
                    this.roundScore += (this.clueCount - 1) * 125;
                } else {
                    this.roundScore += (this.clueCount - 1) * 75;
                }
                this.remainingClues = 15 - this.currentClueNumber;
                this.totalScore += 60 * this.remainingClues;
            } else if (this.midlet.menuScreen.selectedPuzzle == 3) {
                if (this.bonusEarned) {
                    this.roundScore += (this.clueCount - 1) * 150;
                } else {
                    this.roundScore += (this.clueCount - 1) * 100;
                }
                this.remainingClues = 15 - this.currentClueNumber;
                this.totalScore += 80 * this.remainingClues;
            } else if (this.midlet.menuScreen.selectedPuzzle == 4) {
                if (this.bonusEarned) {
                    this.roundScore += (this.clueCount - 1) * 175;
                } else {
                    this.roundScore += (this.clueCount - 1) * 125;
                }
                this.remainingClues = 15 - this.currentClueNumber;
                this.totalScore += 100 * this.remainingClues;
            }
        } else if (this.sectionNumber == 1) {
            if (this.timeTaken <= 120) {
                this.totalScore += 400;
                this.starRating = 3;
            } else if (this.timeTaken <= 180) {
                this.totalScore += 300;
                this.starRating = 2;
            } else if (this.timeTaken > 180) {
                this.totalScore += 150;
                this.starRating = 1;
            }
        } else if (this.sectionNumber == 2) {
            if (this.timeTaken <= 120) {
                this.totalScore += 300;
                this.starRating = 3;
            } else if (this.timeTaken <= 180) {
                this.totalScore += 200;
                this.starRating = 2;
            } else if (this.timeTaken > 180) {
                this.totalScore += 100;
                this.starRating = 1;
            }
        } else if (this.sectionNumber == 3) {
            if (this.timeTaken <= 120) {
                this.totalScore += 500;
                this.starRating = 3;
            } else if (this.timeTaken <= 180) {
                this.totalScore += 300;
                this.starRating = 2;
            } else if (this.timeTaken > 180) {
                this.totalScore += 250;
                this.starRating = 1;
            }
        } else if (this.sectionNumber == 4) {
            if (this.timeTaken <= 120) {
                this.totalScore += 300;
                this.starRating = 3;
            } else if (this.timeTaken <= 180) {
                this.totalScore += 200;
                this.starRating = 2;
            } else if (this.timeTaken > 180) {
                this.totalScore += 100;
                this.starRating = 1;
            }
        }
    }

    /**
     * Takes 0-based endpoints; marker 1 fills lockedCells, 2 markedCells and 3 the live highlight.
     * Loops always start at the lower first coordinate. Marker 3 fills a diagonal only when both
     * spans are equal, so an off-angle drag shows no highlight.
     */
    private void markCells(int rowStart, int colStart, int rowEnd, int colEnd, byte markerType) {
        int step;
        int current;
        if (rowStart == rowEnd) {
            if (colStart < colEnd) {
                current = colStart;
                while (current <= colEnd) {
                    if (markerType == 1) {
                        this.lockedCells[rowStart][current] = markerType;
                    } else if (markerType == 2) {
                        this.markedCells[rowStart][current] = markerType;
                    } else if (markerType == 3) {
                        this.selectedCells[rowStart][current] = true;
                    }
                    ++current;
                }
            } else {
                current = colEnd;
                while (current <= colStart) {
                    if (markerType == 1) {
                        this.lockedCells[rowStart][current] = markerType;
                    } else if (markerType == 2) {
                        this.markedCells[rowStart][current] = markerType;
                    } else if (markerType == 3) {
                        this.selectedCells[rowStart][current] = true;
                    }
                    ++current;
                }
            }
            return;
        }
        if (colStart == colEnd) {
            if (rowStart < rowEnd) {
                current = rowStart;
                while (current <= rowEnd) {
                    if (markerType == 1) {
                        this.lockedCells[current][colStart] = markerType;
                    } else if (markerType == 2) {
                        this.markedCells[current][colStart] = markerType;
                    } else if (markerType == 3) {
                        this.selectedCells[current][colStart] = true;
                    }
                    ++current;
                }
            } else {
                current = rowEnd;
                while (current <= rowStart) {
                    if (markerType == 1) {
                        this.lockedCells[current][colStart] = markerType;
                    } else if (markerType == 2) {
                        this.markedCells[current][colStart] = markerType;
                    } else if (markerType == 3) {
                        this.selectedCells[current][colStart] = true;
                    }
                    ++current;
                }
            }
            return;
        }
        if (rowStart < rowEnd && colStart < colEnd) {
            current = rowStart;
            step = colStart;
            while (current <= rowEnd) {
                if (markerType == 1) {
                    this.lockedCells[current][step] = markerType;
                } else if (markerType == 2) {
                    this.markedCells[current][step] = markerType;
                } else if (markerType == 3 && Math.abs(rowStart - rowEnd) == Math.abs(colEnd - colStart)) {
                    this.selectedCells[current][step] = true;
                }
                ++current;
                ++step;
            }
            return;
        }
        if (rowEnd < rowStart && colEnd < colStart) {
            current = rowEnd;
            step = colEnd;
            while (current <= rowStart) {
                if (markerType == 1) {
                    this.lockedCells[current][step] = markerType;
                } else if (markerType == 2) {
                    this.markedCells[current][step] = markerType;
                } else if (markerType == 3 && Math.abs(rowStart - rowEnd) == Math.abs(colEnd - colStart)) {
                    this.selectedCells[current][step] = true;
                }
                ++current;
                ++step;
            }
            return;
        }
        if (rowEnd > rowStart && colStart > colEnd) {
            current = rowStart;
            step = colStart;
            while (current <= rowEnd) {
                if (markerType == 1) {
                    this.lockedCells[current][step] = markerType;
                } else if (markerType == 2) {
                    this.markedCells[current][step] = markerType;
                } else if (markerType == 3 && Math.abs(rowStart - rowEnd) == Math.abs(colEnd - colStart)) {
                    this.selectedCells[current][step] = true;
                }
                ++current;
                --step;
            }
            return;
        }
        if (rowStart <= rowEnd || colEnd <= colStart) return;
        current = rowEnd;
        step = colEnd;
        while (current <= rowStart) {
            if (markerType == 1) {
                this.lockedCells[current][step] = markerType;
            } else if (markerType == 2) {
                this.markedCells[current][step] = markerType;
            } else if (markerType == 3 && Math.abs(rowStart - rowEnd) == Math.abs(colEnd - colStart)) {
                this.selectedCells[current][step] = true;
            }
            ++current;
            --step;
        }
    }

    /**
     * Example: solved flags false, true, false, false with the last being the goal give [0, 2].
     * The goal is never listed, and the list is null when nothing else is unsolved.
     */
    private void buildUnsolvedList() {
        int count = 0;
        this.unsolvedIndices = null;
        int i = 0;
        while (i < this.clueSolved.length - 1) {
            if (!this.clueSolved[i]) {
                ++count;
            }
            ++i;
        }
        if (count <= 0) return;
        this.unsolvedIndices = new int[count];
        int j = 0;
        i = 0;
        while (i < this.clueSolved.length - 1) {
            if (!this.clueSolved[i]) {
                this.unsolvedIndices[j] = i;
                ++j;
            }
            ++i;
        }
    }

    /**
     * Replay puzzle 1 moves to the next unsolved target every 26 ticks, rebuilding the list after
     * the last one. Replay puzzle 3 shows the next batch every 61 ticks and raises the overlay.
     * Both restart hintTick at 0.
     */
    private void updateHints() {
        switch (this.midlet.menuScreen.selectedPuzzle) {
            case 0: {
                return;
            }
            case 1: {
                if (this.hintTick % 26 == 0 && this.hintTick > 0) {
                    if (this.unsolvedCursor < this.unsolvedIndices.length - 1) {
                        ++this.unsolvedCursor;
                    } else {
                        this.buildUnsolvedList();
                        this.unsolvedCursor = 0;
                    }
                    this.hintTick = 0;
                    return;
                }
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                if (this.hintTick % 61 != 0 || this.hintTick <= 0) return;
                this.showBatch();
                this.midlet.gameScreen.overlayShown = true;
                this.hintTick = 0;
                return;
            }
        }
    }

    /**
     * A swipe matches a record when (row1, col1) equals the stored first endpoint and (row2, col2)
     * the second, or the other way round, so either direction counts. Each replay mode restricts
     * which records are eligible before that test.
     */
    private boolean checkSelectionMatch() {
        int i;
        if (this.replayMode && this.midlet.menuScreen.selectedPuzzle == 0) {
            // Replay puzzle 0 only ever tests the record at clueOffset, because both branches
            // return on the first pass; a match marks it solved, then returns true and moves on
            // unless clueLocked is set.
            i = this.clueOffset;
            while (i < this.clueOffset + 4) {
                this.clueRow1 = this.clueData[i];
                this.clueCol1 = this.clueData[i + 1];
                this.clueRow2 = this.clueData[i + 2];
                this.clueCol2 = this.clueData[i + 3];
                if ((this.clueRow1 != this.selectStartRow || this.clueCol1 != this.selectEndRow || this.clueRow2 != this.selectStartCol || this.clueCol2 != this.selectEndCol) && (this.clueRow1 != this.selectStartCol || this.clueCol1 != this.selectEndCol || this.clueRow2 != this.selectStartRow || this.clueCol2 != this.selectEndRow) || this.clueSolved[i / 4]) {
                    return false;
                }
                this.clueSolved[i / 4] = true;
                if (this.midlet.menuScreen.selectedPuzzle == 0) {
                    this.hintTick = 0;
                    if (this.clueOffset < this.clueData.length - 1 && !this.clueLocked) {
                        ++this.clueProgress;
                        this.clueOffset += 4;
                        return true;
                    }
                    return false;
                }
                i += 4;
            }
        } else {
            if (this.replayMode && this.midlet.menuScreen.selectedPuzzle == 1) {
                // Replay puzzle 1 only accepts the current target from unsolvedIndices; solving it
                // moves the cursor on or rebuilds the list when it was the last one.
                this.clueRow1 = this.clueData[this.unsolvedIndices[this.unsolvedCursor] * 4];
                this.clueCol1 = this.clueData[this.unsolvedIndices[this.unsolvedCursor] * 4 + 1];
                this.clueRow2 = this.clueData[this.unsolvedIndices[this.unsolvedCursor] * 4 + 2];
                this.clueCol2 = this.clueData[this.unsolvedIndices[this.unsolvedCursor] * 4 + 3];
                if (this.clueRow1 != this.selectStartRow || this.clueCol1 != this.selectEndRow || this.clueRow2 != this.selectStartCol || this.clueCol2 != this.selectEndCol) {
                    if (this.clueRow1 != this.selectStartCol) return false;
                    if (this.clueCol1 != this.selectEndCol) return false;
                    if (this.clueRow2 != this.selectStartRow) return false;
                    if (this.clueCol2 != this.selectEndRow) return false;
                }
                if (this.clueSolved[this.unsolvedIndices[this.unsolvedCursor]]) return false;
                this.clueSolved[this.unsolvedIndices[this.unsolvedCursor]] = true;
                if (this.unsolvedCursor < this.unsolvedIndices.length - 1) {
                    ++this.unsolvedCursor;
                } else {
                    this.buildUnsolvedList();
                    this.unsolvedCursor = 0;
                }
                this.hintTick = 0;
                return true;
            }
            if (this.replayMode && this.midlet.menuScreen.selectedPuzzle == 3) {
                i = 0;
                while (i < this.batchIndices.length) {
                    this.clueRow1 = this.clueData[this.batchIndices[i] * 4];
                    this.clueCol1 = this.clueData[this.batchIndices[i] * 4 + 1];
                    this.clueRow2 = this.clueData[this.batchIndices[i] * 4 + 2];
                    this.clueCol2 = this.clueData[this.batchIndices[i] * 4 + 3];
                    // Replay puzzle 3 accepts any unsolved clue in the current batch; when the
                    // batch is finished and other clues remain, the next batch is shown at once.
                    if ((this.clueRow1 == this.selectStartRow && this.clueCol1 == this.selectEndRow && this.clueRow2 == this.selectStartCol && this.clueCol2 == this.selectEndCol || this.clueRow1 == this.selectStartCol && this.clueCol1 == this.selectEndCol && this.clueRow2 == this.selectStartRow && this.clueCol2 == this.selectEndRow) && !this.clueSolved[this.batchIndices[i]]) {
                        this.clueSolved[this.batchIndices[i]] = true;
                        boolean unsolved = false;
                        int k = 0;
                        while (k < this.batchIndices.length) {
                            if (!this.clueSolved[this.batchIndices[k]]) {
                                unsolved = true;
                                break;
                            }
                            ++k;
                        }
                        if (unsolved) return true;
                        int count = 0;
                        k = 0;
                        while (k < this.clueSolved.length - 1) {
                            if (!this.clueSolved[k]) {
                                ++count;
                            }
                            ++k;
                        }
                        if (count == 0) {
                            return true;
                        }
                        this.showBatch();
                        this.midlet.gameScreen.overlayShown = true;
                        return true;
                    }
                    ++i;
                }
            } else {
                i = 0;
                while (i < this.clueData.length) {
                    this.clueRow1 = this.clueData[i];
                    this.clueCol1 = this.clueData[i + 1];
                    this.clueRow2 = this.clueData[i + 2];
                    this.clueCol2 = this.clueData[i + 3];
                    // Before the goal is revealed, a swipe over the goal is rejected outright;
                    // afterwards, its first selection sets consumeLetter so handleSelection does
                    // not count it as a pair.
                    if (!this.goalRevealed) {
                        if (this.goalClue[0] == this.selectStartRow && this.goalClue[1] == this.selectEndRow && this.goalClue[2] == this.selectStartCol && this.goalClue[3] == this.selectEndCol || this.goalClue[0] == this.selectStartCol && this.goalClue[1] == this.selectEndCol && this.goalClue[2] == this.selectStartRow && this.goalClue[3] == this.selectEndRow) {
                            return false;
                        }
                    } else if ((this.goalClue[0] == this.selectStartRow && this.goalClue[1] == this.selectEndRow && this.goalClue[2] == this.selectStartCol && this.goalClue[3] == this.selectEndCol || this.goalClue[0] == this.selectStartCol && this.goalClue[1] == this.selectEndCol && this.goalClue[2] == this.selectStartRow && this.goalClue[3] == this.selectEndRow) && !this.goalFoundOnce) {
                        this.consumeLetter = true;
                        this.goalFoundOnce = true;
                    }
                    if ((this.clueRow1 == this.selectStartRow && this.clueCol1 == this.selectEndRow && this.clueRow2 == this.selectStartCol && this.clueCol2 == this.selectEndCol || this.clueRow1 == this.selectStartCol && this.clueCol1 == this.selectEndCol && this.clueRow2 == this.selectStartRow && this.clueCol2 == this.selectEndRow) && !this.clueSolved[i / 4]) {
                        this.clueSolved[i / 4] = true;
                        // Solving the revealed goal, always the last record, adds a per-section
                        // bonus of 15, 30, 60, 120, 180 or 240 points.
                        if (i / 4 == this.clueTexts.length - 1 && this.goalRevealed) {
                            if (this.sectionNumber == 0) {
                                this.roundScore += 15;
                            } else if (this.sectionNumber == 1) {
                                this.roundScore += 30;
                            } else if (this.sectionNumber == 2) {
                                this.roundScore += 60;
                            } else if (this.sectionNumber == 3) {
                                this.roundScore += 120;
                            } else if (this.sectionNumber == 4) {
                                this.roundScore += 180;
                            } else if (this.sectionNumber == 5) {
                                this.roundScore += 240;
                            }
                            this.notifyClueSolved();
                            ++this.midlet.gameScreen.goalTally;
                        }
                        // Once the flame clue is solved, whether by this swipe or an earlier one,
                        // the section bonus is added, the flame switches off and its cells get
                        // marker 2, with the second coordinate passed first and both made 0-based.
                        if (this.midlet.gameScreen.flameOn && this.clueSolved[this.midlet.gameScreen.flameIndex]) {
                            if (this.sectionNumber == 0) {
                                this.roundScore += 50;
                            } else if (this.sectionNumber == 1) {
                                this.roundScore += 50;
                            } else if (this.sectionNumber == 2) {
                                this.roundScore += 100;
                            } else if (this.sectionNumber == 3) {
                                this.roundScore += 100;
                            } else if (this.sectionNumber == 4) {
                                this.roundScore += 100;
                            }
                            this.notifyClueSolved();
                            this.midlet.gameScreen.flameOn = false;
                            this.midlet.gameScreen.flameStartX = this.clueData[this.midlet.gameScreen.flameIndex * 4];
                            this.midlet.gameScreen.flameStartY = this.clueData[this.midlet.gameScreen.flameIndex * 4 + 1];
                            this.midlet.gameScreen.flameEndX = this.clueData[this.midlet.gameScreen.flameIndex * 4 + 2];
                            this.midlet.gameScreen.flameEndY = this.clueData[this.midlet.gameScreen.flameIndex * 4 + 3];
                            this.markCells(this.midlet.gameScreen.flameStartY - 1, this.midlet.gameScreen.flameStartX - 1, this.midlet.gameScreen.flameEndY - 1, this.midlet.gameScreen.flameEndX - 1, (byte)2);
                        }
                        return true;
                    }
                    i += 4;
                }
            }
        }
        return false;
    }

    private void notifyClueSolved() {
        this.randomByte(2);
        this.midlet.gameScreen.bonusVisible = true;
    }

    /**
     * Example: index 3 skips three lines and parses the fourth. Parse and read errors are printed
     * and leave the result null, and the stream is closed in all cases.
     */
    private int[] loadSectionData(String fileName, int section) {
        InputStream is = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString());
        int[] result = null;
        try {
            int i = 0;
            while (i < section) {
                PuzzleCanvas.readLine(is);
                ++i;
            }
            result = this.readIntArray(is);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The first token is the count; e.g. "3,4,5,6" gives [4, 5, 6]. A '$' ends reading early and
     * leaves the remaining slots at 0.
     */
    private int[] readIntArray(InputStream is) throws IOException {
        int count = Integer.parseInt(this.readToken(is, ','));
        int[] results = new int[count];
        int idx = 0;
        int i = 0;
        while (i < count) {
            results[idx] = Integer.parseInt(this.readToken(is, ','));
            ++idx;
            if (this.stopReading) break;
            ++i;
        }
        return results;
    }

    /**
     * Trimming removes a trailing carriage return, so files with either line ending give the same
     * text.
     */
    private static String readLine(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        char c;
        while ((c = (char)is.read()) != '\n') {
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * A token ends at the delimiter, a newline or '$'; only '$' leaves stopReading set for the
     * caller.
     */
    private String readToken(InputStream is, char delimiter) throws IOException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = (char)is.read();
            if (c == '$') {
                this.stopReading = true;
                break;
            }
            if (c == delimiter || c == '\n') {
                this.stopReading = false;
                break;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * type 0 reads the "a" file, 1 the "b" file and anything else the plain file named from the
     * current sectionNumber rather than sectionId. The cells follow the '$' that ends the skip.
     */
    private void loadPuzzle(int section, int sectionId, int type) {
        System.gc();
        InputStream is;
        if (type == 0) {
            is = this.getClass().getResourceAsStream(new StringBuffer().append("/section").append(sectionId).append("aPuzzle.txt").toString());
        } else if (type == 1) {
            is = this.getClass().getResourceAsStream(new StringBuffer().append("/section").append(sectionId).append("bPuzzle.txt").toString());
        } else {
            System.out.println(new StringBuffer().append("section").append(this.sectionNumber).append("Puzzle.txt").toString());
            is = this.getClass().getResourceAsStream(new StringBuffer().append("/section").append(this.sectionNumber).append("Puzzle.txt").toString());
        }
        int cellIndex = 0;
        String word = "";
        int foundSection = 0;
        try {
            char c;
            // Skip to the requested puzzle; puzzles are separated by '$'.
            while ((c = (char)is.read()) != '$' || foundSection != section) {
                if (c != '$') continue;
                if (foundSection == section) break;
                ++foundSection;
            }
            // Newline, comma and '~' each store the pending token in the next cell, even when it
            // is empty; carriage returns are dropped; '~' ends the puzzle and closes the stream.
            // Read errors are swallowed and leave the cells read so far.
            while (true) {
                char ch = (char)is.read();
                if (ch != '\n' && ch != '~' && ch != ',') {
                    if (ch != '\r') {
                        word = new StringBuffer().append(word).append(ch).toString();
                    }
                    continue;
                }
                this.gridClues[cellIndex] = new StringBuffer().append("").append(word).toString();
                word = "";
                ++cellIndex;
                if (ch == '~') {
                    is.close();
                    return;
                }
            }
        }
        catch (Exception e) {
            return;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * On the splash, select or 5 opens the main menu, drops the splash image and starts music;
     * otherwise -6 and -7 go to their own handlers and every other key is passed on by screen
     * state.
     */
    public final void keyPressed(int keyCode) {
        if (PuzzleCanvas.screenState == 3 && (keyCode == -5 || keyCode == KEY_NUM5)) {
            this.midlet.menuScreen.resetMainMenu();
            this.loadImages(4);
            PuzzleCanvas.screenState = 4;
            this.elapsedTime = 0;
            if (this.soundEnabled) {
                this.soundManager.play((byte)0);
            }
            return;
        }
        if (keyCode == -6) {
            this.handleSelectKey();
            return;
        }
        if (keyCode == -7) {
            this.handleBackKey();
            return;
        }
        this.forwardKey(keyCode);
    }

    /**
     * On the sound prompt this accepts sound and moves to the logo; on the menu it fires the
     * current item; in the game it exits to the menu.
     */
    private void handleSelectKey() {
        switch (PuzzleCanvas.screenState) {
            case 2: {
                this.soundPrompt = true;
                this.loadImages(1);
                PuzzleCanvas.screenState = 1;
                this.soundEnabled = true;
                return;
            }
            case 4: {
                this.midlet.menuScreen.onFire();
                return;
            }
            case 5: {
                this.midlet.gameScreen.exitToMenu();
                return;
            }
        }
    }

    /**
     * On the sound prompt this declines sound before moving to the logo; menu and game screens get
     * their own back action.
     */
    private void handleBackKey() {
        switch (PuzzleCanvas.screenState) {
            case 2: {
                this.loadImages(1);
                PuzzleCanvas.screenState = 1;
                this.soundEnabled = false;
                return;
            }
            case 4: {
                this.midlet.menuScreen.onBack();
                return;
            }
            case 5: {
                this.midlet.gameScreen.onNextAction();
                return;
            }
        }
    }

    private void forwardKey(int keyCode) {
        switch (PuzzleCanvas.screenState) {
            case 4: {
                this.midlet.menuScreen.keyPressed(keyCode);
                return;
            }
            case 5: {
                this.midlet.gameScreen.handleKey(keyCode);
            }
        }
    }

    /**
     * The sound prompt draws button sprites 1 and 3 itself; menu and game screens draw their own
     * soft keys, and other states draw none.
     */
    private void drawActiveScreen(Graphics g) {
        switch (PuzzleCanvas.screenState) {
            case 3: {
                return;
            }
            case 2: {
                this.drawButtons(g, 1, 3);
                return;
            }
            case 4: {
                this.midlet.menuScreen.paintSoftKeys(g);
                return;
            }
            case 5: {
                this.midlet.gameScreen.drawSoftKeys(g);
                return;
            }
        }
    }

    /**
     * nextInt() % limit lies between -(limit - 1) and limit - 1, so the absolute value gives 0 to
     * limit - 1; e.g. limit 2 gives 0 or 1.
     */
    public final byte randomByte(int limit) {
        return (byte)Math.abs((byte)(this.random.nextInt() % limit));
    }

    /**
     * The remainder is strictly smaller than limit in magnitude, so the absolute value never
     * overflows and falls in 0 to limit - 1.
     */
    private int randomIndex(int limit) {
        return Math.abs(this.random.nextInt() % limit);
    }

    /**
     * The left button sits 5 pixels from the left edge and the right one is right-aligned by its
     * width; index 6 means no right button.
     */
    public final void drawButtons(Graphics g, int leftButton, int rightButton) {
        this.drawButton(g, 5, leftButton);
        if (rightButton != 6) {
            this.drawButton(g, canvasWidth - this.buttonWidths[rightButton], rightButton);
        }
    }

    /**
     * Example index 3: clips a 9x5 box at (x, 123) and draws the image at (x - 23, 122), so only
     * that sprite shows; the full-screen clip is restored afterwards.
     */
    private void drawButton(Graphics g, int x, int index) {
        if (index == 6) return;
        g.setClip(x, canvasHeight - this.buttonHeights[index], this.buttonWidths[index], this.buttonHeights[index]);
        g.drawImage(this.buttonImage, x - this.buttonOffsetX[index], canvasHeight - this.buttonHeights[index] - this.buttonOffsetY[index], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, canvasWidth, canvasHeight);
    }
}

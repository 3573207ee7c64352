/*
 * Saves the player's progress and the live state of the puzzle, menu and game screens into one
 * record of an MIDP record store, and restores it on startup. open builds a new manager whose
 * constructor loads record 1 at once, creating an empty record on first run; save writes the same
 * fields and overwrites that record. The record has no field tags, so the read order in load and
 * the write order in save must match exactly: adding, dropping or reordering a field in only one
 * method shifts every later value. The midlet's puzzleCanvas, menuScreen and gameScreen must exist
 * before save is called, and before open is called when a saved record exists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {

    /**
     * Replaced on every open call; the shown code never reads it back.
     */
    private static SaveManager instance;

    /**
     * The five per-slot arrays below are saved interleaved by slot index, not one array after
     * another.
     */
    public int[] solved = new int[5];
    public int[] points = new int[5];
    public int[] bestTimes = new int[5];
    public int[] totalTimes = new int[5];
    /**
     * Stays at -1 until a saved record supplies values.
     */
    public int[] markers = new int[] { -1, -1, -1, -1, -1 };

    private MainMidlet midlet;
    /**
     * Name of the record store; changing it makes the game start from an empty store.
     */
    public String storeName = "wordit";

    /**
     * Each call builds a fresh manager and reloads from storage. If load throws, the assignment is
     * skipped and the previous instance remains.
     */
    public static synchronized SaveManager open(MainMidlet midletInstance)
            throws IOException, RecordStoreException {
        instance = new SaveManager(midletInstance);
        return instance;
    }

    private SaveManager(MainMidlet midletInstance)
            throws IOException, RecordStoreException {
        this.midlet = midletInstance;
        this.load();
    }

    /**
     * Fills this object and the midlet's screens from record 1, or leaves the defaults in place
     * when there is no saved data.
     */
    private synchronized void load()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        DataInputStream input = null;

        try {
            rs = RecordStore.openRecordStore(this.storeName, true);

            // On first run an empty record is added so that record 1 exists, because save later
            // overwrites it with setRecord(1, ...). The arrays are already zero here, and markers
            // keep their -1 defaults.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);

                for (short i = 0; i < 5; i++) {
                    this.solved[i] = 0;
                    this.points[i] = 0;
                    this.bestTimes[i] = 0;
                    this.totalTimes[i] = 0;
                }
            } else {
                // An empty record returns null, so between first run and the first save nothing is
                // restored.
                byte[] data = rs.getRecord(1);

                if (data != null) {
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                    input = new DataInputStream(byteStream);

                    // The first 80 bytes are 20 ints: solved, points, bestTimes and totalTimes for
                    // slot 0, then for slot 1, and so on.
                    for (int i = 0; i < 5; i++) {
                        this.solved[i] = input.readInt();
                        this.points[i] = input.readInt();
                        this.bestTimes[i] = input.readInt();
                        this.totalTimes[i] = input.readInt();
                    }

                    // The menu score is not stored; it is rebuilt as the sum of points. For
                    // example, points {10, 0, 5, 0, 0} gives score 15.
                    this.midlet.menuScreen.score = 0;
                    for (int i = 0; i < 5; i++) {
                        this.midlet.menuScreen.score += this.points[i];
                    }

                    for (int i = 0; i < this.markers.length; i++) {
                        this.markers[i] = input.readInt();
                    }

                    this.midlet.puzzleCanvas.currentClueNumber = input.readInt();
                    this.midlet.puzzleCanvas.timeLeft = input.readInt();
                    this.midlet.puzzleCanvas.selectStartRow = input.readInt();
                    this.midlet.puzzleCanvas.selectEndRow = input.readInt();
                    this.midlet.puzzleCanvas.selectStartCol = input.readInt();
                    this.midlet.puzzleCanvas.selectEndCol = input.readInt();
                    this.midlet.puzzleCanvas.selecting = input.readBoolean();
                    this.midlet.puzzleCanvas.selectStartedNow = input.readBoolean();
                    this.midlet.menuScreen.fullGame = input.readBoolean();
                    this.midlet.puzzleCanvas.cursorStartX = input.readInt();
                    this.midlet.puzzleCanvas.cursorStartY = input.readInt();
                    this.midlet.puzzleCanvas.initialSelectRow = input.readInt();
                    this.midlet.puzzleCanvas.initialSelectCol = input.readInt();
                    this.midlet.puzzleCanvas.cursorX = input.readInt();
                    this.midlet.puzzleCanvas.cursorY = input.readInt();
                    this.midlet.puzzleCanvas.matchedPairs = input.readInt();
                    this.midlet.puzzleCanvas.clueCount = input.readInt();

                    // The grid is a fixed 10 by 10 block of 100 bytes, so lockedCells must have at
                    // least that size.
                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 10; j++) {
                            this.midlet.puzzleCanvas.lockedCells[i][j] = input.readByte();
                        }
                    }

                    // The loop length comes from the array already in memory, so it must match the
                    // length in use when the record was saved.
                    for (int i = 0; i < this.midlet.menuScreen.scrollingMenuValue.length; i++) {
                        this.midlet.menuScreen.scrollingMenuValue[i] = input.readInt();
                    }

                    // clueSolved is reallocated to the clueCount read earlier, so it always has as
                    // many entries as there are booleans stored for it.
                    this.midlet.puzzleCanvas.clueSolved = new boolean[this.midlet.puzzleCanvas.clueCount];
                    for (int i = 0; i < this.midlet.puzzleCanvas.clueCount; i++) {
                        this.midlet.puzzleCanvas.clueSolved[i] = input.readBoolean();
                    }

                    this.midlet.gameScreen.bonusRound = input.readBoolean();
                    // state is a static field, so restoring it affects every GameScreen.
                    GameScreen.state = input.readInt();

                    for (int i = 0; i < this.midlet.gameScreen.bonusPlayed.length; i++) {
                        this.midlet.gameScreen.bonusPlayed[i] = input.readBoolean();
                    }

                    this.midlet.puzzleCanvas.totalScore = input.readInt();
                    this.midlet.puzzleCanvas.roundScore = input.readInt();
                    this.midlet.puzzleCanvas.timeTaken = input.readInt();
                    this.midlet.puzzleCanvas.sectionNumber = input.readInt();
                    this.midlet.puzzleCanvas.carryOverTime = input.readInt();

                    for (int i = 0; i < this.midlet.menuScreen.puzzleUnlocked.length; i++) {
                        this.midlet.menuScreen.puzzleUnlocked[i] = input.readBoolean();
                    }

                    // Each goodie takes one byte, so values outside the byte range would not
                    // survive a round trip.
                    for (int i = 0; i < this.midlet.menuScreen.goodiesFound.length; i++) {
                        this.midlet.menuScreen.goodiesFound[i] = input.readByte();
                    }

                    this.midlet.menuScreen.selectedPuzzle = input.readInt();
                    this.midlet.gameScreen.overlayShown = input.readBoolean();
                    this.midlet.puzzleCanvas.cluePopupShown = input.readBoolean();
                    this.midlet.puzzleCanvas.maxScore = input.readInt();
                    this.midlet.puzzleCanvas.replayMode = input.readBoolean();
                    this.midlet.gameScreen.paused = input.readBoolean();
                }
            }
        } finally {
            // Failures while closing are swallowed so that an exception from the read itself is
            // the one that propagates.
            try {
                if (input != null)
                    input.close();
            } catch (Exception ignored) {
            }
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Serializes the same fields in the same order as load and replaces record 1 with the result.
     */
    public synchronized final void save()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteStream);

        try {
            // Opening with create set to true makes sure the store exists before anything is
            // written.
            rs = RecordStore.openRecordStore(this.storeName, true);

            for (int i = 0; i < 5; i++) {
                output.writeInt(this.solved[i]);
                output.writeInt(this.points[i]);
                output.writeInt(this.bestTimes[i]);
                output.writeInt(this.totalTimes[i]);
            }

            for (int i = 0; i < this.markers.length; i++) {
                output.writeInt(this.markers[i]);
            }

            // Everything from here down to paused is screen state, read back in this exact
            // sequence by load.
            output.writeInt(this.midlet.puzzleCanvas.currentClueNumber);
            output.writeInt(this.midlet.puzzleCanvas.timeLeft);
            output.writeInt(this.midlet.puzzleCanvas.selectStartRow);
            output.writeInt(this.midlet.puzzleCanvas.selectEndRow);
            output.writeInt(this.midlet.puzzleCanvas.selectStartCol);
            output.writeInt(this.midlet.puzzleCanvas.selectEndCol);
            output.writeBoolean(this.midlet.puzzleCanvas.selecting);
            output.writeBoolean(this.midlet.puzzleCanvas.selectStartedNow);
            output.writeBoolean(this.midlet.menuScreen.fullGame);
            output.writeInt(this.midlet.puzzleCanvas.cursorStartX);
            output.writeInt(this.midlet.puzzleCanvas.cursorStartY);
            output.writeInt(this.midlet.puzzleCanvas.initialSelectRow);
            output.writeInt(this.midlet.puzzleCanvas.initialSelectCol);
            output.writeInt(this.midlet.puzzleCanvas.cursorX);
            output.writeInt(this.midlet.puzzleCanvas.cursorY);
            output.writeInt(this.midlet.puzzleCanvas.matchedPairs);

            // clueCount is recomputed from clueSolved so the count written matches the number of
            // booleans that follow. A null array gives 0 and no clue booleans. The canvas field
            // itself is also updated.
            if (this.midlet.puzzleCanvas.clueSolved == null) {
                this.midlet.puzzleCanvas.clueCount = 0;
            } else {
                this.midlet.puzzleCanvas.clueCount = this.midlet.puzzleCanvas.clueSolved.length;
            }

            output.writeInt(this.midlet.puzzleCanvas.clueCount);

            // The grid is written as exactly 100 bytes, matching the fixed loop in load.
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    output.writeByte(this.midlet.puzzleCanvas.lockedCells[i][j]);
                }
            }

            for (int i = 0; i < this.midlet.menuScreen.scrollingMenuValue.length; i++) {
                output.writeInt(this.midlet.menuScreen.scrollingMenuValue[i]);
            }

            // The count is written before the grid, but these booleans come after the menu values,
            // which is the order load expects.
            for (int i = 0; i < this.midlet.puzzleCanvas.clueCount; i++) {
                output.writeBoolean(this.midlet.puzzleCanvas.clueSolved[i]);
            }

            output.writeBoolean(this.midlet.gameScreen.bonusRound);
            output.writeInt(GameScreen.state);

            for (int i = 0; i < this.midlet.gameScreen.bonusPlayed.length; i++) {
                output.writeBoolean(this.midlet.gameScreen.bonusPlayed[i]);
            }

            output.writeInt(this.midlet.puzzleCanvas.totalScore);
            output.writeInt(this.midlet.puzzleCanvas.roundScore);
            output.writeInt(this.midlet.puzzleCanvas.timeTaken);
            output.writeInt(this.midlet.puzzleCanvas.sectionNumber);
            output.writeInt(this.midlet.puzzleCanvas.carryOverTime);

            for (int i = 0; i < this.midlet.menuScreen.puzzleUnlocked.length; i++) {
                output.writeBoolean(this.midlet.menuScreen.puzzleUnlocked[i]);
            }

            for (int i = 0; i < this.midlet.menuScreen.goodiesFound.length; i++) {
                output.writeByte(this.midlet.menuScreen.goodiesFound[i]);
            }

            output.writeInt(this.midlet.menuScreen.selectedPuzzle);
            output.writeBoolean(this.midlet.gameScreen.overlayShown);
            output.writeBoolean(this.midlet.puzzleCanvas.cluePopupShown);
            output.writeInt(this.midlet.puzzleCanvas.maxScore);
            output.writeBoolean(this.midlet.puzzleCanvas.replayMode);
            output.writeBoolean(this.midlet.gameScreen.paused);

            // The whole record is built in memory first, so the store is only touched by a single
            // setRecord call. That call needs record 1 to exist, which load creates on first run.
            byte[] data = byteStream.toByteArray();
            rs.closeRecordStore();
            rs = RecordStore.openRecordStore(this.storeName, false);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            try {
                // The byte-array streams hold no system resources, so an ignored close failure
                // loses nothing already copied into data.
                output.close();
            } catch (Exception ignored) {
            }
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }
}

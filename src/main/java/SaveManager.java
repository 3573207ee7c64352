import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {

    private static SaveManager instance;

    public int[] scores = new int[5];
    public int[] levels = new int[5];
    public int[] hits = new int[5];
    public int[] times = new int[5];
    public int[] markers = new int[] { -1, -1, -1, -1, -1 };

    private MainMidlet midlet;
    public String storeName = "wordit";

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

    private synchronized void load()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        DataInputStream input = null;

        try {
            rs = RecordStore.openRecordStore(this.storeName, true);

            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);

                for (short i = 0; i < 5; i++) {
                    this.scores[i] = 0;
                    this.levels[i] = 0;
                    this.hits[i] = 0;
                    this.times[i] = 0;
                }
            } else {
                byte[] data = rs.getRecord(1);

                if (data != null) {
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                    input = new DataInputStream(byteStream);

                    for (int i = 0; i < 5; i++) {
                        this.scores[i] = input.readInt();
                        this.levels[i] = input.readInt();
                        this.hits[i] = input.readInt();
                        this.times[i] = input.readInt();
                    }

                    this.midlet.progress.scoreSum = 0;
                    for (int i = 0; i < 5; i++) {
                        this.midlet.progress.scoreSum += this.levels[i];
                    }

                    for (int i = 0; i < this.markers.length; i++) {
                        this.markers[i] = input.readInt();
                    }

                    this.midlet.puzzle.currentClueNumber = input.readInt();
                    this.midlet.puzzle.movesLeft = input.readInt();
                    this.midlet.puzzle.selectStartRow = input.readInt();
                    this.midlet.puzzle.selectEndRow = input.readInt();
                    this.midlet.puzzle.selectStartCol = input.readInt();
                    this.midlet.puzzle.selectEndCol = input.readInt();
                    this.midlet.puzzle.selecting = input.readBoolean();
                    this.midlet.puzzle.selectStartedNow = input.readBoolean();
                    this.midlet.progress.hasSave = input.readBoolean();
                    this.midlet.puzzle.cursorStartX = input.readInt();
                    this.midlet.puzzle.cursorStartY = input.readInt();
                    this.midlet.puzzle.initialSelectRow = input.readInt();
                    this.midlet.puzzle.initialSelectCol = input.readInt();
                    this.midlet.puzzle.cursorX = input.readInt();
                    this.midlet.puzzle.cursorY = input.readInt();
                    this.midlet.puzzle.matchedPairs = input.readInt();
                    this.midlet.puzzle.clueCount = input.readInt();

                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 10; j++) {
                            this.midlet.puzzle.lockedCells[i][j] = input.readByte();
                        }
                    }

                    for (int i = 0; i < this.midlet.progress.lastTimes.length; i++) {
                        this.midlet.progress.lastTimes[i] = input.readInt();
                    }

                    this.midlet.puzzle.clueSolved = new boolean[this.midlet.puzzle.clueCount];
                    for (int i = 0; i < this.midlet.puzzle.clueCount; i++) {
                        this.midlet.puzzle.clueSolved[i] = input.readBoolean();
                    }

                    this.midlet.gameScreen.matchFound = input.readBoolean();
                    GameScreen.state = input.readInt();

                    for (int i = 0; i < this.midlet.gameScreen.flags.length; i++) {
                        this.midlet.gameScreen.flags[i] = input.readBoolean();
                    }

                    this.midlet.puzzle.totalScore = input.readInt();
                    this.midlet.puzzle.roundScore = input.readInt();
                    this.midlet.puzzle.moveCount = input.readInt();
                    this.midlet.puzzle.sectionNumber = input.readInt();
                    this.midlet.puzzle.carryOverTime = input.readInt();

                    for (int i = 0; i < this.midlet.progress.unlocked.length; i++) {
                        this.midlet.progress.unlocked[i] = input.readBoolean();
                    }

                    for (int i = 0; i < this.midlet.progress.ranks.length; i++) {
                        this.midlet.progress.ranks[i] = input.readByte();
                    }

                    this.midlet.progress.selectedLevel = input.readInt();
                    this.midlet.puzzle.overlayShown = input.readBoolean();
                    this.midlet.puzzle.cluePopupShown = input.readBoolean();
                    this.midlet.puzzle.maxScore = input.readInt();
                    this.midlet.puzzle.replayMode = input.readBoolean();
                    this.midlet.gameScreen.paused = input.readBoolean();
                }
            }
        } finally {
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

    public synchronized final void save()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteStream);

        try {
            rs = RecordStore.openRecordStore(this.storeName, true);

            for (int i = 0; i < 5; i++) {
                output.writeInt(this.scores[i]);
                output.writeInt(this.levels[i]);
                output.writeInt(this.hits[i]);
                output.writeInt(this.times[i]);
            }

            for (int i = 0; i < this.markers.length; i++) {
                output.writeInt(this.markers[i]);
            }

            output.writeInt(this.midlet.puzzle.currentClueNumber);
            output.writeInt(this.midlet.puzzle.movesLeft);
            output.writeInt(this.midlet.puzzle.selectStartRow);
            output.writeInt(this.midlet.puzzle.selectEndRow);
            output.writeInt(this.midlet.puzzle.selectStartCol);
            output.writeInt(this.midlet.puzzle.selectEndCol);
            output.writeBoolean(this.midlet.puzzle.selecting);
            output.writeBoolean(this.midlet.puzzle.selectStartedNow);
            output.writeBoolean(this.midlet.progress.hasSave);
            output.writeInt(this.midlet.puzzle.cursorStartX);
            output.writeInt(this.midlet.puzzle.cursorStartY);
            output.writeInt(this.midlet.puzzle.initialSelectRow);
            output.writeInt(this.midlet.puzzle.initialSelectCol);
            output.writeInt(this.midlet.puzzle.cursorX);
            output.writeInt(this.midlet.puzzle.cursorY);
            output.writeInt(this.midlet.puzzle.matchedPairs);

            if (this.midlet.puzzle.clueSolved == null) {
                this.midlet.puzzle.clueCount = 0;
            } else {
                this.midlet.puzzle.clueCount = this.midlet.puzzle.clueSolved.length;
            }

            output.writeInt(this.midlet.puzzle.clueCount);

            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    output.writeByte(this.midlet.puzzle.lockedCells[i][j]);
                }
            }

            for (int i = 0; i < this.midlet.progress.lastTimes.length; i++) {
                output.writeInt(this.midlet.progress.lastTimes[i]);
            }

            for (int i = 0; i < this.midlet.puzzle.clueCount; i++) {
                output.writeBoolean(this.midlet.puzzle.clueSolved[i]);
            }

            output.writeBoolean(this.midlet.gameScreen.matchFound);
            output.writeInt(GameScreen.state);

            for (int i = 0; i < this.midlet.gameScreen.flags.length; i++) {
                output.writeBoolean(this.midlet.gameScreen.flags[i]);
            }

            output.writeInt(this.midlet.puzzle.totalScore);
            output.writeInt(this.midlet.puzzle.roundScore);
            output.writeInt(this.midlet.puzzle.moveCount);
            output.writeInt(this.midlet.puzzle.sectionNumber);
            output.writeInt(this.midlet.puzzle.carryOverTime);

            for (int i = 0; i < this.midlet.progress.unlocked.length; i++) {
                output.writeBoolean(this.midlet.progress.unlocked[i]);
            }

            for (int i = 0; i < this.midlet.progress.ranks.length; i++) {
                output.writeByte(this.midlet.progress.ranks[i]);
            }

            output.writeInt(this.midlet.progress.selectedLevel);
            output.writeBoolean(this.midlet.puzzle.overlayShown);
            output.writeBoolean(this.midlet.puzzle.cluePopupShown);
            output.writeInt(this.midlet.puzzle.maxScore);
            output.writeBoolean(this.midlet.puzzle.replayMode);
            output.writeBoolean(this.midlet.gameScreen.paused);

            byte[] data = byteStream.toByteArray();
            rs = RecordStore.openRecordStore(this.storeName, false);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            try {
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

/*
 * Drives one running MainMidlet through its main menu pages by pressing keys as the phone does,
 * checking menu, text panel and save fields after each press. The game boots once in boot, so
 * every test shares its state and begins by reaching the main menu with toMain or open, which
 * press keys back from wherever the previous test stopped. Shown text is checked through the text
 * panel's fields or through drawn, which paints the menu into a recording Graphics and keeps each
 * string. Music checks look at the player only when a MIDI player could be created at boot.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 5: the menus and their pages, through one running MainMidlet driven with the phone's keys
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // h ends the MIDlet: last
public class MenuPagesTest {
    /**
     * Soft key codes come from Phone; the digit keys used below are their character codes, 53 for
     * 5, 56 for 8, 50 for 2, 52 for 4 and 54 for 6.
     */
    static final int L = Phone.LEFT_SOFT, R = Phone.RIGHT_SOFT;
    static MenuScreen ms;
    static ArrowIcon tp;
    static boolean audio = true;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.toMainMenu(false);
        ms = Phone.midlet.menuScreen;
        tp = Phone.canvas.textPanel;
        try {
            // Probes for MIDI playback; without it audio stays false and assertMusic checks only
            // the soundEnabled flag.
            Manager.createPlayer(MenuPagesTest.class.getResourceAsStream("/music.mid"), "audio/midi").close();
        } catch (Exception noAudio) {
            audio = false;
        }
    }

    static boolean atMain() {
        // The main menu list with nothing on top: canvas in its menu state 4, menu 0 showing its
        // list, no exit question and no message.
        return PuzzleCanvas.screenState == 4 && ms.currentMenu == 0 && ms.screenState == 0 && !ms.exitConfirm && !ms.showMessage;
    }

    // back to the main menu list with the keys, from wherever the last test left the game
    static void toMain() throws Exception {
        // At most 20 presses, then the assertion fails. In the game (state 5), 5 leaves the intro
        // page, the right soft key leaves the clue list (state 6) and the left soft key otherwise
        // opens the in-game menu; there EXIT is picked and the second 5 answers its quit question;
        // on any other page the right soft key goes back.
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

    // moves the highlight down (the lists wrap) to item i of the current list
    static void pick(int i) throws Exception {
        // Presses 8 up to 10 times; the lists wrap, so any item is reached by moving down.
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

    static void assertInGameMenu(int selected) {
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(4, ms.currentMenu);
        assertEquals(0, ms.screenState);
        assertFalse(ms.subMenuOpen);
        assertEquals(selected, ms.selectedIndex[4]);
    }

    static void assertMusic(boolean on) {
        assertEquals(on, Phone.canvas.soundEnabled);
        if (audio) {
            assertEquals("music playing", on, Phone.canvas.soundManager.player != null);
        }
    }

    static String resource(String name) throws Exception {
        InputStream in = MenuPagesTest.class.getResourceAsStream("/" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;) {
            out.write(c);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    // the strings the menu screen draws now
    static List<String> drawn() {
        final List<String> texts = new ArrayList<String>();
        // The 128 by 128 image only supplies a real Graphics to hold the colour; other drawing is
        // dropped, fonts are ignored and strings are trimmed so they compare with exact labels.
        final Graphics real = Image.createImage(128, 128).getGraphics();
        ms.paint(new Graphics() {
            public void drawString(String s, int x, int y, int a) { texts.add(s.trim()); }
            public void setColor(int c) { real.setColor(c); }
            public void setColor(int r, int g, int b) { real.setColor(r, g, b); }
            public int getColor() { return real.getColor(); }
            public void setFont(Font f) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void fillArc(int x, int y, int w, int h, int s, int e) { }
            public void drawImage(Image i, int x, int y, int a) { }
            public void setClip(int x, int y, int w, int h) { }
        });
        return texts;
    }

    // the page turn is applied when the game thread paints the page
    static void turn(int key, int page) throws Exception {
        Phone.key(key);
        // Waits up to 2 s for the game thread's paint to clear both pending flags before
        // goodiePage is read.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !ms.scrollUpPending && !ms.scrollDownPending;
            }
        }, 2000);
        assertEquals(page, ms.goodiePage);
    }

    static void assertFact(final String fact) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // trim drops a '\r' left when the facts file is split on '\n'.
                return fact.trim().equals(tp.currentText);
            }
        }, 2000);
    }

    // the text panel's page starts at the top, 8 scrolls it a line down, 2 back up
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
        // Main menu item 2 opens the help menu (menu 1): its item 0 is the controls page
        // (screenState 7) from control.txt, its item 1 the how-to-play page (screenState 2) from
        // help.txt, and the right soft key returns to the help list and then the main menu.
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
    public void b_goodiesShowCollectedFactsAndLockedRooms() throws Exception {
        String[] facts = resource("facts.txt").split("\n");
        for (int i = 0; i < 15; i++) {
            // Only puzzles 0 and 13 of 15 are unlocked, so their goodie pages show facts and the
            // others show LOCKED with their room name.
            ms.puzzleUnlocked[i] = i == 0 || i == 13;
        }
        open(3);
        assertEquals(6, ms.screenState);
        assertEquals(1, ms.goodiePage);
        assertFact(facts[0]);
        // 4 from page 1 wraps to page 15, which is locked; page 14 shows the fourteenth fact, and
        // 6 from page 15 wraps back to 1 and on to page 2, locked again.
        turn(52, 15);
        List<String> page = drawn();
        assertTrue(page.toString(), page.contains("LOCKED") && page.contains("PITCH"));
        turn(52, 14);
        assertFact(facts[13]);
        turn(54, 15);
        turn(54, 1);
        turn(54, 2);
        page = drawn();
        assertTrue(page.toString(), page.contains("LOCKED") && page.contains("TRAINING GROUND"));
        Phone.key(R);
        assertTrue(atMain());
    }

    @Test
    public void c_statsShowEachRoom() throws Exception {
        SaveManager save = Phone.midlet.saveManager;
        // Room 0 solved twice for 3000 points, so the average shown is 3000 / 2 = 1500.
        save.solved[0] = 2;
        save.points[0] = 3000;
        save.bestTimes[0] = 95;
        save.totalTimes[0] = 250;
        ms.score = 3000;
        open(5);
        assertEquals(3, ms.screenState);
        assertEquals(0, ms.statIndex);
        assertEquals(1500, ms.averageScore[0]);
        List<String> page = drawn();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("TRAINING GROUND", ": 2", ": 95", ": 250", ": 1500", ": 3000")));
        // Five rooms: 4 from room 0 wraps to room 4, whose empty stats show 0 solved and a dash
        // for its time, and 6 from room 4 wraps back to room 0.
        Phone.key(52);
        assertEquals(4, ms.statIndex);
        page = drawn();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("PITCH", ": 0", ":  -", ": 3000")));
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
        // Lines the about page must contain, each checked by substring.
        String[] lines = {"Wordit", "Version 1.0.0", "Developed by:", "Published by:", "Northbay Studio", "help@studio.example",
                "Web: www.redvalerovers.example", "Mobile: wap.redvalerovers.example"};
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
        // 5, 6 and 4 each flip the sound item; after four flips the setting is back where it
        // began, each step checked on the player and on the ON or OFF label.
        int[] keys = {53, 54, 52, 53};
        for (int i = 0; i < keys.length; i++) {
            Phone.key(keys[i]);
            on = !on;
            assertMusic(on);
            assertTrue(drawn().contains(on ? "ON" : "OFF"));
        }
    }

    @Test
    public void f_inGameMenu() throws Exception {
        toMain();
        pick(1);
        // PUZZLES, the first room and its intro page, then 5 starts the grid (state 1); one word
        // is found and 6 moves the cursor, whose position must survive the in-game menu.
        Phone.playRoom();
        Phone.key(53);
        assertEquals(1, GameScreen.state);
        Phone.find(0);
        Phone.key(54);
        int row = Phone.canvas.initialSelectRow;
        Phone.key(L);
        assertInGameMenu(0);
        pick(1);
        boolean on = Phone.canvas.soundEnabled;
        // In the in-game menu 5 and 6 each flip sound, and a further 4 when music was on leaves it
        // off for the rest of the run.
        Phone.key(53);
        assertMusic(!on);
        Phone.key(54);
        assertMusic(on);
        if (on) {
            Phone.key(52);
        }
        assertMusic(false);
        pick(2);
        // HELP opens the help menu and its controls page; two right soft presses come back to the
        // in-game menu with HELP still highlighted.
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
        assertEquals(1, ms.goodiePage);
        Phone.key(R);
        assertInGameMenu(3);
        pick(0);
        // RESUME returns to the grid with the found word and the cursor position kept.
        Phone.key(53);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(1, GameScreen.state);
        assertTrue(Phone.canvas.clueSolved[0]);
        assertEquals(row, Phone.canvas.initialSelectRow);
        Phone.key(L);
        assertInGameMenu(0);
        assertMusic(false);
        // 5 on RESUME goes back to the grid; hiding and showing the canvas then brings the in-game
        // menu back up, with music still off.
        Phone.key(53);
        Phone.canvas.hideNotify();
        Phone.canvas.showNotify();
        assertInGameMenu(0);
        assertMusic(false);
        pick(4);
        // EXIT asks QUIT PUZZLE?; the right soft key declines, then 5 and the left soft key
        // accept, leaving a full game to CONTINUE from the main menu.
        Phone.key(53);
        assertTrue(ms.subMenuOpen);
        assertTrue(drawn().contains("QUIT PUZZLE?"));
        Phone.key(R);
        assertInGameMenu(4);
        Phone.key(53);
        Phone.key(L);
        assertTrue(atMain());
        assertTrue(ms.fullGame);
        assertEquals(0, ms.selectedIndex[0]);
        assertTrue(drawn().contains("CONTINUE"));
    }

    @Test
    public void g_puzzleInProgressShowsTheRestartNotice() throws Exception {
        toMain();
        pick(1);
        Phone.playRoom();
        // toMain leaves the running puzzle through the in-game menu's EXIT.
        toMain(); // past the intro page, the in-game menu, EXIT, yes
        assertTrue(ms.fullGame);
        pick(1);
        Phone.key(53);
        assertEquals(2, ms.currentMenu);
        // With a game in progress, picking a room first shows the restart notice over the menu;
        // the right soft key dismisses it, and 5 on the room then 5 on the notice starts the room
        // at its intro page.
        Phone.key(53);
        assertTrue(ms.showMessage);
        assertTrue(drawn().contains("THIS RESTARTS"));
        assertEquals(4, PuzzleCanvas.screenState);
        Phone.key(R);
        assertFalse(ms.showMessage);
        assertEquals(2, ms.currentMenu);
        Phone.key(53);
        Phone.key(53);
        assertFalse(ms.showMessage);
        assertEquals(5, PuzzleCanvas.screenState);
        assertEquals(0, GameScreen.state);
    }

    @Test
    public void h_exitAsksThenSavesAndEnds() throws Exception {
        open(7);
        assertTrue(ms.exitConfirm);
        assertTrue(drawn().contains("EXIT GAME?"));
        Phone.key(R);
        assertTrue(atMain());
        pick(7);
        Phone.key(53);
        assertTrue(ms.exitConfirm);
        Phone.midlet.saveManager.totalTimes[4] = 77;
        // Accepting exit saves and ends the MIDlet. Record 1 of the "wordit" store is then read,
        // skipping 4 * 4 * 4 + 12 = 76 bytes to the int expected to hold totalTimes[4].
        Phone.key(L);
        assertNotSame(Phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        RecordStore rs = RecordStore.openRecordStore("wordit", false);
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        in.skipBytes(4 * 4 * 4 + 12);
        assertEquals(77, in.readInt());
    }
}

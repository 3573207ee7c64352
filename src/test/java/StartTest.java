/*
 * Checks that startup reaches the main menu with PUZZLES selected and sound on. Key 56 steps
 * through seven items and wraps back to PUZZLES, and key 50 steps back to EXIT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /**
     * Returns the item at the selection index of whichever menu is current.
     */
    private static String selected() {
        MenuScreen menu = Phone.midlet.menuScreen;
        return menu.currentItems[menu.selectedIndex[menu.currentMenu]];
    }

    @Test
    public void startsThroughTheIntroToTheMainMenu() throws Exception {
        Phone.toMainMenu(true);
        MenuScreen menu = Phone.midlet.menuScreen;
        assertEquals(4, PuzzleCanvas.screenState);
        assertEquals(0, menu.currentMenu);
        assertEquals("PUZZLES", selected());
        assertEquals(1, menu.scrollOffset[0]);
        assertTrue(Phone.canvas.soundEnabled);

        // The last entry shows the selection wrapping from EXIT to the first item.
        String[] order = {"HELP", "GOODIES", "SOUND", "STATS", "ABOUT", "EXIT", "PUZZLES"};
        for (int i = 0; i < order.length; i++) {
            Phone.key(56);
            assertEquals(order[i], selected());
        }
        // Key 50 from PUZZLES wraps upward to the last item.
        Phone.key(50);
        assertEquals("EXIT", selected());
    }
}

/*
 * Walks the main menu by keys on an install with no save. Continue opens and closes the no-save
 * dialog, and help pages forward and back with wrap. The quit prompt is answered no, then yes.
 * After a restart, fire on the preselected new game opens the opening. Each step depends on where
 * the last one left selectedIndex.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 2: the main menu's continue with no save, help pages, quit prompt, and new game. */
public class MainMenuTest extends GameHarness {
    @Test
    public void menuItems() throws Exception {
        toMenu();
        GameMenu m = game.gameMenu;
        assertEquals("new game preselected with no save", 0, m.selectedIndex);
        key(-4);
        key(-5);
        expect("no-save dialog", 11, () -> m.currentState);
        key(-5);
        expect("dialog closed", 0, () -> m.currentState);
        assertEquals(1, m.selectedIndex);

        key(-4);
        key(-5);
        expect("help", 3, () -> m.currentState);
        assertEquals("first page", 0, m.selectedIndex);
        key(-4);
        expect("next page", 1, () -> m.selectedIndex);
        key(-5);
        expect("fire turns the page", 2, () -> m.selectedIndex);
        // Three presses back from page 2 pass page 0 and wrap to page 9, the last help page.
        keys(-3, 3);
        expect("back over page 0 to the last", 9, () -> m.selectedIndex);
        key(-7);
        expect("help left", 0, () -> m.currentState);
        assertEquals(2, m.selectedIndex);

        keys(-4, 3);
        key(-5);
        expect("quit prompt", 6, () -> m.currentState);
        assertEquals("no preselected", 1, m.selectedIndex);
        key(-5);
        expect("no keeps the game", 0, () -> m.currentState);
        assertEquals(5, m.selectedIndex);
        assertSame(game, current());
        // Reopens the quit prompt, moves off the preselected no, and confirms yes.
        key(-5);
        key(-3);
        key(-5);
        assertTrue("yes ends the MIDlet", waitFor(() -> current() != game, 2000));

        restart();
        toMenu();
        key(-5);
        assertTrue("new game opens the opening", waitScreen(3, 2000));
        assertEquals(0, game.storyScene2.state);
    }
}

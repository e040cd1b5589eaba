/*
 * Hides the canvas by showing another form, then shows it again, and checks the game stays paused
 * until fire. While paused, -4, -2 and '#' change neither the menu selection nor the screen. The
 * resuming fire itself opens nothing, so only the next key moves the menu again.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.Test;

/** Job 18: the canvas hidden and shown again waits on the continue prompt; only fire resumes. */
public class HideShowTest extends GameHarness {
    @Test
    public void hiddenThenFireResumes() throws Exception {
        toMenu();
        GameMenu m = game.gameMenu;
        Display d = Display.getDisplay(game.server);
        d.setCurrent(new Form("another"));
        assertTrue("hidden: paused", waitFor(() -> !game.active, 2000));
        d.setCurrent(game);
        assertTrue(waitFor(() -> current() == game, 2000));
        assertFalse("shown again: still paused", game.active);
        key(-4);
        key(-2);
        key(35);
        assertFalse("other keys ignored", game.active);
        assertEquals("menu item unchanged", 0, m.selectedIndex);
        assertEquals(2, game.screen);
        key(-5);
        assertTrue("fire resumes", game.active);
        assertEquals("the resuming fire opens nothing", 0, m.currentState);
        assertEquals(2, game.screen);
        key(-4);
        expect("keys work again", 1, () -> m.selectedIndex);
    }
}

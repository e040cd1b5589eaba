/*
 * Drives stage 24 to a game over by putting the hero on its dying path, then tests both choices on
 * screen 13 through one loading-screen object. The first fall picks retry, which replays the
 * stage's card, story and deployment from scratch. The second fall picks the main menu. Both waits
 * read step 14 on the same object.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 15: game over (screen 13) when the hero falls, then its two choices: retry the stage, or the main menu. */
public class GameOverTest extends GameHarness {
    @Test
    public void gameOverRetryAndMenu() throws Exception {
        toPlayerTurn();
        // Taken before the first fall so both game-over waits can watch its step reach 14 once the
        // game switches to screen 13.
        LoadingScreen over = game.loadingScreen;
        heroFalls();
        assertTrue("game over", waitFor(() -> game.screen == 13 && over.step == 14, 5000));
        assertNotNull("its images", over.endingImages[0]);
        assertFalse("retry preselected", over.choiceFlag);
        // Each -4 flips choiceFlag, as the two asserts around it show; -5 then confirms whatever
        // is selected.
        key(-4);
        assertTrue("the choice toggles", over.choiceFlag);
        key(-4);
        assertFalse(over.choiceFlag);
        key(-5);
        assertTrue("retry: the stage's card again", waitScreen(3, 3000));
        assertEquals(1, game.storyScene2.state);
        assertEquals(24, game.mapScreen.getStage());
        StoryScene2 s = game.storyScene2;
        assertTrue("story text", waitFor(() -> { fire(); return s.state == 2; }, 3000));
        assertTrue(waitFor(() -> s.frame == s.fadeSteps, 2000));
        key(35);
        assertTrue("deployment", waitScreen(4, 3000));
        assertEquals("the stage starts over: no unit placed", 0, game.unitManager.pieceCount);
        deployToPlayerTurn();
        assertTrue("the hero is back on his feet", game.unitManager.pieces[0].stats[0] > 0);
        heroFalls();
        assertTrue("game over again", waitFor(() -> game.screen == 13 && over.step == 14, 5000));
        // On the second game over, -3 also sets the flag, choosing the menu instead of retry.
        key(-3);
        assertTrue(over.choiceFlag);
        key(-5);
        assertTrue("main menu", waitScreen(2, 3000));
        assertEquals(0, game.gameMenu.currentState);
    }

    /** The hero (piece 0) loses its last point and starts dying, as a kill on the map does. */
    static void heroFalls() {
        PlayerState hero = game.unitManager.pieces[0];
        // The type is checked first so that the hero's fall, not another piece's, is what ends the
        // stage.
        assertEquals("the hero", 3, hero.type);
        hero.stats[0] = 0;
        hero.animTick = 0;
        hero.state = 4;
    }
}

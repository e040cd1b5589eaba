/*
 * Clears stage 24 and steps through the clear talk, banner and the world map's first talk with
 * '#'. It checks that the map points at node 24 while the stage number stays 24 until a node is
 * entered. Entering asks a question that the right soft key cancels and fire confirms. Confirming
 * sets stage 25, shows its card and the story loaded from "story24", and reaches deployment with
 * 35 enemies.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 12: stage clear to the world map (screen 12), then entering the next stage from its node. */
public class WorldMapTest extends GameHarness {
    @Test
    public void stageClearOpensTheMapAndANodeTheNextStage() throws Exception {
        toPlayerTurn();
        MapScreen2 map = game.mapScreen2;
        killEnemies();
        assertTrue("the clear talk", waitFor(() -> game.screen == 5 && game.unitController.liveCount == 0, 5000));
        key(35);
        expect("the clear banner", 9, () -> game.battleScreen.state);
        assertTrue("the map's first talk", waitFor(() -> game.screen == 5 && game.previousScreen == 12, 4000));
        key(35);
        assertTrue("world map", waitScreen(12, 3000));
        // currentNode is the stage to enter next and focusNode the stage just played; both move up
        // by one on entering.
        assertEquals("the next stage's node", 24, map.currentNode);
        assertEquals("the stage played", 23, map.focusNode);
        assertEquals("the stage changes only on entering", 24, game.mapScreen.getStage());
        assertTrue("the talks seen", map.nodeFlags[0] && map.nodeFlags[1]);

        key(42);
        expect("'*' centres the current node", 24, () -> map.hoverIndex);
        key(-5);
        expect("enter the stage?", 19, () -> game.battleScreen.state);
        key(-7);
        assertTrue("the right soft key cancels", waitScreen(12, 2000));
        assertEquals(24, game.mapScreen.getStage());
        key(-5);
        expect("asked again", 19, () -> game.battleScreen.state);
        key(-5);
        assertTrue("chapter card", waitScreen(3, 2000));
        assertEquals("next stage", 25, game.mapScreen.getStage());
        assertEquals("the stage left", 24, map.focusNode);
        assertEquals(1, game.storyScene2.state);
        StoryScene2 s = game.storyScene2;
        // Fire is pressed on each poll until the chapter card gives way to the story text.
        assertTrue("story text", waitFor(() -> { fire(); return s.state == 2; }, 3000));
        assertEquals("stage 25's story", game.textRenderer.loadText("story24"), game.message);
        assertTrue(waitFor(() -> s.frame == s.fadeSteps, 2000));
        key(35);
        assertTrue("deployment", waitScreen(4, 3000));
        assertEquals("enemies arrive", 0, game.deployScreen.state);
        assertEquals("stage 25's enemies", 35, game.unitController.unitCount);
    }
}

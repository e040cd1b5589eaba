/*
 * Clears stage 53 by marking every enemy as dying, sets the gold that the ending uses as its
 * score, and checks which ending text is shown. It then re-enters the ending directly to test each
 * band edge before a new game collects the one-time bonus.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 16: clearing the last stage shows the ending (screen 14) chosen by score, then the menu, and the next new game gets the bonus. */
public class EndingTest extends GameHarness {
    @Test
    public void endingByScoreThenNewGameBonus() throws Exception {
        toPlayerTurn();
        game.mapScreen.setStage(53);
        killEnemies();
        assertTrue("the clear talk", waitFor(() -> game.screen == 5 && game.unitController.liveCount == 0, 5000));
        game.unitManager.gold = 300000;
        key(35);
        assertTrue("ending", waitScreen(14, 3000));
        assertTrue("bonus owed", game.battleScreen.bonusPending);
        assertEquals("score 300000: end3", text("end3"), game.message);
        assertTrue("the text scrolls to its end, then the menu", waitScreen(2, 25000));

        // the other bands, at their edges
        int[] score = {700001, 700000, 450001, 450000, 200001, 200000, -5};
        // Bands read off these pairs: above 700000 gives end1, 450001 to 700000 end2, 200001 to
        // 450000 end3, and 200000 or below, negatives included, end4.
        String[] file = {"end1", "end2", "end2", "end3", "end3", "end4", "end4"};
        for (int i = 0; i < score.length; i++) {
            game.unitManager.gold = score[i];
            game.storyScene2.enterEnding();
            assertEquals("score " + score[i], text(file[i]), game.message);
        }

        // Fire on the menu starts a new game, and the loop repeats it until the opening screen
        // appears.
        assertTrue("new game", waitFor(() -> { fire(); return game.screen == 3; }, 3000));
        assertEquals("the bonus money", 100000, game.unitManager.energy);
        assertFalse("paid once", game.battleScreen.bonusPending);
        assertEquals(24, game.mapScreen.getStage());
    }

    static String text(String name) {
        return game.textRenderer.loadText(name);
    }
}

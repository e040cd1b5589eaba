import static org.junit.Assert.*;
import org.junit.Test;

/** The turn limit: ending turn 29 of stage 24 by keys loses the stage after the enemy's turn (screen 13). */
public class TurnLimitTest extends GameHarness {
    @Test
    public void turnThirtyLoses() throws Exception {
        toPlayerTurn();
        game.mapScreen.setTurnNumber(29);
        key(-6);
        expect("system menu", 4, () -> game.battleScreen.state);
        key(-5);
        assertTrue("enemy turn", waitScreen(7, 3000));
        // every enemy engages from turn 29 on and walks: the turn takes about half a minute
        assertTrue("game over", waitScreen(13, 60000));
        assertEquals(30, game.mapScreen.getTurnNumber());
    }
}

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Job 8: the player ends the turn; the enemies in reach walk, one attacks, the player guards (the scene plays with
 * 30 more points of reduction and no counter), then the player's turn comes back with every unit ready again.
 */
public class EnemyTurnTest extends GameHarness {
    @Test
    public void enemiesMoveAndAttackThenThePlayersTurn() throws Exception {
        toPlayerTurn();
        BattleScreen w = game.battleScreen;
        MapScreen map = game.mapScreen;
        PlayerState p0 = game.unitManager.pieces[0], e7 = game.unitController.units[7];
        // set-up: enemy 6 (type 23: move 4, one weapon of range 3) six cells above piece 0 (17,13): beyond
        // move + 1 it never chooses the real-time fight, so it walks three cells and fires
        PlayerState e6 = placeEnemy(6, 17, 7);
        p0.stats[9] = -100;
        e6.stats[6] = -100;
        int turn = map.turnNumber;
        p0.hasActed = true;

        key(-6);
        expect("system menu", 4, () -> w.state);
        key(-5);
        assertTrue("enemy turn", waitScreen(7, 3000));
        assertEquals(7, w.turn);
        assertTrue("enemy 6 attacks", waitFor(() -> game.screen == 10 && w.state == 5, 10000));
        assertArrayEquals("on piece 0", new int[] {0, 6}, w.units);
        assertEquals("its weapon", 0, w.weapons[1]);
        assertEquals("walked into range", 1710, e6.cell.posX * 100 + e6.cell.posY);
        assertEquals("old cell back to its terrain", map.terrainGrid[7][17], map.kindGrid[7][17]);
        assertEquals("new cell marked", 73, map.kindGrid[10][17]);
        assertTrue(e6.hasMoved);

        key(-2);
        key(-5);
        assertTrue(w.guarding);
        assertTrue("attack scene", waitScreen(8, 1000));
        assertTrue("back to the enemy turn", waitScreen(7, 15000));
        assertEquals("800 + 230% = 2640, less 50 + 30%", 12375 - 528, p0.stats[0]);
        assertEquals("no counter when guarding", 4300, e6.stats[0]);
        assertEquals("EN spent", 200 - 10, e6.stats[1]);

        assertTrue("the player's turn again", waitScreen(6, 15000));
        assertEquals(6, w.turn);
        assertEquals("next turn", turn + 1, map.turnNumber);
        assertTrue("enemy 7 walked too", e7.cell.posY > 4);
        assertFalse("units ready again", p0.hasActed);
    }
}

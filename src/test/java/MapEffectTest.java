import static org.junit.Assert.*;
import org.junit.Test;

/** Job 11: a support weapon (kind 36) plays as a map effect (screen 15): the ally's HP rises, capped at its maximum, EN is spent. */
public class MapEffectTest extends GameHarness {
    @Test
    public void healRaisesHpUpToTheMaximum() throws Exception {
        toPlayerTurn();
        PlayerState[] p = game.unitManager.pieces;
        assertArrayEquals("stage 24: types 0, 7, 1 side by side", new int[] {0, 7, 1}, new int[] {p[3].type, p[4].type, p[5].type});
        p[4].stats[0] = 10000;
        p[5].stats[0] = 1000;

        int heal = heal(3, 4);
        assertTrue("more than the missing HP", 10000 + heal > p[4].maxStats[0]);
        assertEquals("capped at the maximum", p[4].maxStats[0], p[4].stats[0]);
        heal = heal(4, 5);
        assertTrue(heal > 0 && 1000 + heal < p[5].maxStats[0]);
        assertEquals("HP rises by the heal", 1000 + heal, p[5].stats[0]);
    }

    /** Piece a heals piece b (its right neighbour) with weapon 1 by keys; returns the amount healed. */
    static int heal(int a, int b) throws Exception {
        PlayerState u = game.unitManager.pieces[a], v = game.unitManager.pieces[b];
        int[] weapon = game.battleBoardRenderer.weaponTable[u.type][0];
        assertEquals("support weapon", 36, weapon[4]);
        int en = u.stats[1];
        cursorTo(u.cell.posX, u.cell.posY);
        key(-5);
        expect("move / attack / wait", 3, () -> game.battleScreen.state);
        key(-2);
        key(-5);
        expect("weapon list", 6, () -> game.battleScreen.state);
        key(-2);
        key(-5);
        expect("target mode", 2, () -> game.unitManager.m_nMode);
        cursorTo(v.cell.posX, v.cell.posY);
        key(-5);
        assertTrue("map effect", waitScreen(15, 1000));
        assertEquals(6, game.previousScreen);
        int heal = game.battleEffect.damage;
        assertTrue("back on the map", waitScreen(6, 5000));
        assertEquals("EN spent", en - weapon[2], u.stats[1]);
        assertTrue("acted", u.hasActed);
        return heal;
    }
}

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Jobs 7 and 9: on the player's turn a unit is selected (and backed out of), moved, attacks in melee and a second
 * unit at range; each attack plays the exchange scene (screen 8), which applies the damage and returns; wait ends an
 * action; after fire on an empty cell, '3' still cycles to an idle unit. Rolls are fixed by set-up (evasion -100:
 * sure hits; critical stat -100 / +200: never / always), so the damage is the rule's own: base + base * attack% / 100,
 * less the defender's reduction%, +30% on a critical.
 */
public class PlayerTurnTest extends GameHarness {
    @Test
    public void selectMoveAttackAndWait() throws Exception {
        toPlayerTurn();
        UnitManager side = game.unitManager;
        BattleScreen w = game.battleScreen;
        MapScreen map = game.mapScreen;
        PlayerState p0 = side.pieces[0], p1 = side.pieces[1], p2 = side.pieces[2];
        assertEquals("stage 24: piece 1 (type 9) starts at 17,14", 9 * 10000 + 1714, p1.type * 10000 + p1.cell.posX * 100 + p1.cell.posY);
        // set-up: enemy 7 (type 23) right of where piece 1 will stand, enemy 6 four cells above piece 0 (17,13)
        PlayerState e7 = placeEnemy(7, 18, 12), e6 = placeEnemy(6, 17, 9);
        e6.stats[9] = e7.stats[9] = p1.stats[9] = -100;
        p1.stats[6] = e7.stats[6] = -100;
        p0.stats[6] = 200;

        cursorTo(17, 14);
        key(-5);
        assertEquals("command window", 10, game.screen);
        expect("move / attack / wait", 3, () -> w.state);
        key(-7);
        assertTrue("the right soft key backs out", waitScreen(6, 1000));
        assertFalse(p1.hasActed);

        key(-5);
        expect("move row", 0, () -> w.cursor);
        key(-5);
        assertTrue("move range on the map", waitScreen(6, 1000));
        expect("move mode", 1, () -> side.m_nMode);
        keys(-1, 2);
        key(-5);
        assertTrue("walked, the window again", waitFor(() -> game.screen == 10 && w.state == 3, 3000));
        assertEquals("attack row preselected", 1, w.cursor);
        assertTrue(p1.hasMoved);
        assertEquals("new cell", 1712, p1.cell.posX * 100 + p1.cell.posY);
        assertEquals("old cell back to its terrain", map.terrainGrid[14][17], map.kindGrid[14][17]);
        assertEquals("new cell marked type + 50", 59, map.kindGrid[12][17]);

        // melee: weapon 2 of type 9 (1400, range 1, EN 20, scene kind 29) on enemy 7, which counters (range 3)
        key(-5);
        expect("weapon list", 6, () -> w.state);
        keys(-2, 2);
        key(-5);
        expect("target mode", 2, () -> side.m_nMode);
        key(-4);
        key(-5);
        expect("attack panel", 5, () -> w.state);
        assertArrayEquals("piece 1 on enemy 7", new int[] {1, 7}, w.units);
        assertArrayEquals("weapon 2, counter weapon 1", new int[] {1, 0}, w.weapons);
        key(-5);
        assertTrue("attack scene", waitScreen(8, 1000));
        assertEquals("melee scene", 29, game.battleScreen2.effectType);
        assertTrue("acted", p1.hasActed);
        assertTrue("back on the map", waitScreen(6, 15000));
        assertEquals("from the scene", 8, game.previousScreen);
        assertEquals("1400 + 75% = 2450, less 28%", 4300 - 1764, e7.stats[0]);
        assertEquals("counter: 800 + 230% = 2640, less 50%", 12250 - 1320, p1.stats[0]);
        assertEquals("EN spent", 150 - 20, p1.stats[1]);
        assertEquals("EN spent by the counter", 200 - 10, e7.stats[1]);

        // ranged: weapon 1 of type 3 (800, range 5, scene kind 35) on enemy 6, out of its reach: no counter
        cursorTo(17, 13);
        key(-5);
        expect("move / attack / wait", 3, () -> w.state);
        key(-2);
        key(-5);
        expect("weapon list", 6, () -> w.state);
        key(-2);
        key(-5);
        expect("target mode", 2, () -> side.m_nMode);
        cursorTo(17, 9);
        key(-5);
        expect("attack panel", 5, () -> w.state);
        assertArrayEquals("weapon 1, no counter", new int[] {0, -1}, w.weapons);
        key(-5);
        assertTrue("attack scene", waitScreen(8, 1000));
        assertEquals("ranged scene", 35, game.battleScreen2.effectType);
        assertTrue("back on the map", waitScreen(6, 15000));
        assertTrue(w.critical);
        assertEquals("800 + 125% = 1800, less 28% = 1296, +30% critical", 4300 - 1684, e6.stats[0]);
        assertEquals("no counter", 12375, p0.stats[0]);
        assertEquals("EN spent", 195 - 10, p0.stats[1]);

        // wait: piece 2 ends its action where it stands
        cursorTo(17, 15);
        key(-5);
        expect("move / attack / wait", 3, () -> w.state);
        keys(-2, 2);
        key(-5);
        assertTrue("back on the map", waitScreen(6, 1000));
        assertTrue("acted", p2.hasActed);
        assertFalse("not moved", p2.hasMoved);
        assertEquals("the next unit selected", 3, side.selected);

        // fire on an empty cell opens the system menu and selects no unit; '3' still goes to an idle unit
        cursorTo(20, 20);
        assertTrue("an empty cell", map.kindGrid[20][20] < 50);
        key(-5);
        expect("system menu", 4, () -> w.state);
        assertEquals(-1, side.selected);
        key(-7);
        assertTrue(waitScreen(6, 1000));
        key(51);
        assertTrue("a unit selected", waitFor(() -> side.selected >= 0, 1000));
        PlayerState next = side.pieces[side.selected];
        assertFalse("idle", next.hasActed);
        assertEquals("the cursor on it", next.cell.posX * 100 + next.cell.posY, map.cursor.posX * 100 + map.cursor.posY);
    }
}

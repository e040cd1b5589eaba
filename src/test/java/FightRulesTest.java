import static org.junit.Assert.*;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Rules jobs 10 and 14 rest on: every fight, with a booster equipped too, starts with no damage taken (a second map fight,
 * the arena's next level, whose HP bar starts full), the arena's next level ends by a KO too, and losing it pays half the
 * winnings, as the fail dialog says; a dash takes the dash meter, the opponent's melee takes HP, a beam special stays on
 * until its end, and a beam fired after a step toward the opponent hits it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightRulesTest extends GameHarness {
    /** From the start by keys: piece n attacks enemy 6, set up beside it at (dx, dy), in a map fight, past the banner. */
    static BattleScreen3 freshMapFight(int n, int dx, int dy) throws Exception {
        toPlayerTurn();
        PlayerState unit = game.unitManager.pieces[n];
        openMapFight(unit, placeEnemy(6, unit.cell.posX + dx, unit.cell.posY + dy));
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        return game.battleScreen3;
    }

    /** On a fresh game: a double-tap of right dashes only with more than 2 on the dash meter, and the dash costs 3. */
    @Test
    public void aDashNeedsMoreThanTwoOnTheMeterAndCostsThree() throws Exception {
        try {
            BattleScreen3 f = freshMapFight(0, 0, -1);
            assertArrayEquals("the meter starts full at 8 with no booster", new int[] {8, 0, 8}, f.dashCharges);
            for (int meter : new int[] {5, 2}) {
                f.dashCharges[0] = f.dashCharges[2] = meter; // set-up: the meter and its cap
                key(-4);
                display().keyPressed(-4);
                long end = System.currentTimeMillis() + 400;
                while (!f.rightDash && System.currentTimeMillis() < end) Thread.sleep(1);
                assertEquals("a dash at " + meter, meter > 2, f.rightDash);
                assertEquals("its cost", meter > 2 ? meter - 3 : meter, f.dashCharges[0]);
                display().keyReleased(-4);
                assertTrue("the dash ends", waitFor(() -> !f.rightDash, 2000));
            }
        } finally {
            restart(); // the title again for the next test
        }
    }

    /** On a fresh game: the opponent closes in and strikes, and its melee takes the melee damage off the player's HP (its shots take more). */
    @Test
    public void anOpponentMeleeHitTakesHp() throws Exception {
        try {
            BattleScreen3 f = freshMapFight(0, 0, -1);
            int[] taken = {f.damageTotals[0], 0}; // the damage taken, then 1 once a step of it was the melee damage
            assertTrue("a melee hit", waitFor(() -> {
                int now = f.damageTotals[0];
                if (now - taken[0] == f.getCost(16, 0, 0)) taken[1] = 1;
                taken[0] = now;
                return taken[1] == 1; }, 30000));
        } finally {
            restart(); // the title again for the next test
        }
    }

    /** On a fresh game: piece 2 (type 4) fires a beam special (mode 1), which stays on the opponent until its own end. */
    @Test
    public void aSpecialBeamHitsUntilItsEnd() throws Exception {
        try {
            BattleScreen3 f = freshMapFight(2, -1, 0);
            assertEquals("a beam special", 1, f.modes[1]);
            f.players[0].startHp = f.players[1].startHp = 100000; // set-up: both sides outlast the special
            f.players[0].superGauge = 4000; // set-up: the special's gauge full
            int before = f.damageTotals[1];
            fire();
            assertTrue("the special runs", waitFor(() -> f.superActive, 1000));
            assertTrue("and ends", waitFor(() -> !f.superActive, 15000));
            assertTrue("more than one hit's damage", f.damageTotals[1] - before > 2 * f.getCost(36, 0, 0));
        } finally {
            restart(); // the title again for the next test
        }
    }

    /** On a fresh game: the hero's beam (type 21, key 3) fired after a step toward the opponent, on its left, hits it. */
    @Test
    public void aBeamAfterAStepTowardTheOpponentHits() throws Exception {
        try {
            BattleScreen3 f = freshMapFight(0, 0, -1);
            f.players[0].startHp = 100000; // set-up: the player outlasts the opponent's shots
            int before = f.damageTotals[1];
            key(-3);
            assertEquals("the step's pose", 1, f.moveDir[0]);
            f.positions[1][0] = f.positions[0][0] - 60; // set-up: the opponent on the left, level with the player
            f.positions[1][1] = f.positions[0][1];
            key(51);
            assertTrue("the beam hits", waitFor(() -> f.damageTotals[1] > before, 1500));
        } finally {
            restart(); // the title again for the next test
        }
    }

    @Test
    public void eachFightStartsAfresh() throws Exception {
        toPlayerTurn();
        BattleScreen3 f = game.battleScreen3;
        // set-up: boosters bought and equipped: a grade-1 one (level 6) on the hero, who also fights in the
        // arena, a tier-4 one (level 2) on piece 1
        ShopCanvas shop = game.shopCanvas;
        shop.inventory[shop.inventoryCount] = 31;
        shop.equipped[game.unitManager.pieces[0].type][1] = shop.inventoryCount++;
        shop.inventory[shop.inventoryCount] = 19;
        shop.equipped[game.unitManager.pieces[1].type][1] = shop.inventoryCount++;
        for (int i = 0; i < 2; i++) {
            PlayerState unit = game.unitManager.pieces[i];
            PlayerState enemy = placeEnemy(6 + i, unit.cell.posX, unit.cell.posY - 1);
            enemy.stats[0] = 120;
            openMapFight(unit, enemy);
            assertArrayEquals("map fight " + (i + 1) + " starts with no damage taken", new int[2], f.damageTotals);
            fightUntilOver(20000);
            assertTrue("back on the map", waitScreen(6, 8000));
            assertEquals("enemy HP written back", 0, enemy.stats[0]);
        }

        toWorldMap();
        game.unitManager.setGold(5000);
        toArenaEntry();
        key(-5);
        expect("fee paid: level dialog", 2, () -> f.openDialog);
        key(-5);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        f.players[1].startHp = 100;
        fightUntilOver(15000);
        assertTrue("win dialog", waitFor(() -> fightState() == 9 && f.openDialog == 3, 8000));
        assertEquals("total won: the reward and the stake", 2100, f.pot);
        key(-5);
        expect("continue: level 2", 0, () -> fightState());
        assertEquals("level 2 opponent unhurt", 0, f.damageTotals[1]);
        assertEquals("its HP bar full at level 2's HP", f.players[1].startHp, f.players[1].hpBar[0]);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        f.players[0].startHp = f.damageTotals[0]; // set-up: no HP left, so the KO check ends the level
        assertTrue("level 2 lost", waitFor(() -> fightState() == 9, 30000));
        expect("fail dialog", 6, () -> f.openDialog);
        assertEquals("the winnings halved", 1050, f.pot);
        assertEquals("and paid", 5050, game.unitManager.gold);
    }
}

import static org.junit.Assert.*;
import org.junit.Test;

/** Job 10: the real-time fight (screen 9) chosen on the map, loaded through screen 101, won, its HP written back to the map. */
public class FightTest extends GameHarness {
    @Test
    public void fightFromTheMapWritesHpBackAndReturns() throws Exception {
        toPlayerTurn();
        PlayerState hero = game.unitManager.pieces[0];
        int live = game.unitController.liveCount;
        // set-up (no enemy starts in range): enemy 6 just above the hero, its HP lowered to 120
        PlayerState enemy = placeEnemy(6, hero.cell.posX, hero.cell.posY - 1);
        enemy.stats[0] = 120;
        int heroHp = hero.stats[0];
        openMapFight(hero, enemy);
        BattleScreen3 f = game.battleScreen3;
        assertTrue("the hero's HP loaded (with its armour bonus)", f.players[0].startHp >= heroHp && f.players[0].startHp < heroHp + 100);
        assertEquals("the enemy's HP loaded", 120, f.players[1].startHp);

        // set-up: the backdrop speed a walk or dash leaves; the banner, waited on, scrolls its backdrop and still gives way
        game.battleScreen2.baseX = 4;
        Thread.sleep(2000);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        int x = f.positions[0][0];
        hold(-3, 400);
        assertTrue("held left moves the player's unit", f.positions[0][0] < x);
        fightUntilOver(20000);
        assertEquals("the enemy is knocked out", 3, fightState());
        assertEquals("KO of side 1", 1, f.cursor);
        int written = Math.min(hero.maxStats[0], f.players[0].startHp - f.damageTotals[0]);
        assertTrue("back on the map", waitScreen(6, 8000));
        assertEquals("from the fight", 9, game.previousScreen);
        assertEquals("enemy HP written back", 0, enemy.stats[0]);
        assertEquals("the enemy is defeated", 4, enemy.state);
        assertEquals("hero HP written back", written, hero.stats[0]);
        assertTrue("the hero was hit", hero.stats[0] < heroHp);
        assertTrue("the defeated enemy leaves the map", waitFor(() -> game.unitController.liveCount == live - 1, 5000));
    }
}

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Rules jobs 10 and 14 rest on: every fight starts with no damage taken (a second map fight, the arena's next level),
 * the arena's next level ends by a KO too, and losing it pays half the winnings, as the fail dialog says.
 */
public class FightRulesTest extends GameHarness {
    @Test
    public void eachFightStartsAfresh() throws Exception {
        toPlayerTurn();
        BattleScreen3 f = game.dialogScreen;
        for (int i = 0; i < 2; i++) {
            PlayerState unit = game.battleScreen.pieces[i];
            PlayerState enemy = placeEnemy(6 + i, unit.textCursor.posX, unit.textCursor.posY - 1);
            enemy.slotValues[0] = 120;
            openMapFight(unit, enemy);
            assertArrayEquals("map fight " + (i + 1) + " starts with no damage taken", new int[2], f.playerOffsets);
            fightUntilOver(20000);
            assertTrue("back on the map", waitScreen(6, 8000));
            assertEquals("enemy HP written back", 0, enemy.slotValues[0]);
        }

        toWorldMap();
        game.battleScreen.setGold(5000);
        toArenaEntry();
        key(-5);
        expect("fee paid: level dialog", 2, () -> f.delay);
        key(-5);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        f.players[1].limit = 100;
        fightUntilOver(15000);
        assertTrue("win dialog", waitFor(() -> fightState() == 9 && f.delay == 3, 8000));
        assertEquals("total won", 1000, f.amount);
        key(-5);
        expect("continue: level 2", 0, () -> fightState());
        assertEquals("level 2 opponent unhurt", 0, f.playerOffsets[1]);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        f.players[0].limit = f.playerOffsets[0]; // set-up: no HP left, so the KO check ends the level
        assertTrue("level 2 lost", waitFor(() -> fightState() == 9, 30000));
        expect("fail dialog", 6, () -> f.delay);
        assertEquals("the winnings halved", 500, f.amount);
        assertEquals("and paid", 4500, game.battleScreen.gold);
    }
}

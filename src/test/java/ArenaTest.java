/*
 * Drives one arena session through the shared harness: an entry refused for lack of gold, a paid
 * level-1 win that is cashed out, then a paid first fight that is lost. Gold is checked after each
 * step. For example, 5000 less the 1000 fee plus the 2100 pot gives 6100, and 6100 less the 1200
 * fee leaves 4900, which the loss does not change.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 14: the arena from the world map: the entry fee is taken, a win pays 1000 + 100 a level and the stake on cash-out, a loss pays half the winnings (none on a first fight), as the dialogs say. */
public class ArenaTest extends GameHarness {
    @Test
    public void feeWinAndLossMoveTheGold() throws Exception {
        // The hero's HP is read on the map before any arena fight, so the last check can show the
        // arena wrote nothing back to piece 0.
        toPlayerTurn();
        int heroHp = game.unitManager.pieces[0].stats[0];
        toWorldMap();
        UnitManager u = game.unitManager;
        BattleScreen3 f = game.battleScreen3;

        toArenaEntry();
        assertEquals("the arena lists the player's units", u.pieceCount, game.shopCanvas.slotCount);
        assertEquals("and the chosen one fights", game.shopCanvas.slotTypes[game.shopCanvas.selectedSlot], f.playerId);
        assertEquals("fee", 1000, f.stake);
        key(-5);
        expect("a new game has no gold: not enough", 5, () -> f.openDialog);
        key(-5);
        assertTrue("back to the world map", waitScreen(12, 3000));
        assertEquals("nothing paid", 0, u.gold);

        // Set-up: enough gold for the 1000 fee, leaving 4000 once it is taken.
        u.setGold(5000);
        toArenaEntry();
        key(-5);
        expect("level dialog", 2, () -> f.openDialog);
        assertEquals("entry fee taken", 4000, u.gold);
        key(-5);
        expect("level 1 banner", 0, () -> fightState());
        assertEquals("level 1 enemy HP", 1100, f.players[1].startHp);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        // Set-up: the level-1 opponent's 1100 HP is cut to 100 so the attacks finish it within the
        // time limit.
        f.players[1].startHp = 100;
        fightUntilOver(15000);
        assertEquals("the opponent is knocked out", 1, f.cursor);
        assertTrue("win dialog", waitFor(() -> fightState() == 9, 8000));
        expect("win dialog", 3, () -> f.openDialog);
        assertEquals("a win at level 1 is worth 1000 + 100", 1100, f.coinsWon);
        assertEquals("total won: the reward and the stake", 2100, f.pot);
        // Left and then fire takes the cash-out choice; fire alone on this dialog continues to the
        // next level instead.
        key(-4);
        key(-5);
        assertTrue("cash out: back to the world map", waitScreen(12, 3000));
        assertEquals("the total won is paid", 6100, u.gold);
        assertEquals("a run counted", 1, game.arenaRuns);

        toArenaEntry();
        // 1200 is 1000 plus 200 for the one run already counted.
        assertEquals("the fee rises by 200 a run", 1200, f.stake);
        key(-5);
        expect("level dialog", 2, () -> f.openDialog);
        assertEquals("entry fee taken", 4900, u.gold);
        key(-5);
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        f.players[0].startHp = f.damageTotals[0]; // set-up: no HP left, so the KO check ends the fight
        assertTrue("lost", waitFor(() -> fightState() == 9, 10000));
        assertEquals("the player is knocked out", 0, f.cursor);
        expect("fail dialog", 6, () -> f.openDialog);
        assertEquals("half of nothing won", 0, f.pot);
        assertEquals("so no gold moves", 4900, u.gold);
        key(-5);
        assertTrue("back to the world map", waitScreen(12, 3000));
        assertEquals("a level down", 0, game.arenaLevel);
        assertEquals("a run counted", 2, game.arenaRuns);
        assertEquals("the arena leaves the map units alone", heroHp, game.unitManager.pieces[0].stats[0]);
    }
}

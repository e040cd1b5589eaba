import static org.junit.Assert.*;
import org.junit.Test;

/** The win/lose checks the map calls after each move, kill and turn (LoadingScreen), on a kill stage and an escape stage. */
public class WinLoseTest extends GameHarness {
    /** Stage 24: won when no enemy is left; lost when the hero (type 3) falls or at turn 30. */
    @Test
    public void killStage() throws Exception {
        start();
        LoadingScreen rules = game.loadingScreen;
        game.mapScreen.setStage(24);
        game.unitController.liveCount = 1;
        assertFalse("an enemy left", rules.isStageWon());
        game.unitController.liveCount = 0;
        assertTrue("no enemy left", rules.isStageWon());

        game.mapScreen.setTurnNumber(1);
        pieces(3, 10, 10, 5, 12, 10);
        game.unitManager.pieces[1].stats[0] = 0;
        assertFalse("another unit down", rules.isStageLost());
        game.unitManager.pieces[0].stats[0] = 0;
        assertTrue("the hero down", rules.isStageLost());
        game.unitManager.pieces[0].stats[0] = 7;
        game.mapScreen.setTurnNumber(29);
        assertFalse(rules.isStageLost());
        game.mapScreen.setTurnNumber(30);
        assertTrue("turn 30", rules.isStageLost());
    }

    /** Stage 5: a unit on an exit cell (3,2), (4,2), (5,2) leaves the map; won when every unit has left alive, lost when one falls. */
    @Test
    public void escapeStage() throws Exception {
        start();
        LoadingScreen rules = game.loadingScreen;
        MapScreen map = game.mapScreen;
        map.reset();
        map.setStage(5);
        map.loadMap();
        map.setTurnNumber(1);
        pieces(3, 3, 2, 5, 10, 10);
        map.kindGrid[2][3] = 55;
        assertFalse("one unit still on the field", rules.isStageWon());
        assertEquals("the unit on the exit left", -1, game.unitManager.pieces[0].type);
        assertEquals("its cell is terrain again", map.terrainGrid[2][3], map.kindGrid[2][3]);
        assertEquals("the other stays", 5, game.unitManager.pieces[1].type);
        assertFalse("none down", rules.isStageLost());

        game.unitManager.pieces[1].cell.posX = 5;
        game.unitManager.pieces[1].cell.posY = 2;
        assertTrue("all left alive", rules.isStageWon());
        game.unitManager.pieces[1].stats[0] = 0;
        assertTrue("any unit down loses", rules.isStageLost());
    }

    /** Two units: type a at (ax, ay) and type b at (bx, by), 9 points of stat 0 each. */
    static void pieces(int a, int ax, int ay, int b, int bx, int by) {
        UnitManager u = game.unitManager;
        int[][] t = {{a, ax, ay}, {b, bx, by}};
        u.pieceCount = 2;
        u.selected = 0;
        for (int i = 0; i < 2; i++) {
            PlayerState p = u.pieces[i];
            p.type = t[i][0];
            p.cell.posX = t[i][1];
            p.cell.posY = t[i][2];
            p.stats[0] = 9;
        }
    }
}

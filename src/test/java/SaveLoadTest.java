/*
 * Saves a stage-24 map from the system menu, checks fields of record 1 in game.ns at fixed
 * offsets, then restarts and continues from the menu. The map and both sides' units are compared
 * as one text snapshot from state(), taken before and after. Any field state() leaves out is not
 * checked for coming back.
 */
import static org.junit.Assert.*;
import java.util.Arrays;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** Job 17: save on the map, start the game again, continue: the same stage, units, cursor and camera. */
public class SaveLoadTest extends GameHarness {
    @Test
    public void savedGameComesBackOnContinue() throws Exception {
        toPlayerTurn();
        int x = game.mapScreen.cursor.posX;
        // Holding -3 for 700 ms moves the cursor left, so the saved cursor differs from its
        // starting cell.
        hold(-3, 700);
        assertTrue("a held key moves the cursor", waitFor(() -> game.mapScreen.cursor.posX < x, 1000));

        key(-6);
        expect("system menu", 4, () -> game.battleScreen.state);
        key(-2);
        key(-5);
        assertTrue("saved, back on the map", waitScreen(6, 2000));
        String saved = state();
        assertEquals("8 units deployed", 8, game.unitManager.pieceCount);

        // the record's layout: screen at 0, stage at 2, cursor at 3106/3110, camera at 3114/3118, units from 3200
        RecordStore rs = RecordStore.openRecordStore("game.ns", false);
        byte[] d = rs.getRecord(1);
        rs.closeRecordStore();
        MapScreen map = game.mapScreen;
        PlayerState u = game.unitManager.pieces[7];
        assertEquals(6, d[0]);
        assertEquals(24, d[2]);
        assertArrayEquals(new int[] {map.cursor.posX, map.cursor.posY, map.camera.posX, map.camera.posY},
                new int[] {le(d, 3106), le(d, 3110), le(d, 3114), le(d, 3118)});
        // Piece 7's type is the single byte at 3900, and its x and y are the little-endian ints at
        // 3901 and 3905.
        assertArrayEquals(new int[] {u.type, u.cell.posX, u.cell.posY},
                new int[] {d[3900], le(d, 3901), le(d, 3905)});

        restart();
        toMenu();
        assertEquals("continue preselected with a save", 1, game.gameMenu.selectedIndex);
        key(-5);
        assertTrue("the saved map", waitScreen(6, 5000));
        assertEquals(saved, state());
        // 70 is (2 - 1) * 15 + 55, the delay for speed 1, the speed the settings start from.
        assertEquals("the saved speed", 70, game.delay);
    }

    /**
     * Builds a little-endian int from four bytes at offset at. The lower three bytes are masked to
     * 0..255, while the top byte keeps its sign so negatives survive; bytes FF FF FF FF give -1.
     */
    static int le(byte[] d, int at) {
        return d[at] & 255 | (d[at + 1] & 255) << 8 | (d[at + 2] & 255) << 16 | d[at + 3] << 24;
    }

    /** Stage, cursor, camera and every unit of both sides (lineCount left out: the animation frame ticks on). */
    static String state() {
        MapScreen m = game.mapScreen;
        StringBuilder b = new StringBuilder("stage " + m.stage + " cursor " + m.cursor.posX + "," + m.cursor.posY
                + " camera " + m.camera.posX + "," + m.camera.posY + " live " + game.unitController.liveCount);
        // Only the first pieceCount and unitCount entries are copied, so slots past the live
        // counts stay out of the comparison.
        PlayerState[][] sides = {Arrays.copyOf(game.unitManager.pieces, game.unitManager.pieceCount),
                Arrays.copyOf(game.unitController.units, game.unitController.unitCount)};
        for (PlayerState[] side : sides) {
            b.append("\n").append(side.length).append(" units");
            for (PlayerState p : side) b.append("\n").append(p.type).append(" at ").append(p.cell.posX)
                    .append(",").append(p.cell.posY).append(" ").append(p.facing)
                    .append(" ").append(p.state).append(Arrays.toString(p.maxStats)).append(Arrays.toString(p.stats))
                    .append(p.hasMoved).append(p.hasActed);
        }
        return b.toString();
    }
}

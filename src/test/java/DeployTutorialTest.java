import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Jobs 5 and 6 on stage 1 (set at the opening, as the world map would): the enemies arrive one by one under the
 * cursor, tutorial page 0, the three units placed on the deploy cells, the talk before the battle, then tutorial
 * pages 1 to 5, each showing its window of screen 10 over the map, and the first player's turn.
 */
public class DeployTutorialTest extends GameHarness {
    @Test
    public void arrivalsPlacingTalkAndTutorial() throws Exception {
        toMenu();
        String[] tuto = new String[6];
        for (int i = 0; i < 6; i++) tuto[i] = game.textRenderer.loadText("tuto" + (i + 1));
        String talk0 = game.textRenderer.loadText("talk0_0");
        key(-5);
        assertTrue("opening", waitScreen(3, 2000));
        game.mapScreen.setStage(1);
        openingToDeployment();
        DeployScreen d = game.deployScreen;
        UnitController foes = game.unitController;
        MapScreen map = game.mapScreen;
        assertEquals("arrivals", 0, d.state);
        assertEquals("stage 1's enemies", 9, foes.unitCount);
        // while the cursor rests on an arrival it is on that enemy's cell, and the enemies shown follow the count
        assertTrue("the cursor visits the arrivals", waitFor(() -> {
            int n = d.arrivalIndex;
            IntPoint c = map.cursor, e = foes.units[Math.min(n, 8)].cell;
            return n >= 2 && n < 9 && d.arrivalTick > 0 && c.posX == e.posX && c.posY == e.posY && d.arrivalIndex == n
                    && foes.liveCount == n;
        }, 8000));

        assertTrue("tutorial page 0 after the last arrival", waitScreen(16, 15000));
        assertEquals(0, game.helpScreen.state);
        assertTrue("page 0 text", waitFor(() -> tuto[0].equals(game.message), 2000));
        assertEquals(9, foes.liveCount);
        for (int i = 0; i < 9; i++)
            assertEquals("enemy " + i + " on the map", foes.units[i].type + 50, map.getKindAt(foes.units[i].cell));
        assertEquals("the cursor on the first deploy cell", 827, map.cursor.posX * 100 + map.cursor.posY);
        assertTrue("page 0 read", pressUntil(-5, 4, 30));
        assertEquals("placing", 1, d.state);
        assertEquals(3, d.deployTotal);

        int[][] placed = {{3, 8, 27}, {4, 9, 27}, {9, 10, 27}};
        for (int i = 0; i < 3; i++) {
            key(-5);
            assertEquals("picked", 2, d.state);
            assertEquals(i + 1, game.unitManager.pieceCount);
            key(-5);
            PlayerState p = game.unitManager.pieces[i];
            assertArrayEquals("unit " + i + " on its deploy cell", placed[i], new int[] {p.type, p.cell.posX, p.cell.posY});
            assertEquals("its cell marked", p.type + 50, map.getKindAt(p.cell));
        }
        assertEquals("all placed: the battle banner", 10, game.screen);
        assertEquals(1, game.battleScreen.state);

        assertTrue("the talk", waitScreen(5, 3000));
        StoryScene talk = game.storyScene;
        assertEquals("stage 1's talk", talk0, game.message);
        assertTrue("several lines", talk.lastLine > 0);
        int last = talk.lastLine;
        for (int i = 0; i < 60 && talk.lineNo < last; i++) key(-5);
        assertEquals("fire reads it line by line", last, talk.lineNo);
        assertTrue("to the banner", pressUntil(-5, 10, 20));
        assertEquals("player's turn banner", 2, game.battleScreen.state);

        int[] window = {0, 3, 6, 5, 4};
        for (int page = 1; page <= 5; page++) {
            final int pg = page;
            assertTrue("tutorial page " + page, waitFor(() -> game.screen == 16 && game.helpScreen.state == pg
                    && tuto[pg].equals(game.message), 3000));
            assertEquals("its window", window[page - 1], game.battleScreen.state);
            key(35);
        }
        assertTrue("the first turn", waitScreen(6, 3000));
        assertEquals("from the tutorial (the move hint reads it)", 16, game.previousScreen);
        assertEquals("still the first turn", 1, game.mapScreen.getTurnNumber());
    }
}

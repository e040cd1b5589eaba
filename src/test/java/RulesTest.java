import static org.junit.Assert.*;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The parsers the jobs rest on, called on the started game: the battle map, the talk text and the text wrapper; and the map's unit draw. */
public class RulesTest extends GameHarness {
    /** Stage 54 reads map/51.txt (test data): 34 rows of tab-ended tile cells, then 34 rows of overlay cells. */
    @Test
    public void mapParserReadsTilesOverlayAndTerrain() throws Exception {
        start();
        MapScreen map = game.mapScreen;
        map.reset();
        map.setStage(54);
        map.loadMap();
        BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/map/51.txt")));
        for (int r = 0; r < 68; r++) {
            String[] cells = in.readLine().split("\t");
            int[] row = r < 34 ? map.tileGrid[r] : map.overlayGrid[r - 34];
            for (int c = 0; c < 34; c++) assertEquals("row " + r + " cell " + c, Integer.parseInt(cells[c]), row[c]);
        }
        int[] t = map.terrainGrid[2];
        assertEquals("border, whatever the overlay", 1, map.terrainGrid[0][0]);
        assertEquals("tile 30 is class 2", 2, t[2]);
        assertEquals("overlay 166 (class 3) wins over tile 70 (class 5)", 3, t[3]);
        assertEquals("open ground", 0, t[4]);
        assertEquals("tile 205 is class 8", 8, map.terrainGrid[5][6]);
        assertEquals("units' cells start as terrain", 3, map.kindGrid[2][3]);
    }

    /** StoryScene: a line "Name(d): text" gives the speaker, portrait d and the text; a plain line has no speaker. */
    @Test
    public void talkParserReadsSpeakerLinesAndPlainLines() throws Exception {
        start();
        StoryScene s = game.storyScene;
        game.message = "\u5361\u7279(3): Go on\r\nA plain line\r\n\u5948\u7279(1): Yes\r\n\0";
        s.countLines();
        assertEquals("last line index", 2, s.lastLine);
        String[] text = {"Go on", "A plain line", "Yes"};
        String[] name = {"\u5361\u7279", null, "\u5948\u7279"};
        int[] speaker = {8, 17, 0};
        int[] portrait = {3, 0, 1};
        for (int i = 0; i < 3; i++) {
            s.lineNo = i;
            s.parseSpeaker();
            s.parseText();
            assertEquals("speaker name " + i, name[i], s.speakerName);
            assertEquals("speaker index " + i, speaker[i], s.speakerIndex);
            assertEquals("portrait " + i, portrait[i], s.portraitId);
            assertEquals("text " + i, text[i], s.text);
        }
    }

    /** TextRenderer: an empty line is a line and the text goes on after it; each wrapped piece counts as a line. */
    @Test
    public void textWrapperCountsEmptyLinesAndWrappedPieces() throws Exception {
        start();
        List<String> drawn = new ArrayList<>();
        TextRenderer t = new TextRenderer(game) {
            public void drawShadowedText(int x, int y, String s, int a, int r, int g, int b, boolean sh, int sr, int sg, int sb) {
                drawn.add(s);
            }
        };
        String text = "one\n\nxxxxxxxx\nlast";
        int width = game.font.stringWidth("xxx");
        assertEquals("one, the empty line, xx four times, last", 7, t.countWrappedLines(text, width));
        t.drawWrappedText(0, 0, text, 10, width, 6, 0, 0, 255, 255, 255, false, 0, 0, 0, 0);
        assertEquals("line 6 alone", Arrays.asList("last"), drawn);
    }

    /** BattleBoardRenderer.drawCell, as the map draws its units: facing 1 draws the cell as it is, facing -1 mirrored. */
    @Test
    public void aMapUnitIsMirroredOnlyWhenNotFacingOne() throws Exception {
        start();
        Image sheet = Image.createImage(30, 35); // set-up: a sheet of one cell, left half red, right half blue
        Graphics g = sheet.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 15, 35);
        g.setColor(0x0000ff);
        g.fillRect(15, 0, 15, 35);
        game.battleBoardRenderer.mapImage = sheet;
        IntPoint center = new IntPoint();
        center.posX = 15;
        center.posY = 17;
        for (int facing : new int[] {1, -1}) {
            Image screen = Image.createImage(30, 35);
            int[] px = {-1};
            // the game's own paint may set its own graphics back between the two calls: draw again until it lands
            for (int i = 0; i < 20 && px[0] == -1; i++) {
                GraphicsUtil.setGraphics(screen.getGraphics());
                game.battleBoardRenderer.drawCell(0, center, facing, false, 100, 0, 0, 0);
                screen.getRGB(px, 0, 30, 5, 17, 1, 1);
            }
            assertEquals("left quarter, facing " + facing, facing == 1 ? 0xffff0000 : 0xff0000ff, px[0]);
        }
    }
}

/*
 * Builds and paints a layered, side-scrolling backdrop whose look is chosen by bgIndex. A load
 * call runs a level routine, then fills slots of the frames array with images picked by bgIndex,
 * usually adding the cloud image in backImage2. Each frame, drawLayers reads those same slots by
 * index and passes each image to one of three painters, in a fixed order. The painters move
 * per-layer offsets in scrollPositions or history by speed times baseX, in the sign set by
 * direction. releaseLayers drops every image reference so the next load starts empty.
 */
import javax.microedition.lcdui.Image;

/**
 * State is shared by field rather than passed: the loaders write frames and backImage2, drawLayers
 * reads them, and the painters advance offsets held in arrays that persist between frames.
 */
public class BattleScreen2 {

    /**
     * Loads the image set for the current bgIndex. Each case writes only the slots drawLayers
     * reads for that same bgIndex, so a new case needs matching entries in both switches.
     */
    void loadLayers()
    {
        // Runs before the switch, so the switch sees any value this call leaves in bgIndex.
        prepareLevel();
        switch(bgIndex)
        {
        // An unlisted bgIndex loads nothing: frames and backImage2 keep whatever they held before.
        default:
            break;

        // Slot numbers matter more than file names: drawLayers tiles frames[4] as the bottom row
        // and scrolls frames[0] to frames[3] by index, so moving a file to another slot changes
        // its height, spacing and speed on screen.
        case 0: // '\0'
            frames[0] = GraphicsUtil.loadImage("visual/bg/back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/back_3_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/back_3_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/back_3_3");
            // Argument 0 selects the "cloud" file; any other value would select "cloudred".
            loadCloud(0);
            break;

        // Same layout as case 0 except slots 0 to 2 and 5 to 8; slots 3 and 4 share the same files
        // as case 0.
        case 13: // '\r'
            frames[0] = GraphicsUtil.loadImage("visual/bg/4back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/4back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/4back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/2back_03_00");
            frames[6] = GraphicsUtil.loadImage("visual/bg/2back_03_01");
            frames[7] = GraphicsUtil.loadImage("visual/bg/2back_03_02");
            frames[8] = GraphicsUtil.loadImage("visual/bg/2back_03_03");
            loadCloud(0);
            break;

        // Differs from case 0 only in slots 0 to 2.
        case 14: // '\016'
            frames[0] = GraphicsUtil.loadImage("visual/bg/3back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/3back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/3back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/back_3_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/back_3_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/back_3_3");
            loadCloud(0);
            break;

        // Fills only slots 0 to 6. Slots 7 and 8 keep any image from an earlier load until
        // releaseLayers clears them.
        case 1: // '\001'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/n_w_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/n_w_0");
            loadCloud(0);
            break;

        // Matches case 1 except for the two images in slots 5 and 6.
        case 2: // '\002'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_3");
            loadCloud(0);
            break;

        case 3: // '\003'
            frames[0] = GraphicsUtil.loadImage("visual/bg/back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/a_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/a_2");
            loadCloud(0);
            break;

        case 4: // '\004'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/port_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/port_2");
            loadCloud(0);
            break;

        case 5: // '\005'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/b_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/b_2");
            loadCloud(0);
            break;

        // Slot order differs from the other cases: back_5 goes to slot 3 and hill_0 to slot 4.
        // This matches drawLayers cases 6 and 11, which tile frames[3] as the bottom row and
        // scroll frames[4] with the bonus count.
        case 6: // '\006'
            frames[0] = GraphicsUtil.loadImage("visual/bg/hill_1");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[4] = GraphicsUtil.loadImage("visual/bg/hill_0");
            frames[5] = GraphicsUtil.loadImage("visual/bg/canyon_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/canyon_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/canyon_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/canyon_3");
            loadCloud(0);
            break;

        // Shares slots 1 to 3 and 5 to 8 with case 6; slot 0 uses green_0 and slot 4 uses
        // back_3_1.
        case 11: // '\013'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/canyon_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/canyon_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/canyon_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/canyon_3");
            loadCloud(0);
            break;

        case 7: // '\007'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/house0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/house1");
            loadCloud(0);
            break;

        // Same slots 0 to 4 as case 7; only slots 5 and 6 differ.
        case 10: // '\n'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/b_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/b_city_0");
            loadCloud(0);
            break;

        // Loads no cloud, so backImage2 keeps its earlier value. That is null after releaseLayers.
        // Slot 7 holds the image that drawLayers passes to drawScrollingRow for this case.
        case 12: // '\f'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/2back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/2back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_04_02");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_05_02");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_city_0");
            frames[7] = GraphicsUtil.loadImage("visual/bg/planet_0");
            break;

        // Identical to case 12 except slots 1 and 2.
        case 9: // '\t'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_04_02");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_05_02");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_city_0");
            frames[7] = GraphicsUtil.loadImage("visual/bg/planet_0");
            break;

        // Fills only slots 0, 3 and 4, which are the only slots drawLayers case 8 reads.
        case 8: // '\b'
            frames[0] = GraphicsUtil.loadImage("visual/bg/sea");
            frames[3] = GraphicsUtil.loadImage("visual/bg/s_o_1");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            loadCloud(0);
            break;

        // Fills slots 0 to 4 and loads no cloud; drawLayers case 15 reads exactly these five
        // slots.
        case 15: // '\017'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/prison_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/prison_tile_1");
            break;

        // Cases 16 and 17 differ only in the file prefix for slots 3 to 6. Both load no cloud.
        case 16: // '\020'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/pa_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/pa_tile_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_inner_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_inner_4");
            break;

        case 17: // '\021'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/al_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/al_tile_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/al_inner_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/al_inner_4");
            break;
        }
    }

    /**
     * Same image table as loadLayers. The only difference is that the level routine called first
     * takes an explicit index.
     */
    void loadLayersAt(int index)
    {
        // Must come before the switch, because bgIndex is read right after this call.
        loadLevel(index);
        switch(bgIndex)
        {
        default:
            break;

        case 0: // '\0'
            frames[0] = GraphicsUtil.loadImage("visual/bg/back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/back_3_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/back_3_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/back_3_3");
            loadCloud(0);
            break;

        case 13: // '\r'
            frames[0] = GraphicsUtil.loadImage("visual/bg/4back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/4back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/4back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/2back_03_00");
            frames[6] = GraphicsUtil.loadImage("visual/bg/2back_03_01");
            frames[7] = GraphicsUtil.loadImage("visual/bg/2back_03_02");
            frames[8] = GraphicsUtil.loadImage("visual/bg/2back_03_03");
            loadCloud(0);
            break;

        case 14: // '\016'
            frames[0] = GraphicsUtil.loadImage("visual/bg/3back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/3back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/3back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/back_3_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/back_3_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/back_3_3");
            loadCloud(0);
            break;

        case 1: // '\001'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/n_w_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/n_w_0");
            loadCloud(0);
            break;

        case 2: // '\002'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_3");
            loadCloud(0);
            break;

        case 3: // '\003'
            frames[0] = GraphicsUtil.loadImage("visual/bg/back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/a_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/a_2");
            loadCloud(0);
            break;

        case 4: // '\004'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/port_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/port_2");
            loadCloud(0);
            break;

        case 5: // '\005'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_0_1");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/b_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/b_2");
            loadCloud(0);
            break;

        case 6: // '\006'
            frames[0] = GraphicsUtil.loadImage("visual/bg/hill_1");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[4] = GraphicsUtil.loadImage("visual/bg/hill_0");
            frames[5] = GraphicsUtil.loadImage("visual/bg/canyon_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/canyon_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/canyon_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/canyon_3");
            loadCloud(0);
            break;

        case 11: // '\013'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_3_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/canyon_0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/canyon_1");
            frames[7] = GraphicsUtil.loadImage("visual/bg/canyon_2");
            frames[8] = GraphicsUtil.loadImage("visual/bg/canyon_3");
            loadCloud(0);
            break;

        case 7: // '\007'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/house0");
            frames[6] = GraphicsUtil.loadImage("visual/bg/house1");
            loadCloud(0);
            break;

        case 10: // '\n'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_4");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            frames[5] = GraphicsUtil.loadImage("visual/bg/b_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/b_city_0");
            loadCloud(0);
            break;

        case 12: // '\f'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/2back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/2back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_04_02");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_05_02");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_city_0");
            frames[7] = GraphicsUtil.loadImage("visual/bg/planet_0");
            break;

        case 9: // '\t'
            frames[0] = GraphicsUtil.loadImage("visual/bg/green_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/back_04_02");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_05_02");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_city_1");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_city_0");
            frames[7] = GraphicsUtil.loadImage("visual/bg/planet_0");
            break;

        case 8: // '\b'
            frames[0] = GraphicsUtil.loadImage("visual/bg/sea");
            frames[3] = GraphicsUtil.loadImage("visual/bg/s_o_1");
            frames[4] = GraphicsUtil.loadImage("visual/bg/back_5");
            loadCloud(0);
            break;

        case 15: // '\017'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/prison_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/prison_tile_1");
            break;

        case 16: // '\020'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/pa_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/pa_tile_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/pa_inner_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/pa_inner_4");
            break;

        case 17: // '\021'
            frames[0] = GraphicsUtil.loadImage("visual/bg/5back_0");
            frames[1] = GraphicsUtil.loadImage("visual/bg/5back_1");
            frames[2] = GraphicsUtil.loadImage("visual/bg/5back_2");
            frames[3] = GraphicsUtil.loadImage("visual/bg/al_tile_0");
            frames[4] = GraphicsUtil.loadImage("visual/bg/al_tile_1");
            frames[5] = GraphicsUtil.loadImage("visual/bg/al_inner_3");
            frames[6] = GraphicsUtil.loadImage("visual/bg/al_inner_4");
            break;
        }
    }

    /**
     * Drops every image reference so the old set does not carry into the next load. Call it
     * between loads, because most cases leave some slots unwritten.
     */
    void releaseLayers()
    {
        // Bound 9 matches the length of frames.
        for(int i = 0; i < 9; i++)
            frames[i] = null;

        // Also clears backImage2, so cases that load no cloud start from null.
        releaseCloud();
    }

    /**
     * Paints one frame of the backdrop for bgIndex and advances each scrolling layer by one step.
     * Calls run in the order written, and each later image is drawn over the earlier ones. The
     * bgIndex value must be the one used by the last load, because each case reads slots by fixed
     * index.
     */
    void drawLayers()
    {
        // An unlisted bgIndex draws nothing and advances no offsets.
        switch(bgIndex)
        {
        default:
            break;

        case 13: // '\r'
        case 14: // '\016'
        case 0: // '\0'
            // Runs first in every case, before any layer image is drawn.
            GraphicsUtil.fillScreen(0, 113, 231);
            // Bottom row: cols_2 copies of frames[4] at x = 0, 20, 40 and so on, 127 above posY,
            // with no scrolling.
            drawTiled(frames[4], cols_2, 0, 127, 20);
            // Runs between the bottom row and the scrolling layers, so the layers drawn after it
            // can cover its output.
            layoutHud();
            // Layer 3 uses scrollPositions[3], a 60-px repeat width and speed 1, the slowest step
            // in this case.
            drawScrolling(frames[3], cols, scrollPositions, 3, 103, 60, 1);
            // Called with its own numbers between layers 3 and 2. It does not read any
            // scrollPositions slot here.
            scroll(80, 54, 2);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            // Layer 0 sits at y offset 0 and moves at speed 6, the fastest step. Each layer has
            // its own speed, so the layers slide relative to one another.
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 1: // '\001'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 117, 60, 1);
            // A single image that travels across the screen. The upper bound is the current posX
            // of the game rectangle, read again every frame, so moving that rectangle moves the
            // point where the image jumps back to -40.
            drawScrollingRow(frames[6], scrollPositions, 5, 120, 36, -40, game.getGameRect().posX, 2);
            // Uses bonus as the tile count and scrollPositions[4], because slot 5 of the offsets
            // is taken by the row above.
            drawScrolling(frames[5], bonus, scrollPositions, 4, 54, 36, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 2: // '\002'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 117, 60, 1);
            drawScrollingRow(frames[6], scrollPositions, 5, 120, 36, -40, game.getGameRect().posX, 2);
            drawScrolling(frames[5], bonus, scrollPositions, 4, 54, 36, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 3: // '\003'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 117, 60, 1);
            drawScrollingRow(frames[6], scrollPositions, 5, 120, 36, -40, game.getGameRect().posX, 2);
            drawScrolling(frames[5], bonus, scrollPositions, 4, 54, 36, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 4: // '\004'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 117, 60, 1);
            drawScrollingRow(frames[6], scrollPositions, 5, 120, 36, -40, game.getGameRect().posX, 2);
            drawScrolling(frames[5], bonus, scrollPositions, 4, 54, 36, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 5: // '\005'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 117, 60, 1);
            drawScrollingRow(frames[6], scrollPositions, 5, 120, 36, -40, game.getGameRect().posX, 2);
            drawScrolling(frames[5], bonus, scrollPositions, 4, 54, 36, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 6: // '\006'
        // Cases 6 and 11 share the same drawing code and differ only in the images loaded.
        case 11: // '\013'
            GraphicsUtil.fillScreen(0, 113, 231);
            // Here frames[3] is the bottom row, placed 123 above posY, matching the slot order
            // loaded for these cases.
            drawTiled(frames[3], cols_2, 0, 123, 20);
            layoutHud();
            // Runs before layer 3 is drawn, so whatever it draws lies beneath the scrolling
            // layers.
            scroll(60, 97, 1);
            drawScrolling(frames[4], bonus, scrollPositions, 3, 54, 80, 2);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 7: // '\007'
        case 10: // '\n'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            layoutHud();
            drawScrolling(frames[3], cols, scrollPositions, 3, 114, 60, 1);
            // Case 7 draws slot 5 at height 75 with an 80-px repeat width; case 10 draws it at 123
            // with a 160-px width. Both use offset slot 5 and speed 2.
            if(bgIndex == 7)
                drawScrolling(frames[5], bonus, scrollPositions, 5, 75, 80, 2);
            else
                drawScrolling(frames[5], bonus, scrollPositions, 5, 123, 160, 2);
            drawScrolling(frames[6], bonus, scrollPositions, 4, 54, 84, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 8: // '\b'
            GraphicsUtil.fillScreen(0, 113, 231);
            drawTiled(frames[4], cols_2, 0, 101, 20);
            layoutHud();
            // Uses only three slots. The single row image moves between -40 and the current posX
            // at speed 1, and layer 0 repeats every 20 px at speed 2.
            drawScrollingRow(frames[3], scrollPositions, 4, 95, 36, -40, game.getGameRect().posX, 1);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 20, 2);
            break;

        case 9: // '\t'
        case 12: // '\f'
            // Uses different fill arguments and does not call layoutHud in this case.
            GraphicsUtil.fillScreen(211, 79, 12);
            drawTiled(frames[4], cols_2, 0, 125, 20);
            // Speed 0 with min and max both 70 never steps. With direction 1 the offset stays
            // where it is (0 on first use); with any other direction, an offset of 70 or less is
            // set to 70 and then stays there. For example, starting from 0 it becomes 70 on the
            // first frame.
            drawScrollingRow(frames[7], scrollPositions, 6, 167, 36, 70, 70, 0);
            drawScrolling(frames[3], cols, scrollPositions, 3, 114, 60, 1);
            drawScrolling(frames[5], bonus, scrollPositions, 5, 75, 80, 2);
            drawScrolling(frames[6], bonus, scrollPositions, 4, 54, 84, 3);
            drawScrolling(frames[2], offsetB, scrollPositions, 2, 42, 56, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 22, 60, 5);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 6);
            break;

        case 15: // '\017'
            // Cases 15, 16 and 17 draw the same five layers. The two lower ones repeat every 20 px
            // over cols_2 tiles, and the upper three repeat every 60 px, all at speed 4 or 2.
            GraphicsUtil.fillScreen(0, 0, 0);
            drawScrolling(frames[4], cols_2, scrollPositions, 4, 144, 20, 2);
            drawScrolling(frames[3], cols_2, scrollPositions, 3, 76, 20, 2);
            drawScrolling(frames[2], cols, scrollPositions, 2, 45, 60, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 23, 60, 4);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 4);
            break;

        case 16: // '\020'
        case 17: // '\021'
            GraphicsUtil.fillScreen(0, 0, 0);
            drawScrolling(frames[4], cols_2, scrollPositions, 4, 144, 20, 2);
            drawScrolling(frames[3], cols_2, scrollPositions, 3, 76, 20, 2);
            drawScrolling(frames[2], cols, scrollPositions, 2, 45, 60, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 23, 60, 4);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 4);
            break;
        }
    }

    /**
     * Advances offsets[index] by one step, then draws count copies of image spaced width apart and
     * shifted by that offset. The offset stays within one tile width, so the row appears to move
     * continuously. The y argument is measured upward from the game rectangle's posY.
     */
    void drawScrolling(Image image, int count, int offsets[], int index, int y, int width, int speed)
    {
        // Step is speed*baseX. For example, width 60, speed 6 and baseX 1 give offsets 0, 6, ...,
        // 54, then back to 0 because 54 >= 60-6. The other direction runs 0, -6, ..., -54, then 0.
        // If the step exceeds width, the threshold goes negative and the offset resets to 0 every
        // frame. For example, width 20 with step 22 gives 0 >= -2, so the layer never moves.
        if(direction == 1)
            offsets[index] = offsets[index] >= width - speed * baseX ? 0 : offsets[index] + speed * baseX;
        else
            offsets[index] = offsets[index] <= -(width - speed * baseX) ? 0 : offsets[index] - speed * baseX;
        // Tile i is drawn at x = i*width + offset. With count 0 nothing is drawn, but the offset
        // has already moved.
        for(int i = 0; i < count; i++)
            GraphicsUtil.drawImageAt(i * width + offsets[index], game.getGameRect().posY - (y + 0), image, 100, 1, 40);

    }

    /* Draws a stationary row of tiles; x is not used */
    void drawTiled(Image image, int count, int x, int y, int width)
    {
        // Every tile sits at x = i*width from 0, and no offset is read or changed.
        for(int i = 0; i < count; i++)
            GraphicsUtil.drawImageAt(i * width, game.getGameRect().posY - y, image, 100, 1, 36);

    }

    /**
     * Moves one image back and forth between min and max, wrapping instead of bouncing. The offset
     * is kept in offsets[index] and advanced by speed*baseX each call.
     */
    void drawScrollingRow(Image image, int offsets[], int index, int y, int anchor, int min, int max, int speed)
    {
        // The offset can pass max by up to one step before it resets. For example, min -40, max
        // 100 and step 3 go -40, -37, ..., 98, 101, then back to -40. With a direction other than
        // 1, it counts down and resets to max once it reaches min or below.
        if(direction == 1)
            offsets[index] = offsets[index] >= max ? min : offsets[index] + speed * baseX;
        else
            offsets[index] = offsets[index] <= min ? max : offsets[index] - speed * baseX;
        // x is the raw offset. y is measured upward from posY, and anchor is passed through
        // unchanged.
        GraphicsUtil.drawImageAt(offsets[index], game.getGameRect().posY - y, image, 100, 1, anchor);
    }

    /**
     * Same wrap rule as drawScrollingRow, but the offsets live in history and the image is always
     * backImage2. The name height160a is the slot index, so it must be 0 to 19, because slot
     * height160a+20 is also read and history holds 40 ints.
     */
    void drawScrollingStrip(int width, int height, int width128, int height160, int height160a, int posX, int min, int max, int speed)
    {
        // history[height160a] is the x offset that wraps between min and max at speed*baseX per
        // call.
        if(direction == 1)
            history[height160a] = history[height160a] >= max ? min : history[height160a] + speed * baseX;
        else
            history[height160a] = history[height160a] <= min ? max : history[height160a] - speed * baseX;
        // The y position is posY minus history[height160a + 20]. This code never writes that
        // value, so it must be set before this call.
        GraphicsUtil.drawImageTransformed(history[height160a], game.getGameRect().posY - history[height160a + 20], width, height, backImage2, width128, height160, 100, 1, posX);
    }

    /**
     * Any nonzero type selects the "cloudred" file. The result replaces backImage2 outright.
     */
    void loadCloud(int type)
    {
        if(type == 0)
            backImage2 = GraphicsUtil.loadImage("visual/bg/cloud");
        else
            backImage2 = GraphicsUtil.loadImage("visual/bg/cloudred");
    }

    /**
     * After this call drawScrollingStrip would draw with a null image until loadCloud runs again.
     */
    void releaseCloud()
    {
        backImage2 = null;
    }

    /**
     * Source of the posX and posY values that every painter uses to place layers.
     */
    GameCanvas game;
    /**
     * Image slots for up to nine layers, filled by the loaders and read by fixed index in
     * drawLayers. Length 9 bounds the loop in releaseLayers.
     */
    Image frames[] = new Image[9];
    /**
     * Cloud image set by loadCloud and drawn only by drawScrollingStrip.
     */
    Image backImage2;
    /**
     * Selects both the image set loaded and the drawing code used. Loading and drawing must see
     * the same value.
     */
    int bgIndex;
    Image layerImages[] = new Image[4];
    IntPoint balls[] = new IntPoint[2];
    int progress;
    int level;
    /**
     * Value 1 makes every painter increase its offsets; any other value makes them decrease.
     */
    int direction;
    Image cursorImage;
    Image overlay;
    /**
     * Tile count for most 60-px scrolling layers.
     */
    int cols;
    /**
     * Tile count used only for the layer in frames[2].
     */
    int offsetB;
    /**
     * Tile count for the bottom row, and for the 20-px layers in cases 15 to 17.
     */
    int cols_2;
    /**
     * Tile count for the layers drawn from slots 4 to 6 in the outdoor cases.
     */
    int bonus;
    /**
     * Offsets for drawScrollingStrip: slots 0 to 19 hold x offsets, and slots 20 to 39 hold the
     * matching y distances.
     */
    int history[] = new int[40];
    /**
     * One offset per scrolling layer, indexes 0 to 6. Values persist between frames, so layers
     * continue from where they stopped.
     */
    int scrollPositions[] = new int[7];
    /**
     * Multiplier applied to every layer's speed. Zero freezes all scrolling offsets.
     */
    int baseX;
}

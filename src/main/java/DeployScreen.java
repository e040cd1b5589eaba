/*
 * Runs the deployment phase before a battle, in three states held in state. In state 0, moveCursor
 * steps the map cursor one cell per call to each arriving unit in turn and drawSelection plays the
 * arrival effect over that unit. The cursor then travels to the stage's first deploy cell and
 * state 1 begins. In state 1, handleKey scrolls a five-box panel of unit kinds built by initSlots
 * and drawn by drawPanel, and picking one adds a piece and enters state 2. In state 2, the arrow
 * keys move that piece until it is confirmed on a free deploy cell from cells; the phase ends when
 * the placed count reaches deployTotal. reset, initSlots and countCells must run before these
 * steps, and the images must be loaded before anything is drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class DeployScreen {

    /**
     * Hub for every other subsystem this class drives: map cursor and camera, units, renderer,
     * sound, HUD and screen changes.
     */
    GameCanvas game;
    /**
     * Panel images filled by loadUiImages and read only by drawPanel: 0 top edge, 1 one-pixel
     * middle strip, 2 bottom edge, 3 header, 4 slot box, 5 pulsing highlight, 6 side arrow.
     */
    Image[] uiImages = new Image[7];

    /**
     * Number of stage rows the constructor converts from gridCells into cells, so gridCells must
     * hold at least this many rows.
     */
    final static int CELLS_PER_LAYOUT = 53;
    /**
     * Only sizes the first allocation of cells; the constructor replaces every row with one sized
     * to its stage, so this does not cap the number of deploy cells.
     */
    final static int CELLS_SLOTS_MAX = 100;
    // Per stage: row 0 lists the units that must be deployed, row 1 starts with how many
    // further units may be picked, followed by the candidates; each row ends with -1.
    final static int[][][] slotLayouts = new int[][][] {
        {{3, 4, 9, -1}, {0, -1}},
        {{3, 4, 9, -1}, {0, -1}},
        {{3, 4, 9, -1}, {0, -1}},
        {{3, 4, 9, -1}, {0, -1}},
        {{3, 4, 9, -1}, {0, -1}},
        {{3, 4, 9, 0, -1}, {0, -1}},
        {{3, 4, 9, 0, -1}, {0, -1}},
        {{3, -1}, {2, 4, 9, 0, -1}},
        {{3, -1}, {4, 4, 9, 0, 1, 2, -1}},
        {{3, -1}, {5, 4, 9, 0, 1, 2, -1}},
        {{3, -1}, {4, 4, 9, 0, 11, 1, 2, -1}},
        {{3, -1}, {4, 9, 4, 0, 11, 1, 2, -1}},
        {{9, -1}, {4, 3, 4, 0, 11, 1, 2, -1}},
        {{9, -1}, {5, 3, 4, 0, 11, 1, 2, 6, -1}},
        {{3, -1}, {5, 4, 9, 0, 11, 1, 2, 6, -1}},
        {{9, -1}, {3, 3, 4, 0, 11, 1, 2, 6, -1}},
        {{3, 4, 9, -1}, {3, 0, 11, 1, 2, 6, -1}},
        {{3, -1}, {6, 4, 9, 0, 11, 1, 2, 6, 5, 8, -1}},
        {{0, 1, 2, -1}, {4, 3, 9, 4, 11, 6, 5, 8, -1}},
        {{-1}, {8, 3, 9, 4, 0, 1, 2, 11, 6, 5, 8, -1}},
        {{7, -1}, {7, 3, 9, 4, 0, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {7, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, 9, -1}, {6, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{9, -1}, {7, 3, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{0, 1, 2, -1}, {5, 3, 9, 4, 7, 11, 6, 5, 8, -1}},
        {{7, -1}, {7, 0, 1, 2, 3, 9, 4, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
        {{3, -1}, {7, 9, 4, 0, 7, 1, 2, 11, 6, 5, 8, -1}},
    };


    /**
     * Phase: 0 arrival animation, 1 choosing a slot, 2 moving the picked piece. moveCursor,
     * handleKey, reset and setState change it.
     */
    int state;
    /**
     * Frames for drawEffect, filled by loadEffectImages and cleared by releaseEffectImages.
     */
    Image[] effectImages;
    /**
     * Index of the unit the cursor is heading to during arrival. It is also passed on as the live
     * unit count, so it equals the unit count once every unit has arrived.
     */
    int arrivalIndex;
    /**
     * Frames the cursor has spent on the current arrival target. drawSelection uses it to pick
     * effect frames, and moveCursor advances to the next unit once it passes 7.
     */
    int arrivalTick;
    /**
     * Unit kinds shown in the panel, required ones first. reset fills all of them with -1 and
     * initSlots overwrites the first slotCount.
     */
    int[] slotIds = new int[12];
    /**
     * Number of filled entries in slotIds, set by initSlots.
     */
    int slotCount;
    /**
     * Pieces that must be placed before the battle starts: the required count plus the stage's
     * pick count (see initSlots).
     */
    int deployTotal;
    /**
     * Slot under the panel's middle box. It stays within 0..4 when there are five or fewer slots,
     * and within 0..slotCount-1 otherwise.
     */
    int selectedSlot;
    /**
     * Index into drawPanel's status values. It cycles 0..3, advancing once per drawPanel call.
     */
    int arrowFrame;
    /**
     * Marks slots whose unit has already been picked, or optional slots that were locked once
     * enough were picked. Used slots cannot be picked again and are skipped by the selection loop.
     */
    boolean[] usedSlot = new boolean[12];
    // Per stage: x, y pairs of the cells units may be placed on, ended by -1.
    final static int[][] gridCells = new int[][] {
            {8, 27, 9, 27, 10, 27, 8, 28, 9, 28, 10, 28, 11, 28, 12, 28, 8, 29, 9, 29, 10, 29, 11, 29, 12, 29, -1},
            {15, 4, 16, 4, 17, 4, 18, 4, 15, 5, 16, 5, 17, 5, 18, 5, 16, 6, 17, 6, -1},
            {12, 30, 13, 30, 14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 12, 31, 13, 31, 14, 31, 15, 31, 16, 31, 17, 31, 18, 31, -1},
            {12, 30, 13, 30, 14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 12, 31, 13, 31, 14, 31, 15, 31, 16, 31, 17, 31, 18, 31, 19, 31, -1},
            {17, 29, 18, 29, 19, 29, 20, 29, 21, 29, 17, 30, 18, 30, 19, 30, 20, 30, 21, 30, -1},
            {2, 23, 3, 23, 4, 23, 2, 24, 3, 24, 4, 24, 2, 25, 3, 25, 4, 25, 2, 26, 3, 26, 4, 26, 2, 27, 3, 27, 4, 27, 2, 28, 3, 28, 4, 28, -1},
            {19, 16, 20, 16, 21, 16, 22, 16, 23, 16, 19, 17, 20, 17, 21, 17, 22, 17, 23, 17, -1},
            {4, 27, 5, 27, 4, 28, 5, 28, 4, 29, 5, 29, 4, 30, 5, 30, 6, 30, 7, 30, 8, 30, 4, 31, 5, 31, 6, 31, 7, 31, 8, 31, -1},
            {13, 18, 14, 18, 15, 18, 16, 18, 17, 18, 13, 19, 14, 19, 15, 19, 16, 19, 17, 19, 13, 20, 14, 20, 15, 20, 16, 20, 17, 20, -1},
            {7, 15, 8, 15, 7, 16, 8, 16, 7, 17, 8, 17, 7, 18, 8, 18, 7, 19, 8, 19, 7, 20, 8, 20, 7, 21, 8, 21, -1},
            {11, 30, 12, 30, 13, 30, 14, 30, 15, 30, 16, 30, 17, 30, 11, 31, 12, 31, 13, 31, 14, 31, 15, 31, 16, 31, 17, 31, -1},
            {12, 2, 13, 2, 14, 2, 15, 2, 16, 2, 17, 2, 18, 2, 19, 2, 12, 3, 13, 3, 14, 3, 15, 3, 16, 3, 17, 3, 18, 3, 19, 3, -1},
            {2, 25, 2, 26, 2, 27, 2, 28, 3, 25, 3, 26, 3, 27, 3, 28, 4, 25, 4, 26, 4, 27, 4, 28, -1},
            {14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 20, 30, 14, 31, 15, 31, 16, 31, 17, 31, 18, 31, 19, 31, 20, 31, -1},
            {9, 21, 10, 21, 9, 22, 10, 22, 9, 23, 10, 23, 11, 23, 12, 23, 9, 24, 10, 24, 11, 24, 12, 24, -1},
            {17, 28, 18, 28, 19, 28, 17, 29, 18, 29, 19, 29, 17, 30, 18, 30, 19, 30, 17, 31, 18, 31, 19, 31, -1},
            {5, 25, 6, 25, 5, 26, 6, 26, 5, 27, 6, 27, 5, 28, 6, 28, 7, 28, 8, 28, 9, 28, 5, 29, 6, 29, 7, 29, 8, 29, 9, 29, -1},
            {4, 27, 5, 27, 4, 28, 5, 28, 4, 29, 5, 29, 6, 29, 7, 29, 8, 29, 4, 30, 5, 30, 6, 30, 7, 30, 8, 30, -1},
            {14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 14, 31, 15, 31, 16, 31, 17, 31, 18, 31, 19, 31, -1},
            {16, 11, 17, 11, 15, 12, 16, 12, 17, 12, 18, 12, 16, 21, 17, 21, 15, 22, 16, 22, 17, 22, 18, 22, -1},
            {15, 2, 16, 2, 17, 2, 18, 2, 15, 3, 16, 3, 17, 3, 18, 3, 16, 4, 17, 4, -1},
            {17, 28, 18, 28, 19, 28, 17, 29, 18, 29, 19, 29, 17, 30, 18, 30, 19, 30, 17, 31, 18, 31, 19, 31, -1},
            {9, 16, 10, 16, 11, 16, 12, 16, 13, 16, 9, 17, 10, 17, 11, 17, 12, 17, 13, 17, 9, 18, 10, 18, 11, 18, 12, 18, 13, 18, -1},
            {17, 13, 17, 14, 17, 15, 14, 16, 15, 16, 16, 16, 17, 16, 18, 16, 19, 16, 20, 16, 17, 17, 17, 18, 17, 19, -1},
            {15, 15, 16, 15, 17, 15, 18, 15, 15, 16, 16, 16, 17, 16, 18, 16, 15, 17, 16, 17, 17, 17, 18, 17, 15, 18, 16, 18, 17, 18, 18, 18, -1},
            {10, 29, 11, 29, 12, 29, 13, 29, 14, 29, 10, 30, 11, 30, 12, 30, 13, 30, 14, 30, 10, 31, 11, 31, 12, 31, 13, 31, 14, 31, -1},
            {15, 25, 16, 25, 17, 25, 18, 25, 15, 26, 16, 26, 17, 26, 18, 26, 15, 27, 16, 27, 17, 27, 18, 27, -1},
            {20, 17, 21, 17, 22, 17, 23, 17, 24, 17, 20, 18, 21, 18, 22, 18, 23, 18, 24, 18, 20, 19, 21, 19, 22, 19, 23, 19, 24, 19, -1},
            {17, 28, 18, 28, 19, 28, 17, 29, 18, 29, 19, 29, 17, 30, 18, 30, 19, 30, 17, 31, 18, 31, 19, 31, -1},
            {16, 25, 17, 25, 16, 26, 17, 26, 16, 27, 17, 27, 16, 28, 17, 28, 16, 29, 17, 29, 16, 30, 17, 30, -1},
            {2, 2, 3, 2, 4, 2, 2, 3, 3, 3, 4, 3, 2, 4, 3, 4, 4, 4, 2, 5, 3, 5, 4, 5, -1},
            {15, 15, 16, 15, 17, 15, 18, 15, 19, 15, 15, 16, 16, 16, 17, 16, 18, 16, 19, 16, 15, 17, 16, 17, 17, 17, 18, 17, 19, 17, -1},
            {15, 28, 16, 28, 17, 28, 18, 28, 15, 29, 16, 29, 17, 29, 18, 29, 15, 30, 16, 30, 17, 30, 18, 30, -1},
            {14, 22, 15, 22, 16, 22, 17, 22, 18, 22, 19, 22, 14, 23, 15, 23, 16, 23, 17, 23, 18, 23, 19, 23, -1},
            {2, 3, 3, 3, 4, 3, 5, 3, 2, 4, 3, 4, 4, 4, 5, 4, 2, 5, 3, 5, 4, 5, 5, 5, -1},
            {4, 14, 5, 14, 4, 15, 5, 15, 4, 16, 5, 16, 4, 17, 5, 17, 4, 18, 5, 18, 4, 19, 5, 19, 4, 20, 5, 20, -1},
            {15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 20, 30, 21, 30, 22, 30, 15, 31, 16, 31, 17, 31, 18, 31, 19, 31, 20, 31, 21, 31, 22, 31, -1},
            {15, 14, 16, 14, 17, 14, 18, 14, 19, 14, 15, 15, 16, 15, 17, 15, 18, 15, 19, 15, 15, 16, 16, 16, 17, 16, 18, 16, 19, 16, -1},
            {15, 3, 16, 3, 17, 3, 18, 3, 19, 3, 15, 4, 16, 4, 17, 4, 18, 4, 19, 4, 15, 5, 16, 5, 17, 5, 18, 5, 19, 5, -1},
            {14, 29, 15, 29, 16, 29, 17, 29, 18, 29, 19, 29, 14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, -1},
            {15, 25, 16, 25, 17, 25, 18, 25, 15, 26, 16, 26, 17, 26, 18, 26, 15, 27, 16, 27, 17, 27, 18, 27, -1},
            {10, 28, 11, 28, 12, 28, 13, 28, 14, 28, 15, 28, 10, 29, 11, 29, 12, 29, 13, 29, 14, 29, 15, 29, -1},
            {15, 29, 16, 29, 17, 29, 18, 29, 19, 29, 20, 29, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 20, 30, -1},
            {15, 25, 16, 25, 17, 25, 18, 25, 15, 26, 16, 26, 17, 26, 18, 26, 15, 27, 16, 27, 17, 27, 18, 27, -1},
            {14, 15, 15, 15, 16, 15, 17, 15, 18, 15, 14, 16, 15, 16, 16, 16, 17, 16, 18, 16, 14, 17, 15, 17, 16, 17, 17, 17, 18, 17, -1},
            {14, 15, 15, 15, 16, 15, 17, 15, 18, 15, 14, 16, 15, 16, 16, 16, 17, 16, 18, 16, 14, 17, 15, 17, 16, 17, 17, 17, 18, 17, -1},
            {13, 30, 14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 20, 30, 13, 31, 14, 31, 15, 31, 16, 31, 17, 31, 18, 31, 19, 31, 20, 31, -1},
            {4, 28, 5, 28, 6, 28, 4, 29, 5, 29, 6, 29, 4, 30, 5, 30, 6, 30, 4, 31, 5, 31, 6, 31, -1},
            {4, 26, 5, 26, 6, 26, 3, 27, 4, 27, 5, 27, 6, 27, 7, 27, 3, 28, 4, 28, 5, 28, 6, 28, 7, 28, 4, 29, 5, 29, 6, 29, -1},
            {16, 26, 17, 26, 16, 27, 17, 27, 16, 28, 17, 28, 16, 29, 17, 29, 16, 30, 17, 30, -1},
            {15, 4, 16, 4, 17, 4, 18, 4, 14, 5, 15, 5, 16, 5, 17, 5, 18, 5, 19, 5, 15, 6, 16, 6, 17, 6, 18, 6, -1},
            {15, 15, 16, 15, 17, 15, 18, 15, 15, 16, 16, 16, 17, 16, 18, 16, 15, 17, 16, 17, 17, 17, 18, 17, 15, 18, 16, 18, 17, 18, 18, 18, -1},
            {14, 29, 15, 29, 16, 29, 17, 29, 18, 29, 19, 29, 20, 29, 14, 30, 15, 30, 16, 30, 17, 30, 18, 30, 19, 30, 20, 30, -1}
    };

    /**
     * Deploy cells in the current stage, set by countCells. It bounds the loops in markCells and
     * handleKey, so countCells must run after the stage is set.
     */
    int cellCount;
    /**
     * Deploy cells per stage as IntPoints, indexed by stage number minus one, because getStage()
     * starts at 1.
     */
    IntPoint[][] cells;

    /**
     * Builds one IntPoint per deploy cell of every stage once, so that stage lookups later only index
     * into cells.
     */
    public DeployScreen(GameCanvas game) {
        this.effectImages = new Image[7];

        this.game = game;

        this.cells = new IntPoint[DeployScreen.CELLS_PER_LAYOUT][CELLS_SLOTS_MAX];
        for (int level = 0; level < DeployScreen.CELLS_PER_LAYOUT; ++level) {
            // Each gridCells row holds x, y pairs followed by a single -1, so its length is odd
            // and the shift drops the terminator. For example, stage 2's row has 20 numbers plus
            // -1, so 21 >> 1 = 10 cells.
            this.cells[level] = new IntPoint[DeployScreen.gridCells[level].length >> 1];
            for (int cell = 0; cell < (DeployScreen.gridCells[level].length >> 1); ++cell)
                this.cells[level][cell] = new IntPoint(DeployScreen.gridCells[level][cell * 2],
                        DeployScreen.gridCells[level][cell * 2 + 1]);
        }
    }

    /**
     * Prepares the arrival phase: the cursor starts at unit 0 and every slot is emptied and marked
     * unused. slotCount, deployTotal and selectedSlot are left for initSlots to set.
     */
    void reset() {
        this.arrivalIndex = 0;
        this.arrivalTick = 0;
        for (int slot = 0; slot < 12; ++slot) {
            this.slotIds[slot] = -1;
            this.usedSlot[slot] = false;
        }
        this.state = 0;
    }

    /**
     * Lets other screens switch the phase directly, bypassing the transitions made in moveCursor
     * and handleKey.
     */
    void setState(int state) {
        this.state = state;
    }

    int getState() {
        return this.state;
    }

    int getArrivalTick() {
        return this.arrivalTick;
    }

    int getDeployTotal() {
        return this.deployTotal;
    }

    /**
     * Called once per frame during state 0. It moves the cursor one cell along each axis toward
     * the target: the unit at arrivalIndex while units remain, then the stage's first deploy cell.
     * Each cell is 20 pixels, and the camera shifts one cell whenever the cursor's screen position
     * crosses the middle of the game area, which keeps the cursor near the centre.
     */
    void moveCursor() {
        // The cursor object is changed in place and then handed back through setCursor, so each
        // axis step builds on the previous one.
        IntPoint grid = this.game.mapScreen.getCursor();

        if (this.arrivalIndex < this.game.unitController.getUnitCount()) {
            if (this.game.unitController.getUnit(this.arrivalIndex).cell.posX > this.game.mapScreen.getCursor().posX) {
                ++grid.posX;
                this.game.mapScreen.setCursor(grid);

                // Screen x is posX * 20 plus the camera offset. For example, with the cursor at
                // column 7, camera 0 and a 240-pixel-wide area, 140 > 120, so the camera moves to
                // -20.
                if ((this.game.mapScreen.getCursor().posX * 20) + this.game.mapScreen.getCamera().posX > (this.game.getGameRect().posX >> 1))
                    this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX - 20), this.game.mapScreen.getCamera().posY);
            } else if (this.game.unitController.getUnit(this.arrivalIndex).cell.posX < this.game.mapScreen.getCursor().posX) {
                --grid.posX;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posX * 20) + this.game.mapScreen.getCamera().posX < (this.game.getGameRect().posX >> 1))
                    this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX + 20), this.game.mapScreen.getCamera().posY);
            }
            if (this.game.unitController.getUnit(this.arrivalIndex).cell.posY > this.game.mapScreen.getCursor().posY) {
                ++grid.posY;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posY * 20) + this.game.mapScreen.getCamera().posY > (this.game.getGameRect().posY >> 1))
                    this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, (this.game.mapScreen.getCamera().posY - 20));
            } else if (this.game.unitController.getUnit(this.arrivalIndex).cell.posY < this.game.mapScreen.getCursor().posY) {
                --grid.posY;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posY * 20) + this.game.mapScreen.getCamera().posY < (this.game.getGameRect().posY >> 1))
                    this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, (this.game.mapScreen.getCamera().posY + 20));
            }
            // The tick counts only while the cursor rests on the target. The sound is queued on
            // the first such frame only.
            if ((this.game.unitController.getUnit(this.arrivalIndex).cell.posX == this.game.mapScreen.getCursor().posX)
                && (this.game.unitController.getUnit(this.arrivalIndex).cell.posY == this.game.mapScreen.getCursor().posY))
            {
                if (this.arrivalTick == 0)
                    this.game.soundPlayer.queue(3, false);

                ++this.arrivalTick;
            }
            // After eight frames on the target, the next unit becomes the target. Raising the live
            // count to arrivalIndex brings the arrived unit into play, and row 0 is re-sorted so
            // it draws in order.
            if (this.arrivalTick > 7) {
                this.arrivalTick = 0;
                ++this.arrivalIndex;
                this.game.unitController.setLiveCount(this.arrivalIndex);
                this.game.battleBoardRenderer.sortByRow(0);
            }
        } else if (this.arrivalIndex == this.game.unitController.getUnitCount()) {
            // The cursor now heads for the stage's first deploy cell, cells[stage - 1][0].
            if ((this.cells[(this.game.mapScreen.getStage() - 1)][0].posX) > this.game.mapScreen.getCursor().posX) {
                ++grid.posX;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posX * 20) + this.game.mapScreen.getCamera().posX > (this.game.getGameRect().posX >> 1))
                    this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX - 20), this.game.mapScreen.getCamera().posY);
            } else if (this.cells[(this.game.mapScreen.getStage() - 1)][0].posX < this.game.mapScreen.getCursor().posX)
            {
                --grid.posX;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posX * 20) + this.game.mapScreen.getCamera().posX < (this.game.getGameRect().posX >> 1))
                    this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX + 20), this.game.mapScreen.getCamera().posY);
            }
            if ((this.cells[(this.game.mapScreen.getStage() - 1)][0].posY) > this.game.mapScreen.getCursor().posY)
            {
                ++grid.posY;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posY * 20) + this.game.mapScreen.getCamera().posY > (this.game.getGameRect().posY >> 1))
                    this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, ( this.game.mapScreen.getCamera().posY - 20));
            } else if ((this.cells[(this.game.mapScreen.getStage() - 1)][0].posY) < this.game.mapScreen.getCursor().posY)
            {
                --grid.posY;
                this.game.mapScreen.setCursor(grid);

                if ((this.game.mapScreen.getCursor().posY * 20) + this.game.mapScreen.getCamera().posY < (this.game.getGameRect().posY >> 1))
                    this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, (this.game.mapScreen.getCamera().posY + 20));
            }
            if (((this.cells[(this.game.mapScreen.getStage() - 1)][0].posX) == this.game.mapScreen.getCursor().posX)
                && ((this.cells[(this.game.mapScreen.getStage() - 1)][0].posY)
                        == this.game.mapScreen.getCursor().posY))
            {
                // Each arrived unit's cell gets its type plus 50 in the map's kind grid. Kinds of
                // 50 or more mark occupied cells, which the < 50 checks in handleKey treat as
                // blocked.
                for (int slotIndex = 0; slotIndex < this.arrivalIndex; ++slotIndex)
                {
                    this.game.mapScreen.setKindAt(this.game.unitController.getUnit(slotIndex).cell, this.game.unitController.getUnit(slotIndex).type + 50);
                }
                this.game.battleBoardRenderer.sortByRow(1);

                // The delay shrinks with speed. Speed 0 gives 30, speed 1 gives 15 and speed 2
                // gives 0.
                this.game.setDelay((2 - this.game.gameMenu.settings.speedLevel) * 15);
                // Slot selection starts. Stage 1 additionally switches to screen 16 with the help
                // screen at state 0.
                this.state = 1;
                if (this.game.mapScreen.getStage() == 1)
                {
                    this.game.changeScreen(16);
                    this.game.helpScreen.setState(0);
                }
            }
        }
    }

    /**
     * Draws the arrival effect centred on the target unit, at pixel cell * 20 + 10 plus the
     * camera. It reads the unit at arrivalIndex, so it relies on arrivalIndex still naming a unit.
     */
    void drawSelection() {
        if (this.arrivalTick < 7) {
            // The frame passed is arrivalTick - 1, so tick 0 passes -1, which drawEffect ignores,
            // and ticks 1..6 draw frames 0..5.
            this.drawEffect((this.game.unitController.getUnit(this.arrivalIndex).cell.posX * 20)
                                + 0xa + this.game.mapScreen.getCamera().posX,
                            (this.game.unitController.getUnit(this.arrivalIndex).cell.posY * 20)
                                + 0xa + this.game.mapScreen.getCamera().posY,
                            this.arrivalTick - 1);
        } else {
            // From tick 7 the effect stops and the unit itself is drawn at the same centre point.
            IntPoint grid = new IntPoint();
            grid.posX = (this.game.unitController.getUnit(this.arrivalIndex).cell.posX * 20) + 0xa + this.game.mapScreen.getCamera().posX;
            grid.posY = (this.game.unitController.getUnit(this.arrivalIndex).cell.posY * 20) + 0xa + this.game.mapScreen.getCamera().posY;
            this.game.battleBoardRenderer.drawCell(this.game.unitController.getUnit(this.arrivalIndex).type, grid, 1, true, 0, 255, 255, 255);
        }
        if (this.arrivalTick < 7) {
            // While the effect frames play, a framed text line is drawn 20 pixels below the screen
            // centre.
            this.game.gameMenu.drawFrame((this.game.getCenter().posX - 48) - 10, this.game.getCenter().posY + 20, 116, 16);
            GraphicsUtil.graphics.drawString("\u6309\u786e\u8ba4\u952e\u8df3\u8fc7", (this.game.getCenter().posX - 48), (this.game.getCenter().posY + 20) + 4, 20);
        }
    }

    /**
     * Must run before drawSelection is used, because drawEffect draws from these slots.
     */
    void loadEffectImages() {
        this.effectImages[0] = GraphicsUtil.loadImage("effect/coming/00");
        this.effectImages[1] = GraphicsUtil.loadImage("effect/coming/01");
        this.effectImages[2] = GraphicsUtil.loadImage("visual/eff/electric/fire_ready_1");
        this.effectImages[3] = GraphicsUtil.loadImage("effect/coming/03");
        this.effectImages[4] = GraphicsUtil.loadImage("visual/eff/electric/fire_ready_2");
        this.effectImages[5] = GraphicsUtil.loadImage("effect/coming/05");
        this.effectImages[6] = GraphicsUtil.loadImage("visual/eff/electric/fire_ready_4");
    }

    /**
     * Drops the references to all seven effect frames. loadEffectImages must run again before
     * drawing.
     */
    void releaseEffectImages() {
        for (int i = 0; i < 7; ++i) {
            this.effectImages[i] = null;
        }
    }

    /**
     * Draws effect frame z at (x, y). Frame 0 is drawn 50 pixels above the point, frames 1 to 3
     * are drawn 10 pixels below it with anchor 33, and frames 4 to 6 are drawn at the point itself
     * with anchor 3. Any other z draws nothing.
     */
    void drawEffect(int x, int y, int z) {
        switch (z) {
            case 0: {
                GraphicsUtil.drawImageAt(x, y + -50, this.effectImages[0], 100, 1, 33);
                break;
            }
            case 1: {
                GraphicsUtil.drawImageAt(x, y + 10, this.effectImages[1], 100, 1, 33);
                break;
            }
            case 2: {
                GraphicsUtil.drawImageAt(x, y + 10, this.effectImages[2], 100, 1, 33);
                break;
            }
            case 3: {
                GraphicsUtil.drawImageAt(x, y + 10, this.effectImages[3], 100, 1, 33);
                break;
            }
            case 4: {
                GraphicsUtil.drawImageAt(x, y, this.effectImages[4], 100, 1, 3);
                break;
            }
            case 5: {
                GraphicsUtil.drawImageAt(x, y, this.effectImages[5], 100, 1, 3);
                break;
            }
            case 6: {
                GraphicsUtil.drawImageAt(x, y, this.effectImages[6], 100, 1, 3);
            }
            default: {
                break;
            }
        }
    }

    int getSlotCount() {
        return this.slotCount;
    }

    int getSelectedSlot() {
        return this.selectedSlot;
    }

    /**
     * Returns -1 for entries that initSlots did not fill. The slot must be within 0..11.
     */
    int getSlotId(int slot) {
        return this.slotIds[slot];
    }

    /**
     * This reads the layout by mapScreen2.focusNode, not by the current stage.
     */
    int[] getLayout(int i) {
        // Argument 0 returns the required row and 1 the pick row, whose first entry is the pick
        // count.
        return DeployScreen.slotLayouts[this.game.mapScreen2.focusNode][i];
    }

    /**
     * Flattens the stage's row 0, then the candidates of row 1, into slotIds, and derives
     * deployTotal. For stage 9, row 0 is {3, -1} and row 1 is {4, 4, 9, 0, 1, 2, -1}. The loop
     * stores 3, meets -1 and switches rows; the ++ then moves it to index 1, so it stores 4, 9, 0,
     * 1, 2. The result is slotCount 6 and slotIds {3, 4, 9, 0, 1, 2}.
     */
    void initSlots() {
        this.slotCount = 0;
        // Row 0 is read up to its -1, then row 1 from index 1 (index 0 holds the pick count).
        for (int slotIndex = 0, rowIndex = 0; slotIndex < 12; ++slotIndex) {
            if ((rowIndex == 0) && (DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][rowIndex][slotIndex] == -1)) {
                // Setting slotIndex to 0 here, before the loop's ++, is what makes row 1 start at
                // index 1. The 12-step cap therefore applies to each row separately.
                slotIndex = 0;
                rowIndex = 1;
            } else {
                if ((rowIndex == 1)
                    && (DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][rowIndex][slotIndex] == -1))
                {
                    break;
                } else {
                    this.slotIds[this.slotCount] = DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][rowIndex][slotIndex];
                    // From stage 28 on, kind 3 is shown and deployed as kind 10.
                    if ((this.game.mapScreen.getStage() > 27) && (this.slotIds[this.slotCount] == 3)) {
                        this.slotIds[this.slotCount] = 10;
                    }
                    ++this.slotCount;
                }
            }
        }
        this.deployTotal = 0;
        // Counts the required entries of row 0 and marks their slots unused. Optional slots keep
        // the flags set by reset or a previous deployment.
        for (int usedIndex = 0; usedIndex < 12; ++usedIndex) {
            if (DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][0][usedIndex] == -1)
                break;

            this.usedSlot[usedIndex] = false;
            ++this.deployTotal;
        }
        // deployTotal is the required count plus the pick count. For example, stage 9 has row 0
        // {3, -1} and row 1 starting with 4, so it gets 1 + 4 = 5.
        this.deployTotal += DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0];

        // The panel opens on the first slot, which is a required unit whenever row 0 has any
        // entries.
        this.selectedSlot = 0;
        this.arrowFrame = 0;
    }

    void loadUiImages() {
        this.uiImages[0] = GraphicsUtil.loadImage("InterFace/popup_select_win_00");
        this.uiImages[1] = GraphicsUtil.loadImage("InterFace/popup_select_win_01");
        this.uiImages[2] = GraphicsUtil.loadImage("InterFace/popup_select_win_02");
        this.uiImages[3] = GraphicsUtil.loadImage("InterFace/select0");
        this.uiImages[4] = GraphicsUtil.loadImage("InterFace/box_00");
        this.uiImages[5] = GraphicsUtil.loadImage("InterFace/select_curser");
        this.uiImages[6] = GraphicsUtil.loadImage("InterFace/an-arrow");
    }

    void releaseUiImages() {
        for (int i = 0; i < 7; ++i) {
            this.uiImages[i] = null;
        }
    }

    /**
     * Draws the selection window below the top of the screen. The window has five boxes whose
     * middle box shows selectedSlot, arrows on both sides, the placed and total counts, and a
     * notice while a required slot is selected. Each call also advances the highlight pulse.
     */
    void drawPanel() {
        IntPoint g = new IntPoint();
        int[] status = new int[] {33, 66, 100, 66};

        g.posX = (this.game.getCenter().posX - 88);
        g.posY = 22;
        // The window is built from a top edge at posY, the one-pixel strip repeated 50 times below
        // it, and a bottom edge at posY + 67.
        GraphicsUtil.drawImageAt(this.game.getCenter().posX, g.posY, this.uiImages[0], 50, 1, 17);

        for (int i = 0; i < 50; ++i)
        {
            GraphicsUtil.drawImageAt(this.game.getCenter().posX, (g.posY + 17) + i, this.uiImages[1], 50, 1, 17);
        }

        GraphicsUtil.drawImageAt(this.game.getCenter().posX, (g.posY + 67), this.uiImages[2], 50, 1, 17);
        GraphicsUtil.drawImageAt((g.posX + 37), (g.posY + 3), this.uiImages[3], 100, 1, 0);
        for (int slotGroupIndex = 0; slotGroupIndex < 5; ++slotGroupIndex) {
            GraphicsUtil.drawImageAt((g.posX + 10 + (slotGroupIndex * 31)), (g.posY + 23), this.uiImages[4], 100, 1, 0);
        }

        // The highlight sits over the middle box, at offset 10 + 2 * 31 = 72 minus 1. Its fourth
        // argument cycles through 33, 66, 100, 66 across successive calls.
        GraphicsUtil.drawImageAt((10 + g.posX + 62 - 1), (g.posY + 23 - 1), this.uiImages[5], status[this.arrowFrame], 1, 0);
        ++this.arrowFrame;
        if (this.arrowFrame > 3)
        {
            this.arrowFrame = 0;
        }

        // Five visible boxes, centred on the selected slot.
        for (int slotGroupIndex = 0; slotGroupIndex < 5; ++slotGroupIndex)
        {
            IntPoint pos = new IntPoint();
            pos.posX = (g.posX + 10 + (slotGroupIndex * 31)) + 16;
            pos.posY = (g.posY + 23) + 18;
            // Box i shows slot selectedSlot - 2 + i. With more than five slots, indices wrap
            // around slotCount: for slotCount 6 and selectedSlot 0, the boxes show 4, 5, 0, 1, 2.
            // With five or fewer, out-of-range indices stay negative and their boxes are left
            // empty: for slotCount 3 and selectedSlot 0, box 0 gets -2, which is above 3 - 6 = -3,
            // so nothing is drawn there.
            int slotIndex = (this.selectedSlot - 2) + slotGroupIndex;
            if (this.slotCount <= 5)
            {
                if (slotIndex <= (this.slotCount - 6))
                {
                    slotIndex += 5;
                } else if (slotIndex >= this.slotCount)
                {
                    slotIndex -= 5;
                }
            } else if (slotIndex <= -1)
            {
                slotIndex += this.slotCount;
            } else if (slotIndex >= this.slotCount)
            {
                slotIndex -= this.slotCount;
            }
            if (slotIndex >= 0)
            {
                // usedSlot is passed through so that picked or locked slots are drawn differently.
                this.game.battleBoardRenderer.drawCell(this.slotIds[slotIndex], pos, 1, this.usedSlot[slotIndex], 50, 0, 0, 0);
            }
        }

        // The same arrow image is drawn at both sides, with the right one using -1 in place of 1.
        GraphicsUtil.drawImageAt((g.posX + 4), (g.posY + 38), this.uiImages[6], 50, 1, 0);
        GraphicsUtil.drawImageAt((g.posX + 167), (g.posY + 38), this.uiImages[6], 50, -1, 0);

        // Shows the number of placed pieces against deployTotal.
        this.game.gameHud.drawNumber(2, (g.posX + 122), (g.posY + 63), this.game.unitManager.getPieceCount(), false, 2);
        this.game.gameHud.drawStatusIcon(3, (g.posX + 133), (g.posY + 63));

        this.game.gameHud.drawNumber(2, (g.posX + 138), (g.posY + 63), this.deployTotal, false, 2);

        // Slots below deployTotal minus the pick count are the required ones, so the notice
        // shows while one of them is selected.
        if (this.selectedSlot < (this.deployTotal - DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0]))
        {
            this.game.gameMenu.drawFrame((this.game.getCenter().posX - 70), (g.posY + 90), 140, 16);
            this.game.textRenderer.drawShadowedText((this.game.getCenter().posX + 3), (g.posY + 103), "\u5fc5\u987b\u51fa\u573a\u4eba\u7269\u3002", 3, 255, 255, 255, true, 0, 0, 0);
        }
    }

    /**
     * Must run after the stage is set and before markCells or handleKey rely on cellCount.
     */
    void countCells() {
        this.cellCount = this.cells[(this.game.mapScreen.getStage() - 1)].length;
    }

    /**
     * Outlines every deploy cell of the current stage on the map.
     */
    void markCells() {
        for (int cellIndex = 0; cellIndex < this.cellCount; ++cellIndex) {
            this.game.mapScreen.drawCellBox(this.cells[(this.game.mapScreen.getStage() - 1)][cellIndex].posX,
                                   this.cells[(this.game.mapScreen.getStage() - 1)][cellIndex].posY, 0);
        }
    }


    /**
     * Handles input for all three states. Keys -5 and 5 confirm, 4/6 and -3/-4 move left/right,
     * 8/2 and -2/-1 move down/up, and -7 cancels a pending placement.
     */
    void handleKey(int keyCode) {
        // In state 2 the arrow branches change this object in place before their bounds check,
        // then pass it to setCursor.
        IntPoint cursor = this.game.mapScreen.getCursor();
        switch (keyCode) {
            case -7:
                switch (this.state) {
                    case 2: {
                        // Cancel in state 2 takes back the piece added in state 1: the count drops
                        // by one, its slot becomes pickable again and selection resumes. The map's
                        // kind grid is not touched, because it is written only when a placement is
                        // confirmed.
                        this.game.unitManager.setPieceCount((this.game.unitManager.getPieceCount() - 1));
                        this.usedSlot[this.selectedSlot] = false;
                        this.game.mapScreen.setMinimapVisible(false);
                        this.state = 1;
                        this.game.battleBoardRenderer.sortByRow(1);
                        break;
                    }
                    default: {
                    }
                }
                break;
            case -5:
            case Canvas.KEY_NUM5: {
                switch (this.state) {
                    case 0: {
                        // Confirming during arrival skips the animation: every unit becomes live
                        // at once. moveCursor still walks the cursor to the first deploy cell
                        // before state 1 begins.
                        this.arrivalIndex = this.game.unitController.getUnitCount();
                        this.game.unitController.setLiveCount(this.arrivalIndex);
                    } break;
                    case 1: {
                        int slot = this.selectedSlot;

                        // This is the same wrapping drawPanel applies to its middle box. With five
                        // or fewer slots, selectedSlot can reach 4 even when fewer slots exist.
                        // For example, with slotCount 3 and selectedSlot 4, slot becomes -1 and
                        // the key does nothing.
                        if (this.slotCount <= 5) {
                            if (slot <= (this.slotCount - 6)) {
                                slot += 5;
                            } else if (slot >= this.slotCount) {
                                slot -= 5;
                            }
                        } else if (slot <= -1) {
                            slot += this.slotCount;
                        } else if (slot >= this.slotCount) {
                            slot -= this.slotCount;
                        }
                        if (slot >= 0) {
                            if (!(this.usedSlot[slot])) {
                                // Adds a piece of the chosen kind at the end of the piece list, so
                                // index getPieceCount() - 1 refers to it until it is placed or
                                // cancelled.
                                this.game.unitManager.addPiece(this.slotIds[slot]);
                                this.usedSlot[slot] = true;
                                this.game.mapScreen.setMinimapVisible(true);
                                this.state = 2;
                                // Jump the cursor to the first free deploy cell.
                                for (int k = 0; k < this.cellCount; ++k) {
                                    // Picks the first deploy cell with no unit on it (kind below
                                    // 50), in table order. If none is free, the cursor stays where
                                    // it is.
                                    if (this.game.mapScreen.getKindAt(this.cells[(this.game.mapScreen.getStage() - 1)][k])
                                        < 50)
                                    {
                                        this.game.mapScreen.setCursor(this.cells[(this.game.mapScreen.getStage() - 1)][k]);
                                        // Centres the camera on the new cursor: for each axis, the
                                        // offset is -cell * 20 plus half the game area size.
                                        this.game.mapScreen.setCamera(((-this.game.mapScreen.getCursor().posX * 20)
                                                                + (this.game.getGameRect().posX >> 1)),
                                                              ((-this.game.mapScreen.getCursor().posY * 20) +
                                                                 (this.game.getGameRect().posY >> 1)));
                                        // Index getPieceCount() - 1 addresses the piece just added
                                        // by addPiece.
                                        this.game.unitManager.setPosition(
                                                (this.game.unitManager.getPieceCount() - 1),
                                                this.game.mapScreen.getCursor());
                                        break;
                                    }
                                }
                                this.game.soundPlayer.queue(41, false);
                                this.game.battleBoardRenderer.sortByRow(1);
                            }
                        }
                    } break;
                    case 2: {
                        // Confirms the pending piece. Nothing happens unless its cell is one of
                        // this stage's deploy cells and the cursor's cell has a kind below 50. The
                        // loop stops after the first match.
                        for (int k = 0; k < this.cellCount; ++k) {
                            // A placement is accepted only if the slot's position matches one of
                            // this stage's deploy cells and no unit stands on the cursor's cell.
                            if (((this.cells[(this.game.mapScreen.getStage() - 1)][k].posX) == this.game.unitManager.getPiece((this.game.unitManager.getPieceCount() - 1)).cell.posX)
                                && ((this.cells[(this.game.mapScreen.getStage() - 1)][k].posY)
                                    == this.game.unitManager.getPiece((this.game.unitManager.getPieceCount() - 1)).cell.posY)
                                && (this.game.mapScreen.getKindAt(this.game.mapScreen.getCursor()) < 50))
                            {
                                // Writes type + 50 into the kind grid, so later placements and the
                                // free-cell search treat this cell as occupied.
                                this.game.mapScreen.setKindAt(this.game.mapScreen.getCursor(),
                                     this.game.unitManager.getPiece((this.game.unitManager.getPieceCount() - 1)).type + 50);
                                this.game.unitManager.setPosition((this.game.unitManager.getPieceCount() - 1), this.game.mapScreen.getCursor());
                                this.game.battleBoardRenderer.sortByRow(1);

                                // Once the required units are placed, lock the optional ones when enough were picked.
                                if (this.selectedSlot >= (this.deployTotal - DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0])) {
                                    int usedCount = 0;
                                    for (int slotIndex = (this.deployTotal - DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0]); slotIndex < this.slotCount; ++slotIndex)
                                    {
                                        if (this.usedSlot[slotIndex])
                                        {
                                            ++usedCount;
                                        }
                                    }
                                    if (usedCount >= DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0])
                                    {
                                        for (int slotIndex = (this.deployTotal - DeployScreen.slotLayouts[this.game.mapScreen.getStage() - 1][1][0]); slotIndex < this.slotCount; ++slotIndex)
                                        {
                                            this.usedSlot[slotIndex] = true;
                                        }
                                    }
                                }

                                // When the placed count reaches deployTotal, deployment is
                                // complete and the game moves to screen 10. Otherwise control goes
                                // back to slot selection.
                                if (this.game.unitManager.getPieceCount() != this.deployTotal)
                                {
                                    this.game.mapScreen.setMinimapVisible(false);
                                    this.state = 1;
                                    // Advances to the next slot that is neither used nor empty,
                                    // wrapping to 0. Entries past slotCount still hold -1 from
                                    // reset, so they are passed over.
                                    while ((this.usedSlot[this.selectedSlot]) || (this.slotIds[this.selectedSlot] == -1))
                                    {
                                        ++this.selectedSlot;
                                        if (this.slotCount < 4) {
                                            if (this.selectedSlot > 4) {
                                                this.selectedSlot = 0;
                                            }
                                        } else if (this.selectedSlot > this.slotCount)
                                        {
                                            this.selectedSlot = 0;
                                        }
                                    }
                                } else {
                                    // Every required piece is placed, so play moves to screen 10
                                    // with the battle screen in state 1.
                                    this.game.changeScreen(10);
                                    this.game.battleScreen.changeState(1);
                                }
                                this.game.soundPlayer.queue(41, false);
                                break;
                            }
                        }
                    } break;
                    default: {
                    }
                }
            } break;
            case -4:
            case Canvas.KEY_NUM6: {
                // In state 1 this moves the panel selection right. With five or fewer slots it
                // cycles through 0..4 regardless of slotCount.
                if (this.state == 1) {
                    ++this.selectedSlot;
                    if (this.slotCount <= 5) {
                        if (this.selectedSlot > 4) {
                            this.selectedSlot = 0;
                        }
                    } else if (this.selectedSlot >= this.slotCount) {
                        this.selectedSlot = 0;
                    }
                } else if (this.state == 2) {
                    // In state 2 the cursor moves right up to column 31 and the pending piece
                    // follows it. The camera scrolls one cell once the cursor's centre passes two
                    // thirds of the game area's width.
                    ++cursor.posX;
                    if (cursor.posX <= 31) {
                        this.game.mapScreen.setCursor(cursor);
                        if ((this.game.mapScreen.getCursor().posX * 20) + 10 + this.game.mapScreen.getCamera().posX > ((this.game.getGameRect().posX / 3) * 2))
                        {
                            this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX - 20), this.game.mapScreen.getCamera().posY);
                        }
                        this.game.unitManager.setPosition((this.game.unitManager.getPieceCount() - 1), this.game.mapScreen.getCursor());
                        this.game.battleBoardRenderer.sortByRow(1);
                    }
                }
            } break;
            case -3:
            case Canvas.KEY_NUM4: {
                if (this.state == 1) {
                    // Moves the panel selection left, wrapping to 4 with five or fewer slots, or
                    // to the last slot otherwise.
                    --this.selectedSlot;
                    if (this.slotCount <= 5)
                    {
                        if (this.selectedSlot < 0)
                        {
                            this.selectedSlot = 4;
                        }
                    } else if (this.selectedSlot < 0) {
                        this.selectedSlot = (this.slotCount - 1);
                    }
                } else if (this.state == 2) {
                    // The cursor cannot go left of column 2. The camera scrolls once the cursor's
                    // centre is left of one third of the width.
                    --cursor.posX;
                    if (cursor.posX >= 2)
                    {
                        this.game.mapScreen.setCursor(cursor);
                        if ((this.game.mapScreen.getCursor().posX * 20) + 10 + this.game.mapScreen.getCamera().posX < (this.game.getGameRect().posX / 3)) {
                            this.game.mapScreen.setCamera((this.game.mapScreen.getCamera().posX + 20), this.game.mapScreen.getCamera().posY);
                        }
                        this.game.unitManager.setPosition((this.game.unitManager.getPieceCount() - 1), this.game.mapScreen.getCursor());
                        this.game.battleBoardRenderer.sortByRow(1);
                    }
                }
            } break;
            case -2:
            case Canvas.KEY_NUM8: {
                // Only state 2 uses this key: the cursor moves down to at most row 31, scrolling
                // past two thirds of the height.
                if (this.state == 2) {
                    ++cursor.posY;
                    if (cursor.posY <= 31) {
                        this.game.mapScreen.setCursor(cursor);
                        if ((this.game.mapScreen.getCursor().posY * 20) + 10 + this.game.mapScreen.getCamera().posY
                             > (this.game.getGameRect().posY / 3) * 2) {
                            this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, (this.game.mapScreen.getCamera().posY - 20));
                        }
                        this.game.unitManager.setPosition((this.game.unitManager.getPieceCount() - 1), this.game.mapScreen.getCursor());
                        this.game.battleBoardRenderer.sortByRow(1);
                    }
                }
            } break;
            case -1:
            case Canvas.KEY_NUM2: {
                // Only state 2 uses this key: the cursor moves up to no higher than row 2,
                // scrolling once above one third of the height.
                switch (this.state) {
                    case 2: {
                        --cursor.posY;
                        if (cursor.posY >= 2)
                        {
                            this.game.mapScreen.setCursor(cursor);
                            if ((this.game.mapScreen.getCursor().posY * 20) + 10 + this.game.mapScreen.getCamera().posY
                                 < this.game.getGameRect().posY / 3) {
                                this.game.mapScreen.setCamera(this.game.mapScreen.getCamera().posX, (this.game.mapScreen.getCamera().posY + 20));
                            }
                            this.game.unitManager.setPosition((this.game.unitManager.getPieceCount() - 1), this.game.mapScreen.getCursor());
                            this.game.battleBoardRenderer.sortByRow(1);
                        }
                    } break;
                    default: {
                    }
                }
            } break;
            default: {
                break;
            }
        }
    }
}

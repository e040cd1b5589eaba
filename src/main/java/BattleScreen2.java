/*
 * Sets up and draws one battle effect scene over the game canvas. updateFrame takes the action,
 * lane and skill id from the screen shown before (6 or 7), while show sets them to fixed values.
 * init and show both clear the shared state through reset and load images that clear or unload
 * later release. randomizeScene or setScene picks a scene type and sizes tile counts to the game
 * width. Each frame, draw paints the layers, the current phase, the HUD and, while paused is set,
 * the slide. mode and value are always set as a pair, either 0 with 1 or 2 with -1.
 */
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class BattleScreen2 {
    GameCanvas game;
    int mode;
    /**
     * Twenty entries that reset sets back to zero each time a scene is prepared.
     */
    int[] counters2 = new int[20];
    int[][] offsetTable = {{56, -20, 64, -28, 72, -36, 76, -40, 78, -38, 103, 96, 117, 88, 103, 108, 125, 88, 103, 96, 118,
            132, 88, -34},
            {18, -6, 5, -6, -8, -6, -15, -8, -17, -6, 1, -6, 15, -14, 1, 6, 23, -14, 1, -6, 16, 30, -14, 0},
            {20, -10, 10, -18, 4, -28, 2, -32, 4, -34, 29, 24, 43, 14, 29, 34, 51, 14, 29, 22, 44, 58, 14, -34},
            {60, -3, 68, -3, 76, -5, 80, -3, 82, -1, 106, 99, 120, 91, 106, 111, 128, 91, 106, 99, 121, 135, 91, 5}};
    /**
     * Fifteen counters that reset sets back to zero.
     */
    int[] counters3 = new int[15];
    int[][] offsetTable2 = {{14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0},
            {-14, -16, -18, -20, -22, -24, -25, -20, -15, -10, -5, 0}, {-48, -48, -22, -22, -36, -36},
            {0, 0, -26, -26, -12, -12}};
    int[][] frameIndex = {{-155, -66, -107, -56, -57, -40, -15, -30, 30, -15, 68, 33, 94, 83, 150, 140},
            {-155, 66, -107, 56, -57, 40, -15, 30, 30, 15, 68, -33, 94, -83, 150, -140}};
    Image[] frames = new Image[9];
    Image headerImage;
    int bgIndex;
    Image backImage;
    int layoutWidth;
    boolean paused;
    Image[] scratchB = new Image[2];
    IntPoint[] unitPos = new IntPoint[2];
    Image[] sideImages = new Image[4];
    int weaponImageId;
    int weaponLayout;
    IntPoint[] weaponPos = new IntPoint[2];
    int[] slotValues = new int[2];
    boolean[] weaponShown = new boolean[2];
    Image[] extraImages = new Image[4];
    int frameCounter;
    boolean highlighted;
    Image[] iconImages = new Image[4];
    int frameStep;
    int effectType;
    Image[] sprites = new Image[34];
    int countdown;
    Image[] altFrameImages = new Image[34];
    boolean[] active2 = new boolean[9];
    boolean[] enabledB = new boolean[5];
    int direction;
    Image panelImage;
    Image frameImage;
    Image iconImage;
    Image markImage;
    int selectedIndex;
    int phase;
    int phaseTimer;
    Image footerImage;
    int cols;
    int offsetB;
    int gridW;
    int bonus;
    int[] items = {87, 162, 248, 220, 50, 184, 106, 200, 133, 110, 132, 240, 68, 184, 140, 90, 210, 156, 20, 180, 138, 152,
            194, 152, 166, 145, 187, 174, 279, 205, 215, 229, 253, 184, 279, 164, 170, 256, 123, 123};
    /**
     * Working copy of items, filled again by randomizeScene and setScene, so the scene can change
     * these values while items keeps the starting ones.
     */
    int[] history = new int[40];
    /**
     * Seven scene counters that are zeroed whenever a scene type is chosen; only entries 4, 5 and
     * 6 get starting values, depending on the type.
     */
    int[] scrollPositions = new int[7];
    int currentStage;
    boolean finished;
    int step;
    int count;
    /**
     * Holds at most eight entries, so any scene that fills it must keep count at 8 or below.
     */
    int[] indices = new int[8];
    int[][] entries = new int[100][6];
    int[][] layer1Entries = new int[100][6];
    int[][] layer2Entries = new int[100][6];
    int[] rowValues = new int[3];
    int[] offsetsX = new int[2];
    int[] offsetsY = new int[2];
    int elapsed;
    int delay;
    int interval;
    boolean visible;
    boolean blinkOn;
    Image[] images = new Image[5];
    // per stage: number of choices, followed by the scene types to pick from
    int[][] rangeTable = {{3, 0, 6, 11}, {4, 1, 6, 7, 13}, {2, 6, 13}, {3, 6, 8, 13}, {2, 6, 13}, {4, 0, 6, 8, 11},
            {4, 0, 6, 8, 11}, {3, 0, 6, 8}, {4, 0, 6, 11}, {3, 0, 9, 14}, {3, 0, 6, 11}, {2, 6, 8}, {3, 15, 16, 17},
            {4, 2, 4, 9, 14}, {1, 8}, {4, 2, 4, 9, 14}, {3, 0, 6, 11}, {3, 0, 6, 11}, {4, 1, 6, 7, 13}, {3, 0, 5, 10},
            {3, 0, 5, 10}, {4, 2, 4, 9, 14}, {5, 0, 6, 9, 11, 14}, {5, 2, 4, 6, 7, 14}, {5, 2, 4, 6, 9, 14},
            {5, 5, 0, 6, 10, 11}, {4, 0, 4, 5, 10}, {4, 3, 6, 11, 14}, {6, 2, 4, 6, 9, 11, 14}, {3, 15, 16, 17},
            {6, 2, 4, 6, 9, 11, 14}, {3, 6, 11, 14}, {4, 1, 6, 7, 13}, {4, 0, 5, 6, 10}, {4, 0, 2, 8, 14},
            {3, 6, 11, 14}, {3, 6, 11, 14}, {3, 6, 11, 14}, {4, 2, 7, 11, 14}, {3, 0, 5, 10}, {3, 0, 5, 10},
            {3, 6, 11, 14}, {3, 6, 11, 14}, {3, 0, 5, 10}, {4, 2, 6, 11, 14}, {4, 2, 6, 11, 14}, {5, 3, 6, 9, 11, 14},
            {5, 3, 6, 9, 11, 14}, {3, 15, 16, 17}, {3, 15, 16, 17}, {5, 3, 6, 9, 11, 14}, {4, 2, 6, 11, 14},
            {3, 6, 11, 14}};
    int extraOffset;
    /**
     * Twenty frame indices that rise from 0 to 4, switch between 3 and 4, then fall back to 0,
     * ending with two zeros.
     */
    int[] frameSequence = {0, 1, 2, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 2, 1, 0, 0};
    /**
     * Same shape as frameSequence, but it only climbs to 2 and switches between 1 and 2.
     */
    int[] pattern = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};
    // RGB color sets
    int[][][] colors = {{{0, 73, 255}, {73, 146, 255}, {109, 182, 255}, {146, 219, 255}, {182, 255, 255}, {255, 255, 255}},
            {{73, 109, 255}, {182, 255, 255}, {255, 255, 255}},
            {{255, 109, 0}, {255, 146, 0}, {255, 182, 0}, {255, 255, 85}, {255, 255, 170}, {255, 255, 255}},
            {{255, 109, 0}, {255, 255, 170}, {255, 255, 255}}};

    /**
     * Creates both actor pairs here, so primaryActors and secondaryActors never hold null after
     * construction.
     */
    public BattleScreen2(GameCanvas gameCanvas) {
        game = gameCanvas;
        unitPos[0] = new IntPoint();
        unitPos[1] = new IntPoint();
        weaponPos[0] = new IntPoint();
        weaponPos[1] = new IntPoint();
    }

    void setStage(int stage) {
        currentStage = stage;
    }

    int getStage() {
        return currentStage;
    }

    /**
     * Sets value on its own and leaves mode alone. reset and show keep the two in step.
     */
    void setNullFlag(int b) {
        direction = b;
    }

    void setMode(int index) {
        mode = index;
    }

    /**
     * The previous screen decides where the row index i comes from. From screen 6 it is the battle
     * screen's skill or turn. From screen 7 it is the shop's item count or page index. mode 2
     * sends the index through unitController.handleWeaponKey and uses input mode 1, and any other mode
     * uses unitManager.getAction with input mode 0. For any other previous screen both indices
     * stay 0, so row [0][0] of the effect tables is read.
     */
    void updateFrame() {
        int i = 0;
        int j = 0;
        if (game.getPreviousScreen() == 6) {
            if (mode == 2) {
                i = game.unitController.getUnit(game.unitManager.getTargetIndex()).type;
                j = game.battleScreen.getWeaponIndex(1);
            } else {
                i = game.unitManager.getPiece(game.unitManager.getSelected()).type;
                j = game.battleScreen.getWeaponIndex(0);
            }
        } else if (game.getPreviousScreen() == 7) {
            if (mode == 2) {
                i = game.unitController.getUnit(game.unitController.getActorIndex()).type;
                j = game.battleScreen.getWeaponIndex(1);
            } else {
                i = game.unitManager.getPiece(game.unitController.getTargetIndex()).type;
                j = game.battleScreen.getWeaponIndex(0);
            }
        }
        // Column 5 of the selected effect-table entry gives the lane and column 6 gives the skill
        // id.
        effectType = game.battleBoardRenderer.weaponEffectIds[i][j];
        weaponImageId = game.battleBoardRenderer.weaponTable[i][j][5];
        weaponLayout = game.battleBoardRenderer.weaponTable[i][j][6];
    }

    /**
     * Clears the per-scene arrays and counters and chooses mode and value from the previous
     * screen. init and show(int) both call it before loading anything.
     */
    void reset() {
        for (int i = 0; i < 20; i++) {
            counters2[i] = 0;
        }
        for (int i = 0; i < 15; i++) {
            counters3[i] = 0;
        }
        for (int i = 0; i < 9; i++) {
            active2[i] = false;
        }
        for (int i = 0; i < 5; i++) {
            enabledB[i] = false;
        }
        for (int i = 0; i < 2; i++) {
            weaponShown[i] = false;
        }
        countdown = 0;
        int rowLimit = 14;
        int rowStart = 0;
        // mode 0 and value 1 are set when the previous screen is 6, or when it is 7 and the input
        // handler is active. mode 2 and value -1 are set when it is 7 and the handler is inactive.
        // For any other screen, mode and value keep their old values.
        if (game.getPreviousScreen() != 6
                && (game.getPreviousScreen() != 7 || !game.battleScreen.isSwapped())) {
            if (game.getPreviousScreen() == 7 && !game.battleScreen.isSwapped()) {
                mode = 2;
                direction = -1;
            }
        } else {
            mode = 0;
            direction = 1;
        }
        frameCounter = 0;
        frameStep = 0;
        // -1 means no entry is selected yet.
        selectedIndex = -1;
    }

    /**
     * Calls reset before loading, so stale flags never survive into the new scene. The loaders run
     * in a fixed order, and clear releases the same sets.
     */
    void init() {
        reset();
        updateFrame();
        backImage = GraphicsUtil.loadImage("visual/eff/scrach");
        loadLayers();
        loadUnitImages();
        layoutWeapons();
        loadBoosterImages();
        loadArmorImages();
        loadEffectImages2();
        loadImages();
        loadEffectImages();
    }

    /**
     * Drops the scratch image, then the layers, unit, weapon, booster, armor and effect images.
     * unload runs exactly the same steps.
     */
    void clear() {
        backImage = null;
        releaseLayers();
        clearUnitImages();
        clearWeaponImages();
        clearBoosterImages();
        clearArmorImages();
        clearEffectImages();
        releaseImages();
        releaseEffectImages();
    }

    /**
     * Per-frame paint order is layers, then the active phase, then the HUD. The slide step runs
     * last and only while paused is true.
     */
    void draw() {
        drawLayers();
        dispatchPhase();
        paintHud();
        if (paused) {
            updateSlide();
        }
    }

    /**
     * Same as draw but without paintHud.
     */
    void drawWithoutHud() {
        drawLayers();
        dispatchPhase();
        if (paused) {
            updateSlide();
        }
    }

    /**
     * Runs reset first, then overwrites the mode and value it chose. Type 0 gives mode 0, value 1,
     * action 1 and lane 9. Any other type gives mode 2, value -1, action 9 and lane 27.
     */
    void show(int battleType) {
        reset();
        if (battleType == 0) {
            mode = 0;
            direction = 1;
            show(0, 1, 1, 9, 27);
        } else {
            mode = 2;
            direction = -1;
            show(1, 9, 9, 9, 27);
        }
        paused = true;
    }

    /**
     * Type 0 takes the action from fg1 and the lane from fg2. Any other type takes them from fg
     * and s1, so for example show(1, 9, 9, 9, 27) gives action 9 and lane 27. The skill id is
     * always 1.
     */
    void show(int type, int fg1, int fg, int fg2, int s1) {
        paused = true;
        if (type == 0) {
            effectType = fg1;
            weaponImageId = fg2;
            weaponLayout = 1;
        } else {
            effectType = fg;
            weaponImageId = s1;
            weaponLayout = 1;
        }
        backImage = GraphicsUtil.loadImage("visual/eff/scrach");
        // Loads layer set 10 and unit images 24 to 31 directly, instead of the side and unit
        // loaders that init uses, and skips loadImages.
        loadLayersAt(10);
        loadUnitImagesById(24, 31);
        layoutWeapons();
        loadBoosterImages();
        loadArmorImages();
        loadEffectImages2();
        loadEffectImages();
    }

    /**
     * Releases every image set that show and init load. The steps are identical to clear, so
     * either one can end a scene.
     */
    void unload() {
        backImage = null;
        releaseLayers();
        clearUnitImages();
        clearWeaponImages();
        clearBoosterImages();
        clearArmorImages();
        clearEffectImages();
        releaseImages();
        releaseEffectImages();
    }

    /**
     * Picks the scene type at random from the current stage's row. The drawn value plus one is an
     * index into the row, clamped to its last column so it never reads past the row. For the
     * stage-1 row {3, 0, 6, 11}, a draw of 2 gives index 3 and scene type 11.
     */
    void randomizeScene() {
        int index = 0;
        bgIndex = 0;
        int i = GraphicsUtil.randomBelow(rangeTable[game.mapScreen.getStage() - 1][0]) + 1;
        if (i >= rangeTable[game.mapScreen.getStage() - 1].length) {
            i = rangeTable[game.mapScreen.getStage() - 1].length - 1;
        }
        bgIndex = rangeTable[game.mapScreen.getStage() - 1][i];
        for (int k = 0; k < 7; k++) {
            scrollPositions[k] = 0;
        }
        for (int k = 0; k < 40; k++) {
            // Copies all 40 starting values back, so a new scene never starts from the values a
            // previous scene changed.
            history[k] = items[k];
        }
        // tile counts are rounded up so the tiles cover the whole width
        switch (bgIndex) {
            case 0:
            case 13:
            case 14:
                // With a game width of 176: cols = 176/60 + 2 = 4, and the remainder 56 raises it
                // to 5. offsetB = 176/56 + 2 = 5, and the remainder 8 raises it to 6. gridW =
                // 176/20 = 8, and the remainder 16 raises it to 9.
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                // At width 240, count = 240/80 + 2 = 5 with no remainder. indices then becomes 5,
                // 6, 7, 8 for the first four slots and 4 % 2 + 5 = 5 for the fifth, so values past
                // slot 3 switch between 5 and 6.
                count = game.getGameRect().posX / 80 + 2;
                count = game.getGameRect().posX % 80 > 0 ? count + 1 : count;
                step = 0;
                for (int k = 0; k < count; k++) {
                    if (k < 4) {
                        indices[k] = k + 5;
                    } else {
                        indices[k] = k % 2 + 5;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Scene types 1 to 5 start counters[5] at the canvas centre X and size bonus in
                // steps of 36 pixels instead of 80.
                scrollPositions[5] = game.getCenter().posX;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 36 + 2;
                bonus = game.getGameRect().posX % 36 > 0 ? bonus + 1 : bonus;
                break;

            case 6:
            case 11:
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                // A fixed count of 8 fills all of indices with 5, 6, 7, 8, 5, 6, 7, 8, because k +
                // 1 for k = 4 to 7 repeats the first four values.
                count = 8;
                step = 0;
                for (int k = 0; k < count; k++) {
                    if (k < 4) {
                        indices[k] = k + 5;
                    } else {
                        indices[k] = k + 1;
                    }
                }
                break;

            case 7:
            case 9:
            case 10:
            case 12:
                // These scene types start counters[6] at 70 and do not touch count or indices.
                scrollPositions[6] = 70;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;

                break;

            case 8:
                // Scene type 8 starts counters[4] at the canvas centre X. It sizes cols in
                // 20-pixel steps plus two, so at width 176 cols = 8 + 2 + 1 = 11. offsetB is left
                // unchanged.
                scrollPositions[4] = game.getCenter().posX;
                cols = game.getGameRect().posX / 20 + 2;
                cols = game.getGameRect().posX % 20 > 0 ? cols + 1 : cols;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 15:
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                // Unlike the other types, gridW gets two extra tiles here, so width 176 gives 8 +
                // 2 + 1 = 11.
                gridW = game.getGameRect().posX / 20 + 2;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                break;

            case 16:
            case 17:
                // Scene types 16 and 17 start counters[5] at a fixed 70 instead of the centre X.
                scrollPositions[5] = 70;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = game.getGameRect().posX / 20 + 2;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            // Any other type only gets the counter resets, and cols, gridW and the rest keep the
            // values from the previous scene.
            default:
                break;
        }
        // Each new scene starts at stage 1 and records the width its tiles were sized for. Setting
        // paused makes draw run the slide step.
        currentStage = 1;
        layoutWidth = game.getGameRect().posX;
        paused = true;
    }

    /**
     * Same setup as randomizeScene, but the caller chooses the scene type, so it needs no stage
     * index and does not read rangeTable.
     */
    void setScene(int type) {
        bgIndex = 0;
        bgIndex = type;
        for (int k = 0; k < 7; k++) {
            scrollPositions[k] = 0;
        }
        for (int k = 0; k < 40; k++) {
            history[k] = items[k];
        }
        // tile counts are rounded up so the tiles cover the whole width
        switch (bgIndex) {
            case 0:
            case 13:
            case 14:
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                count = game.getGameRect().posX / 80 + 2;
                count = game.getGameRect().posX % 80 > 0 ? count + 1 : count;
                step = 0;
                for (int k = 0; k < count; k++) {
                    if (k < 4) {
                        indices[k] = k + 5;
                    } else {
                        indices[k] = k % 2 + 5;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                scrollPositions[5] = game.getCenter().posX;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 36 + 2;
                bonus = game.getGameRect().posX % 36 > 0 ? bonus + 1 : bonus;
                break;

            case 6:
            case 11:
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                // Same fixed eight indices as in randomizeScene: 5, 6, 7, 8 repeated twice.
                count = 8;
                step = 0;
                for (int k = 0; k < count; k++) {
                    if (k < 4) {
                        indices[k] = k + 5;
                    } else {
                        indices[k] = k + 1;
                    }
                }
                break;

            case 7:
            case 9:
            case 10:
            case 12:
                scrollPositions[6] = 70;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = game.getGameRect().posX / 56 + 2;
                offsetB = game.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 8:
                scrollPositions[4] = game.getCenter().posX;
                cols = game.getGameRect().posX / 20 + 2;
                cols = game.getGameRect().posX % 20 > 0 ? cols + 1 : cols;
                gridW = game.getGameRect().posX / 20;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 15:
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = game.getGameRect().posX / 20 + 2;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                break;

            case 16:
            case 17:
                scrollPositions[5] = 70;
                cols = game.getGameRect().posX / 60 + 2;
                cols = game.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = game.getGameRect().posX / 20 + 2;
                gridW = game.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = game.getGameRect().posX / 80 + 2;
                bonus = game.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            default:
                break;
        }
        // The stage, the width the tiles were sized for and the paused flag are set exactly as in
        // randomizeScene, so draw behaves the same whichever method set up the scene.
        currentStage = 1;
        layoutWidth = game.getGameRect().posX;
        paused = true;
    }

/*
 * Runs three scripted battle animations, one step per call: updateScene, updateScenePlay and
 * updateBonusRound each draw the units, a layer of effect sprites and the markers, then advance a
 * small state machine kept in counters2. In every one of them counters2[0] is the phase, and the
 * other slots count frames, ticks or offsets that pick which sprite is drawn and where. Even modes
 * spend a resource as the animation starts. Odd modes trigger computeDamage partway through, wait
 * in the last phase until timer2 exceeds 10, call advanceRound and then loop back to an earlier
 * phase. Horizontal offsets are multiplied by direction, so one set of offset tables serves both
 * facings; these methods do not reset the counters on entry, so the phase and tick slots must be
 * set before the first call.
 */
    Image missingImg;
    int timer;
    Image shopImg;
    /**
     * Set to 0 whenever computeDamage is triggered here; odd-mode animations stay in their final
     * phase until it exceeds 10.
     */
    int timer2;
    /**
     * Set to 6 when a hit is triggered. updateScene and updateScenePlay trigger only while it is
     * -1, and the odd-mode loops of updateScenePlay and updateBonusRound set it back to -1.
     */
    int action;
    int points;
    Image backImg;
    int baseX;
    int lives;
    int[] entryCounts = new int[3];
    Image[] hudImages = new Image[5];

    /**
     * Draws and advances one tick of an effect anchored on balls[1]: a 20-tick windup, a 15-tick
     * phase that ends with a 10-pixel jump, an 18-tick slide, one frame of a final sprite row,
     * then a wait. While active2[0] is false, the step goes to updateWeaponState instead.
     */
    void updateScene() {
        // Chooses the car that slides in phases 1 and 2: modes 0 and 1 move cars[0], and modes 2
        // and above move cars[1].
        int index = mode < 2 ? 0 : 1;
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);
        // Drawing comes before the update below, so each call shows the phase and frame reached by
        // the previous call.
        if (active2[0]) {
            // Phase 0 shows one sprite per frame, sprites 0 to 8, each with its own offset from
            // the ball.
            switch (counters2[0]) {
                case 0:
                    switch (counters2[1]) {
                        case 0:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX + 12 * direction, game.getCenter().posY + 1, sprites[0], 100, direction, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX + 10 * direction, game.getCenter().posY + 5, sprites[1], 100, direction, 3);
                            break;
                        case 2:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX + 14 * direction, game.getCenter().posY + 9, sprites[2], 100, direction, 3);
                            break;
                        case 3:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX + 17 * direction, game.getCenter().posY + 10, sprites[3], 100, direction, 3);
                            break;
                        case 4:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX + 8 * direction, game.getCenter().posY + 4, sprites[4], 100, direction, 3);
                            break;
                        case 5:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 2 * direction, game.getCenter().posY + 2, sprites[5], 100, direction, 3);
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 1 * direction, game.getCenter().posY + 3, sprites[6], 100, direction, 3);
                            break;
                        case 7:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 8 * direction, game.getCenter().posY, sprites[7], 100, direction, 3);
                            break;
                        case 8:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 15 * direction, game.getCenter().posY + 2, sprites[8], 100, direction, 3);
                            break;
                    }
                    break;
                // Phase 1 cycles frames 0 to 4 over sprites 9 to 13, drawn behind the ball.
                case 1:
                    switch (counters2[1]) {
                        case 0:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 20 * direction, game.getCenter().posY + 10, sprites[9], 100, direction, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 21 * direction, game.getCenter().posY + 8, sprites[10], 100, direction, 3);
                            break;
                        case 2:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 19 * direction, game.getCenter().posY + 10, sprites[11], 100, direction, 3);
                            break;
                        case 3:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 21 * direction, game.getCenter().posY + 7, sprites[12], 100, direction, 3);
                            break;
                        case 4:
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 20 * direction, game.getCenter().posY + 11, sprites[13], 100, direction, 3);
                            break;
                    }
                    break;
                // Phase 2 draws a trail of copies at growing distances behind the ball; each frame
                // uses its own set of sprites.
                case 2:
                    switch (counters2[1]) {
                        case 0:
                            // The middle copies go through drawImageDirectional with a rotation
                            // chosen from direction: 1 when direction is 1, otherwise 10.
                            int rotation1 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 15 * direction, game.getCenter().posY + 10, sprites[26], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 53 * direction, game.getCenter().posY + 3, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 112 * direction, game.getCenter().posY - 9, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 162 * direction, game.getCenter().posY - 1, sprites[16], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 189 * direction, game.getCenter().posY - 5, sprites[16], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 239 * direction, game.getCenter().posY + 1, sprites[15], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 298 * direction, game.getCenter().posY - 10, sprites[14], 100, rotation1, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 317 * direction, game.getCenter().posY - 21, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 376 * direction, game.getCenter().posY - 31, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 426 * direction, game.getCenter().posY - 23, sprites[16], 100, direction, 3);
                            break;
                        case 1:
                            int rotation2 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 15 * direction, game.getCenter().posY + 10, sprites[27], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 54 * direction, game.getCenter().posY + 14, sprites[18], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 113 * direction, game.getCenter().posY + 6, sprites[19], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 163 * direction, game.getCenter().posY, sprites[20], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 213 * direction, game.getCenter().posY + 16, sprites[21], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 263 * direction, game.getCenter().posY + 25, sprites[21], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 313 * direction, game.getCenter().posY + 42, sprites[20], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 363 * direction, game.getCenter().posY + 36, sprites[19], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 422 * direction, game.getCenter().posY + 28, sprites[18], 100, rotation2, 3);
                            break;
                        case 2:
                            int rotation3 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 15 * direction, game.getCenter().posY + 10, sprites[26], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 54 * direction, game.getCenter().posY + 9, sprites[22], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 113 * direction, game.getCenter().posY + 8, sprites[23], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 163 * direction, game.getCenter().posY + 6, sprites[24], 100, direction, 3);
                            GraphicsUtil.drawImageAt(weaponPos[1].posX - 213 * direction, game.getCenter().posY + 10, sprites[25], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 263 * direction, game.getCenter().posY + 12, sprites[25], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 313 * direction, game.getCenter().posY + 16, sprites[24], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 363 * direction, game.getCenter().posY + 15, sprites[23], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(weaponPos[1].posX - 422 * direction, game.getCenter().posY + 12, sprites[22], 100, rotation3, 3);
                            break;
                    }
                    break;
                // Phase 3 lasts only one call, because the update below moves on to phase 4
                // straight away.
                case 3:
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 15 * direction, game.getCenter().posY + 10, sprites[27], 100, direction, 3);
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 74 * direction, game.getCenter().posY + 6, sprites[28], 100, direction, 3);
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 176 * direction, game.getCenter().posY + 6, sprites[29], 100, direction, 3);
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 272 * direction, game.getCenter().posY + 6, sprites[29], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 374 * direction, game.getCenter().posY + 6, sprites[28], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(weaponPos[1].posX - 443 * direction, game.getCenter().posY + 6, sprites[29], 100, (direction + 1) % 2, 3);
                    break;
            }
        }

        // Markers are drawn after the effect layer so they stay on top of it.
        drawDamageNumber();

        if (!active2[0]) updateWeaponState(1);
        else {
            switch (counters2[0])
            {
                case 0:
                    // In mode 2, when the item in the slot returned by pickSlot(1) has action 17,
                    // the ball is held 11 pixels behind cars[1] on every tick of phase 0.
                    if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 17) weaponPos[1].posX = unitPos[1].posX - 11 * direction;
                    // Even modes pay once, on tick 0 of phase 0, and clear acted flag 27 at the
                    // same time.
                    if (mode % 2 == 0 && counters2[2] == 0) {
                        spendResource();
                        game.soundPlayer.play(27, false);
                    }
                    // Odd ticks raise the ball one pixel and even ticks lower it one, so after the
                    // 20 ticks of this phase (10 up, 10 down) it is back where it started.
                    weaponPos[1].posY = (counters2[2] & 1) == 1 ? weaponPos[1].posY - 1 : weaponPos[1].posY + 1;
                    // The frame runs 0 through 9 and then wraps to 0.
                    counters2[1] = counters2[1] < 9 ? counters2[1] + 1 : 0;
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    // After 20 calls the phase moves to 1, and both frame and tick start again
                    // from 0.
                    if (counters2[2] == 20) {
                        counters2[0]++;
                        counters2[1] = counters2[2] = 0;
                    }
                    break;

                case 1:
                    // Phase 1 cycles frames 0 to 4 and leaves after 15 ticks.
                    counters2[1] = counters2[1] < 4 ? counters2[1] + 1 : 0;
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    if (counters2[2] == 15) {
                        // On leaving phase 1, car and ball jump 10 pixels forward together, so the
                        // ball stays in place relative to the car.
                        unitPos[index].posX += 10 * direction;
                        weaponPos[1].posX += 10 * direction;
                        counters2[0]++;
                        counters2[1] = counters2[2] = 0;
                    }
                    break;
                case 2:
                    // The check runs before the tick is incremented, so odd modes trigger damage
                    // on the second call of phase 2, and only if no action is pending.
                    if (mode % 2 == 1 && counters2[2] == 1 && action == -1) {
                        action = 6;
                        timer2 = 0;
                        computeDamage();
                    }
                    // Car and ball move one pixel per call, 18 calls in all, so they advance 18
                    // pixels before phase 3.
                    unitPos[index].posX += 1 * direction;
                    weaponPos[1].posX += 1 * direction;
                    counters2[1] = counters2[1] < 2 ? counters2[1] + 1 : 0;
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    if (counters2[2] == 18) {
                        counters2[0]++;
                        counters2[1] = counters2[2] = 0;
                    }
                    break;
                case 3:
                    // Phase 3 has already been drawn once in this call, so it only steps to phase
                    // 4.
                    counters2[0]++;
                    break;
                case 4:
                    // Phase 4 draws no effect sprites. Even modes finish at once; odd modes stay
                    // here until timer2 exceeds 10.
                    if (mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
                        advanceRound();
                        if (mode % 2 == 1) {
                            // The odd-mode loop puts car and ball at the battle center, offset by
                            // the game rectangle's posX in the facing direction, and restarts at
                            // phase 2. The tick is still 0 from the phase 2 exit, so damage can
                            // trigger again on the next call but one.
                            unitPos[index].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            counters2[0] = 2;
                            counters2[4] = -1;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Plays a three-stage dash: a four-frame windup drawn at a fixed spot, a trail that follows
     * the car as it slides forward, and then a hold before advanceRound. The trail is placed at
     * the battle center plus counters2[3], which grows by the same amount as the car's posX, and
     * the tick is incremented once at the end of every call that is not paused.
     */
    void updateScenePlay() {
        // Modes 0 and 1 move cars[0]; higher modes move cars[1].
        int index = mode < 2 ? 0 : 1;
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);
        // While paused, neither effect sprites nor state change; only units and markers are drawn.
        if (!paused) {
            switch (counters2[0]) {
                case 0:
                    drawFrame(counters2[1]);
                    break;
                case 1:
                    switch (counters2[1]) {
                        case 0:
                            int rotation1 = direction == 1 ? 1 : 10;
                            // Each trail sprite sits at a fixed distance behind the point the car
                            // has reached; the leading sprite is drawn ahead of the center.
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX + 21 * direction, game.getCenter().posY - 1, sprites[18], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 10 * direction, game.getCenter().posY - 8, sprites[4], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 59 * direction, game.getCenter().posY - 20, sprites[5], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 109 * direction, game.getCenter().posY - 12, sprites[6], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 159 * direction, game.getCenter().posY - 33, sprites[6], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 209 * direction, game.getCenter().posY - 26, sprites[5], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 268 * direction, game.getCenter().posY - 38, sprites[4], 100, rotation1, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 336 * direction, game.getCenter().posY - 49, sprites[4], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 386 * direction, game.getCenter().posY - 59, sprites[5], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 436 * direction, game.getCenter().posY - 51, sprites[6], 100, direction, 3);
                            break;
                        case 1:
                            int rotation2 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX + 30 * direction, game.getCenter().posY - 9, sprites[19], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 11 * direction, game.getCenter().posY - 5, sprites[8], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 70 * direction, game.getCenter().posY - 13, sprites[9], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 120 * direction, game.getCenter().posY - 19, sprites[10], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 170 * direction, game.getCenter().posY - 14, sprites[11], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 220 * direction, game.getCenter().posY + 7, sprites[11], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 270 * direction, game.getCenter().posY + 12, sprites[10], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 320 * direction, game.getCenter().posY + 8, sprites[9], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 379 * direction, game.getCenter().posY + 4, sprites[8], 100, rotation2, 3);
                            break;
                        case 2:
                            int rotation3 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX + 36 * direction, game.getCenter().posY + 5, sprites[20], 100, 1, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 9 * direction, game.getCenter().posY + 4, sprites[12], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 68 * direction, game.getCenter().posY + 3, sprites[13], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 118 * direction, game.getCenter().posY + 1, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 168 * direction, game.getCenter().posY + 5, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 218 * direction, game.getCenter().posY + 7, sprites[15], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 268 * direction, game.getCenter().posY + 11, sprites[14], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 318 * direction, game.getCenter().posY + 10, sprites[13], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getCenter().posX - 377 * direction, game.getCenter().posY + 7, sprites[12], 100, rotation3, 3);
                            break;
                    }
                    break;
                case 2:
                    // Phase 2 is drawn for exactly one call, before the update moves it to phase
                    // 3.
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX + 24 * direction, game.getCenter().posY + 7, sprites[21], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 30 * direction, game.getCenter().posY + 3, sprites[16], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 132 * direction, game.getCenter().posY + 3, sprites[17], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 228 * direction, game.getCenter().posY + 3, sprites[17], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 330 * direction, game.getCenter().posY + 3, sprites[16], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getCenter().posX - 432 * direction, game.getCenter().posY + 3, sprites[17], 100, (direction + 1) % 2, 3);
                    break;
            }
        }

        drawDamageNumber();

        if (!paused) {
            switch (counters2[0])
            {
                case 0:
                    // Tick 1 is the second call of phase 0 when the phase starts at tick 0, so
                    // even modes pay and clear acted flag 27... flag 33 on that call.
                    if (mode % 2 == 0 && counters2[2] == 1) {
                        spendResource();
                        game.soundPlayer.play(33, false);
                    }
                    // Bobs the moving car by one pixel, up on odd ticks and down on even ones; the
                    // new value is always computed from cars[0].posY, whichever car index selects.
                    unitPos[index].posY = (counters2[2] & 1) == 1 ? unitPos[0].posY - 1 : unitPos[0].posY + 1;
                    // Frames 0 to 3 here match the four cases of drawFrame.
                    counters2[1] = counters2[1] < 3 ? counters2[1] + 1 : 0;
                    // Phase 0 ends at tick 12. The reset to 0 is followed by the increment at the
                    // bottom, so phase 1 begins at tick 1.
                    if (counters2[2] == 12) {
                        counters2[0]++;
                        baseX = 4;
                        counters2[1] = counters2[2] = 0;
                    }
                    break;
                case 1:
                    // Because phase 1 begins at tick 1, odd modes trigger damage on its first
                    // call, provided action is -1.
                    if (mode % 2 == 1 && counters2[2] == 1 && action == -1) {
                        action = 6;
                        timer2 = 0;
                        computeDamage();
                    }
                    // Car and trail offset move together, 2 pixels per call over the 18 calls of
                    // ticks 1 to 18, which is 36 pixels in total.
                    unitPos[index].posX += 2 * direction;
                    counters2[3] += 2 * direction;
                    counters2[1] = counters2[1] < 2 ? counters2[1] + 1 : 0;
                    if (counters2[2] == 18) {
                        counters2[0]++;
                        counters2[1] = counters2[2] = 0;
                    }
                    break;

                case 2:
                    // A single call that adds one more pixel; tick is set to 0 and then
                    // incremented to 1 at the bottom.
                    unitPos[index].posX += 1 * direction;
                    counters2[3] += 1 * direction;
                    counters2[2] = 0;
                    counters2[0]++;
                    break;
                case 3:
                    // Phase 3 holds until tick 10, nine calls after it starts at tick 1. If odd
                    // mode has not yet seen timer2 exceed 10 by then, the tick keeps counting, and
                    // the check runs again only after it wraps past 100 back to 10, which is 101
                    // calls later.
                    if (counters2[2] == 10) {
                        if (mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
                            advanceRound();
                            if (mode % 2 == 1) {
                                // The odd-mode loop places car and ball at the battle center plus
                                // the game rectangle's posX in the facing direction, then restarts
                                // the slide at phase 1.
                                unitPos[index].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                counters2[0] = 1;
                                // Gives the trail the same offset as the car, so trail and car
                                // stay lined up after the jump.
                                counters2[3] = game.getGameRect().posX * direction;
                                action = -1;
                            }
                            // Returning skips the tick increment, so the restarted phase 1 carries
                            // on from tick 10.
                            return;
                        }
                    }
                    break;
            }

            // The tick wraps to 0 after 100.
            counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
        }
    }

    /**
     * Draws windup frame 0-3 of updateScenePlay, sprites 0 to 3, just in front of the battle
     * center; any other index draws nothing.
     */
    void drawFrame(int index) {
        switch (index) {
            case 0:
                GraphicsUtil.drawImageAt(game.getCenter().posX + 43 * direction, game.getCenter().posY + 1, sprites[0], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageAt(game.getCenter().posX + 42 * direction, game.getCenter().posY, sprites[1], 100, direction, 3);
                break;
            case 2:
                GraphicsUtil.drawImageAt(game.getCenter().posX + 40 * direction, game.getCenter().posY, sprites[2], 100, direction, 3);
                break;
            case 3:
                GraphicsUtil.drawImageAt(game.getCenter().posX + 36 * direction, game.getCenter().posY - 3, sprites[3], 100, direction, 3);
                break;
        }
    }

    /**
     * Animates up to three projectiles: they start one after another during phase 0 and fly
     * forward in phase 1. Projectile i uses counters2[1+i] as its count or frame, counters2[4+i]
     * and counters2[7+i] as x and y offsets from the battle center, and active2[i] to mark that it
     * is running. Phase 2 ends the round or, in odd mode, loops back to phase 1.
     */
    void updateBonusRound() {
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);
        switch (counters2[0]) {
            case 0:
                for (int i = 0; i < 3; i++) {
                    // During phase 0, each running projectile is drawn by drawSignal from its
                    // count and its two offsets.
                    if (active2[i]) drawSignal(counters2[i + 1], counters2[i + 4], counters2[i + 7]);
                }
                // Once projectile 0's count reaches 3, an extra sprite cycles through sprites 11
                // to 13 using counters2[10].
                if (counters2[1] >= 3) GraphicsUtil.drawImageAt(game.getCenter().posX + 21, game.getCenter().posY + 2, sprites[11 + counters2[10]], 100, 1, 3);
                break;
            case 1:
                for (int i = 0; i < 3; i++)
                    if (active2[i])
                        GraphicsUtil.drawImageAt(counters2[4 + i] + (game.getCenter().posX + 5), counters2[7 + i] + game.getCenter().posY, sprites[counters2[1 + i]], 100, 1, 3);
                break;
        }
        drawDamageNumber();

        if (!paused) {
            switch (counters2[0]) {
                case 0:
                    // counters2[1] is 0 only on the first call of phase 0, so even modes pay and
                    // clear acted flag 18 just once there.
                    if (mode % 2 == 0 && counters2[1] == 0) {
                        spendResource();
                        game.soundPlayer.play(18, false);
                    }
                    // Projectile 0 always runs in phase 0.
                    active2[0] = true;
                    for (int i = 0; i < 3; i++) {
                        if (active2[i]) {
                            // A projectile whose count has reached 3 starts the next one and sets
                            // its y offset to -15 for projectile 1 or -30 for projectile 2, and it
                            // rewrites that offset on every later call. The loop counts upward, so
                            // a newly started projectile is advanced in the same call.
                            if (i < 2 && counters2[i + 1] >= 3) {
                                active2[i + 1] = true;
                                counters2[i + 8] = -((i + 1) * 15);
                            }
                            counters2[i + 1] = counters2[i + 1] < 100 ? counters2[i + 1] + 1 : 0;
                        }
                    }
                    if (counters2[1] >= 3) counters2[10] = counters2[10] < 2 ? counters2[10] + 1 : 0;

                    // Phase 0 ends when projectile 2's count passes 7. From all-zero counts,
                    // projectile 1 starts on call 4, projectile 2 on call 7, and its count reaches
                    // 8 on call 14. At that point slots 1 to 10 are cleared, which also zeroes the
                    // y offsets, and projectiles 1 and 2 stop.
                    if (counters2[3] > 7) {
                        counters2[0]++;
                        for (int i = 1; i < 11; i++) counters2[i] = 0;
                        for (int i = 1; i < 3; i++) active2[i] = false;
                    }
                    break;
                case 1:
                    for (int i = 0; i < 3; i++) {
                        if (active2[i]) {
                            counters2[1 + i] = counters2[1 + i] < 2 ? counters2[1 + i] + 1 : 0;
                            // Each projectile pushes cars[0] forward 4 pixels on the call where
                            // its x offset is still exactly 0, then moves 30 pixels back on every
                            // call.
                            if (counters2[4 + i] == 0) unitPos[0].posX += 4;
                            counters2[4 + i] -= 30;
                        }
                    }

                    // In mode 0, a projectile at -90 or beyond starts the next one; that takes
                    // three steps, 0 to -30 to -60 to -90. In mode 1, the next one starts once
                    // this projectile's drawn x has reached cars[1].posX. For i = 2 the flag set
                    // is active2[3].
                    for (int i = 0; i < 3; i++) {
                        if (mode == 0 && counters2[4 + i] <= -90 || mode == 1 && counters2[4 + i] <= game.getCenter().posX && counters2[4 + i] + (game.getCenter().posX + 5) >= unitPos[1].posX)
                            active2[i + 1] = true;
                    }
                    for (int i = 0; i < 3; i++) {
                        // In mode 1, a running projectile whose drawn x has passed cars[1].posX
                        // sets action to 6 and stops unless input is held. Only the third
                        // projectile resets timer2 and calls computeDamage.
                        if (mode == 1 && counters2[4 + i] + (game.getCenter().posX + 5) < unitPos[1].posX && active2[i]) {
                            if (!game.battleScreen.isMissed()) active2[i] = false;
                            action = 6;
                            if (i == 2) {
                                timer2 = 0;
                                computeDamage();
                            }
                        }
                    }
                    // Mode 0 leaves phase 1 once projectile 2 has moved at least
                    // game.getGameRect().posX pixels back. Mode 1 leaves when timer2 exceeds 10
                    // after the damage call.
                    if (mode == 0 && counters2[6] <= -game.getGameRect().posX || mode == 1 && timer2 > 10) counters2[0]++;
                    break;
                case 2:
                    // Even modes end at once. Odd modes wait for timer2, then restart phase 1 with
                    // cars[0] and all three x offsets at the battle center plus the game
                    // rectangle's posX in the facing direction.
                    if (mode % 2 == 0 || mode % 2 == 1 && timer2 > 10) {
                        advanceRound();
                        if (mode % 2 == 1) {
                            unitPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            active2[0] = true;
                            counters2[0] = 1;
                            counters2[4] = counters2[5] = counters2[6] = game.getCenter().posX + game.getGameRect().posX * direction;
                            action = -1;
                        }
                    }
                    break;
            }
        }
    }


/*
 * Builds and paints a layered, side-scrolling backdrop whose look is chosen by bgIndex. A load
 * call runs a level routine, then fills slots of the frames array with images picked by bgIndex,
 * usually adding the cloud image in backImage2. Each frame, drawLayers reads those same slots by
 * index and passes each image to one of three painters, in a fixed order. The painters move
 * per-layer offsets in scrollPositions or history by speed times baseX, in the sign set by
 * direction. releaseLayers drops every image reference so the next load starts empty.
 */

/**
 * State is shared by field rather than passed: the loaders write frames and backImage2, drawLayers
 * reads them, and the painters advance offsets held in arrays that persist between frames.
 */

    /**
     * Loads the image set for the current bgIndex. Each case writes only the slots drawLayers
     * reads for that same bgIndex, so a new case needs matching entries in both switches.
     */
    void loadLayers()
    {
        // Runs before the switch, so the switch sees any value this call leaves in bgIndex.
        randomizeScene();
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
        setScene(index);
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
            drawTiled(frames[4], gridW, 0, 127, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[3], gridW, 0, 123, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawTiled(frames[4], gridW, 0, 101, 20);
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
            drawTiled(frames[4], gridW, 0, 125, 20);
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
            drawScrolling(frames[4], gridW, scrollPositions, 4, 144, 20, 2);
            drawScrolling(frames[3], gridW, scrollPositions, 3, 76, 20, 2);
            drawScrolling(frames[2], cols, scrollPositions, 2, 45, 60, 4);
            drawScrolling(frames[1], cols, scrollPositions, 1, 23, 60, 4);
            drawScrolling(frames[0], cols, scrollPositions, 0, 0, 60, 4);
            break;

        case 16: // '\020'
        case 17: // '\021'
            GraphicsUtil.fillScreen(0, 0, 0);
            drawScrolling(frames[4], gridW, scrollPositions, 4, 144, 20, 2);
            drawScrolling(frames[3], gridW, scrollPositions, 3, 76, 20, 2);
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
     * Cloud image set by loadCloud and drawn only by drawScrollingStrip.
     */
    Image backImage2;
    Image layerImages[] = new Image[4];
    Image cursorImage;
    Image overlay;

/*
 * Draws one battle exchange between two units: a sliding panel, the unit sprites with booster and
 * weapon layers, a strip of scrolling frames, and a closing blink and armor sequence. Image
 * loaders fill the per-kind arrays, and the matching clear methods null them again. The draw and
 * update methods are called once per tick and share the counters countdown, bgState, count2,
 * counts2 and lives. layoutWeapons reads the unit positions set by a unit loader, so a unit loader
 * must run first. updateTurn ends the sequence and changes screen after its sixteenth call.
 */
    Image backgroundImage;
    int offset;
    Image[] unitImages = new Image[2];
    Image[] weaponImages = new Image[4];
    /**
     * Index 0 selects the weapon image for drawWeapon. Index 1 is the step counter that
     * updateWeaponState advances from 0 to 10.
     */
    int[] counts2 = new int[2];
    Image[] boosterImages = new Image[4];
    int bgState;
    Image[] armorImages = new Image[4];
    int savedNum;
    int hiddenValue;
    boolean ready;
    boolean enabled;

    void layoutHud()
    {
        // When bgIndex is 8, the first two strips are left out and only the remaining sixteen
        // calls run.
        if(bgIndex!=8)
        {
            drawScrollingStrip(120,24,0,79,18,36,-120,game.getGameRect().posX,1);
            drawScrollingStrip(51,13,0,0,19,36,-120,game.getGameRect().posX,1);
        }
        drawScrollingStrip(93,13,51,0,0,40,0,game.getGameRect().posX+93,2);
        drawScrollingStrip(93,13,51,0,1,40,0,game.getGameRect().posX+93,2);
        drawScrollingStrip(93,13,51,0,2,40,0,game.getGameRect().posX+93,2);
        drawScrollingStrip(93,13,51,0,3,36,-93  ,game.getGameRect().posX,2);
        drawScrollingStrip(37,15,118,13,4,36,-93,game.getGameRect().posX,2);
        drawScrollingStrip(37,15,118,13,5,36,-93,game.getGameRect().posX,2);
        drawScrollingStrip(37,13,120,79,6,36,-93,game.getGameRect().posX,2);
        drawScrollingStrip(37,13,120,79,7,36,-93,game.getGameRect().posX,2);
        drawScrollingStrip(118,31,0,13,8,40,0,game.getGameRect().posX+137,6);
        drawScrollingStrip(118,31,0,13,9,40,0,game.getGameRect().posX+137,6);
        drawScrollingStrip(118,31,0,13,10,36,-137,game.getGameRect().posX,6);
        drawScrollingStrip(118,31,0,13,11,36,-137,game.getGameRect().posX,6);
        drawScrollingStrip(137,35,0,44,12,40,0,game.getGameRect().posX+137,6);
        drawScrollingStrip(137,35,0,44,13,36,-137,game.getGameRect().posX,6);
        drawScrollingStrip(137,35,0,44,14,36,-137,game.getGameRect().posX,6);
        drawScrollingStrip(93,13,51,0,15,40,0,game.getGameRect().posX+137,6);
        drawScrollingStrip(93,13,51,0,16,36,-137,game.getGameRect().posX,6);
        drawScrollingStrip(93,13,51,0,17,40,0,game.getGameRect().posX+137,6);
    }

    // Scrolls the frame strip and rotates the frame order once a full frame has passed
    void scroll(int spacing, int yOffset, int step)
    {
        int temp;

        // direction 1 moves the strip forward and rotates history to the right. Any other value
        // moves it back and rotates to the left. Both branches need count between 1 and 8, because
        // history[count-1] is indexed directly.
        if(direction==1)
        {
            lives+=step*baseX;
            // With spacing 50, step 2 and baseX 4, lives grows by 8 per call. It passes the
            // threshold of 42 on the sixth call at 48, and then resets to exactly 0; the extra 6
            // is dropped rather than carried over.
            if(lives>spacing-step*baseX)
            {
                // The last entry moves to the front, so the frame that leaves one end comes back
                // in at the other.
                temp=indices[count-1];
                for(int l1=count-1;l1>0;l1--)
                    indices[l1]=indices[l1-1];

                indices[0]=temp;
                lives=0;
            }
        } else
        {
            lives-=step*baseX;
            if(lives<-(spacing-step*baseX))
            {
                temp=indices[0];
                for(int i2=0;i2<count-1;i2++)
                    indices[i2]=indices[i2+1];

                indices[count-1]=temp;
                lives=0;
            }
        }
        // Frame j is drawn at x = j*spacing + lives, so every frame shifts by the same amount, and
        // the whole strip sits yOffset above the bottom of the game area.
        for(int j2=0;j2<count;j2++)
            GraphicsUtil.drawImageAt(j2*spacing+lives,game.getGameRect().posY-(yOffset+0),frames[indices[j2]],100,1,40);
    }

    void updateSlide()
    {
        // Modes 0 and 3 move the panel left by 30 per call until it is 50 pixels past the left
        // edge. The filled rectangle follows the panel's leading edge.
        if((mode==0||mode==3)&&offset>-(50))
        {
            GraphicsUtil.fillColoredRect(0,0,offset,game.getGameRect().posY,100,0,0,0);
            // Rows are 50 pixels apart, and one extra row covers the remainder. A height of 208
            // gives 208/50+1 = 5 rows.
            for(int i=0;i<game.getGameRect().posY/50+1;i++)
                GraphicsUtil.drawImageAt(offset,i*50,backImage,100,-1,0);

            offset-=30;
        } else
        if(mode==1||mode==2)
        {
            if(offset<game.getGameRect().posX)
            {
                // In modes 1 and 2 the fill starts just right of the 50-pixel panel and runs to
                // the right edge, while the panel moves right by 30 per call.
                GraphicsUtil.fillColoredRect(offset+50,0,game.getGameRect().posX-(offset+50),game.getGameRect().posY,100,0,0,0);
                for(int j=0;j<game.getGameRect().posY/50+1;j++)
                    GraphicsUtil.drawImageAt(offset,j*50,backImage,100,1,0);

                offset+=30;
            }
        }
        // Once the panel has left the screen, offset is reset from direction, not from mode. The
        // flags then mark the slide as finished, so later calls draw nothing until offset or mode
        // changes.
        if((mode==0||mode==3)&&offset<=-(50)||(mode ==1||mode==2)&&offset>=game.getGameRect().posX)
        {
            if(direction==1)
                offset=-50;
            else
                offset=game.getGameRect().posX;
            paused=false;
            ready=true;
            enabled=true;
        }
    }

    void loadUnitImages()
    {
        // Unit 0's image id comes from the unitManager unit at selection 0, and unit 1's from the
        // unitController unit at selection 1. cars[0] and cars[1] must already hold IntPoint objects,
        // because only their fields are set here.
        game.resourcePath="visual/unit/" + game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type;
        unitImages[0]=GraphicsUtil.loadImage(game.resourcePath);
        game.resourcePath="visual/unit/" + game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type;
        unitImages[1]=GraphicsUtil.loadImage(game.resourcePath);
        // Each unit is placed one image width from the center: unit 0 to the right and unit 1 to
        // the left, both at center height.
        unitPos[0].posX=game.getCenter().posX+unitImages[0].getWidth();
        unitPos[0].posY=game.getCenter().posY;
        unitPos[1].posX=game.getCenter().posX-unitImages[1].getWidth();
        unitPos[1].posY=game.getCenter().posY;
    }

    /**
     * Same placement as loadUnitImages, but the caller supplies the two image ids directly.
     */
    void loadUnitImagesById(int id1, int id2) {
        game.resourcePath ="visual/unit/" + id1;
        unitImages[0] =GraphicsUtil.loadImage(game.resourcePath);
        game.resourcePath ="visual/unit/" + id2;
        unitImages[1] =GraphicsUtil.loadImage(game.resourcePath);
        unitPos[0].posX =game.getCenter().posX+unitImages[0].getWidth();
        unitPos[0].posY =game.getCenter().posY;
        unitPos[1].posX =game.getCenter().posX-unitImages[1].getWidth();
        unitPos[1].posY =game.getCenter().posY;
    }

    void clearUnitImages()
    {
        int i=0;
        for(i=0;i<2;i++)
            unitImages[i]=null;
    }

    void drawUnits()
    {
        // Level 19 draws no weapon layers. Otherwise weaponShown[0] decides whether a layer is drawn
        // behind the unit, and weaponShown[1] decides one in front.
        if(effectType!= 19)
            drawWeapon(weaponShown[0],weaponPos[0].posX,weaponPos[0].posY);
        // Modes 0 and 1 draw unit 0 unflipped. Modes 2 and 3 draw unit 1 with a -1 flip, matching
        // its mirrored boosters.
        switch(mode)
        {
        case 0:
        case 1:
            drawBoosters(0);
            GraphicsUtil.drawImageConditional(unitPos[0].posX,unitPos[0].posY,unitImages[0],100,1,3,false,0,0,0,0);
            break;
        case 2:
        case 3:
            drawBoosters(1);
            GraphicsUtil.drawImageConditional(unitPos[1].posX,unitPos[1].posY,unitImages[1],100,-1,3,false,0,0,0,0);
            break;
        }
        if(effectType!= 19)
            drawWeapon(weaponShown[1],weaponPos[1].posX,weaponPos[1].posY);
        // Changing bgState makes drawBoosters switch between its two image pairs on the next tick.
        bgState++;
    }

    void drawUnitIcons()
    {
        // The two units are drawn mirrored, 69 pixels either side of center and 38 below it,
        // independent of cars.
        GraphicsUtil.drawImageConditional(game.getCenter().posX+53+16,game.getCenter().posY+30+8,unitImages[0],100,1,3,false,0,0,0,0);
        GraphicsUtil.drawImageConditional(game.getCenter().posX-53-16,game.getCenter().posY+30+8,unitImages[1],100,-1,3,false,0,0,0,0);
    }

    void drawUnitFlags()
    {
        // Mode 1 draws the opposite unit, 1, and mode 3 draws unit 0. Other modes draw nothing
        // here.
        if(mode==1)
        {
            drawBoosters(1);
            // On positive odd count2 values the tinted form is drawn, but never while input is
            // paused. So count2 = 1, 3, 5 blink and 0, 2, 4 draw plainly.
            if(timer2>0&&timer2%2==1&&!game.battleScreen.isMissed())
                GraphicsUtil.drawImageConditional(unitPos[1].posX,unitPos[1].posY,unitImages[1],100,-1,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(unitPos[1].posX,unitPos[1].posY,unitImages[1],100,-1,3,false,0,0,0,0);
        } else
        if(mode==3)
        {
            drawBoosters(0);
            if(timer2>0&&timer2%2==1&&!game.battleScreen.isMissed())
                GraphicsUtil.drawImageConditional(unitPos[0].posX,unitPos[0].posY,unitImages[0],100,1,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(unitPos[0].posX,unitPos[0].posY,unitImages[0],100,1,3,false,0,0,0,0);
        }
    }

    void layoutWeapons()
    {
        // Weapon images load only for a positive lane. Frame 1 loads three images; any other frame
        // also loads a fourth.
        if(weaponImageId>0)
            if(weaponLayout==1)
            {
                weaponImages[0]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_2");
                weaponImages[1]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_3");
                game.resourcePath="visual/weapon/" + weaponImageId;
                weaponImages[2]=GraphicsUtil.loadImage(game.resourcePath);
            } else
            {
                weaponImages[0]= GraphicsUtil.loadImage("visual/weapon/armo_shadow_2");
                weaponImages[1]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_3");
                game.resourcePath="visual/weapon/" + weaponImageId;
                weaponImages[2]=GraphicsUtil.loadImage(game.resourcePath);
                // For lane 1 the fourth image comes from weapon 2. For any other lane it reuses
                // the path of the third image.
                if(weaponImageId==1)
                    game.resourcePath = "visual/weapon/2";
                weaponImages[3]=GraphicsUtil.loadImage(game.resourcePath);
            }
        if(weaponLayout<=1)
        {
            // mode/2 maps modes 0 and 1 to unit 0 and modes 2 and 3 to unit 1. Both points start
            // 11*direction pixels behind that unit, 10 above it on level 7 and 10 below it
            // otherwise.
            weaponPos[0].posX=unitPos[mode/2].posX-11*direction;
            if(effectType==7)
                weaponPos[0].posY=unitPos[mode/2].posY-10;
            else
                weaponPos[0].posY=unitPos[mode/2].posY+10;
            weaponPos[1].posX=weaponPos[0].posX;
            weaponPos[1].posY=weaponPos[0].posY;
        } else
        if(weaponLayout==2)
            if(effectType==24|| effectType ==8)
            {
                weaponPos[0].posX=unitPos[mode/2].posX-15*direction;
                weaponPos[0].posY=unitPos[mode/2].posY-16;
                weaponPos[1].posX=unitPos[mode/2].posX+15*direction;
                weaponPos[1].posY=unitPos[mode/2].posY-12;
            }
            else
            if(effectType==19)
            {
                weaponPos[0].posX=unitPos[mode/2].posX-11*direction;
                weaponPos[0].posY=unitPos[mode/2].posY;
                weaponPos[1].posX=weaponPos[0].posX+30;
                weaponPos[1].posY=weaponPos[0].posY;
            }
    }

    void clearWeaponImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            weaponImages[i]=null;
    }

    void drawWeapon(boolean flag, int x, int y)
    {
        int loopInterval=1;
        if(flag)
            if(counts2[0]==3)
                GraphicsUtil.drawImageConditional(x,y,weaponImages[2],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(x,y,weaponImages[counts2[0]],100,loopInterval,3,false,100,255,255,255);
    }

    void drawWeaponAt(boolean flag, int index, int x, int y)
    {
        byte loopInterval=1;
        if(flag)
            if(index >= 4)
                GraphicsUtil.drawImageConditional(x,y,weaponImages[index-2],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(x,y,weaponImages[index],100,loopInterval,3,false,100,255,255,255);
    }

    void updateWeaponState(int side)
    {
        // The step counter drives a fixed script. Step 1 enables lanes and image 0, then image 1
        // at step 3, image 3 at step 4 and image 2 at step 6, and step 10 sets active2[0] and
        // baseX. Other steps change nothing.
        switch(counts2[1])
        {
        case 1:
            if(side==0)
                weaponShown[0]=true;
            else
            if(side==1)
                weaponShown[1]=true;
            else
                weaponShown[0]=weaponShown[1]=true;
            counts2[0]=0;
            break;
        case 2:
            counts2[0]=0;
            break;
        case 3:
            counts2[0]=1;
            break;
        case 4:
            counts2[0]=3;
            break;
        case 6:
            counts2[0]=2;
            break;
        case 10:
            active2[0] =true;
            baseX=4;
            break;
        }
        // The counter goes up by one per call until 10 and then wraps to 0. While sliding is true
        // it is held at 0, so the script starts over after each slide.
        counts2[1]=!paused && counts2[1] < 10 ? counts2[1] + 1:0;
    }

    void loadBoosterImages()
    {
        boosterImages[0]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_0");
        boosterImages[1]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_1");
        boosterImages[2]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_2");
        boosterImages[3]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_3");
    }

    void clearBoosterImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            boosterImages[i]=null;
    }

    void drawBoosters(int side)
    {
        if(side==0)
            if((bgState&1)==0)
            {
                GraphicsUtil.drawImageAt(unitPos[0].posX,unitPos[0].posY-16,boosterImages[0],100,1,0);
                GraphicsUtil.drawImageAt(unitPos[0].posX+23,unitPos[0].posY-6,boosterImages[1],100,1,0);
            } else
            {
                GraphicsUtil.drawImageAt(unitPos[0].posX,unitPos[0].posY-26,boosterImages[2],100,1,0);
                GraphicsUtil.drawImageAt(unitPos[0].posX+33,unitPos[0].posY-16,boosterImages[3],100,1,0);
            }
        else
        if((bgState&1)==0)
        {
            GraphicsUtil.drawImageAt(unitPos[1].posX-23,unitPos[1].posY-16,boosterImages[0],100,-1,0);
            GraphicsUtil.drawImageAt(unitPos[1].posX-39,unitPos[1].posY-6,boosterImages[1],100,-1,0);
        } else
        {
            GraphicsUtil.drawImageAt(unitPos[1].posX-33,unitPos[1].posY-26,boosterImages[2],100,-1,0);
            GraphicsUtil.drawImageAt(unitPos[1].posX-53,unitPos[1].posY-16,boosterImages[3],100,-1,0);
        }
    }

    void loadArmorImages()
    {
        // The load order defines the sequence: updateTurn shows index 0 through 3 as countdown
        // runs from 8 to 11.
        armorImages[0]=GraphicsUtil.loadImage("visual/eff/armor/28");
        armorImages[1]=GraphicsUtil.loadImage("visual/eff/armor/22");
        armorImages[2]=GraphicsUtil.loadImage("visual/eff/armor/24");
        armorImages[3]=GraphicsUtil.loadImage("visual/eff/armor/23");
    }

    void clearArmorImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            armorImages[i]=null;
    }

    void updateTurn()
    {
        int j=0;
        byte loopInterval=1;
        // Mode 1 acts on unit 1, flipped. Every other mode acts on unit 0.
        if(mode==1)
        {
            loopInterval=-1;
            j=1;
        }
        // Because countdown is incremented once per call, the event at 1 and the timer start at 8
        // each fire once per sequence.
        if(countdown==1)
            game.handleEvent(1,500);
        if(countdown==8)
            game.soundPlayer.play(6,false);
        // For countdown 0 to 9 the unit blinks, drawn tinted on odd values. From 10 on it is no
        // longer drawn here.
        if(countdown<10)
            if(countdown%2==1)
                GraphicsUtil.drawImageConditional(unitPos[j].posX,unitPos[j].posY,unitImages[j],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(unitPos[j].posX,unitPos[j].posY,unitImages[j],100,loopInterval,3,false,0,0,0,0);
        // countdown 8 to 11 maps to armorImages 0 to 3, so the armor frames overlap the last two
        // blink steps.
        if(countdown>7&&countdown<12)
            GraphicsUtil.drawImageConditional(unitPos[j].posX,unitPos[j].posY,armorImages[countdown-8],100,loopInterval,3,false,0,0,0,0);
        countdown++;
        // After the call that raises countdown to 16, images are released and the screen returns
        // to the previous one. Some stages then switch again, to 13 or 5, if the loading screen
        // reports something pending.
        if(countdown>15)
        {
            clear();
            game.changeScreen(game.getPreviousScreen());
            if(game.mapScreen.getStage()==20&&game.loadingScreen.isStageLost())
                game.changeScreen(13);
            else
            if((game.mapScreen.getStage()==5||game.mapScreen.getStage()==11||game.mapScreen.getStage()==15||game.mapScreen.getStage()==26||game.mapScreen.getStage()==27||game.mapScreen.getStage()==37||game.mapScreen.getStage()==41||game.mapScreen.getStage()==44||game.mapScreen.getStage()==45||game.mapScreen.getStage()==46||game.mapScreen.getStage()==49||game.mapScreen.getStage()==52)&&game.loadingScreen.isStageWon())
                game.changeScreen(5);
        }
    }


/*
 * Loads and releases the animation frames for battle effects. loadEffectImages2 picks a frame set
 * by level, fills sprites with effect frames and fills altFrameImages with hit frames, reading
 * each image from a resource path through GraphicsUtil.loadImage. clearEffectImages drops every
 * reference in both arrays. Loading writes only the slots a level uses, so a slot it skips keeps
 * the image an earlier call put there unless the arrays were cleared first. Paths are built in the
 * shared game.resourcePath field, which is left holding the last built path.
 */

/**
 * Holds the frame arrays for the effects of one battle. The GameCanvas reference supplies the
 * resource path buffer, the enemy units and the battle command window that loading uses.
 */

    /**
     * Each case fills sprites from index 0 in consecutive groups, so a frame's slot is the sum of
     * the earlier group sizes plus its own number. For example, level 9's thunder_3 goes to 9 + 5
     * + 3 = 17. Nothing is cleared first, and how a missing resource behaves is left to
     * GraphicsUtil.loadImage.
     */
    void loadEffectImages2() {
        int i;
        switch (effectType) {
            case 1:
            case 29:
                for (i = 0; i < 5; ++i) {
                    // game.resourcePath serves as the path buffer, so every case that builds paths leaves
                    // it holding its last path, here back_eff_2 by the end of this case.
                    game.resourcePath = "visual/eff/beam/beam_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // The en_charge frames follow the five beam frames, so frame i lands at i + 5, in
                // slots 5 to 8.
                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/beam/en_charge_" + i;
                    sprites[i + 5] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    // The back_eff frames 0 to 2 take slots 9 to 11, and slots 12 onward are left
                    // untouched.
                    game.resourcePath = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);

                }

                // Only two beam hit frames are set, so altFrameImages 2 and up keep their earlier
                // contents.
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 2:
                // Slots are assigned by hand: shot frames at 0 and 1, booster at 2 and 3, rotation
                // at 4 to 7 and smoke at 8 to 12. The third shot frame goes last at 13 rather than
                // beside the other shots.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_0");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_1");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_0");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_1");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_2");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_3");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_0");
                sprites[9] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_1");
                sprites[10] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_2");
                sprites[11] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_3");
                sprites[12] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_4");
                sprites[13] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_2");
                break;
            case 3:
            case 11:
            case 33:
                // Nine booster frames fill slots 0 to 8 for all three levels.
                for (i = 0; i < 9; ++i) {
                    game.resourcePath = "visual/eff/booster/d_booster_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 5; ++i) {
                    // Level 3 gets the n_dash frames and levels 11 and 33 get the assault_dash
                    // frames, both in slots 9 to 13.
                    if (effectType == 3) {
                        game.resourcePath = "visual/eff/booster/n_dash_" + i;
                    } else {
                        game.resourcePath = "visual/eff/booster/assault_dash_" + i;
                    }

                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // Only level 33 adds the four spear rotation frames, at slots 14 to 17.
                if (this.effectType == 33) {
                    for (i = 0; i < 4; ++i) {
                        game.resourcePath = "visual/eff/spear/spear_lotate_" + i;
                        sprites[i + 14] = GraphicsUtil.loadImage(game.resourcePath);
                    }

                }

                // In mode 2, an entry of kind 13 uses beam damage frames instead of dash damage frames
                if (mode != 2 || game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type != 13) {
                    // This branch runs when mode is not 2, in which case the || stops before the
                    // shop and input lookup, or when the looked-up entry's type is anything
                    // other than 13.
                    for (i = 0; i < 4; ++i) {
                        game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                        altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                    }

                    // The sword hit frames follow the four dash frames at 4 and 5, the highest
                    // altFrameImages slots any level writes.
                    altFrameImages[4] = GraphicsUtil.loadImage("visual/eff/spear/sword_Damage_0");
                    altFrameImages[5] = GraphicsUtil.loadImage("visual/eff/spear/sword_Damage_1");
                } else {
                    // Only slots 0 and 1 are replaced here, so slots 2 to 5 keep whatever an
                    // earlier load left.
                    altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                    altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                }
                break;
            case 4:
                // The beam frames are loaded out of numeric order, 2 then 4 then 3, into slots 0
                // to 2.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/beam_2");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/beam_4");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/beam/beam_3");

                // Five red_energy frames go to slots 3 to 7, then back_eff to 8 to 10. Level 32,
                // by contrast, loads six red_energy frames first.
                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/beam/red_energy_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 8] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 5:
                // Cannon frames take slots 0 to 2, then energy frames 0 to 5 take 3 to 8, one
                // fewer energy frame than the level 8 group loads.
                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/beam/beam_cannon_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 6; ++i) {
                    game.resourcePath = "visual/eff/beam/energy_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 6:
                // The two frames are given literal paths with no path building, so game.resourcePath is
                // left as it was; the same holds for levels 2, 16, 18, 30 and 31.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/beat_effect");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/beat");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_1");
                break;
            case 7:
                for (i = 0; i < 6; ++i) {
                    // Six shot effect frames go to slots 0 to 5 and the single bazooka sprite to
                    // 6.
                    game.resourcePath = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                sprites[6] = GraphicsUtil.loadImage("visual/eff/bazooka/bazooka");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 8:
            case 20:
            case 24:
            case 25:
            case 26:
            case 35:
                // All six levels load seven energy frames at 0 to 6, then small_beam at 7 to 9,
                // and use the lightning hit frames.
                for (i = 0; i < 7; ++i) {
                    game.resourcePath = "visual/eff/beam/energy_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/beam/small_beam_" + i;
                    sprites[i + 7] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // Level 20 alone adds the blast back effect, at slots 10 to 12.
                if (this.effectType == 20) {
                    for (i = 0; i < 3; ++i) {
                        game.resourcePath = "visual/eff/blast/blast_back_effact_" + i;
                        sprites[i + 10] = GraphicsUtil.loadImage(game.resourcePath);
                    }
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 9:
                // The groups are charging at 0 to 8, fire_ready at 9 to 13 and thunder 0 to 11 at
                // 14 to 25, followed by four single frames at 26 to 29.
                for (i = 0; i < 9; ++i) {
                    game.resourcePath = "visual/eff/electric/electric_charging_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/electric/fire_ready_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 12; ++i) {
                    game.resourcePath = "visual/eff/electric/thunder_" + i;
                    sprites[i + 14] = GraphicsUtil.loadImage(game.resourcePath);
                }

                sprites[26] = GraphicsUtil.loadImage("visual/eff/electric/lightning_9");
                sprites[27] = GraphicsUtil.loadImage("visual/eff/electric/lightning_9_0");
                sprites[28] = GraphicsUtil.loadImage("visual/eff/electric/thunder_12");
                sprites[29] = GraphicsUtil.loadImage("visual/eff/electric/thunder_13");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 10:
                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/sonicboom/sonic_charge_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // Sonic thunder frame i goes to i + 4, so frames 0 to 13 fill slots 4 to 17 and
                // the back effect follows at 18 to 21.
                for (i = 0; i < 14; ++i) {
                    game.resourcePath = "visual/eff/sonicboom/sonic_thunder_" + i;
                    sprites[i + 4] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/sonicboom/sonic_back_effect_" + i;
                    sprites[i + 18] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 12:
                // Fire ball frames take slots 0 to 2, burn frames 3 to 10 and crystal frames 11 to
                // 13.
                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/firetenter/fire_ball_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 8; ++i) {
                    game.resourcePath = "visual/eff/firetenter/fire_burn_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/firetenter/fire_crystal_" + i;
                    sprites[i + 11] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 13:
                // Typhoon frames fill slots 0 to 6. The hit frames are the four dash damage frames
                // rather than a two-frame set.
                for (i = 0; i < 7; ++i) {
                    game.resourcePath = "visual/eff/thunderstorm/typhoon_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 14:
            case 23:
                // The blast layout is main frames at 0 to 9, back effect at 10 to 12, charge at 13
                // to 15, fire at 16 and 17 and guide at 18 to 24.
                for (i = 0; i < 10; ++i) {
                    game.resourcePath = "visual/eff/blast/blast_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/blast/blast_back_effact_" + i;
                    sprites[i + 10] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/blast/blast_charge_" + i;
                    sprites[i + 13] = GraphicsUtil.loadImage(game.resourcePath);
                }

                sprites[16] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_0");
                sprites[17] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_1");

                for (i = 0; i < 7; ++i) {
                    game.resourcePath = "visual/eff/blast/blast_guide_effact_" + i;
                    sprites[i + 18] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 15:
                for (i = 0; i < 6; ++i) {
                    game.resourcePath = "visual/eff/firewall/effact_fire_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/firewall/fire_charge_" + i;
                    sprites[i + 6] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // Fire wall frame i goes to i + 11, so frame 22 lands in slot 33, the last one.
                // Any further frame would throw ArrayIndexOutOfBoundsException.
                for (i = 0; i < 23; ++i) {
                    game.resourcePath = "visual/eff/firewall/fire_wall_" + i;
                    sprites[i + 11] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 16:
                // Frames from the sonicboom and blast folders, including the guide frame named
                // last, are combined in hand-set slots 0 to 8.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_3");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_5");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_6");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_last");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/blast/thunder_0");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/blast/thunder_1");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 17:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_3");
                // The four dash damage frames go into sprites 4 to 7 here and again into
                // altFrameImages 0 to 3 below, each through its own loadImage call.
                sprites[4] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_0");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_1");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_2");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_3");

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 18:
                // A reduced missile set is used: booster 0 and 1, one rotation frame, and smoke 0
                // to 4 at slots 3 to 7.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_0");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_0");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_1");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_2");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_3");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_4");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 19:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_3");

                // Like levels 13, 17 and 37 to 40, this level uses the four dash damage frames as
                // its hit set.
                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 21:
            case 22:
                for (i = 0; i < 6; ++i) {
                    game.resourcePath = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // Level 21 puts big_missile_0 in slot 6 and level 22 puts big_missile_1 there.
                // Every other slot is shared by both levels.
                if (this.effectType == 21) {
                    sprites[6] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_0");
                } else {
                    sprites[6] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_1");
                }

                sprites[7] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_0");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_1");

                // The regular missile smoke frames follow the two big smoke frames, at slots 9 to
                // 13.
                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/missile/missile_smoke_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 27:
            case 28:
                // Enemy bullet frames take slots 0 to 3, then machine gun frames 0 to 2 take 4 to
                // 6, with the gun hit frames.
                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/machine_gun/enemy_bullet_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/machine_gun/machine_gun_" + i;
                    sprites[i + 4] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_1");
                break;
            case 30:
            case 31:
                // One storm frame goes to slot 0, followed by four charge frames at 1 to 4.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_0");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_1");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_2");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_3");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 32:
                for (i = 0; i < 6; ++i) {
                    game.resourcePath = "visual/eff/beam/red_energy_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    game.resourcePath = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 6] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 3; ++i) {
                    // Adding 2 in the path picks beam_2 to beam_4 in ascending order for slots 9
                    // to 11, unlike the 2, 4, 3 order of level 4.
                    game.resourcePath = "visual/eff/beam/beam_" + (i + 2);
                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 37:
                for (i = 0; i < 3; ++i) {
                    // Each path is the folder plus the bare index, giving iron/0 to iron/2.
                    game.resourcePath = "visual/eff/iron/" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 6; ++i) {
                    game.resourcePath = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.resourcePath);
                }

                // The n_dash frames sit after the three iron frames and six shot frames, at slots
                // 9 to 13.
                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/booster/n_dash_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 38:
                // en_charge frame 2 goes in slot 0 and frame 1 in slot 1, a descending order.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/en_charge_2");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/en_charge_1");

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 39:
                for (i = 0; i < 9; ++i) {
                    // As with level 37, each path is the folder plus the bare index, here drill/0
                    // to drill/8.
                    game.resourcePath = "visual/eff/drill/" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
                break;
            case 40:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/fire/lancer");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/fire/gun_fire_1");

                // n_dash frame i lands at i + 2, after the two fire frames, so it fills slots 2 to
                // 6.
                for (i = 0; i < 5; ++i) {
                    game.resourcePath = "visual/eff/booster/n_dash_" + i;
                    sprites[i + 2] = GraphicsUtil.loadImage(game.resourcePath);
                }

                for (i = 0; i < 4; ++i) {
                    game.resourcePath = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.resourcePath);
                }
        }

    }

    /**
     * Sets all 34 slots of both effect arrays to null, so their images can be reclaimed once
     * nothing else refers to them; boosterImages is not touched. A later load of a level that
     * fills fewer slots then cannot leave an earlier level's frames behind.
     */
    void clearEffectImages() {
        // The bound 34 matches both array lengths, so changing either size needs this loop changed
        // to match.
        for (int i = 0; i < 34; ++i) {
            sprites[i] = null;
            altFrameImages[i] = null;
        }

    }


/*
 * Draws and advances one frame of a battle phase, chosen by `level`. Each phase routine first
 * draws the units and their effects, then, when not paused, moves its step counter `counters2[0]`
 * on by one. It shifts `cars` and `balls[1]` by fixed amounts and calls `advanceRound` once the
 * sequence is done. The parity of `mode` picks the branch: even modes call `spendResource` once,
 * and odd modes set `action` to 6 and call `computeDamage`. `mode` below 2 moves `cars[0]` and
 * higher modes move `cars[1]`. `direction` is multiplied into every horizontal offset, so one set
 * of numbers serves both facings.
 */
  Image backdrop;
  int index;
  Image bulletImage;
  boolean paused2;
  boolean active;
  boolean active3;
  boolean loaded;

  /**
   * Calls one handler per frame, chosen by `level`. Several levels share a handler, and levels
   * with no case draw and update nothing.
   */
  void dispatchPhase() {
    switch(effectType) {
    case 1:
      runBonusStage();
      break;
    case 2:
      runIntro();
      break;
    case 3:
    case 11:
    case 33:
      runFinalStage();
      break;
    case 4:
      updateStart();
      break;
    case 5:
      updateOvertake();
      break;
    case 6:
      updateRivals();
      break;
    case 7:
      updateLeftPlayer();
      break;
    case 8:
    case 24:
    case 25:
    case 26:
    case 35:
      drawPlayers();
      break;
    case 9:
      updateScene();
      break;
    case 10:
      updateScenePlay();
      break;
    case 12:
      updateBonusRound();
      break;
    case 13:
      updateRace();
      break;
    case 14:
    case 23:
      updateCountdown();
      break;
    case 15:
      updateIntro();
      break;
    case 16:
      updateFinish();
      break;
    case 17:
      updateDash();
      break;
    case 18:
      updateTraffic();
      break;
    case 19:
      updateLanes2();
      break;
    case 20:
      paintStage();
      break;
    case 21:
    case 22:
      updateObstacles();
      break;
    case 27:
    case 31:
      // Mode 0 draws layer 0, mode 1 draws layer 2, and any other mode draws neither. Layer 1 is
      // drawn last when `paused2` is set, so it sits on top.
      if(mode == 0) {
        drawLayer(0);
      }
      if(mode == 1) {
        drawLayer(2);
      }
      if(paused2) {
        drawLayer(1);
      }
      break;
    case 28:
      updateAnimation3();
      break;
    case 29:
      runStage();
      break;
    case 30:
      updateAnimation2();
      break;
    case 32:
      updateAnimation4();
      break;
    case 37:
      updateAnimation5();
      break;
    case 38:
      tickPlayerOne();
      break;
    case 39:
      tickPlayerTwo();
      break;
    case 40:
      tickUnits();
      break;
    case 41:
      updateTurn();
      break;
    }
  }
	
  /**
   * Runs an 11-step sequence. Steps 0-3 shake the car, steps 4-7 slide it 20 px forward, and step
   * 8 draws a row of `sprites[4]`. The round ends once the counter passes 10.
   */
  void runStage() {
    // Built fresh on every call, so the -10 vertical shifts for odd modes never build up across
    // frames.
    IntPoint[] offsets = new IntPoint[3];

    offsets[0] = new IntPoint(0, 5);
    offsets[1] = new IntPoint(-3, 12);
    offsets[2] = new IntPoint(3, 9);
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    drawUnitFlags();
    drawUnits();
    drawStateEffects(1);
    if(active2[0]) {
      if(counters2[0] < 4) {
        // Steps 0-3 show `sprites[5]` to `sprites[8]` at a fixed 40 px behind the car.
        GraphicsUtil.drawImageAt(unitPos[prop].posX - 40 * direction, unitPos[0].posY + 10,
            sprites[5 + counters2[0]], 100, 1, 3);
      } else {
        if(counters2[0] < 7) {
          // Steps 4-6 move this sprite forward 5 px per step. For example, step 5 draws
          // `sprites[10]` at (-37+5)*direction = -32*direction.
          GraphicsUtil.drawImageAt(unitPos[prop].posX + (-37 + (counters2[0] - 4) * 5) * direction,
              unitPos[0].posY + 10, sprites[5 + counters2[0]], 100, 1, 3);
        }
        if(counters2[0] < 8) {
          for(int n = 0; n < 3; n++) {
            if(mode % 2 == 1) {
              offsets[n].posY -= 10;
            }
            // A head piece at -47 plus `counters2[1]` tail pieces 12 px apart. The count is 100
            // once an update has run.
            GraphicsUtil.drawImageTransformed(unitPos[0].posX + (-47 + offsets[n].posX) * direction,
                unitPos[0].posY + offsets[n].posY, 14, 6, sprites[3], 26, 0, 100, 1, 3);
            for(int m = 0; m < counters2[1]; m++) {
              GraphicsUtil.drawImageTransformed(unitPos[0].posX + (-60 + offsets[n].posX - m * 12)
                  * direction, unitPos[0].posY + offsets[n].posY, 12, 6, sprites[3], 14, 0, 100, 1, 3);
            }
          }
        } else if(counters2[0] == 8) {
          for(int n = 0; n < 3; n++) {
            if(mode % 2 == 1) {
              offsets[n].posY -= 10;
            }
            for(int m = 0; m < counters2[1]; m++) {
              // At step 8, `counters2[1]` copies of `sprites[4]` are drawn 66 px apart behind each
              // of the three offsets.
              GraphicsUtil
                  .drawImageAt(unitPos[0].posX + (-47 + offsets[n].posX - m * 66) * direction,
                      unitPos[0].posY + offsets[n].posY, sprites[4], 100, 1, 3);
            }
          }
        }
      }
    }
    drawDamageNumber();
    if(!paused) {
      if(active2[0]) {
        // Only at step 0 in even modes, so the resource is spent once per sequence.
        if(mode % 2 == 0 && counters2[0] == 0) {
          spendResource();
        }
        if(mode % 2 == 0 && counters2[0] == 4) {
          game.soundPlayer.play(24, false);
        }
        // Four steps of 5 px each move the car and ball 20 px forward.
        if(4 <= counters2[0] && counters2[0] < 8) {
          unitPos[0].posX += 5 * direction;
          weaponPos[1].posX += 5 * direction;
        }
        // Even steps move down and odd steps move up, so after steps 0-3 the car ends back at its
        // start height.
        if(counters2[0] < 4) {
          if(counters2[0] % 2 == 0) {
            unitPos[0].posY++;
            weaponPos[1].posY += 2;
          } else {
            unitPos[0].posY--;
            weaponPos[1].posY -= 2;
          }
        }
        if(mode % 2 == 1) {
          for(int n = 0; n < 3; n++) {
            offsets[n].posY -= 10;
          }
        }
        // The `action == -1` guard lets damage run only once until the reset below. `timer2` is
        // cleared so the end check waits until it passes 10.
        if(mode % 2 == 1 && counters2[0] == 4 && action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
        counters2[0]++;
        counters2[1] = 100;
        // Even modes end once the counter passes 10. Odd modes also need `timer2 > 10`, then snap
        // the car and ball back to center plus `getGameRect().posX` times `direction`, and reset
        // `action` so step 4 can hit again.
        if(mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
          if(counters2[0] > 10) {
            advanceRound();
            if(mode % 2 == 1) {
              unitPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              action = -1;
            }
          }
        }
      } else {
        // When slot 0 of `active2` is off, the weapon-state path runs instead of the sequence.
        updateWeaponState(1);
      }
    }
  }
	
  /**
   * Runs a longer version of `runStage`. Steps 0-7 shake the car, steps 8-17 draw a beam, steps
   * 11-14 slide it, and the round ends once the counter passes 20.
   */
  void runBonusStage() {
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    drawUnitFlags();
    drawUnits();
    drawStateEffects(1);
    if(active2[0]) {
      if(counters2[0] < 8) {
        // `% 4` cycles the four frames twice across steps 0-7; for example, step 6 draws
        // `sprites[7]`.
        GraphicsUtil.drawImageAt(unitPos[prop].posX - 40 * direction, unitPos[prop].posY + 10,
            sprites[5 + counters2[0] % 4], 100, direction, 3);
      } else {
        if(11 <= counters2[0] && counters2[0] < 14) {
          // Steps 11-13 draw `sprites[9]` to `sprites[11]` at offsets -37, -32 and -27 times
          // `direction`.
          GraphicsUtil.drawImageAt(unitPos[prop].posX + (-37 + (counters2[0] - 11) * 5) * direction,
              unitPos[prop].posY + 10, sprites[counters2[0] - 2], 100, direction, 3);
        }
        // The beam widens from `sprites[3]` (step 8) to `sprites[0]` (steps 11 and 13), then
        // narrows back through step 16. Step 17 draws `sprites[4]` pieces spaced 66 px apart.
        switch(counters2[0]) {
        case 8:
        case 16:
          GraphicsUtil.drawImageTransformed(unitPos[prop].posX - 47 * direction, unitPos[prop].posY + 10,
              14, 6, sprites[3], 26, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(unitPos[prop].posX + (-60 - n * 12) * direction,
                unitPos[prop].posY + 10, 12, 6, sprites[3], 14, 0, 100, direction, 3);
          }
          break;
        case 9:
        case 15:
          GraphicsUtil.drawImageTransformed(unitPos[prop].posX - 67 * direction, unitPos[prop].posY + 10,
              55, 18, sprites[2], 66, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(unitPos[prop].posX + (-99 - n * 11) * direction,
                unitPos[prop].posY + 10, 11, 18, sprites[2], 55, 0, 100, direction, 3);
          }
          break;
        case 10:
        case 12:
        case 14:
          GraphicsUtil.drawImageTransformed(unitPos[prop].posX - 67 * direction, unitPos[prop].posY + 10,
              55, 32, sprites[1], 77, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(unitPos[prop].posX + (-105 - n * 12) * direction,
                unitPos[prop].posY + 10, 22, 32, sprites[1], 55, 0, 100, direction, 3);
          }
          break;
        case 11:
        case 13:
          GraphicsUtil.drawImageTransformed(unitPos[prop].posX - 67 * direction, unitPos[prop].posY + 10,
              55, 66, sprites[0], 78, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(unitPos[prop].posX + (-105 - n * 12) * direction,
                unitPos[prop].posY + 10, 23, 66, sprites[0], 55, 0, 100, direction, 3);
          }
          break;
        case 17:
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil
                .drawImageAt(unitPos[prop].posX + (-47 - n * 66) * direction, unitPos[prop].posY + 10,
                    sprites[4], 100, direction, 3);
          }
          break;
        }
      }
    }
    drawDamageNumber();
    if(!paused) {
      if(active2[0]) {
        if(mode % 2 == 0 && counters2[0] == 0) {
          spendResource();
        }
        if(mode % 2 == 0 && counters2[0] == 8) {
          game.soundPlayer.play(24, false);
        }
        if(counters2[0] < 8) {
          if(counters2[0] % 2 == 0) {
            unitPos[prop].posY++;
            weaponPos[1].posY += 2;
          } else {
            unitPos[prop].posY--;
            weaponPos[1].posY -= 2;
          }
        }
        // Moves through step 14 while the matching sprite stops at step 13, for 20 px in total.
        if(11 <= counters2[0] && counters2[0] < 15) {
          unitPos[prop].posX += 5 * direction;
          weaponPos[1].posX += 5 * direction;
        }
        if(mode % 2 == 1 && counters2[0] == 11 && action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
        counters2[0]++;
        counters2[1] = 50;
        if(mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
          if(counters2[0] > 20) {
            advanceRound();
            if(mode % 2 == 1) {
              unitPos[prop].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              // Odd modes jump back to step 8, so the beam phase replays without the shake.
              counters2[0] = 8;
              action = -1;
            }
          }
        }
      } else {
        updateWeaponState(1);
      }
    }
  }
	
  /**
   * Element 0 starts on the first unpaused frame. Each later element starts once the kind of the
   * one before it passes 4, which staggers their entry.
   */
  void runIntro() {
    if(active2[0]) {
      for(int idx = 0; idx < 4; idx++) {
        if(active2[idx]) {
          drawCharacter(counters2[idx], counters2[idx + 4], counters2[idx + 8]);
        }
      }
      drawUnits();
    } else {
      drawUnits();
    }
    if(!paused) {
      active2[0] = true;
      for(int idx = 0; idx < 3; idx++) {
        if(counters2[idx] > 4) {
          active2[idx + 1] = true;
        }
      }
      for(int idx = 0; idx < 4; idx++) {
        if(active2[idx]) {
          if(counters2[idx] > 1) {
            unitPos[0].posX = game.getCenter().posY - 2;
          } else {
            unitPos[0].posX = game.getCenter().posY;
          }
          // The kind counts up to 10 and then wraps to 8, so after the first pass it cycles 8, 9,
          // 10.
          counters2[idx] = counters2[idx] < 10 ? counters2[idx] + 1 : 8;
          // From kind 8 onward, each element moves 30 px left and 3 px down per frame. The phase
          // ends once element 3's x (slot 7) falls below `-getGameRect().posX`.
          if(counters2[idx] > 7) {
            counters2[idx + 4] -= 30;
            counters2[idx + 8] -= 3;
            if(counters2[7] < -game.getGameRect().posX) {
              advanceRound();
            }
          }
        }
      }
    }
  }
	
  /**
   * Draws one element relative to the screen center. `x` is added and `y` is subtracted, so a
   * larger `y` draws higher. Kinds 7-10 build four or five sprites from the base (33+x, 72+y),
   * with kinds 8 and 10 sharing a layout. Any other kind draws nothing.
   */
  void drawCharacter(int kind, int x, int y) {
    switch(kind) {
    case 0:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 35), sprites[6], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 30), game.getCenter().posY
          - (y + 24), sprites[0], 100, 1, 3);
      break;
    case 1:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 50), sprites[7], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 32), game.getCenter().posY
          - (y + 24), sprites[1], 100, 1, 3);
      break;
    case 2:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 60), sprites[4], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 32), game.getCenter().posY
          - (y + 20), sprites[13], 100, 1, 3);
      break;
    case 3:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 64), sprites[5], 100, 1, 3);
      break;
    case 4:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 68), sprites[4], 100, 1, 3);
      break;
    case 5:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 70), sprites[7], 100, 1, 3);
      break;
    case 6:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 74), sprites[4], 100, 1, 3);
      break;
    case 7:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 12, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 8, game.getCenter().posY
          - (72 + y), sprites[8], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 29, game.getCenter().posY
          - (72 + y), sprites[10], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    case 8:
    case 10:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 14, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 20, game.getCenter().posY
          - (72 + y), sprites[9], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 37, game.getCenter().posY
          - (72 + y), sprites[11], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    case 9:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 12, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 8, game.getCenter().posY
          - (72 + y), sprites[8], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 30, game.getCenter().posY
          - (72 + y), sprites[9], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 44, game.getCenter().posY
          - (72 + y), sprites[12], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    }
  }
	
  /**
   * Here `counters2[0]` is a sub-state, not a step counter. State 1 draws the banner and state 3
   * the indicator from slots 1-3, and level 33 adds `sprites[14 + counters2[5]]` on the selected
   * car.
   */
  void runFinalStage() {
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    // In state 3 the flags are drawn before everything else, so they sit underneath.
    if(counters2[0] == 3) {
      drawUnitFlags();
    }
    if(active2[0]) {
      switch(counters2[0]) {
      case 0:
      case 2:
        drawUnits();
        if(effectType == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(unitPos[prop].posX, unitPos[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      case 1:
        drawBanner(counters2[1], counters2[2], counters2[3]);
        if(effectType == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(unitPos[prop].posX, unitPos[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      case 3:
        drawIndicator(counters2[1], counters2[2], counters2[3]);
        if(effectType == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(unitPos[prop].posX, unitPos[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      }
    } else {
      drawUnits();
    }
    if(counters2[0] == 3) {
      // The effect variant is 1 only when mode is 3 and the unit in slot 1 has kind 13; otherwise
      // it is 0.
      if(mode == 3 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13) {
        drawStateEffects(1);
      } else {
        drawStateEffects(0);
      }
    }
    drawDamageNumber();
    // No check on `paused`, so the cars are updated on every frame of this phase.
    updateCars();
  }


/*
 * Steps and draws, one tick per call, the animation of a battle move in which one car sends an
 * effect toward the other car until it leaves the screen and advanceRound is called. The phase
 * lives in counters2[0] and its sub-counters in the other counters2 slots, all shared between the
 * update methods, so only one sequence can run at a time. The parity of mode sets the role. Even
 * modes spend the resource once and start soundPlayer timers. Odd modes test whether the effect
 * has reached the other car, then set action to 6, zero timer2 and call computeDamage once. Modes
 * 0 and 1 move cars[0], modes 2 and 3 move cars[1], and direction multiplies the horizontal steps.
 */

    /**
     * Advances the car's approach-and-retreat by one tick and draws nothing. Phase 0 moves the car
     * 5 px for three ticks. Phases 1 and 2 snap it to fixed poses around the screen center for
     * three and two ticks. Phase 3 counts frames in slot 4 until the car passes the screen edge.
     */
    void updateCars()
    {
        // The car this mode moves; the ball is re-anchored to it at the end.
        int player = ((mode < 2) ? 0 : 1);

        if (!this.paused)
        {
            if (this.active2[0])
            {
                switch(this.counters2[0])
                {
                    case 0:
                        // Sub-step 0 only occurs on the first phase 0 tick, so even modes spend
                        // the resource once per run.
                        if (((this.mode % 2) == 0) && (this.counters2[1] == 0))
                        {
                            this.spendResource();

                            if (this.effectType == 33)
                                this.game.soundPlayer.play(19, false);
                        }

                        // Level 33 clears weaponShown[1] on every phase 0 tick; the odd-mode restart
                        // below sets it only on other levels.
                        if (this.effectType == 33)
                            this.weaponShown[1] = false;

                        this.active3 = true;

                        this.unitPos[player].posX += 5 * direction;
                        this.counters2[2] += 5 * direction;

                        // Sub-step goes 0, 1, 2, 3 and reaching 3 ends the phase on the same tick,
                        // so phase 0 lasts exactly three ticks and moves the car 15 px along
                        // direction.
                        this.counters2[1] = (this.counters2[1] < 3) ? (this.counters2[1] + 1) : 0;

                        if (this.counters2[1] >= 3)
                        {
                            this.counters2[0]++;
                            this.counters2[1] = 0;
                            this.active3 = false;
                        }
                        break;

                    case 1:
                        // Sub-step 0 only counts; ticks at sub-steps 1 and 2 place the car
                        // relative to the center using its image width, e.g. width 40 and
                        // direction 1 give center.x + 60 on sub-step 1, so the pose doesn't depend
                        // on where phase 0 stopped.
                        switch (this.counters2[1])
                        {
                            case 1:
                                // Slot 2 is the pose offset along direction and slot 3 a second
                                // pose value; both are overwritten per pose and cleared when phase
                                // 2 ends.
                                this.counters2[2] = 20 * direction;
                                this.counters2[3] = 6;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 20) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 2:
                                this.counters2[2] = 17 * direction;
                                this.counters2[3] = 8;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 17) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 8;
                                break;
                        }

                        this.counters2[1] = (this.counters2[1] < 3 ? (this.counters2[1] + 1) : 0);

                        // After three ticks, phase 2 starts with active3 raised and baseX set to
                        // 4.
                        if (this.counters2[1] == 3)
                        {
                            this.counters2[0]++;
                            this.counters2[1] = 0;
                            this.active3 = true;
                            this.baseX = 4;
                        }
                        break;

                    case 2:
                        switch(this.counters2[1])
                        {
                            case 0:
                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 15) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 10;
                                break;

                            case 1:
                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 8) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posX + 9;
                                break;
                        }

                        // Capped at 2 rather than wrapping, so phase 2 lasts two ticks; the reset
                        // clears slots 1-3 because phase 3 counts in slot 4 instead.
                        this.counters2[1] = (this.counters2[1] < 2 ? (this.counters2[1] + 1) : 2);

                        if (this.counters2[1] == 2)
                        {
                            this.counters2[0]++;
                            this.counters2[3] = this.counters2[2] = this.counters2[1] = 0;
                        }
                        break;

                    case 3:
                        // Slot 4 is the frame count: frames 0-2 set per-level poses (level 3 has
                        // its own offsets), and frames 3-5 pull back 10 px each before the range
                        // steps below.
                        switch(this.counters2[4])
                        {
                            case 0:
                                if (this.effectType == 3)
                                    this.counters2[2] = 7 * direction;
                                else
                                    this.counters2[2] = 8 * direction;

                                if (this.effectType == 3)
                                    this.counters2[3] = 8;
                                else
                                    this.counters2[3] = -1;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 6) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 7;
                                break;

                            case 1:
                                if (this.effectType == 3)
                                    this.counters2[2] = 3 * direction;
                                else
                                    this.counters2[2] = -17 * direction;

                                if (this.effectType == 3)
                                    this.counters2[3] = 8;
                                else
                                    this.counters2[3] = 10;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() + 3) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 2:
                                if (this.effectType == 3)
                                    this.counters2[2] = -3 * direction;
                                else
                                    this.counters2[2] = -19 * direction;

                                // Only level 11 sets slot 3 on frame 2; other levels keep the
                                // value from frame 1.
                                if (this.effectType == 11)
                                    this.counters2[3] = 4;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.unitImages[player].getWidth() - 7) * direction;
                                this.unitPos[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 3:
                            case 4:
                            case 5:
                                this.counters2[2] -= 10 * direction;
                                this.unitPos[player].posX -= 10 * direction;
                                break;
                        }

                        // With direction 1: frames 3-5 net -10 + 2 = -8 px, frames 6-30 move +2
                        // px, and every frame after 30 moves -40 px, which carries the car off
                        // screen.
                        if (this.counters2[4] >= 3
                            && this.counters2[4] <= 30)
                        {
                            this.counters2[2] += 2 * direction;
                            this.unitPos[player].posX += 2 * direction;
                        }
                        else
                        if (this.counters2[4] > 30)
                        {
                            this.counters2[2] -= 40 * direction;
                            this.unitPos[player].posX -= 40 * direction;
                        }

                        // Frame 30 is where the slow drift turns into the fast retreat; even modes
                        // start timer 7 there once per pass.
                        if (((this.mode % 2) == 0) && (this.counters2[4] == 30))
                            this.game.soundPlayer.play(7, false);

                        // Odd-mode hit test: mode 1 when cars[0] is at or left of cars[1], mode 3
                        // when cars[1] is at or right of cars[0]; requiring action == -1 limits it
                        // to one hit per run.
                        if (((this.mode == 1) &&
                            (this.unitPos[0].posX <= this.unitPos[1].posX) &&
                            (this.action == -1)) ||
                            ((this.mode == 3) &&
                            (this.unitPos[1].posX >= this.unitPos[0].posX) &&
                            (this.action == -1)))
                        {
                            this.action = 6;
                            this.timer2 = 0;

                            this.computeDamage();

                            // In mode 3, if the shop item at input selection 1 has action 13,
                            // cars[1] is moved to gameRect.x + 100 after the hit.
                            if (this.mode == 3)
                                if ((this.game.unitController.getUnit(this.game.battleScreen.getUnitIndex(1)).type) == 13)
                                    this.unitPos[1].posX = this.game.getGameRect().posX + 100;
                        }

                        // Counts up to 100, then wraps to 0.
                        this.counters2[4] = (this.counters2[4] < 100) ? (this.counters2[4] + 1) : 0;

                        // Finish test against -(center.x + gameRect.x) * direction: modes 0 and 1
                        // finish when the car's x drops below it, modes 2 and 3 when it rises
                        // above it, and odd modes also need timer2 > 10.
                        if (((this.mode == 0) &&
                            (this.unitPos[player].posX < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)) ||
                            ((this.mode == 1) &&
                            (this.unitPos[player].posX < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction) &&
                            (this.timer2 > 10)) ||
                            ((this.mode == 2) &&
                            (this.unitPos[player].posX > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)) ||
                            ((this.mode == 3) &&
                            (this.unitPos[player].posX > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction) &&
                            (this.timer2 > 10)))
                        {
                            this.advanceRound();

                            // Odd modes re-arm directly in phase 3 at frame 30 with the car back
                            // at center.x + gameRect.x * direction; the next tick still gets the
                            // +2 step of frame 30, then the -40 px retreat from frame 31.
                            if ((this.mode % 2) == 1)
                            {
                                this.active3 = true;
                                this.active2[0] = true;

                                if (this.effectType != 33)
                                    this.weaponShown[1] = true;

                                this.unitPos[player].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                this.unitPos[player].posY = this.game.getCenter().posY + 5;
                                this.weaponPos[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                this.counters2[0] = 3;
                                this.counters2[1] = -1;

                                if (this.effectType == 3)
                                    this.counters2[2] = (this.game.getGameRect().posX - 7) * direction;
                                else
                                    this.counters2[2] = (this.game.getGameRect().posX - 19) * direction;

                                if (this.effectType == 11)
                                    this.counters2[3] = 4;

                                this.counters2[4] = 30;
                            }
                            else
                            if ((this.mode % 2) == 0)
                                this.active3 = false;

                            // Returns before the level 33 cycle and the ball re-anchoring, so on
                            // the finishing tick the ball keeps the x set here.
                            return;
                        }
                        break;
                }

                // Level 33 keeps slot 5 cycling 0-3 on every active tick.
                if ((this.effectType == 33) && (this.active2[0]))
                    this.counters2[5] = (this.counters2[5] < 3) ? (this.counters2[5] + 1) : 0;
            }
            else
                this.updateWeaponState(1);

            // Ball sits 11 px behind the car along direction and 10 px below it.
            if (mode < 2)
                weaponPos[1].posX = unitPos[0].posX - 11 * direction;
            else
                weaponPos[1].posX = unitPos[1].posX - 11 * direction;

            this.weaponPos[1].posY = this.unitPos[player].posY + 10;
        }
    }

    /**
     * Draws the units first, then one of three sprite layouts for scenario 1-3 around baseX and
     * baseY shifted 5 px back along direction and 5 px up; any other scenario draws only the
     * units. Level 3 has its own offsets, and the baseX parameter hides the field of the same
     * name.
     */
    void drawIndicator(int scenario, int baseX, int baseY)
    {
        drawUnits();

        baseX -= 5 * direction;
        baseY -= 5;

        switch (scenario)
        {
            case 1:
                 if (effectType == 3)
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 16 * direction, this.game.getCenter().posY + baseY - 17, this.sprites[9], 100, direction, 17);
                 else
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 18 * direction, this.game.getCenter().posY + baseY - 17, this.sprites[9], 100, direction, 17);
            break;

            case 2:
                 if (effectType == 3)
                 {
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 46 * direction, this.game.getCenter().posY + baseY - 33, this.sprites[10], 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 46 * direction, this.game.getCenter().posY + baseY + 3 , this.sprites[11], 100, direction, 17);
                 }
                 else
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 47 , this.game.getCenter().posY + baseY - 33, this.sprites[10], 100, direction, 17);
            break;

            case 3:
                 if (effectType == 3)
                 {
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 27 * direction, this.game.getCenter().posY + baseY - 20, this.sprites[9] , 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 69 * direction, this.game.getCenter().posY + baseY - 44, this.sprites[12], 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 69 * direction, this.game.getCenter().posY + baseY + 18, this.sprites[13], 100, direction, 17);
                 }
                 else
                 {
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 29, this.game.getCenter().posY + baseY - 20, this.sprites[9] , 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 83, this.game.getCenter().posY + baseY - 49, this.sprites[11], 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 97, this.game.getCenter().posY + baseY - 10, this.sprites[12], 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 83, this.game.getCenter().posY + baseY + 20, this.sprites[13], 100, direction, 17);
                 }

            break;
        }
    }

    /**
     * Draws the sprite group for skill 0, 1 or 2 at offsets from the center plus baseX and baseY.
     * It draws the units afterwards, the reverse of drawIndicator's order; any other skill draws
     * only the units.
     */
    void drawBanner(int skill, int baseX, int baseY)
    {
        switch(skill)
        {
            case 0:
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 57 * direction, this.game.getCenter().posY + baseY - 39, this.sprites[0], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 98 * direction, this.game.getCenter().posY + baseY - 23, this.sprites[1], 100, direction, 17);
            break;

            case 1:
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 57 * direction, this.game.getCenter().posY + baseY - 45, this.sprites[2], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 77 * direction, this.game.getCenter().posY + baseY - 40, this.sprites[3], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 102 * direction, this.game.getCenter().posY + baseY - 34, this.sprites[4], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 123 * direction, this.game.getCenter().posY + baseY + 1, this.sprites[5], 100, direction, 17);
            break;


            case 2:
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 57 * direction, this.game.getCenter().posY + baseY - 27, this.sprites[6], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 79 * direction, this.game.getCenter().posY + baseY - 20, this.sprites[7], 100, direction, 17);
                 GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 100 * direction, this.game.getCenter().posY + baseY - 14, this.sprites[8], 100, direction, 17);
            break;
        }

        this.drawUnits();
    }

    /**
     * Draws, then steps one tick of a four-phase sequence: phase 0 bobs for ten ticks, phase 1
     * moves 3 px a tick for three ticks, phase 2 holds for five, and phase 3 waits five before
     * advanceRound. Because drawing comes first, each frame shows the state left by the previous
     * call.
     */
    void updateStart()
    {
        this.drawUnitFlags();
        this.drawUnits();
        this.drawStateEffects(1);

        if (active2[0])
        {
            switch (this.counters2[0])
            {
                case 0:
                    // Slot 1 runs 0-4 in phase 0, picking sprites 3-7; in phase 1 it runs 0-2 and
                    // picks sprites 9-11.
                    GraphicsUtil.drawImageAt(this.weaponPos[1].posX - 33 * direction, this.weaponPos[1].posY - 1, this.sprites[3 + this.counters2[1]], 100, 1, 3);
                    break;

                case 1:
                    GraphicsUtil.drawImageAt(this.weaponPos[1].posX - 29 * direction, this.weaponPos[1].posY - 1, this.sprites[9 + this.counters2[1]], 100, 1, 3);
                    GraphicsUtil.drawImageTransformed(this.weaponPos[1].posX - 60 * direction, this.weaponPos[1].posY - 1, 55, 18, this.sprites[0], 66, 0, 100, 1, 3);
                    // The trail is one 55 px slice of sprites[0] plus counters2[3] repeated 10 px
                    // slices further back, so its length follows the segment count set in the step
                    // below.
                    for (int i = 0; i < counters2[3]; i++)
                        GraphicsUtil.drawImageTransformed(this.weaponPos[1].posX + (-92 - i * 10) * direction, this.weaponPos[1].posY - 1, 10, 18, this.sprites[0], 55, 0, 100, 1, 3);
                    break;

                case 2:
                    GraphicsUtil.drawImageTransformed(this.weaponPos[1].posX - 40 * direction, this.weaponPos[1].posY - 1, 14, 6, this.sprites[2], 26, 0, 100, 1, 3);
                    for (int i = 0; i < counters2[3]; i++)
                        GraphicsUtil.drawImageTransformed(this.weaponPos[1].posX + (-53 - i * 12) * direction, this.weaponPos[1].posY - 1, 12, 6, this.sprites[2], 14, 0, 100, 1, 3);
                    break;
            }
        }

        this.drawDamageNumber();

        if (active2[0])
        {
            switch (this.counters2[0])
            {
                case 0:
                    if (((this.mode % 2) == 0) && (this.counters2[2] == 0))
                    {
                        this.spendResource();
                        this.game.soundPlayer.play(15, false);
                    }

                    // The ball x is the moving car's x multiplied by direction, its y 10 px below
                    // the car; mode / 2 picks the same car as player in updateCars.
                    this.weaponPos[1].posX = this.unitPos[mode / 2].posX * direction;
                    this.weaponPos[1].posY = this.unitPos[mode / 2].posY + 10;

                    // Tick parity moves cars[0] up or down 1 px in turn, so it bobs without
                    // drifting.
                    if ((this.counters2[2] & 1) == 1)
                    {
                        this.weaponPos[1].posY--;
                        this.unitPos[0].posY--;
                    }
                    else
                    {
                        this.weaponPos[1].posY++;
                        this.unitPos[0].posY++;
                    }

                    this.counters2[1] = (this.counters2[1] < 4 ? (this.counters2[1] + 1) : 0);
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    // After ten ticks phase 1 begins, with the trail length from the ball's
                    // distance past x 79: ball x 179 gives (179 - 79) / 10 + 2 = 12 slices.
                    if (this.counters2[2] == 10)
                    {
                        this.counters2[0] = 1;
                        this.counters2[2] = this.counters2[1] = 0;
                        this.counters2[3] = (this.weaponPos[1].posX - 79) / 10 + 2;
                    }
                    break;

                case 1:
                    // Odd modes register the hit on the first tick of phase 1 if none is
                    // registered yet.
                    if (((this.mode % 2) == 1) && (this.counters2[2] == 0) && (this.action == -1))
                    {
                        this.action = 6;
                        this.timer2 = 0;

                        this.computeDamage();
                    }

                    // This step is +3 px whatever the direction.
                    this.unitPos[0].posX += 3;
                    this.weaponPos[1].posX += 3;

                    if ((this.counters2[2] & 1) == 1)
                        this.weaponPos[1].posY--;
                    else
                        this.weaponPos[1].posY++;

                    // The frame advances only on even ticks; from slot 2 = 0 it reaches 2 on the
                    // third tick, which ends phase 1.
                    if ((this.counters2[2] & 1) == 0)
                        this.counters2[1] = (this.counters2[1] < 2 ? (this.counters2[1] + 1) : 0);

                    this.counters2[3] = (this.weaponPos[1].posX - 79) / 10 + 2;
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    if (this.counters2[1] >= 2)
                    {
                        this.counters2[0] = 2;
                        this.counters2[2] = this.counters2[1] = 0;
                        // Phase 2 switches to 12 px slices counted from x 40: ball x 100 gives
                        // (100 - 40) / 12 + 2 = 7.
                        this.counters2[3] = (this.weaponPos[1].posX - 40) / 12 + 2;
                    }
                    break;

                case 2:
                    this.counters2[3] = (this.weaponPos[1].posX - 40) / 12 + 2;
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    // Slot 2 goes 1..5, so phase 2 lasts five ticks.
                    if (this.counters2[2] >= 5)
                    {
                        this.counters2[0]++;
                        this.counters2[2] = 0;
                    }
                    break;

                case 3:
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    // Phase 3 draws nothing and calls advanceRound once slot 2 exceeds 4; this
                    // method doesn't change slot 0 afterwards.
                    if (this.counters2[2] > 4)
                    {
                        this.advanceRound();

                        // Odd modes return cars[0] and the ball to the start x and clear action so
                        // the next run can register a hit.
                        if ((this.mode % 2) == 1)
                        {
                            this.unitPos[0].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                            this.weaponPos[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

                            this.action = -1;
                        }
                    }
                    break;
            }
        }
        else
            this.updateWeaponState(1);
    }

    /**
     * Draws, then steps a three-phase move. The car creeps 1 px a tick for 18 ticks and jumps 30
     * px in a single tick. A projectile in counters2[3] then travels 20 px a tick the opposite way
     * until the run finishes.
     */
    void updateOvertake()
    {
        int localPlayer;
        IntPoint patch = new IntPoint();

        // patch shifts only the drawing: nothing for modes 0-1. For modes 2-3, y is lifted 1 px
        // and x shifted -20 px when the shop item at selection 1 has action 32, otherwise +5 px.
        if (mode < 2)
        {
            localPlayer = 0;
            patch.posX = 0;
            patch.posY = 0;
        }
        else
        {
            localPlayer = 1;

            if ((this.game.unitController.getUnit(this.game.battleScreen.getUnitIndex(1)).type) == 32)
                patch.posX = -20;
            else
                patch.posX = 5;

            patch.posY = 1;
        }

        this.drawUnitFlags();
        this.drawUnits();
        this.drawStateEffects(1);

        if (active2[0])
        {
            switch (this.counters2[0])
            {
                case 0:
                    GraphicsUtil.drawImageAt(this.weaponPos[1].posX - 27 * direction + patch.posX, this.weaponPos[1].posY - 2 - patch.posY, this.sprites[3 + this.counters2[1]], 100, direction, 3);
                    break;

                case 1:
                    GraphicsUtil.drawImageAt(this.weaponPos[1].posX - 68 * direction + patch.posX, this.weaponPos[1].posY - 2 - patch.posY, this.sprites[0], 100, direction, 3);
                    break;

                case 2:
                    // Phase 2 draws at the projectile x, not at the ball, alternating sprites 1
                    // and 2 as slot 1 toggles.
                    GraphicsUtil.drawImageAt(this.counters2[3] - 68 * direction + patch.posX, this.weaponPos[1].posY - 2 - patch.posY, this.sprites[1 + this.counters2[1]], 100, direction, 3);
                    break;
            }
        }

        this.drawDamageNumber();

        if (active2[0])
        {
            switch (this.counters2[0])
            {
                case 0:
                    // Even modes spend the resource on the first tick only.
                    if (((this.mode % 2) == 0) && (this.counters2[2] == 0))
                        this.spendResource();

                    this.unitPos[localPlayer].posX += 1 * direction;
                    this.weaponPos[1].posX += 1 * direction;

                    if ((this.counters2[2] & 1) == 1)
                        this.weaponPos[1].posY--;
                    else
                        this.weaponPos[1].posY++;

                    this.counters2[1] = (this.counters2[1] < 5) ? (this.counters2[1] + 1) : 0;
                    this.counters2[2] = (this.counters2[2] < 100) ? (this.counters2[2] + 1) : 0;

                    // Slot 2 counts 1, 2, ... so phase 0 ends after 18 ticks, with the car 18 px
                    // further along.
                    if (this.counters2[2] > 17)
                        this.counters2[0]++;
                    break;

                case 1:
                    if ((this.mode % 2) == 0)
                        this.game.soundPlayer.play(15, false);

                    this.unitPos[localPlayer].posX += 30 * direction;
                    this.weaponPos[1].posX += 30 * direction;

                    this.counters2[0]++;
                    this.counters2[2] = this.counters2[1] = 0;
                    // Projectile starts 30 px behind the ball along direction, and slots 1 and 2
                    // are cleared for phase 2.
                    this.counters2[3] = this.weaponPos[1].posX - 30 * direction;
                    break;

                case 2:
                    // The sprite is drawn 68 px behind counters2[3], so the hit test uses that
                    // point: mode 1 hits when it is left of cars[1], mode 3 when it is right of
                    // cars[0], once per run while action is -1.
                    if (((this.mode == 1) && (this.counters2[3] - 68 * direction) < this.unitPos[1].posX && (this.action == -1)) ||
                            ((this.mode == 3) && (this.counters2[3] - 68 * direction) > this.unitPos[0].posX && (this.action == -1)))
                    {
                        this.action = 6;
                        this.timer2 = 0;

                        this.computeDamage();
                    }

                    this.counters2[1] = (this.counters2[1] < 1) ? (this.counters2[1] + 1) : 0;
                    this.counters2[3] -= 20 * direction;

                    // Reads as (mode 0, or mode 1 with timer2 > 10) with the projectile below the
                    // bound, or (mode 2, or mode 3 with timer2 > 10) with it above; && binds
                    // tighter than ||, so each mode pair tests only its own side.
                    if (((this.mode == 0)
                        || ((this.mode == 1) && (this.timer2 > 10)))
                        && this.counters2[3] < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction
                        || ((this.mode == 2)
                        || ((this.mode == 3) && (this.timer2 > 10)))
                        && this.counters2[3] > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)
                    {
                        this.advanceRound();

                        // Odd modes reset the car and ball to the start x and clear action for the
                        // next run.
                        if ((this.mode % 2) == 1)
                        {
                            this.unitPos[localPlayer].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                            this.weaponPos[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

                            this.action = -1;
                        }
                    }
                    break;
            }
        }
        else
            this.updateWeaponState(1);
    }

    /**
     * Draws and steps up to eight markers launched one after another; counters2[i] is marker i's
     * tick count, counters2[8 + i] its x and active2[i + 1] its in-flight flag. Each marker moves
     * 35 px a tick. The run ends when the last marker passes the screen edge in even modes, or
     * passes the opponent car with timer2 > 10 in odd modes.
     */
    void updateRivals()
    {
        int localPlayer;

        if (this.mode < 2)
            localPlayer = 0;
        else
            localPlayer = 1;

        this.drawUnitFlags();
        this.drawUnits();
        this.drawStateEffects(2);

        if (active2[0])
        {
            // drawMarkers gets each in-flight marker's tick count and x.
            for (int i = 0; i < 8; i++)
                if (this.active2[i + 1])
                    this.drawMarkers(this.counters2[i], this.counters2[8 + i]);
        }

        this.drawDamageNumber();

        // Stepping is skipped while paused, but the drawing above still happens.
        if (!this.paused)
        {
            if (this.active2[0])
            {
                // The first marker always starts in even modes; in odd modes only while its x is
                // still on the far side of the opponent car.
                if (((this.mode % 2) == 0)
                    || ((this.mode == 1) && (this.counters2[8] > unitPos[1].posX))
                    || ((this.mode == 3) && (this.counters2[8] < unitPos[0].posX)))
                    this.active2[1] = true;

                for (int i = 0; i < 7; i++)
                {
                    // limit is 1 for every marker but i == 3, where it is 10, so marker i + 1
                    // launches once marker i has stepped twice, or eleven times after the fourth.
                    int limit = ((i < 3) ? 1 : ((i == 3) ? 10 : 1));

                    // Odd modes also require the next marker's x (slot i + 9) to be short of the
                    // opponent car, so a marker already past it isn't relaunched.
                    if ((((this.mode % 2) == 0) && (counters2[i] > limit) && !this.active2[i + 2])
                        || ((this.mode == 1) && (counters2[i] > limit) && !this.active2[i + 2] && (this.counters2[i + 9] > this.unitPos[1].posX))
                        || ((this.mode == 3) && (counters2[i] > limit) && !this.active2[i + 2] && (this.counters2[i + 9] < this.unitPos[0].posX)))
                    this.active2[i + 2] = true;
                }

                for (int i = 0; i < 8; i++)
                {
                    if ((this.mode % 2) == 0)
                    {
                        if (this.active2[i + 1])
                        {
                            // Tests marker 0's count, which is 0 only before the first marker's
                            // first step, when no other marker is in flight, so this spends the
                            // resource once.
                            if (this.counters2[0] == 0)
                                this.spendResource();

                            // Each marker starts timer 3 on its own first tick.
                            if (this.counters2[i] == 0)
                                this.game.soundPlayer.play(3, false);

                            // Recoil over each marker's first two ticks: tick 0 moves the ball +2
                            // and the car -1 along direction, tick 1 reverses both, for a net
                            // shift of zero.
                            if (this.counters2[i] < 2)
                            {
                                if ((this.counters2[i] & 1) == 1)
                                {
                                    this.weaponPos[1].posX -= 2 * direction;
                                    this.unitPos[0].posX += 1 * direction;
                                }
                                else
                                {
                                    this.weaponPos[1].posX += 2 * direction;
                                    this.unitPos[0].posX -= 1 * direction;
                                }
                            }

                            this.counters2[i]++;

                            if (this.counters2[i] > 0)
                            {
                                this.counters2[8 + i] -= 35 * direction;

                                // Only the eighth marker (slot 15) ends an even-mode run, once it
                                // passes -(center.x + gameRect.x) * direction.
                                if (((this.mode == 0) && (this.counters2[15] < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction))
                                    || ((this.mode == 2) && (this.counters2[15] > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)))
                                {
                                    this.advanceRound();

                                    /*Reset position*/
                                    this.unitPos[localPlayer].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                    this.weaponPos[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

                                    // All marker x slots return to the start x. timer2 = -1 is the
                                    // value the odd-mode branch waits for before computing damage.
                                    for (int j = 8; j < 16; j++)
                                        this.counters2[j] = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

                                    timer2 = -1;
                                }
                            }
                        }
                    }
                    else
                    if ((this.mode % 2) == 1)
                    {
                        // An odd-mode marker keeps moving while in flight, and also once it is at
                        // or past the opponent car even if switched off, so markers that arrived
                        // continue on.
                        if (this.active2[i + 1]
                            || ((this.mode == 1) && !this.active2[i + 1] && (this.counters2[i + 8] <= this.unitPos[1].posX))
                            || ((this.mode == 3) && !this.active2[i + 1] && (this.counters2[i + 8] >= this.unitPos[0].posX)))
                        {
                            this.counters2[i]++;

                            if (this.counters2[i] > 0)
                            {
                                this.counters2[8 + i] -= 35 * direction;

                                if (((this.mode == 1) && (this.counters2[i + 8] <= this.unitPos[1].posX))
                                    || ((this.mode == 3) && (this.counters2[i + 8] >= this.unitPos[0].posX)))
                                    if (this.active2[i + 1])
                                    {
                                        // A marker that reaches the car stays in flight only while
                                        // input is pressed, and each such arrival sets action to
                                        // 6.
                                        if (!this.game.battleScreen.isMissed())
                                            this.active2[i + 1] = false;

                                        this.action = 6;

                                        // Damage is computed once per volley: only when the last
                                        // marker arrives while timer2 still holds -1, and setting
                                        // it to 0 blocks repeats.
                                        if ((i == 7) && (this.timer2 == -1))
                                        {
                                            this.timer2 = 0;

                                            this.computeDamage();
                                        }
                                    }

                                // The odd-mode volley ends once the last marker is past the car
                                // and timer2 > 10; unlike even modes, no positions are reset here.
                                if (((this.mode == 1) && (this.counters2[15] < this.unitPos[1].posX))
                                    || ((this.mode == 3) && (this.counters2[15] > this.unitPos[0].posX)))
                                    if (this.timer2 > 10)
                                        this.advanceRound();
                            }
                        }
                    }
                }
            }
            else
                this.updateWeaponState(1);
        }
    }

/*
 * Draws and steps an attack animation for one of two sides in a battle. Its progress lives in
 * counters2 and active2, and its moving positions live in cars and balls. mode picks the side:
 * below 2 is side 0, otherwise side 1. Even modes draw around the screen centre and odd modes draw
 * from the edge of the game rectangle, while direction mirrors every horizontal offset.
 * drawPlayers renders the current frame and then calls updateStates, so each frame shows the state
 * the previous update left; updateLeftPlayer does the same for a single-lane variant stepped by
 * counters2[0]. Both call advanceRound when the animation ends and hand control to
 * updateWeaponState while active2[0] is false.
 */


    // methods

    void drawMarkers(int kind, int offset) {
        // Nudges the markers 10 pixels when the selected battle item has type 7 in mode 0, or the
        // selected shop entry has type 18 in mode 2.
        int shift = 0;
        if (mode == 0 && game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 7) {
            shift = 10;
        } else if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 18) {
            shift = -10;
        }
        // Only in even modes is offset added to the centre; in odd modes it is used directly as
        // the screen x.
        if (mode % 2 == 0) {
            switch (kind) {
                // Kinds 0 and 1 add sprites[0] just ahead of the centre, and every other kind
                // draws sprites[1] alone.
                case 0:
                case 1:
                    GraphicsUtil.drawImageAt(game.getCenter().posX + shift + 7 * direction, game.getCenter().posY + 2, sprites[0], 100, direction, 3);
                    GraphicsUtil.drawImageAt(game.getCenter().posX + shift + offset, game.getCenter().posY + 3, sprites[1], 100, direction, 3);
                    break;
                default:
                    GraphicsUtil.drawImageAt(game.getCenter().posX + shift + offset, game.getCenter().posY + 3, sprites[1], 100, direction, 3);
                    break;
            }
        } else {
            GraphicsUtil.drawImageAt(offset, game.getCenter().posY + 3, sprites[1], 100, direction, 3);
        }
    }

    void updateLeftPlayer() {
        IntPoint point = new IntPoint();

        int side;
        if (mode < 2) side = 0;
        else side = 1;

        drawUnitFlags();
        drawUnits();

        drawStateEffects(1);

        if (active2[0]) {
            point.posX = 0;
            point.posY = 0;

            // Mode 0, and mode 2 with any entry type other than 28, raise the effect by 13 pixels;
            // mode 2 with type 28 shifts it back by 60; odd modes keep the car's own position.
            if (mode != 0 && (mode != 2 || game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 28)) {
                if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 28) point.posX = 60;
            } else point.posY = 13;

            // This trailing sprite falls back 30 pixels per frame from an 80-pixel start: at
            // counter 2 it sits 140 pixels behind the car, measured along direction.
            GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX + (-80 - counters2[0] * 30) * direction, game.getCenter().posY - point.posY, sprites[6], 100, direction, 3);

            // Frames 0 to 5 draw sprites[0] to sprites[5] at hand-set offsets; later frames draw
            // only the trailing sprite.
            switch (counters2[0]) {
                case 0:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX - 60 * direction, game.getCenter().posY - point.posY, sprites[0], 100, direction, 3);
                    break;
                case 1:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX - 65 * direction, game.getCenter().posY - point.posY, sprites[1], 100, direction, 3);
                    break;
                case 2:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX - 60 * direction, game.getCenter().posY - point.posY, sprites[2], 100, direction, 3);
                    break;
                case 3:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX - 52 * direction, game.getCenter().posY - point.posY, sprites[3], 100, direction, 3);
                    break;
                case 4:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX - 25 * direction, game.getCenter().posY - point.posY, sprites[4], 100, direction, 3);
                    break;
                case 5:
                    GraphicsUtil.drawImageAt(unitPos[side].posX - point.posX + 5 * direction, game.getCenter().posY - point.posY, sprites[5], 100, direction, 3);
                    break;
                default:
                    break;
            }
        }

        drawDamageNumber();

        if (active2[0]) {
            // Frame 0 in even modes charges the resource and starts timer 11 once per pass of the
            // counter.
            if (mode % 2 == 0 && counters2[0] == 0) {
                spendResource();
                game.soundPlayer.play(11, false);
            }

            // Frames 0 to 2 move forward and frames 3 to 5 pull back; from frame 6 on, only the
            // counter advances.
            switch (counters2[0]) {
                case 0:
                    unitPos[side].posX += 5 * direction;
                    weaponPos[0].posX += 3;
                    break;
                case 1:
                    weaponPos[side].posX += 5 * direction;
                    break;
                case 2:
                    unitPos[side].posX += 2 * direction;
                    weaponPos[0].posX += 2;
                    break;
                case 3:
                case 4:
                case 5:
                    unitPos[side].posX -= 2 * direction;
                    weaponPos[0].posX -= 3;
                    break;
            }

            // A hit lands when the trailing sprite crosses the opposing car: past cars[1] going
            // one way in mode 1, past cars[0] the other way in mode 3. action == -1 makes it fire
            // once, because action becomes 6.
            if ((mode == 1 && unitPos[side].posX + (-80 - counters2[0] * 30) * direction < unitPos[1].posX && action == -1) || (mode == 3 && unitPos[side].posX + (-80 - counters2[0] * 30) * direction > unitPos[0].posX && action == -1)) {
                action = 6;
                timer2 = 0;
                computeDamage();
            }

            // Counts to 100 and wraps to 0, so frame 0 and its resource charge come round again
            // unless the exit test below ends the round first.
            counters2[0] = (counters2[0] < 100 ? counters2[0] + 1 : 0);

            // The exit test waits past frame 20 for the trailing sprite to leave the field. For
            // example, with direction 1, car x 100 and counter 21, the sprite is at 100 − 710 =
            // −610, which is compared with −(centre x + rect x).
            if (counters2[0] > 20 && ((mode < 2 && unitPos[side].posX + (-80 - counters2[0] * 30) * direction < -(game.getCenter().posX + game.getGameRect().posX) * direction) || (mode >= 2 && unitPos[side].posX + (-80 - counters2[0] * 30) * direction > -(game.getCenter().posX + game.getGameRect().posX) * direction))) {
                advanceRound();
                // Odd modes put the car and ball back at the field edge and clear action, so the
                // next attack can land a hit again.
                if (mode % 2 == 1) {
                    unitPos[side].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                    weaponPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                    action = -1;
                }
            }
        } else {
            updateWeaponState(0);
        }
    }

    void drawPlayers() {
        int laneCount;
        IntPoint point = new IntPoint();

        drawUnitFlags();
        drawUnits();

        drawStateEffects(1);

        // Level 35 runs only lane 0; every other level runs two lanes.
        if (effectType == 35) laneCount = 1;
        else laneCount = 2;

        if (active2[0]) {
            for (int lane = 0; lane < laneCount; lane++) {
                if (active2[1 + lane]) {
                    switch (counters2[lane]) {
                        case 0:
                            // Even modes anchor at the screen centre, moved 15 pixels either way
                            // on level 35 for certain selected item or shop types, with a per-lane
                            // y offset from counters2[6 + lane]. Odd modes anchor at the rectangle
                            // edge, with lane 0 drawn 3 pixels above lane 1.
                            if (mode % 2 == 0) {
                                if (mode == 0 && effectType == 35 && (game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 2 || game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 20 && effectType == 35)
                                    point.posX = game.getCenter().posX - 15;
                                else point.posX = game.getCenter().posX;
                                point.posY = game.getCenter().posY + counters2[6 + lane];
                            } else {
                                point.posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                point.posY = game.getCenter().posY + 3 * (lane - 1);
                            }
                            // In phase 0 the frame number picks the sprite directly, so frames 0
                            // to 6 show sprites[0] to sprites[6].
                            GraphicsUtil.drawImageAt(point.posX + counters2[4 + lane] * direction, point.posY, sprites[counters2[2 + lane]], 100, direction, 3);
                            break;
                        case 1:
                            if (mode % 2 == 0) {
                                if (mode == 0 && effectType == 35 && (game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 2 || game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 20 && effectType == 35)
                                    point.posX = game.getCenter().posX - 15;
                                else point.posX = game.getCenter().posX;
                                point.posY = game.getCenter().posY + counters2[6 + lane];
                            } else {
                                point.posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                point.posY = game.getCenter().posY + 3 * (lane - 1);
                            }
                            // On level 24, counters2[16 + lane] picks between a sprites[9] look,
                            // whose tail segments are a fixed 20 pixels apart, and the sprites[7]
                            // look used on every other level.
                            if (effectType == 24) {
                                switch (counters2[16 + lane]) {
                                    case 0:
                                        GraphicsUtil.drawImageTransformed(point.posX - 25 * direction + counters2[8 + lane] * direction, point.posY, 49, 18, sprites[9], 72, 0, 100, direction, 3);
                                        for (int idx = 0; idx < counters2[14 + lane]; idx++) {
                                            GraphicsUtil.drawImageTransformed(point.posX - 34 * direction + counters2[10 + lane] * direction - idx * 20 * direction, point.posY, 20, 18, sprites[9], 49, 0, 100, direction, 3);
                                        }
                                        break;
                                    case 1:
                                        GraphicsUtil.drawImageTransformed(point.posX + counters2[8 + lane] * direction, point.posY, 15, 17, sprites[7], 37, 0, 100, direction, 3);
                                        for (int idx = 0; idx < counters2[14 + lane]; idx++) {
                                            GraphicsUtil.drawImageTransformed(point.posX + counters2[10 + lane] * direction - idx * counters2[12 + lane] * direction, point.posY, 36, 17, sprites[7], 2, 0, 100, direction, 3);
                                        }
                                        break;
                                }
                            } else {
                                // Draws one head piece at the head offset, then counters2[14 +
                                // lane] tail pieces stepping back by the lane's spacing from the
                                // tail start.
                                GraphicsUtil.drawImageTransformed(point.posX + counters2[8 + lane] * direction, point.posY, 15, 17, sprites[7], 37, 0, 100, direction, 3);
                                for (int idx = 0; idx < counters2[14 + lane]; idx++) {
                                    GraphicsUtil.drawImageTransformed(point.posX + counters2[10 + lane] * direction - idx * counters2[12 + lane] * direction, point.posY, 36, 17, sprites[7], 2, 0, 100, direction, 3);
                                }
                            }
                            break;
                        case 2:
                            if (mode % 2 == 0) {
                                if (mode == 0 && effectType == 35 && (game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 2 || game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 20 && effectType == 35)
                                    point.posX = game.getCenter().posX - 15;
                                else point.posX = game.getCenter().posX;
                                point.posY = game.getCenter().posY + counters2[6 + lane];
                            } else {
                                point.posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                point.posY = game.getCenter().posY + 3 * (lane - 1);
                            }
                            // Phase 2 repeats sprites[8] from the head offset rather than the tail
                            // offset; phase 3 draws nothing.
                            for (int idx = 0; idx < counters2[14 + lane]; idx++) {
                                GraphicsUtil.drawImageAt(point.posX + counters2[lane + 8] * direction - idx * counters2[12 + lane] * direction, point.posY, sprites[8], 100, direction, 3);
                            }
                            break;
                    }
                }
            }
        }

        drawDamageNumber();
        updateStates();
    }

    void updateStates() {
        int laneCount;
        int side;

        if (mode < 2) side = 0;
        else side = 1;

        if (effectType == 35) laneCount = 1;
        else laneCount = 2;

        if (active2[0]) {
            // Lane 0 always runs; lane 1 switches on when a lane reaches frame 2, so it trails
            // lane 0 by two frames.
            active2[1] = true;
            for (int lane = 0; lane < laneCount; lane++) {
                if (active2[1 + lane]) {
                    switch (counters2[lane]) {
                        case 0:
                            // The check reads lane 0's phase and frame, so the charge falls at the
                            // very start of lane 0.
                            if (mode % 2 == 0 && counters2[0] == 0 && counters2[2] == 0) spendResource();

                            if (effectType == 25 || effectType == 26) {
                                // Levels 25 and 26 bob the car one pixel up on odd frames and one
                                // down on even frames.
                                if ((counters2[2 + lane] & 1) == 1) {
                                    unitPos[side].posY++;
                                } else {
                                    unitPos[side].posY--;
                                }
                            }

                            // Frame 0 loads the layout for this level, and every level starts with
                            // a spacing of 36.
                            if (counters2[2 + lane] == 0) {
                                if (effectType == 25) {
                                    counters2[4 + lane] = (lane == 0 ? 28 : 44);
                                    counters2[6 + lane] = (lane == 0 ? -26 : -23);
                                    counters2[8 + lane] = (lane == 0 ? 21 : 45);
                                    counters2[10 + lane] = (lane == 0 ? -4 : 20);
                                } else if (effectType == 26) {
                                    counters2[4 + lane] = (lane == 0 ? 0 : 17);
                                    counters2[6 + lane] = (lane == 0 ? 4 : 9);
                                    counters2[8 + lane] = (lane == 0 ? -9 : 13);
                                    counters2[10 + lane] = (lane == 0 ? -34 : -12);
                                } else if (effectType == 35) {
                                    counters2[4 + lane] = (lane == 0 ? 3 : 32);
                                    counters2[6 + lane] = (lane == 0 ? 10 : 13);
                                    counters2[8 + lane] = (lane == 0 ? 1 : 28);
                                    counters2[10 + lane] = (lane == 0 ? -24 : 3);
                                } else {
                                    counters2[4 + lane] = (lane == 0 ? 3 : 32);
                                    counters2[6 + lane] = (lane == 0 ? -18 : -15);
                                    counters2[8 + lane] = (lane == 0 ? 1 : 28);
                                    counters2[10 + lane] = (lane == 0 ? -24 : 3);
                                }
                                counters2[12 + lane] = 36;
                            } else if (counters2[2 + lane] == 2) {
                                active2[2] = true;
                            } else if (counters2[2 + lane] == 6) {
                                // After frame 6 the lane moves to phase 1 at frame 0, and the step
                                // at the bottom of the loop raises that to 1 in the same call.
                                // Phase 1 therefore begins on frame 1, and its push runs on the
                                // very next update.
                                counters2[lane]++;
                                counters2[2 + lane] = 0;
                                if (effectType == 24) counters2[12 + lane] = 23;
                            }
                            break;

                        case 1:
                            // Even modes start a timer on the push frame: timer 33 on level 25,
                            // timer 23 on every other level.
                            if (mode % 2 == 0 && counters2[2 + lane] == 1) {
                                if (effectType == 25) game.soundPlayer.play(33, false);
                                else game.soundPlayer.play(23, false);
                            }

                            // On frame 1 the whole group moves 2 pixels forward, and both of the
                            // lane's drawing offsets keep pace with it.
                            if (counters2[2 + lane] == 1) {
                                weaponPos[0].posX += 2 * direction;
                                weaponPos[1].posX += 2 * direction;
                                unitPos[side].posX += 2 * direction;
                                counters2[8 + lane] += 2;
                                counters2[10 + lane] += 2;

                                // Odd modes push the other side's car back unless input is active.
                                // Only the last lane sets action, so one attack marks a single
                                // hit; lane 0 computes the damage.
                                if (mode % 2 == 1) {
                                    if (!game.battleScreen.isMissed()) {
                                        int other = (side + 1) % 2;
                                        unitPos[other].posX -= 5 * direction;
                                    }
                                    if (lane == laneCount - 1 && action == -1) {
                                        action = 6;
                                        timer2 = 0;
                                    }
                                    if (lane == 0 && mode % 2 == 1) computeDamage();
                                }
                            } else if (counters2[2 + lane] == 5) {
                                // Despite the toggle form, the value rises from 0 to 1 and then
                                // stays at 1, so level 24 switches to the sprites[7] look after
                                // the first phase 1.
                                if (effectType == 24) counters2[16 + lane] = (counters2[16 + lane] < 1 ? counters2[16 + lane] + 1 : 1);
                            } else if (counters2[2 + lane] >= 6) {
                                counters2[lane]++;
                                counters2[2 + lane] = 0;
                                // Resets the head offset for phase 2's sprites[8] run; as in phase
                                // 0, the bottom step moves the frame on to 1.
                                counters2[8 + lane] = (lane == 0 ? -30 : -2);
                            }
                            break;

                        case 2:
                            if (counters2[2 + lane] == 1) {
                                // Pulls back by the same 2 pixels the push moved, but this moves
                                // the lane's own ball, not both balls.
                                weaponPos[lane].posX -= 2 * direction;
                                unitPos[side].posX -= 2 * direction;
                                counters2[8 + lane] -= 2;
                                counters2[10 + lane] -= 2;
                            } else if (counters2[2 + lane] >= 4) {
                                counters2[lane]++;
                                counters2[2 + lane] = 0;
                            }
                            break;

                        case 3:
                            // Even modes end the round at once; odd modes first wait until timer2
                            // passes 10.
                            if (mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
                                advanceRound();
                                if (mode % 2 == 1) {
                                    unitPos[side].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                    weaponPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                    weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                    action = -1;
                                }
                                // Returning here skips the remaining lane for this call, since the
                                // round has already advanced.
                                return;
                            }
                            break;
                    }

                    // The spacing check avoids dividing by zero before a layout has been loaded.
                    if (counters2[lane] < 3 && counters2[12 + lane] != 0) {
                        if (mode == 0) {
                            // The tail is made long enough to reach the field edge, using integer
                            // division plus 2. For example, centre x 120, tail offset −24 and
                            // spacing 36 give 96 / 36 = 2, so 4 segments.
                            counters2[14 + lane] = ((game.getCenter().posX + counters2[10 + lane]) / counters2[12 + lane]) + 2;
                        } else {
                            counters2[14 + lane] = ((game.getGameRect().posX + 200) / counters2[12 + lane]) + 2;
                        }

                        // Frames run 0 to 6 and wrap to 0, though the phase changes above normally
                        // take over at frames 4 to 6.
                        counters2[2 + lane] = (counters2[2 + lane] < 6 ? counters2[2 + lane] + 1 : 0);
                    }
                }
            }
        } else {
            // While no animation is running, level 35 and most other levels defer to
            // updateWeaponState. Level 25 instead restarts the animation whenever the game is not
            // paused.
            if (effectType == 35) updateWeaponState(1);
            else if (effectType != 25) updateWeaponState(2);
            else active2[0] = !paused;
        }
    }


/*
 * Draws and steps four frame-by-frame battle animations on a MIDP canvas: a sliding dash
 * (updateRace), a flashing strobe with rows of tiled pieces (updateCountdown, with drawCarRow and
 * drawRepeatedSprite), an intro with a scrolling train of sprites (updateIntro), and a finish with
 * a flash and a scrolling grid (updateFinish). Each update method draws the shared layers, then
 * its own sprites and the damage number, and then advances counters2 and active2 as a small state
 * machine. None of them clears counters2 or active2 on entry, so whoever starts a sequence must
 * set them first. Even modes call spendResource and setActed on the first frame. Odd modes set
 * action to 6 and call computeDamage once, then return the moving car to its start for the next
 * round.
 */

    /**
     * Values 0..7 draw sprites[3 + signalValue] at a per-value offset from the center plus localX
     * and localY; any other value draws nothing. For example, 2 draws sprites[5] at (center.x +
     * localX + 28, center.y + localY - 1).
     */
    void drawSignal(int signalValue, int localX, int localY) {
        switch (signalValue) {
            case 0:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 52,
                        localY + game.getCenter().posY + 25, sprites[3], 100, 1, 0);
                break;
            case 1:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 42,
                        localY + game.getCenter().posY + 8, sprites[4], 100, 1, 0);
                break;
            case 2:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 28,
                        localY + game.getCenter().posY - 1, sprites[5], 100, 1, 0);
                break;
            case 3:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 15,
                        localY + game.getCenter().posY - 4, sprites[6], 100, 1, 0);
                break;
            case 4:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 11,
                        localY + game.getCenter().posY - 3, sprites[7], 100, 1, 0);
                break;
            case 5:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 8,
                        localY + game.getCenter().posY - 3, sprites[8], 100, 1, 0);
                break;
            case 6:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 4,
                        localY + game.getCenter().posY - 1, sprites[9], 100, 1, 0);
                break;
            case 7:
                GraphicsUtil.drawImageAt(localX + game.getCenter().posX + 2,
                        localY + game.getCenter().posY + 3, sprites[10], 100, 1, 0);
                break;
        }
    }

    /**
     * counters2[0] is the car's sprite frame, counters2[1] a tick that wraps after 100, and
     * counters2[2] the car's accumulated horizontal offset. The car is drawn between the shared
     * layers and the damage number, so it sits on top of the units.
     */
    void updateRace() {
        int carIndex = mode < 2 ? 0 : 1;
        drawUnitFlags();
        drawUnits();
        drawStateEffects(0);
        if (!paused) {
            // The car is drawn at its stored x plus the accumulated offset, at the center's y,
            // using the current frame.
            GraphicsUtil.drawImageAt(unitPos[carIndex].posX + counters2[2],
                    game.getCenter().posY + 3, sprites[counters2[0]], 100, direction, 3);
        }
        drawDamageNumber();
        if (!paused) {
            // The frame counter runs 0,1,...,6 and then loops 3..6, so it is 0 only on the first
            // frame of a run. That limits the even-mode spend to once.
            if (mode % 2 == 0 && (counters2[0] == 0)) {
                spendResource();
                game.soundPlayer.play(19, false);
            }
            // From tick 20 on, each frame shifts the car 30 px against direction; with direction
            // 1, five frames give an offset of -150. The shift pauses for 20 frames after each
            // wrap of the tick.
            if (counters2[1] >= 20) {
                counters2[2] -= 30 * direction;
                baseX = 4;
                // On ticks 20..25 odd ticks add 2 and even ticks subtract 2. The six steps go
                // -2,+2,-2,+2,-2,+2, so y ends where it started.
                if (counters2[1] >= 20 && counters2[1] <= 25) {
                    if ((counters2[1] & 1) == 1)
                        unitPos[carIndex].posY += 2;
                    else
                        unitPos[carIndex].posY -= 2;
                }
            }
            // Mode 1 hits when cars[0] plus its offset passes left of cars[1]; mode 3 hits when
            // cars[1] plus its offset passes right of cars[0]. The action == -1 guard fires
            // computeDamage once.
            if (((mode == 1) && (unitPos[0].posX + counters2[2] < unitPos[1].posX))
                    || ((mode == 3) && (unitPos[1].posX + counters2[2] > unitPos[0].posX))) {
                if (action == -1) {
                    action = 6;
                    timer2 = 0;
                    computeDamage();
                }
            }
            if (counters2[0] < 6)
                counters2[0]++;
            else
                counters2[0] = 3;
            if (counters2[1] < 100)
                counters2[1]++;
            else
                counters2[1] = 0;
            // Even modes can finish as soon as the car leaves the area. Odd modes also wait until
            // timer2 exceeds 10 after the hit.
            if ((mode % 2 == 0)
                    || ((mode % 2 == 1) && (timer2 > 10))) {
                // The off-screen test compares against -getGameRect().posX * direction. With posX
                // 240 and direction 1, mode 0 finishes once cars[0].posX + counters2[2] is below
                // -240.
                if (((mode < 2) && (unitPos[carIndex].posX + counters2[2] < -game.getGameRect().posX * direction))
                        || ((mode >= 2) && (unitPos[carIndex].posX + counters2[2] > -game.getGameRect().posX * direction))) {
                    advanceRound();
                    if (mode % 2 == 1) {
                        // Odd modes put the car and balls[1] back at center + posX * direction and
                        // clear action, so the next round can hit again.
                        unitPos[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                        weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                        action = -1;
                    }
                }
            }
        }
    }

    /**
     * counters2[0] is the phase. Phase 0 is a 7-step sprite wobble, phase 1 a 15-step strobe with
     * rows of pieces, and phase 2 a 10-step wait before the round advances. counters2[2] counts
     * steps within a phase.
     */
    void updateCountdown() {
        int carIndex = mode < 2 ? 0 : 1;
        // odd modes draw shifted past the opposite side of the play area
        int xShift = (mode % 2 == 0) ? 0 : (game.getGameRect().posX + 100) * direction;
        if (!paused) {
            // While active2[0] is false, which covers phases 0 and 2, the screen is filled black
            // on even steps and white on odd steps. The fill comes before the shared layers, so it
            // sits underneath them.
            if (!active2[0]) {
                if ((counters2[2] & 1) == 0)
                    GraphicsUtil.fillScreen(0, 0, 0);
                else
                    GraphicsUtil.fillScreen(255, 255, 255);
            }
        }
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);
        if (!paused) {
            switch (counters2[0]) {
                case 0:
                    // Drawing uses the step value from before the update below. Starting from
                    // counters2[1] = 0, phase 0 draws sprites 15, 15, 14, 13, 14, 15, 16 over its
                    // seven frames.
                    GraphicsUtil.drawImageAt(game.getCenter().posX + (31 + xShift) * direction,
                            game.getCenter().posY, sprites[15 + counters2[1]], 100, direction, 3);
                    break;
                case 1:
                    // Only steps 0..2 draw sprites[10 + counters2[5]], shifted right by
                    // counters2[6] (0, 8, then 16).
                    if (counters2[2] < 3)
                        GraphicsUtil.drawImageAt(game.getCenter().posX + (38 * direction + counters2[6] + xShift),
                                game.getCenter().posY + 5, sprites[10 + counters2[5]], 100, direction, 3);
                    // sprites[8 + counters2[7]] sits next to the car, and counters2[4] copies of
                    // sprites[9 + counters2[7]] follow 50 px apart. A negative counters2[7] lowers
                    // both indexes; for example, -4 draws sprites[4] and sprites[5].
                    GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                            game.getCenter().posY + 4, sprites[8 + counters2[7]], 100, direction, 3);
                    for (int pieceIndex = 0; pieceIndex < counters2[4]; pieceIndex++)
                        GraphicsUtil.drawImageAt(game.getCenter().posX + (-39 * direction - pieceIndex * 50 * direction + xShift),
                                game.getCenter().posY + 4, sprites[9 + counters2[7]], 100, direction, 3);
                    // The step picks which of the five rows appear. Alternate steps show the even
                    // rows (0, 2, 4) and the odd rows (1, 3) so that they interleave.
                    switch (counters2[2]) {
                        case 3:
                            drawCarRow(0);
                            break;
                        case 4:
                            drawCarRow(1);
                            break;
                        case 5:
                            drawCarRow(0);
                            drawCarRow(2);
                            break;
                        case 8:
                        case 6:
                            drawCarRow(1);
                            drawCarRow(3);
                            break;
                        case 7:
                            drawCarRow(0);
                            drawCarRow(2);
                            drawCarRow(4);
                            break;
                        case 9:
                            drawCarRow(2);
                            drawCarRow(4);
                            break;
                        case 10:
                            drawCarRow(3);
                            break;
                        case 11:
                            drawCarRow(4);
                            break;
                    }
                    break;
            }
        }
        drawDamageNumber();
        if (!paused) {
            switch (counters2[0]) {
                case 0:
                    // counters2[2] is 0 only on phase 0's first frame, so even modes spend once
                    // per run.
                    if (mode % 2 == 0 && counters2[2] == 0) {
                        spendResource();
                        game.soundPlayer.play(27, false);
                    }
                    switch (counters2[2]) {
                        case 1:
                        case 2:
                            counters2[1]--;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            counters2[1]++;
                            break;
                    }
                    // Step 7 is reached after seven frames. Phase 0 then moves cars[0] right 5 px,
                    // which is always index 0 whatever the mode, and clears both counters for
                    // phase 1.
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    if (counters2[2] == 7) {
                        unitPos[0].posX += 5;
                        counters2[0]++;
                        counters2[2] = counters2[1] = 0;
                    }
                    break;
                case 1:
                    switch (counters2[2]) {
                        case 0:
                        case 14:
                            // Piece count uses integer division. With posX 240, mode 0 gives
                            // 240/50 = 4, and other modes give (480 + 100)/50 = 11 so that the row
                            // covers the wider shifted area.
                            if (mode == 0)
                                counters2[4] = (game.getGameRect().posX) / 50;
                            else
                                counters2[4] = (2 * game.getGameRect().posX + 100) / 50;
                            // Setting active2[0] stops the black and white fill while the pieces
                            // are shown.
                            active2[0] = true;
                            counters2[5] = 1;
                            counters2[6] = 0;
                            counters2[7] = 0;
                            break;
                        case 1:
                        case 13:
                            counters2[5] = 2;
                            counters2[6] = 8;
                            counters2[7] = -2;
                            break;
                        case 2:
                        case 12:
                            counters2[6] = 16;
                            counters2[7] = -4;
                            break;
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                        case 11:
                            // On steps 3..11 counters2[7] alternates between -2 and -4, or between
                            // -6 and -8 on level 14, so the piece sprites flicker between two
                            // frames.
                            if (effectType == 14)
                                counters2[7] = -6;
                            else
                                counters2[7] = -2;
                            break;
                        case 4:
                        case 6:
                        case 8:
                        case 10:
                            if (effectType == 14)
                                counters2[7] = -8;
                            else
                                counters2[7] = -4;
                            break;
                    }
                    // The car creeps 1 px per step on steps 0..11 and backs off 2 px on steps
                    // 12..14. The net move is 12 - 6 = 6 px times direction.
                    if (counters2[2] < 12)
                        unitPos[carIndex].posX += 1 * direction;
                    else
                        unitPos[carIndex].posX -= 2 * direction;
                    unitPos[0].posY = ((counters2[2] & 1) == 1) ? unitPos[0].posY + 1
                            : unitPos[0].posY - 1;
                    // Odd modes register the hit on step 3 of phase 1.
                    if ((mode % 2 == 1) && (counters2[2] == 3)) {
                        if (action == -1) {
                            action = 6;
                            timer2 = 0;
                            computeDamage();
                        }
                    }
                    // The step clamps at 15, and reaching 15 ends the phase and turns the fill
                    // back on.
                    counters2[2] = counters2[2] < 15 ? counters2[2] + 1 : 15;
                    if (counters2[2] == 15) {
                        counters2[0]++;
                        counters2[1] = counters2[2] = 0;
                        active2[0] = false;
                    }
                    break;
                case 2:
                    // The step keeps rising past 10, so advanceRound fires exactly once in this
                    // phase.
                    counters2[2]++;
                    if (counters2[2] == 10) {
                        advanceRound();
                        if (mode % 2 == 1) {
                            unitPos[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            action = -1;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Row rowIndex draws one leading sprites[18 + rowIndex] at 11 * direction from the center,
     * then a tiled tail from drawRepeatedSprite. Even rows tile sprites[23] and odd rows tile
     * sprites[24]. An index outside 0..4 draws nothing.
     */
    void drawCarRow(int rowIndex) {
        // Same shift as in updateCountdown, so the rows line up with the pieces drawn there.
        int xShift = mode % 2 == 0 ? 0 : (game.getGameRect().posX + 100) * direction;
        switch (rowIndex) {
            case 0:
                GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                        game.getCenter().posY - 38, sprites[18], 100, direction, 17);
                drawRepeatedSprite(23, -38);
                break;
            case 1:
                GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                        game.getCenter().posY - 19, sprites[19], 100, direction, 17);
                drawRepeatedSprite(24, -19);
                break;
            case 2:
                GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                        game.getCenter().posY - 4, sprites[20], 100, direction, 17);
                drawRepeatedSprite(23, -4);
                break;
            case 3:
                GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                        game.getCenter().posY + 10, sprites[21], 100, direction, 17);
                drawRepeatedSprite(24, 15);
                break;
            case 4:
                GraphicsUtil.drawImageAt(game.getCenter().posX + (11 * direction + xShift),
                        game.getCenter().posY, sprites[22], 100, direction, 17);
                drawRepeatedSprite(23, 30);
        }
    }

    /**
     * Draws counters2[4] copies of sprites[imageIndex], starting 64 px behind the center and
     * spaced 100 px against direction. With direction 1 and 3 copies they land at center.x - 64, -
     * 164 and - 264, plus xShift.
     */
    void drawRepeatedSprite(int imageIndex, int localY) {
        int xShift = mode % 2 == 0 ? 0 : (game.getGameRect().posX + 100) * direction;
        for (int pieceIndex = 0; pieceIndex < counters2[4]; pieceIndex++)
            GraphicsUtil.drawImageAt(game.getCenter().posX + (-64 * direction + -pieceIndex * 100 * direction + xShift)
                    , game.getCenter().posY + localY, sprites[imageIndex], 100, direction, 17);
    }

    /**
     * Until active2[0] is set, a lead-in counts counters2[0] to 10. After that counters2[0] steps
     * 0..11 through two passes of six frames and holds at 12, which turns on the second layer.
     * That layer's counter counters2[1] reaches 20 and ends the round. counters2[2] is an x offset
     * added to every intro sprite.
     */
    void updateIntro() {
        drawUnitFlags();
        drawUnits();
        drawStateEffects(0);
        // The first switch shows frames 0..5 twice. At 12 neither switch matches, so the first
        // sprite disappears once the second layer takes over.
        if (active2[0]) {
            switch (counters2[0]) {
                case 0:
                case 6:
                    GraphicsUtil.drawImageAt(game.getCenter().posX + 10 + counters2[2], game.getCenter().posY - 34, sprites[0], 100, 1, 0);
                    break;
                case 1:
                case 7:
                    GraphicsUtil.drawImageAt(game.getCenter().posX - 3 + counters2[2], game.getCenter().posY - 32, sprites[1], 100, 1, 0);
                    break;
                case 2:
                case 8:
                    GraphicsUtil.drawImageAt(game.getCenter().posX - 3 + counters2[2], game.getCenter().posY - 23, sprites[2], 100, 1, 0);
                    break;
                case 3:
                case 9:
                    GraphicsUtil.drawImageAt(game.getCenter().posX - 4 + counters2[2], game.getCenter().posY - 22, sprites[3], 100, 1, 0);
                    break;
                case 4:
                case 10:
                    GraphicsUtil.drawImageAt(game.getCenter().posX - 5 + counters2[2], game.getCenter().posY - 20, sprites[4], 100, 1, 0);
                    break;
                case 5:
                case 11:
                    GraphicsUtil.drawImageAt(game.getCenter().posX - 5 + counters2[2], game.getCenter().posY - 12, sprites[5], 100, 1, 0);
                    break;
            }
            // Frames 1..5 and 7..11 also draw an overlay from sprites[6..10]; for example,
            // counters2[0] = 8 gives 8 % 6 = 2, which selects sprites[7].
            if (counters2[0] % 6 >= 1 && counters2[0] % 6 <= 5)
                GraphicsUtil.drawImageAt(game.getCenter().posX - 4 + counters2[2], game.getCenter().posY - 2, sprites[6 + (counters2[0] % 6 - 1)], 100, 1, 3);
            // counters2[1] picks one of six poses for 0..11; values 12..20 draw nothing from this
            // layer. Each pose draws a leading sprite at -41 and five groups of three sprites 50
            // px apart, with groups 150 px apart; group 2 starts at -91 - 300 = -391.
            if (active2[1]) {
                switch (counters2[1]) {
                    case 0:
                    case 6:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 12, sprites[11], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 20, sprites[12], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 22, sprites[13], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 23, sprites[14], 100, 1, 0);
                        }
                        break;
                    case 1:
                    case 7:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 12, sprites[15], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 14, sprites[16], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 10, sprites[17], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 19, sprites[18], 100, 1, 0);
                        }
                        break;
                    case 2:
                    case 8:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 17, sprites[19], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 21, sprites[20], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 14, sprites[21], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 19, sprites[22], 100, 1, 0);
                        }
                        break;
                    case 3:
                    case 9:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 9, sprites[23], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 15, sprites[24], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 22, sprites[25], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 21, sprites[26], 100, 1, 0);
                        }
                        break;
                    case 4:
                    case 10:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 14, sprites[19], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 14, sprites[16], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 11, sprites[21], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 16, sprites[22], 100, 1, 0);
                        }
                        break;
                    case 5:
                    case 11:
                        GraphicsUtil.drawImageAt(game.getCenter().posX - 41 + counters2[2], game.getCenter().posY - 9, sprites[15], 100, 1, 0);
                        for (int pieceIndex = 0; pieceIndex < 5; pieceIndex++) {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 91 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 11, sprites[16], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 141 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 7, sprites[17], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 191 - pieceIndex * 150 + counters2[2], game.getCenter().posY - 16, sprites[18], 100, 1, 0);
                        }
                        break;
                }
            }
        }
        drawDamageNumber();
        // Paused frames leave the lead-in counter where it is. Reaching 10 resets the counter to
        // 0, so the active phase starts from frame 0.
        if (!active2[0]) {
            if (!paused) {
                counters2[0]++;
                if (counters2[0] == 5)
                    baseX = 4;
                else if (counters2[0] >= 10) {
                    counters2[0] = 0;
                    active2[0] = true;
                }
            }
        } else {
            if (mode % 2 == 0 && (counters2[0] == 0)) {
                spendResource();
                game.soundPlayer.play(18, false);
            }
            // active2[1] is set while counters2[1] is still 0 and only counted on later frames.
            // The first frame with the layer on therefore sees 0 and fires the hit once.
            if ((mode % 2 == 1) && active2[1] && (counters2[1] == 0)) {
                if (action == -1) {
                    action = 6;
                    timer2 = 0;
                    computeDamage();
                }
            }
            if (active2[1])
                counters2[1] = counters2[1] < 100 ? counters2[1] + 1 : 0;
            // This check comes after the layer counter update. So the layer turns on one frame
            // after counters2[0] reaches 12 and starts counting on the frame after that.
            if (counters2[0] == 12)
                active2[1] = true;
            // Steps 10 to 11 to 12 and then holds at 12, keeping the layer condition true.
            counters2[0] = counters2[0] < 11 ? counters2[0] + 1 : 12;
            if (counters2[1] == 20) {
                advanceRound();
                if (mode % 2 == 1) {
                    unitPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                    counters2[0] = 12;
                    // In odd modes counters2[2] receives an absolute x (center + posX *
                    // direction), and every intro sprite is then drawn shifted by that amount.
                    counters2[2] = game.getCenter().posX + game.getGameRect().posX * direction;
                    action = -1;
                }
            }
        }
    }

    /**
     * Uses the same lead-in as updateIntro. Phase 0 flashes for 15 steps and sizes a grid. Phase 1
     * scrolls that grid for 20 steps while the car creeps forward. Phase 2 advances the round, and
     * in odd modes it restarts phase 1.
     */
    void updateFinish() {
        int carIndex = mode < 2 ? 0 : 1;
        // active2[1] is on only during phase 0. It fills white on even counters2[1] and black on
        // odd.
        if (active2[1]) {
            if ((counters2[1] & 1) == 0)
                GraphicsUtil.fillScreen(255, 255, 255);
            else
                GraphicsUtil.fillScreen(0, 0, 0);
        }
        drawUnitFlags();
        drawUnits();
        drawStateEffects(0);
        if (active2[0] && !paused) {
            switch (counters2[0]) {
                case 0:
                    // Two sprites are stacked above the center at y - 120 and y - 226, alternating
                    // between sprites[7] and sprites[8] by counters2[1] parity. drawFrame then
                    // receives counters2[1], which is 0..3.
                    for (int pieceIndex = 0; pieceIndex < 2; pieceIndex++)
                        GraphicsUtil.drawImageAt(game.getCenter().posX + 36 * direction,
                                game.getCenter().posY - (120 + pieceIndex * 106), sprites[7 + (counters2[1] & 1)], 100, direction, 0);
                    drawFrame(counters2[1]);
                    break;
                case 1:
                    // The grid uses absolute screen coordinates, not center-relative ones:
                    // counters2[4] columns 100 px apart from x 0 and counters2[5] rows 40 px
                    // apart. Each cell draws sprites[4 + counters2[1]] at 10 + counters2[6] and
                    // sprites[6] at 30 - counters2[6].
                    for (int columnIndex = 0; columnIndex < counters2[4]; columnIndex++) {
                        for (int rowIndex = 0; rowIndex < counters2[5]; rowIndex++) {
                            GraphicsUtil.drawImageAt(columnIndex * 100, 10 + counters2[6] + rowIndex * 40, sprites[4 + counters2[1]], 100, 1, 0);
                            GraphicsUtil.drawImageAt(columnIndex * 100, 30 - counters2[6] + rowIndex * 40, sprites[6], 100, 1, 0);
                        }
                    }
                    break;
            }
        }
        drawDamageNumber();
        if (!active2[0]) {
            if (!paused) {
                counters2[0]++;
                if (counters2[0] == 5)
                    baseX = 4;
                else if (counters2[0] >= 10) {
                    counters2[0] = 0;
                    active2[0] = true;
                }
            }
        } else if (!paused) {
            switch (counters2[0]) {
                case 0:
                    if (mode % 2 == 0 && (counters2[2] == 0)) {
                        spendResource();
                        game.soundPlayer.play(14, false);
                    }
                    active2[1] = true;
                    // counters2[1] cycles 0..3 to drive the flash and drawFrame, while
                    // counters2[2] counts the 15 steps of the phase.
                    counters2[1] = counters2[1] < 3 ? counters2[1] + 1 : 0;
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    if (counters2[2] == 15) {
                        active2[1] = false;
                        counters2[0]++;
                        counters2[1] = counters2[2] = counters2[3] = 0;
                        // Grid size comes from getGameRect() with integer division. For (240, 320)
                        // that is 240/100 + 1 = 3 columns and 310/40 + 1 = 8 rows.
                        counters2[4] = game.getGameRect().posX / 100 + 1;
                        counters2[5] = (game.getGameRect().posY - 10) / 40 + 1;
                    }
                    break;
                case 1:
                    // Phase 1 starts with counters2[2] at 0, so odd modes register the hit on its
                    // third frame.
                    if ((mode % 2 == 1) && (counters2[2] == 2)) {
                        if (action == -1) {
                            action = 6;
                            timer2 = 0;
                            computeDamage();
                        }
                    }
                    unitPos[carIndex].posX += 1 * direction;
                    unitPos[0].posY = ((counters2[2] & 1) == 1) ? unitPos[0].posY + 1
                            : unitPos[0].posY - 1;
                    // counters2[1] toggles 0/1, and counters2[6] is set from it before the toggle.
                    // The next draw therefore shows sprites[5] with offset 0, then sprites[4] with
                    // offset 20, swapping the two layers by 20 px each frame.
                    counters2[6] = counters2[1] == 0 ? 0 : 20;
                    counters2[1] = counters2[1] < 1 ? counters2[1] + 1 : 0;
                    counters2[2] = counters2[2] < 100 ? counters2[2] + 1 : 0;
                    if (counters2[2] == 20)
                        counters2[0]++;
                    break;
                case 2:
                    // Odd modes wait for timer2 > 10. They then return to phase 1 with fresh grid
                    // sizes and a returned car, so phase 1 repeats each round.
                    if (mode % 2 == 0 || ((mode % 2 == 1) && (timer2 > 10))) {
                        advanceRound();
                        if (mode % 2 == 1) {
                            unitPos[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            counters2[0] = 1;
                            counters2[4] = game.getGameRect().posX / 100 + 1;
                            counters2[5] = (game.getGameRect().posY - 10) / 40 + 1;
                            active2[0] = true;
                            action = -1;
                        }
                    }
                    break;
            }
        }
    }

/*
 * Per-frame routines that draw and then advance several battle effect animations. Each update
 * method draws the field (unit flags, units, state effects), then its own effect sprites and the
 * damage number, and only after that advances its state by one tick, so every frame shows the
 * state left by the previous tick. All of them share counters2 and active2 as scratch state, along
 * with the cars and balls positions. Even modes call spendResource and setActed on the first
 * active tick. Odd modes call computeDamage once, when the effect crosses the target car; after
 * advanceRound they move the effect back off-screen on the dir side for the next pass.
 */
    Image overlayImage;
    int subStep;
    Image effectImage;
    int[] statusValues = new int[7];
    int frameNumber;
    int waitCount;
    int offsetY;
    Image[] effectImages = new Image[5];

    /**
     * Phase is counters2[0]. Phase 0 is an 11-tick wind-up that cycles sprites 0–3 at the car.
     * Phase 1 sends balls[1] left 50 pixels per tick until it is past x = -100. If active2[0] is
     * false, it calls changeState(1) instead of updating, so active2[0] must be set before this
     * runs.
     */
    void updateDash()
    {
        drawUnitFlags();
        drawUnits();
        drawStateEffects(0);

        if (active2[0])
        {
            switch (counters2[0])
            {
            case 0:
                // counters2[1] cycles 0,1,2,3 during the wind-up, so sprites 0–3 are shown in
                // turn.
                GraphicsUtil.drawImageAt(unitPos[0].posX, unitPos[0].posY, sprites[counters2[1]], 100, 1, 3);
                break;
            case 1:
                // Sub-step 0 draws the pair 4/5 and sub-step 1 draws the pair 6/7, further left.
                // Once counters2[1] settles at 2 no case matches, so this part draws nothing more.
                switch (counters2[1])
                {
                case 0:
                    GraphicsUtil.drawImageAt(unitPos[0].posX - 50, unitPos[0].posY - 25, sprites[4], 100, 1, 0);
                    GraphicsUtil.drawImageAt(unitPos[0].posX - 50, unitPos[0].posY + 4, sprites[5], 100, 1, 0);
                    break;
                case 1:
                    GraphicsUtil.drawImageAt(unitPos[0].posX - 100, unitPos[0].posY - 33, sprites[6], 100, 1, 0);
                    GraphicsUtil.drawImageAt(unitPos[0].posX - 100, unitPos[0].posY + 12, sprites[7], 100, 1, 0);
                    break;
                }
                break;
            }
        }

        // ダメージ数値描画
        drawDamageNumber();

        if (active2[0])
        {
            switch (counters2[0])
            {
            case 0:
                // counters2[2] is 0 only on the first wind-up tick, so in even modes spendResource
                // and setActed(19, false) run once per wind-up.
                if (mode%2 == 0 && counters2[2] == 0)
                {
                    spendResource();
                    game.soundPlayer.play(19, false);
                }
                // weaponShown[1] stays false for the whole wind-up and becomes true only on the tick
                // that starts phase 1.
                weaponShown[1] = false;
                counters2[1] = (counters2[1] < 3) ? counters2[1] + 1 : 0;
                counters2[2]++;
                // counters2[2] reaches 1 on the first tick, so the wind-up lasts exactly 11 ticks.
                // After that, the phase, frame and tick counters are reset for phase 1.
                if (counters2[2] == 11)
                {
                    counters2[0]++;
                    counters2[1] = counters2[2] = 0;
                    weaponShown[1] = true;
                }
                break;

            case 1:
                switch (counters2[1])
                {
                case 0:
                    // The ball moves 50 pixels left in sub-steps 0, 1 and 2. counters2[1] stops at
                    // 2, so it keeps moving every tick after that; the car is nudged 5 pixels only
                    // on the first tick.
                    weaponPos[1].posX -= 50;
                    unitPos[0].posX += 5;
                    break;
                case 1:
                case 2:
                    weaponPos[1].posX -= 50;
                    break;
                }

                // 同時攻撃ステップ分岐
                if (mode%2 == 1 && weaponPos[1].posX <= unitPos[1].posX && action == -1)
                {
                    // Odd modes only: the hit fires on the first tick that the ball is at or left
                    // of cars[1]. Setting action to 6 blocks any repeat in this pass.
                    action = 6;
                    timer2 = 0;
                    computeDamage();
                }

                counters2[1] = (counters2[1] < 2) ? counters2[1] + 1 : 2;

                // Ends once the ball has left the screen
                if ((mode%2 == 0 || (mode%2 == 1 && timer2 > 10)) && weaponPos[1].posX < -100)
                {
                    // Odd modes also wait for timer2 > 10 here. If the timer has not run out,
                    // the ball just keeps travelling further off-screen.
                    advanceRound();

                    if (mode%2 == 1)
                    {
                        // Both positions go one game-rect width from the centre on the dir side.
                        // For example, centre 120, width 240 and dir -1 give x = -120. Setting
                        // action to -1 lets the next pass hit again.
                        unitPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                        weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                        action = -1;
                    }
                }
                break;
            }
        }
        else
        {
            updateWeaponState(1);
        }
    }

    /**
     * Runs up to four vehicles; index i uses active2[1+i] as its enable flag. Its counters are
     * counters2[i] for the frame, [4+i] for the x offset, [8+i] for the y offset and [12+i] for
     * its age. While active2[0] is false it counts up a start delay. Once running it animates and
     * moves each vehicle, checks the odd-mode hit and finally checks for removal.
     */
    void updateTraffic()
    {
        // This index chooses which car is shaken: 0 for modes 0 and 1, 1 for modes 2 and 3.
        int direction;
        if (mode < 2) { direction = 0; }
        else { direction = 1; }

        drawUnitFlags();
        drawUnits();

        drawStateEffects(1);

        if (active2[0])
        {
            for (int i = 0; i < 4; i++)
            {
                if (active2[1+i])
                {
                    // active2[0] gates all vehicles; each vehicle is then drawn from its own frame
                    // counter and x/y offsets.
                    drawVehicle(i, counters2[i], counters2[i+4], counters2[i+8]);
                }
            }
        }

        // ダメージ数値描画
        drawDamageNumber();

        if (!active2[0])
        {
            if (!paused)
            {
                // counters2[0] doubles as the start delay here. The start fires once it reaches 5,
                // so it never gets as far as the wrap at 100.
                counters2[0] = (counters2[0] < 100) ? counters2[0] + 1 : 0;
                if (counters2[0] >= 5)
                {
                    // Even modes reset counters2[0] to 0 so that the spend runs on the next tick,
                    // and vehicles 2 and 3 join one tick later when vehicle 0's frame passes 0.
                    // Odd modes leave it at 5, so no spend runs and vehicles 2 and 3 start at
                    // once.
                    if (mode%2 == 0) counters2[0] = 0;
                    active2[0] = active2[1] = active2[2] = true;
                }
            }
        }
        else
        {
            if (mode%2 == 0 && counters2[0] == 0)
            {
                spendResource();
                game.soundPlayer.play(25, false);
            }

            if (counters2[0] > 0)
            {
                active2[3] = active2[4] = true;
            }

            for (int i = 0; i < 4; i++)
            {
                if (active2[1+i])
                {
                    // A vehicle starts moving only after its age exceeds 7, which is 8 active
                    // ticks, and then moves 25 pixels against dir each tick. In mode 0, even-index
                    // vehicles drift down 4 and odd ones drift up 4. In mode 1 the drift follows
                    // the parity of the x offset. Modes 2 and 3 have no vertical drift.
                    if (counters2[12+i] > 7)
                    {
                        counters2[4+i] -= 25 * direction;

                        if (mode == 0)
                        {
                            if ((i & 0x1) == 0) counters2[8+i] += 4;
                            else counters2[8+i] -= 4;
                        }
                        else if (mode == 1)
                        {
                            if ((counters2[4+i] & 0x1) == 0) counters2[8+i] += 4;
                            else counters2[8+i] -= 4;
                        }
                    }

                    // Shakes the car during the first frames
                    if (counters2[i] < 2)
                    {
                        // While a vehicle's frame is below 2, the car moves down 1 on an odd frame
                        // and up 1 on an even frame. Frame 0 gives -1 and frame 1 gives +1, so a
                        // single vehicle leaves the car where it started.
                        unitPos[direction].posY = ((counters2[i] & 0x1) == 1 ?
                            unitPos[direction].posY + 1 : unitPos[direction].posY - 1);
                    }

                    // アニメーション
                    counters2[i] = (counters2[i] < 8) ? counters2[i] + 1 : 5;
                    // The frame runs 0..8 and then loops 5,6,7,8, which keeps drawVehicle on its
                    // moving frames. Age stops at 10, so the movement threshold stays met.
                    counters2[12+i] = (counters2[12+i] < 10) ? counters2[12+i] + 1 : 10;
                }
            }

            // 同時攻撃ステップ分岐
            if (mode == 1 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[4] < unitPos[1].posX
                    && action == -1 || mode == 3 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[7] > unitPos[0].posX && action == -1)
            {
                // Because && binds tighter than ||, each mode keeps its own action == -1
                // test. Mode 1 hits when vehicle 0's last sprite (offsetTable column 17 plus
                // counters2[4]) is left of cars[1]. Mode 3 hits when vehicle 3 is right of
                // cars[0].
                action = 6;
                timer2 = 0;
                computeDamage();
            }

            // 消滅判定
            if ((mode == 0 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[7] < -(game.getCenter().posX + game.getGameRect().posX) * direction)
                    || (mode == 1 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[7] < -(game.getCenter().posX + game.getGameRect().posX) * direction && action == 0)
                    || (mode == 2 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[4] > -(game.getCenter().posX + game.getGameRect().posX) * direction)
                    || (mode == 3 && game.getCenter().posX + offsetTable[0][17] * direction + counters2[4] > -(game.getCenter().posX + game.getGameRect().posX) * direction && action == 0))
            {
                // Mode 0 watches vehicle 3 and mode 2 watches vehicle 0, each against the negated
                // (centre + width) * dir. Modes 1 and 3 make the same test but also need
                // action to have reached 0.
                advanceRound();

                if (mode%2 == 1)
                {
                    // All flags are cleared, so the next tick goes back to the start branch.
                    // counters2[0] is already 5 there, so the vehicles restart on the next
                    // unpaused tick. Frames are set to 5 and x offsets to centre + (width + 100) *
                    // dir. Ages are not reset, so the vehicles move from their first frame.
                    active2[0] = active2[1] = active2[2] = active2[3] = active2[4] = false;
                    counters2[0] = counters2[1] = counters2[2] = counters2[3] = 5;
                    counters2[4] = counters2[5] = counters2[6] = counters2[7] =
                        game.getCenter().posX + (game.getGameRect().posX + 100) * direction;
                    unitPos[direction].posX = game.getCenter().posX + (game.getGameRect().posX + 100) * direction;

                    action = -1;
                }
            }
        }
    }

    /**
     * Frames 0–4 draw one sprites[2] at the (x, y) pair in offsetTable columns 2*count and
     * 2*count+1 around the centre, ignoring x and y. Later frames draw a row of sprites, each at
     * its own column x, at the y in column 23, shifted by x and y. All x offsets are mirrored by
     * dir.
     */
    void drawVehicle(int i, int count, int x, int y)
    {
        switch (count)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            // For example, count 3 reads x from column 6 and y from column 7.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][count << 1] * direction,
                    game.getCenter().posY + offsetTable[i][(count << 1) + 1],
                    sprites[2],
                    100,
                    direction,
                    0);

            break;

        case 5:
            // Frame 5 draws four sprites, with x values from columns 10–13.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][10] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][11] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[3],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][12] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[5],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][13] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    direction,
                    0);

            break;

        case 7:
            // Frame 7 draws five sprites, with x values from columns 18–22.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][18] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][19] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[3],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][20] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[4],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][21] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[7],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][22] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    direction,
                    0);

            break;

        default:
            // Frames 6 and 8 land here and draw four sprites from columns 14–17. Column 17 is the
            // sprite that updateTraffic tests for hits and removal.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][14] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][15] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[4],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][16] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[6],
                    100,
                    direction,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][17] * direction + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    direction,
                    0);

            break;
        }
    }

    /**
     * Two lanes are run on a step timeline held in counters2[0]. For lane i, counters2[1+i] is its
     * sprite frame (0–3), counters2[3+i] its x offset and counters2[5+i] its y offset from centre
     * (-35, -27). Steps 0–4 set the weapon frames and ball positions, step 5 releases lane 0, and
     * later steps fly both lanes left in a zigzag.
     */
    void updateLanes2()
    {
        int i;

        drawUnitFlags();
        drawUnits();
        drawStateEffects(0);

        drawWeaponAt(weaponShown[0], counts2[0], weaponPos[0].posX, weaponPos[0].posY);
        drawWeaponAt(weaponShown[1], counts2[1], weaponPos[1].posX, weaponPos[1].posY);

        // Lane projectiles appear only from step 5 on, and only for lanes whose weaponShown flag has
        // been cleared.
        if (counters2[0] >= 5)
            for (i = 0; i < 2; i++)
                if (!weaponShown[i])
                {
                    GraphicsUtil.drawImageAt(
                            game.getCenter().posX - 35 + counters2[3+i],
                            game.getCenter().posY - 27 + counters2[5+i],
                            sprites[counters2[1+i]],
                            100,
                            1,
                            0);
                }

        // ダメージ数値描画
        drawDamageNumber();

        // The first unpaused tick only sets the active flag; the timeline starts on the tick after
        // that.
        if (!active2[0])
            active2[0] = !paused;
        else
        {
            // Even modes spend at step 0 and call setActed(9, false) at step 4.
            if (mode%2 == 0 && counters2[0] == 0)
                spendResource();

            if (mode%2 == 0 && counters2[0] == 4)
                game.soundPlayer.play(9, false);

            // Step 0 hides lane 0 with weapon 0 on frame 0. Step 1 moves weapon 0 to frame 1,
            // hides lane 1 and puts weapon 1 on frame 0. Step 2 uses frames 4/1 and places ball 0
            // at centre + (9, -6). Step 3 uses frames 2/5. Step 4 uses weapon 1 frame 3 and places
            // ball 1 at centre + (62, -6).
            switch (counters2[0])
            {
            case 0:
            {
                weaponShown[0] = true;
                counts2[0] = 0;
                break;
            }

            case 1:
            {
                counts2[0] = 1;
                weaponShown[1] = true;
                counts2[1] = 0;
                break;
            }

            case 2:
            {
                counts2[0] = 4;
                counts2[1] = 1;
                weaponPos[0].posX = game.getCenter().posX + 9;
                weaponPos[0].posY = game.getCenter().posY - 6;
                break;
            }

            case 3:
            {
                counts2[0] = 2;
                counts2[1] = 5;
                break;
            }

            case 4:
            {
                counts2[1] = 3;
                weaponPos[1].posX = game.getCenter().posX + 62;
                weaponPos[1].posY = game.getCenter().posY - 6;
                break;
            }

            case 5:
            {
                weaponShown[0] = false;
                unitPos[0].posX += 4;
                weaponPos[1].posX += 4;
                break;
            }

            default:
            {
                // Each visible lane moves 30 left. Lane i moves up 20 when the step's parity
                // equals i and down 20 otherwise. At step 6, lane 0 goes up and lane 1 down; at
                // step 7 they swap. The car advances 4 only up to step 10, and lane 1 is released
                // at step 7.
                for (i = 0; i < 2; i++)
                    if (!weaponShown[i])
                    {
                        counters2[3+i] -= 30;
                        if (counters2[0] % 2 == i)
                            counters2[5+i] -= 20;
                        else
                            counters2[5+i] += 20;
                    }
                if (counters2[0] <= 10) unitPos[0].posX += 4;
                weaponPos[1].posX += 4;

                if (counters2[0] == 7) weaponShown[1] = false;
            }
            }

            // アニメーション用
            if (!weaponShown[0])
                counters2[1] = (counters2[1] < 3) ? counters2[1] + 1 : 0;
            if (!weaponShown[1])
                counters2[2] = (counters2[2] < 3) ? counters2[2] + 1 : 0;

            // 同時攻撃ステップ分岐
            if (mode%2 == 1 && game.getCenter().posX - 35 + counters2[4] < unitPos[1].posX && action == -1)
            {
                // Odd modes only: the hit fires once lane 1's screen x (centre - 35 +
                // counters2[4]) is left of cars[1].
                timer2 = 0;
                action = 6;
                computeDamage();
            }

            // The step count stops at 100, so the default branch keeps running for as long as the
            // lanes are still flying.
            counters2[0] = (counters2[0] < 100) ? counters2[0] + 1 : 100;

            // 消滅判定
            if ((game.getCenter().posX - 35 + counters2[4] < -game.getGameRect().posX)
                    && (mode%2 == 0 || (mode%2 == 1 && timer2 > 10)))
            {
                // The end test follows lane 1's x past -width. Odd modes also wait for timer2
                // > 10.
                advanceRound();

                if (mode%2 == 1)
                {
                    unitPos[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                    // Step 8 puts the next odd pass straight into the flight branch, skipping the
                    // set-up steps. The car then still advances during steps 8–10. Lane 1 starts
                    // 30 pixels behind lane 0; the y offsets and weaponShown are left as they were.
                    counters2[0] = 8;
                    counters2[3] = game.getCenter().posX + game.getGameRect().posX * direction;
                    counters2[4] = game.getCenter().posX + game.getGameRect().posX * direction + 30;
                    action = -1;
                }
            }
        }
    }

    /**
     * counters2[0] selects the phase. Phase 0 is a wind-up that shows sprites 0–5 at the car.
     * Phase 1 shows a projectile as a head plus repeated tail segments, whose style changes with
     * sub-step counters2[1]. counters2[2] is the x offset of the charge effect and counters2[3] is
     * the number of tail segments. Drawing and updating both stop while paused.
     */
    void paintStage()
    {
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);

        // Main graphics
        if (!paused) {
            int x;
            switch (counters2[0]) {
                case 0:
                    // Phase 0's frame counter reaches 6 on the same update that moves to phase 1,
                    // so only frames 0–5 are ever drawn.
                    GraphicsUtil.drawImageAt(
                            unitPos[0].posX-10,
                            game.getCenter().posY-5,
                            sprites[counters2[1]],
                            100,
                            1,
                            3);
                    break;
                case 1:
                    // Charge VFX
                    if (counters2[1] < 3) {
                        // The charge effect offset traces as -7 at sub-step 0 (set at the phase
                        // switch), then 1 at sub-step 1, then 9 at sub-step 2. Those values are
                        // set by the update before each of these draws.
                        GraphicsUtil.drawImageAt(
                                unitPos[0].posX+counters2[2],
                                game.getCenter().posY-5,
                                sprites[10+counters2[1]],
                                100,
                                1,
                                3);
                    }

                    // Projectile animation
                    switch (counters2[1]) {
                        // Sub-steps 0 and 1 draw a region of sprites[9] as the head at car - 36.
                        // Tail pieces then repeat every 23 pixels leftward, starting at car - 71.
                        case 0:
                        case 1:
                            // Draw head
                            GraphicsUtil.drawImageTransformed(
                                    unitPos[0].posX - 36,
                                    game.getCenter().posY - 5,
                                    49, 18,
                                    sprites[9],
                                    72,
                                    0,
                                    100,
                                    1,
                                    3);
                            // Draw tail
                            for (x=0; x<counters2[3]; x++) {
                                GraphicsUtil.drawImageTransformed(
                                        unitPos[0].posX - 71 - (x*23),
                                        game.getCenter().posY - 5,
                                        23, 18,
                                        sprites[9],
                                        49,
                                        0,
                                        100,
                                        1,
                                        3);
                            }
                            break;
                        // Sub-step 2 switches to sprites[7], with the tail spaced 35 pixels apart
                        // starting at car - 43.
                        case 2:
                            // Draw head
                            GraphicsUtil.drawImageTransformed(
                                    unitPos[0].posX - 19,
                                    game.getCenter().posY - 5,
                                    15, 17,
                                    sprites[7],
                                    37,
                                    0,
                                    100,
                                    1,
                                    3);
                            // Draw tail
                            for (x=0; x<counters2[3]; x++) {
                                GraphicsUtil.drawImageTransformed(
                                        unitPos[0].posX - 43 - (x*35),
                                        game.getCenter().posY - 5,
                                        35, 17,
                                        sprites[7],
                                        2,
                                        0,
                                        100,
                                        1,
                                        3);
                            }
                            break;
                        // Sub-step 3 draws only whole sprites[8] tail pieces, 64 pixels apart. No
                        // case covers sub-steps 4–10, so the projectile is no longer drawn from
                        // then on.
                        case 3:
                            // Draw tail
                            for (x=0; x<counters2[3]; x++) {
                                GraphicsUtil.drawImageAt(
                                        unitPos[0].posX - 44 - (x*64),
                                        game.getCenter().posY - 5,
                                        sprites[8],
                                        100,
                                        1,
                                        3);
                            }
                            break;
                    }
                    break;
            }
        }

        // ダメージ数値描画
        drawDamageNumber();

        if (!paused) {

            // 攻撃タイミング
            switch (counters2[0]) {
                case 0:
                    if (mode%2 == 0) {
                        // In even modes the spend and setActed(23, false) run on the first wind-up
                        // tick only.
                        if (counters2[1] == 0) {
                            spendResource();
                            game.soundPlayer.play(23, false);
                        }
                    }

                    // アニメーション
                    counters2[1] = (counters2[1] < 6) ? counters2[1] + 1 : 6;

                    if (counters2[1] == 6) {
                        ++counters2[0];
                        counters2[1] = 0;
                        unitPos[0].posX = unitPos[0].posX + 4;
                        counters2[2] = -7;
                        // The segment count is sized to reach from the car past the left edge. For
                        // example, car x 100 gives 100 / 23 + 3 = 7 pieces, and the last piece is
                        // at 100 - 71 - 6 * 23 = -109.
                        counters2[3] = unitPos[0].posX / 23 + 3;
                    }

                    break;

                case 1:
                    // 攻撃判定
                    if (mode%2 == 1)
                        if (counters2[1] == 0 && action == -1) {
                            // Odd modes hit on the first phase-1 tick, when the projectile has
                            // just been launched.
                            action = 6;
                            timer2 = 0;
                            computeDamage();
                        }
                    // Body animation
                    if (counters2[1] == 0) {
                        unitPos[0].posX = unitPos[0].posX + 4;
                        counters2[2] = 1;
                    } else if (counters2[1] == 1) {
                        counters2[2] = 9;
                    }

                    // Number of tail segments needed to reach the car
                    switch (counters2[1]) {
                        case 0:
                        case 1:
                            counters2[3] = unitPos[0].posX / 23 + 3;
                            break;
                        case 2:
                            counters2[3] = unitPos[0].posX / 35 + 3;
                            break;
                        default:
                            counters2[3] = unitPos[0].posX / 64 + 3;
                            break;
                    }
                    counters2[1] = counters2[1] < 10 ? counters2[1] + 1 : 10;

                    // ステップ終了
                    if (counters2[1] == 10) {
                        // The round ends when the sub-step reaches 10. Odd modes then put the car
                        // and balls[1] one width from the centre on the dir side and reopen the
                        // hit check.
                        advanceRound();

                        if (mode%2 == 1) {
                            unitPos[0].posX = game.getCenter().posX + (game.getGameRect().posX) * direction;
                            weaponPos[1].posX = game.getCenter().posX + (game.getGameRect().posX) * direction;
                            action = -1;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs two parts, i = 0 and 1. For each part, counters2[i] is the part frame and [2+i], [4+i]
     * are its x and y offsets for drawPart. The marker state is counters2[6+i] for the step and
     * [8+i], [10+i] for its x and y. Marker steps 0–3 read fixed positions from offsetsA (level
     * 21) or offsetsB (otherwise). After that the marker slides 20 pixels against dir each tick.
     */
    void updateObstacles()
    {
        int[][] offsetsA =
            {{-12, 5, -15, 8, -20, 5, -25, 7}, {8, 13, 5, 16, 0, 13, -5, 15}};
        int[][] offsetsB =
            {{-12, -13, -15, -7, -20, -10, -25, -8}, {8, -10, 5, -5, 0, -8, -5, -6}};

        int i;
        // This index chooses the car that is pushed: 0 for modes 0 and 1, 1 for modes 2 and 3.
        int dirType;
        if (mode < 2) { dirType = 0; }
        else { dirType = 1; }

        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);

        if (active2[0])
            for (i = 0; i < 2; i++)
                if (active2[1+i])
                {
                    // A part's marker is drawn only once the part's frame is past 2.
                    if (counters2[i] > 2)
                        drawLaneMarkers(counters2[6+i], counters2[8+i], counters2[10+i]);
                    drawPart(counters2[i], counters2[2+i], counters2[4+i]);
                }

        // ダメージ数値描画
        drawDamageNumber();

        if (!active2[0])
        {
            if (!paused)
            {
                // After a 5-tick delay only part 0 starts; part 1 is switched on later, once
                // counters2[0] passes 2. Even modes start part 0 at x 0 and part 1 at 20 * dir.
                // Odd modes start both at (width + 100) * dir.
                counters2[0] = (counters2[0] < 5) ? counters2[0] + 1 : 5;

                if (counters2[0] == 5)
                {
                    active2[0] = active2[1] = true;
                    counters2[0] = 0;
                    if (mode%2 == 0)
                    {
                        counters2[2] = 0;
                        counters2[3] = 20 * direction;
                    }
                    else counters2[2] = counters2[3] = (game.getGameRect().posX+100) * direction;
                    // Level 21 uses y offsets 0 and 8 here and reads marker positions from
                    // offsetsA; any other level uses -16 and -13 and offsetsB.
                    if (effectType == 21)
                    {
                        counters2[4] = 0;
                        counters2[5] = 8;
                    }
                    else
                    {
                        counters2[4] = -16;
                        counters2[5] = -13;
                    }
                }
            }
        }
        else
        {
            // counters2[0] is 0 only on the first active tick, so in even modes spendResource and
            // setActed(25, false) run once.
            if (mode%2 == 0 && counters2[0] == 0)
            {
                spendResource();
                game.soundPlayer.play(25, false);
            }

            if (counters2[0] > 2) active2[2] = true;

            // Frames stop at 5. drawPart has no case for 5, so a part stops being drawn once it
            // settles there.
            for (i = 0; i < 2; i++)
                if (active2[1+i])
                    counters2[i] = (counters2[i] < 5) ? counters2[i] + 1 : 5;
            for (i = 0; i < 2; i++)
                if (counters2[i] > 2)
                {
                    // For example, level 21, part 0, step 2 takes x = offsetsA[0][4] * dir = -20 *
                    // dir and y = offsetsA[0][5] = 5. From step 4 on, x keeps sliding from the
                    // last table value.
                    switch (counters2[6+i])
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (effectType == 21)
                        {
                            counters2[8+i] = offsetsA[i][counters2[6+i]<<1]*direction;
                            counters2[10+i] = offsetsA[i][(counters2[6+i]<<1)+1];
                        }
                        else
                        {
                            counters2[8+i] = offsetsB[i][counters2[6+i]<<1]*direction;
                            counters2[10+i] = offsetsB[i][(counters2[6+i]<<1)+1];
                        }
                        break;

                    default:
                        counters2[8+i] -= 20*direction;
                    }

                    // The car is pushed 5 pixels along dir once, on the tick a part's frame is
                    // exactly 3.
                    if (counters2[i] == 3)
                        unitPos[dirType].posX += 5 * direction;

                    // The step wraps to 0 after 100, which sends the marker back to its first
                    // table position.
                    counters2[6+i] = (counters2[6+i] < 100) ? counters2[i+6]+1 : 0;
                }

            // 同時攻撃ステップ分岐
            if ((mode == 1 && game.getCenter().posX + counters2[8] < unitPos[1].posX && action == -1)
                    || (mode == 3 && game.getCenter().posX + counters2[9] > unitPos[0].posX && action == -1))
            {
                // Mode 1 hits when marker 0 (centre + counters2[8]) is left of cars[1]. Mode 3
                // hits when marker 1 is right of cars[0].
                timer2 = 0;
                action = 6;
                computeDamage();
            }

            // 消滅判定
            if ((mode == 0 && counters2[9] < -game.getGameRect().posX * direction)
                    || (mode == 1 && counters2[9] < -game.getGameRect().posX * direction && timer2 > 10)
                    || (mode == 2 && counters2[8] > -game.getGameRect().posX*direction)
                    || (mode == 3 && counters2[8] > -game.getGameRect().posX*direction && timer2 > 10))
            {
                // Modes 0 and 1 end on marker 1's raw offset passing -width * dir; modes 2 and 3
                // use marker 0. Odd modes also wait for timer2 > 10. These tests use the
                // offsets without adding the centre.
                advanceRound();

                if (mode%2 == 1) {
                    unitPos[dirType].posX =
                        game.getCenter().posX + game.getGameRect().posX * direction;
                    weaponPos[1].posX = game.getCenter().posX
                        + game.getGameRect().posX * direction;
                    // Setting the marker steps to 4 makes the next odd pass slide straight away
                    // without the table positions. The marker and part x offsets are set to (width
                    // + 100) * dir; the part frames and active flags stay as they are.
                    counters2[6] = counters2[7] = 4;
                    counters2[8] = counters2[9] = counters2[2] = counters2[3] =
                        (game.getGameRect().posX + 100) * direction;
                    action = -1;
                }
            }
        }
    }

    /**
     * Frames 0–4 draw sprites 5, 3, 2, 1 and 0 in turn. Each sits at the centre plus the given
     * offsets, with a per-frame horizontal shift mirrored by dir and a small downward shift. Any
     * other frame draws nothing.
     */
    void drawPart(int partType, int x, int y)
    {
        switch (partType)
        {
        case 0:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 23 * direction,
                    y + game.getCenter().posY + 2,
                    sprites[5],
                    100,
                    direction,
                    3);
            break;
        }
        case 1:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 17 * direction,
                    y + game.getCenter().posY + 4,
                    sprites[3],
                    100,
                    direction,
                    3);
            break;
        }
        case 2:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 16 * direction,
                    y + game.getCenter().posY + 4,
                    sprites[2],
                    100,
                    direction,
                    3);
            break;
        }
        case 3:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 20 * direction,
                    y + game.getCenter().posY + 4,
                    sprites[1],
                    100,
                    direction,
                    3);
            break;
        }
        case 4:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 22 * direction,
                    y + game.getCenter().posY + 3,
                    sprites[0],
                    100,
                    direction,
                    3);
            break;
        }
        }
    }

/*
 * Draws and advances several frame-by-frame battle effects inside a GameCanvas, each routine being
 * called once per frame. Every update routine first paints the units and the effect for the
 * current value of paintCounters2[0], then advances that counter and moves cars and balls, so each
 * frame shows the state left by the previous call. action_flags[0] decides whether an effect is
 * running; while it is false, the routines either call updateCounters or set it again from pause.
 * An effect ends with advanceRound once it passes the game rectangle or, in odd modes, reaches the
 * other unit and timer exceeds 10. After that, odd modes reset the moving positions and set action
 * back to -1.
 */

/**
 * All state sits in package-private fields shared by the routines below, so each call depends on
 * the values the previous frame left behind.
 */
    int counter;

    int enemyNumber;
    int enemyType;
    int roundIndex;

    int enemySlots[] = new int[3];
    int unitStats[] = new int[7];


    /**
     * Draws a fixed row of sprites to one side of the canvas center, shifted by width and height.
     * Even lane values draw sprites 9, 11 and 13 at 40, 60 and 80 px; odd values draw sprites 10
     * and 12 at 50 and 75 px, with every distance scaled by direction. Example: lane 3 with
     * direction -1 places sprites[12] at center x + width - 75.
     */
    void drawLaneMarkers(int lane, int width, int height) {
        if ((lane & 1) == 0) {
            GraphicsUtil.drawImageAt(width + game.getCenter().posX+40*direction, height + game.getCenter().posY, sprites[9], 100, direction, 3);
            GraphicsUtil.drawImageAt(width + game.getCenter().posX+60*direction, height + game.getCenter().posY, sprites[11], 100, direction, 3);
            GraphicsUtil.drawImageAt(width + game.getCenter().posX+80*direction, height + game.getCenter().posY, sprites[13], 100, direction, 3);
        } else {
            GraphicsUtil.drawImageAt(width + game.getCenter().posX+50*direction, height + game.getCenter().posY, sprites[10], 100, direction, 3);
            GraphicsUtil.drawImageAt(width + game.getCenter().posX+75*direction, height + game.getCenter().posY, sprites[12], 100, direction, 3);
        }
        // Picks sprites[7] for even lanes and sprites[8] for odd ones, 30 px out; sprites[6] is
        // always drawn last, at the unshifted origin.
        GraphicsUtil.drawImageAt(width + game.getCenter().posX+30*direction, height + game.getCenter().posY, sprites[7 + (lane & 1)], 100, direction, 3);
        GraphicsUtil.drawImageAt(game.getCenter().posX + width, game.getCenter().posY + height, sprites[6], 100, direction, 3);
    }

    /**
     * While the effect runs, draws ball 0 before drawUnits and ball 1 after it, then steps a
     * scripted ball path keyed on paintCounters2[0].
     */
    void animateCars() {
        if (active2[0] == true) {
            GraphicsUtil.drawImageAt(weaponPos[0].posX, weaponPos[0].posY, sprites[2], 100, 1, 3);
            // paintCounters2[1] toggles between 0 and 1 each frame, so this overlay alternates
            // between sprites[0] and sprites[1].
            GraphicsUtil.drawImageAt(weaponPos[0].posX, weaponPos[0].posY, sprites[counters2[1]], 100, 1, 3);

            drawUnits();
            GraphicsUtil.drawImageAt(weaponPos[1].posX, weaponPos[1].posY, sprites[2], 100, 1, 3);
            GraphicsUtil.drawImageAt(weaponPos[1].posX, weaponPos[1].posY, sprites[counters2[1]], 100, 1, 3);
        } else {
            drawUnits();
        }
        
        if (active2[0] == true) {
            // Moves happen after drawing, so a move made at frame n first shows on frame n+1.
            // Frames 6-10 push balls[1] right (frame 6 adds 38, 24); frames 12-16 move balls[0];
            // cars[1] steps back 10 px at frames 6 and 12.
            switch (counters2[0]) {
                case 0: 
                    weaponShown[1] = false;
                    weaponShown[0] = false;
                    break;
                case 6:
                    weaponPos[1].posX += 38;
                    weaponPos[1].posY += 24;
                    unitPos[1].posX -= 10;
                    weaponPos[0].posX -= 10;
                    break;
                case 7:
                    weaponPos[1].posX += 56;
                    weaponPos[1].posY += 22;
                    break;
                case 8:
                    weaponPos[1].posX += 64;
                    weaponPos[1].posY += -5;
                    break;
                case 9:
                    weaponPos[1].posX += 64;
                    weaponPos[1].posY += -15;
                    break;
                case 10:
                    weaponPos[1].posX += 64;
                    weaponPos[1].posY += -10;
                    break;
                case 12:
                    weaponPos[0].posX += 28;
                    weaponPos[0].posY += -14;
                    unitPos[1].posX -= 10;
                    break;
                case 13:
                    weaponPos[0].posX += 56;
                    weaponPos[0].posY += -30;
                    break;
                case 14:
                    weaponPos[0].posX += 65;
                    weaponPos[0].posY += 8;
                    break;
                case 15:
                    weaponPos[0].posX += 65;
                    weaponPos[0].posY += 8;
                    break;
                case 16:
                    weaponPos[0].posX += 65;
                    weaponPos[0].posY += 8;
                    break;
                // Frame 20 ends the effect, and the return skips the counter updates below.
                case 20: 
                    advanceRound();
                    return;
                default:
                    break;
            }
            counters2[1] = counters2[1] < 1 ? counters2[1] + 1 : 0;
            // Clamped at 20, so the case 20 branch fires on every later call for as long as the
            // counter stays there.
            counters2[0] = counters2[0] < 20 ? counters2[0] + 1 : 20;
        } else {
            updateWeaponState(2);
        }
    }
        
    /**
     * Draws a lead sprite at cars[0] for frames 0-6, then a sprites[0] trail that moves left 40 px
     * per frame. In mode 1 the trail is tested against cars[1], and the effect ends once the trail
     * passes the left game edge.
     */
    void updateAnimation2() {
        drawUnitFlags();
        drawUnits();
        drawStateEffects(1);
        
        if (active2[0] == true) {
            // Frames 0 and 6 use sprites[1], 1 and 5 use sprites[2], 2 and 4 use sprites[3], and 3
            // uses sprites[4], giving a rise-and-fall sequence; from frame 7 the final branch
            // draws sprites[0] shifted left by paintCounters2[1]*40.
            if (counters2[0] == 0 || counters2[0] == 6) GraphicsUtil.drawImageAt(unitPos[0].posX - unitImages[0].getWidth() / 2, game.getCenter().posY, sprites[1], 100, 1, 3);
            else if (counters2[0] == 1 || counters2[0] == 5) GraphicsUtil.drawImageAt(unitPos[0].posX - unitImages[0].getWidth() / 2, game.getCenter().posY, sprites[2], 100, 1, 3);
            else if (counters2[0] == 2 || counters2[0] == 4) GraphicsUtil.drawImageAt(unitPos[0].posX - unitImages[0].getWidth() / 2, game.getCenter().posY, sprites[3], 100, 1, 3);
            else if (counters2[0] == 3) GraphicsUtil.drawImageAt(unitPos[0].posX - unitImages[0].getWidth() / 2, game.getCenter().posY, sprites[4], 100, 1, 3);
            else GraphicsUtil.drawImageAt(unitPos[0].posX - unitImages[0].getWidth() / 2 - counters2[1] * 40, game.getCenter().posY, sprites[0], 100, 1, 3);
        }
        
        drawDamageNumber();
    if (active2[0] == true) {
        if (mode == 0 && counters2[0] == 0) {
            spendResource();
        }

        if (mode == 0 && counters2[0] == 7) {
            game.soundPlayer.play(37, false);
        }
        // cars[0] creeps 2 px right on frames 7 and 8 only.
        if (counters2[0] == 7 || counters2[0] == 8) unitPos[0].posX+=2;
        
        // After frame 6 the trail offset grows by one 40 px step per frame.
        if (counters2[0] > 6) counters2[1]++;
        
        
        // In odd modes, while input is not held and action is positive, cars[1] is pushed 5 px
        // times direction per frame.
        if (mode % 2 == 1 && !game.battleScreen.isMissed() && action > 0) {
            unitPos[1].posX-=5*direction;
        }
        // Mode 1 contact test compares the trail's left x with cars[1].posX. The action == -1
        // guard computes damage once, and the timer restart makes the exit below wait more than 10
        // further frames.
        if (mode == 1 && unitPos[0].posX - unitImages[0].getWidth() / 2 - counters2[1] * 40 < unitPos[1].posX) {
            if (action == -1) {
                timer2 = 0;
                action = 6;
                computeDamage();
            }
        }
        counters2[0]++;
        // && binds tighter than ||, so timer > 10 applies only to the odd-mode clause; even modes
        // exit as soon as the trail x is below -getGameRect().posX.
        if ((mode % 2 == 0 && unitPos[0].posX-unitImages[0].getWidth()/2- counters2[1]*40 < -game.getGameRect().posX) 
            || (mode % 2 == 1 && unitPos[0].posX-unitImages[0].getWidth()/2- counters2[1]*40 < -game.getGameRect().posX) && timer2 > 10) {
            advanceRound();
            if (mode % 2 == 1) {
                // Odd modes put cars[0] and balls[1] back at center x plus rect x times direction,
                // and action -1 re-enables the contact test for the next round.
                unitPos[0].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                weaponPos[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                action = -1;
            }
        }
    } else {
        // When idle, the effect restarts on the next frame unless pause is set.
        active2[0] = !paused;
    }
    }

    /**
     * Fires three staggered projectiles from the moving unit while it shakes. Each projectile has
     * an in-flight flag and counter in slots 1-3 and a launch flash in slots 4-6; launches happen
     * on frames 1, 3 and 5.
     */
    void updateAnimation3() {
        int lane = mode < 2 ? 0 : 1;

        drawUnitFlags();
        drawUnits();
        drawStateEffects(2);

        if (active2[0] == true) {
            if (counters2[0] < 8) {
                // A muzzle sprite jitters through four positions during the first 8 frames.
                if (counters2[0] % 4 == 0) GraphicsUtil.drawImageAt(unitPos[lane].posX-40*direction, game.getCenter().posY+10, sprites[6], 100, direction, 3);
                else if (counters2[0] % 4 == 1) GraphicsUtil.drawImageAt(unitPos[lane].posX-45*direction, game.getCenter().posY+5, sprites[6], 100, direction, 3);
                else if (counters2[0] % 4 == 2) GraphicsUtil.drawImageAt(unitPos[lane].posX-50*direction, game.getCenter().posY+10, sprites[6], 100, direction, 3);
                else GraphicsUtil.drawImageAt(unitPos[lane].posX-45*direction, game.getCenter().posY+15, sprites[6], 100, direction, 3);
            }
    
            int baseY;
            if (mode == 0) baseY = game.getCenter().posY + 10;
            else if (mode == 2) baseY = game.getCenter().posY + 15;
            else baseY = game.getCenter().posY;
            for (int m = 0; m < 3; m++) {
                if (active2[m + 1] == true) { // slots 1-3: one flag and counter each
                    // Each projectile starts 55 px behind the unit and moves 50 px per frame; for
                    // example, counter 2 with direction 1 is drawn at car x - 155.
                    GraphicsUtil.drawImageAt(unitPos[lane].posX + (-55 - counters2[m + 1] * 50) * direction, baseY, sprites[0], 100, direction, 3);
                }
            }
            for (int m = 0; m < 3; m++) {
                // The flash shows only for counters 0-2, each value with its own sprite, offset
                // and scale value.
                if (active2[m + 4] && counters2[m + 4] < 3) { // slots 4-6: one flag and counter each
                    if (counters2[m + 4] == 0) 
                        GraphicsUtil.drawImageAt(unitPos[lane].posX - 25*direction, baseY - 10, sprites[1], 100, direction, 3);
                    else if (counters2[m + 4] == 1) 
                        GraphicsUtil.drawImageAt(unitPos[lane].posX - 20*direction, baseY - 15, sprites[2], 60, direction, 3);
                    else 
                        GraphicsUtil.drawImageAt(unitPos[lane].posX - 15*direction, baseY - 20, sprites[3], 300, direction, 3);
                }
            }
        }

        drawDamageNumber();
        if (active2[0] == true) {
            if (mode % 2 == 0 && counters2[0] == 0) {
                spendResource();
                game.soundPlayer.play(12, false);
            }
        
            // During frames 0-5 the unit alternates +2 and -2 times direction, and balls[1]
            // follows by 4 px without direction, so after six frames the net movement is zero.
            if (counters2[0] < 6) {
                if (counters2[0] % 2 == 0) {
                    unitPos[lane].posX += 2*direction;
                    weaponPos[1].posX += 4;
                } else {
                    unitPos[lane].posX -= 2*direction;
                    weaponPos[1].posX -= 4;
                }
            }
        
            // Counters advance before the launches below, so a projectile launched this frame is
            // drawn at counter 0 on the next frame.
            for (int m = 0; m < 3; m++) {
                if (active2[m + 1] == true) counters2[m + 1]++;
                if (active2[m + 4] == true) counters2[m + 4]++;
            }
        
            if (counters2[0] < 6 && counters2[0] % 2 == 1) {
                // Frames 1, 3 and 5 divide to slots 1, 2 and 3, each paired with slot +3 for its
                // flash.
                active2[counters2[0] / 2 + 1] = true;
                counters2[counters2[0] / 2 + 1] = 0;
                active2[counters2[0] / 2 + 4] = true;
                counters2[counters2[0] / 2 + 4] = 0;
            }
        
            for (int m = 0; m < 3; m++) {
                // Mode 1 compares the projectile x without direction against cars[1]; mode 3
                // compares the direction-scaled x against cars[0].
                if ((mode == 1 && unitPos[0].posX - 55 - counters2[m + 1] * 50 <= unitPos[1].posX && active2[m + 1] == true) ||
                    (mode == 3 && unitPos[1].posX + (-55 - counters2[m + 1] * 50) * direction >= unitPos[0].posX && active2[m + 1] == true)) {
                    // While input is held, the projectile stays active. Only the first projectile
                    // (m == 0) with timer -1 triggers computeDamage, and only once per round.
                    if (!game.battleScreen.isMissed()) active2[m + 1] = false;
                    action = 6;
                    if (m == 0 && timer2 == -1) {
                        computeDamage();
                        timer2 = 0;
                    }
                }
            }
                    
            counters2[0]++;
            // The end test follows slot 3, the last projectile: even modes wait until it leaves
            // the rectangle, odd modes until it reaches the other unit and timer exceeds 10.
            if ((mode==0 && unitPos[0].posX-55-counters2[3]*50 < -game.getGameRect().posX)
                || (mode==1 && unitPos[0].posX-55-counters2[3]*50 <= unitPos[1].posX && timer2 > 10)
                || (mode==2 && unitPos[1].posX+(-55-counters2[3]*50)*direction > -game.getGameRect().posX*direction)
                || (mode==3 && unitPos[1].posX+(-55-counters2[3]*50)*direction >= unitPos[0].posX && timer2 > 10)) {
                advanceRound();
                if (mode % 2 == 1) {
                    unitPos[lane].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    weaponPos[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    action = -1;
                    // Setting timer back to -1 re-enables the m == 0 damage check for the next
                    // round.
                    timer2 = -1;
                }
            }
        } else {
            // Even modes call updateCounters(1) while idle; odd modes restart unless paused.
            if (mode % 2 == 0) updateWeaponState(1);
            else {
                active2[0] = !paused;
            }
        }
    }

    /**
     * Draws a beam from the moving unit in three stages: a wide piece with repeats on frames 6-9,
     * narrower repeats on frame 10, and spaced sprites[11] copies on frame 11. The repeat counts
     * are computed one frame ahead.
     */
    void updateAnimation4() {
        int lane = 0;
        if (mode < 2) lane = 0;
        else lane = 1;

        drawUnitFlags();
        drawUnits(); 
        drawStateEffects(1);
        if (active2[0] == true) {
            // For frames 0-8 the frame counter doubles as the sprite index, so sprites 0-8 are
            // read here.
            if (counters2[0] < 9) GraphicsUtil.drawImageAt(unitPos[lane].posX-45*direction, game.getCenter().posY+9, sprites[counters2[0]], 100, direction, 3);

            if (6 <= counters2[0] && counters2[0] < 10) {
                // Draws a head piece 68 px out, then paintCounters2[1] copies every 29 px starting
                // 105 px out.
                GraphicsUtil.drawImageTransformed(unitPos[lane].posX+(-68)*direction, game.getCenter().posY+9, 46, 18, sprites[9], 75, 0, 100, direction, 3);
                for (int m = 0; m < counters2[1]; m++)
                    GraphicsUtil.drawImageTransformed(unitPos[lane].posX+(-105-m*29)*direction, game.getCenter().posY+9, 29, 18, sprites[9], 46, 0, 100, direction, 3);
            } else if (counters2[0] == 10) {
                GraphicsUtil.drawImageTransformed(unitPos[lane].posX+(-51)*direction, game.getCenter().posY+9, 12, 6, sprites[10], 28, 0, 100, direction, 3);
                for (int m = 0; m < counters2[1]; m++)
                    GraphicsUtil.drawImageTransformed(unitPos[lane].posX+(-65-m*16)*direction, game.getCenter().posY+9, 16, 6, sprites[10], 12, 0, 100, direction, 3);
            } else if (counters2[0] == 11) {
                for (int m = 0; m < counters2[1]; m++) GraphicsUtil.drawImageAt(unitPos[lane].posX+(-78-(m*66))*direction, game.getCenter().posY+9, sprites[11], 100, direction, 3);
            }
        }

        drawDamageNumber();
        if (active2[0] == true) {
            if (mode % 2 == 0 && counters2[0] == 1) spendResource();
            if (mode % 2 == 0 && counters2[0] == 6) {
                game.soundPlayer.play(22, false);
            }
                
            // On frames 6-8 the unit and balls[1] step 2 px per frame in the facing direction.
            if (6 <= counters2[0] && counters2[0] < 9) {
                unitPos[lane].posX+=2*direction;
                weaponPos[1].posX+=2*direction;
            }
            // number of repeated segments to draw for the current frame
            if (counters2[0] == 5) {
                // Counts are set after drawing: the count from frame 5 serves frames 6-9, frame
                // 9's serves frame 10, and frame 10's serves frame 11. Example: car x 250 with
                // direction 1 gives (250-105)/29+3 = 5+3 = 8 segments. Modes 2 and up add rect x /
                // 29 + 2 to cover the extra distance.
                counters2[1] = ((unitPos[lane].posX-45-60)*direction)/29+3;
                if (mode >= 2) counters2[1] +=  game.getGameRect().posX/29+2;
            } else if (counters2[0] == 9) {
                counters2[1] = ((unitPos[lane].posX-45-20)*direction)/16+3;
                if (mode >= 2) counters2[1] +=  game.getGameRect().posX/16+2;
            } else if (counters2[0] == 10) {
                counters2[1] = ((unitPos[lane].posX-45-33)*direction)/66+3;
                if (mode >= 2) counters2[1] +=  game.getGameRect().posX/66+2;
            }
            // Odd modes register the hit at frame 6, once, guarded by action == -1.
            if (mode % 2 == 1 && counters2[0] == 6) {
                if (action == -1) {
                    action = 6;
                    timer2 = 0;
                    computeDamage();
                }
            }
            counters2[0]++;
            // Ends once the counter passes 12; odd modes also wait for timer > 10.
            if (((mode % 2 == 0) || (mode % 2 == 1 && timer2 > 10)) && counters2[0] > 12) {
                advanceRound();
                if (mode % 2 == 1) {
                    unitPos[lane].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    weaponPos[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    action = -1;
                }
            }
        } else {
            // Even modes call updateCounters(1) while idle; odd modes restart unless paused.
            if (mode % 2 == 0) updateWeaponState(1);
            else {
                active2[0] = !paused;
            }
        }
    }

    /**
     * Moves cars[1] along a scripted path. A projectile follows the 12 points in dis relative to
     * cars[1] for frames 1-12, then flies straight at 50 px per frame, and a per-frame set of
     * trail points from dis_second is drawn during frames 2-12.
     */
    void updateAnimation5() {
        // x, y pairs
        int tempDis[] = {29, -8, 53, -20, 49, -38, 31, -50, 13, -55, -9, -55, -22, -43, -16, -25, 2, -15, 26, 0, 61, 2, 117,
                -6};
        // number of points drawn per frame and index of the first one
        int frame_count[] = {3, 6, 5, 7, 7, 6, 7, 8, 0, 7, 8};
        // frame_start[i] is the running sum of frame_count up to i, so frame index i uses
        // dis_second[frame_start[i]] to dis_second[frame_start[i] + frame_count[i] - 1]; for
        // example, index 2 uses entries 9-13, and index 8 draws nothing.
        int frame_start[] = {0, 3, 9, 14, 21, 28, 34, 41, 49, 49, 56};
        // x, y pairs
        int disp_second[] = {26, -6, 36, -6, 46, -6, 24, 0, 32, 6, 40, 3, 43, -3, 45, -10, 47, -17, 26, -6, 36, -12, 40, -20,
                42, -28, 42, -35, 26, -10, 34, -16, 40, -24, 44, -32, 47, -43, 39, -50, 24, -12, 28, -21, 31, -31, 32,
                -41, 26, -48, 19, -54, 10, -55, 22, -14, 24, -24, 22, -34, 13, -40, 6, -43, -2, -43, 23, -10, 25, -17,
                24, -24, 20, -28, 15, -30, 9, -28, 3, -26, 17, -9, 21, -13, 25, -17, 25, -23, 21, -27, 16, -30, 11, -27,
                7, -24, 20, -2, 23, 2, 27, 4, 32, 6, 37, 8, 42, 6, 46, 4, 27, 0, 37, 5, 47, 9, 57, 9, 67, 6, 77, 3, 87,
                -2, 97, -6};
        
        // Sprite index for each trail point, indexed the same way as dis_second.
        int frame_choose[] = {1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 2, 2, 2, 2, 1, 2, 2, 2, 2, 1, 1, 2, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1,
                1, 2, 2, 2, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        
        IntPoint dis[] = new IntPoint[12];

        IntPoint dis_second[] = new IntPoint[64];

        for (int m = 0; m < 12; m++) 
            dis[m] = new IntPoint(tempDis[2 * m], tempDis[2 * m + 1]);
        
        // The loop fills 63 points from the table; the 64th, reached by the last frame (56 + 8),
        // is set to a default-constructed IntPoint below.
        for (int m = 0; m < 63; m++) 
            dis_second[m] = new IntPoint(disp_second[2 * m], disp_second[2 * m + 1]);
        
        dis_second[63] = new IntPoint();

        drawUnitFlags();
        drawUnits(); 
        drawStateEffects(0);

        if (active2[0] == true) {
            // From frame 1, a fixed sprite sits 16 px right of and 6 px above cars[1].
            if (counters2[0] >= 1) GraphicsUtil.drawImageAt(unitPos[1].posX + 16, unitPos[1].posY - 6, sprites[1], 100, direction, 3);
            if (2 <= counters2[0] && counters2[0] <= 12) {
                // Counter values 2-12 map to frame indices 0-10.
                for (int m = 0; m < frame_count[counters2[0]-2]; m++) {
                    GraphicsUtil.drawImageAt(unitPos[1].posX+dis_second[frame_start[counters2[0]-2]+m].posX, unitPos[1].posY+dis_second[frame_start[counters2[0]-2]+m].posY, sprites[frame_choose[frame_start[counters2[0]-2]+m]], 100, direction, 3);
                }
            }
            if (counters2[0] >= 13) {
                // After frame 12 the gap up to the projectile is filled with sprites[1] every 12
                // px. Example: at frame 14, (117+100)/12 = 18, so 17 copies are drawn.
                int n = (dis[11].posX + (counters2[0]-12)*50)/12;
                for (int m = 1; m < n; m++) 
                    GraphicsUtil.drawImageAt(unitPos[1].posX + 16 + m*12, unitPos[1].posY - 6, sprites[1], 100, direction, 3);
            }
            // Frames 1-12 follow dis; later frames extend from dis[11] by 50 px per extra frame.
            if (0 < counters2[0] && counters2[0] < 13)  GraphicsUtil.drawImageAt(unitPos[1].posX + dis[counters2[0]-1].posX, unitPos[1].posY + dis[counters2[0]-1].posY, sprites[0], 100, direction, 3);
            else if (counters2[0] >= 13) GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + (counters2[0]-12)*50, unitPos[1].posY + dis[11].posY, sprites[0], 100, direction, 3);    
            if (0 < counters2[0] && counters2[0] < 7) {
                // Frames 1-6 overlay sprites 3-8 on the unit itself.
                GraphicsUtil.drawImageAt(unitPos[1].posX, unitPos[1].posY, sprites[counters2[0]+2], 100, direction, 3);
            }
            if (counters2[0] == 11) GraphicsUtil.drawImageAt(unitPos[1].posX + dis[10].posX + 18, unitPos[1].posY + dis[10].posY, sprites[9], 100, direction, 3);
            else if (counters2[0] == 12) {
                GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + 6, unitPos[1].posY + dis[11].posY - 18, sprites[10], 100, direction, 3);
                GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + 6, unitPos[1].posY + dis[11].posY + 18, sprites[11], 100, direction, 3);
            } else if (counters2[0] >= 13) {
                // After frame 12, a pair of sprites 18 px above and below the projectile
                // alternates between sprites 12/13 and 10/11 every frame.
                if (counters2[0] % 2 == 1) {
                    GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + (counters2[0]-12)*50, unitPos[1].posY + dis[11].posY - 18, sprites[12], 100, direction, 3); 
                    GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + (counters2[0]-12)*50, unitPos[1].posY + dis[11].posY + 18, sprites[13], 100, direction, 3); 
                } else {
                    GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + (counters2[0]-12)*50, unitPos[1].posY + dis[11].posY - 18, sprites[10], 100, direction, 3);
                    GraphicsUtil.drawImageAt(unitPos[1].posX + dis[11].posX + (counters2[0]-12)*50, unitPos[1].posY + dis[11].posY + 18, sprites[11], 100, direction, 3);
                }
            }
        }

        drawDamageNumber();
        if (active2[0] == true) {
            if (mode == 2 && counters2[0] == 0) {
                spendResource();
                game.soundPlayer.play(34, false);
            }
        
            // The moves over frames 2-11 add up to zero on both axes, so cars[1] ends where it
            // started before the straight flight.
            if (counters2[0] != 2 && counters2[0] != 3 && counters2[0] != 4) {
                if (counters2[0] == 5) {
                    unitPos[1].posX -= 5;
                    unitPos[1].posY += 3;
                } else if (counters2[0] == 6) {
                    unitPos[1].posX -= 10;
                    unitPos[1].posY += 3;
                } else if (counters2[0] == 7) {
                    unitPos[1].posX += 10;
                    unitPos[1].posY += 6;
                } else if (counters2[0] == 8) {
                    unitPos[1].posX += 5;
                    unitPos[1].posY += 3;
                } else if (counters2[0] == 9 || counters2[0] == 10) {
                    unitPos[1].posX += 5;
                    unitPos[1].posY -= 3;
                } else if (counters2[0] == 11) unitPos[1].posX += 5;
            } else if (counters2[0] == 2 || counters2[0] == 3 || counters2[0] == 4) {
                unitPos[1].posX -= 5;
                unitPos[1].posY -= 3;
            }
            
            if (counters2[0] == 1) weaponShown[1] = false;
            if (mode == 3) {
                // Mode 3 registers the hit once the projectile x reaches cars[0], guarded by
                // action == -1.
                if (unitPos[1].posX+dis[11].posX + (counters2[0]-12)*50 >= unitPos[0].posX && action == -1) {
                    action = 6;
                    timer2 = 0;
                    computeDamage();
                }
            }

            counters2[0]++;
            // The effect ends when the projectile passes rect x + 100; mode 3 also waits for timer
            // > 10.
            if ((mode == 2 || (mode == 3 && timer2 > 10)) && unitPos[1].posX+dis[11].posX + (counters2[0]-12)*50 > game.getGameRect().posX+100) {
                advanceRound();
                if (mode % 2 == 1) {
                    unitPos[1].posX = -100;
                    // Odd modes move cars[1] to x -100 and set the counter to 12, so this
                    // routine's next running frame draws the straight-flight phase.
                    counters2[0] = 12;
                    action = -1;
                }
                // The return skips the balls[1] update below for this frame.
                return;
            }
            
        } else {
            updateWeaponState(1);
        }
        // In modes 2 and 3, balls[1] tracks cars[1] 21 px left and 3 px down on every frame,
        // whether or not the effect is running.
        if (mode == 2 || mode == 3) {
            weaponPos[1].posX = unitPos[1].posX - 21;
            weaponPos[1].posY = unitPos[1].posY + 3;
        }
    }


/*
 * Runs one animated attack exchange between two units: the index 0 unit is read through
 * game.unitManager and the index 1 unit through game.unitController, using the battle screen's unit
 * indices. Each frame, one of the three tick methods draws the scene and steps counters2. In mode
 * 2 it charges the skill cost through spendResource on an early active frame. In mode 3 it calls
 * computeDamage once its shot passes cars[0]. When the shot leaves the right limit, advanceRound
 * moves mode on, clears the per-round state, and then either sets up the next attack with fresh
 * hit and critical rolls or returns to the previous screen.
 */
  int chrPlayer;
  int[] counts = new int[2];
  int checker;
  int hold;


  /**
   * Frame step for the paired-shot attack: two shots share counters2[0] and alternate sprites[0]
   * and sprites[1] by its parity. For the first six counts both sit on their origins; after that
   * they slide right 20 pixels per count and spread vertically in mirror image. Count 6 draws them
   * 20 pixels right, with balls[0] 10 up and balls[1] 10 down. Count 9 draws them 80 right, with
   * balls[0] 20 down and balls[1] 20 up.
   */
  void tickPlayerOne() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      if (counters2[0] < 6) {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[0].posX, weaponPos[0].posY, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[0].posX, weaponPos[0].posY, sprites[1], 100, direction, 3);
        }
        // Repainting with drawUnits here puts balls[0] beneath what it draws and balls[1] above it
        // during the first six counts.
        drawUnits();
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[1].posX, weaponPos[1].posY, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[1].posX, weaponPos[1].posY, sprites[1], 100, direction, 3);
        }
      } else if (counters2[0] % 6 < 3) {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[0].posX + (counters2[0] - 5) * 20, weaponPos[0].posY - (counters2[0] % 6 + 1) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[0].posX + (counters2[0] - 5) * 20, weaponPos[0].posY - (counters2[0] % 6 + 1) * 10, sprites[1], 100, direction, 3);
        }
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[1].posX + (counters2[0] - 5) * 20, weaponPos[1].posY + (counters2[0] % 6 + 1) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[1].posX + (counters2[0] - 5) * 20, weaponPos[1].posY + (counters2[0] % 6 + 1) * 10, sprites[1], 100, direction, 3);
        }
      } else {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[0].posX + (counters2[0] - 5) * 20, weaponPos[0].posY + (5 - counters2[0] % 6) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[0].posX + (counters2[0] - 5) * 20, weaponPos[0].posY + (5 - counters2[0] % 6) * 10, sprites[1], 100, direction, 3);
        }
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(weaponPos[1].posX + (counters2[0] - 5) * 20, weaponPos[1].posY - (5 - counters2[0] % 6) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(weaponPos[1].posX + (counters2[0] - 5) * 20, weaponPos[1].posY - (5 - counters2[0] % 6) * 10, sprites[1], 100, direction, 3);
        }
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      // The counter is bumped before the checks below, so the mode 2 cost and timer 21 fire on the
      // first active frame, when it becomes 1.
      counters2[0]++;
      if (mode == 2 && counters2[0] == 1) {
        spendResource();
        game.soundPlayer.play(21, false);
      }
      // The test uses balls[1] with the same 20-pixel offset as its drawing. action must still be
      // -1, so only the first crossing computes damage and starts the hit clock.
      if (mode == 3 && weaponPos[1].posX + (counters2[0] - 5) * 20 > unitPos[0].posX) {
        if (action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
      }
      // Reads as mode 2, or mode 3 with more than 10 ticks since the hit, because && binds tighter
      // than ||. In mode 2 this method never scores, so the round ends on the edge test alone.
      if (mode == 2 || mode == 3 && timer2 > 10) {
        // The round ends once the shot is 100 pixels beyond game.getGameRect().posX, which these
        // checks treat as the right limit.
        if (weaponPos[1].posX + (counters2[0] - 5) * 20 > game.getGameRect().posX + 100) {
          advanceRound();
          // mode is read after advanceRound, which may have raised it, or may have left it
          // unchanged and set level to 41 when a unit's stat 0 is spent.
          if (mode % 2 == 1) {
            unitPos[1].posX = -100;
            counters2[1] = -1;
          }
          return;
        }
      }
    } else {
      updateWeaponState(2);
    }
    // Re-anchoring after the step fixes the origins to cars[1] at (+9,+1) and (-10,+5), so the
    // next frame's offsets are measured from the car rather than accumulated.
    if (mode == 2 || mode == 3) {
      weaponPos[0].posX = unitPos[1].posX + 9;
      weaponPos[0].posY = unitPos[1].posY + 1;
      weaponPos[1].posX = unitPos[1].posX - 10;
      weaponPos[1].posY = unitPos[1].posY + 5;
    }
  }


  /**
   * Frame step for the charging attack: cars[1] itself bobs 2 pixels per frame and, past count 6,
   * jumps 50 pixels right each frame, with a trail sprite chosen from the count.
   */
  void tickPlayerTwo() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      if (counters2[0] % 2 == 0) {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[1], 100, 1, 3);
        GraphicsUtil.drawImageAt(weaponPos[1].posX - 2, weaponPos[1].posY + 7, sprites[0], 100, 1, 3);
      } else {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[2], 100, 1, 3);
      }
      // Trail sprite by count: 1 uses sprites[3], 2 uses sprites[4], 3 to 6 use sprites[5] to
      // sprites[8], and higher counts use sprites[count - 2].
      if (counters2[0] == 1) {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[3], 100, 1, 3);
      } else if (counters2[0] == 2) {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[4], 100, 1, 3);
      } else if (2 < counters2[0] && counters2[0] <= 6) {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[counters2[0] + 2], 100, 1, 3);
      } else if (counters2[0] > 6) {
        GraphicsUtil.drawImageAt(weaponPos[1].posX + 20, weaponPos[1].posY + 1, sprites[counters2[0] - 2], 100, 1, 3);
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      // Unlike tickPlayerOne, this check runs before the increment, so the cost and timer 19 fire
      // on the second active frame, when the counter already reads 1.
      if (mode == 2 && counters2[0] == 1) {
        spendResource();
        game.soundPlayer.play(19, false);
      }
      // The pull-back to 7 happens before the increment, so the count reaches 11 once and then
      // cycles 8, 9, 10, 11. The trail then loops over sprites[6] to sprites[9] while the car
      // keeps moving.
      if (counters2[0] > 10) {
        counters2[0] = 7;
      }
      if (counters2[0] > 6) {
        unitPos[1].posX += 50;
      }
      if (counters2[0] % 2 == 0) {
        unitPos[1].posY -= 2;
      } else {
        unitPos[1].posY += 2;
      }
      // Scores when the car itself passes cars[0].posX; action guards against repeating the damage
      // on later frames.
      if (mode == 3 && unitPos[1].posX > unitPos[0].posX) {
        if (action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
      }
      counters2[0]++;
      if (mode == 2 || mode == 3 && timer2 > 10) {
        if (unitPos[1].posX > game.getGameRect().posX + 100) {
          advanceRound();
          // In mode 3, cars[1] and balls[1] are put back at game.getCenter().posX plus
          // game.getGameRect().posX times the direction left by advanceRound. action is reset here
          // too, which matters when advanceRound returned early.
          if (mode == 3) {
            unitPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
            weaponPos[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
            action = -1;
          }
          return;
        }
      }
    } else {
      updateWeaponState(1);
    }
    // The shot origin follows cars[1] at (+13,+9), so the trail moves with the bobbing car.
    if (mode == 2 || mode == 3) {
      weaponPos[1].posX = unitPos[1].posX + 13;
      weaponPos[1].posY = unitPos[1].posY + 9;
    }
  }


  /**
   * Frame step for the triple shot: counters2[0] to counters2[2] place three shots at cars[1].posX
   * plus (count - 1) times 50, so each step moves a shot 50 pixels.
   */
  void tickUnits() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      for (int i = 0; i < 3; i++) {
        if (counters2[i] > 0) {
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY, sprites[0], 100, 1, 3);
        }
        if (counters2[i] == 1) {
          // At count 1, drawImageTransformed also paints part of sprites[1] at the car's own
          // position, before any offset.
          GraphicsUtil.drawImageTransformed(unitPos[1].posX, unitPos[1].posY, 21, 9, sprites[1], 21, 0, 100, 1, 3);
        }
        if (counters2[i] == 2) {
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY, sprites[2], 100, -1, 3);
        } else if (counters2[i] > 2 && counters2[i] % 2 == 1) {
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY - 17, sprites[3], 100, -1, 3);
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY + 17, sprites[4], 100, -1, 3);
        } else if (counters2[i] > 2 && counters2[i] % 2 == 0) {
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY - 15, sprites[5], 100, -1, 3);
          GraphicsUtil.drawImageAt(unitPos[1].posX + (counters2[i] - 1) * 50, unitPos[1].posY + 15, sprites[6], 100, -1, 3);
        }
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      for (int i = 0; i < 3; i++) {
        // Mode 2 pays the cost once, on the first active frame while counters2[0] is still 0.
        // Timer 16 then starts whenever any of the three counters reads 1, so once per shot.
        if (mode == 2 && i == 0 && counters2[0] == 0) {
          spendResource();
        }
        if (mode == 2 && counters2[i] == 1) {
          game.soundPlayer.play(16, false);
        }
        // The window is the 50-pixel step the shot made to reach its current count, so a crossing
        // of cars[0].posX is caught even though shots jump 50 pixels. Any shot sets action to 6,
        // but only the third computes damage and starts the hit clock.
        if (mode == 3 && unitPos[1].posX + (counters2[i] - 1) * 50 > unitPos[0].posX && unitPos[1].posX + (counters2[i] - 2) * 50 < unitPos[0].posX) {
          action = 6;
          if (i == 2) {
            timer2 = 0;
            computeDamage();
          }
        }
        // Shot 0 always advances. A later shot waits at 0 until its predecessor, already advanced
        // this frame, reaches 5, and then stays exactly 4 behind it. For example, counters 5, 1, 0
        // on one frame become 6, 2, 0 on the next, and shot 2 starts when shot 1 reaches 5, with
        // shot 0 at 9.
        if (i == 0 || i > 0 && counters2[i] == counters2[i - 1] - 5) {
          counters2[i]++;
        }
      }
      // The round ends when the third shot passes 100 pixels beyond game.getGameRect().posX. If
      // mode is odd afterwards, cars[1] goes to x -100 and action is cleared.
      if (mode == 2 || mode == 3 && timer2 > 10) {
        if (unitPos[1].posX + (counters2[2] - 1) * 50 > game.getGameRect().posX + 100) {
          advanceRound();
          if (mode % 2 == 1) {
            unitPos[1].posX = -100;
            action = -1;
          }
        }
      }
    } else {
      // advanceRound sets paused, so a new round's shots wait until paused is cleared.
      active2[0] = paused ? false : true;
    }
  }


  /**
   * Ends the current phase. If the unit that phase 1 or 3 targets has stat 0 at or below zero, it
   * only sets level to 41, leaving mode and every counter untouched. Otherwise it pauses and moves
   * mode on. It then resets all per-round arrays and flags. Finally, from the previous screen,
   * mode and isSwapped, it decides whether a new attack starts, the battle returns to the previous
   * screen, or nothing more happens this phase.
   */
  void advanceRound() {
    if (mode == 1 && game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) <= 0
        || mode == 3 && game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) <= 0) {
      effectType = 41;
      return;
    }
    paused = true;
    paused2 = false;
    mode++;
    // With previous screen 7 the phases loop 0 to 3; with 6 they run up to 4, where the exit
    // branch below is taken.
    if (game.getPreviousScreen() == 7 && mode == 4) {
      mode = 0;
    }
    for (int i = 0; i < 20; i++) {
      counters2[i] = 0;
    }
    for (int i = 0; i < 15; i++) {
      counters3[i] = 0;
    }
    for (int i = 0; i < 9; i++) {
      active2[i] = false;
    }
    for (int i = 0; i < 5; i++) {
      enabledB[i] = false;
    }
    for (int i = 0; i < 2; i++) {
      weaponShown[i] = false;
    }
    action = -1;
    // Setting timer2 to -1 keeps the mode 3 exit test false until a new hit sets it to 0.
    timer2 = -1;
    // Start of an attack: phase 2 after screen 6, or, after screen 7, phase 0 or phase 2 depending
    // on isSwapped.
    if (game.getPreviousScreen() == 6 && mode == 2 || game.getPreviousScreen() == 7 && mode == 0 && !game.battleScreen.isSwapped() || 
        game.getPreviousScreen() == 7 && mode == 2 && game.battleScreen.isSwapped()) {
      // The attack is abandoned and the battle left when guarding or ended is set, or when the
      // last roll was not a miss, the phase is 0 and the index 1 unit is of type 13.
      if (game.battleScreen.isGuarding() || game.battleScreen.isEnded() || !game.battleScreen.isMissed() && mode == 0 && game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13) {
        clear();
        game.changeScreen(game.getPreviousScreen());
        // After returning, location 20 with a pending event goes on to screen 13, and the listed
        // locations with a pending notice go on to screen 5; the exit branch below repeats this
        // chain.
        if (game.mapScreen.getStage() == 20 && game.loadingScreen.isStageLost()) {
          game.changeScreen(13);
        } else if ((game.mapScreen.getStage() == 5 || game.mapScreen.getStage() == 11 || game.mapScreen.getStage() == 15 || game.mapScreen.getStage() == 26 || game.mapScreen.getStage() == 27 || game.mapScreen.getStage() == 37 || game.mapScreen.getStage() == 41 || game.mapScreen.getStage() == 44 || game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46 || game.mapScreen.getStage() == 49 || game.mapScreen.getStage() == 52) && game.loadingScreen.isStageWon()) {
          game.changeScreen(5);
        }
        return;
      }
      clearEffectImages();
      clearWeaponImages();
      updateFrame();
      // The two cars face each other across the center, each one image width away from it.
      unitPos[0].posX = game.getCenter().posX + unitImages[0].getWidth();
      unitPos[0].posY = game.getCenter().posY;
      unitPos[1].posX = game.getCenter().posX - unitImages[1].getWidth();
      unitPos[1].posY = game.getCenter().posY;
      // Flipping direction here alternates the facing used by tickPlayerOne, and the reset
      // position in tickPlayerTwo, on every attack.
      if (direction == 1) {
        direction = -1;
      } else {
        direction = 1;
      }
      loadEffectImages2();
      layoutWeapons();
      // Both flags are cleared before the new rolls, since computeDamage and paintHud read the
      // result of the last roll.
      game.battleScreen.setMissed(false);
      game.battleScreen.setCritical(false);
      if (mode == 2) {
        // The index 1 unit misses when the roll is at or above its hit chance; a critical needs a
        // roll below its stat 6 plus entry 7 of its skill data.
        if (GraphicsUtil.randomBelow(100) >= game.battleScreen.getHitChance(1)) {
          game.battleScreen.setMissed(true);
        }
        if (GraphicsUtil.randomBelow(100) < game.unitController.getStat(game.battleScreen.getUnitIndex(1), 6) + game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][7]) {
          game.battleScreen.setCritical(true);
        }
      } else {
        // The index 0 unit gets 10 extra points of hit chance: with getHitChance(0) at 70, rolls
        // of 80 and above miss.
        if (GraphicsUtil.randomBelow(100) >= game.battleScreen.getHitChance(0) + 10) {
          game.battleScreen.setMissed(true);
        }
        if (GraphicsUtil.randomBelow(100) < game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 6) + game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][7]) {
          game.battleScreen.setCritical(true);
        }
      }
    } else if (game.getPreviousScreen() == 6 && mode == 4 || game.getPreviousScreen() == 7 && mode == 2 && !game.battleScreen.isSwapped() || game.getPreviousScreen() == 7 && mode == 0 && game.battleScreen.isSwapped()) {
      clear();
      game.changeScreen(game.getPreviousScreen());
      if (game.mapScreen.getStage() == 20 && game.loadingScreen.isStageLost()) {
        game.changeScreen(13);
      } else if ((game.mapScreen.getStage() == 5 || game.mapScreen.getStage() == 11 || game.mapScreen.getStage() == 15 || game.mapScreen.getStage() == 26 || game.mapScreen.getStage() == 27 || game.mapScreen.getStage() == 37 || game.mapScreen.getStage() == 41 || game.mapScreen.getStage() == 44 || game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46 || game.mapScreen.getStage() == 49 || game.mapScreen.getStage() == 52) && game.loadingScreen.isStageWon()) {
        game.changeScreen(5);
      }
    }
  }

  /**
   * Loads the HUD images. The first three names are built into the shared game.path field, which
   * is overwritten on each pass.
   */
  void loadImages() {
    for (int i = 0; i < 3; i++) {
      game.resourcePath = "visual/ui/" + i;
      hudImages[i] = GraphicsUtil.loadImage(game.resourcePath);
    }
    hudImages[3] = GraphicsUtil.loadImage("popup/vs/enemy");
    hudImages[4] = GraphicsUtil.loadImage("popup/vs/player");
  }

  void releaseImages() {
    for (int i = 0; i < 5; i++) {
      hudImages[i] = null;
    }
  }

  /**
   * Paints both status panels: the index 1 unit on the left beside popup/vs/enemy and the index 0
   * unit on the right beside popup/vs/player. Each panel has a 45-pixel bar for stat 1, a 75-pixel
   * bar for stat 0, and current and maximum numbers.
   */
  void paintHud() {
    int offsetY = 0;
    // When game.getGameRect().posX is below 240, the left panel moves down by
    // game.getGameRect().posY minus 39; the right panel ignores this offset.
    if (game.getGameRect().posX < 240) {
      offsetY = game.getGameRect().posY - 39;
    }
    // The left panel flashes on odd positive timer2 values in mode 1, the phase whose damage lands
    // on the index 1 unit. It is then drawn 2 pixels lower with the extra effect arguments, and a
    // miss suppresses the flash.
    if (mode == 1 && timer2 > 0 && timer2 % 2 == 1 && !game.battleScreen.isMissed()) {
      GraphicsUtil.drawImageConditional(0, 2 + offsetY, hudImages[0], 70, 1, 0, true, 50, 255, 255, 255);
    } else {
      GraphicsUtil.drawImageConditional(0, 0 + offsetY, hudImages[0], 70, 1, 0, false, 0, 0, 0, 0);
    }
    GraphicsUtil.drawImageAt(73, 9 + offsetY, hudImages[3], 100, 1, 0);
    GraphicsUtil.fillColoredRect(1, 12 + offsetY + 6, 47, 5, 100, 74, 74, 0);
    GraphicsUtil.fillColoredRect(2, 13 + offsetY + 6, 45, 3, 100, 0, 34, 0);
    int barLen1;
    // Bar widths scale current over maximum with integer division: stat 30 of 120 gives 30 * 45 /
    // 120 = 11 pixels. A maximum of zero or less draws a full bar instead of dividing.
    if (game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 1) > 0) {
      barLen1 = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 1) * 45 / game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 1);
    } else {
      barLen1 = 45;
    }
    GraphicsUtil.fillColoredRect(2, 13 + offsetY + 6, barLen1, 3, 100, 109, 183, 0);
    GraphicsUtil.drawImageTransformed(1, 5 + offsetY, 24, 13, hudImages[2], 24, 0, 100, 1, 0);
    game.gameHud.drawNumber(2, 29, 5 + offsetY + 3, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 1), false, 3);
    game.gameHud.drawStatusIcon(3, 44, 5 + offsetY + 3);
    game.gameHud.drawNumber(2, 48, 5 + offsetY + 3, game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 1), false, 3);
    GraphicsUtil.fillColoredRect(1, 26 + offsetY + 12, 77, 5, 100, 146, 0, 3);
    GraphicsUtil.fillColoredRect(2, 27 + offsetY + 12, 75, 3, 100, 73, 1, 3);
    int barLen2;
    if (game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 0) > 0) {
      barLen2 = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) * 75 / game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 0);
    } else {
      barLen2 = 75;
    }
    GraphicsUtil.fillColoredRect(2, 27 + offsetY + 12, barLen2, 3, 100, 254, 0, 0);
    GraphicsUtil.drawImageTransformed(1, 19 + offsetY + 6, 24, 13, hudImages[2], 0, 0, 100, 1, 0);
    game.gameHud.drawNumber(2, 19, 19 + offsetY + 9, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0), false, 6);
    game.gameHud.drawStatusIcon(3, 49, 19 + offsetY + 9);
    game.gameHud.drawNumber(2, 53, 19 + offsetY + 9, game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 0), false, 6);
    // The right panel flashes in mode 3, the phase that damages the index 0 unit.
    if (mode == 3 && timer2 > 0 && timer2 % 2 == 1 && !game.battleScreen.isMissed()) {
      GraphicsUtil.drawImageConditional(game.getGameRect().posX, 2, hudImages[1], 70, 1, 24, true, 50, 255, 255, 255);
    } else {
      GraphicsUtil.drawImageConditional(game.getGameRect().posX, 0, hudImages[1], 70, 1, 24, false, 0, 0, 0, 0);
    }
    // Right-panel positions are counted back from game.getGameRect().posX.
    GraphicsUtil.drawImageAt(game.getGameRect().posX - 55 - 12, 9, hudImages[4], 100, 1, 24);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 48, 18, 47, 5, 100, 74, 74, 0);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 47, 19, 45, 3, 100, 0, 34, 0);
    int barLen3;
    if (game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 1) > 0) {
      barLen3 = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 1) * 45 / game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 1);
    } else {
      barLen3 = 45;
    }
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 47, 19, barLen3, 3, 100, 109, 183, 0);
    GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 48 - 14, 5, 24, 13, hudImages[2], 24, 0, 100, 1, 0);
    game.gameHud.drawNumber(2, game.getGameRect().posX - 36, 8, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 1), false, 3);
    game.gameHud.drawStatusIcon(3, game.getGameRect().posX - 21, 8);
    game.gameHud.drawNumber(2, game.getGameRect().posX - 17, 8, game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 1), false, 3);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 78, 38, 77, 5, 100, 146, 0, 3);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 77, 39, 75, 3, 100, 73, 1, 3);
    int barLen4;
    if (game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0) > 0) {
      barLen4 = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) * 75 / game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0);
    } else {
      barLen4 = 75;
    }
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 77, 39, barLen4, 3, 100, 254, 0, 0);
    GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 78 - 4, 25, 24, 13, hudImages[2], 0, 0, 100, 1, 0);
    game.gameHud.drawNumber(2, game.getGameRect().posX - 66, 28, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0), false, 6);
    game.gameHud.drawStatusIcon(3, game.getGameRect().posX - 36, 28);
    game.gameHud.drawNumber(2, game.getGameRect().posX - 32, 28, game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0), false, 6);
  }

  /**
   * Computes points for the current phase and, in modes 1 and 3, subtracts them from the target's
   * stat 0. In mode 1 the index 0 unit attacks the index 1 unit; in every other mode the roles
   * swap. A missed roll leaves points as it was.
   */
  void computeDamage() {
    // base value, two bonus percentages, three reduction percentages
    int[] values = new int[6];
    if (game.battleScreen.isMissed()) {
      return;
    }
    for (int i = 0; i < 6; i++) {
      values[i] = 0;
    }
    if (mode == 1) {
      values[0] = game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][0];
      values[1] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2);
      // Equipment adds its value 4 to the attacker's bonus only when its value 3 is 1, and to the
      // defender's reduction only when value 3 is 2.
      if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 1) {
        values[2] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
      }
      values[3] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 3);
      if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 2) {
        values[4] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
      }
    } else {
      // An index 1 unit of type 13 does not use its skill table: its base is half the defender's
      // maximum stat 0.
      if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13) {
        values[0] = game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0) / 2;
      } else {
        values[0] = game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][0];
      }
      values[1] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 2);
      if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 1) {
        values[2] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
      }
      values[3] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 3);
      if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 2) {
        values[4] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
      }
    }
    // Guarding adds a flat 30 percent to the reduction.
    values[5] = game.battleScreen.isGuarding() ? 30 : 0;
    // Integer percentages: base 100 with bonuses 20 and 10 gives 130. Reductions of 10 + 0 + 30
    // take 52 off, leaving 78. A critical then adds 78 * 30 / 100 = 23, for 101.
    points = values[0] + values[0] * (values[1] + values[2]) / 100;
    points -= points * (values[3] + values[4] + values[5]) / 100;
    if (game.battleScreen.isCritical()) {
      points += points * 30 / 100;
    }
    // A total reduction of 100 percent or more yields zero or less, which is replaced by a fixed
    // 50.
    if (points <= 0) {
      points = 50;
    }
    if (mode == 1) {
      game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) - points);
    } else if (mode == 3) {
      game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 0, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) - points);
      // After hitting the index 0 unit, an index 1 unit of type 13 has its own stat 0 set to 0;
      // wasAlive records whether that stat was above zero just before.
      if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13) {
        game.unitController.flag = false;
        if (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) > 0) {
          game.unitController.flag = true;
        }
        game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, 0);
      }
    }
  }

  /**
   * Charges entry 2 of the active skill's data against stat 1 of the acting unit: index 0 in mode
   * 0, index 1 in mode 2. Other modes change nothing, and the tick methods call it only in mode 2.
   */
  void spendResource() {
    if (mode == 0) {
      game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 1, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 1) - game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][2]);
    } else if (mode == 2) {
      game.unitController.setStat(game.battleScreen.getUnitIndex(1), 1, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 1) - game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][2]);
    }
  }

/*
 * Drives the battle screen's animations: it loads effect images, parses position layouts from text
 * resources into per-slot row tables, and draws those rows frame by frame along with damage
 * digits, miss, critical and defend labels and full-width colored bands. drawFrame draws slot 0
 * and, while paused2 is set, slot 1 plus a band effect chosen by level. Each drawLayer call ends
 * in advanceFrame, which slides a window of rows forward by the step stored in column 0 and calls
 * advanceRound once the window passes the parsed row count. loadLayout must fill a slot, and
 * loadEffectImages must run, before the matching drawing calls.
 */
    Image background;
    int auxCounter;
    /**
     * sizes[n] is the first row and counts[n] the end (exclusive) of the drawn window for slot 0
     * (n = 0) and slot 2 (n = 1).
     */
    int[] sizes = new int[2];
    /**
     * Together with checker, bounds the window of slot 1 rows, [checker, cursorIndex), drawn by
     * drawLayer.
     */
    int cursorIndex;
    Image[] effectFrames = new Image[5];

    // load 5 effect images: eff/num, eff/miss, eff/defend, eff/critical, eff/dmgeff
    void loadEffectImages()
    {
        background = GraphicsUtil.loadImage("visual/eff/num");
        backdrop = GraphicsUtil.loadImage("visual/eff/miss");
        cursorImage = GraphicsUtil.loadImage("visual/eff/defend");
        bulletImage = GraphicsUtil.loadImage("visual/eff/critical");
        overlay = GraphicsUtil.loadImage("visual/eff/dmgeff");
    }

    // release the 5 effect images
    void releaseEffectImages()
    {
        background = null;
        backdrop = null;
        cursorImage = null;
        bulletImage = null;
        overlay = null;
    }

    // draw damage numbers/miss/critical/defend effects in battle
    void drawDamageNumber()
    {
        IntPoint pos = new IntPoint();
        // A negative timer returns before the increment, so the display stays hidden until other
        // code sets timer2 to 0 or above.
        if (timer2 < 0) return;

        // Mode 1 anchors the text 10 px right of cars[1], other modes 10 px left of cars[0],
        // always 40 px above screen center.
        if (mode == 1) {
            pos.posX = unitPos[1].posX + 10;
        } else {
            pos.posX = unitPos[0].posX - 10;
        }
        pos.posY = game.getCenter().posY - 40;
        // A miss shows only the miss label; critical and defend are not exclusive and can both be
        // drawn above the digits.
        if (game.battleScreen.isMissed()) {
            drawMissEffect(pos.posX, pos.posY, timer2);
        } else {
            if (game.battleScreen.isCritical()) {
                drawCriticalEffect(pos.posX, pos.posY, timer2);
            }
            if (game.battleScreen.isGuarding()) {
                drawDefendEffect(pos.posX, pos.posY, timer2);
            }
            // do-while makes 0 count as one digit; for points = 305 the loop runs three times and
            // digitCount is 3.
            int digitCount = 0;
            int rest = points;
            do {
                digitCount++;
                rest /= 10;
            } while (rest > 0);
            int offset = 0;
            // divisor becomes 10^(digitCount-1), so 100 for 305, which picks the leading digit
            // first.
            int divisor = 1;
            for (int i = 0; i < digitCount - 1; i++) {
                divisor *= 10;
            }
            // digits appear one per frame until all are shown
            if (timer2 < digitCount) {
                // Draws only the first timer2 digits from the left; for 305 at timer2 = 2 that is
                // 3 and then 0. Each cell is 17 px wide, taken from the strip at x = digit * 17,
                // with the row shifted left by digitCount * 8 so it sits near the anchor.
                for (int i = 0; i < timer2; i++) {
                    if (divisor > 0) {
                        GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                            pos.posY, 17, 13, background,
                            points / divisor % 10 * 17, 0, 100, 1, 3);
                    }
                    divisor /= 10;
                }
            } else {
                // Once timer2 reaches digitCount all digits are drawn; the last one comes straight
                // from points % 10 instead of the divisor.
                for (int i = 0; i < digitCount; i++) {
                    if (i < digitCount - 1) {
                        if (divisor > 0) {
                            GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                                pos.posY, 17, 13, background,
                                points / divisor % 10 * 17, 0, 100, 1, 3);
                        }
                        divisor /= 10;
                    } else {
                        GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                            pos.posY, 17, 13, background,
                            points % 10 * 17, 0, 100, 1, 3);
                    }
                }
            }
        }
        // Raised after drawing, so the next call reveals one more digit and moves the label
        // animations one frame on.
        timer2++;
    }

    // draw miss effect
    void drawMissEffect(int x, int y, int frame)
    {
        // Frames 0 to 2 crop the image to widths 11, 14 and 21 px so it grows from the left; frame
        // 3 uses the conditional draw with a white color argument, and later frames draw the whole
        // image.
        if (frame == 0) {
            GraphicsUtil.drawImageTransformed(x, y, 11, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 1) {
            GraphicsUtil.drawImageTransformed(x, y, 14, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 2) {
            GraphicsUtil.drawImageTransformed(x, y, 21, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 3) {
            GraphicsUtil.drawImageConditional(x, y, backdrop, 100, 1, 3, true, 50, 255, 255, 255);
        } else {
            GraphicsUtil.drawImageAt(x, y, backdrop, 100, 1, 3);
        }
    }

    // draw critical effect
    void drawCriticalEffect(int x, int y, int count)
    {
        // Even frames 0, 2 and 4 use the conditional draw and odd ones the plain draw, so it
        // alternates for the first five frames and is plain from frame 5 on; it sits 30 px above
        // the anchor.
        if (count < 5 && count % 2 == 0) {
            GraphicsUtil.drawImageConditional(x, y - 30, bulletImage, 100, 1, 3, true, 50, 255, 255, 255);
        } else {
            GraphicsUtil.drawImageAt(x, y - 30, bulletImage, 100, 1, 3);
        }
    }

    // draw defend effect
    void drawDefendEffect(int x, int y, int frame)
    {
        // Frames 0 to 4 crop to widths 8, 15, 22, 29 and 37 px, 18 px above the anchor, and from
        // frame 5 the whole image is drawn.
        if (frame == 0) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 8, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 1) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 15, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 2) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 22, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 3) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 29, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 4) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 37, 9, cursorImage, 0, 0, 100, 1, 3);
        } else {
            GraphicsUtil.drawImageAt(x, y - 18, cursorImage, 100, 1, 3);
        }
    }

    // draw state-dependent battle effects
    void drawStateEffects(int part)
    {
        // Only modes 1 and 3 draw anything, and a miss skips all drawing, yet the action countdown
        // at the end still runs in every case.
        if (mode == 1 || mode == 3) {
            if (action > 0 && !game.battleScreen.isMissed()) {
                int side;
                if (mode == 1) {
                    side = 1;
                } else {
                    side = 0;
                }
                // action counts down from its highest value, so 6 marks the first call of a
                // sequence, where the timer is started and the event is sent.
                if (action == 6) {
                    game.soundPlayer.play(2, false);
                    game.handleEvent(1, 50);
                }
                // Only a mode 1 critical hit flashes the screen: a full white fill at action 6,
                // then a black fill with the overlay at the car at action 5.
                if (mode == 1 && game.battleScreen.isCritical()) {
                    if (action == 6) {
                        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, 100, 255, 255, 255);
                    } else if (action == 5) {
                        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, 100, 0, 0, 0);
                        GraphicsUtil.drawImageAt(unitPos[side].posX, game.getCenter().posY, overlay, 100, 1, 3);
                    }
                }
                // part picks the frame group. For part 0, action above 3 draws images 0 and 1 15
                // px ahead, above and below, with image 4 on the car. Lower values draw images 2
                // and 3 30 px above and below (45 px further left in mode 3) with image 5 on the
                // car.
                if (part == 0) {
                    if (action > 3) {
                        GraphicsUtil.drawImageAt(unitPos[side].posX + 15 * direction, unitPos[side].posY - 15,
                            altFrameImages[0], 100, direction, 3);
                        GraphicsUtil.drawImageAt(unitPos[side].posX + 15 * direction, unitPos[side].posY + 15,
                            altFrameImages[1], 100, direction, 3);
                        GraphicsUtil.drawImageAt(unitPos[side].posX, unitPos[side].posY, altFrameImages[4], 100, direction, 3);
                    } else {
                        if (mode == 1) {
                            GraphicsUtil.drawImageAt(unitPos[side].posX, unitPos[side].posY - 30, altFrameImages[2], 100, direction, 6);
                            GraphicsUtil.drawImageAt(unitPos[side].posX, unitPos[side].posY + 30, altFrameImages[3], 100, direction, 6);
                        } else {
                            GraphicsUtil.drawImageAt(unitPos[side].posX - 45, unitPos[side].posY - 30, altFrameImages[2], 100, direction, 6);
                            GraphicsUtil.drawImageAt(unitPos[side].posX - 45, unitPos[side].posY + 30, altFrameImages[3], 100, direction, 6);
                        }
                        GraphicsUtil.drawImageAt(unitPos[side].posX, unitPos[side].posY, altFrameImages[5], 100, direction, 3);
                    }
                } else if (part == 1) {
                    // Since action is at most 6, action % 4 is 3 only at 3 and 2 at 2 and 6; the
                    // last branch covers 1, 4 and 5, with 1 drawing both images and 4 and 5 only
                    // image 1.
                    if (action % 4 == 3) {
                        GraphicsUtil.drawImageAt(unitPos[side].posX - 15 * direction, unitPos[side].posY, altFrameImages[0], 100, 1, 3);
                    } else if (action % 4 == 2) {
                        GraphicsUtil.drawImageAt(unitPos[side].posX - 15 * direction, unitPos[side].posY, altFrameImages[1], 100, 1, 3);
                        GraphicsUtil.drawImageAt(unitPos[side].posX + 7 * direction, unitPos[side].posY - 14, altFrameImages[0], 100, 1, 3);
                    } else {
                        if (action == 1) {
                            GraphicsUtil.drawImageAt(unitPos[side].posX + 7 * direction, unitPos[side].posY - 14,
                                altFrameImages[1], 100, 1, 3);
                            GraphicsUtil.drawImageAt(unitPos[side].posX - 7 * direction, unitPos[side].posY + 13, altFrameImages[0], 100, 1, 3);
                        } else {
                            GraphicsUtil.drawImageAt(unitPos[side].posX - 7 * direction, unitPos[side].posY + 13, altFrameImages[1], 100, 1, 3);
                        }
                    }
                } else if (part == 2) {
                    // Part 2 draws a cropped piece of one image: 16 by 31 px from image 0 when
                    // action is above 3, else 12 by 23 px from image 1.
                    if (action > 3) {
                        GraphicsUtil.drawImageTransformed(unitPos[side].posX, unitPos[side].posY, 16, 31, altFrameImages[0], 0, 0, 100, 1, 3);
                    } else {
                        GraphicsUtil.drawImageTransformed(unitPos[side].posX, unitPos[side].posY, 12, 23, altFrameImages[1], 0, 0, 100, 1, 3);
                    }
                }
            }
        }
        // Guarded so the countdown stops at 0 and repeated calls leave it there.
        if (action > 0) {
            action--;
        }
    }

    // handle input command
    void handleCommand(int cmd)
    {
        // Only command KEY_STAR acts, enabling input; every other value is ignored.
        switch (cmd) {
        case Canvas.KEY_STAR:
            game.battleScreen.setQuick(true);
        }
    }

    void onEnter()
    {
    }

    void onExit()
    {
    }

    // draw all visible sprites and effects
    void drawFrame()
    {
        drawLayer(0);
        if (paused2) {
            drawLayer(1);
            // The level picks the band effect; levels 8 and 24 share the spell bands, 9 and 10 the
            // projectile trail, 14 and 23 drawEnd, and other levels add nothing.
            switch (effectType) {
            case 1:
                drawMeleeEffect();
                break;
            case 4:
                drawRangedEffect(1);
                break;
            case 8:
                drawSpellEffect();
                break;
            case 24:
                drawSpellEffect();
                break;
            case 9:
                drawProjectile();
                break;
            case 10:
                drawProjectile();
                break;
            case 14:
                drawEnd();
                break;
            case 23:
                drawEnd();
                break;
            }
        }
    }

    // load visual position layout from file (visualpos/{name})
    void loadLayout(String name, int dataSlot)
    {
        // Flags set by the 'w', 'h' and '-' markers and applied to the next number read, then
        // cleared.
        int negative = 0;
        int spareA = 0;
        int widthFlag = 0;
        int heightFlag = 0;
        int length = 0;
        int pending = 0;
        int pos = 0;
        int tokenLen = 0;
        int spareB = 0;
        int row = 0;
        byte[] data = null;
        // Scratch table of up to 512 parsed rows, each laid out like the six columns of entries.
        int[][] rows = new int[512][6];
        // The resource path is built in game.resourcePath and read back from it by the next line.
        game.resourcePath = "visualpos/" + name;
        try {
            InputStream stream = this.getClass().getResourceAsStream(game.resourcePath);
            data = GraphicsUtil.readAll(stream);
            length = data.length;
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // pos marks the start of the current token; tokenLen grows by one on each pass until the
        // byte after the token is a terminator, and then pos jumps past the token.
        do {
            // Newlines and the other separator byte are skipped one at a time.
            if (data[pos] == 44 || data[pos] == '\n') {
                pos++;
            } else if (data[pos] == 'w' || data[pos] == 'h' ||
                       data[pos] == '-' || data[pos] == '+' ||
                       data[pos] == ',' || data[pos] == ':' ||
                       data[pos] == '|' || data[pos] == ';') {
                // Marker bytes only set flags and are consumed; '+' leaves the sign positive.
                if (data[pos] == 'w') {
                    widthFlag = 1;
                }
                if (data[pos] == 'h') {
                    heightFlag = 1;
                }
                if (data[pos] == '-') {
                    negative = 1;
                }
                pos++;
            } else {
                // The single digit just before '|' goes to column 0, before ':' to column 1 and
                // before ';' to column 2; subtracting 48 turns an ASCII digit into its value, so
                // these fields hold 0 to 9.
                if (data[pos + tokenLen] == '|') {
                    rows[row][0] = data[pos + tokenLen - 1] - 48;
                    pending = 0;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                if (data[pos + tokenLen] == ':') {
                    rows[row][1] = data[pos + tokenLen - 1] - 48;
                    pending = 0;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                if (data[pos + tokenLen] == ';') {
                    rows[row][2] = data[pos + tokenLen - 1] - 48;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                // A comma ends a field. Without a marker its last digit goes to column 3. After
                // 'w', a one to three digit number is added to the screen center x to give column
                // 4. For "w-12," with center x 120: -10 + -2 + 120 = 108.
                if (data[pos + tokenLen] == ',') {
                    if (widthFlag == 0 && heightFlag == 0) {
                        rows[row][3] = data[pos + tokenLen - 1] - 48;
                    }
                    if (widthFlag != 0) {
                        if (tokenLen == 3) {
                            rows[row][4] = (data[pos + tokenLen - 3] - 48) * (negative != 0 ? -1 : 1) * 100;
                            rows[row][4] += (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][4] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][4] += game.getCenter().posX;
                        } else if (tokenLen == 2) {
                            rows[row][4] = (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][4] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][4] += game.getCenter().posX;
                        } else {
                            rows[row][4] = game.getCenter().posX + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        }
                        widthFlag = 0;
                        negative = 0;
                    }
                    pos += tokenLen;
                    tokenLen = 0;
                }
                // A row ends when the byte one past the token end is a newline, so one byte sits
                // between the token and the newline. After 'h', the number is added to the screen
                // center y for column 5. pos then moves past the extra byte, and the newline is
                // skipped on the next pass.
                if (data[pos + tokenLen + 1] == '\n') {
                    if (heightFlag != 0) {
                        if (tokenLen == 3) {
                            rows[row][5] = (data[pos + tokenLen - 3] - 48) * (negative != 0 ? -1 : 1) * 100;
                            rows[row][5] += (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][5] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][5] += game.getCenter().posY;
                        } else if (tokenLen == 2) {
                            rows[row][5] = (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][5] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][5] += game.getCenter().posY + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        } else {
                            rows[row][5] = game.getCenter().posY + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        }
                        negative = 0;
                        heightFlag = 0;
                    }
                    pos += tokenLen;
                    tokenLen = 0;
                    pos++;
                    row++;
                }
                tokenLen++;
            }
        } while (pos < length);
        // Slot 0 fills entries, slot 1 layer1Entries and any other slot layer2Entries; since rows
        // is an array of arrays, the slot holds references to the rows built here.
        if (dataSlot == 0) {
            System.arraycopy(rows, 0, entries, 0, length);
        } else if (dataSlot == 1) {
            System.arraycopy(rows, 0, layer1Entries, 0, length);
        } else {
            System.arraycopy(rows, 0, layer2Entries, 0, length);
        }
        // Stores the index of the last finished row, which advanceFrame uses as the end of the
        // slot.
        entryCounts[dataSlot] = row - 1;
    }

    // draw one visual group (animation frame from layout data)
    void drawLayer(int part)
    {
        // Part 0 draws slot 0 rows in [sizes[0], counts[0]) with unitImages[0]; orientation 1
        // passes -1 to flip the image, 0 and 2 draw it normally, and rows whose column 1 is 1 are
        // skipped.
        if (part == 0) {
            for (int i = sizes[0]; i < counts[0]; i++) {
                if (entries[i][1] != 1) {
                    switch (entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], unitImages[0], 100, 1, 0, false, 0, 0, 0, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], unitImages[0], 100, -1, 0, false, 0, 0, 0, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], unitImages[0], 100, 1, 0, false, 0, 0, 0, 0);
                    }
                }
            }
        } else if (part == 2) {
            for (int i = sizes[0]; i < counts[0]; i++) {
                if (layer2Entries[i][1] != 1) {
                    switch (layer2Entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], unitImages[1], 100, 1, 0, false, 0, 0, 0, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], unitImages[1], 100, -1, 0, false, 0, 0, 0, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], unitImages[1], 100, 1, 0, false, 0, 0, 0, 0);
                    }
                }
            }
        } else {
            // Any other part draws slot 1 rows in [checker, cursorIndex), choosing the image by
            // the sprite index in column 3.
            for (int i = checker; i < cursorIndex; i++) {
                if (layer1Entries[i][1] != 1) {
                    switch (layer1Entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, 1, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, -1, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, 1, 0);
                    }
                }
            }
        }
        // Advancing after drawing means the next call shows the following window of rows.
        advanceFrame(part);
    }

    // advance battle animation state
    void advanceFrame(int part)
    {
        // The window slides: its start takes the old end, and the end grows by column 0 of
        // layer1Entries at the old end. For counts[0] = 4 and a step of 2, the next window is [4,
        // 6). Past the last row it resets to start at 0 and clears active.
        if (part == 0) {
            if (active) {
                sizes[0] = counts[0];
                if (counts[0] > entryCounts[0]) {
                    counts[0] = layer1Entries[0][0];
                    sizes[0] = 0;
                    active = false;
                } else {
                    counts[0] += layer1Entries[counts[0]][0];
                }
            }
        } else if (part == 2) {
            if (active) {
                sizes[1] = counts[1];
                if (counts[1] > entryCounts[1]) {
                    counts[1] = layer1Entries[0][0];
                    sizes[1] = 0;
                    active = false;
                } else {
                    counts[1] += layer1Entries[counts[1]][0];
                }
            }
        } else if (paused2) {
            checker = cursorIndex;
            cursorIndex += layer1Entries[cursorIndex][0];
        }
        // When the slot 1 cursor passes the last row, its window resets and paused2 is cleared.
        // Level 5 then replays slot 0 while hold is 0 or 1, so it plays two extra times.
        // Otherwise, in mode 0 the slot 0 run stops and level 30 restarts the cursor at 8, then
        // hold resets and advanceRound runs.
        if (cursorIndex > entryCounts[part]) {
            cursorIndex = 0;
            checker = 0;
            paused2 = false;
            if (effectType == 5 && hold < 2) {
                active = true;
                counts[0] = entries[0][0];
                paused2 = true;
                hold++;
            } else {
                if (mode == 0) {
                    active = false;
                    if (effectType == 30) {
                        cursorIndex = 8;
                    }
                }
                hold = 0;
                advanceRound();
            }
        }
    }

    void drawMeleeEffect()
    {
        // Keyed on counts[0] - 1, so the bands follow the slot 0 window; for counts[0] = 4 it hits
        // case 3 and draws a thin band at center y.
        switch (counts[0] - 1) {
        case 1:
        case 2:
        case 10:
            drawPattern(game.getCenter().posY - 3, 0, 1);
            break;
        case 3:
        case 9:
            drawPattern(game.getCenter().posY, 1, 1);
            break;
        case 4:
        case 6:
        case 8:
            drawPattern(game.getCenter().posY - 8, 2, 1);
            break;
        case 5:
        case 7:
            drawPattern(game.getCenter().posY - 23, 3, 1);
        }
    }

    void drawRangedEffect(int variant)
    {
        // Window values 1 to 3 put the band 3 px above center and 4 to 5 put it 3 px below; other
        // values draw nothing.
        switch (counts[0] - 1) {
        case 1:
        case 2:
        case 3:
            drawPattern(game.getCenter().posY - 3, 0, variant);
            break;
        case 4:
        case 5:
            drawPattern(game.getCenter().posY + 3, 0, variant);
            break;
        }
    }

    void drawSpellEffect()
    {
        // Always uses frame 0 colors; values 3 and 4 draw two bands at once, and values outside 1
        // to 6 draw nothing.
        switch (counts[0] - 1) {
        case 1:
            drawPattern(game.getCenter().posY - 13, 0, 0);
            break;
        case 2:
            drawPattern(game.getCenter().posY + 14, 0, 0);
            break;
        case 3:
            drawPattern(game.getCenter().posY + 5, 0, 0);
            drawPattern(game.getCenter().posY + 18, 0, 0);
            break;
        case 4:
            drawPattern(game.getCenter().posY + 9, 0, 0);
            drawPattern(game.getCenter().posY + 24, 1, 0);
            break;
        case 5:
            drawPattern(game.getCenter().posY + 13, 0, 0);
            break;
        case 6:
            drawPattern(game.getCenter().posY + 19, 1, 0);
        }
    }

    void drawProjectile()
    {
        // Odd window values 1 to 7 pick trail 1, even values 2 to 6 trail 0, and 8 trail 2.
        switch (counts[0] - 1) {
        case 1:
        case 3:
        case 5:
        case 7:
            drawTrail(1);
            break;
        case 2:
        case 4:
        case 6:
            drawTrail(0);
            break;
        case 8:
            drawTrail(2);
        }
    }

    void drawTrail(int variant)
    {
    }

    void drawEnd()
    {
        if (counts[0] - 1 == 0) return;
    }

    // draw a pattern using fillColoredRect at given Y, variant, frame
    void drawPattern(int y, int variant, int frame)
    {
        // Each variant stacks full-width rectangles, each one smaller and inset, so later fills
        // cover the center and the outer colors show as rims. Variant 0 uses colors row frame * 2
        // (row 2 for frame 1) over 18 px, and variant 1 uses row frame * 2 + 1 over 6 px. Variants
        // 2 and 3 first fill a fixed 255, 36, 0 rim over 32 and 66 px.
        switch (variant) {
        case 0:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().posX, 18, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().posX, 16, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().posX, 14, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().posX, 10, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 6, game.getGameRect().posX, 6, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 8, game.getGameRect().posX, 2, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
            break;
        case 1:
            frame = frame * 2 + 1;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().posX, 6, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().posX, 4, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().posX, 2, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            break;
        case 2:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().posX, 32, 100, 255, 36, 0);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().posX, 30, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().posX, 28, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().posX, 24, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 6, game.getGameRect().posX, 20, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 9, game.getGameRect().posX, 14, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 13, game.getGameRect().posX, 6, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
            break;
        case 3:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().posX, 66, 100, 255, 36, 0);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().posX, 64, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().posX, 58, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 8, game.getGameRect().posX, 50, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 12, game.getGameRect().posX, 42, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 19, game.getGameRect().posX, 28, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 27, game.getGameRect().posX, 12, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
        }
    }
}

/*
 * Sets up and draws one battle effect scene over the game canvas. updateFrame takes the action,
 * lane and skill id from the screen shown before (6 or 7), while show sets them to fixed values.
 * init and show both clear the shared state through reset and load images that clear or unload
 * later release. randomizeScene or setScene picks a scene type and sizes tile counts to the game
 * width. Each frame, draw paints the layers, the current phase, the HUD and, while paused is set,
 * the slide. mode and value are always set as a pair, either 0 with 1 or 2 with -1.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2 {
    GameCanvas canvas;
    int mode;
    /**
     * Twenty entries that reset sets back to zero each time a scene is prepared.
     */
    int[] distMatrix = new int[20];
    int[][] pathNext = {{56, -20, 64, -28, 72, -36, 76, -40, 78, -38, 103, 96, 117, 88, 103, 108, 125, 88, 103, 96, 118,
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
    Image[] textwins = new Image[9];
    Image headerImage;
    int sceneType;
    Image loadBitmapFromImage;
    int layoutWidth;
    boolean paused;
    Image[] scratchB = new Image[2];
    Actor[] primaryActors = new Actor[2];
    Image[] sideImages = new Image[4];
    int lane;
    int selectedSkillId;
    Actor[] secondaryActors = new Actor[2];
    int[] slotValues = new int[2];
    boolean[] slotFlags = new boolean[2];
    Image[] extraImages = new Image[4];
    int frameCounter;
    boolean highlighted;
    Image[] iconImages = new Image[4];
    int frameStep;
    int selectedAction;
    Image[] unitImages = new Image[34];
    int progress;
    Image[] secondaryUnitImages = new Image[34];
    boolean[] textFlags = new boolean[9];
    boolean[] enabledB = new boolean[5];
    int value;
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
    int[] counters2 = new int[40];
    /**
     * Seven scene counters that are zeroed whenever a scene type is chosen; only entries 4, 5 and
     * 6 get starting values, depending on the type.
     */
    int[] counters = new int[7];
    int currentStage;
    boolean finished;
    int step;
    int count;
    /**
     * Holds at most eight entries, so any scene that fills it must keep count at 8 or below.
     */
    int[] indices = new int[8];
    int[][] entityTable = new int[100][6];
    int[][] entityTableB = new int[100][6];
    int[][] entityTableC = new int[100][6];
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
    int[] frameSequenceShort = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};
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
        canvas = gameCanvas;
        primaryActors[0] = new Actor();
        primaryActors[1] = new Actor();
        secondaryActors[0] = new Actor();
        secondaryActors[1] = new Actor();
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
        value = b;
    }

    void setMode(int index) {
        mode = index;
    }

    /**
     * The previous screen decides where the row index i comes from. From screen 6 it is the battle
     * screen's skill or turn. From screen 7 it is the shop's item count or page index. mode 2
     * sends the index through shopScreen.handleWeaponKey and uses input mode 1, and any other mode
     * uses battleScreen.getAction with input mode 0. For any other previous screen both indices
     * stay 0, so row [0][0] of the effect tables is read.
     */
    void updateFrame() {
        int i = 0;
        int j = 0;
        if (canvas.getPreviousScreen() == 6) {
            if (mode == 2) {
                i = canvas.shopScreen.handleWeaponKey(canvas.battleScreen.getSelectedSkill()).action;
                j = canvas.inputHandler.setInputMode(1);
            } else {
                i = canvas.battleScreen.getAction(canvas.battleScreen.getTurn()).action;
                j = canvas.inputHandler.setInputMode(0);
            }
        } else if (canvas.getPreviousScreen() == 7) {
            if (mode == 2) {
                i = canvas.shopScreen.handleWeaponKey(canvas.shopScreen.getItemCount()).action;
                j = canvas.inputHandler.setInputMode(1);
            } else {
                i = canvas.battleScreen.getAction(canvas.shopScreen.getPageIndex()).action;
                j = canvas.inputHandler.setInputMode(0);
            }
        }
        // Column 5 of the selected effect-table entry gives the lane and column 6 gives the skill
        // id.
        selectedAction = canvas.effectManager.effectIndices[i][j];
        lane = canvas.effectManager.effectTable[i][j][5];
        selectedSkillId = canvas.effectManager.effectTable[i][j][6];
    }

    /**
     * Clears the per-scene arrays and counters and chooses mode and value from the previous
     * screen. init and show(int) both call it before loading anything.
     */
    void reset() {
        for (int i = 0; i < 20; i++) {
            distMatrix[i] = 0;
        }
        for (int i = 0; i < 15; i++) {
            counters3[i] = 0;
        }
        for (int i = 0; i < 9; i++) {
            textFlags[i] = false;
        }
        for (int i = 0; i < 5; i++) {
            enabledB[i] = false;
        }
        for (int i = 0; i < 2; i++) {
            slotFlags[i] = false;
        }
        progress = 0;
        int rowLimit = 14;
        int rowStart = 0;
        // mode 0 and value 1 are set when the previous screen is 6, or when it is 7 and the input
        // handler is active. mode 2 and value -1 are set when it is 7 and the handler is inactive.
        // For any other screen, mode and value keep their old values.
        if (canvas.getPreviousScreen() != 6
                && (canvas.getPreviousScreen() != 7 || !canvas.inputHandler.isActive())) {
            if (canvas.getPreviousScreen() == 7 && !canvas.inputHandler.isActive()) {
                mode = 2;
                value = -1;
            }
        } else {
            mode = 0;
            value = 1;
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
        loadBitmapFromImage = GraphicsUtil.loadImage("visual/eff/scrach");
        loadSideImages();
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
        loadBitmapFromImage = null;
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
            value = 1;
            show(0, 1, 1, 9, 27);
        } else {
            mode = 2;
            value = -1;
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
            selectedAction = fg1;
            lane = fg2;
            selectedSkillId = 1;
        } else {
            selectedAction = fg;
            lane = s1;
            selectedSkillId = 1;
        }
        loadBitmapFromImage = GraphicsUtil.loadImage("visual/eff/scrach");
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
        loadBitmapFromImage = null;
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
        sceneType = 0;
        int i = GraphicsUtil.randomBelow(rangeTable[canvas.spriteManager.getStageIndex() - 1][0]) + 1;
        if (i >= rangeTable[canvas.spriteManager.getStageIndex() - 1].length) {
            i = rangeTable[canvas.spriteManager.getStageIndex() - 1].length - 1;
        }
        sceneType = rangeTable[canvas.spriteManager.getStageIndex() - 1][i];
        for (int k = 0; k < 7; k++) {
            counters[k] = 0;
        }
        for (int k = 0; k < 40; k++) {
            // Copies all 40 starting values back, so a new scene never starts from the values a
            // previous scene changed.
            counters2[k] = items[k];
        }
        // tile counts are rounded up so the tiles cover the whole width
        switch (sceneType) {
            case 0:
            case 13:
            case 14:
                // With a game width of 176: cols = 176/60 + 2 = 4, and the remainder 56 raises it
                // to 5. offsetB = 176/56 + 2 = 5, and the remainder 8 raises it to 6. gridW =
                // 176/20 = 8, and the remainder 16 raises it to 9.
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                // At width 240, count = 240/80 + 2 = 5 with no remainder. indices then becomes 5,
                // 6, 7, 8 for the first four slots and 4 % 2 + 5 = 5 for the fifth, so values past
                // slot 3 switch between 5 and 6.
                count = canvas.getGameRect().posX / 80 + 2;
                count = canvas.getGameRect().posX % 80 > 0 ? count + 1 : count;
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
                counters[5] = canvas.getCenter().posX;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 36 + 2;
                bonus = canvas.getGameRect().posX % 36 > 0 ? bonus + 1 : bonus;
                break;

            case 6:
            case 11:
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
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
                counters[6] = 70;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;

                break;

            case 8:
                // Scene type 8 starts counters[4] at the canvas centre X. It sizes cols in
                // 20-pixel steps plus two, so at width 176 cols = 8 + 2 + 1 = 11. offsetB is left
                // unchanged.
                counters[4] = canvas.getCenter().posX;
                cols = canvas.getGameRect().posX / 20 + 2;
                cols = canvas.getGameRect().posX % 20 > 0 ? cols + 1 : cols;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 15:
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                // Unlike the other types, gridW gets two extra tiles here, so width 176 gives 8 +
                // 2 + 1 = 11.
                gridW = canvas.getGameRect().posX / 20 + 2;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                break;

            case 16:
            case 17:
                // Scene types 16 and 17 start counters[5] at a fixed 70 instead of the centre X.
                counters[5] = 70;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = canvas.getGameRect().posX / 20 + 2;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            // Any other type only gets the counter resets, and cols, gridW and the rest keep the
            // values from the previous scene.
            default:
                break;
        }
        // Each new scene starts at stage 1 and records the width its tiles were sized for. Setting
        // paused makes draw run the slide step.
        currentStage = 1;
        layoutWidth = canvas.getGameRect().posX;
        paused = true;
    }

    /**
     * Same setup as randomizeScene, but the caller chooses the scene type, so it needs no stage
     * index and does not read rangeTable.
     */
    void setScene(int type) {
        sceneType = 0;
        sceneType = type;
        for (int k = 0; k < 7; k++) {
            counters[k] = 0;
        }
        for (int k = 0; k < 40; k++) {
            counters2[k] = items[k];
        }
        // tile counts are rounded up so the tiles cover the whole width
        switch (sceneType) {
            case 0:
            case 13:
            case 14:
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                count = canvas.getGameRect().posX / 80 + 2;
                count = canvas.getGameRect().posX % 80 > 0 ? count + 1 : count;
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
                counters[5] = canvas.getCenter().posX;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 36 + 2;
                bonus = canvas.getGameRect().posX % 36 > 0 ? bonus + 1 : bonus;
                break;

            case 6:
            case 11:
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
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
                counters[6] = 70;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                offsetB = canvas.getGameRect().posX / 56 + 2;
                offsetB = canvas.getGameRect().posX % 56 > 0 ? offsetB + 1 : offsetB;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 8:
                counters[4] = canvas.getCenter().posX;
                cols = canvas.getGameRect().posX / 20 + 2;
                cols = canvas.getGameRect().posX % 20 > 0 ? cols + 1 : cols;
                gridW = canvas.getGameRect().posX / 20;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            case 15:
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = canvas.getGameRect().posX / 20 + 2;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                break;

            case 16:
            case 17:
                counters[5] = 70;
                cols = canvas.getGameRect().posX / 60 + 2;
                cols = canvas.getGameRect().posX % 60 > 0 ? cols + 1 : cols;
                gridW = canvas.getGameRect().posX / 20 + 2;
                gridW = canvas.getGameRect().posX % 20 > 0 ? gridW + 1 : gridW;
                bonus = canvas.getGameRect().posX / 80 + 2;
                bonus = canvas.getGameRect().posX % 80 > 0 ? bonus + 1 : bonus;
                break;

            default:
                break;
        }
        // The stage, the width the tiles were sized for and the paused flag are set exactly as in
        // randomizeScene, so draw behaves the same whichever method set up the scene.
        currentStage = 1;
        layoutWidth = canvas.getGameRect().posX;
        paused = true;
    }
}

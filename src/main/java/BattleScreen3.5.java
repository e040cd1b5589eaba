/*
 * Holds the per-battle state of two opposing units, index 0 and 1, in parallel arrays and draws
 * them each frame. initPositions seeds their start coordinates from the loaded unit images and
 * clears the flags. updateDirections then turns each unit toward the other every tick and steps
 * the frame counters. drawPlayer leads into drawUnit and drawShadow, and drawEffects leads into
 * drawExhaust; these paint the units, backpack images and effect frames relative to positions and
 * facings. The effect frames are picked by ammo[3] and stepped through animFrames[3].
 * releaseResources drops every image reference and shuts down the canvas helpers.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    /**
     * Source of endingScreen, timerHandler and inputHandler, which updateDirections and
     * releaseResources call into.
     */
    GameCanvas gameCanvas;
    public final int LAYER_C;
    public final int KEY_DOWN;
    /**
     * Two tick counters that updateDirections steps from 0 up to 100 and then back to 0, 101
     * values each; drawPlayer reads only the parity of element 0, so booster images show on every
     * other tick.
     */
    int[] frameCounters;
    Actor[] sprites;
    /**
     * Rows 0 and 1 belong to the two units; column 1 is treated as a vertical centre, since
     * drawPlayer adds half the height to reach the booster point and drawUnit subtracts half the
     * height for the overlap test.
     */
    int[][] positions; //x,y,宽1/2,高,宽,0
    /**
     * 0 when the opponent stands to the left or at the same x, 1 when it stands to the right, as
     * updateDirections computes; the draw methods turn 0 into flip +1 and 1 into flip -1.
     */
    int[] facings;
    boolean[][] actedFlags;
    boolean dirty;
    int[] delayTicks;
    int counter;
    int[] cooldowns;
    /**
     * Only element 3 is used here, as the current step of the effect animation shared by
     * drawEffects and drawExhaust.
     */
    int[] animFrames;
    int[] bounces;
    /**
     * Highest animFrames[3] value that drawEffects lets stand before wrapping to 0.
     */
    int maxSteps;
    int[] speeds;
    int[] baseTicks;
    int backpackWidth;
    int[] recoilTicks;
    int[] countsB;
    int backpackFrameH;
    int mode;
    int[] hitCount;
    int resetTimer;
    boolean active4;
    int lastTarget;
    int armorBonus2;
    int[] hitStates;
    int shakeStep;

    /**
     * Element 3 selects the effect set drawn by drawEffects and drawExhaust, element 4 selects the
     * backpack layout in drawShadow and drawUnit, and element 5 is cleared by initPositions.
     */
    int[] ammo;
    Image[] unitImages;
    boolean[] boolsA;
    boolean[] aimedLeft;
    boolean[] aimedRight;
    Image[] images;
    ImageBank[] sprites2;
    Image buttonImage;
    boolean[] boolsD;
    boolean[] beamActive;
    boolean[] aimingFlag;
    Image[] effectImages;
    Image[] backpackImages;
    Image gageImage;
    Image digitImage;
    Image cannonImage;
    Image[] arrowImages;
    Image arrowImage;
    Image boosterIcon;
    boolean[] boolsF;
    Image dmgEffect;
    boolean[] boolsH;
    int lastDirection;
    /**
     * Scratch offsets shared by drawEffects and drawExhaust; drawEffects writes element 0 before
     * calling drawExhaust, and the ammo[3] == 6 branch draws with that value unchanged.
     */
    int[] offsetX2;
    int[][] grid;
    /**
     * Per-unit draw mode read by drawUnit: 0, 1, or any other value, each giving a different
     * drawImageConditional call.
     */
    int[] frame;

    boolean confirmed;
    int[] scoreTable;
    boolean fastBoost;
    boolean paused2;
    boolean dead;
    boolean finished2;
    int screenWidth;
    int screenHeight;
    int hitWidth;
    int hitHeight;
    int lastDirection3;
    int mode2;
    /**
     * Per-unit value compared against facings in updateScores; 3 and 4 make drawPlayer add booster
     * images.
     */
    int[] facing;
    int depth;

    /**
     * Fixed-size per-sprite storage; releaseResources walks exactly 17 frameImages for each of 3
     * sprites, so these sizes and that loop must change together.
     */
    class Actor {
        int index;
        Image[] frameImages;
        int kind;
        int charIndex;
        int columns;
        int[] costs;
        int[] heights;
        int cellOffset;
        int actionType;
        int endIndex;
        int[] timers;
        int doCount;
        int[] flagsA;
        int[] delays;
        int[] counts;
        int combo;
        int angle;
        int[] cooldowns;
        int[] counters;
        boolean[] tryFlags;
        boolean[] intFlags;
        int[] alphas;
        int[] attrB;
        int[] bases;
        int[] indices;

        public Actor() {
            frameImages = new Image[17];
            costs = new int[15];
            heights = new int[15];
            timers = new int[10];
            flagsA = new int[10];
            delays = new int[10];
            counts = new int[10];
            cooldowns = new int[10];
            counters = new int[10];
            tryFlags = new boolean[10];
            intFlags = new boolean[10];
            alphas = new int[10];
            attrB = new int[10];
            bases = new int[10];
            indices = new int[10];
        }
    }

    /**
     * Sixteen frame slots, matching the 16-step clearing loop in releaseResources for each of the
     * 2 banks.
     */
    class ImageBank {
        Image[] frames;
        int count;

        public ImageBank() {
            frames = new Image[16];
        }
    }

    /**
     * Calls endingScreen.release, clearArmorImages and timerHandler.stop before nulling any
     * images, and clears the input handler last. Every array must exist with at least the sizes
     * the loops walk, because the loops index them without bounds checks.
     */
    void releaseResources() {
        this.gameCanvas.endingScreen.release();
        clearArmorImages();
        this.gameCanvas.timerHandler.stop();
        for (int i = 0; i < 2; i++) {
            this.unitImages[i] = null;
        }
        for (int i = 0; i < 15; i++) {
            this.images[i] = null;
        }
        for (int i = 0; i < 14; i++) {
            this.effectImages[i] = null;
        }
        // Each of the three sprites must be non-null here, since its frameImages array is read
        // without a check.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 17; j++) {
                if (this.sprites[i].frameImages[j] != null) {
                    this.sprites[i].frameImages[j] = null;
                }
            }
        }
        for (int i = 0; i < 2; i++) {
            this.backpackImages[i] = null;
        }
        this.dmgEffect = null;
        for (int i = 0; i < 2; i++) {
            this.arrowImages[i] = null;
        }
        this.cannonImage = null;
        this.arrowImage = null;
        this.gageImage = null;
        this.digitImage = null;
        this.boosterIcon = null;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 16; j++) {
                if (this.sprites2[i].frames[j] != null) {
                    this.sprites2[i].frames[j] = null;
                }
            }
        }
        this.buttonImage = null;
        this.gameCanvas.inputHandler.clear();
    }



    /**
     * Must run after unitImages[0] and unitImages[1] are loaded, because their widths and heights
     * fill columns 2 to 4. With a 240 by 320 screen, unit 0 starts at (185, 150) and unit 1 at
     * (55, 150).
     */
    void initPositions() {
        // These starting facings agree with what updateDirections will compute for the start
        // layout, where unit 1 stands left of unit 0.
        this.facings[0] = 0;
        this.facings[1] = 1;
        this.positions[0][0] = (this.screenWidth / 2) + 65;
        this.positions[0][1] = (this.screenHeight / 2) - 10;
        this.positions[0][2] = this.unitImages[0].getWidth() >> 1;
        this.positions[0][3] = this.unitImages[0].getHeight();
        this.positions[0][4] = this.unitImages[0].getWidth();
        this.positions[0][5] = 0;
        this.positions[1][0] = (this.screenWidth / 2) - 65;
        this.positions[1][1] = (this.screenHeight / 2) - 10;
        this.positions[1][2] = this.unitImages[1].getWidth() >> 1;
        this.positions[1][3] = this.unitImages[1].getHeight();
        this.positions[1][4] = this.unitImages[1].getWidth();
        this.positions[1][5] = 0;
        // The hit box size is copied from unit 1's half width and height only.
        this.hitWidth = this.positions[1][2];
        this.hitHeight = this.positions[1][3];
        this.armorBonus2 = 0;
        this.hitCount[0] = 0;
        this.hitCount[1] = 0;
        this.facing[0] = 0;
        this.facing[1] = 0;
        this.lastDirection3 = 0;
        this.resetTimer = 0;
        this.mode2 = 0;
        this.bounces[0] = 0;
        this.bounces[1] = 0;
        this.bounces[2] = 0;
        this.bounces[3] = 0;
        for (int i = 0; i < 2; i++) {
            this.hitStates[i] = 0;
        }
        this.ammo[5] = 0;
        // Requires at least three Actor objects in sprites; each gets its own slot number as
        // index.
        for (int i = 0; i < 3; i++) {
            this.actedFlags[i][i] = false;
            this.sprites[i].index = i;
            this.aimingFlag[i] = false;
        }
        this.shakeStep = 0;
        for (int i = 0; i < 2; i++) {
            this.boolsA[i] = false;
            this.aimedLeft[i] = false;
            this.aimedRight[i] = false;
            this.boolsD[i] = false;
            this.beamActive[i] = false;
            this.boolsF[i] = false;
        }
        // boolsH holds ten flags, unlike the two-element per-unit flag arrays cleared above.
        for (int i = 0; i < 10; i++) {
            this.boolsH[i] = false;
        }
    }


    int getBaseTicks(int index) {
        return this.baseTicks[index];
    }

    int getRecoilTicks(int index) {
        return this.recoilTicks[index];
    }

    int getCooldown(int index) {
        return this.cooldowns[index];
    }

    int getDelayTicks(int index) {
        return this.delayTicks[index];
    }

    /**
     * Range is a fixed 20 plus the per-index extra, so countsB[index] = 5 gives 25; getRangeOffset
     * returns the extra alone.
     */
    int getRange(int index) {
        return 20 + this.countsB[index];
    }

    int getRangeOffset(int index) {
        return this.countsB[index];
    }

    /**
     * Called once per tick, before drawing, so that facings match the current x positions.
     */
    void updateDirections() {
        // Unit 1 gets 1 when it stands left of unit 0, meaning the opponent is on its right; at
        // the start, 55 < 185 gives 1.
        this.facings[1] = this.positions[1][0] < this.positions[0][0] ? 1 : 0;
        // While dead or fastBoost is set, unit 0's facing is frozen and the ending screen is sent
        // state 4 on every tick instead.
        if (this.dead || this.fastBoost) {
            this.gameCanvas.endingScreen.setState(4);
        } else {
            this.facings[0] = this.positions[1][0] > this.positions[0][0] ? 1 : 0;
        }
        // Both counters wrap after reaching 100, so the sequence runs ..., 99, 100, 0, 1.
        this.frameCounters[0] = this.frameCounters[0] < 100 ? this.frameCounters[0] + 1 : 0;
        this.frameCounters[1] = this.frameCounters[1] < 100 ? this.frameCounters[1] + 1 : 0;
    }

    /**
     * Works only when the two facings differ, which holds whenever the x positions differ and unit
     * 0's facing is not frozen. When both units share an x, both facings are 0 and the hit states
     * keep their old values.
     */
    void updateScores(int i) {
        if (this.facings[1] != this.facings[0]) {
            // A unit whose facing matches its facing value is marked with hit state 1, and its hit
            // count restarts at 0 once it is above 2; otherwise the state drops to 0 and the count
            // is left as it is.
            if (this.facings[0] == this.facing[0]) {
                if (this.hitCount[0] > 2) {
                    this.hitCount[0] = 0;
                }
                this.hitStates[0] = 1;
            } else {
                this.hitStates[0] = 0;
            }
            if (this.facings[1] == this.facing[1]) {
                if (this.hitCount[1] > 2) {
                    this.hitCount[1] = 0;
                }
                this.hitStates[1] = 1;
            } else {
                this.hitStates[1] = 0;
            }
        }
    }

    /**
     * Booster images go below the unit's centre, at y plus half the height, and are drawn before
     * the unit so the unit is painted over them.
     */
    void drawPlayer(int index, int layer) {
        // Even values of frameCounters[0] only, so the booster flickers at half the tick rate.
        if ((this.frameCounters[0] & 1) == 0) {
            if (this.facing[index] == 3) {
                GraphicsUtil.drawImageTransformed(this.positions[index][0], this.positions[index][1] + (this.positions[index][3] / 2), 53, 53, this.boosterIcon, 0, 0, 100, 1, 3);
            }
            // Facing value 3 draws both booster cut-outs and 4 draws only the second.
            if (this.facing[index] == 4 || this.facing[index] == 3) {
                GraphicsUtil.drawImageTransformed(this.positions[index][0], this.positions[index][1] + (this.positions[index][3] / 2), 33, 39, this.boosterIcon, 85, 0, 100, 1, 3);
            }
        }
        drawUnit(index, layer);
    }


    /**
     * Paints backpackImages[0] beside unit 0 only; the layout comes from ammo[4], and sideOffset
     * puts it on the side given by facings[0].
     */
    void drawShadow(int direction) {
        int flip = this.facings[0] == 0 ? 1 : -1;
        int sideOffset = this.facings[0] == 0 ? this.positions[0][2] : -this.positions[0][2];
        // Layout 6 draws a pair of copies lifted by half a frame height. The first copy sits half
        // a width plus 2 out from the centre. The second is moved by backpackWidth back toward the
        // unit and drawn with the opposite flip. With x 185, half width 20, facing 0 and
        // backpackWidth 16, the copies land at x 207 and 191.
        if (this.ammo[4] == 6) {
            int offset = this.facings[0] == 0 ? this.positions[0][2] + 2 : -(this.positions[0][2] + 2);
            GraphicsUtil.drawImageAt(this.positions[0][0] + offset, (this.positions[0][1] - (this.backpackFrameH / 2)) + 4, this.backpackImages[0], 100, flip, 3);
            int spacing = this.facings[0] == 0 ? -this.backpackWidth : this.backpackWidth;
            int backFlip = this.facings[0] == 0 ? -1 : 1;
            GraphicsUtil.drawImageAt((this.positions[0][0] + offset) + spacing, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, backFlip, 3);
        } else if (this.ammo[4] == 5) {
            int offset = this.facings[0] == 0 ? this.positions[0][2] - 3 : -(this.positions[0][2] - 3);
            GraphicsUtil.drawImageAt(this.positions[0][0] + offset, (this.positions[0][1] - this.backpackFrameH) + 4, this.backpackImages[0], 100, flip, 3);
            int spacing = this.facings[0] == 0 ? -this.backpackWidth : this.backpackWidth;
            int backFlip = this.facings[0] == 0 ? -1 : 1;
            GraphicsUtil.drawImageAt((this.positions[0][0] + offset) + spacing, this.positions[0][1] - this.backpackFrameH, this.backpackImages[0], 100, backFlip, 3);
        } else if (this.ammo[4] == 4) {
            int offset = this.facings[0] == 0 ? (-this.positions[0][2]) / 2 : this.positions[0][2] / 2;
            GraphicsUtil.drawImageAt(this.positions[0][0] + sideOffset + offset, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, flip, 3);
        } else {
            int offset = this.facings[0] == 0 ? (-this.backpackWidth) / 4 : this.backpackWidth / 4;
            GraphicsUtil.drawImageAt(this.positions[0][0] + sideOffset, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, flip, 3);
        }
    }

    /**
     * Acts only for unit 1 when its sprite's charIndex is 15. It then steps unit 1 a fixed 15
     * pixels along each axis toward unit 0. When the coordinates on an axis are equal, the else
     * branch still moves it by -15. Because the step is fixed, a gap smaller than 15 is overshot,
     * and the unit comes back on a later call. For example, starting from (55, 150) toward (185,
     * 150), one call gives (70, 135).
     */
    void moveTarget(int index) {
        if (this.sprites[index].charIndex == 15) {
            switch (index) {
                case 1:
                    if (this.positions[0][0] > this.positions[1][0]) {
                        this.positions[1][0] = this.positions[1][0] + 15;
                    } else {
                        this.positions[1][0] = this.positions[1][0] - 15;
                    }
                    if (this.positions[0][1] > this.positions[1][1]) {
                        this.positions[1][1] = this.positions[1][1] + 15;
                        return;
                    } else {
                        this.positions[1][1] = this.positions[1][1] - 15;
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Also pushes the two units apart when their boxes overlap, so drawing changes positions[][0]
     * and the next updateDirections sees the moved x values.
     */
    void drawUnit(int index, int layer) {
        // The backpack is drawn before unit 0, so the unit image is painted over it.
        if (this.ammo[4] > 0 && index == 0) {
            drawShadow(this.lastDirection);
        }
        // lastDirection keeps this sign, and the next drawUnit call passes it to drawShadow.
        int facing = this.facings[index] == 0 ? 1 : -1;
        this.lastDirection = facing;
        // Mode 0 passes false and 100; mode 1 passes true and 30; any other mode also passes 255,
        // 255, 255 as the last three arguments.
        if (this.frame[index] == 0) {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, false, 100, 0, 0, 0);
        } else if (this.frame[index] == 1) {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, true, 30, 0, 0, 0);
        } else {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, true, 30, 255, 255, 255);
        }
        // Each box is given by its centre x, its y moved up by half the height, its half width and
        // half its height, taken from positions.
        if (rectsIntersect(this.positions[1][0], this.positions[1][1] - (this.positions[1][3] / 2), this.positions[0][0], this.positions[0][1] - (this.positions[0][3] / 2), this.positions[1][2], this.positions[1][3] / 2, this.positions[0][2], this.positions[0][3] / 2)) {
            for (int i = 0; i < 2; i++) {
                // A unit facing 0 has its opponent to the left or at the same x, so +25 moves it
                // away; facing 1 moves it -25. If the push carries a unit more than 10 pixels past
                // an edge, it is pulled back by its full width. With screen width 240, x 230 and
                // half width 20, the push gives 255, which is past 250, so x becomes 215.
                if (this.facings[i] == 0) {
                    this.positions[i][0] += 25;
                    if (this.positions[i][0] > this.screenWidth + 10) {
                        this.positions[i][0] -= this.positions[i][2] * 2;
                    }
                } else {
                    this.positions[i][0] -= 25;
                    if (this.positions[i][0] < -10) {
                        this.positions[i][0] += this.positions[i][2] * 2;
                    }
                }
            }
        }
    }

    /**
     * Lays image and image2 in alternating tiles outward from the unit, to the right for facing 0
     * and to the left for facing 1. The first tile starts one width from the unit's x, moved by
     * mode2. The loop runs once for each image width across the screen and places two tiles per
     * run. With screen width 240 and tile width 40, that is 6 runs and 12 tiles at offsets 40 to
     * 480. The image must have a positive width, because the loop advances by it.
     */
    void drawTread(int index, int flip, Image image, Image image2) {
        int offset = 0;
        int width = image.getWidth();
        for (int x = 0; x < this.screenWidth; x += width) {
            if (this.facings[index] == 0) {
                offset += width;
            } else {
                offset -= width;
            }
            GraphicsUtil.drawImageAt(this.positions[index][0] + this.mode2 + offset, this.positions[index][1], image, 100, flip, 3);
            if (this.facings[index] == 0) {
                offset += width;
            } else {
                offset -= width;
            }
            GraphicsUtil.drawImageAt(this.positions[index][0] + this.mode2 + offset, this.positions[index][1], image2, 100, flip, 3);
        }
    }


    /**
     * Handles effect sets 5 and 6 for unit 0, with one case for each animFrames[3] step;
     * drawEffects supplies the flip.
     */
    void drawExhaust(int index, int flip) {
        switch (this.ammo[3]) {
            case 5:
                // Set 5 replaces the base offset from drawEffects with the mirrored one: 2 times
                // the half width minus 5 for facing 0, and minus the half width minus 5 for facing
                // 1. With a half width of 20, that is 35 or -25. Element 1 is a downward shift
                // equal to the half width.
                this.offsetX2[0] = this.facings[0] == 0 ? (this.positions[0][2] * 2) - 5 : (-this.positions[0][2]) - 5;
                this.offsetX2[1] = this.facings[0] == 0 ? this.positions[0][2] : this.positions[0][2];
                // Set 5 runs through nine steps, 0 to 8, so maxSteps must allow at least 8 for
                // every step to be shown.
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 100, flip, 3);
                        return;
                    case 1:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 2), this.positions[0][1] + this.offsetX2[1] + 10, this.effectImages[1], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - (this.offsetX2[0] / 2), this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        return;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[13], 45, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[3], 100, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 3), this.positions[0][1] + this.offsetX2[1], this.effectImages[10], 100, flip, 3);
                        return;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[13], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[4], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 4), this.positions[0][1] + this.offsetX2[1], this.effectImages[11], 100, flip, 3);
                        return;
                    case 4:
                        // An extra 6 pixel shift, signed by facing, moves the first and third
                        // images further along the facing direction.
                        this.offsetX2[2] = this.facings[0] == 0 ? 6 : -6;
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[0]) - this.offsetX2[2], this.positions[0][1], this.effectImages[6], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[5], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] - (this.offsetX2[0] + this.offsetX2[2]), this.positions[0][1], this.effectImages[12], 100, flip, 3);
                        return;
                    case 5: {
                        this.offsetX2[2] = 6;
                        // In step 5 the gap differs by facing, -2 or -9, so the two mirrored
                        // images line up. The last image is drawn at the opposite side with the
                        // flip reversed.
                        this.offsetX2[3] = this.facings[0] == 0 ? -2 : -9;
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[0]) + this.offsetX2[2], this.positions[0][1], this.effectImages[13], 50, flip, 3);
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[3]) - this.offsetX2[0], this.positions[0][1], this.effectImages[6], 50, flip, 3);
                        int reverseFlip;
                        if (this.facings[0] == 0) {
                            reverseFlip = -1;
                            this.offsetX2[3] = 2;
                        } else {
                            reverseFlip = 1;
                            this.offsetX2[3] = -2;
                        }
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[4], 45, reverseFlip, 3);
                        return;
                    }
                    case 6:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] - 10, this.effectImages[7], 100, flip, 3);
                        return;
                    case 7:
                        // Steps 7 and 8 raise a second image by 15 and 17 pixels and move it by 10
                        // and 13 along the facing direction.
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 10;
                        } else {
                            this.offsetX2[3] = -10;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 70, flip, 3);
                        GraphicsUtil.drawImageAt((this.positions[0][0] + this.offsetX2[0]) - this.offsetX2[3], this.positions[0][1] - 15, this.effectImages[8], 100, flip, 3);
                        return;
                    case 8:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 13;
                        } else {
                            this.offsetX2[3] = -13;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 45, flip, 3);
                        GraphicsUtil.drawImageAt((this.positions[0][0] + this.offsetX2[0]) - this.offsetX2[3], this.positions[0][1] - 17, this.effectImages[9], 100, flip, 3);
                        return;
                    default:
                        return;
                }
            // Set 6 keeps the base offset written by drawEffects. Elements 3 and 4 are set per
            // step as x and y nudges for the image drawn last; steps 1 and 5 share one layout, and
            // so do steps 2 and 6.
            case 6:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 25;
                        } else {
                            this.offsetX2[3] = -25;
                        }
                        this.offsetX2[4] = -26;
                        return;
                    case 1:
                    case 5:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 44;
                            this.offsetX2[4] = -7;
                        } else {
                            this.offsetX2[3] = -44;
                            this.offsetX2[4] = -7;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[1], 100, flip, 3);
                        return;
                    case 2:
                    case 6:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 27;
                        } else {
                            this.offsetX2[3] = -27;
                        }
                        this.offsetX2[4] = 0;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[3], 100, flip, 3);
                        return;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 7;
                            this.offsetX2[4] = 15;
                        } else {
                            this.offsetX2[3] = -7;
                            this.offsetX2[4] = 15;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[4], 100, flip, 3);
                        return;
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 30, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Base offset for effects: facing 0 gives flip 1 and minus the half width minus 5, and facing
     * 1 gives flip -1 and 2 times the half width minus 5. With a half width of 20, that is -25 or
     * 35. Sets 1 to 4 are drawn here, sets 5 and 6 go to drawExhaust, and the animation step
     * advances after every call.
     */
    void drawEffects(int index, int layer) {
        int flip;
        if (this.facings[0] == 0) {
            flip = 1;
            this.offsetX2[0] = (-this.positions[0][2]) - 5;
        } else {
            flip = -1;
            this.offsetX2[0] = (this.positions[0][2] * 2) - 5;
        }
        // Sets 1 and 2 share frames, and set 3 reuses the same two images with a different fade
        // order; set 3 defines steps 0 to 6, and sets 1 and 2 define steps 0 to 5.
        switch (this.ammo[3]) {
            case 1:
            case 2:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        break;
                    case 1:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 30, flip, 3);
                        break;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 4:
                    case 5:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 45, flip, 3);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        break;
                    case 1:
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 70, flip, 3);
                        break;
                    case 3:
                    case 6:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 5:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 70, flip, 3);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (this.animFrames[3]) {
                    case 0:
                        // Set 4 moves the first image 7 pixels further out and the fourth image 35
                        // pixels inward. With a half width of 20 and facing 0, the offsets become
                        // -32 and 10. Each step rewrites offsetX2[0], and later steps in the same
                        // call then use the new value.
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) - 7 : ((this.positions[0][2] * 2) - 5) + 7;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) + 35 : ((this.positions[0][2] * 2) - 5) - 35;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[3], 100, flip, 3);
                        break;
                    case 1:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 50, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) - 7 : ((this.positions[0][2] * 2) - 5) + 7;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) + 35 : ((this.positions[0][2] * 2) - 5) - 35;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[3], 50, flip, 3);
                        break;
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 50, flip, 3);
                        break;
                    case 5: {
                        // Step 5 draws on the opposite side of the unit with the flip reversed.
                        int reverseFlip = this.facings[0] == 0 ? -1 : 1;
                        this.offsetX2[0] = this.facings[0] == 0 ? (this.positions[0][2] * 2) - 5 : (-this.positions[0][2]) - 5;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 45, reverseFlip, 3);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 5:
                drawExhaust(index, flip);
                break;
            case 6:
                drawExhaust(index, flip);
                break;
            default:
                break;
        }
        // The step advances even when ammo[3] matches no set. It wraps to 0 only after passing
        // maxSteps, so maxSteps = 6 gives the 7-step cycle 0 to 6.
        this.animFrames[3] = this.animFrames[3] + 1;
        if (this.animFrames[3] > this.maxSteps && this.animFrames[3] > this.maxSteps) {
            this.animFrames[3] = 0;
        }
    }

}

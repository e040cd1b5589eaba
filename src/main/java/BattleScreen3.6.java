/*
 * Draws and advances a two-unit battle scene, one frame per call to tick(), using MIDP Image
 * objects. tick() runs a fixed sequence: the update helpers, then updateUnits, which lays out
 * body, label, unit and weapon for each side, then shot slots, hit checks, panels, and finally
 * effect expiry and frame counters. The drawing methods share the scratch fields mode2,
 * armorBonus2 and trailOffset, which are recomputed from facings and positions just before each
 * draw, so set-then-draw order matters. updateTimers runs a once-per-second round countdown and
 * ends the round by setting a state and placing both units on other screens.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    GameCanvas game;
    public final int boundX;
    public final int boundY;
    int currentLevel;
    boolean paused;
    int screenWidth;
    int screenHeight;
    /**
     * Per-slot tick counters; slot 2 counts how many ticks the booster, dash, effect and busy
     * flags have been on, and tick() clears them all when it reaches 4.
     */
    int[] frameCounters;
    /**
     * Per-unit rows: [0] is x and [1] is y; [2] is the offset that feeds mode2 and armorBonus2;
     * [3] is the height that clampPosition subtracts from the bottom edge.
     */
    int[][] positions;
    /**
     * A facing of 0 always maps to draw direction 1; any other value maps to -1. Slot 2 holds the
     * facing locked in by drawHud for a shot burst.
     */
    int[] facings;
    /**
     * Time of the last one-second countdown step in updateTimers, in System.currentTimeMillis
     * units.
     */
    long lastTickTime;
    boolean chargingActive;
    boolean guarding;
    boolean blocked;
    boolean attacking2;
    /**
     * Set by updateTimers for the side whose offset reached its limit first.
     */
    boolean[] flagsOn;
    int stepCount;
    boolean holding;
    boolean waiting;
    boolean active3;
    boolean[] alive;
    /**
     * A field, not a local, so the loops in tick() and updateTimers both overwrite it.
     */
    int loopIndex;
    int resetTimer;
    int cycleStage;
    int KEY_MENU;
    int chargeTicks;
    int eventCount;
    int flashTicksRight;
    int bottomIndex;
    boolean autoMode;
    int[] extraValues;
    int[] heroLabelModes;
    boolean boosterOn;
    boolean dashOn;
    boolean effectOn;
    boolean isBusy;
    boolean loaded;
    boolean menuOpen;
    boolean finished;
    Image[] unitImages;
    Actor[] sprites;
    PlayerState[] players;
    ImageBank[] sprites2;
    Image boosterIcon;
    Image[] images;
    Image arrowImage;
    Image[] arrowImages;
    /**
     * Wraps to 0 once it passes 1000, so it runs 0..1001; its parity picks alternate frames in
     * drawHud.
     */
    int frameCounter;
    int attempts;
    int[] effectValues;
    /**
     * The first element of rows 0, 1 and 2 gates the action-hit checks in tick(); row 1 also gates
     * moveTarget(1) in updateUnits.
     */
    boolean[][] hitFlags;
    boolean started;
    boolean autoMode2;
    int lastAction;
    int[] modes;
    /**
     * Frame cursor into the active ImageBank, wrapped against that bank's count at the end of
     * drawHud.
     */
    int blinkIndex;
    int bonusCount;
    int selection;
    /**
     * When count is 1, updateTimers neither counts down nor places units on the other screens.
     */
    Slot state;
    boolean[] boolsG;
    /**
     * Remaining whole seconds on the round timer; it never goes below 0.
     */
    int delayTicks2;
    /**
     * Per-side amount compared with players[side].limit; limit minus this offset is the value
     * handed to placeUnit.
     */
    int[] playerOffsets;
    int[][] grid;
    boolean active2;
    int lives;
    int bonusPoints;
    int menuIndex2;
    boolean[] boolsI;
    int[][] table;
    /**
     * Scratch x offset derived from positions[k][2]: the raw value when facing 0, doubled
     * otherwise; drawHeroLabel instead sets it from unit 0 with the sign flipped.
     */
    int armorBonus2;
    /**
     * Scratch x shift added to positions[k][0] by the draw routines. It is recomputed per unit
     * before drawing, and drawUnitByState can change it part way through.
     */
    int mode2;
    /**
     * Horizontal step used by drawWeapon: 18 when facing 0, -17 otherwise; the trail image sits
     * three steps away.
     */
    int trailOffset;
    /**
     * Per-unit animation frame. updateUnits increments it once per drawn tick and resets it to 0
     * after it passes boosterCount; states 3 and 4 pin it at 0.
     */
    int[] hitCount;
    /**
     * States 3 and 4 replace the layered draw with drawPlayer, and drawWeapon returns early for
     * them.
     */
    int[] unitStates;
    int[][] cells;
    int armorBonus;
    /**
     * Two entries per unit: [index*2] is an anchor x and [index*2+1] an anchor y. Later frames of
     * an attack draw there instead of at the moving unit.
     */
    int[] bounces;
    /**
     * Last valid hitCount value; with 3, frames run 0..3 and the fifth increment wraps back to 0.
     */
    int boosterCount;
    /**
     * Slot 1 selects which animation table drawUnitByState and drawWeapon use; a positive slot 3
     * enables drawEffects and a positive slot 4 enables drawShadow for unit 0.
     */
    int[] ammo;
    int delay;
    int[] scores;

    /**
     * Per-side stats; limit caps playerOffsets in updateTimers and level is passed to setUnitSide.
     * All the array fields are two elements long.
     */
    class PlayerState {
        int attackRange[];
        int healRange[];
        int level;
        int limit;
        int[] posX;
        int[] posY;
        int defense;
        int direction;
        int[] damageRange;
        int[] intervalTicks;
        int flags;
        int[] hitBoxes;

        PlayerState() {
            this.damageRange = new int[2];
            this.intervalTicks = new int[2];
            this.attackRange = new int[2];
            this.healRange = new int[2];
            this.hitBoxes = new int[2];
            this.posX = new int[2];
            this.posY = new int[2];
        }
    }

    /**
     * Holds up to 16 frames; count is the highest index drawHud's blinkIndex reaches before
     * wrapping.
     */
    class ImageBank {
        int count;
        Image[] frames;
        ImageBank() {
            this.frames = new Image[16];
        }
    }

    /**
     * In tick(), an index of 0 or more on sprites[0] or sprites[2] enables updateShot for that
     * sprite across all ten slots. The per-slot arrays are sized 10 to match, and costs and
     * heights are sized 15.
     */
    class Actor {

        int[] counts;

        int[] timers;
        int charIndex;
        int columns;
        int endIndex;
        int actionType;
        int[] costs;
        int[] heights;

        int kind;
        int index;
        int doCount;
        Image[] frameImages;
        int angle;
        int combo;
        int cellOffset;

        int[] delays;
        int[] flagsA;
        int[] cooldowns;
        int[] counters;
        boolean[] tryFlags;
        boolean[] intFlags;
        int[] alphas;
        int[] attrB;
        int[] bases;
        int[] indices;

        Actor() {
            this.frameImages = new Image[17];
            this.timers = new int[10];
            this.counts = new int[10];
            this.costs = new int[15];
            this.heights = new int[15];

            this.delays = new int[10];
            this.flagsA = new int[10];
            this.cooldowns = new int[10];
            this.counters = new int[10];
            this.tryFlags = new boolean[10];
            this.intFlags = new boolean[10];
            this.alphas = new int[10];
            this.attrB = new int[10];
            this.bases = new int[10];
            this.indices = new int[10];
        }
    }

    /**
     * Only count is read here: a count of 1 switches off the round timer in updateTimers.
     */
    class Slot {
        int index;
        int count;
        int[] values = new int[2];

        public Slot() {
        }
    }

    /**
     * Draws weapon and tread layers only when ammo[1] is 6. It relies on mode2 having been set by
     * the caller for this unit. For facing 0 the trail lands 54 px right of the unit, otherwise 51
     * px left.
     */
    void drawWeapon(int index, int direction) {

        // Disabled units get no weapon. Their frame is reset, and their anchor y is resynced so a
        // later attack does not start from a stale bounce position.
        if (unitStates[index] == 3 || unitStates[index] == 4) {
            hitCount[index] = 0;
            bounces[(index * 2) + 1] = positions[index][1];
            return;
        }

        if (facings[index] == 0) {
            direction = 1;
            this.trailOffset = 18;
        } else {
            direction = -1;
            this.trailOffset = -17;
        }
        switch (ammo[1]) {

        case 6:

            // Frames 6, 7 and 10 use images 7 to 11, and frames 8, 9 and 11 use images 5, 12, 13
            // and 14. Any other frame draws no weapon.
            switch (hitCount[index]) {
            case 6:
            case 7:
            case 10:
                GraphicsUtil.drawImageAt(positions[index][0] - this.mode2, positions[index][1], this.images[7], 100, direction, 3);
                GraphicsUtil.drawImageFacing(positions[index][0] - this.mode2, positions[index][1], this.images[8], 100, direction, 3);

                GraphicsUtil.drawImageAt(positions[index][0] + (this.trailOffset * 3), positions[index][1], this.images[9], 100, direction, 3);
                drawTread(index, direction, this.images[10], this.images[11]);
                break;
            case 8:
            case 9:
            case 11:
                GraphicsUtil.drawImageFacing(positions[index][0] - this.mode2, positions[index][1], this.images[5], 100, direction, 3);

                GraphicsUtil.drawImageAt(positions[index][0] + (this.trailOffset * 3), positions[index][1], this.images[12], 100, direction, 3);
                drawTread(index, direction, this.images[13], this.images[14]);
                break;
            }
            break;
        }
    }

    /**
     * Draws the booster image beside unit 0 whatever index is passed, and only while boosterOn or
     * dashOn. It overwrites armorBonus2, which drawUnit and drawWeapon see later in the same
     * iteration.
     */
    void drawHeroLabel(int index, int direction) {

        if (!this.boosterOn && !this.dashOn) {
            return;
        }
        // Example with positions[0][2]=5: facing 0 gives armorBonus2=-5 and x+16; any other facing
        // gives 10 and x+1.
        if (facings[0] == 0) {
            direction = 1;
            this.armorBonus2 = -positions[0][2];
        } else {
            direction = -1;
            this.armorBonus2 = positions[0][2] * 2;
        }
        // Only frames 2 and 4 show the label. The second call repeats the draw through mapScreen,
        // moved down by the same height (30 or 48) that is passed to the first call.
        switch (hitCount[0]) {
        case 2:
            GraphicsUtil.drawImageTransformed(positions[0][0] + 11 - this.armorBonus2, positions[0][1], 12, 30, this.boosterIcon, 73, 0, 100, direction, 40);

            this.game.mapScreen.drawTileTransformed(positions[0][0] + 11 - this.armorBonus2, positions[0][1] + 30, this.boosterIcon, 100, direction, 40, 73, 0, 12, 30);
            break;
        case 4:
            GraphicsUtil.drawImageTransformed(positions[0][0] + 11 - this.armorBonus2, positions[0][1], 20, 48, this.boosterIcon, 53, 0, 100, direction, 40);

            this.game.mapScreen.drawTileTransformed(positions[0][0] + 11 - this.armorBonus2, positions[0][1] + 48, this.boosterIcon, 100, direction, 40, 53, 0, 20, 48);
            break;
        }
    }

    /**
     * Draws the unit body for its current frame, chosen first by ammo[1] and then by hitCount.
     * Cases 2 to 6 use the mode2 set by the caller. Frame values with no case draw nothing.
     */
    void drawUnitByState(int index, int direction) {

        switch (ammo[1]) {
        case 2:
            switch (hitCount[index]) {
            case 0:
            case 1:
            case 2:
            case 3:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3, hitCount[index]);
                break;
            }
            break;
        case 3:
            // Uses armorBonus2 rather than mode2. With armorBonus2=10 and direction 1, frames
            // other than 2 draw at x+16, and frame 2 at x+11.
            if (direction == -1) {
                if (hitCount[index] != 2) {
                    GraphicsUtil.drawImageAt(positions[index][0] + 11 - (this.armorBonus2 - 5), positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                } else {
                    GraphicsUtil.drawImageFacing(positions[index][0] + 11 - (this.armorBonus2 - 10), positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                }
            } else if (hitCount[index] != 2) {
                GraphicsUtil.drawImageAt(positions[index][0] + 11 + (this.armorBonus2 - 5), positions[index][1], this.images[hitCount[index]], 100, direction, 3);
            } else {
                GraphicsUtil.drawImageFacing(positions[index][0] + 11 + (this.armorBonus2 - 10), positions[index][1], this.images[hitCount[index]], 100, direction, 3);
            }
            break;
        case 4:
            switch (hitCount[index]) {
            case 0:
            case 2:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3, -1);
                break;
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[3], 100, direction, 3);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[4], 100, direction, 3);
                break;
            case 6:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 7:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[5], 100, direction, 3);
                break;
            }
            break;
        case 5:
            switch (hitCount[index]) {
            case 0:
            case 1:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                break;
            case 2:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.mode2, positions[index][1], this.images[2], 100, direction, 3, -1);
                break;
            // Frame 3 starts a projectile. It stores the anchor and moves mode2 forty pixels
            // further out; with facing 0 and armorBonus2=10 that is mode2=51. Frames 4 to 6 then
            // draw the second image at the stored anchor. The new mode2 also carries into drawUnit
            // and drawWeapon for this tick.
            case 3:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[3], 100, direction, 3);
                GraphicsUtil.drawImageConditional(positions[index][0] + this.mode2, positions[index][1], this.images[4], 100, direction, 3, false, 100, 0, 0, 0);
                bounces[(index * 2) + 1] = positions[index][1];
                if (facings[index] == 0) {
                    this.mode2 = 11 + (this.armorBonus2 + 40 - 10);
                    bounces[index * 2] = positions[index][0] + this.mode2;
                } else {
                    this.mode2 = 11 - (this.armorBonus2 + 40 - 10);
                    bounces[index * 2] = positions[index][0] + this.mode2;
                }
                break;
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[5], 100, direction, 3);
                GraphicsUtil.drawImageConditional(bounces[index * 2], bounces[(index * 2) + 1], this.images[6], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[7], 100, direction, 3);
                GraphicsUtil.drawImageConditional(bounces[index * 2], bounces[(index * 2) + 1], this.images[8], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 6:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[3], 100, direction, 3);
                GraphicsUtil.drawImageConditional(bounces[index * 2], bounces[(index * 2) + 1], this.images[9], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 7:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[5], 100, direction, 3);
                break;
            case 8:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 9:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[7], 100, direction, 3);
                break;
            }
            break;
        case 6:
            switch (hitCount[index]) {
            case 0:
            case 2:
            case 3:
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.mode2, positions[index][1], this.images[1], 100, direction, 3, -1);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[hitCount[index]], 100, direction, 3);
                GraphicsUtil.drawImageAt(positions[index][0] + this.mode2, positions[index][1], this.images[6], 100, direction, 3);
                break;
            }
            break;
        // Types 0 and 1 recompute mode2 from positions[index][2] alone, without the +11 and -10
        // adjustments the caller applied. Frames 0 and 2 both show image 0, so the cycle
        // alternates with images 1 and 2.
        case 0:
        case 1:
            if (facings[index] == 0) {
                direction = 1;
                this.mode2 = positions[index][2];
            } else {
                direction = -1;
                this.mode2 = -positions[index][2];
            }

            switch (hitCount[index]) {
            case 0:

                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[1], 100, direction, 3);
                break;
            case 2:

                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 3:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.mode2, positions[index][1], this.images[2], 100, direction, 3);
                break;
            }
            break;
        }
    }

    void setupSide(int index) {

        // draws the unit on the opposite side of the given one
        int other;
        // Example with positions[other][2]=10: facing 0 gives armorBonus2=10 and mode2=11; any
        // other facing gives armorBonus2=20 and mode2=1. Both fields are left set for whatever
        // draws next.
        int direction;
        if (index == 0) {
            other = 1;
        } else {
            other = 0;
        }
        if (facings[other] == 0) {
            direction = 1;
            this.armorBonus2 = positions[other][2];
            this.mode2 = 11 + (this.armorBonus2 - 10);
        } else {
            direction = -1;
            this.armorBonus2 = positions[other][2] * 2;
            this.mode2 = 11 - (this.armorBonus2 - 10);
        }
        // The shadow is drawn before the unit image so that the unit is painted over it.
        if (ammo[4] > 0 && other == 0) {
            drawShadow(direction);
        }
        GraphicsUtil.drawImageConditional(positions[other][0], positions[other][1], this.unitImages[other], 100, direction, 3, false, 100, 0, 0, 0);

    }

    /**
     * Per-tick draw and step for both units. It refreshes directions first, then for each side
     * either draws the disabled pose or layers body, label, unit and weapon, and advances the
     * frame. advanceFrame runs for every unit, disabled ones included.
     */
    void updateUnits() {

        int direction = 1;
        updateDirections();
        if (hitFlags[1][0]) {
            moveTarget(1);
        }

        for (int k = 0; k < 2; k++) {
            if (facings[k] == 0) {
                direction = 1;
            } else {
                direction = -1;
            }
            if (unitStates[k] == 3 || unitStates[k] == 4) {
                drawPlayer(k, direction);
                hitCount[k] = 0;
                bounces[(k * 2) + 1] = positions[k][1];
            } else {
                // The offsets must be set before drawUnitByState, because the body, label, unit
                // and weapon draws all read mode2 and armorBonus2.
                if (facings[k] == 0) {
                    direction = 1;
                    this.armorBonus2 = positions[k][2];
                    this.mode2 = 11 + (this.armorBonus2 - 10);
                } else {
                    direction = -1;
                    this.armorBonus2 = positions[k][2] * 2;
                    this.mode2 = 11 - (this.armorBonus2 - 10);
                }
                drawUnitByState(k, direction);
                // A label mode of 1 hides the booster label for that side.
                if (heroLabelModes[k] != 1) {
                    drawHeroLabel(k, direction);
                }
                drawUnit(k, direction);
                drawWeapon(k, direction);
                hitCount[k]++;
                // Unit 0's wrap also ends every booster, dash and effect flag and sets the ending
                // screen's phase to 2. This check runs inside both iterations, so it can fire
                // while side 1 is drawn.
                if (hitCount[0] > this.boosterCount) {

                    if (hitCount[0] > this.boosterCount) {
                        this.game.endingScreen.setPhase(2);
                        dashOn = false;
                        boosterOn = false;
                        effectOn = false;
                        isBusy = false;
                    }
                    hitCount[0] = 0;
                }
                if (hitCount[1] > this.boosterCount) {
                    hitCount[1] = 0;
                }
            }
            advanceFrame(k, direction);
        }
        // Uses direction as left by the last iteration, which is unit 1's.
        if (ammo[3] > 0) {
            drawEffects(0, direction);
        }
    }

    /**
     * Draws a 176x180 help page centred on the canvas: a title picked by menuIndex2 (0 to 3, other
     * values draw no title), a slice of game.message, two arrow images and a "page/4" counter.
     */
    void drawHelpBar() {

        this.game.stageScreen.drawFrame(this.game.getCenter().posX - 88, this.game.getCenter().posY - 90, 176, 180);
        switch (this.menuIndex2) {
        case 0:
            this.game.textRenderer.drawText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[操作方法]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 1:
            this.game.textRenderer.drawText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用助推器]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 2:
            this.game.textRenderer.drawText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用武器]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 3:
            this.game.textRenderer.drawText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用必杀技]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        }
        // The text starts menuIndex2 * 7 into the message, so page index 2 starts at 14.
        this.game.textRenderer.drawTextBox(this.game.getCenter().posX - 88 + 10, this.game.getCenter().posY - 34, this.game.message, 20, 160, this.menuIndex2 * 7, 6, 0, 255, 255, 255, false, 0, 0, 0, 0);

        GraphicsUtil.drawImageTransformed(this.game.getCenter().posX + 22, this.game.getCenter().posY + 85, 5, 7, this.arrowImage, 263, 290, 100, 1, 40);

        GraphicsUtil.drawImageTransformed(this.game.getCenter().posX - 20, this.game.getCenter().posY + 85, 5, 7, this.arrowImage, 258, 290, 100, 1, 40);

        // The page number shown is one-based: menuIndex2 0 displays 1 of 4.
        this.game.itemScreen.drawNumber(3, this.game.getCenter().posX - 13, this.game.getCenter().posY + 77, this.menuIndex2 + 1, false, 1);
        this.game.textRenderer.drawText(this.game.getCenter().posX, this.game.getCenter().posY + 82, "/", 3, 255, 255, 255, false, 0, 0, 0);
        this.game.itemScreen.drawNumber(3, this.game.getCenter().posX + 6, this.game.getCenter().posY + 77, 4, false, 1);

        GraphicsUtil.drawImageAt(this.game.getCenter().posX + 59, this.game.getCenter().posY + 77, this.game.stageScreen.pieceImages[3], 100, 1, 17);
    }

    /**
     * Draws both unit images with the same offset rules as setupSide. On return, armorBonus2 and
     * mode2 hold unit 1's values.
     */
    void drawUnitImages() {

        // As in setupSide, the shadow for unit 0 is drawn before its image so the unit covers it.
        int direction = 1;
        for (int k = 0; k < 2; k++) {

            if (this.facings[k] == 0) {
                direction = 1;
                this.armorBonus2 = this.positions[k][2];
                this.mode2 = 11 + (this.armorBonus2 - 10);
            } else {
                direction = -1;
                this.armorBonus2 = this.positions[k][2] * 2;
                this.mode2 = 11 - (this.armorBonus2 - 10);
            }
            if (ammo[4] > 0 && k == 0) {
                drawShadow(direction);
            }
            GraphicsUtil.drawImageConditional(positions[k][0], positions[k][1], this.unitImages[k], 100, direction, 3, false, 100, 0, 0, 0);
        }
    }

    /**
     * Runs one frame in a fixed order: AI and player updates, unit drawing, HUD, ten shot and move
     * slots, hit checks, control and panel overlays, overlap check and scene draw, then effect
     * expiry and counters. It clears paused on exit.
     */
    void tick() {
        updateAnimations();
        updateAi();
        updatePlayer();
        updateUnits();
        if (this.autoMode2) {
            drawHud();
        }

        // Each of the ten slots is stepped for both shot sprites that are present, and moveUnit
        // runs for every slot regardless.
        for (this.loopIndex = 0; this.loopIndex < 10; this.loopIndex++) {
            if (sprites[0].index >= 0) {
                updateShot(this.loopIndex, 0, 0);
            }
            if (sprites[2].index >= 0) {
                updateShot(this.loopIndex, 0, 2);
            }
            moveUnit(this.loopIndex, 1, 1);
        }
        if (hitFlags[0][0]) {
            checkActionHit(this.positions[0][0], positions[0][1], 0, 0);
        }
        if (hitFlags[1][0]) {
            checkActionHit(this.positions[1][0], positions[1][1], 1, 1);
        }
        // Row 2 checks hits at unit 0's position but passes 2 as its id.
        if (hitFlags[2][0]) {
            checkActionHit(this.positions[0][0], positions[0][1], 2, 0);
        }
        if (loaded) {
            resetChainIfIdle(1);
        }
        if (guarding) {
            drawControls(this.KEY_MENU, eventCount, this.positions[1][0], positions[1][1], facings[1]);
        }
        if (chargingActive) {
            drawControls(this.cycleStage, chargeTicks, this.positions[0][0], positions[0][1], facings[0]);
        }
        checkOverlap();
        drawBattle();
        updateTimers2();
        if (boolsI[1]) {
            clearPressed();
        }
        if (attacking2) {
            drawPanel(bottomIndex, positions[1][0], positions[1][1], facings[1]);
        }
        if (blocked) {
            drawPanel(flashTicksRight, positions[0][0], positions[0][1], facings[0]);
        }

        for (int m = 0; m < 2; m++) {
            if (boolsG[m]) {
                drawNumber(m);
            }
        }
        drawBattle();

        // effect flags are cleared after four ticks
        if (boosterOn || dashOn || effectOn || isBusy) {
            frameCounters[2]++;
            if (frameCounters[2] >= 4) {
                dashOn = false;
                boosterOn = false;
                effectOn = false;
                isBusy = false;

                this.game.endingScreen.setPhase(2);
                frameCounters[2] = 0;
            }
        }

        // While unit 0 is down, armorBonus counts 1, 2, 3, 4. On the fourth tick it returns to 0
        // and resetTimer is set to 9.
        if (!alive[0]) {
            armorBonus++;
            if (armorBonus > 3) {
                armorBonus = 0;
                resetTimer = 9;
            }
        }

        frameCounter = (frameCounter > 1000) ? 0 : frameCounter + 1;
        // It climbs by one per tick; after it passes 65 it is held at 65, so each following tick
        // takes it to 66 and back to 65.
        currentLevel = (currentLevel > 65) ? 65 : currentLevel + 1;
        this.paused = false;
    }

    void reset() {

    }

    void updateTimers() {
        // counts the round timer down once per second
        if (this.state.count != 1) {
            // lastTickTime is only advanced when a full second has passed, so slower ticks still
            // step the timer at most once per call.
            if (System.currentTimeMillis() - this.lastTickTime > 1000L) {

                this.delayTicks2 = (this.delayTicks2 > 0) ? this.delayTicks2 - 1 : 0;
                // autoMode latches, so the timeout branch and the limit branch below each end the
                // round at most once. Example: with limit 100 and offset 30, the side is placed
                // with 70.
                if (!autoMode && this.delayTicks2 <= 0) {
                    setState(4);
                    autoMode = true;
                    if (this.state.count != 1) {
                        this.game.battleScreen.placeUnit(this.game.inputHandler.getIndex(0), 0, players[0].limit - playerOffsets[0]);
                        this.game.shopScreen.placeUnit(this.game.inputHandler.getIndex(1), 0, players[1].limit - playerOffsets[1]);
                        this.game.battleScreen.setUnitSide(this.game.inputHandler.getIndex(0), players[0].level);
                    }
                }
                this.lastTickTime = System.currentTimeMillis();
            }
        }

        for (this.loopIndex = 0; this.loopIndex < 2; this.loopIndex++) {
            // A side whose offset reaches its limit ends the round with state 3 and is recorded in
            // attempts. If both sides reach it in the same call, only side 0 is recorded, because
            // autoMode is already set.
            if (playerOffsets[loopIndex] >= players[loopIndex].limit && !this.autoMode) {
                this.attempts = loopIndex;
                flagsOn[loopIndex] = true;
                setState(3);
                autoMode = true;
                if (this.state.count != 1) {
                    this.game.battleScreen.placeUnit(this.game.inputHandler.getIndex(0), 0, players[0].limit - playerOffsets[0]);
                    this.game.shopScreen.placeUnit(this.game.inputHandler.getIndex(1), 0, players[1].limit - playerOffsets[1]);
                    this.game.battleScreen.setUnitSide(this.game.inputHandler.getIndex(0), players[0].level);
                }
            }
            // Caps the offset at the limit so that limit minus offset never goes below zero
            // afterwards.
            if (players[loopIndex].limit - playerOffsets[loopIndex] <= 0) {
                playerOffsets[loopIndex] = players[loopIndex].limit;
            }
        }
        clampPosition(0);
    }

    /**
     * Keeps a unit inside the play area: x in 45..screenWidth-50, and y between a top of 70 and a
     * bottom of screenHeight minus its height minus 30. Unit 1 is pushed 5 px further down from
     * the top and 10 px further up from the bottom.
     */
    void clampPosition(int index) {
        if (this.positions[index][0] < 45) {
            this.positions[index][0] = 45;
        }
        if (this.positions[index][0] > this.screenWidth - 50) {
            this.positions[index][0] = this.screenWidth - 50;
        }
        // Example with screenHeight 320 and positions[1][3]=40: a y above 250 triggers the clamp,
        // and unit 1 is set to 240 while unit 0 would be set to 250.
        if (this.positions[index][1] > this.screenHeight - (this.positions[index][3] + 30)) {
            if (index == 1) {
                this.positions[index][1] = this.screenHeight - (this.positions[index][3] + 40);
            } else {
                this.positions[index][1] = this.screenHeight - (this.positions[index][3] + 30);
            }
        }
        if (this.positions[index][1] < 70) {
            if (index == 1) {
                this.positions[index][1] = 75;
            } else {
                this.positions[index][1] = 70;
            }
        }
    }

    /**
     * Draws the special-action overlay once lastAction is at least 4. hudMode 0 and bank 0 apply
     * unless autoMode2 is set, in which case modes[1] and bank 1 are used; tick() only calls this
     * when autoMode2 is set.
     */
    void drawHud() {
        int hudMode = 0;
        int bankIndex = 0;
        if (this.lastAction < 4) {
            return;
        }
        if (this.autoMode2) {
            hudMode = this.modes[1];
            bankIndex = 1;
        }

        // Alternates frames 14 and 15 above unit 0 on even and odd ticks.
        if (frameCounter % 2 == 0) {

            GraphicsUtil.drawImageAt(this.positions[0][0], this.positions[0][1] - 10, sprites2[1].frames[14], 30, 1, 3);
        } else {
            GraphicsUtil.drawImageAt(this.positions[0][0], this.positions[0][1] - 10, sprites2[1].frames[15], 50, 1, 3);
        }
        switch (hudMode) {
        case 0:

            if (frameCounter % 2 == 0) {

                GraphicsUtil.drawImageAt(this.positions[1][0], this.positions[1][1], sprites2[1].frames[0], 100, 1, 3);
            } else {
                GraphicsUtil.drawImageAt(this.positions[1][0], this.positions[1][1], sprites2[1].frames[1], 100, 1, 3);

                // On odd ticks an arrow strip is added beside unit 1: 34 px to the left with
                // source column 0 for facing 0, otherwise 2 px to the right with column 32.
                GraphicsUtil.drawImageTransformed(this.positions[1][0] + ((this.facings[1] == 0) ? -34 : 2), this.positions[1][1] - 40, 32, 81, this.arrowImages[0], (facings[1] == 0) ? 0 : 32, 0, 100, 1, 0);
            }
            break;

        case 1:
            if (!this.menuOpen) {

                drawAim(this.blinkIndex);
            }

            break;

        // Burst mode: the first tick locks facings[2] to unit 0's facing. Each tick then spawns
        // two shots from the far edge (x=screenWidth-50 for direction 1, x=50 otherwise).
        // pickSpawnX() is called again for each spawn and each draw.
        case 2:
            if (this.active2) {
                if (!this.active3) {
                    this.facings[2] = this.facings[0];
                }
                this.active3 = true;
                int dir = (this.facings[2] == 0) ? 1 : -1;
                if (1 == dir) {
                    spawnShot(this.facings[2], this.screenWidth - 50, pickSpawnX(), 0);

                    GraphicsUtil.drawImageAt(this.screenWidth - 50, pickSpawnX(), sprites2[bankIndex].frames[6], 100, dir, 3);
                } else {
                    spawnShot(this.facings[2], 50, pickSpawnX(), 0);
                    this.active3 = true;

                    GraphicsUtil.drawImageAt(50, pickSpawnX(), sprites2[bankIndex].frames[6], 100, dir, 3);
                }
                if (1 == dir) {
                    spawnShot(this.facings[2], this.screenWidth - 50, pickSpawnX(), 0);

                    GraphicsUtil.drawImageAt(this.screenWidth - 50, pickSpawnX(), sprites2[bankIndex].frames[6], 100, dir, 3);
                } else {
                    spawnShot(this.facings[2], 50, pickSpawnX(), 0);

                    GraphicsUtil.drawImageAt(50, pickSpawnX(), sprites2[bankIndex].frames[6], 100, dir, 3);
                }
                // bonusPoints runs 1 to 5, so a burst lasts five ticks and spawns ten shots before
                // active2 switches off.
                this.bonusPoints++;
                if (this.bonusPoints > 4) {
                    this.bonusPoints = 0;
                    this.active2 = false;
                }
            }

            break;
        }

        // blinkIndex runs 0..count inclusive for the bank in use, then wraps to 0.
        if (++this.blinkIndex > sprites2[bankIndex].count) {
            this.blinkIndex = 0;
        }
    }

}

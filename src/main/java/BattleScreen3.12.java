/*
 * Runs the post-battle result screen: a state machine (setState) keeps the current and previous
 * state in the Slot held by state, a banner animation (drawBanner) steps animStep for the chosen
 * mode, and full-screen flash effects (updateEffect, drawBackground, drawFadeIn, drawFlash) are
 * paced by lastAction, frameIndex and elapsed time since boostTime. When finished is set,
 * drawBanner settles the outcome by paying coins into shield or the battle screen total and then
 * calls setState to move to state 9 or 6. Two number popups are filled in turn by pushValue, then
 * aged and cleared by drawNumber. Every method reads and writes the shared fields directly, so the
 * order of calls within a frame decides what is drawn.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    GameCanvas game;

    long lastTickTime;
    long cooldownTime;

    public final int KEY_RIGHT;

    Image[] images;
    Image buttonImage;
    Image gageImage;
    Image digitImage;
    Image dmgEffect;

    boolean paused;
    boolean menuOpen;
    boolean ready;

    boolean autoMode2;
    boolean autoMode;
    boolean autoPlay;

    boolean dead;
    boolean guarding;

    boolean confirmed;

    boolean finished;
    boolean finished2;
    boolean stateFlag;

    int delay;
    int level;
    int screenWidth;
    int screenHeight;
    int depth;
    int cursor;
    int frameCounter;
    int animStep;
    int score;
    int timer;
    int phase;

    int coinsWon;
    int amount;
    int shield;
    int combo;
    int combo2;
    int loopIndex;
    /**
     * Step counter for the flash effects: drawFadeIn runs it up to 7 and resets it, updateEffect
     * caps it at 10, and the effect timeouts and state 9 reset it to 0.
     */
    int lastAction;
    int offsetX;
    int mode;
    int attempts;
    int lastTarget;
    int stateTicks;

    /**
     * Row 1 is the start point that pushValue and drawNumber copy into popup slots; drawBackground
     * also reads the y of the row chosen by positionIndex for its strip.
     */
    int[][] positions;
    int[] facings;
    int[] params;
    int[] modes;
    /**
     * Two moving markers, each stored as [x, y], which only effect 2 in drawBackground advances
     * and wraps.
     */
    int[][] bounds;
    int[] sizes;
    /**
     * Frames each popup slot has been shown; drawNumber clears the slot once this passes 3.
     */
    int[] slotAge;
    /**
     * Per-slot popup position as [x, y]; updateHitTimer also zeroes row 1, which is popup slot 1's
     * position.
     */
    int[][] columns;
    int[] gauges;

    boolean[] popupActive;
    /**
     * isUnlocked reads the first ten entries and treats any true entry as blocking.
     */
    boolean[] busyFlags;
    boolean[] hitActive;
    long[] hitTimes;

    boolean active2;
    boolean active3;
    boolean armed;
    /**
     * Start time for the drawBackground timeouts; the resets set it back to 0.
     */
    long boostTime;

    Sprite[] sprites;

    /**
     * Holds up to 16 frames, with count giving how many are in use.
     */
    class ImageBank {
        Image[] frames = new Image[16];
        int count;
    }

    /**
     * Per-sprite data, with ten parallel per-slot arrays indexed together; hasEnoughEmpty reads
     * only tryFlags and counts.
     */
    class Sprite {
        int kind;
        int posX;
        int posY;
        int frame;
        int[] pathX = new int[15];
        int[] pathY = new int[15];
        int pathLength;
        Image[] frames = new Image[17];
        int[] slotTypes = new int[10];
        int slotCount;
        int target;
        int timer;
        int step;
        int[] slotX = new int[10];
        int[] slotY = new int[10];
        int[] counts = new int[10];
        int[] slotTimers = new int[10];
        int[] slotFrames = new int[10];
        boolean[] tryFlags = new boolean[10];
        boolean[] slotVisible = new boolean[10];
        int[] slotValues = new int[10];
        int[] slotDelays = new int[10];
        int[] slotSpeeds = new int[10];
        int[] slotStates = new int[10];
        int index;
    }

    // Uses the clock as a cheap random source: true for rolls below percent - 1.
    boolean rollChance(int percent) {
        int spare = 0;
        // A zero percent returns false without reading the clock.
        if (percent == 0) {
            return false;
        } else {
            // Math.abs keeps the remainder from being negative, so roll falls in 0..99; for
            // percent 30, rolls 0 to 28 pass, which is 29 of the 100 values.
            int roll = (int) Math.abs(System.currentTimeMillis() % 100L);
            if (roll >= 0 && roll < percent - 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * When autoMode2 is set, menuOpen picks the fade-in; otherwise lastAction is advanced before
     * drawing, so its values 1 to 6 go to drawFlash and 7 onward go to drawBackground. When
     * autoMode2 is clear, each frame is passed to game.endingScreen.
     */
    void updateEffect() {
        if (autoMode2) {
            if (menuOpen) {
                drawFadeIn();
            } else {
                if (++lastAction > 6) {
                    drawBackground();
                } else {
                    drawFlash();
                }

                // The cap stops lastAction from growing without bound while drawBackground keeps
                // running.
                if (lastAction > 10) {
                    lastAction = 10;
                }
            }
        } else {
            game.endingScreen.update();
        }
    }

    /**
     * values[0] is the current state and count is the previous one, both written by setState;
     * drawBanner reads index to choose between the paying branch and state 6.
     */
    class Slot {
        int[] values = new int[2];
        int count;
        int index;
        public Slot() {
        }
    }

    Slot state;

    /**
     * Returns value unchanged when facings[index] is 0, otherwise its negation, so a facing flips
     * the sign of a horizontal offset.
     */
    int applySign(int value, int index) {
        return facings[index] == 0 ? value : -value;
    }

    /**
     * The effect type comes from modes[1] only while autoMode2 is set; otherwise type 0 is drawn.
     * Each type ends itself on a timeout by setting menuOpen, which makes the next updateEffect
     * call go to drawFadeIn.
     */
    void drawBackground() {
        int effectType = 0;
        int spare = 0;
        int positionIndex = 0;
        if (autoMode2) {
            effectType = modes[1];
            int spareFlag = 1;
            lastTarget = effectType;
        }

        switch (effectType) {
            case 0:
                // The char literal widens to the int 5000, so this case ends once more than 5000
                // ms plus cooldownTime have passed since boostTime.
                if (System.currentTimeMillis() - boostTime > '\u1388' + cooldownTime) {
                    active2 = false;
                    lastAction = 0;
                    menuOpen = true;
                    frameIndex = 0;
                    lastTarget = -1;
                }

                // frameCounter is not advanced in this method, so how often this call runs depends
                // on whatever code increments it.
                if (frameCounter % 3 == 0) {
                    applyDamage(37, 0);
                }

                positionIndex = 1;
                break;
            case 1:
                // Shorter limit than types 0 and 2: 3500 ms plus cooldownTime.
                if (System.currentTimeMillis() - boostTime > 3500L + cooldownTime) {
                    active2 = false;
                    lastAction = 0;
                    menuOpen = true;
                    lastTarget = -1;
                    boostTime = 0L;
                    frameIndex = 0;
                }

                positionIndex = 1;
                break;
            case 2:
                // After the timeout, the effect ends only when isUnlocked reports no busy flag;
                // otherwise active3 stays set and the check repeats every frame.
                if (System.currentTimeMillis() - boostTime > '\u1388' + cooldownTime) {
                    active3 = true;
                    if (isUnlocked()) {
                        lastAction = 0;
                        menuOpen = true;
                        active2 = false;
                        active3 = false;
                        lastTarget = -1;
                        armed = false;
                        attempts = 1;
                        boostTime = 0L;
                        frameIndex = 0;
                    }
                }

                // Each retry waits 1500 ms times attempts since boostTime: 1500, then 3000, then
                // 4500. Once attempts has passed 3, the next due retry ends the effect instead.
                // The retry needs armed set and active2 clear.
                if (System.currentTimeMillis() - boostTime > (long) (1500 * attempts) && !active2 && armed) {
                    if (attempts <= 3) {
                        active2 = true;
                        ++attempts;
                    } else {
                        lastAction = 0;
                        menuOpen = true;
                        active2 = false;
                        active3 = false;
                        lastTarget = -1;
                        armed = false;
                        attempts = 1;
                        boostTime = 0L;
                        frameIndex = 0;
                    }
                }

                // Type 2 draws its strip at the height of positions[0], while types 0 and 1 use
                // positions[1].
                positionIndex = 0;
        }

        int spareX = 0;
        int spareY = 0;
        if (effectType == 0) {
            // In normal states exactly one switch branch runs and its labelled break skips the
            // black fill below, so that fill runs only in states 3, 4 and 5.
            label218:
            {
                if (!isSpecialMode()) {
                    switch (frameIndex) {
                        case 0:
                        case 2:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                            break label218;
                        case 1:
                        case 3:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                            break label218;
                        default:
                            break label218;
                    }
                }

                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
            }

            int alpha = 100;
            // This also moves the start height of later popups, because pushValue copies
            // positions[1].
            positions[1][1] = screenHeight / 2;
            // The source row is 72 * frameIndex, so frameIndex 0 to 3 picks one of four 72-pixel
            // rows. Screens wider than 176 use a 240-wide slice, and screens wider than 240 get a
            // second copy at x 240.
            if (screenWidth > 176) {
                GraphicsUtil.drawImageTransformed(0, screenHeight / 2 - 36, 240, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            } else {
                GraphicsUtil.drawImageTransformed(0, screenHeight / 2 - 36, 176, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            }

            if (screenWidth > 240) {
                GraphicsUtil.drawImageTransformed(240, screenHeight / 2 - 36, 240, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            }

            // frameIndex cycles 0, 1, 2, 3, 0, so the flash fills alternate between the 255 and 0
            // colours every frame.
            ++frameIndex;
            if (frameIndex > 3) {
                frameIndex = 0;
            }
        } else if (effectType == 1) {
            label192:
            {
                if (!isSpecialMode()) {
                    switch (frameIndex) {
                        case 0:
                        case 2:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                            break label192;
                        case 1:
                        case 3:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                            break label192;
                        default:
                            break label192;
                    }
                }

                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
            }

            ++frameIndex;
            if (frameIndex > 3) {
                frameIndex = 0;
            }
        } else if (effectType == 2) {
            // Tiles 77-pixel rows down the screen, drawing even rows with drawImageTransformed and
            // odd rows through mapScreen.drawRegion; for a 208-pixel screen the rows start at 0,
            // 77 and 154.
            int row = 0;

            for (int top = 0; top < screenHeight; top += 77) {
                if (row % 2 == 0) {
                    GraphicsUtil.drawImageTransformed(0, top, 240, 77, buttonImage, 0, 0, 100, 1, 0);
                    if (screenWidth > 240) {
                        GraphicsUtil.drawImageTransformed(240, top, 240, 77, buttonImage, 0, 0, 100, 1, 0);
                    }
                } else {
                    game.mapScreen.drawRegion(0, top, buttonImage, 100, 1, 0, 0, 0, 240, 77);
                    if (screenWidth > 240) {
                        game.mapScreen.drawRegion(240, top, buttonImage, 100, 1, 0, 0, 0, 240, 77);
                    }
                }

                ++row;
            }

            // The markers move right by 60 and 40 pixels per frame. Once a marker passes the right
            // edge it returns to x 0 and its y toggles between two rows around the centre.
            // Wrapping marker 0 resets offsetX, which widens marker 1's limit.
            bounds[1][0] += 60;
            bounds[0][0] += 40;
            if (bounds[0][0] > screenWidth + 50) {
                bounds[0][0] = 0;
                offsetX = 0;
                if (bounds[0][1] == screenHeight / 2 - 90) {
                    bounds[0][1] = screenHeight / 2 - 30;
                } else {
                    bounds[0][1] = screenHeight / 2 - 90;
                }
            }

            if (bounds[1][0] > screenWidth + 55 + offsetX) {
                bounds[1][0] = 0;
                if (bounds[1][1] == screenHeight / 2 + 50) {
                    bounds[1][1] = screenHeight / 2 + 80;
                } else {
                    bounds[1][1] = screenHeight / 2 + 50;
                }
            }

            // Four 21-pixel pieces from source x 242 are placed at fixed offsets from the two
            // markers, so they move with them.
            GraphicsUtil.drawImageTransformed(bounds[0][0] + 5, bounds[0][1] - 20, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(bounds[1][0] + 40, bounds[1][1] + 50, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(bounds[0][0] + 80, bounds[0][1] + 30, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(bounds[1][0] + screenWidth / 2, bounds[1][1] + 40, 21, 21, buttonImage, 242, 0, 100, 1, 3);

            // Repeating a 2-pixel column from source x 240 across the width plus 20 forms a
            // 72-pixel strip centred on the chosen y.
            for (int x = 0; x < screenWidth + 20; x += 2) {
                GraphicsUtil.drawImageTransformed(x, positions[positionIndex][1] - 36, 2, 72, buttonImage, 240, 0, 100, 1, 0);
            }
        }
    }

    /**
     * Returns true only when none of the first ten busyFlags is set, which lets effect type 2
     * finish.
     */
    boolean isUnlocked() {
        for (int i = 0; i < 10; ++i) {
            if (busyFlags[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * States 3, 4 and 5 are the ones in which setState plays a sound and sets the banner mode; in
     * these states the flash methods draw plain black.
     */
    boolean isSpecialMode() {
        return 4 == state.values[0] || 5 == state.values[0] || 3 == state.values[0];
    }

    /**
     * lastAction 0 to 3 alternates the 255 and 0 fills; 4 to 6 draw grey levels of lastAction
     * times 30, which are 120, 150 and 180. The seventh call clears autoMode2, menuOpen and
     * autoPlay, so the next updateEffect call passes control to endingScreen.
     */
    void drawFadeIn() {
        if (!isSpecialMode()) {
            if (lastAction <= 3) {
                if (lastAction % 2 == 0) {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                } else {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                }
            } else {
                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, lastAction * 30, lastAction * 30, lastAction * 30);
            }
        } else {
            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
        }

        ++lastAction;
        if (lastAction > 6) {
            autoMode2 = false;
            frameIndex = 0;
            menuOpen = false;
            autoPlay = false;
            lastAction = 0;
        }
    }

    /**
     * Does not advance lastAction; updateEffect does that first. Its values 1 to 3 give grey fills
     * of 80, 160 and 240, and values 4 to 6 alternate between a black fill with dmgEffect centred
     * on it and a 255 fill.
     */
    void drawFlash() {
        if (!isSpecialMode()) {
            if (lastAction >= 4) {
                if (lastAction % 2 == 0) {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                    GraphicsUtil.drawImageAt(screenWidth / 2, screenHeight / 2, dmgEffect, 100, 1, 3);
                } else {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                }
            } else {
                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, lastAction * 80, lastAction * 80, lastAction * 80);
            }
        } else {
            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
        }

        // From the second frame on, finished2 is cleared each call.
        if (lastAction >= 2) {
            finished2 = false;
        }
    }

    /**
     * The first switch calls setupSide for the side the mode needs. The second switch draws the
     * banner by animStep: step 1 draws a line, step 2 slides it in, steps 3 to 16 show it centred,
     * step 17 draws parts of it at alpha 50, and steps 18 to 20 decide what comes next. The last
     * block advances the step.
     */
    void drawBanner() {
        int i = 0;
        switch (mode) {
            case 1:
                mode = 1;
                break;
            case 2:
            case 3:
                setupSide(cursor);
                break;
            case 4:
                for (i = 0; i < 2; ++i) {
                    setupSide(i);
                }
        }

        switch (animStep) {
            case 1:
                for (i = 0; i < screenWidth + 20; i += 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 6, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                break;
            case 2:
                for (i = 33; i < screenWidth + 20; i += 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 6, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                GraphicsUtil.drawImageTransformed(33, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 100, 1, 3);
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(22, screenHeight / 2 - 16, 84, 21, gageImage, 0, 61, 100, 1, 0);
                        playSound(55, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 48, 19, gageImage, 84, 61, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 49, 19, gageImage, 132, 61, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 55, 19, gageImage, 181, 61, 100, 1, 0);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                for (i = 0; i < screenWidth; i += 20) {
                    GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73 + i, screenHeight / 2 - 10, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                GraphicsUtil.drawImageTransformed(screenWidth / 2, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 100, 1, 3);
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 84, 21, gageImage, 0, 62, 100, 1, 0);
                        if (!finished) {
                            game.inputHandler.drawAt(screenWidth / 2, screenHeight / 2 + 12);
                        }

                        if (!finished) {
                            // In mode 1, until finished is set, the step is pulled back to 15 and
                            // the increment below makes it 16, so the centred banner and input
                            // prompt are held on screen.
                            animStep = 15;
                        }
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 24, screenHeight / 2 - 16, 48, 19, gageImage, 84, 62, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 25, screenHeight / 2 - 16, 49, 19, gageImage, 132, 62, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 27, screenHeight / 2 - 16, 55, 19, gageImage, 181, 62, 100, 1, 0);
                }

                for (i = screenWidth / 2 - 73; i > -20; i -= 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }
                break;
            case 17:
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth - 23, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 50, 1, 3);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        for (i = 0; i < screenWidth; i += 20) {
                            GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73 + i, screenHeight / 2 - 10, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                }

                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth - 22, screenHeight / 2 - 16, 84, 21, gageImage, 0, 62, 50, 1, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 24, screenHeight / 2 - 16, 48, 19, gageImage, 84, 62, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73, screenHeight / 2 - 10, 49, 19, gageImage, 132, 62, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 27, screenHeight / 2 - 16, 55, 19, gageImage, 181, 62, 100, 1, 0);
                }

                switch (mode) {
                    case 1:
                        for (i = screenWidth - 96; i > -20; i -= 20) {
                            GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        for (i = screenWidth - 96; i > -20; i -= 20) {
                            GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                }
                break;
            case 18:
            case 19:
            case 20:
                // Mode 1 leaves the banner by entering state 1. In modes 2 and 3 with state.index
                // 1, the step jumps to 50, so once finished is set the next increment is past 20
                // and the outcome runs immediately.
                if (mode == 1 && finished) {
                    animStep = 0;
                    mode = 0;
                    setState(1);
                } else if ((mode == 3 || mode == 2) && state.index == 1) {
                    animStep = 50;
                }
        }

        // Until finished is set, the step climbs to 18 and stays there; after that it runs up to
        // 20 and the mode decides the outcome.
        if (mode > 0) {
            if (!finished) {
                ++animStep;
                if (animStep >= 18) {
                    animStep = 18;
                }
            } else {
                ++animStep;
                if (animStep >= 20) {
                    switch (mode) {
                        case 2:
                            animStep = 0;
                            mode = 0;
                            if (state.index == 1) {
                                // Level 3 gives 1000 + 300 = 1300 coins. amount becomes that plus
                                // the current shield, and shield takes amount, so shield grows by
                                // coinsWon.
                                coinsWon = level * 100 + 1000;
                                amount = coinsWon + shield;
                                shield = amount;
                                delay = 3;
                                setState(9);
                            } else {
                                setState(6);
                            }
                            break;
                        case 3:
                            animStep = 0;
                            mode = 0;
                            if (state.index == 1) {
                                // Integer halving rounds down, so amount 7 adds 3 to the battle
                                // screen total, and amount 1 becomes 0 and adds nothing.
                                amount /= 2;
                                if (amount > 0) {
                                    combo = 0;
                                    combo = game.battleScreen.getTotal();
                                    combo += amount;
                                    game.battleScreen.setTotal(combo);
                                }

                                delay = 6;
                                setState(9);
                            } else {
                                setState(6);
                            }
                            break;
                        case 4:
                            animStep = 0;
                            mode = 0;
                            setState(6);
                    }
                }
            }
        }
    }

    // Remembers the previous state in state.count and enters the new one.
    void setState(int state2) {
        // The old state is saved before the new one is entered, so each case can check where it
        // came from.
        state.count = state.values[0];
        state.values[0] = state2;
        switch (state.values[0]) {
            case 0:
                stateTicks = 0;
                mode = 1;
                stateFlag = false;
                break;
            case 1:
                frameCounter = 0;
                // Coming from state 2 keeps lastTickTime, so the timing carries on; any other
                // source restarts it from now.
                if (state.count != 2) {
                    lastTickTime = System.currentTimeMillis();
                }
                break;
            case 2:
                stateTicks = 0;
                game.message = game.textRenderer.getText("waytoplay");
                break;
            case 3:
                playSound(56, 0);
                game.handleEvent(60, 500);
                break;
            case 4:
                paused = false;
                mode = 4;
                playSound(58, 0);
                break;
            case 5:
                paused = false;
                // cursor 0 selects banner mode 3 and any other value selects mode 2; drawBanner
                // later settles the outcome from this mode.
                if (cursor == 0) {
                    mode = 3;
                    playSound(57, 0);
                } else {
                    playSound(58, 0);
                    mode = 2;
                }
                break;
            case 6:
                // Saves before releasing images and leaving, then may switch again to screen 13 or
                // 5, depending on spriteManager.getCurrent() and the screenManager checks.
                game.saveManager.save();
                releaseImages();
                game.changeScreen(game.getPreviousScreen());
                if (game.spriteManager.getCurrent() == 20 && game.screenManager.isComplete()) {
                    game.changeScreen(13);
                } else if ((game.spriteManager.getCurrent() == 5 || game.spriteManager.getCurrent() == 11 || game.spriteManager.getCurrent() == 15 || game.spriteManager.getCurrent() == 26 || game.spriteManager.getCurrent() == 27 || game.spriteManager.getCurrent() == 37 || game.spriteManager.getCurrent() == 41 || game.spriteManager.getCurrent() == 44 || game.spriteManager.getCurrent() == 45 || game.spriteManager.getCurrent() == 46 || game.spriteManager.getCurrent() == 49 || game.spriteManager.getCurrent() == 52) && game.screenManager.isAvailable()) {
                    game.changeScreen(5);
                }
                break;
            case 7:
                startLevel(game.frameCount, 0);
                break;
            case 8:
                stateTicks = 0;
                break;
            // Clears the same effect fields as the drawBackground timeouts and also autoMode2,
            // menuOpen and autoPlay, so updateEffect passes control to endingScreen; it then falls
            // into the empty default.
            case 9:
                stateTicks = 0;
                lastAction = 0;
                menuOpen = true;
                active2 = false;
                lastTarget = -1;
                armed = false;
                attempts = 1;
                boostTime = 0L;
                autoMode2 = false;
                frameIndex = 0;
                menuOpen = false;
                autoPlay = false;
                lastAction = 0;
            default:
        }
    }

    /**
     * Only event 1 does anything, playing sound 24; var2, var3 and all other event codes are
     * ignored.
     */
    void handleEvent(int var1, int var2, int var3) {
        switch (var1) {
            case 1:
                playSound(24, 0);
            default:
        }
    }

    /**
     * Clears hit marker 1 once 300 ms have passed since hitTimes[1], so it must be called every
     * frame to expire on time.
     */
    void updateHitTimer() {
        if (hitActive[1] && System.currentTimeMillis() - hitTimes[1] > 300L) {
            hitTimes[1] = 0L;
            hitActive[1] = false;
            columns[1][0] = 0;
            columns[1][1] = 0;
        }

    }

    /**
     * Counts slots that have neither a try flag nor a count and needs at least 4 of the 10. It
     * uses the loopIndex field as its counter, so it overwrites that shared value.
     */
    boolean hasEnoughEmpty(int index) {
        int emptyCount = 0;

        for (loopIndex = 0; loopIndex < 10; ++loopIndex) {
            if (!sprites[index].tryFlags[loopIndex] && sprites[index].counts[loopIndex] == 0) {
                ++emptyCount;
            }
        }

        if (emptyCount >= 4) {
            return true;
        } else {
            return false;
        }
    }

    // Draws the slot's number digit by digit, rising for a few frames before it is cleared.
    void drawNumber(int slot) {
        // Values of 2 or more are ignored.
        int[] digitCounts = new int[2];
        if (slot >= 2) {
            return;
        }
        digitCounts[0] = 0;
        digitCounts[1] = 0;

        // The do-while counts one digit even for 0. For 305 it counts 3 digits and a starting
        // divisor of 100, giving the digits 3, 0 and 5, each taken from source x digit times 17.
        int rest = sizes[slot];
        do {
            ++digitCounts[slot];
            rest /= 10;
        } while (rest > 0);
        int digit = 0;

        int divisor = 1;
        for (digit = 0; digit < digitCounts[slot] - 1; ++digit) {
            divisor *= 10;
        }

        for (digit = 0; digit < digitCounts[slot]; ++digit) {
            if (divisor > 0) {
                // At age 0 the number sits at 30 pixels above its slot point with alpha 50; at
                // ages 1 to 3 it is drawn at full alpha and 38, 41 and 44 pixels up, so it rises.
                if (slotAge[slot] > 0) {
                    GraphicsUtil.drawImageTransformed(columns[slot][0] - digitCounts[slot] * 8 + digit * 17, columns[slot][1] - (35 + slotAge[slot] * 3), 17, 13, digitImage, sizes[slot] / divisor % 10 * 17, 0, 100, 1, 3);
                }

                if (slotAge[slot] <= 0) {
                    GraphicsUtil.drawImageTransformed(columns[slot][0] - digitCounts[slot] * 8 + digit * 17, columns[slot][1] - 30, 17, 13, digitImage, sizes[slot] / divisor % 10 * 17, 0, 50, 1, 3);
                }
            }

            divisor /= 10;
        }

        // After four calls the slot returns to positions[1] and is marked inactive.
        ++slotAge[slot];
        if (slotAge[slot] > 3) {
            columns[slot][0] = positions[1][0];
            columns[slot][1] = positions[1][1];
            slotAge[slot] = 0;
            popupActive[slot] = false;
        }

    }

    /**
     * combo2 alternates 0, 1, 0, so a new value always replaces the older of the two popups; an
     * enabled value of 0 skips the call.
     */
    void pushValue(int value, int enabled) {
        if (enabled != 0) {
            sizes[combo2] = value;
            popupActive[combo2] = true;
            columns[combo2][0] = positions[1][0];
            columns[combo2][1] = positions[1][1];
            slotAge[combo2] = 0;
            ++combo2;
            if (combo2 > 1) {
                combo2 = 0;
            }
        }

    }

    /**
     * Animation row 0 to 3 shared by the drawBackground effects and reset to 0 whenever an effect
     * ends.
     */
    int frameIndex;
}

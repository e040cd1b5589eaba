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
import javax.microedition.lcdui.Image;

/**
 * All state sits in package-private fields shared by the routines below, so each call depends on
 * the values the previous frame left behind.
 */
public class BattleScreen2 {
    /** The gamecanvas we live inside */
    GameCanvas game;

    /**
     * Even values take the branches that call spendResource and end the effect at the rectangle
     * edge; odd values compute damage on contact and wait for timer > 10 before advancing. In
     * updateAnimation3 and updateAnimation4, values below 2 move cars[0] and values 2 or more move
     * cars[1].
     */
    int mode;
    /**
     * Multiplies horizontal offsets so one set of numbers serves both sides; it is also passed to
     * drawImageAt in the slot where the fixed-side calls pass 1.
     */
    int direction;

    Image backImage2;
    Image overlay;

    Image hudImages[] = new Image[5];
    int points;

    Image carImages[] = new Image[2];
    /**
     * cars[0] and cars[1] are moved by the effect routines and compared against each other to
     * detect contact.
     */
    IntPoint cars[] = new IntPoint[2];
    /**
     * balls[1] follows the moving unit in several routines and is copied from cars[1] at the end
     * of updateAnimation5.
     */
    IntPoint balls[] = new IntPoint[2];

    // various sprites for effects, etc
    Image sprites[] = new Image[34];

    /**
     * Index 0 is the frame counter of the running effect. Index 1 is a sub-counter: a 0/1 toggle
     * in animateCars, a trail offset in updateAnimation2 and a segment count in updateAnimation4.
     * In updateAnimation3, indices 1-3 and 4-6 are per-projectile counters paired with the
     * action_flags of the same index.
     */
    int paintCounters2[] = new int[20];
    /**
     * -1 means no hit is registered yet; contact sets it to 6, which blocks a second
     * computeDamage. In updateAnimation2 a positive value lets cars[1] be pushed back while input
     * is not held.
     */
    int action;
    int lane;
    /**
     * Reset to 0 when contact is made; odd modes need it above 10 before ending. updateAnimation3
     * also uses -1 as its not-yet-hit marker for the first projectile.
     */
    int timer;
    int counter;

    // animation state flags
    boolean action_flags[] = new boolean[9];
    /**
     * Cleared at frame 0 of animateCars, and laneEnd[1] again at frame 1 of updateAnimation5.
     */
    boolean laneEnd[] = new boolean[2];
    /**
     * Idle branches set action_flags[0] to !pause, so while pause is true those branches never
     * start an effect.
     */
    boolean pause;

    int enemyNumber;
    int enemyType;
    int selectedIndex;
    int roundIndex;

    int enemySlots[] = new int[3];
    int unitStats[] = new int[7];

    /**
     * Twenty entries: 0, then 1 and 2 alternating, ending with two zeros.
     */
    int frameSequence[] = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};

    // offset tables
    int OFFSETS[][] = {
        {14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0}, 
        {-14, -16, -18, -20, -22, -24, -25, -20, -15, -10, -5, 0},
        {-48, -48, -22, -22, -36, -36},
        {0, 0, -26, -26, -12, -12}
    };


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
        if (action_flags[0] == true) {
            GraphicsUtil.drawImageAt(balls[0].posX, balls[0].posY, sprites[2], 100, 1, 3);
            // paintCounters2[1] toggles between 0 and 1 each frame, so this overlay alternates
            // between sprites[0] and sprites[1].
            GraphicsUtil.drawImageAt(balls[0].posX, balls[0].posY, sprites[paintCounters2[1]], 100, 1, 3);

            drawUnits();
            GraphicsUtil.drawImageAt(balls[1].posX, balls[1].posY, sprites[2], 100, 1, 3);
            GraphicsUtil.drawImageAt(balls[1].posX, balls[1].posY, sprites[paintCounters2[1]], 100, 1, 3);
        } else {
            drawUnits();
        }
        
        if (action_flags[0] == true) {
            // Moves happen after drawing, so a move made at frame n first shows on frame n+1.
            // Frames 6-10 push balls[1] right (frame 6 adds 38, 24); frames 12-16 move balls[0];
            // cars[1] steps back 10 px at frames 6 and 12.
            switch (paintCounters2[0]) {
                case 0: 
                    laneEnd[1] = false;
                    laneEnd[0] = false;
                    break;
                case 6:
                    balls[1].posX += 38;
                    balls[1].posY += 24;
                    cars[1].posX -= 10;
                    balls[0].posX -= 10;
                    break;
                case 7:
                    balls[1].posX += 56;
                    balls[1].posY += 22;
                    break;
                case 8:
                    balls[1].posX += 64;
                    balls[1].posY += -5;
                    break;
                case 9:
                    balls[1].posX += 64;
                    balls[1].posY += -15;
                    break;
                case 10:
                    balls[1].posX += 64;
                    balls[1].posY += -10;
                    break;
                case 12:
                    balls[0].posX += 28;
                    balls[0].posY += -14;
                    cars[1].posX -= 10;
                    break;
                case 13:
                    balls[0].posX += 56;
                    balls[0].posY += -30;
                    break;
                case 14:
                    balls[0].posX += 65;
                    balls[0].posY += 8;
                    break;
                case 15:
                    balls[0].posX += 65;
                    balls[0].posY += 8;
                    break;
                case 16:
                    balls[0].posX += 65;
                    balls[0].posY += 8;
                    break;
                // Frame 20 ends the effect, and the return skips the counter updates below.
                case 20: 
                    advanceRound();
                    return;
                default:
                    break;
            }
            paintCounters2[1] = paintCounters2[1] < 1 ? paintCounters2[1] + 1 : 0;
            // Clamped at 20, so the case 20 branch fires on every later call for as long as the
            // counter stays there.
            paintCounters2[0] = paintCounters2[0] < 20 ? paintCounters2[0] + 1 : 20;
        } else {
            updateCounters(2);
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
        
        if (action_flags[0] == true) {
            // Frames 0 and 6 use sprites[1], 1 and 5 use sprites[2], 2 and 4 use sprites[3], and 3
            // uses sprites[4], giving a rise-and-fall sequence; from frame 7 the final branch
            // draws sprites[0] shifted left by paintCounters2[1]*40.
            if (paintCounters2[0] == 0 || paintCounters2[0] == 6) GraphicsUtil.drawImageAt(cars[0].posX - carImages[0].getWidth() / 2, game.getCenter().posY, sprites[1], 100, 1, 3);
            else if (paintCounters2[0] == 1 || paintCounters2[0] == 5) GraphicsUtil.drawImageAt(cars[0].posX - carImages[0].getWidth() / 2, game.getCenter().posY, sprites[2], 100, 1, 3);
            else if (paintCounters2[0] == 2 || paintCounters2[0] == 4) GraphicsUtil.drawImageAt(cars[0].posX - carImages[0].getWidth() / 2, game.getCenter().posY, sprites[3], 100, 1, 3);
            else if (paintCounters2[0] == 3) GraphicsUtil.drawImageAt(cars[0].posX - carImages[0].getWidth() / 2, game.getCenter().posY, sprites[4], 100, 1, 3);
            else GraphicsUtil.drawImageAt(cars[0].posX - carImages[0].getWidth() / 2 - paintCounters2[1] * 40, game.getCenter().posY, sprites[0], 100, 1, 3);
        }
        
        drawDamageNumber();
    if (action_flags[0] == true) {
        if (mode == 0 && paintCounters2[0] == 0) {
            spendResource();
        }

        if (mode == 0 && paintCounters2[0] == 7) {
            game.timerHandler.setActed(37, false);
        }
        // cars[0] creeps 2 px right on frames 7 and 8 only.
        if (paintCounters2[0] == 7 || paintCounters2[0] == 8) cars[0].posX+=2;
        
        // After frame 6 the trail offset grows by one 40 px step per frame.
        if (paintCounters2[0] > 6) paintCounters2[1]++;
        
        
        // In odd modes, while input is not held and action is positive, cars[1] is pushed 5 px
        // times direction per frame.
        if (mode % 2 == 1 && !game.inputHandler.isHeld() && action > 0) {
            cars[1].posX-=5*direction;
        }
        // Mode 1 contact test compares the trail's left x with cars[1].posX. The action == -1
        // guard computes damage once, and the timer restart makes the exit below wait more than 10
        // further frames.
        if (mode == 1 && cars[0].posX - carImages[0].getWidth() / 2 - paintCounters2[1] * 40 < cars[1].posX) {
            if (action == -1) {
                timer = 0;
                action = 6;
                computeDamage();
            }
        }
        paintCounters2[0]++;
        // && binds tighter than ||, so timer > 10 applies only to the odd-mode clause; even modes
        // exit as soon as the trail x is below -getGameRect().posX.
        if ((mode % 2 == 0 && cars[0].posX-carImages[0].getWidth()/2- paintCounters2[1]*40 < -game.getGameRect().posX) 
            || (mode % 2 == 1 && cars[0].posX-carImages[0].getWidth()/2- paintCounters2[1]*40 < -game.getGameRect().posX) && timer > 10) {
            advanceRound();
            if (mode % 2 == 1) {
                // Odd modes put cars[0] and balls[1] back at center x plus rect x times direction,
                // and action -1 re-enables the contact test for the next round.
                cars[0].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                balls[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                action = -1;
            }
        }
    } else {
        // When idle, the effect restarts on the next frame unless pause is set.
        action_flags[0] = !pause;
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

        if (action_flags[0] == true) {
            if (paintCounters2[0] < 8) {
                // A muzzle sprite jitters through four positions during the first 8 frames.
                if (paintCounters2[0] % 4 == 0) GraphicsUtil.drawImageAt(cars[lane].posX-40*direction, game.getCenter().posY+10, sprites[6], 100, direction, 3);
                else if (paintCounters2[0] % 4 == 1) GraphicsUtil.drawImageAt(cars[lane].posX-45*direction, game.getCenter().posY+5, sprites[6], 100, direction, 3);
                else if (paintCounters2[0] % 4 == 2) GraphicsUtil.drawImageAt(cars[lane].posX-50*direction, game.getCenter().posY+10, sprites[6], 100, direction, 3);
                else GraphicsUtil.drawImageAt(cars[lane].posX-45*direction, game.getCenter().posY+15, sprites[6], 100, direction, 3);
            }
    
            int baseY;
            if (mode == 0) baseY = game.getCenter().posY + 10;
            else if (mode == 2) baseY = game.getCenter().posY + 15;
            else baseY = game.getCenter().posY;
            for (int m = 0; m < 3; m++) {
                if (action_flags[m + 1] == true) { // slots 1-3: one flag and counter each
                    // Each projectile starts 55 px behind the unit and moves 50 px per frame; for
                    // example, counter 2 with direction 1 is drawn at car x - 155.
                    GraphicsUtil.drawImageAt(cars[lane].posX + (-55 - paintCounters2[m + 1] * 50) * direction, baseY, sprites[0], 100, direction, 3);
                }
            }
            for (int m = 0; m < 3; m++) {
                // The flash shows only for counters 0-2, each value with its own sprite, offset
                // and scale value.
                if (action_flags[m + 4] && paintCounters2[m + 4] < 3) { // slots 4-6: one flag and counter each
                    if (paintCounters2[m + 4] == 0) 
                        GraphicsUtil.drawImageAt(cars[lane].posX - 25*direction, baseY - 10, sprites[1], 100, direction, 3);
                    else if (paintCounters2[m + 4] == 1) 
                        GraphicsUtil.drawImageAt(cars[lane].posX - 20*direction, baseY - 15, sprites[2], 60, direction, 3);
                    else 
                        GraphicsUtil.drawImageAt(cars[lane].posX - 15*direction, baseY - 20, sprites[3], 300, direction, 3);
                }
            }
        }

        drawDamageNumber();
        if (action_flags[0] == true) {
            if (mode % 2 == 0 && paintCounters2[0] == 0) {
                spendResource();
                game.timerHandler.setActed(12, false);
            }
        
            // During frames 0-5 the unit alternates +2 and -2 times direction, and balls[1]
            // follows by 4 px without direction, so after six frames the net movement is zero.
            if (paintCounters2[0] < 6) {
                if (paintCounters2[0] % 2 == 0) {
                    cars[lane].posX += 2*direction;
                    balls[1].posX += 4;
                } else {
                    cars[lane].posX -= 2*direction;
                    balls[1].posX -= 4;
                }
            }
        
            // Counters advance before the launches below, so a projectile launched this frame is
            // drawn at counter 0 on the next frame.
            for (int m = 0; m < 3; m++) {
                if (action_flags[m + 1] == true) paintCounters2[m + 1]++;
                if (action_flags[m + 4] == true) paintCounters2[m + 4]++;
            }
        
            if (paintCounters2[0] < 6 && paintCounters2[0] % 2 == 1) {
                // Frames 1, 3 and 5 divide to slots 1, 2 and 3, each paired with slot +3 for its
                // flash.
                action_flags[paintCounters2[0] / 2 + 1] = true;
                paintCounters2[paintCounters2[0] / 2 + 1] = 0;
                action_flags[paintCounters2[0] / 2 + 4] = true;
                paintCounters2[paintCounters2[0] / 2 + 4] = 0;
            }
        
            for (int m = 0; m < 3; m++) {
                // Mode 1 compares the projectile x without direction against cars[1]; mode 3
                // compares the direction-scaled x against cars[0].
                if ((mode == 1 && cars[0].posX - 55 - paintCounters2[m + 1] * 50 <= cars[1].posX && action_flags[m + 1] == true) ||
                    (mode == 3 && cars[1].posX + (-55 - paintCounters2[m + 1] * 50) * direction >= cars[0].posX && action_flags[m + 1] == true)) {
                    // While input is held, the projectile stays active. Only the first projectile
                    // (m == 0) with timer -1 triggers computeDamage, and only once per round.
                    if (!game.inputHandler.isHeld()) action_flags[m + 1] = false;
                    action = 6;
                    if (m == 0 && timer == -1) {
                        computeDamage();
                        timer = 0;
                    }
                }
            }
                    
            paintCounters2[0]++;
            // The end test follows slot 3, the last projectile: even modes wait until it leaves
            // the rectangle, odd modes until it reaches the other unit and timer exceeds 10.
            if ((mode==0 && cars[0].posX-55-paintCounters2[3]*50 < -game.getGameRect().posX)
                || (mode==1 && cars[0].posX-55-paintCounters2[3]*50 <= cars[1].posX && timer > 10)
                || (mode==2 && cars[1].posX+(-55-paintCounters2[3]*50)*direction > -game.getGameRect().posX*direction)
                || (mode==3 && cars[1].posX+(-55-paintCounters2[3]*50)*direction >= cars[0].posX && timer > 10)) {
                advanceRound();
                if (mode % 2 == 1) {
                    cars[lane].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    balls[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    action = -1;
                    // Setting timer back to -1 re-enables the m == 0 damage check for the next
                    // round.
                    timer = -1;
                }
            }
        } else {
            // Even modes call updateCounters(1) while idle; odd modes restart unless paused.
            if (mode % 2 == 0) updateCounters(1);
            else {
                action_flags[0] = !pause;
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
        if (action_flags[0] == true) {
            // For frames 0-8 the frame counter doubles as the sprite index, so sprites 0-8 are
            // read here.
            if (paintCounters2[0] < 9) GraphicsUtil.drawImageAt(cars[lane].posX-45*direction, game.getCenter().posY+9, sprites[paintCounters2[0]], 100, direction, 3);

            if (6 <= paintCounters2[0] && paintCounters2[0] < 10) {
                // Draws a head piece 68 px out, then paintCounters2[1] copies every 29 px starting
                // 105 px out.
                GraphicsUtil.drawImageTransformed(cars[lane].posX+(-68)*direction, game.getCenter().posY+9, 46, 18, sprites[9], 75, 0, 100, direction, 3);
                for (int m = 0; m < paintCounters2[1]; m++)
                    GraphicsUtil.drawImageTransformed(cars[lane].posX+(-105-m*29)*direction, game.getCenter().posY+9, 29, 18, sprites[9], 46, 0, 100, direction, 3);
            } else if (paintCounters2[0] == 10) {
                GraphicsUtil.drawImageTransformed(cars[lane].posX+(-51)*direction, game.getCenter().posY+9, 12, 6, sprites[10], 28, 0, 100, direction, 3);
                for (int m = 0; m < paintCounters2[1]; m++)
                    GraphicsUtil.drawImageTransformed(cars[lane].posX+(-65-m*16)*direction, game.getCenter().posY+9, 16, 6, sprites[10], 12, 0, 100, direction, 3);
            } else if (paintCounters2[0] == 11) {
                for (int m = 0; m < paintCounters2[1]; m++) GraphicsUtil.drawImageAt(cars[lane].posX+(-78-(m*66))*direction, game.getCenter().posY+9, sprites[11], 100, direction, 3);
            }
        }

        drawDamageNumber();
        if (action_flags[0] == true) {
            if (mode % 2 == 0 && paintCounters2[0] == 1) spendResource();
            if (mode % 2 == 0 && paintCounters2[0] == 6) {
                game.timerHandler.setActed(22, false);
            }
                
            // On frames 6-8 the unit and balls[1] step 2 px per frame in the facing direction.
            if (6 <= paintCounters2[0] && paintCounters2[0] < 9) {
                cars[lane].posX+=2*direction;
                balls[1].posX+=2*direction;
            }
            // number of repeated segments to draw for the current frame
            if (paintCounters2[0] == 5) {
                // Counts are set after drawing: the count from frame 5 serves frames 6-9, frame
                // 9's serves frame 10, and frame 10's serves frame 11. Example: car x 250 with
                // direction 1 gives (250-105)/29+3 = 5+3 = 8 segments. Modes 2 and up add rect x /
                // 29 + 2 to cover the extra distance.
                paintCounters2[1] = ((cars[lane].posX-45-60)*direction)/29+3;
                if (mode >= 2) paintCounters2[1] +=  game.getGameRect().posX/29+2;
            } else if (paintCounters2[0] == 9) {
                paintCounters2[1] = ((cars[lane].posX-45-20)*direction)/16+3;
                if (mode >= 2) paintCounters2[1] +=  game.getGameRect().posX/16+2;
            } else if (paintCounters2[0] == 10) {
                paintCounters2[1] = ((cars[lane].posX-45-33)*direction)/66+3;
                if (mode >= 2) paintCounters2[1] +=  game.getGameRect().posX/66+2;
            }
            // Odd modes register the hit at frame 6, once, guarded by action == -1.
            if (mode % 2 == 1 && paintCounters2[0] == 6) {
                if (action == -1) {
                    action = 6;
                    timer = 0;
                    computeDamage();
                }
            }
            paintCounters2[0]++;
            // Ends once the counter passes 12; odd modes also wait for timer > 10.
            if (((mode % 2 == 0) || (mode % 2 == 1 && timer > 10)) && paintCounters2[0] > 12) {
                advanceRound();
                if (mode % 2 == 1) {
                    cars[lane].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    balls[1].posX = game.getCenter().posX+game.getGameRect().posX*direction;
                    action = -1;
                }
            }
        } else {
            // Even modes call updateCounters(1) while idle; odd modes restart unless paused.
            if (mode % 2 == 0) updateCounters(1);
            else {
                action_flags[0] = !pause;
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

        if (action_flags[0] == true) {
            // From frame 1, a fixed sprite sits 16 px right of and 6 px above cars[1].
            if (paintCounters2[0] >= 1) GraphicsUtil.drawImageAt(cars[1].posX + 16, cars[1].posY - 6, sprites[1], 100, direction, 3);
            if (2 <= paintCounters2[0] && paintCounters2[0] <= 12) {
                // Counter values 2-12 map to frame indices 0-10.
                for (int m = 0; m < frame_count[paintCounters2[0]-2]; m++) {
                    GraphicsUtil.drawImageAt(cars[1].posX+dis_second[frame_start[paintCounters2[0]-2]+m].posX, cars[1].posY+dis_second[frame_start[paintCounters2[0]-2]+m].posY, sprites[frame_choose[frame_start[paintCounters2[0]-2]+m]], 100, direction, 3);
                }
            }
            if (paintCounters2[0] >= 13) {
                // After frame 12 the gap up to the projectile is filled with sprites[1] every 12
                // px. Example: at frame 14, (117+100)/12 = 18, so 17 copies are drawn.
                int n = (dis[11].posX + (paintCounters2[0]-12)*50)/12;
                for (int m = 1; m < n; m++) 
                    GraphicsUtil.drawImageAt(cars[1].posX + 16 + m*12, cars[1].posY - 6, sprites[1], 100, direction, 3);
            }
            // Frames 1-12 follow dis; later frames extend from dis[11] by 50 px per extra frame.
            if (0 < paintCounters2[0] && paintCounters2[0] < 13)  GraphicsUtil.drawImageAt(cars[1].posX + dis[paintCounters2[0]-1].posX, cars[1].posY + dis[paintCounters2[0]-1].posY, sprites[0], 100, direction, 3);
            else if (paintCounters2[0] >= 13) GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + (paintCounters2[0]-12)*50, cars[1].posY + dis[11].posY, sprites[0], 100, direction, 3);    
            if (0 < paintCounters2[0] && paintCounters2[0] < 7) {
                // Frames 1-6 overlay sprites 3-8 on the unit itself.
                GraphicsUtil.drawImageAt(cars[1].posX, cars[1].posY, sprites[paintCounters2[0]+2], 100, direction, 3);
            }
            if (paintCounters2[0] == 11) GraphicsUtil.drawImageAt(cars[1].posX + dis[10].posX + 18, cars[1].posY + dis[10].posY, sprites[9], 100, direction, 3);
            else if (paintCounters2[0] == 12) {
                GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + 6, cars[1].posY + dis[11].posY - 18, sprites[10], 100, direction, 3);
                GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + 6, cars[1].posY + dis[11].posY + 18, sprites[11], 100, direction, 3);
            } else if (paintCounters2[0] >= 13) {
                // After frame 12, a pair of sprites 18 px above and below the projectile
                // alternates between sprites 12/13 and 10/11 every frame.
                if (paintCounters2[0] % 2 == 1) {
                    GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + (paintCounters2[0]-12)*50, cars[1].posY + dis[11].posY - 18, sprites[12], 100, direction, 3); 
                    GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + (paintCounters2[0]-12)*50, cars[1].posY + dis[11].posY + 18, sprites[13], 100, direction, 3); 
                } else {
                    GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + (paintCounters2[0]-12)*50, cars[1].posY + dis[11].posY - 18, sprites[10], 100, direction, 3);
                    GraphicsUtil.drawImageAt(cars[1].posX + dis[11].posX + (paintCounters2[0]-12)*50, cars[1].posY + dis[11].posY + 18, sprites[11], 100, direction, 3);
                }
            }
        }

        drawDamageNumber();
        if (action_flags[0] == true) {
            if (mode == 2 && paintCounters2[0] == 0) {
                spendResource();
                game.timerHandler.setActed(34, false);
            }
        
            // The moves over frames 2-11 add up to zero on both axes, so cars[1] ends where it
            // started before the straight flight.
            if (paintCounters2[0] != 2 && paintCounters2[0] != 3 && paintCounters2[0] != 4) {
                if (paintCounters2[0] == 5) {
                    cars[1].posX -= 5;
                    cars[1].posY += 3;
                } else if (paintCounters2[0] == 6) {
                    cars[1].posX -= 10;
                    cars[1].posY += 3;
                } else if (paintCounters2[0] == 7) {
                    cars[1].posX += 10;
                    cars[1].posY += 6;
                } else if (paintCounters2[0] == 8) {
                    cars[1].posX += 5;
                    cars[1].posY += 3;
                } else if (paintCounters2[0] == 9 || paintCounters2[0] == 10) {
                    cars[1].posX += 5;
                    cars[1].posY -= 3;
                } else if (paintCounters2[0] == 11) cars[1].posX += 5;
            } else if (paintCounters2[0] == 2 || paintCounters2[0] == 3 || paintCounters2[0] == 4) {
                cars[1].posX -= 5;
                cars[1].posY -= 3;
            }
            
            if (paintCounters2[0] == 1) laneEnd[1] = false;
            if (mode == 3) {
                // Mode 3 registers the hit once the projectile x reaches cars[0], guarded by
                // action == -1.
                if (cars[1].posX+dis[11].posX + (paintCounters2[0]-12)*50 >= cars[0].posX && action == -1) {
                    action = 6;
                    timer = 0;
                    computeDamage();
                }
            }

            paintCounters2[0]++;
            // The effect ends when the projectile passes rect x + 100; mode 3 also waits for timer
            // > 10.
            if ((mode == 2 || (mode == 3 && timer > 10)) && cars[1].posX+dis[11].posX + (paintCounters2[0]-12)*50 > game.getGameRect().posX+100) {
                advanceRound();
                if (mode % 2 == 1) {
                    cars[1].posX = -100;
                    // Odd modes move cars[1] to x -100 and set the counter to 12, so this
                    // routine's next running frame draws the straight-flight phase.
                    paintCounters2[0] = 12;
                    action = -1;
                }
                // The return skips the balls[1] update below for this frame.
                return;
            }
            
        } else {
            updateCounters(1);
        }
        // In modes 2 and 3, balls[1] tracks cars[1] 21 px left and 3 px down on every frame,
        // whether or not the effect is running.
        if (mode == 2 || mode == 3) {
            balls[1].posX = cars[1].posX - 21;
            balls[1].posY = cars[1].posY + 3;
        }
    }

}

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
import javax.microedition.lcdui.Image;

public class BattleScreen2 {
    GameCanvas game;

    /**
     * Entry 0 means an attack animation is running; entries 1 and 2 enable lane 0 and lane 1 in
     * drawPlayers and updateStates.
     */
    boolean[] active2 = new boolean[9];
    int[] counters = new int[7];
    int[] entryCounts = new int[3];
    /**
     * Per-lane state for updateStates, indexed as base plus lane (0 or 1): 0–1 phase, 2–3 frame
     * within the phase, 4–5 and 6–7 phase-0 x and y offsets, 8–9 head x offset, 10–11 tail start
     * offset, 12–13 segment spacing, 14–15 segment count, 16–17 the level-24 look.
     * updateLeftPlayer uses only entry 0, as a plain frame counter.
     */
    int[] counters2 = new int[20];

    /**
     * Indexed by side (0 when mode is below 2, else 1); the attacking side's entry is pushed and
     * pulled during the animation.
     */
    IntPoint[] cars = new IntPoint[2];
    IntPoint[] balls = new IntPoint[2];

    /**
     * Values 0 to 3: the low bit picks centre-based (even) or edge-based (odd) placement, and
     * values of 2 and above select side 1.
     */
    int mode;
    int timer2;
    int action;
    /**
     * Multiplied into every horizontal offset below, so one set of offsets serves both facings.
     */
    int direction;
    int frame;
    int lives;
    int points;
    int baseX;
    int level;
    boolean paused;

    int[][] offsetTable2 = {{14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0}, {-14, -16, -18, -20, -22, -24, -25, -20, -15, -10, -5, 0}, {-48, -48, -22, -22, -36, -36}, {0, 0, -26, -26, -12, -12}};

    Image backImage;
    Image backImage2;
    Image overlay;
    Image[] sprites = new Image[34];
    Image[] armorImages = new Image[4];
    Image[] hudImages = new Image[5];

    int[] pattern = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};


    // methods

    void drawMarkers(int kind, int offset) {
        // Nudges the markers 10 pixels when the selected battle item has type 7 in mode 0, or the
        // selected shop entry has type 18 in mode 2.
        int shift = 0;
        if (mode == 0 && game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 7) {
            shift = 10;
        } else if (mode == 2 && game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 18) {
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
            if (mode != 0 && (mode != 2 || game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 28)) {
                if (mode == 2 && game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 28) point.posX = 60;
            } else point.posY = 13;

            // This trailing sprite falls back 30 pixels per frame from an 80-pixel start: at
            // counter 2 it sits 140 pixels behind the car, measured along direction.
            GraphicsUtil.drawImageAt(cars[side].posX - point.posX + (-80 - counters2[0] * 30) * direction, game.getCenter().posY - point.posY, sprites[6], 100, direction, 3);

            // Frames 0 to 5 draw sprites[0] to sprites[5] at hand-set offsets; later frames draw
            // only the trailing sprite.
            switch (counters2[0]) {
                case 0:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX - 60 * direction, game.getCenter().posY - point.posY, sprites[0], 100, direction, 3);
                    break;
                case 1:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX - 65 * direction, game.getCenter().posY - point.posY, sprites[1], 100, direction, 3);
                    break;
                case 2:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX - 60 * direction, game.getCenter().posY - point.posY, sprites[2], 100, direction, 3);
                    break;
                case 3:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX - 52 * direction, game.getCenter().posY - point.posY, sprites[3], 100, direction, 3);
                    break;
                case 4:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX - 25 * direction, game.getCenter().posY - point.posY, sprites[4], 100, direction, 3);
                    break;
                case 5:
                    GraphicsUtil.drawImageAt(cars[side].posX - point.posX + 5 * direction, game.getCenter().posY - point.posY, sprites[5], 100, direction, 3);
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
                game.timerHandler.start(11, false);
            }

            // Frames 0 to 2 move forward and frames 3 to 5 pull back; from frame 6 on, only the
            // counter advances.
            switch (counters2[0]) {
                case 0:
                    cars[side].posX += 5 * direction;
                    balls[0].posX += 3;
                    break;
                case 1:
                    balls[side].posX += 5 * direction;
                    break;
                case 2:
                    cars[side].posX += 2 * direction;
                    balls[0].posX += 2;
                    break;
                case 3:
                case 4:
                case 5:
                    cars[side].posX -= 2 * direction;
                    balls[0].posX -= 3;
                    break;
            }

            // A hit lands when the trailing sprite crosses the opposing car: past cars[1] going
            // one way in mode 1, past cars[0] the other way in mode 3. action == -1 makes it fire
            // once, because action becomes 6.
            if ((mode == 1 && cars[side].posX + (-80 - counters2[0] * 30) * direction < cars[1].posX && action == -1) || (mode == 3 && cars[side].posX + (-80 - counters2[0] * 30) * direction > cars[0].posX && action == -1)) {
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
            if (counters2[0] > 20 && ((mode < 2 && cars[side].posX + (-80 - counters2[0] * 30) * direction < -(game.getCenter().posX + game.getGameRect().posX) * direction) || (mode >= 2 && cars[side].posX + (-80 - counters2[0] * 30) * direction > -(game.getCenter().posX + game.getGameRect().posX) * direction))) {
                advanceRound();
                // Odd modes put the car and ball back at the field edge and clear action, so the
                // next attack can land a hit again.
                if (mode % 2 == 1) {
                    cars[side].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                    balls[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
        if (level == 35) laneCount = 1;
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
                                if (mode == 0 && level == 35 && (game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 2 || game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 20 && level == 35)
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
                                if (mode == 0 && level == 35 && (game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 2 || game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 20 && level == 35)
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
                            if (level == 24) {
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
                                if (mode == 0 && level == 35 && (game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 2 || game.battleScreen.getItem(game.inputHandler.getSelected(0)).type == 5))
                                    point.posX = game.getCenter().posX + 15;
                                else if (mode == 2 && game.shopScreen.getEntry(game.inputHandler.getSelected(1)).type == 20 && level == 35)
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

        if (level == 35) laneCount = 1;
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

                            if (level == 25 || level == 26) {
                                // Levels 25 and 26 bob the car one pixel up on odd frames and one
                                // down on even frames.
                                if ((counters2[2 + lane] & 1) == 1) {
                                    cars[side].posY++;
                                } else {
                                    cars[side].posY--;
                                }
                            }

                            // Frame 0 loads the layout for this level, and every level starts with
                            // a spacing of 36.
                            if (counters2[2 + lane] == 0) {
                                if (level == 25) {
                                    counters2[4 + lane] = (lane == 0 ? 28 : 44);
                                    counters2[6 + lane] = (lane == 0 ? -26 : -23);
                                    counters2[8 + lane] = (lane == 0 ? 21 : 45);
                                    counters2[10 + lane] = (lane == 0 ? -4 : 20);
                                } else if (level == 26) {
                                    counters2[4 + lane] = (lane == 0 ? 0 : 17);
                                    counters2[6 + lane] = (lane == 0 ? 4 : 9);
                                    counters2[8 + lane] = (lane == 0 ? -9 : 13);
                                    counters2[10 + lane] = (lane == 0 ? -34 : -12);
                                } else if (level == 35) {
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
                                if (level == 24) counters2[12 + lane] = 23;
                            }
                            break;

                        case 1:
                            // Even modes start a timer on the push frame: timer 33 on level 25,
                            // timer 23 on every other level.
                            if (mode % 2 == 0 && counters2[2 + lane] == 1) {
                                if (level == 25) game.timerHandler.start(33, false);
                                else game.timerHandler.start(23, false);
                            }

                            // On frame 1 the whole group moves 2 pixels forward, and both of the
                            // lane's drawing offsets keep pace with it.
                            if (counters2[2 + lane] == 1) {
                                balls[0].posX += 2 * direction;
                                balls[1].posX += 2 * direction;
                                cars[side].posX += 2 * direction;
                                counters2[8 + lane] += 2;
                                counters2[10 + lane] += 2;

                                // Odd modes push the other side's car back unless input is active.
                                // Only the last lane sets action, so one attack marks a single
                                // hit; lane 0 computes the damage.
                                if (mode % 2 == 1) {
                                    if (!game.inputHandler.isActive()) {
                                        int other = (side + 1) % 2;
                                        cars[other].posX -= 5 * direction;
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
                                if (level == 24) counters2[16 + lane] = (counters2[16 + lane] < 1 ? counters2[16 + lane] + 1 : 1);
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
                                balls[lane].posX -= 2 * direction;
                                cars[side].posX -= 2 * direction;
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
                                    cars[side].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                    balls[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                                    balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
            if (level == 35) updateWeaponState(1);
            else if (level != 25) updateWeaponState(2);
            else active2[0] = !paused;
        }
    }

}

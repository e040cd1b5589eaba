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
import javax.microedition.lcdui.Image;

public class BattleScreen {
    Game game;
    /**
     * Parity picks the behaviour: even values spend a resource at the start, odd values compute
     * damage and loop. In updateScene and updateScenePlay, mode < 2 also makes cars[0] the car
     * that moves rather than cars[1].
     */
    int mode;
    /**
     * Shared animation state. Slot 0 is the phase, slot 1 the frame, slot 2 the tick, and slot 3
     * is the trail offset in updateScenePlay. updateBonusRound reuses slots 1-3 as per-projectile
     * counts, 4-6 as x offsets, 7-9 as y offsets and 10 as an extra frame.
     */
    int[] counters2 = new int[20];
    Image missingImg;
    /**
     * When true, updateScenePlay skips both its effect sprites and its state advance.
     * updateBonusRound still draws its layer but does not advance.
     */
    boolean paused;
    /**
     * Unit positions; the animations slide a unit forward by adding multiples of direction to
     * posX.
     */
    IntPoint[] cars = new IntPoint[2];
    int timer;
    /**
     * Only balls[1] is read here, as the anchor for every effect sprite in updateScene.
     */
    IntPoint[] balls = new IntPoint[2];
    /**
     * Effect frames, addressed directly by the phase and frame switches; the highest index used
     * here is 29.
     */
    Image[] sprites = new Image[34];
    /**
     * In updateScene, slot 0 chooses between the scripted animation and updateWeaponState. In
     * updateBonusRound, slots 0-2 mark which projectiles are running, and slot i+1 is set once
     * projectile i has gone far enough.
     */
    boolean[] active2 = new boolean[9];
    /**
     * Multiplied into every horizontal offset and passed as the facing argument of drawImageAt; a
     * value of 1 also selects rotation 1 instead of 10.
     */
    int direction;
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
    int[] counters = new int[7];
    int baseX;
    int lives;
    int[] entryCounts = new int[3];
    Image[] hudImages = new Image[5];
    int[] pattern = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};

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
                            GraphicsUtil.drawImageAt(balls[1].posX + 12 * direction, game.getBattleCenter().posY + 1, sprites[0], 100, direction, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(balls[1].posX + 10 * direction, game.getBattleCenter().posY + 5, sprites[1], 100, direction, 3);
                            break;
                        case 2:
                            GraphicsUtil.drawImageAt(balls[1].posX + 14 * direction, game.getBattleCenter().posY + 9, sprites[2], 100, direction, 3);
                            break;
                        case 3:
                            GraphicsUtil.drawImageAt(balls[1].posX + 17 * direction, game.getBattleCenter().posY + 10, sprites[3], 100, direction, 3);
                            break;
                        case 4:
                            GraphicsUtil.drawImageAt(balls[1].posX + 8 * direction, game.getBattleCenter().posY + 4, sprites[4], 100, direction, 3);
                            break;
                        case 5:
                            GraphicsUtil.drawImageAt(balls[1].posX - 2 * direction, game.getBattleCenter().posY + 2, sprites[5], 100, direction, 3);
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(balls[1].posX - 1 * direction, game.getBattleCenter().posY + 3, sprites[6], 100, direction, 3);
                            break;
                        case 7:
                            GraphicsUtil.drawImageAt(balls[1].posX - 8 * direction, game.getBattleCenter().posY, sprites[7], 100, direction, 3);
                            break;
                        case 8:
                            GraphicsUtil.drawImageAt(balls[1].posX - 15 * direction, game.getBattleCenter().posY + 2, sprites[8], 100, direction, 3);
                            break;
                    }
                    break;
                // Phase 1 cycles frames 0 to 4 over sprites 9 to 13, drawn behind the ball.
                case 1:
                    switch (counters2[1]) {
                        case 0:
                            GraphicsUtil.drawImageAt(balls[1].posX - 20 * direction, game.getBattleCenter().posY + 10, sprites[9], 100, direction, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(balls[1].posX - 21 * direction, game.getBattleCenter().posY + 8, sprites[10], 100, direction, 3);
                            break;
                        case 2:
                            GraphicsUtil.drawImageAt(balls[1].posX - 19 * direction, game.getBattleCenter().posY + 10, sprites[11], 100, direction, 3);
                            break;
                        case 3:
                            GraphicsUtil.drawImageAt(balls[1].posX - 21 * direction, game.getBattleCenter().posY + 7, sprites[12], 100, direction, 3);
                            break;
                        case 4:
                            GraphicsUtil.drawImageAt(balls[1].posX - 20 * direction, game.getBattleCenter().posY + 11, sprites[13], 100, direction, 3);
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
                            GraphicsUtil.drawImageAt(balls[1].posX - 15 * direction, game.getBattleCenter().posY + 10, sprites[26], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 53 * direction, game.getBattleCenter().posY + 3, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 112 * direction, game.getBattleCenter().posY - 9, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 162 * direction, game.getBattleCenter().posY - 1, sprites[16], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 189 * direction, game.getBattleCenter().posY - 5, sprites[16], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 239 * direction, game.getBattleCenter().posY + 1, sprites[15], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 298 * direction, game.getBattleCenter().posY - 10, sprites[14], 100, rotation1, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 317 * direction, game.getBattleCenter().posY - 21, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 376 * direction, game.getBattleCenter().posY - 31, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 426 * direction, game.getBattleCenter().posY - 23, sprites[16], 100, direction, 3);
                            break;
                        case 1:
                            int rotation2 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(balls[1].posX - 15 * direction, game.getBattleCenter().posY + 10, sprites[27], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 54 * direction, game.getBattleCenter().posY + 14, sprites[18], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 113 * direction, game.getBattleCenter().posY + 6, sprites[19], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 163 * direction, game.getBattleCenter().posY, sprites[20], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 213 * direction, game.getBattleCenter().posY + 16, sprites[21], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 263 * direction, game.getBattleCenter().posY + 25, sprites[21], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 313 * direction, game.getBattleCenter().posY + 42, sprites[20], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 363 * direction, game.getBattleCenter().posY + 36, sprites[19], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 422 * direction, game.getBattleCenter().posY + 28, sprites[18], 100, rotation2, 3);
                            break;
                        case 2:
                            int rotation3 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(balls[1].posX - 15 * direction, game.getBattleCenter().posY + 10, sprites[26], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 54 * direction, game.getBattleCenter().posY + 9, sprites[22], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 113 * direction, game.getBattleCenter().posY + 8, sprites[23], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 163 * direction, game.getBattleCenter().posY + 6, sprites[24], 100, direction, 3);
                            GraphicsUtil.drawImageAt(balls[1].posX - 213 * direction, game.getBattleCenter().posY + 10, sprites[25], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 263 * direction, game.getBattleCenter().posY + 12, sprites[25], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 313 * direction, game.getBattleCenter().posY + 16, sprites[24], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 363 * direction, game.getBattleCenter().posY + 15, sprites[23], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(balls[1].posX - 422 * direction, game.getBattleCenter().posY + 12, sprites[22], 100, rotation3, 3);
                            break;
                    }
                    break;
                // Phase 3 lasts only one call, because the update below moves on to phase 4
                // straight away.
                case 3:
                    GraphicsUtil.drawImageAt(balls[1].posX - 15 * direction, game.getBattleCenter().posY + 10, sprites[27], 100, direction, 3);
                    GraphicsUtil.drawImageAt(balls[1].posX - 74 * direction, game.getBattleCenter().posY + 6, sprites[28], 100, direction, 3);
                    GraphicsUtil.drawImageAt(balls[1].posX - 176 * direction, game.getBattleCenter().posY + 6, sprites[29], 100, direction, 3);
                    GraphicsUtil.drawImageAt(balls[1].posX - 272 * direction, game.getBattleCenter().posY + 6, sprites[29], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(balls[1].posX - 374 * direction, game.getBattleCenter().posY + 6, sprites[28], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(balls[1].posX - 443 * direction, game.getBattleCenter().posY + 6, sprites[29], 100, (direction + 1) % 2, 3);
                    break;
            }
        }

        // Markers are drawn after the effect layer so they stay on top of it.
        drawMarkers();

        if (!active2[0]) updateWeaponState(1);
        else {
            switch (counters2[0])
            {
                case 0:
                    // In mode 2, when the item in the slot returned by pickSlot(1) has action 17,
                    // the ball is held 11 pixels behind cars[1] on every tick of phase 0.
                    if (mode == 2 && game.shopScreen.itemAt(game.inputHandler.pickSlot(1)).action == 17) balls[1].posX = cars[1].posX - 11 * direction;
                    // Even modes pay once, on tick 0 of phase 0, and clear acted flag 27 at the
                    // same time.
                    if (mode % 2 == 0 && counters2[2] == 0) {
                        spendResource();
                        game.timerHandler.setActed(27, false);
                    }
                    // Odd ticks raise the ball one pixel and even ticks lower it one, so after the
                    // 20 ticks of this phase (10 up, 10 down) it is back where it started.
                    balls[1].posY = (counters2[2] & 1) == 1 ? balls[1].posY - 1 : balls[1].posY + 1;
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
                        cars[index].posX += 10 * direction;
                        balls[1].posX += 10 * direction;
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
                    cars[index].posX += 1 * direction;
                    balls[1].posX += 1 * direction;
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
                            cars[index].posX = game.getBattleCenter().posX + game.getGameRect().posX * direction;
                            balls[1].posX = game.getBattleCenter().posX + game.getGameRect().posX * direction;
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
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX + 21 * direction, game.getBattleCenter().posY - 1, sprites[18], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 10 * direction, game.getBattleCenter().posY - 8, sprites[4], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 59 * direction, game.getBattleCenter().posY - 20, sprites[5], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 109 * direction, game.getBattleCenter().posY - 12, sprites[6], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 159 * direction, game.getBattleCenter().posY - 33, sprites[6], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 209 * direction, game.getBattleCenter().posY - 26, sprites[5], 100, rotation1, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 268 * direction, game.getBattleCenter().posY - 38, sprites[4], 100, rotation1, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 336 * direction, game.getBattleCenter().posY - 49, sprites[4], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 386 * direction, game.getBattleCenter().posY - 59, sprites[5], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 436 * direction, game.getBattleCenter().posY - 51, sprites[6], 100, direction, 3);
                            break;
                        case 1:
                            int rotation2 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX + 30 * direction, game.getBattleCenter().posY - 9, sprites[19], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 11 * direction, game.getBattleCenter().posY - 5, sprites[8], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 70 * direction, game.getBattleCenter().posY - 13, sprites[9], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 120 * direction, game.getBattleCenter().posY - 19, sprites[10], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 170 * direction, game.getBattleCenter().posY - 14, sprites[11], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 220 * direction, game.getBattleCenter().posY + 7, sprites[11], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 270 * direction, game.getBattleCenter().posY + 12, sprites[10], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 320 * direction, game.getBattleCenter().posY + 8, sprites[9], 100, rotation2, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 379 * direction, game.getBattleCenter().posY + 4, sprites[8], 100, rotation2, 3);
                            break;
                        case 2:
                            int rotation3 = direction == 1 ? 1 : 10;
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX + 36 * direction, game.getBattleCenter().posY + 5, sprites[20], 100, 1, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 9 * direction, game.getBattleCenter().posY + 4, sprites[12], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 68 * direction, game.getBattleCenter().posY + 3, sprites[13], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 118 * direction, game.getBattleCenter().posY + 1, sprites[14], 100, direction, 3);
                            GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 168 * direction, game.getBattleCenter().posY + 5, sprites[15], 100, direction, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 218 * direction, game.getBattleCenter().posY + 7, sprites[15], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 268 * direction, game.getBattleCenter().posY + 11, sprites[14], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 318 * direction, game.getBattleCenter().posY + 10, sprites[13], 100, rotation3, 3);
                            GraphicsUtil.drawImageDirectional(counters2[3] + game.getBattleCenter().posX - 377 * direction, game.getBattleCenter().posY + 7, sprites[12], 100, rotation3, 3);
                            break;
                    }
                    break;
                case 2:
                    // Phase 2 is drawn for exactly one call, before the update moves it to phase
                    // 3.
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX + 24 * direction, game.getBattleCenter().posY + 7, sprites[21], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 30 * direction, game.getBattleCenter().posY + 3, sprites[16], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 132 * direction, game.getBattleCenter().posY + 3, sprites[17], 100, direction, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 228 * direction, game.getBattleCenter().posY + 3, sprites[17], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 330 * direction, game.getBattleCenter().posY + 3, sprites[16], 100, (direction + 1) % 2, 3);
                    GraphicsUtil.drawImageAt(counters2[3] + game.getBattleCenter().posX - 432 * direction, game.getBattleCenter().posY + 3, sprites[17], 100, (direction + 1) % 2, 3);
                    break;
            }
        }

        drawMarkers();

        if (!paused) {
            switch (counters2[0])
            {
                case 0:
                    // Tick 1 is the second call of phase 0 when the phase starts at tick 0, so
                    // even modes pay and clear acted flag 27... flag 33 on that call.
                    if (mode % 2 == 0 && counters2[2] == 1) {
                        spendResource();
                        game.timerHandler.setActed(33, false);
                    }
                    // Bobs the moving car by one pixel, up on odd ticks and down on even ones; the
                    // new value is always computed from cars[0].posY, whichever car index selects.
                    cars[index].posY = (counters2[2] & 1) == 1 ? cars[0].posY - 1 : cars[0].posY + 1;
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
                    cars[index].posX += 2 * direction;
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
                    cars[index].posX += 1 * direction;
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
                                cars[index].posX = game.getBattleCenter().posX + game.getGameRect().posX * direction;
                                balls[1].posX = game.getBattleCenter().posX + game.getGameRect().posX * direction;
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
                GraphicsUtil.drawImageAt(game.getBattleCenter().posX + 43 * direction, game.getBattleCenter().posY + 1, sprites[0], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageAt(game.getBattleCenter().posX + 42 * direction, game.getBattleCenter().posY, sprites[1], 100, direction, 3);
                break;
            case 2:
                GraphicsUtil.drawImageAt(game.getBattleCenter().posX + 40 * direction, game.getBattleCenter().posY, sprites[2], 100, direction, 3);
                break;
            case 3:
                GraphicsUtil.drawImageAt(game.getBattleCenter().posX + 36 * direction, game.getBattleCenter().posY - 3, sprites[3], 100, direction, 3);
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
                if (counters2[1] >= 3) GraphicsUtil.drawImageAt(game.getBattleCenter().posX + 21, game.getBattleCenter().posY + 2, sprites[11 + counters2[10]], 100, 1, 3);
                break;
            case 1:
                for (int i = 0; i < 3; i++)
                    if (active2[i])
                        GraphicsUtil.drawImageAt(counters2[4 + i] + (game.getBattleCenter().posX + 5), counters2[7 + i] + game.getBattleCenter().posY, sprites[counters2[1 + i]], 100, 1, 3);
                break;
        }
        drawMarkers();

        if (!paused) {
            switch (counters2[0]) {
                case 0:
                    // counters2[1] is 0 only on the first call of phase 0, so even modes pay and
                    // clear acted flag 18 just once there.
                    if (mode % 2 == 0 && counters2[1] == 0) {
                        spendResource();
                        game.timerHandler.setActed(18, false);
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
                            if (counters2[4 + i] == 0) cars[0].posX += 4;
                            counters2[4 + i] -= 30;
                        }
                    }

                    // In mode 0, a projectile at -90 or beyond starts the next one; that takes
                    // three steps, 0 to -30 to -60 to -90. In mode 1, the next one starts once
                    // this projectile's drawn x has reached cars[1].posX. For i = 2 the flag set
                    // is active2[3].
                    for (int i = 0; i < 3; i++) {
                        if (mode == 0 && counters2[4 + i] <= -90 || mode == 1 && counters2[4 + i] <= game.getBattleCenter().posX && counters2[4 + i] + (game.getBattleCenter().posX + 5) >= cars[1].posX)
                            active2[i + 1] = true;
                    }
                    for (int i = 0; i < 3; i++) {
                        // In mode 1, a running projectile whose drawn x has passed cars[1].posX
                        // sets action to 6 and stops unless input is held. Only the third
                        // projectile resets timer2 and calls computeDamage.
                        if (mode == 1 && counters2[4 + i] + (game.getBattleCenter().posX + 5) < cars[1].posX && active2[i]) {
                            if (!game.inputHandler.isHeld()) active2[i] = false;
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
                            cars[0].posX = game.getBattleCenter().posX + game.getGameRect().posX * direction;
                            active2[0] = true;
                            counters2[0] = 1;
                            counters2[4] = counters2[5] = counters2[6] = game.getBattleCenter().posX + game.getGameRect().posX * direction;
                            action = -1;
                        }
                    }
                    break;
            }
        }
    }

}

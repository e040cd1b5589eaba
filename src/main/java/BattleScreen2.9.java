/*
 * Per-frame routines that draw and then advance several battle effect animations. Each update
 * method draws the field (unit flags, units, state effects), then its own effect sprites and the
 * damage number, and only after that advances its state by one tick, so every frame shows the
 * state left by the previous tick. All of them share counters2 and active2 as scratch state, along
 * with the cars and balls positions. Even modes call spendResource and setActed on the first
 * active tick. Odd modes call computeDamage once, when the effect crosses the target car; after
 * advanceRound they move the effect back off-screen on the dir side for the next pass.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2
{
    Game game;
    int mode;
    int[] counters2 = new int[20];		// 演出ごとの汎用カウンタ
    int[][] swingOffsets = {{14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0},
            {-14, -16, -18, -20, -22, -24, -25, -20, -15, -10, -5, 0}, {-48, -48, -22, -22, -36, -36},
            {0, 0, -26, -26, -12, -12}};
    Image overlayImage;
    boolean paused;
    /**
     * Two car positions. updateTraffic and updateObstacles choose index 0 for modes 0–1 and index
     * 1 for modes 2–3. The odd-mode hit tests compare against cars[1] in mode 1 and cars[0] in
     * mode 3.
     */
    IntPoint[] cars = new IntPoint[2];
    int subStep;
    /**
     * balls[1] moves along with several effects and is reset with the car after odd-mode rounds;
     * both entries are drawn by drawWeaponAt in updateLanes2.
     */
    IntPoint[] balls = new IntPoint[2];
    /**
     * Per-lane frame values passed to drawWeaponAt in updateLanes2; the timeline there sets them
     * explicitly at each step rather than counting them.
     */
    int[] counts2 = new int[2];
    /**
     * In updateLanes2, true keeps that lane's projectile hidden and freezes its frame counter;
     * updateDash clears laneDone[1] during its wind-up and sets it when the wind-up ends.
     */
    boolean[] laneDone = new boolean[2];
    int level;
    Image[] sprites = new Image[34];
    boolean[] active2 = new boolean[9];	// 演出ごとの表示フラグ
    int dir;			// キャラクタの向き(-1 or 1)
    /**
     * Reset to 0 whenever a hit is triggered. The odd-mode endings in updateDash, updateLanes2 and
     * updateObstacles also require it to be above 10, so the effect keeps running after the hit
     * until then.
     */
    int chargeTimer;
    /**
     * -1 means no hit yet in this pass; a hit sets it to 6. The -1 test makes computeDamage run
     * only once per pass. updateTraffic's odd-mode ending waits for it to be 0.
     */
    int attackState;
    int phase;
    Image effectImage;
    int[] statusValues = new int[7];
    int frameIndex;
    int waitCount;
    int offsetY;
    int[][] particleData = new int[100][6];
    Image[] effectImages = new Image[5];
    int[] animPattern = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};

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
                GraphicsUtil.drawImageAt(cars[0].posX, cars[0].posY, sprites[counters2[1]], 100, 1, 3);
                break;
            case 1:
                // Sub-step 0 draws the pair 4/5 and sub-step 1 draws the pair 6/7, further left.
                // Once counters2[1] settles at 2 no case matches, so this part draws nothing more.
                switch (counters2[1])
                {
                case 0:
                    GraphicsUtil.drawImageAt(cars[0].posX - 50, cars[0].posY - 25, sprites[4], 100, 1, 0);
                    GraphicsUtil.drawImageAt(cars[0].posX - 50, cars[0].posY + 4, sprites[5], 100, 1, 0);
                    break;
                case 1:
                    GraphicsUtil.drawImageAt(cars[0].posX - 100, cars[0].posY - 33, sprites[6], 100, 1, 0);
                    GraphicsUtil.drawImageAt(cars[0].posX - 100, cars[0].posY + 12, sprites[7], 100, 1, 0);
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
                    game.timerHandler.setActed(19, false);
                }
                // laneDone[1] stays false for the whole wind-up and becomes true only on the tick
                // that starts phase 1.
                laneDone[1] = false;
                counters2[1] = (counters2[1] < 3) ? counters2[1] + 1 : 0;
                counters2[2]++;
                // counters2[2] reaches 1 on the first tick, so the wind-up lasts exactly 11 ticks.
                // After that, the phase, frame and tick counters are reset for phase 1.
                if (counters2[2] == 11)
                {
                    counters2[0]++;
                    counters2[1] = counters2[2] = 0;
                    laneDone[1] = true;
                }
                break;

            case 1:
                switch (counters2[1])
                {
                case 0:
                    // The ball moves 50 pixels left in sub-steps 0, 1 and 2. counters2[1] stops at
                    // 2, so it keeps moving every tick after that; the car is nudged 5 pixels only
                    // on the first tick.
                    balls[1].posX -= 50;
                    cars[0].posX += 5;
                    break;
                case 1:
                case 2:
                    balls[1].posX -= 50;
                    break;
                }

                // 同時攻撃ステップ分岐
                if (mode%2 == 1 && balls[1].posX <= cars[1].posX && attackState == -1)
                {
                    // Odd modes only: the hit fires on the first tick that the ball is at or left
                    // of cars[1]. Setting attackState to 6 blocks any repeat in this pass.
                    attackState = 6;
                    chargeTimer = 0;
                    computeDamage();
                }

                counters2[1] = (counters2[1] < 2) ? counters2[1] + 1 : 2;

                // Ends once the ball has left the screen
                if ((mode%2 == 0 || (mode%2 == 1 && chargeTimer > 10)) && balls[1].posX < -100)
                {
                    // Odd modes also wait for chargeTimer > 10 here. If the timer has not run out,
                    // the ball just keeps travelling further off-screen.
                    advanceRound();

                    if (mode%2 == 1)
                    {
                        // Both positions go one game-rect width from the centre on the dir side.
                        // For example, centre 120, width 240 and dir -1 give x = -120. Setting
                        // attackState to -1 lets the next pass hit again.
                        cars[0].posX = game.getCenter().posX + game.getGameRect().width * dir;
                        balls[1].posX = game.getCenter().posX + game.getGameRect().width * dir;
                        attackState = -1;
                    }
                }
                break;
            }
        }
        else
        {
            changeState(1);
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
                game.timerHandler.setActed(25, false);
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
                        counters2[4+i] -= 25 * dir;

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
                        cars[direction].posY = ((counters2[i] & 0x1) == 1 ?
                            cars[direction].posY + 1 : cars[direction].posY - 1);
                    }

                    // アニメーション
                    counters2[i] = (counters2[i] < 8) ? counters2[i] + 1 : 5;
                    // The frame runs 0..8 and then loops 5,6,7,8, which keeps drawVehicle on its
                    // moving frames. Age stops at 10, so the movement threshold stays met.
                    counters2[12+i] = (counters2[12+i] < 10) ? counters2[12+i] + 1 : 10;
                }
            }

            // 同時攻撃ステップ分岐
            if (mode == 1 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[4] < cars[1].posX
                    && attackState == -1 || mode == 3 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[7] > cars[0].posX && attackState == -1)
            {
                // Because && binds tighter than ||, each mode keeps its own attackState == -1
                // test. Mode 1 hits when vehicle 0's last sprite (offsetTable column 17 plus
                // counters2[4]) is left of cars[1]. Mode 3 hits when vehicle 3 is right of
                // cars[0].
                attackState = 6;
                chargeTimer = 0;
                computeDamage();
            }

            // 消滅判定
            if ((mode == 0 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[7] < -(game.getCenter().posX + game.getGameRect().width) * dir)
                    || (mode == 1 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[7] < -(game.getCenter().posX + game.getGameRect().width) * dir && attackState == 0)
                    || (mode == 2 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[4] > -(game.getCenter().posX + game.getGameRect().width) * dir)
                    || (mode == 3 && game.getCenter().posX + offsetTable[0][17] * dir + counters2[4] > -(game.getCenter().posX + game.getGameRect().width) * dir && attackState == 0))
            {
                // Mode 0 watches vehicle 3 and mode 2 watches vehicle 0, each against the negated
                // (centre + width) * dir. Modes 1 and 3 make the same test but also need
                // attackState to have reached 0.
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
                        game.getCenter().posX + (game.getGameRect().width + 100) * dir;
                    cars[direction].posX = game.getCenter().posX + (game.getGameRect().width + 100) * dir;

                    attackState = -1;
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
                    game.getCenter().posX + offsetTable[i][count << 1] * dir,
                    game.getCenter().posY + offsetTable[i][(count << 1) + 1],
                    sprites[2],
                    100,
                    dir,
                    0);

            break;

        case 5:
            // Frame 5 draws four sprites, with x values from columns 10–13.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][10] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][11] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[3],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][12] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[5],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][13] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    dir,
                    0);

            break;

        case 7:
            // Frame 7 draws five sprites, with x values from columns 18–22.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][18] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][19] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[3],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][20] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[4],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][21] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[7],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][22] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    dir,
                    0);

            break;

        default:
            // Frames 6 and 8 land here and draw four sprites from columns 14–17. Column 17 is the
            // sprite that updateTraffic tests for hits and removal.
            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][14] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[1],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][15] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[4],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][16] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[6],
                    100,
                    dir,
                    0);

            GraphicsUtil.drawImageAt(
                    game.getCenter().posX + offsetTable[i][17] * dir + x,
                    game.getCenter().posY + offsetTable[i][23] + y,
                    sprites[2],
                    100,
                    dir,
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

        drawWeaponAt(laneDone[0], counts2[0], balls[0].posX, balls[0].posY);
        drawWeaponAt(laneDone[1], counts2[1], balls[1].posX, balls[1].posY);

        // Lane projectiles appear only from step 5 on, and only for lanes whose laneDone flag has
        // been cleared.
        if (counters2[0] >= 5)
            for (i = 0; i < 2; i++)
                if (!laneDone[i])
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
                game.timerHandler.setActed(9, false);

            // Step 0 hides lane 0 with weapon 0 on frame 0. Step 1 moves weapon 0 to frame 1,
            // hides lane 1 and puts weapon 1 on frame 0. Step 2 uses frames 4/1 and places ball 0
            // at centre + (9, -6). Step 3 uses frames 2/5. Step 4 uses weapon 1 frame 3 and places
            // ball 1 at centre + (62, -6).
            switch (counters2[0])
            {
            case 0:
            {
                laneDone[0] = true;
                counts2[0] = 0;
                break;
            }

            case 1:
            {
                counts2[0] = 1;
                laneDone[1] = true;
                counts2[1] = 0;
                break;
            }

            case 2:
            {
                counts2[0] = 4;
                counts2[1] = 1;
                balls[0].posX = game.getCenter().posX + 9;
                balls[0].posY = game.getCenter().posY - 6;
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
                balls[1].posX = game.getCenter().posX + 62;
                balls[1].posY = game.getCenter().posY - 6;
                break;
            }

            case 5:
            {
                laneDone[0] = false;
                cars[0].posX += 4;
                balls[1].posX += 4;
                break;
            }

            default:
            {
                // Each visible lane moves 30 left. Lane i moves up 20 when the step's parity
                // equals i and down 20 otherwise. At step 6, lane 0 goes up and lane 1 down; at
                // step 7 they swap. The car advances 4 only up to step 10, and lane 1 is released
                // at step 7.
                for (i = 0; i < 2; i++)
                    if (!laneDone[i])
                    {
                        counters2[3+i] -= 30;
                        if (counters2[0] % 2 == i)
                            counters2[5+i] -= 20;
                        else
                            counters2[5+i] += 20;
                    }
                if (counters2[0] <= 10) cars[0].posX += 4;
                balls[1].posX += 4;

                if (counters2[0] == 7) laneDone[1] = false;
            }
            }

            // アニメーション用
            if (!laneDone[0])
                counters2[1] = (counters2[1] < 3) ? counters2[1] + 1 : 0;
            if (!laneDone[1])
                counters2[2] = (counters2[2] < 3) ? counters2[2] + 1 : 0;

            // 同時攻撃ステップ分岐
            if (mode%2 == 1 && game.getCenter().posX - 35 + counters2[4] < cars[1].posX && attackState == -1)
            {
                // Odd modes only: the hit fires once lane 1's screen x (centre - 35 +
                // counters2[4]) is left of cars[1].
                chargeTimer = 0;
                attackState = 6;
                computeDamage();
            }

            // The step count stops at 100, so the default branch keeps running for as long as the
            // lanes are still flying.
            counters2[0] = (counters2[0] < 100) ? counters2[0] + 1 : 100;

            // 消滅判定
            if ((game.getCenter().posX - 35 + counters2[4] < -game.getGameRect().width)
                    && (mode%2 == 0 || (mode%2 == 1 && chargeTimer > 10)))
            {
                // The end test follows lane 1's x past -width. Odd modes also wait for chargeTimer
                // > 10.
                advanceRound();

                if (mode%2 == 1)
                {
                    cars[0].posX = game.getCenter().posX + game.getGameRect().width * dir;
                    // Step 8 puts the next odd pass straight into the flight branch, skipping the
                    // set-up steps. The car then still advances during steps 8–10. Lane 1 starts
                    // 30 pixels behind lane 0; the y offsets and laneDone are left as they were.
                    counters2[0] = 8;
                    counters2[3] = game.getCenter().posX + game.getGameRect().width * dir;
                    counters2[4] = game.getCenter().posX + game.getGameRect().width * dir + 30;
                    attackState = -1;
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
                            cars[0].posX-10,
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
                                cars[0].posX+counters2[2],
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
                                    cars[0].posX - 36,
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
                                        cars[0].posX - 71 - (x*23),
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
                                    cars[0].posX - 19,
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
                                        cars[0].posX - 43 - (x*35),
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
                                        cars[0].posX - 44 - (x*64),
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
                            game.timerHandler.setActed(23, false);
                        }
                    }

                    // アニメーション
                    counters2[1] = (counters2[1] < 6) ? counters2[1] + 1 : 6;

                    if (counters2[1] == 6) {
                        ++counters2[0];
                        counters2[1] = 0;
                        cars[0].posX = cars[0].posX + 4;
                        counters2[2] = -7;
                        // The segment count is sized to reach from the car past the left edge. For
                        // example, car x 100 gives 100 / 23 + 3 = 7 pieces, and the last piece is
                        // at 100 - 71 - 6 * 23 = -109.
                        counters2[3] = cars[0].posX / 23 + 3;
                    }

                    break;

                case 1:
                    // 攻撃判定
                    if (mode%2 == 1)
                        if (counters2[1] == 0 && attackState == -1) {
                            // Odd modes hit on the first phase-1 tick, when the projectile has
                            // just been launched.
                            attackState = 6;
                            chargeTimer = 0;
                            computeDamage();
                        }
                    // Body animation
                    if (counters2[1] == 0) {
                        cars[0].posX = cars[0].posX + 4;
                        counters2[2] = 1;
                    } else if (counters2[1] == 1) {
                        counters2[2] = 9;
                    }

                    // Number of tail segments needed to reach the car
                    switch (counters2[1]) {
                        case 0:
                        case 1:
                            counters2[3] = cars[0].posX / 23 + 3;
                            break;
                        case 2:
                            counters2[3] = cars[0].posX / 35 + 3;
                            break;
                        default:
                            counters2[3] = cars[0].posX / 64 + 3;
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
                            cars[0].posX = game.getCenter().posX + (game.getGameRect().width) * dir;
                            balls[1].posX = game.getCenter().posX + (game.getGameRect().width) * dir;
                            attackState = -1;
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
                        counters2[3] = 20 * dir;
                    }
                    else counters2[2] = counters2[3] = (game.getGameRect().width+100) * dir;
                    // Level 21 uses y offsets 0 and 8 here and reads marker positions from
                    // offsetsA; any other level uses -16 and -13 and offsetsB.
                    if (level == 21)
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
                game.timerHandler.setActed(25, false);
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
                        if (level == 21)
                        {
                            counters2[8+i] = offsetsA[i][counters2[6+i]<<1]*dir;
                            counters2[10+i] = offsetsA[i][(counters2[6+i]<<1)+1];
                        }
                        else
                        {
                            counters2[8+i] = offsetsB[i][counters2[6+i]<<1]*dir;
                            counters2[10+i] = offsetsB[i][(counters2[6+i]<<1)+1];
                        }
                        break;

                    default:
                        counters2[8+i] -= 20*dir;
                    }

                    // The car is pushed 5 pixels along dir once, on the tick a part's frame is
                    // exactly 3.
                    if (counters2[i] == 3)
                        cars[dirType].posX += 5 * dir;

                    // The step wraps to 0 after 100, which sends the marker back to its first
                    // table position.
                    counters2[6+i] = (counters2[6+i] < 100) ? counters2[i+6]+1 : 0;
                }

            // 同時攻撃ステップ分岐
            if ((mode == 1 && game.getCenter().posX + counters2[8] < cars[1].posX && attackState == -1)
                    || (mode == 3 && game.getCenter().posX + counters2[9] > cars[0].posX && attackState == -1))
            {
                // Mode 1 hits when marker 0 (centre + counters2[8]) is left of cars[1]. Mode 3
                // hits when marker 1 is right of cars[0].
                chargeTimer = 0;
                attackState = 6;
                computeDamage();
            }

            // 消滅判定
            if ((mode == 0 && counters2[9] < -game.getGameRect().width * dir)
                    || (mode == 1 && counters2[9] < -game.getGameRect().width * dir && chargeTimer > 10)
                    || (mode == 2 && counters2[8] > -game.getGameRect().width*dir)
                    || (mode == 3 && counters2[8] > -game.getGameRect().width*dir && chargeTimer > 10))
            {
                // Modes 0 and 1 end on marker 1's raw offset passing -width * dir; modes 2 and 3
                // use marker 0. Odd modes also wait for chargeTimer > 10. These tests use the
                // offsets without adding the centre.
                advanceRound();

                if (mode%2 == 1) {
                    cars[dirType].posX =
                        game.getCenter().posX + game.getGameRect().width * dir;
                    balls[1].posX = game.getCenter().posX
                        + game.getGameRect().width * dir;
                    // Setting the marker steps to 4 makes the next odd pass slide straight away
                    // without the table positions. The marker and part x offsets are set to (width
                    // + 100) * dir; the part frames and active flags stay as they are.
                    counters2[6] = counters2[7] = 4;
                    counters2[8] = counters2[9] = counters2[2] = counters2[3] =
                        (game.getGameRect().width + 100) * dir;
                    attackState = -1;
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
                    x + game.getCenter().posX + 23 * dir,
                    y + game.getCenter().posY + 2,
                    sprites[5],
                    100,
                    dir,
                    3);
            break;
        }
        case 1:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 17 * dir,
                    y + game.getCenter().posY + 4,
                    sprites[3],
                    100,
                    dir,
                    3);
            break;
        }
        case 2:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 16 * dir,
                    y + game.getCenter().posY + 4,
                    sprites[2],
                    100,
                    dir,
                    3);
            break;
        }
        case 3:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 20 * dir,
                    y + game.getCenter().posY + 4,
                    sprites[1],
                    100,
                    dir,
                    3);
            break;
        }
        case 4:
        {
            GraphicsUtil.drawImageAt(
                    x + game.getCenter().posX + 22 * dir,
                    y + game.getCenter().posY + 3,
                    sprites[0],
                    100,
                    dir,
                    3);
            break;
        }
        }
    }
}

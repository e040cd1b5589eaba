/*
 * Steps and draws, one tick per call, the animation of a battle move in which one car sends an
 * effect toward the other car until it leaves the screen and advanceRound is called. The phase
 * lives in counters2[0] and its sub-counters in the other counters2 slots, all shared between the
 * update methods, so only one sequence can run at a time. The parity of mode sets the role. Even
 * modes spend the resource once and start timerHandler timers. Odd modes test whether the effect
 * has reached the other car, then set action to 6, zero timer2 and call computeDamage once. Modes
 * 0 and 1 move cars[0], modes 2 and 3 move cars[1], and direction multiplies the horizontal steps.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2 {
    /**
     * Supplies the screen center, the game rect, timers, the shop item lookup and input state to
     * every method here.
     */
    GameCanvas game;
    /**
     * Role selector in 0..3 as the code reads it: mode < 2 (or mode / 2 == 0) drives cars[0],
     * otherwise cars[1]; even values spend the resource and start timers, odd values run the hit
     * test against the other car and usually wait for timer2 > 10 before finishing.
     */
    int mode;
    int[] counters = new int[7];
    /**
     * Scratch state shared by the update methods. In updateCars, updateStart and updateOvertake,
     * slot 0 is the phase, slot 1 a sub-step or animation frame, slot 2 a tick count or offset,
     * slot 3 a segment count or projectile x, slot 4 the updateCars frame counter and slot 5 a
     * level 33 cycle. In updateRivals, slots 0-7 are per-marker tick counts and slots 8-15
     * per-marker x positions.
     */
    int[] counters2 = new int[20];
    Image backImage2;
    /**
     * When true, updateCars and the stepping half of updateRivals do nothing; updateStart and
     * updateOvertake don't check it.
     */
    boolean paused;
    /**
     * Raised while the car moves in updateCars phase 0 and again from phase 2 on; cleared when
     * phase 0 ends and when an even-mode run finishes.
     */
    boolean active3;
    int baseX;
    int frame;
    int phase;
    int offset;
    Image[] carImages = new Image[2];
    IntPoint[] cars = new IntPoint[2];
    /**
     * balls[1] is re-derived from the moving car every tick, so it must be set after the car has
     * moved.
     */
    IntPoint[] balls = new IntPoint[2];
    boolean[] laneDone = new boolean[2];
    Image[] sprites = new Image[34];
    Image[] hudImages = new Image[5];
    Image backdrop;
    Image overlay;
    int[] entryCounts = new int[3];

    /**
     * Slot 0 switches a sequence on; while it is false the update methods fall back to
     * updateWeaponState(1). In updateRivals, slots 1-8 flag which of the eight markers are in
     * flight.
     */
    boolean[] active2 = new boolean[9];
    /**
     * Set to 0 when a hit is registered; odd modes usually finish only once it exceeds 10, and
     * updateRivals uses -1 to mean damage for the current volley is not yet computed.
     */
    int timer2;
    /**
     * Multiplier on horizontal steps and offsets, so one set of numbers serves both facings.
     */
    int direction;
    /**
     * -1 means no hit registered in the current run; the hit tests require it and set it to 6,
     * which keeps computeDamage to one call per run.
     */
    int action;
    int level;

    int[] pattern = {   0, 1, 2, 1, 2, 1, 2, 1,
                        2, 1, 2, 1, 2, 1, 2, 1,
                        2, 1, 0, 0  };

    int[] frameTable = { 87, 162, 248, 220, 50, 184, 106, 200,
                         133, 110, 132, 240, 68, 184, 140, 90,
                        210, 156, 20, 180, 138, 152, 194, 152,
                        166, 145, 187, 174, 279, 205, 215, 229,
                        253, 184, 279, 164, 170, 256, 123, 123
                    };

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

                            if (this.level == 33)
                                this.game.timerHandler.start(19, false);
                        }

                        // Level 33 clears laneDone[1] on every phase 0 tick; the odd-mode restart
                        // below sets it only on other levels.
                        if (this.level == 33)
                            this.laneDone[1] = false;

                        this.active3 = true;

                        this.cars[player].posX += 5 * direction;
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

                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 20) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 2:
                                this.counters2[2] = 17 * direction;
                                this.counters2[3] = 8;

                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 17) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 8;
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
                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 15) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 10;
                                break;

                            case 1:
                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 8) * direction;
                                this.cars[player].posY = this.game.getCenter().posX + 9;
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
                                if (this.level == 3)
                                    this.counters2[2] = 7 * direction;
                                else
                                    this.counters2[2] = 8 * direction;

                                if (this.level == 3)
                                    this.counters2[3] = 8;
                                else
                                    this.counters2[3] = -1;

                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 6) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 7;
                                break;

                            case 1:
                                if (this.level == 3)
                                    this.counters2[2] = 3 * direction;
                                else
                                    this.counters2[2] = -17 * direction;

                                if (this.level == 3)
                                    this.counters2[3] = 8;
                                else
                                    this.counters2[3] = 10;

                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() + 3) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 2:
                                if (this.level == 3)
                                    this.counters2[2] = -3 * direction;
                                else
                                    this.counters2[2] = -19 * direction;

                                // Only level 11 sets slot 3 on frame 2; other levels keep the
                                // value from frame 1.
                                if (this.level == 11)
                                    this.counters2[3] = 4;

                                this.cars[player].posX = this.game.getCenter().posX + (this.carImages[player].getWidth() - 7) * direction;
                                this.cars[player].posY = this.game.getCenter().posY + 5;
                                break;

                            case 3:
                            case 4:
                            case 5:
                                this.counters2[2] -= 10 * direction;
                                this.cars[player].posX -= 10 * direction;
                                break;
                        }

                        // With direction 1: frames 3-5 net -10 + 2 = -8 px, frames 6-30 move +2
                        // px, and every frame after 30 moves -40 px, which carries the car off
                        // screen.
                        if (this.counters2[4] >= 3
                            && this.counters2[4] <= 30)
                        {
                            this.counters2[2] += 2 * direction;
                            this.cars[player].posX += 2 * direction;
                        }
                        else
                        if (this.counters2[4] > 30)
                        {
                            this.counters2[2] -= 40 * direction;
                            this.cars[player].posX -= 40 * direction;
                        }

                        // Frame 30 is where the slow drift turns into the fast retreat; even modes
                        // start timer 7 there once per pass.
                        if (((this.mode % 2) == 0) && (this.counters2[4] == 30))
                            this.game.timerHandler.start(7, false);

                        // Odd-mode hit test: mode 1 when cars[0] is at or left of cars[1], mode 3
                        // when cars[1] is at or right of cars[0]; requiring action == -1 limits it
                        // to one hit per run.
                        if (((this.mode == 1) &&
                            (this.cars[0].posX <= this.cars[1].posX) &&
                            (this.action == -1)) ||
                            ((this.mode == 3) &&
                            (this.cars[1].posX >= this.cars[0].posX) &&
                            (this.action == -1)))
                        {
                            this.action = 6;
                            this.timer2 = 0;

                            this.computeDamage();

                            // In mode 3, if the shop item at input selection 1 has action 13,
                            // cars[1] is moved to gameRect.x + 100 after the hit.
                            if (this.mode == 3)
                                if ((this.game.shopScreen.getItem(this.game.inputHandler.getSelection(1)).action) == 13)
                                    this.cars[1].posX = this.game.getGameRect().posX + 100;
                        }

                        // Counts up to 100, then wraps to 0.
                        this.counters2[4] = (this.counters2[4] < 100) ? (this.counters2[4] + 1) : 0;

                        // Finish test against -(center.x + gameRect.x) * direction: modes 0 and 1
                        // finish when the car's x drops below it, modes 2 and 3 when it rises
                        // above it, and odd modes also need timer2 > 10.
                        if (((this.mode == 0) &&
                            (this.cars[player].posX < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)) ||
                            ((this.mode == 1) &&
                            (this.cars[player].posX < -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction) &&
                            (this.timer2 > 10)) ||
                            ((this.mode == 2) &&
                            (this.cars[player].posX > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction)) ||
                            ((this.mode == 3) &&
                            (this.cars[player].posX > -(this.game.getCenter().posX + this.game.getGameRect().posX) * direction) &&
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

                                if (this.level != 33)
                                    this.laneDone[1] = true;

                                this.cars[player].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                this.cars[player].posY = this.game.getCenter().posY + 5;
                                this.balls[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                this.counters2[0] = 3;
                                this.counters2[1] = -1;

                                if (this.level == 3)
                                    this.counters2[2] = (this.game.getGameRect().posX - 7) * direction;
                                else
                                    this.counters2[2] = (this.game.getGameRect().posX - 19) * direction;

                                if (this.level == 11)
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
                if ((this.level == 33) && (this.active2[0]))
                    this.counters2[5] = (this.counters2[5] < 3) ? (this.counters2[5] + 1) : 0;
            }
            else
                this.updateWeaponState(1);

            // Ball sits 11 px behind the car along direction and 10 px below it.
            if (mode < 2)
                balls[1].posX = cars[0].posX - 11 * direction;
            else
                balls[1].posX = cars[1].posX - 11 * direction;

            this.balls[1].posY = this.cars[player].posY + 10;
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
                 if (level == 3)
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 16 * direction, this.game.getCenter().posY + baseY - 17, this.sprites[9], 100, direction, 17);
                 else
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 18 * direction, this.game.getCenter().posY + baseY - 17, this.sprites[9], 100, direction, 17);
            break;

            case 2:
                 if (level == 3)
                 {
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 46 * direction, this.game.getCenter().posY + baseY - 33, this.sprites[10], 100, direction, 17);
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 46 * direction, this.game.getCenter().posY + baseY + 3 , this.sprites[11], 100, direction, 17);
                 }
                 else
                     GraphicsUtil.drawImageAt(this.game.getCenter().posX + baseX + 47 , this.game.getCenter().posY + baseY - 33, this.sprites[10], 100, direction, 17);
            break;

            case 3:
                 if (level == 3)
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
                    GraphicsUtil.drawImageAt(this.balls[1].posX - 33 * direction, this.balls[1].posY - 1, this.sprites[3 + this.counters2[1]], 100, 1, 3);
                    break;

                case 1:
                    GraphicsUtil.drawImageAt(this.balls[1].posX - 29 * direction, this.balls[1].posY - 1, this.sprites[9 + this.counters2[1]], 100, 1, 3);
                    GraphicsUtil.drawImageTransformed(this.balls[1].posX - 60 * direction, this.balls[1].posY - 1, 55, 18, this.sprites[0], 66, 0, 100, 1, 3);
                    // The trail is one 55 px slice of sprites[0] plus counters2[3] repeated 10 px
                    // slices further back, so its length follows the segment count set in the step
                    // below.
                    for (int i = 0; i < counters2[3]; i++)
                        GraphicsUtil.drawImageTransformed(this.balls[1].posX + (-92 - i * 10) * direction, this.balls[1].posY - 1, 10, 18, this.sprites[0], 55, 0, 100, 1, 3);
                    break;

                case 2:
                    GraphicsUtil.drawImageTransformed(this.balls[1].posX - 40 * direction, this.balls[1].posY - 1, 14, 6, this.sprites[2], 26, 0, 100, 1, 3);
                    for (int i = 0; i < counters2[3]; i++)
                        GraphicsUtil.drawImageTransformed(this.balls[1].posX + (-53 - i * 12) * direction, this.balls[1].posY - 1, 12, 6, this.sprites[2], 14, 0, 100, 1, 3);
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
                        this.game.timerHandler.start(15, false);
                    }

                    // The ball x is the moving car's x multiplied by direction, its y 10 px below
                    // the car; mode / 2 picks the same car as player in updateCars.
                    this.balls[1].posX = this.cars[mode / 2].posX * direction;
                    this.balls[1].posY = this.cars[mode / 2].posY + 10;

                    // Tick parity moves cars[0] up or down 1 px in turn, so it bobs without
                    // drifting.
                    if ((this.counters2[2] & 1) == 1)
                    {
                        this.balls[1].posY--;
                        this.cars[0].posY--;
                    }
                    else
                    {
                        this.balls[1].posY++;
                        this.cars[0].posY++;
                    }

                    this.counters2[1] = (this.counters2[1] < 4 ? (this.counters2[1] + 1) : 0);
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    // After ten ticks phase 1 begins, with the trail length from the ball's
                    // distance past x 79: ball x 179 gives (179 - 79) / 10 + 2 = 12 slices.
                    if (this.counters2[2] == 10)
                    {
                        this.counters2[0] = 1;
                        this.counters2[2] = this.counters2[1] = 0;
                        this.counters2[3] = (this.balls[1].posX - 79) / 10 + 2;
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
                    this.cars[0].posX += 3;
                    this.balls[1].posX += 3;

                    if ((this.counters2[2] & 1) == 1)
                        this.balls[1].posY--;
                    else
                        this.balls[1].posY++;

                    // The frame advances only on even ticks; from slot 2 = 0 it reaches 2 on the
                    // third tick, which ends phase 1.
                    if ((this.counters2[2] & 1) == 0)
                        this.counters2[1] = (this.counters2[1] < 2 ? (this.counters2[1] + 1) : 0);

                    this.counters2[3] = (this.balls[1].posX - 79) / 10 + 2;
                    this.counters2[2] = (this.counters2[2] < 100 ? (this.counters2[2] + 1) : 0);

                    if (this.counters2[1] >= 2)
                    {
                        this.counters2[0] = 2;
                        this.counters2[2] = this.counters2[1] = 0;
                        // Phase 2 switches to 12 px slices counted from x 40: ball x 100 gives
                        // (100 - 40) / 12 + 2 = 7.
                        this.counters2[3] = (this.balls[1].posX - 40) / 12 + 2;
                    }
                    break;

                case 2:
                    this.counters2[3] = (this.balls[1].posX - 40) / 12 + 2;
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
                            this.cars[0].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                            this.balls[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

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

            if ((this.game.shopScreen.getItem(this.game.inputHandler.getSelection(1)).action) == 32)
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
                    GraphicsUtil.drawImageAt(this.balls[1].posX - 27 * direction + patch.posX, this.balls[1].posY - 2 - patch.posY, this.sprites[3 + this.counters2[1]], 100, direction, 3);
                    break;

                case 1:
                    GraphicsUtil.drawImageAt(this.balls[1].posX - 68 * direction + patch.posX, this.balls[1].posY - 2 - patch.posY, this.sprites[0], 100, direction, 3);
                    break;

                case 2:
                    // Phase 2 draws at the projectile x, not at the ball, alternating sprites 1
                    // and 2 as slot 1 toggles.
                    GraphicsUtil.drawImageAt(this.counters2[3] - 68 * direction + patch.posX, this.balls[1].posY - 2 - patch.posY, this.sprites[1 + this.counters2[1]], 100, direction, 3);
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

                    this.cars[localPlayer].posX += 1 * direction;
                    this.balls[1].posX += 1 * direction;

                    if ((this.counters2[2] & 1) == 1)
                        this.balls[1].posY--;
                    else
                        this.balls[1].posY++;

                    this.counters2[1] = (this.counters2[1] < 5) ? (this.counters2[1] + 1) : 0;
                    this.counters2[2] = (this.counters2[2] < 100) ? (this.counters2[2] + 1) : 0;

                    // Slot 2 counts 1, 2, ... so phase 0 ends after 18 ticks, with the car 18 px
                    // further along.
                    if (this.counters2[2] > 17)
                        this.counters2[0]++;
                    break;

                case 1:
                    if ((this.mode % 2) == 0)
                        this.game.timerHandler.start(15, false);

                    this.cars[localPlayer].posX += 30 * direction;
                    this.balls[1].posX += 30 * direction;

                    this.counters2[0]++;
                    this.counters2[2] = this.counters2[1] = 0;
                    // Projectile starts 30 px behind the ball along direction, and slots 1 and 2
                    // are cleared for phase 2.
                    this.counters2[3] = this.balls[1].posX - 30 * direction;
                    break;

                case 2:
                    // The sprite is drawn 68 px behind counters2[3], so the hit test uses that
                    // point: mode 1 hits when it is left of cars[1], mode 3 when it is right of
                    // cars[0], once per run while action is -1.
                    if (((this.mode == 1) && (this.counters2[3] - 68 * direction) < this.cars[1].posX && (this.action == -1)) ||
                            ((this.mode == 3) && (this.counters2[3] - 68 * direction) > this.cars[0].posX && (this.action == -1)))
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
                            this.cars[localPlayer].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                            this.balls[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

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
                    || ((this.mode == 1) && (this.counters2[8] > cars[1].posX))
                    || ((this.mode == 3) && (this.counters2[8] < cars[0].posX)))
                    this.active2[1] = true;

                for (int i = 0; i < 7; i++)
                {
                    // limit is 1 for every marker but i == 3, where it is 10, so marker i + 1
                    // launches once marker i has stepped twice, or eleven times after the fourth.
                    int limit = ((i < 3) ? 1 : ((i == 3) ? 10 : 1));

                    // Odd modes also require the next marker's x (slot i + 9) to be short of the
                    // opponent car, so a marker already past it isn't relaunched.
                    if ((((this.mode % 2) == 0) && (counters2[i] > limit) && !this.active2[i + 2])
                        || ((this.mode == 1) && (counters2[i] > limit) && !this.active2[i + 2] && (this.counters2[i + 9] > this.cars[1].posX))
                        || ((this.mode == 3) && (counters2[i] > limit) && !this.active2[i + 2] && (this.counters2[i + 9] < this.cars[0].posX)))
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
                                this.game.timerHandler.start(3, false);

                            // Recoil over each marker's first two ticks: tick 0 moves the ball +2
                            // and the car -1 along direction, tick 1 reverses both, for a net
                            // shift of zero.
                            if (this.counters2[i] < 2)
                            {
                                if ((this.counters2[i] & 1) == 1)
                                {
                                    this.balls[1].posX -= 2 * direction;
                                    this.cars[0].posX += 1 * direction;
                                }
                                else
                                {
                                    this.balls[1].posX += 2 * direction;
                                    this.cars[0].posX -= 1 * direction;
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
                                    this.cars[localPlayer].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);
                                    this.balls[1].posX = this.game.getCenter().posX + (this.game.getGameRect().posX * direction);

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
                            || ((this.mode == 1) && !this.active2[i + 1] && (this.counters2[i + 8] <= this.cars[1].posX))
                            || ((this.mode == 3) && !this.active2[i + 1] && (this.counters2[i + 8] >= this.cars[0].posX)))
                        {
                            this.counters2[i]++;

                            if (this.counters2[i] > 0)
                            {
                                this.counters2[8 + i] -= 35 * direction;

                                if (((this.mode == 1) && (this.counters2[i + 8] <= this.cars[1].posX))
                                    || ((this.mode == 3) && (this.counters2[i + 8] >= this.cars[0].posX)))
                                    if (this.active2[i + 1])
                                    {
                                        // A marker that reaches the car stays in flight only while
                                        // input is pressed, and each such arrival sets action to
                                        // 6.
                                        if (!this.game.inputHandler.isPressed())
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
                                if (((this.mode == 1) && (this.counters2[15] < this.cars[1].posX))
                                    || ((this.mode == 3) && (this.counters2[15] > this.cars[0].posX)))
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
}

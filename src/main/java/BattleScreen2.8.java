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
import javax.microedition.lcdui.Image;

public class BattleScreen2 {

    Image backImage2;
    /**
     * Slots are indexed directly, and sometimes by arithmetic such as 15 + counters2[1] or 8 +
     * counters2[7], so those counters must keep the result within 0..33.
     */
    Image[] sprites = new Image[34];
    Image[] hudImages = new Image[5];
    Image[] boosterImages = new Image[4];
    /**
     * Every center-relative position comes from getCenter(). getGameRect().posX and posY size the
     * off-screen tests, the piece counts and the grid dimensions.
     */
    GameCanvas game;
    /**
     * updateRace, updateCountdown and updateFinish skip their animated sprites and counter steps
     * while this is true. updateIntro checks it only during its lead-in.
     */
    boolean paused;
    int level;
    int index;
    int points;
    IntPoint[] balls = new IntPoint[2];
    /**
     * Index 0 moves when mode is below 2 and index 1 otherwise. In odd modes the moving car is
     * compared against the other one to detect the hit.
     */
    IntPoint[] cars = new IntPoint[2];
    /**
     * Index 0 and index 1 are per-sequence flags. In updateIntro and updateFinish, index 0 marks
     * the end of the lead-in. Index 1 enables the second layer in the intro and the flash in the
     * finish.
     */
    boolean[] active2 = new boolean[9];
    /**
     * Scratch counters shared by all sequences. Index 0 is usually the phase or frame and index 2
     * a step count, but each method gives them its own meaning, so values left by one sequence
     * leak into the next.
     */
    int[] counters2 = new int[20];
    int frame;
    /**
     * -1 means no hit is pending. Each sequence sets it to 6 only from -1, so computeDamage runs
     * once per round, and odd-mode round ends set it back to -1.
     */
    int action;
    int[] counters = new int[7];
    /**
     * Zeroed whenever action becomes 6. In odd modes, updateRace and updateFinish hold the round
     * end until it exceeds 10.
     */
    int timer2;
    Image overlay;
    int[] pattern = {0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0};
    /**
     * Below 2 the moving car is cars[0], otherwise cars[1]. Parity chooses between the even path
     * (spendResource, setActed) and the odd path (computeDamage, car reset).
     */
    int mode;
    int baseX;
    /**
     * Used as a sign on every horizontal offset and passed to each drawImageAt call. For example,
     * 30 * direction moves the car one way or the other depending on its sign.
     */
    int direction;
    int[][] frameIndex = {
            {-155, -66, -107, -56, -57, -40, -15, -30, 30, -15, 68, 33, 94, 83, 150, 140},
            {-155, 66, -107, 56, -57, 40, -15, 30, 30, 15, 68, -33, 94, -83, 150, -140}};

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
            GraphicsUtil.drawImageAt(cars[carIndex].posX + counters2[2],
                    game.getCenter().posY + 3, sprites[counters2[0]], 100, direction, 3);
        }
        drawDamageNumber();
        if (!paused) {
            // The frame counter runs 0,1,...,6 and then loops 3..6, so it is 0 only on the first
            // frame of a run. That limits the even-mode spend to once.
            if (mode % 2 == 0 && (counters2[0] == 0)) {
                spendResource();
                game.timerHandler.setActed(19, false);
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
                        cars[carIndex].posY += 2;
                    else
                        cars[carIndex].posY -= 2;
                }
            }
            // Mode 1 hits when cars[0] plus its offset passes left of cars[1]; mode 3 hits when
            // cars[1] plus its offset passes right of cars[0]. The action == -1 guard fires
            // computeDamage once.
            if (((mode == 1) && (cars[0].posX + counters2[2] < cars[1].posX))
                    || ((mode == 3) && (cars[1].posX + counters2[2] > cars[0].posX))) {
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
                if (((mode < 2) && (cars[carIndex].posX + counters2[2] < -game.getGameRect().posX * direction))
                        || ((mode >= 2) && (cars[carIndex].posX + counters2[2] > -game.getGameRect().posX * direction))) {
                    advanceRound();
                    if (mode % 2 == 1) {
                        // Odd modes put the car and balls[1] back at center + posX * direction and
                        // clear action, so the next round can hit again.
                        cars[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                        balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
                        game.timerHandler.setActed(27, false);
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
                        cars[0].posX += 5;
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
                            if (level == 14)
                                counters2[7] = -6;
                            else
                                counters2[7] = -2;
                            break;
                        case 4:
                        case 6:
                        case 8:
                        case 10:
                            if (level == 14)
                                counters2[7] = -8;
                            else
                                counters2[7] = -4;
                            break;
                    }
                    // The car creeps 1 px per step on steps 0..11 and backs off 2 px on steps
                    // 12..14. The net move is 12 - 6 = 6 px times direction.
                    if (counters2[2] < 12)
                        cars[carIndex].posX += 1 * direction;
                    else
                        cars[carIndex].posX -= 2 * direction;
                    cars[0].posY = ((counters2[2] & 1) == 1) ? cars[0].posY + 1
                            : cars[0].posY - 1;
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
                            cars[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
                            balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
                game.timerHandler.setActed(18, false);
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
                    cars[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
                        game.timerHandler.setActed(14, false);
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
                    cars[carIndex].posX += 1 * direction;
                    cars[0].posY = ((counters2[2] & 1) == 1) ? cars[0].posY + 1
                            : cars[0].posY - 1;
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
                            cars[carIndex].posX = game.getCenter().posX + game.getGameRect().posX * direction;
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
}

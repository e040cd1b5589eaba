/*
 * Drives the battle screen's animations: it loads effect images, parses position layouts from text
 * resources into per-slot row tables, and draws those rows frame by frame along with damage
 * digits, miss, critical and defend labels and full-width colored bands. drawFrame draws slot 0
 * and, while paused2 is set, slot 1 plus a band effect chosen by level. Each drawLayer call ends
 * in advanceFrame, which slides a window of rows forward by the step stored in column 0 and calls
 * advanceRound once the window passes the parsed row count. loadLayout must fill a slot, and
 * loadEffectImages must run, before the matching drawing calls.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class BattleScreen2
{
    GameCanvas game;
    /**
     * Picks the side for effects: 1 uses cars[1] and 3 uses cars[0] in drawStateEffects, and
     * advanceFrame clears active when it is 0 at the end of a run.
     */
    int mode;
    int[] counters2 = new int[20];
    Image backImage2;
    Image[] carImages = new Image[2];
    /**
     * Positions of the two combatants; drawDamageNumber and drawStateEffects use index 1 when mode
     * is 1 and index 0 otherwise.
     */
    IntPoint[] cars = new IntPoint[2];
    boolean[] laneDone = new boolean[2];
    Image[] boosterImages = new Image[4];
    int countdown;
    int level;
    Image[] sprites = new Image[34];
    Image[] altFrameImages = new Image[34];
    /**
     * Horizontal sign, multiplied into x offsets and passed as the flip argument in
     * drawStateEffects.
     */
    int direction;
    Image background;
    Image backdrop;
    Image cursorImage;
    Image bulletImage;
    /**
     * Frame counter for the damage display: a negative value hides it, and each drawing call
     * raises it by one, which reveals digits and steps the label animations.
     */
    int timer2;
    /**
     * Countdown read by drawStateEffects: values above 3 pick the larger frames, 6 fires the timer
     * and event, and each call lowers it by one down to 0.
     */
    int action;
    int points;
    Image overlay;
    int auxCounter;
    int[] frameTable = new int[] {
        87, 162, 248, 220, 50, 184, 106, 200, 133, 110,
        132, 240, 68, 184, 140, 90, 210, 156, 20, 180,
        138, 152, 194, 152, 166, 145, 187, 174, 279, 205,
        215, 229, 253, 184, 279, 164, 170, 256, 123, 123
    };
    int[] counters = new int[7];
    int baseX;
    /**
     * Layout rows of slot 0, each with six columns: 0 the step to the next window, 1 a skip flag
     * (value 1 is not drawn), 2 the orientation, 3 a sprite index, 4 the x and 5 the y position.
     */
    int[][] entries = new int[100][6];
    int[][] layer1Entries = new int[100][6];
    int[][] layer2Entries = new int[100][6];
    /**
     * Per slot, the index of the last parsed row (row count minus one); advanceFrame compares the
     * window end against it.
     */
    int[] entryCounts = new int[3];
    /**
     * sizes[n] is the first row and counts[n] the end (exclusive) of the drawn window for slot 0
     * (n = 0) and slot 2 (n = 1).
     */
    int[] sizes = new int[2];
    int[] counts = new int[2];
    /**
     * Together with checker, bounds the window of slot 1 rows, [checker, cursorIndex), drawn by
     * drawLayer.
     */
    int cursorIndex;
    int checker;
    /**
     * Counts how many times level 5 has replayed slot 0; advanceFrame resets it to 0 before
     * advanceRound.
     */
    int hold;
    /**
     * While true, advanceFrame slides the slot 0 and slot 2 windows; it is cleared when they run
     * past their last row.
     */
    boolean active;
    /**
     * While true, drawFrame also draws slot 1 and the level effect; advanceFrame clears it when
     * the slot 1 window wraps.
     */
    boolean paused2;
    Image[] effectFrames = new Image[5];

    // load 5 effect images: eff/num, eff/miss, eff/defend, eff/critical, eff/dmgeff
    void loadEffectImages()
    {
        background = GraphicsUtil.loadImage("visual/eff/num");
        backdrop = GraphicsUtil.loadImage("visual/eff/miss");
        cursorImage = GraphicsUtil.loadImage("visual/eff/defend");
        bulletImage = GraphicsUtil.loadImage("visual/eff/critical");
        overlay = GraphicsUtil.loadImage("visual/eff/dmgeff");
    }

    // release the 5 effect images
    void releaseEffectImages()
    {
        background = null;
        backdrop = null;
        cursorImage = null;
        bulletImage = null;
        overlay = null;
    }

    // draw damage numbers/miss/critical/defend effects in battle
    void drawDamageNumber()
    {
        IntPoint pos = new IntPoint();
        // A negative timer returns before the increment, so the display stays hidden until other
        // code sets timer2 to 0 or above.
        if (timer2 < 0) return;

        // Mode 1 anchors the text 10 px right of cars[1], other modes 10 px left of cars[0],
        // always 40 px above screen center.
        if (mode == 1) {
            pos.posX = cars[1].posX + 10;
        } else {
            pos.posX = cars[0].posX - 10;
        }
        pos.posY = game.getCenter().posY - 40;
        // A miss shows only the miss label; critical and defend are not exclusive and can both be
        // drawn above the digits.
        if (game.inputHandler.isMiss()) {
            drawMissEffect(pos.posX, pos.posY, timer2);
        } else {
            if (game.inputHandler.isCritical()) {
                drawCriticalEffect(pos.posX, pos.posY, timer2);
            }
            if (game.inputHandler.isDefended()) {
                drawDefendEffect(pos.posX, pos.posY, timer2);
            }
            // do-while makes 0 count as one digit; for points = 305 the loop runs three times and
            // digitCount is 3.
            int digitCount = 0;
            int rest = points;
            do {
                digitCount++;
                rest /= 10;
            } while (rest > 0);
            int offset = 0;
            // divisor becomes 10^(digitCount-1), so 100 for 305, which picks the leading digit
            // first.
            int divisor = 1;
            for (int i = 0; i < digitCount - 1; i++) {
                divisor *= 10;
            }
            // digits appear one per frame until all are shown
            if (timer2 < digitCount) {
                // Draws only the first timer2 digits from the left; for 305 at timer2 = 2 that is
                // 3 and then 0. Each cell is 17 px wide, taken from the strip at x = digit * 17,
                // with the row shifted left by digitCount * 8 so it sits near the anchor.
                for (int i = 0; i < timer2; i++) {
                    if (divisor > 0) {
                        GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                            pos.posY, 17, 13, background,
                            points / divisor % 10 * 17, 0, 100, 1, 3);
                    }
                    divisor /= 10;
                }
            } else {
                // Once timer2 reaches digitCount all digits are drawn; the last one comes straight
                // from points % 10 instead of the divisor.
                for (int i = 0; i < digitCount; i++) {
                    if (i < digitCount - 1) {
                        if (divisor > 0) {
                            GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                                pos.posY, 17, 13, background,
                                points / divisor % 10 * 17, 0, 100, 1, 3);
                        }
                        divisor /= 10;
                    } else {
                        GraphicsUtil.drawImageTransformed(pos.posX - digitCount * 8 + i * 17,
                            pos.posY, 17, 13, background,
                            points % 10 * 17, 0, 100, 1, 3);
                    }
                }
            }
        }
        // Raised after drawing, so the next call reveals one more digit and moves the label
        // animations one frame on.
        timer2++;
    }

    // draw miss effect
    void drawMissEffect(int x, int y, int frame)
    {
        // Frames 0 to 2 crop the image to widths 11, 14 and 21 px so it grows from the left; frame
        // 3 uses the conditional draw with a white color argument, and later frames draw the whole
        // image.
        if (frame == 0) {
            GraphicsUtil.drawImageTransformed(x, y, 11, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 1) {
            GraphicsUtil.drawImageTransformed(x, y, 14, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 2) {
            GraphicsUtil.drawImageTransformed(x, y, 21, 9, backdrop, 0, 0, 100, 1, 3);
        } else if (frame == 3) {
            GraphicsUtil.drawImageConditional(x, y, backdrop, 100, 1, 3, true, 50, 255, 255, 255);
        } else {
            GraphicsUtil.drawImageAt(x, y, backdrop, 100, 1, 3);
        }
    }

    // draw critical effect
    void drawCriticalEffect(int x, int y, int count)
    {
        // Even frames 0, 2 and 4 use the conditional draw and odd ones the plain draw, so it
        // alternates for the first five frames and is plain from frame 5 on; it sits 30 px above
        // the anchor.
        if (count < 5 && count % 2 == 0) {
            GraphicsUtil.drawImageConditional(x, y - 30, bulletImage, 100, 1, 3, true, 50, 255, 255, 255);
        } else {
            GraphicsUtil.drawImageAt(x, y - 30, bulletImage, 100, 1, 3);
        }
    }

    // draw defend effect
    void drawDefendEffect(int x, int y, int frame)
    {
        // Frames 0 to 4 crop to widths 8, 15, 22, 29 and 37 px, 18 px above the anchor, and from
        // frame 5 the whole image is drawn.
        if (frame == 0) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 8, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 1) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 15, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 2) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 22, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 3) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 29, 9, cursorImage, 0, 0, 100, 1, 3);
        } else if (frame == 4) {
            GraphicsUtil.drawImageTransformed(x, y - 18, 37, 9, cursorImage, 0, 0, 100, 1, 3);
        } else {
            GraphicsUtil.drawImageAt(x, y - 18, cursorImage, 100, 1, 3);
        }
    }

    // draw state-dependent battle effects
    void drawStateEffects(int part)
    {
        // Only modes 1 and 3 draw anything, and a miss skips all drawing, yet the action countdown
        // at the end still runs in every case.
        if (mode == 1 || mode == 3) {
            if (action > 0 && !game.inputHandler.isMiss()) {
                int side;
                if (mode == 1) {
                    side = 1;
                } else {
                    side = 0;
                }
                // action counts down from its highest value, so 6 marks the first call of a
                // sequence, where the timer is started and the event is sent.
                if (action == 6) {
                    game.timerHandler.start(2, false);
                    game.handleEvent(1, 50);
                }
                // Only a mode 1 critical hit flashes the screen: a full white fill at action 6,
                // then a black fill with the overlay at the car at action 5.
                if (mode == 1 && game.inputHandler.isCritical()) {
                    if (action == 6) {
                        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().width, game.getGameRect().height, 100, 255, 255, 255);
                    } else if (action == 5) {
                        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().width, game.getGameRect().height, 100, 0, 0, 0);
                        GraphicsUtil.drawImageAt(cars[side].posX, game.getCenter().posY, overlay, 100, 1, 3);
                    }
                }
                // part picks the frame group. For part 0, action above 3 draws images 0 and 1 15
                // px ahead, above and below, with image 4 on the car. Lower values draw images 2
                // and 3 30 px above and below (45 px further left in mode 3) with image 5 on the
                // car.
                if (part == 0) {
                    if (action > 3) {
                        GraphicsUtil.drawImageAt(cars[side].posX + 15 * direction, cars[side].posY - 15,
                            altFrameImages[0], 100, direction, 3);
                        GraphicsUtil.drawImageAt(cars[side].posX + 15 * direction, cars[side].posY + 15,
                            altFrameImages[1], 100, direction, 3);
                        GraphicsUtil.drawImageAt(cars[side].posX, cars[side].posY, altFrameImages[4], 100, direction, 3);
                    } else {
                        if (mode == 1) {
                            GraphicsUtil.drawImageAt(cars[side].posX, cars[side].posY - 30, altFrameImages[2], 100, direction, 6);
                            GraphicsUtil.drawImageAt(cars[side].posX, cars[side].posY + 30, altFrameImages[3], 100, direction, 6);
                        } else {
                            GraphicsUtil.drawImageAt(cars[side].posX - 45, cars[side].posY - 30, altFrameImages[2], 100, direction, 6);
                            GraphicsUtil.drawImageAt(cars[side].posX - 45, cars[side].posY + 30, altFrameImages[3], 100, direction, 6);
                        }
                        GraphicsUtil.drawImageAt(cars[side].posX, cars[side].posY, altFrameImages[5], 100, direction, 3);
                    }
                } else if (part == 1) {
                    // Since action is at most 6, action % 4 is 3 only at 3 and 2 at 2 and 6; the
                    // last branch covers 1, 4 and 5, with 1 drawing both images and 4 and 5 only
                    // image 1.
                    if (action % 4 == 3) {
                        GraphicsUtil.drawImageAt(cars[side].posX - 15 * direction, cars[side].posY, altFrameImages[0], 100, 1, 3);
                    } else if (action % 4 == 2) {
                        GraphicsUtil.drawImageAt(cars[side].posX - 15 * direction, cars[side].posY, altFrameImages[1], 100, 1, 3);
                        GraphicsUtil.drawImageAt(cars[side].posX + 7 * direction, cars[side].posY - 14, altFrameImages[0], 100, 1, 3);
                    } else {
                        if (action == 1) {
                            GraphicsUtil.drawImageAt(cars[side].posX + 7 * direction, cars[side].posY - 14,
                                altFrameImages[1], 100, 1, 3);
                            GraphicsUtil.drawImageAt(cars[side].posX - 7 * direction, cars[side].posY + 13, altFrameImages[0], 100, 1, 3);
                        } else {
                            GraphicsUtil.drawImageAt(cars[side].posX - 7 * direction, cars[side].posY + 13, altFrameImages[1], 100, 1, 3);
                        }
                    }
                } else if (part == 2) {
                    // Part 2 draws a cropped piece of one image: 16 by 31 px from image 0 when
                    // action is above 3, else 12 by 23 px from image 1.
                    if (action > 3) {
                        GraphicsUtil.drawImageTransformed(cars[side].posX, cars[side].posY, 16, 31, altFrameImages[0], 0, 0, 100, 1, 3);
                    } else {
                        GraphicsUtil.drawImageTransformed(cars[side].posX, cars[side].posY, 12, 23, altFrameImages[1], 0, 0, 100, 1, 3);
                    }
                }
            }
        }
        // Guarded so the countdown stops at 0 and repeated calls leave it there.
        if (action > 0) {
            action--;
        }
    }

    // handle input command
    void handleCommand(int cmd)
    {
        // Only command 42 acts, enabling input; every other value is ignored.
        switch (cmd) {
        case 42:
            game.inputHandler.setEnabled(true);
        }
    }

    void onEnter()
    {
    }

    void onExit()
    {
    }

    // draw all visible sprites and effects
    void drawFrame()
    {
        drawLayer(0);
        if (paused2) {
            drawLayer(1);
            // The level picks the band effect; levels 8 and 24 share the spell bands, 9 and 10 the
            // projectile trail, 14 and 23 drawEnd, and other levels add nothing.
            switch (level) {
            case 1:
                drawMeleeEffect();
                break;
            case 4:
                drawRangedEffect(1);
                break;
            case 8:
                drawSpellEffect();
                break;
            case 24:
                drawSpellEffect();
                break;
            case 9:
                drawProjectile();
                break;
            case 10:
                drawProjectile();
                break;
            case 14:
                drawEnd();
                break;
            case 23:
                drawEnd();
                break;
            }
        }
    }

    // load visual position layout from file (visualpos/{name})
    void loadLayout(String name, int dataSlot)
    {
        // Flags set by the 'w', 'h' and '-' markers and applied to the next number read, then
        // cleared.
        int negative = 0;
        int spareA = 0;
        int widthFlag = 0;
        int heightFlag = 0;
        int length = 0;
        int pending = 0;
        int pos = 0;
        int tokenLen = 0;
        int spareB = 0;
        int row = 0;
        byte[] data = null;
        // Scratch table of up to 512 parsed rows, each laid out like the six columns of entries.
        int[][] rows = new int[512][6];
        // The resource path is built in game.title and read back from it by the next line.
        game.title = new StringBuffer().append("visualpos/").append(name).toString();
        try {
            InputStream stream = this.getClass().getResourceAsStream(game.title);
            // available() gives the size, and the whole resource is read with one read call.
            length = stream.available();
            data = new byte[length];
            stream.read(data, 0, length);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // pos marks the start of the current token; tokenLen grows by one on each pass until the
        // byte after the token is a terminator, and then pos jumps past the token.
        do {
            // Newlines and the other separator byte are skipped one at a time.
            if (data[pos] == 44 || data[pos] == '\n') {
                pos++;
            } else if (data[pos] == 'w' || data[pos] == 'h' ||
                       data[pos] == '-' || data[pos] == '+' ||
                       data[pos] == ',' || data[pos] == ':' ||
                       data[pos] == '|' || data[pos] == ';') {
                // Marker bytes only set flags and are consumed; '+' leaves the sign positive.
                if (data[pos] == 'w') {
                    widthFlag = 1;
                }
                if (data[pos] == 'h') {
                    heightFlag = 1;
                }
                if (data[pos] == '-') {
                    negative = 1;
                }
                pos++;
            } else {
                // The single digit just before '|' goes to column 0, before ':' to column 1 and
                // before ';' to column 2; subtracting 48 turns an ASCII digit into its value, so
                // these fields hold 0 to 9.
                if (data[pos + tokenLen] == '|') {
                    rows[row][0] = data[pos + tokenLen - 1] - 48;
                    pending = 0;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                if (data[pos + tokenLen] == ':') {
                    rows[row][1] = data[pos + tokenLen - 1] - 48;
                    pending = 0;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                if (data[pos + tokenLen] == ';') {
                    rows[row][2] = data[pos + tokenLen - 1] - 48;
                    pos += tokenLen;
                    tokenLen = 0;
                }
                // A comma ends a field. Without a marker its last digit goes to column 3. After
                // 'w', a one to three digit number is added to the screen center x to give column
                // 4. For "w-12," with center x 120: -10 + -2 + 120 = 108.
                if (data[pos + tokenLen] == ',') {
                    if (widthFlag == 0 && heightFlag == 0) {
                        rows[row][3] = data[pos + tokenLen - 1] - 48;
                    }
                    if (widthFlag != 0) {
                        if (tokenLen == 3) {
                            rows[row][4] = (data[pos + tokenLen - 3] - 48) * (negative != 0 ? -1 : 1) * 100;
                            rows[row][4] += (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][4] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][4] += game.getCenter().posX;
                        } else if (tokenLen == 2) {
                            rows[row][4] = (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][4] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][4] += game.getCenter().posX;
                        } else {
                            rows[row][4] = game.getCenter().posX + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        }
                        widthFlag = 0;
                        negative = 0;
                    }
                    pos += tokenLen;
                    tokenLen = 0;
                }
                // A row ends when the byte one past the token end is a newline, so one byte sits
                // between the token and the newline. After 'h', the number is added to the screen
                // center y for column 5. pos then moves past the extra byte, and the newline is
                // skipped on the next pass.
                if (data[pos + tokenLen + 1] == '\n') {
                    if (heightFlag != 0) {
                        if (tokenLen == 3) {
                            rows[row][5] = (data[pos + tokenLen - 3] - 48) * (negative != 0 ? -1 : 1) * 100;
                            rows[row][5] += (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][5] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][5] += game.getCenter().posY;
                        } else if (tokenLen == 2) {
                            rows[row][5] = (data[pos + tokenLen - 2] - 48) * (negative != 0 ? -1 : 1) * 10;
                            rows[row][5] += (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                            rows[row][5] += game.getCenter().posY + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        } else {
                            rows[row][5] = game.getCenter().posY + (data[pos + tokenLen - 1] - 48) * (negative != 0 ? -1 : 1);
                        }
                        negative = 0;
                        heightFlag = 0;
                    }
                    pos += tokenLen;
                    tokenLen = 0;
                    pos++;
                    row++;
                }
                tokenLen++;
            }
        } while (pos < length);
        // Slot 0 fills entries, slot 1 layer1Entries and any other slot layer2Entries; since rows
        // is an array of arrays, the slot holds references to the rows built here.
        if (dataSlot == 0) {
            System.arraycopy(rows, 0, entries, 0, length);
        } else if (dataSlot == 1) {
            System.arraycopy(rows, 0, layer1Entries, 0, length);
        } else {
            System.arraycopy(rows, 0, layer2Entries, 0, length);
        }
        // Stores the index of the last finished row, which advanceFrame uses as the end of the
        // slot.
        entryCounts[dataSlot] = row - 1;
    }

    // draw one visual group (animation frame from layout data)
    void drawLayer(int part)
    {
        // Part 0 draws slot 0 rows in [sizes[0], counts[0]) with carImages[0]; orientation 1
        // passes -1 to flip the image, 0 and 2 draw it normally, and rows whose column 1 is 1 are
        // skipped.
        if (part == 0) {
            for (int i = sizes[0]; i < counts[0]; i++) {
                if (entries[i][1] != 1) {
                    switch (entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], carImages[0], 100, 1, 0, false, 0, 0, 0, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], carImages[0], 100, -1, 0, false, 0, 0, 0, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageConditional(entries[i][4], entries[i][5], carImages[0], 100, 1, 0, false, 0, 0, 0, 0);
                    }
                }
            }
        } else if (part == 2) {
            for (int i = sizes[0]; i < counts[0]; i++) {
                if (layer2Entries[i][1] != 1) {
                    switch (layer2Entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], carImages[1], 100, 1, 0, false, 0, 0, 0, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], carImages[1], 100, -1, 0, false, 0, 0, 0, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageConditional(layer2Entries[i][4], layer2Entries[i][5], carImages[1], 100, 1, 0, false, 0, 0, 0, 0);
                    }
                }
            }
        } else {
            // Any other part draws slot 1 rows in [checker, cursorIndex), choosing the image by
            // the sprite index in column 3.
            for (int i = checker; i < cursorIndex; i++) {
                if (layer1Entries[i][1] != 1) {
                    switch (layer1Entries[i][2]) {
                    case 0:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, 1, 0);
                        break;
                    case 1:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, -1, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageAt(layer1Entries[i][4], layer1Entries[i][5], sprites[layer1Entries[i][3]], 100, 1, 0);
                    }
                }
            }
        }
        // Advancing after drawing means the next call shows the following window of rows.
        advanceFrame(part);
    }

    // advance battle animation state
    void advanceFrame(int part)
    {
        // The window slides: its start takes the old end, and the end grows by column 0 of
        // layer1Entries at the old end. For counts[0] = 4 and a step of 2, the next window is [4,
        // 6). Past the last row it resets to start at 0 and clears active.
        if (part == 0) {
            if (active) {
                sizes[0] = counts[0];
                if (counts[0] > entryCounts[0]) {
                    counts[0] = layer1Entries[0][0];
                    sizes[0] = 0;
                    active = false;
                } else {
                    counts[0] += layer1Entries[counts[0]][0];
                }
            }
        } else if (part == 2) {
            if (active) {
                sizes[1] = counts[1];
                if (counts[1] > entryCounts[1]) {
                    counts[1] = layer1Entries[0][0];
                    sizes[1] = 0;
                    active = false;
                } else {
                    counts[1] += layer1Entries[counts[1]][0];
                }
            }
        } else if (paused2) {
            checker = cursorIndex;
            cursorIndex += layer1Entries[cursorIndex][0];
        }
        // When the slot 1 cursor passes the last row, its window resets and paused2 is cleared.
        // Level 5 then replays slot 0 while hold is 0 or 1, so it plays two extra times.
        // Otherwise, in mode 0 the slot 0 run stops and level 30 restarts the cursor at 8, then
        // hold resets and advanceRound runs.
        if (cursorIndex > entryCounts[part]) {
            cursorIndex = 0;
            checker = 0;
            paused2 = false;
            if (level == 5 && hold < 2) {
                active = true;
                counts[0] = entries[0][0];
                paused2 = true;
                hold++;
            } else {
                if (mode == 0) {
                    active = false;
                    if (level == 30) {
                        cursorIndex = 8;
                    }
                }
                hold = 0;
                advanceRound();
            }
        }
    }

    void drawMeleeEffect()
    {
        // Keyed on counts[0] - 1, so the bands follow the slot 0 window; for counts[0] = 4 it hits
        // case 3 and draws a thin band at center y.
        switch (counts[0] - 1) {
        case 1:
        case 2:
        case 10:
            drawPattern(game.getCenter().posY - 3, 0, 1);
            break;
        case 3:
        case 9:
            drawPattern(game.getCenter().posY, 1, 1);
            break;
        case 4:
        case 6:
        case 8:
            drawPattern(game.getCenter().posY - 8, 2, 1);
            break;
        case 5:
        case 7:
            drawPattern(game.getCenter().posY - 23, 3, 1);
        }
    }

    void drawRangedEffect(int variant)
    {
        // Window values 1 to 3 put the band 3 px above center and 4 to 5 put it 3 px below; other
        // values draw nothing.
        switch (counts[0] - 1) {
        case 1:
        case 2:
        case 3:
            drawPattern(game.getCenter().posY - 3, 0, variant);
            break;
        case 4:
        case 5:
            drawPattern(game.getCenter().posY + 3, 0, variant);
            break;
        }
    }

    void drawSpellEffect()
    {
        // Always uses frame 0 colors; values 3 and 4 draw two bands at once, and values outside 1
        // to 6 draw nothing.
        switch (counts[0] - 1) {
        case 1:
            drawPattern(game.getCenter().posY - 13, 0, 0);
            break;
        case 2:
            drawPattern(game.getCenter().posY + 14, 0, 0);
            break;
        case 3:
            drawPattern(game.getCenter().posY + 5, 0, 0);
            drawPattern(game.getCenter().posY + 18, 0, 0);
            break;
        case 4:
            drawPattern(game.getCenter().posY + 9, 0, 0);
            drawPattern(game.getCenter().posY + 24, 1, 0);
            break;
        case 5:
            drawPattern(game.getCenter().posY + 13, 0, 0);
            break;
        case 6:
            drawPattern(game.getCenter().posY + 19, 1, 0);
        }
    }

    void drawProjectile()
    {
        // Odd window values 1 to 7 pick trail 1, even values 2 to 6 trail 0, and 8 trail 2.
        switch (counts[0] - 1) {
        case 1:
        case 3:
        case 5:
        case 7:
            drawTrail(1);
            break;
        case 2:
        case 4:
        case 6:
            drawTrail(0);
            break;
        case 8:
            drawTrail(2);
        }
    }

    void drawTrail(int variant)
    {
    }

    void drawEnd()
    {
        if (counts[0] - 1 == 0) return;
    }

    // draw a pattern using fillColoredRect at given Y, variant, frame
    void drawPattern(int y, int variant, int frame)
    {
        // Each variant stacks full-width rectangles, each one smaller and inset, so later fills
        // cover the center and the outer colors show as rims. Variant 0 uses colors row frame * 2
        // (row 2 for frame 1) over 18 px, and variant 1 uses row frame * 2 + 1 over 6 px. Variants
        // 2 and 3 first fill a fixed 255, 36, 0 rim over 32 and 66 px.
        switch (variant) {
        case 0:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().width, 18, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().width, 16, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().width, 14, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().width, 10, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 6, game.getGameRect().width, 6, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 8, game.getGameRect().width, 2, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
            break;
        case 1:
            frame = frame * 2 + 1;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().width, 6, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().width, 4, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().width, 2, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            break;
        case 2:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().width, 32, 100, 255, 36, 0);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().width, 30, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 2, game.getGameRect().width, 28, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().width, 24, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 6, game.getGameRect().width, 20, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 9, game.getGameRect().width, 14, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 13, game.getGameRect().width, 6, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
            break;
        case 3:
            frame *= 2;
            GraphicsUtil.fillColoredRect(0, y, game.getGameRect().width, 66, 100, 255, 36, 0);
            GraphicsUtil.fillColoredRect(0, y + 1, game.getGameRect().width, 64, 100, colors[frame][0][0], colors[frame][0][1], colors[frame][0][2]);
            GraphicsUtil.fillColoredRect(0, y + 4, game.getGameRect().width, 58, 100, colors[frame][1][0], colors[frame][1][1], colors[frame][1][2]);
            GraphicsUtil.fillColoredRect(0, y + 8, game.getGameRect().width, 50, 100, colors[frame][2][0], colors[frame][2][1], colors[frame][2][2]);
            GraphicsUtil.fillColoredRect(0, y + 12, game.getGameRect().width, 42, 100, colors[frame][3][0], colors[frame][3][1], colors[frame][3][2]);
            GraphicsUtil.fillColoredRect(0, y + 19, game.getGameRect().width, 28, 100, colors[frame][4][0], colors[frame][4][1], colors[frame][4][2]);
            GraphicsUtil.fillColoredRect(0, y + 27, game.getGameRect().width, 12, 100, colors[frame][5][0], colors[frame][5][1], colors[frame][5][2]);
        }
    }
}

/*
 * Draws one step of a unit's special move each time drawUnitAnimation is called, and makes
 * spawnShot calls on fixed steps. The branch is chosen by sprites[actorIdx].charIndex. Each branch
 * works out offsets from facings[unitIdx] and the unit's positions row, draws the images for the
 * current sprites[actorIdx].angle, then increments angle so the next call draws the next step.
 * When angle passes a branch's last step it is reset to 0 and actedFlags[actorIdx][0] is cleared,
 * along with any per-unit flag (beamActive, summonActive and the like) that the branch raised on
 * its firing steps. The scratch arrays offsetX2, offsetSteps and currentOffsets are shared by all
 * branches and are rewritten by the branches that use them.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    /**
     * Bounds the loops that repeat an effect image toward a screen edge. For facings 0 the bound
     * screenWidth - (screenWidth - x) reduces to x itself; for the other facing it is screenWidth
     * - x, the room left up to screenWidth.
     */
    int screenWidth;
    /**
     * One row per unit. Entries 0 and 1 are the x and y that every branch draws from. Entry 2
     * scales x offsets in cases 1, 3, 5, 8, 11 and 15, and entry 3 scales y offsets in cases 3 and
     * 14. In case 12 both entries set the box sizes handed to rectsIntersect.
     */
    int positions[][];
    /**
     * One entry per unit. A value of 0 makes most branches pass 1 as the ±1 draw argument and push
     * offsets and shot points toward smaller x; any other value gives -1 and larger x. Cases 19
     * and 21 also add it into the first argument of spawnShot.
     */
    int facings[];
    /**
     * Recomputed from allowsSpecial(actorIdx) at the top of every case-20 call. When it is false,
     * that branch skips its body frames 0, 1 and 9 and uses an oY of 10 for unit 1, but it still
     * draws the tiled row and still calls spawnShot.
     */
    boolean specialAllowed;
    boolean dead;
    boolean dirty;
    /**
     * Body image per unit, redrawn beneath effect images in cases 7, 13 and 14.
     */
    Image unitImages[];
    /**
     * Animation state per actor. charIndex picks the branch, angle is the step counter that every
     * branch reads and advances, and frameImages supplies the images by index. costs and heights
     * entries feed x offsets in cases 19, 21 and 23, and case 1 stores its spread in doCount.
     */
    Actor sprites[];
    /**
     * Only the direction field is read, in cases 20 and 23, where the values 6, 8 and 18 change
     * offsets or hide the body image.
     */
    PlayerState players[];
    /**
     * Frame clock that this method reads but never writes. Its parity switches y wobble offsets
     * between two values, and in case 4 frameCounter % 3 == 0 gives an x jitter of +3, with -3 on
     * all other frames.
     */
    int frameCounter;
    /**
     * Cleared for the unit when case 5 wraps back to step 0.
     */
    boolean blocked2[];
    /**
     * Entry [actorIdx][0] is cleared by every branch when its step counter passes the last step,
     * so it is only ever cleared at the end of a full cycle.
     */
    boolean actedFlags[][];
    /**
     * Set on step 5 of case 5 and cleared when that branch wraps.
     */
    boolean ready;
    /**
     * Case 7 sets it on steps 0 and 1, clears it from step 2 onward, and clears it again at wrap.
     */
    boolean counterReady;
    /**
     * Case 19 sets it for the unit on each odd step from 7 to 17 and clears it at wrap, so it
     * stays true from step 7 through step 18.
     */
    boolean summonActive[];
    /**
     * Case 20 sets it on the even steps 8 to 16 and clears it at wrap after step 17.
     */
    boolean boolsA[];
    /**
     * Case 21 sets it on the even steps 6 to 14 and clears it at wrap after step 15.
     */
    boolean boolsD[];
    /**
     * Case 23 sets it on steps 3 to 6, then clears it on step 9 and again at wrap.
     */
    boolean burstActive[];
    /**
     * Case 15 sets it on the odd steps 7 to 13 and clears it at wrap after step 14.
     */
    boolean beamActive[];
    /**
     * Case 7 sets it on steps 2, 5, 8 and 11 and clears it at wrap after step 14.
     */
    boolean boolsF[];
    /**
     * Four [x, y] pairs read by case 2 around the origin (targetIdx, attackerIdx). Step 0 uses
     * each pair as is, steps 1 to 3 double it, and at wrap one spawnShot call goes to each doubled
     * point.
     */
    int directionOffsets[][];
    /**
     * Rows of [x, y] pairs read by case 7 (rows 3 to 5) and case 23 (rows 0 to 2). The x part is
     * negated when facings is 0, so one table serves both facings; the y part is used unchanged.
     */
    int offsetsB[][];
    /**
     * Two-slot scratch set at the top of every case-2 call to 17 and 25, negated for a facing
     * other than 0. Step 2 adds offsetSteps[1] and half of it, and step 3 adds offsetSteps[0] and
     * half of it.
     */
    int offsetSteps[];
    /**
     * Read in case 4 with the step counter as the row index, so it needs rows 0 to 3. Row n holds
     * the x and y added to the muzzle image on step n.
     */
    int grid[][];
    /**
     * Four [x, y] pairs copied into currentOffsets at the top of every case-14 call, negated when
     * facings is 0.
     */
    int baseOffsets[][];
    /**
     * Scratch rewritten from baseOffsets before any case-14 draw reads it, so each case-14 call
     * sees offsets for the current facing.
     */
    int currentOffsets[][];
    /**
     * One-slot scratch for an x shift taken from positions[unitIdx][2]. Cases 5, 8 and 11 write it
     * at their top. Cases 5, 19, 20 and 21 add it to the spawnShot x for a facing other than 0.
     */
    int offsetX2[];

    /**
     * Per-player record whose array fields are each allocated with two slots when an instance is
     * created. drawUnitAnimation reads only direction.
     */
    class PlayerState {
        int direction;
        int defense;
        int intervalTicks[] = new int[2];
        int hitBoxes[] = new int[2];
        int damageRange[] = new int[2];
        int attackRange[] = new int[2];
        int healRange[] = new int[2];
        int level;
        int flags;
        int limit;
        int posX[] = new int[2];
        int posY[] = new int[2];
    }

    /**
     * Holds a fresh two-slot values array per instance; the empty constructor leaves index and
     * count at 0.
     */
    class Slot {
        int values[] = new int[2];
        int index;
        int count;

        public Slot() {}
    }

    // Draws one frame of a unit's ability animation and advances its frame counter
    void drawUnitAnimation(int targetIdx, int attackerIdx, int actorIdx, int unitIdx) {
        // Branches on the actor's charIndex. Values with no case (0, 6, 9, 10, 16 to 18 and any
        // other) draw nothing and leave angle unchanged. Most branches draw from
        // positions[unitIdx]. Only cases 1 and 2 use targetIdx and attackerIdx, as the x and y of
        // their drawing origin, and case 5 passes them on to drawUnitIndicators.
        switch (sprites[actorIdx].charIndex) {
            // Four-step cycle with one spawnShot call at wrap. The first two steps draw frames 0
            // and 1 near the origin; the last two draw frames 3 and 2 spread apart by doCount.
            case 1: {
                    int facing;
                    // doCount is stored on the sprite and sets the spread used on steps 2 and 3.
                    // With positions[unitIdx][2] = 20 it becomes -25 for facings 0 and 35
                    // otherwise.
                    if (facings[unitIdx] == 0) {
                        facing = 1;
                        sprites[actorIdx].doCount = -positions[unitIdx][2] - 5;
                    } else {
                        facing = -1;
                        sprites[actorIdx].doCount = positions[unitIdx][2] * 2 - 5;
                    }

                    // Steps 0 and 1 draw frames 0 and 1 at the origin x, 10 and 8 pixels below the
                    // origin y respectively.
                    switch (sprites[actorIdx].angle) {
                        case 0:
                            GraphicsUtil.drawImageConditional(targetIdx, attackerIdx + 10,
                                sprites[actorIdx].frameImages[0], 100, facing, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 1:
                            GraphicsUtil.drawImageConditional(targetIdx, attackerIdx + 8,
                                sprites[actorIdx].frameImages[1], 100, facing, 0b11, false, 100, 0, 0, 0);
                            break; 
                        // Frame 3 goes to targetIdx - doCount / 2 and frame 2 to targetIdx +
                        // doCount / 5. With doCount -25 that is targetIdx + 12 and targetIdx - 5,
                        // because Java integer division truncates toward zero. Step 2 differs from
                        // step 3 only in its extra draw arguments (50, true and three 0xFF
                        // values).
                        case 2: 
                            GraphicsUtil.drawImageConditional(targetIdx - sprites[actorIdx].doCount / 2, attackerIdx - 5,
                                sprites[actorIdx].frameImages[3], 50, facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageConditional(targetIdx + sprites[actorIdx].doCount / 5, attackerIdx - 5,
                                sprites[actorIdx].frameImages[2], 50, facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3: 
                            GraphicsUtil.drawImageConditional(targetIdx - sprites[actorIdx].doCount / 2, attackerIdx - 5,
                                sprites[actorIdx].frameImages[3], 100, facing, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageConditional(targetIdx + sprites[actorIdx].doCount / 5, attackerIdx - 5,
                                sprites[actorIdx].frameImages[2], 100, facing, 0b11, false, 100, 0, 0, 0);
                            break;
                    }
                    
                    // After step 3 the counter reaches 4 and is reset. spawnShot is then called 25
                    // pixels from the unit at the unit's y: x - 25 for facings 0, x + 25
                    // otherwise.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 3) {
                        sprites[actorIdx].angle = 0;
                        if (facings[unitIdx] == 0) {
                            spawnShot(facings[unitIdx], positions[unitIdx][0] - 25, positions[unitIdx][1], actorIdx);
                        } else {
                            spawnShot(facings[unitIdx], positions[unitIdx][0] + 25, positions[unitIdx][1], actorIdx);
                        }
                        actedFlags[actorIdx][0] = false;
                    }
                }
                break;
            // Four-step cycle that draws four copies of the effect, one at each directionOffsets
            // pair, and makes four spawnShot calls at wrap.
            case 2: {
                    int facing;
                    
                    // Sets the sprite's doCount to ±5 and fills offsetSteps before the draw, so
                    // steps 2 and 3 use values for the current facing.
                    if (facings[unitIdx] == 0) { 
                        facing = 1; 
                        sprites[actorIdx].doCount = 5; 
                        offsetSteps[0] = 17; 
                        offsetSteps[1] = 25; 
                    } else {
                        facing = -1; 
                        sprites[actorIdx].doCount = -5; 
                        offsetSteps[0] = -17;
                        offsetSteps[1] = -25; 
                    }
                    
                    // Step 0 draws frame 0 at each point with its pair as is; step 1 doubles the
                    // pair, so a pair of (4, -6) moves that copy to (+8, -12) from the origin.
                    switch (sprites[actorIdx].angle) {
                        case 0: 
                            for (int i = 0; i < 4; i++) 
                                GraphicsUtil.drawImageAt(targetIdx + directionOffsets[i][0], attackerIdx + directionOffsets[i][1],
                                    sprites[actorIdx].frameImages[0], 100, facing, 0b11);
                            break;
                        case 1:
                            for (int i = 0; i < 4; i++)
                                GraphicsUtil.drawImageAt(targetIdx + directionOffsets[i][0] * 2, attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[0], 100, facing, 0b11);
                            break;
                        // Each of the four points gets three trailing images (frames 2, 3 and 6)
                        // and then frame 0 on top. For facings 0 (doCount 5, offsetSteps[1] 25)
                        // the trailing x shifts are 5 + 12 = 17, 5 and 30; for the other facing
                        // they are -17, -5 and -30.
                        case 2:
                            for (int i = 0; i < 4; i++) {
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount + offsetSteps[1] / 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[2], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[3], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount + offsetSteps[1],
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[6], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[0], 100, facing, 0b11);
                            }
                            break;
                        // Same layout using frames 1, 5 and 7 and offsetSteps[0]. For facings 0
                        // the shifts are 5 + 8 = 13, 5 and 22, since 17 / 2 truncates to 8.
                        case 3:
                            for (int i = 0; i < 4; i++) {
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount + offsetSteps[0] / 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[1], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[5], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].doCount + offsetSteps[0],
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[7], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[0], 100, facing, 0b11);
                            }
                            break;
                    }
                    
                    // Wraps after step 3. actedFlags is cleared before the four spawnShot calls,
                    // each aimed at a doubled directionOffsets point around the origin.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 3) {
                        sprites[actorIdx].angle = 0;
                        actedFlags[actorIdx][0] = false;
                        for (int i = 0; i < 4; i++) {
                            spawnShot(facings[unitIdx], targetIdx + directionOffsets[i][0] * 2, attackerIdx + directionOffsets[i][1] * 2, actorIdx);
                        }
                    }
                }
                break;
            // Four-step cycle drawn at the unit's own position, with its one spawnShot call on
            // step 1 rather than at wrap.
            case 3: {
                    int bladeDrawOffsetY, pivotOffset, bladeDrawOffsetX, rotation;
                    // For facings 0, positions[unitIdx][2] = 10 gives bladeDrawOffsetX = 20 and
                    // pivotOffset = -10, so the blade drawn on steps 0 and 1 lands at x - 20 + 10
                    // = x - 10. The other facing gives -20 and 10, which puts it at x + 10.
                    if (facings[unitIdx] == 0) {
                        bladeDrawOffsetY = 10;
                        bladeDrawOffsetX = positions[unitIdx][2] * 4 - 20;
                        pivotOffset = -10;
                        rotation = 10;
                    } else { 
                        bladeDrawOffsetX = -positions[unitIdx][2] * 4 + 20;
                        bladeDrawOffsetY = -10;
                        pivotOffset = 10;
                        rotation = -10;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Frame 7 is the body. The blade frame index equals the step, so steps 0
                        // and 1 show frames 0 and 1, and the body and blade get opposite ±1 draw
                        // arguments.
                        case 0: case 1:
                            int frameIdx0 = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + 0, positions[unitIdx][1],
                                sprites[actorIdx].frameImages[7], 100, frameIdx0, 0b11, false, 100, 0, 0, 0);
                            
                            int frameIdx1 = (facings[unitIdx] == 0) ? 1 : -1;
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] - bladeDrawOffsetX - pivotOffset, positions[unitIdx][1] - 5,
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle],
                                100, frameIdx1, 0b11);
                            
                            // The only spawnShot call of the cycle, made on step 1, 10 pixels from
                            // the unit and 5 pixels up: x - 10 for facings 0, x + 10 otherwise.
                            if (sprites[actorIdx].angle == 1) {
                                int shotDirection = (facings[unitIdx] == 0) ? -10 : 10;
                                spawnShot(facings[unitIdx], positions[unitIdx][0] + shotDirection, positions[unitIdx][1] - 5, actorIdx);
                            }
                            break;
                        // Step 2 draws frame 4 at x - pivotOffset, which is x + 10 for facings 0
                        // and x - 10 otherwise.
                        case 2: {
                                int bodyDrawOffset = (facings[unitIdx] == 0) ? -10 : 10;
                                int frameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageConditional(positions[unitIdx][0] + 0, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[7], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                                int pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] - pivotOffset, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[4],
                                    100, pivotFrameIdx, 0b11);
                            }
                            break;
                        // Step 3 raises frame 5 by a third of positions[unitIdx][3] plus 5; with a
                        // value of 30 that is y - 15.
                        case 3: {
                                int frameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageConditional(positions[unitIdx][0] + 0, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[7], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                                int pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1] - positions[unitIdx][3] / 3 - 5,
                                    sprites[actorIdx].frameImages[5],
                                    100, pivotFrameIdx, 0b11);
                            }
                            break;
                    }
                    
                    // Wraps after step 3 with no further spawnShot call.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 3) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                    }
                }
                break;
            // Four-step cycle of a jittering muzzle image, with spawnShot called on two of the
            // four calls.
            case 4: {
                    int muzzleOffset, xOffset, muzzleTravel;
                    // muzzleOffset (±25) places the muzzle image and the shot point beside the
                    // body. muzzleTravel (±15) shifts the body and muzzle image but not the shot
                    // point.
                    if (facings[unitIdx] == 0) {
                        muzzleOffset = -25;
                        muzzleTravel = -15;
                    } else {
                        muzzleTravel = 15;
                        muzzleOffset = 25;
                    }
                    
                    int frameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                    // The jitter is +3 only on frames where frameCounter is a multiple of 3, and
                    // -3 on the other two frames out of three.
                    xOffset = (frameCounter % 3 == 0) ? 3 : -3;
                    int shotSpread = (facings[unitIdx] == 0) ? -5 : 5;
                    
                    // With facings 0 and a jitter of 3, the body lands at x + 3 - 15 = x - 12 and
                    // the muzzle image at x - 37 plus grid[angle][0].
                    GraphicsUtil.drawImageConditional(positions[unitIdx][0] + xOffset + muzzleTravel, positions[unitIdx][1],
                    sprites[actorIdx].frameImages[2], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                    
                    GraphicsUtil.drawImageAt(
                            positions[unitIdx][0] + xOffset + muzzleTravel + muzzleOffset + grid[sprites[actorIdx].angle][0],
                            positions[unitIdx][1] + grid[sprites[actorIdx].angle][1],
                            sprites[actorIdx].frameImages[1], 100, frameIdx, 0b11);
                    
                    // The counter is incremented before the parity test, so spawnShot runs on the
                    // calls that drew steps 1 and 3 (counter becomes 2 and 4). The shot x is x +
                    // xOffset + muzzleOffset, for example x - 22 for facings 0 with a +3 jitter.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle % 2 == 0) { // Shoots every other frame
                        spawnShot(facings[unitIdx], positions[unitIdx][0] + xOffset + muzzleOffset, positions[unitIdx][1], actorIdx);
                    }
                    // The call that drew step 3 makes its spawnShot call and then wraps, so each
                    // cycle has exactly two calls.
                    if (sprites[actorIdx].angle >= 4) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                    }
                }
                break;
            // Twenty-two-step cycle: five wind-up images, a step that sets ready, then alternating
            // firing and hold steps that draw a row of tiled images toward the screen edge.
            case 5: {
                    int facing, oXoffset;
                    // offsetX2[0] is -positions[unitIdx][2] - 5 for facings 0 and twice that entry
                    // minus 5 otherwise; with 20 that is -25 or 35. oXoffset is 100 for both
                    // facings.
                    if (facings[unitIdx] == 0) {
                        facing = 1;
                        offsetX2[0] = -positions[unitIdx][2] - 5;
                        int reach = -50;
                        oXoffset = 100;
                    } else {
                        facing = -1;
                        offsetX2[0] = positions[unitIdx][2] * 2 - 5;
                        int reach = 50;
                        oXoffset = 100;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 to 4 draw frames 4 to 8, the frame index being 4 plus the step.
                        case 0: case 1: case 2: case 3: case 4:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0], positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[4 + sprites[actorIdx].angle],
                                    100, facing, 0b11);
                            break;
                        // Step 5 sets ready before calling drawUnitIndicators. Every later firing
                        // and hold step also calls drawUnitIndicators, with the same oXoffset and
                        // ±1 argument.
                        case 5:
                            ready = true;
                            drawUnitIndicators(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
                            break;
                        // Even steps 6 to 20 call spawnShot, eight calls per cycle. The shot x is
                        // fixed at -20 for facings 0 and is x + offsetX2[0] otherwise; the shot y
                        // is 25 above the unit.
                        case 6: case 8: case 10: case 12: case 14: case 16: case 18: case 20:
                            {
                                if (facings[unitIdx] == 0) {
                                    spawnShot(facings[unitIdx], -20, positions[unitIdx][1] - 25, actorIdx);
                                } else {
                                    spawnShot(facings[unitIdx], positions[unitIdx][0] + offsetX2[0], positions[unitIdx][1] - 25, actorIdx);
                                }
                                
                                drawUnitIndicators(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
                                
                                int timeMod = (frameCounter % 2 == 0) ? 0x37 : 0x41;
                                if (facings[unitIdx] == 0) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] - 10, positions[unitIdx][1] - 5, sprites[actorIdx].frameImages[9], 100, 1, 0b11);
                                    
                                    // The loop bound reduces to x + offsetX2[0]. With x = 120 and
                                    // offsetX2[0] = -25 the bound is 95, so xPos takes 0 and 50
                                    // and frame 10 is tiled at 25 and -25.
                                    for (int xPos = 0; xPos < screenWidth - (screenWidth - (positions[unitIdx][0] + offsetX2[0])); xPos += 50) {
                                        // The row's y wobbles between -10 and -5 with the frame
                                        // parity; the other facing uses 5 and 4.
                                        int targetOffsetY = (frameCounter % 2 == 0) ? -10 : -5;
                                        GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] - 70 - xPos,
                                                positions[unitIdx][1] - 5 + targetOffsetY, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                    }
                                } else {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + 10, positions[unitIdx][1] - 15, sprites[actorIdx].frameImages[9], 100, -1, 0b11);
                                    
                                    // Tiles frame 10 every 50 pixels starting at x + offsetX2[0] +
                                    // 70, until xPos reaches the room left up to screenWidth. With
                                    // screenWidth 240, x 60 and offsetX2[0] 35 the bound is 145,
                                    // giving tiles at 165, 215 and 265.
                                    for (int xPos = 0; xPos < screenWidth - (positions[unitIdx][0] + offsetX2[0]); xPos += 50) {
                                        int targetOffsetY = (frameCounter % 2 == 0) ? 5 : 4;
                                        GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + 70 + xPos,
                                                positions[unitIdx][1] - 20 + targetOffsetY, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                    }
                                }
                            }
                            break;
                        // Odd steps 7 to 21 redraw the row without calling spawnShot, using frame
                        // 13 placed 15 pixels lower in place of frame 9.
                        case 7: case 9: case 11: case 13: case 15: case 17: case 19: case 21:
                            {
                                drawUnitIndicators(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
                                
                                int timeMod = (frameCounter % 2 == 0) ? 0x37 : 0x41;
                                if (facings[unitIdx] == 0) {
                                    int targetOffsetY = (frameCounter % 2 == 0) ? -10 : -5;
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] - 10, positions[unitIdx][1] + 15 + targetOffsetY,
                                            sprites[actorIdx].frameImages[13], 100, 1, 0b11);
                                    
                                    for (int xPos = 0; xPos < screenWidth - (screenWidth - (positions[unitIdx][0] + offsetX2[0])); xPos += 50) {
                                        int targetOffsetYInner = (frameCounter % 2 == 0) ? -10 : -5;
                                        GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] - 70 - xPos,
                                                positions[unitIdx][1] + 15 + targetOffsetYInner, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                    }
                                } else {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + 10, positions[unitIdx][1] + 15, sprites[actorIdx].frameImages[13], 100, -1, 0b11);

                                    for (int xPos = 0; xPos < screenWidth - (positions[unitIdx][0] + offsetX2[0]); xPos += 50) {
                                        int targetOffsetY = (frameCounter % 2 == 0) ? 5 : 4;
                                        GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + 70 + xPos,
                                                positions[unitIdx][1] + 15 + targetOffsetY, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                    }
                                }
                            }
                            break;
                        case 22:
                            ready = false;
                            if (facings[unitIdx] == 0) {
                                for (int xPos = 0; xPos < screenWidth - (screenWidth - (positions[unitIdx][0] + offsetX2[0])); xPos += 50) {
                                    int oxFinal = (frameCounter % 2 == 0) ? 5 : -5;
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] - 15 - xPos, positions[unitIdx][1] + oxFinal, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                }
                            } else {
                                for (int xPos = 0; xPos < screenWidth - (positions[unitIdx][0] + offsetX2[0]); xPos += 50) {
                                    int oxFinal = (frameCounter % 2 == 0) ? 5 : -5;
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + 15 + xPos, positions[unitIdx][1] + oxFinal, sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                                }
                            }
                            break;
                    }
                    // Wraps when the counter reaches 22, which is after step 21. ready and
                    // blocked2 for the unit are cleared along with actedFlags.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle >= 22) {
                        actedFlags[actorIdx][0] = false;
                        ready = false;
                        sprites[actorIdx].angle = 0;
                        blocked2[unitIdx] = false;
                    }
                }
                break;
            // Fifteen-step cycle: two charge steps, then four repeats of a three-step group (fire,
            // then two trail steps), then a closing step.
            case 7: {
                    int facing, ox, ox2;
                    // ox is twice positions[unitIdx][2] plus 10, negative for facings 0, and ox2
                    // ends as -100 or 100 after its second assignment. With entry 2 = 20 and
                    // facings 0, the trail images sit at x - 50, x - 150 and x - 250.
                    if (facings[unitIdx] == 0) {
                        facing = 1;
                        ox = -positions[unitIdx][2] * 2 - 10;
                        ox2 = -97;
                        ox2 = -100;
                    } else {
                        facing = -1;
                        ox = positions[unitIdx][2] * 2 + 10;
                        ox2 = 97;
                        ox2 = 100;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 and 1 draw the body image and then frames 2 and 1 on top,
                        // keeping counterReady true.
                        case 0:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100,
                                    facing, 0b11, true, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2],
                                100, facing, 0b11);
                            counterReady = true;
                            break;
                        case 1:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100,
                                facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[1],
                                    100, facing, 0b11);
                            counterReady = true;
                            break;
                        // On steps 2, 5, 8 and 11, spawnShot is called from the unit's own
                        // position and boolsF is raised. The body is redrawn with 50 as its fourth
                        // argument, and frames 4 and 3 go at x + ox, shifted by offsetsB rows 3
                        // and 4.
                        case 2: case 5: case 8: case 11:
                            {
                                GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 50,
                                        facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF); 
                                GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[0],
                                        100, facing, 0b11);

                                spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                                counterReady = false;
                                boolsF[unitIdx] = true;
                                
                                GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[3][0] : offsetsB[3][0]), positions[unitIdx][1] + offsetsB[3][1],
                                    sprites[actorIdx].frameImages[4],
                                    100, facing, 0b11);

                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox, positions[unitIdx][1], sprites[actorIdx].frameImages[3],
                                        100, facing, 0b11);
                                
                                int pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageAt(
                                        positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[4][0] : offsetsB[4][0]), positions[unitIdx][1],
                                        sprites[actorIdx].frameImages[3],
                                        100, pivotFrameIdx, 0b11);
                            }
                            break;
                        // Steps 3, 6, 9 and 12 draw frames 5 and 7 around x + ox. The facing
                        // reassignment below only affects the two draws in the next group that
                        // pass facing (frames 12 and 13); the other draws there work out their own
                        // ±1 value from facings.
                        case 3: case 6: case 9: case 12: 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[1],
                                    100, facing, 0b11);
                            counterReady = false;
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[3][0] : offsetsB[3][0]), positions[unitIdx][1] + 10,
                                sprites[actorIdx].frameImages[5],
                                100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[7], 100, facing, 0b11);
                            facing = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[4][0] : offsetsB[4][0]), positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[7], 100, facing, 0b11);
                            // Falls through: these frames also draw the next group, with the flipped facing
                        case 4: case 7: case 10: case 13:
                            {
                                // Frames 12, 13 and 12 are tiled at x + ox, x + ox + ox2 and x +
                                // ox + 2 * ox2. The third image's ±1 argument comes from facings,
                                // not from the facing variable.
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox, positions[unitIdx][1],
                                        sprites[actorIdx].frameImages[12], 100, facing, 0b11); 
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox + ox2, positions[unitIdx][1],
                                        sprites[actorIdx].frameImages[13], 100, facing, 0b11);
                                int frameIdx2 = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox + ox2 + ox2, positions[unitIdx][1],
                                        sprites[actorIdx].frameImages[12], 100, frameIdx2, 0b11);
                                int frameIdx3 = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageAt(
                                        positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[3][0] : offsetsB[3][0]), positions[unitIdx][1] - 10,
                                        sprites[actorIdx].frameImages[10], 100, frameIdx3, 0b11);
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox, positions[unitIdx][1], sprites[actorIdx].frameImages[11],
                                        100, frameIdx3, 0b11);
                                int frameIdx4 = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageAt(
                                        positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[4][0] : offsetsB[4][0]), positions[unitIdx][1] - 20,
                                        sprites[actorIdx].frameImages[9], 100, frameIdx4, 0b11);
                                GraphicsUtil.drawImageAt(
                                        positions[unitIdx][0] + ox + ((facings[unitIdx] == 0) ? -offsetsB[5][0] : offsetsB[5][0]), positions[unitIdx][1] - 16,
                                        sprites[actorIdx].frameImages[8], 100, frameIdx4, 0b11);
                                int frameIdx5 = (facings[unitIdx] == 0) ? -1 : 1;
                                // Frame 11 is placed at twice the row-4 x offset from x + ox, with
                                // the same ±1 argument as the row-4 image above.
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox + 
                                        ((facings[unitIdx] == 0) ? -offsetsB[4][0] * 2 : offsetsB[4][0] * 2), positions[unitIdx][1],
                                        sprites[actorIdx].frameImages[11], 100, frameIdx5, 0b11);
                            }
                            break;
                        // Step 14 draws frame 2 at the unit plus the same three trail images, with
                        // no spawnShot call.
                        case 14:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox, positions[unitIdx][1], sprites[actorIdx].frameImages[12],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox + ox2, positions[unitIdx][1], sprites[actorIdx].frameImages[13],
                                    100, facing, 0b11); 
                            int frameCase14Idx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + ox + ox2 + ox2, positions[unitIdx][1], sprites[actorIdx].frameImages[12],
                                    100, frameCase14Idx, 0b11);
                            break;
                    }
                    
                    // Wraps after step 14, clearing counterReady and boolsF. By then the cycle has
                    // made four spawnShot calls, on steps 2, 5, 8 and 11.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 14) {
                        sprites[actorIdx].angle = 0;
                        counterReady = false;
                        boolsF[unitIdx] = false;
                        actedFlags[actorIdx][0] = false;
                    }
                }
                break;
            // Short branch whose counter jumps from step 0 to step 5, so a cycle is two calls with
            // one spawnShot at the end.
            case 8: {
                    int oX, oY, frameIdx;
                    // oX is -10 for facings 0 and 26 otherwise, and oY is 4 for both. offsetX2[0]
                    // is positions[unitIdx][2] minus 5, negated for facings 0, so an entry of 20
                    // gives -15 or 15.
                    if (facings[unitIdx] == 0) {
                        oX = -10; 
                        oY = 4; 
                        frameIdx = 1; 
                        offsetX2[0] = -positions[unitIdx][2] + 5; 
                    } else { 
                        oX = 0x1A; 
                        oY = 4; 
                        frameIdx = -1; 
                        offsetX2[0] = positions[unitIdx][2] - 5; 
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Frame 9 is the body, drawn at y + oY + 2; the overlay frame is the step
                        // plus 3.
                        case 0: case 1: case 2: case 3: case 4: case 5:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + offsetX2[0], positions[unitIdx][1] + oY + 2, sprites[actorIdx].frameImages[9],
                                    100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] + oX, positions[unitIdx][1] + oY,
                                    sprites[actorIdx].frameImages[sprites[actorIdx].angle + 3],
                                    100, frameIdx, 0b11);
                            // On step 0 the counter is set to 4, and the increment below makes it
                            // 5. So the first call draws frame 3, and the next call draws frame 8
                            // as step 5 and wraps.
                            if (sprites[actorIdx].angle <= 0) {
                                sprites[actorIdx].angle = 4;
                            }
                            break;
                    }
                    
                    // spawnShot is called after the reset at x - oX / 2 and y + 4: x + 5 for
                    // facings 0, x - 13 otherwise.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 5) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                        spawnShot(facings[unitIdx], positions[unitIdx][0] - oX / 2, positions[unitIdx][1] + oY, actorIdx);
                    }
                }
                break;
            // Ten-step cycle: an idle step, three wind-up steps, then two rounds of a firing step
            // (steps 4 and 7) followed by two follow-up steps each, with one spawnShot per round.
            case 11: {
                    int facing, ox, ox2;
                    int angle2;
                    // offsetX2[0] uses the same formula as case 5. ox (±25) shifts the wind-up
                    // overlay and ox2 (±50) spaces the tiles. With entry 2 = 20 and facings 0,
                    // offsetX2[0] / 2 is -12, so the overlay lands at x - 37.
                    if (facings[unitIdx] == 0) {
                        facing = 1;
                        offsetX2[0] = -positions[unitIdx][2] - 5;
                        ox = -25;
                        angle2 = -1;
                        ox2 = -50;
                    } else {
                        facing = -1;
                        offsetX2[0] = positions[unitIdx][2] * 2 - 5;
                        ox = 25;
                        angle2 = -1;
                        ox2 = 50;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        case 0:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[0],
                                    100, facing, 0b11);
                            break;
                        // The body frame equals the step (1 to 3), and the overlay frame is 3 plus
                        // the step (4 to 6).
                        case 1: case 2: case 3:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox,
                                    positions[unitIdx][1], sprites[actorIdx].frameImages[3 + sprites[actorIdx].angle],
                                    100, facing, 0b11);
                            break;
                        // spawnShot goes to the first tile. The tiles sit at x + offsetX2[0] / 2 +
                        // k * ox2 for k = 1 to 5, that is x - 62, -112, -162, -212 and -262 for
                        // facings 0 with entry 2 = 20. Frame 10 caps both ends, the far one with
                        // the reversed ±1 argument.
                        case 4: case 7:
                            spawnShot(facings[unitIdx], positions[unitIdx][0] + offsetX2[0] / 2 + ox2, positions[unitIdx][1], actorIdx);  
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2],
                                    100, facing, 0b11); 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2, positions[unitIdx][1], sprites[actorIdx].frameImages[10],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 2, positions[unitIdx][1] - 3, sprites[actorIdx].frameImages[9],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 3, positions[unitIdx][1] - 3, sprites[actorIdx].frameImages[8],
                                    100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 4, positions[unitIdx][1] - 3, sprites[actorIdx].frameImages[7],
                                    100, facing, 0b11);
                            int angleCase4 = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 5, positions[unitIdx][1], sprites[actorIdx].frameImages[10],
                                    100, angleCase4, 0b11);
                            break;
                        // angleCase4 is declared under the previous label. The switch body is one
                        // scope, so the name is visible here, but entering at this label skips its
                        // initializer, so it must be assigned before use.
                        case 5: case 8:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2], 100, facing, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + offsetX2[0] / 2 + ox2, positions[unitIdx][1], sprites[actorIdx].frameImages[10], 100, facing, 0b11);
                            angleCase4 = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 2, positions[unitIdx][1], sprites[actorIdx].frameImages[10],
                                    100, angleCase4, 0b11);
                            int angle5 = (facings[unitIdx] == 0) ? 1 : -1;
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 3, positions[unitIdx][1], sprites[actorIdx].frameImages[11],
                                100, angle5, 0b11);
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + offsetX2[0] / 2 + ox2 * 2, positions[unitIdx][1], sprites[actorIdx].frameImages[12],
                                100, angle5, 0b11);
                            break;
                        // Steps 6 and 9 use the full offsetX2[0] rather than half. For facings 0
                        // and entry 2 = 20, frame 14 lands at x - 75 and, with the reversed
                        // argument, at x - 125.
                        case 6: case 9:
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + offsetX2[0] + ox2, positions[unitIdx][1], sprites[actorIdx].frameImages[14],
                                100, facing, 0b11);   
                            angle5 = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + offsetX2[0] + ox2 * 2, positions[unitIdx][1], sprites[actorIdx].frameImages[14],
                                100, angle5, 0b11);
                            break;
                    }
                    
                    // Wraps after step 9, having made two spawnShot calls, on steps 4 and 7.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 9) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0; 
                    }
                }
                break;
            // Eight-step cycle drawn at the unit. On steps 2 to 7 it tests the two units with
            // rectsIntersect and, when that returns true, calls applyDamage and handleEvent; there
            // is one spawnShot at wrap.
            case 12: {
                    int frameIdx;
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                    } else {
                        frameIdx = -1;
                    }
                    
                    // Draws the unit animation
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 and 1 draw frames 0 and 1. Step 2 draws frame 2 with the extra
                        // true and 0xFF arguments, and step 3 draws it again with 0 as the eighth
                        // argument. Steps 4 to 7 alternate frames 3 and 4.
                        case 0: case 1:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 2:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3: 
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2], 100, frameIdx, 0b11, false, 0, 0, 0, 0);
                            break;
                        case 4: case 6:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[3], 100, frameIdx, 0b11);
                            break;
                        case 5: case 7:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11);
                            break;
                    }
                    
                    // Hit check against the other unit
                    if ((sprites[actorIdx].angle > 1) && (sprites[actorIdx].angle <= 7)) {
                        int defenderIdx;
                        // The defender is the other of the two units: unit 0 checks unit 1, and
                        // any other unitIdx checks unit 0.
                        if (unitIdx == 0) defenderIdx = 1;
                        else defenderIdx = 0;
                        
                        // The defender box starts at its x minus entry 2 and its y minus half of
                        // entry 3 (>> 1), with width entry 2 doubled (<< 1) and height entry 3.
                        // The unit's own box starts the same way but is only entry 2 wide. A
                        // defender at (100, 80) with entries 15 and 40 gives (85, 60, 30, 40).
                        if (rectsIntersect(positions[defenderIdx][0] - positions[defenderIdx][2],
                                positions[defenderIdx][1] - (positions[defenderIdx][3] >> 1), positions[unitIdx][0] -
                                positions[unitIdx][2], positions[unitIdx][1] - (positions[unitIdx][3] >> 1),
                                positions[defenderIdx][2] << 1, positions[defenderIdx][3], positions[unitIdx][2],
                                positions[unitIdx][3])) {
                            
                            // applyDamage receives the actor and the attacking unit; handleEvent
                            // receives the defender index and the defender's current x and y.
                            applyDamage(actorIdx, unitIdx);
                            handleEvent(defenderIdx, positions[defenderIdx][0], positions[defenderIdx][1]);
                        }
                    }
                    
                    // Wraps after step 7, and spawnShot is called after the reset from the unit's
                    // position.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 7) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                        spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                    }
                }
                break;
            // Eight-step cycle that layers an effect frame around the unit's body, with two
            // spawnShot calls at wrap.
            case 13: {
                    int baseOffsetX, baseOffsetY, frameIdx;
                    // The rear copy of the effect is shifted -10 in x for facings 0 and +10
                    // otherwise, and 5 up for both.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1; 
                        baseOffsetX = -10;
                        baseOffsetY = -5;
                    } else {
                        frameIdx = -1;
                        baseOffsetX = 10;
                        baseOffsetY = -5;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        case 0: case 1:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle],
                                    100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        // Steps 2 to 7 draw the shifted effect frame, then the body image, then
                        // the same frame at the unit's position, so the body sits between the two
                        // copies. Frame 4 is used on steps 2 and 3, frame 2 on steps 4 and 6, and
                        // frame 3 on steps 5 and 7.
                        case 2:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + baseOffsetX, positions[unitIdx][1] + baseOffsetY, sprites[actorIdx].frameImages[4],
                                    100, frameIdx, 0b11);
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11);
                            break;
                        case 3:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + baseOffsetX, positions[unitIdx][1] + baseOffsetY, sprites[actorIdx].frameImages[4],
                                100, frameIdx, 0b11);
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11);
                            break;
                        case 4: case 6:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + baseOffsetX, positions[unitIdx][1] + baseOffsetY, sprites[actorIdx].frameImages[2],
                                    100, frameIdx, 0b11);
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[2], 100, frameIdx, 0b11);
                            break;
                        case 5: case 7:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + baseOffsetX, positions[unitIdx][1] + baseOffsetY, sprites[actorIdx].frameImages[3],
                                    100, frameIdx, 0b11);
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100,
                                frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0], positions[unitIdx][1], sprites[actorIdx].frameImages[3], 100, frameIdx, 0b11); 
                            break;
                    }
                    
                    // Wraps after step 7. The two identical spawnShot calls after the reset make
                    // two calls from the unit's position.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 7) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                        spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                        spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                    }
                }
                break;
            // Eight-step cycle. Steps 0 to 3 grow a four-point trail, steps 4 to 6 add rows of
            // tiled images out to the screen edge, and step 7 leaves a single row. spawnShot is
            // called once, on step 4.
            case 14: {
                    int frameIdx;
                    int globalReachOffset;
                    
                    // globalReachOffset starts the tiled rows 60 pixels from the unit, negative
                    // for facings 0. currentOffsets is refilled from baseOffsets here, negated for
                    // facings 0, before any step reads it.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        globalReachOffset = -60;
                        for (int i = 0; i < 4; i++) {
                            currentOffsets[i][1] = -baseOffsets[i][1];
                            currentOffsets[i][0] = -baseOffsets[i][0]; 
                        }
                    } else {
                        frameIdx = -1;
                        globalReachOffset = 60;
                        for (int i = 0; i < 4; i++) {
                            currentOffsets[i][1] = baseOffsets[i][1];
                            currentOffsets[i][0] = baseOffsets[i][0];
                        }
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 to 2 add one trail point per step, the newest showing frame 0
                        // and older ones frames 1 and 2; step 3 repeats step 2 and adds point 3
                        // with frame 3. Steps 4 to 6 keep all four points and raise every frame
                        // index by one per step, wrapping from 4 back to 0.
                        case 0: 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                                    
                            break;
                        case 1: 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[1], 100,
                                    frameIdx, 0b11);
                            
                            break;
                        case 2: 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[2][0],
                                    positions[unitIdx][1] + currentOffsets[2][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[1], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[2], 100,
                                    frameIdx, 0b11);
                            
                            break;
                        case 3: 
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[2][0],
                                    positions[unitIdx][1] + currentOffsets[2][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[1], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[2], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[3][0],
                                    positions[unitIdx][1] + currentOffsets[3][1], sprites[actorIdx].frameImages[3], 100,
                                    frameIdx, 0b11);
                            
                            break;
                        // Step 4 holds the only spawnShot call in this branch, made before the
                        // draws.
                        case 4: 
                            spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                            
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[0],
                                    100, frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[2][0],
                                    positions[unitIdx][1] + currentOffsets[2][1], sprites[actorIdx].frameImages[1], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[2], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[3], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[3][0],
                                    positions[unitIdx][1] + currentOffsets[3][1], sprites[actorIdx].frameImages[4], 100,
                                    frameIdx, 0b11);
                            
                            // For facings 0 the bound reduces to x. Tiles of frames 5 and 6 go
                            // every 90 pixels at x - 60 - i in three rows, at y - h/2, y - h/4 and
                            // y + h/4, where h is positions[unitIdx][3]. With x = 200, i takes 0,
                            // 90 and 180, giving tiles at 140, 50 and -40.
                            if (facings[unitIdx] == 0) {
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                }
                            } else {
                                // For the other facing the bound is screenWidth - x. With
                                // screenWidth 240 and x 40, i takes 0, 90 and 180 and the tiles
                                // land at 100, 190 and 280.
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                        // Step 5 advances the trail frames by one and repeats the three tiled rows
                        // 10 pixels lower.
                        case 5: 
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[0], 100,
                                    frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[2][0],
                                    positions[unitIdx][1] + currentOffsets[2][1], sprites[actorIdx].frameImages[2], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[3], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[4], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[3][0],
                                    positions[unitIdx][1] + currentOffsets[3][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                            
                            if (facings[unitIdx] == 0) {
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset - i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                }
                            } else {
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11); 
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 2 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] - positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                    
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[5],
                                        100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + globalReachOffset + i,
                                        positions[unitIdx][1] + positions[unitIdx][3] / 4 + 10, sprites[actorIdx].frameImages[6],
                                        100, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                        // Step 6 keeps one tiled row. currentOffsets[3][1] was negated for facings
                        // 0, while the other facing subtracts it, so both facings put this row at
                        // y - baseOffsets[3][1].
                        case 6: 
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1], unitImages[unitIdx], 100,
                                    frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[2][0],
                                    positions[unitIdx][1] + currentOffsets[2][1], sprites[actorIdx].frameImages[3], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[1][0],
                                    positions[unitIdx][1] + currentOffsets[1][1], sprites[actorIdx].frameImages[4], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[0][0],
                                    positions[unitIdx][1] + currentOffsets[0][1], sprites[actorIdx].frameImages[0], 100,
                                    frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + currentOffsets[3][0],
                                    positions[unitIdx][1] + currentOffsets[3][1], sprites[actorIdx].frameImages[1], 100,
                                    frameIdx, 0b11);
                            
                            if (facings[unitIdx] == 0) {
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 90) {
                                    GraphicsUtil.drawImageAt(
                                            positions[unitIdx][0] - i + globalReachOffset, positions[unitIdx][1] + currentOffsets[3][1], 
                                            sprites[actorIdx].frameImages[6], 100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(
                                            positions[unitIdx][0] - i + globalReachOffset, positions[unitIdx][1] + currentOffsets[3][1], 
                                            sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11);
                                }
                            } else {
                                for(int i = 0; i < screenWidth - positions[unitIdx][0]; i += 90) {
                                    GraphicsUtil.drawImageAt(
                                            positions[unitIdx][0] + i + globalReachOffset, positions[unitIdx][1] - currentOffsets[3][1], 
                                            sprites[actorIdx].frameImages[6], 100, frameIdx, 0b11);
                                    GraphicsUtil.drawImageAt(
                                            positions[unitIdx][0] + i + globalReachOffset, positions[unitIdx][1] - currentOffsets[3][1], 
                                            sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                        // Step 7 draws only frame 5 of that row, 10 pixels higher, with no trail
                        // and no body.
                        case 7:
                            if (facings[unitIdx] == 0) {
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] - i + globalReachOffset,
                                        positions[unitIdx][1] + currentOffsets[3][1] - 10, sprites[actorIdx].frameImages[5], 100,
                                        frameIdx, 0b11);
                                }
                            } else {
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 90) {
                                    GraphicsUtil.drawImageAt(positions[unitIdx][0] + i + globalReachOffset,
                                        positions[unitIdx][1] - currentOffsets[3][1] - 10, sprites[actorIdx].frameImages[5], 100,
                                        frameIdx, 0b11);
                                }
                            }
                            
                            break;
                    }
                    
                    // Wraps after step 7.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 7) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                    }
                }
                break;
            // Fifteen-step cycle: wind-up poses on steps 0 to 6, then four firing pulses on the
            // odd steps 7 to 13, each followed by an even hold step.
            case 15: {
                    int horizontalReach, xOffset, frameIdx;
                    // horizontalReach is positions[unitIdx][2] + 18, negative for facings 0, and
                    // xOffset is 25 with the opposite sign. With entry 2 = 12 and facings 0 they
                    // are -30 and 25, so frame 3 lands at x - 5.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        horizontalReach = -(positions[unitIdx][2] + 18);
                        xOffset = 25;
                    } else {
                        frameIdx = -1;
                        horizontalReach = positions[unitIdx][2] + 18;
                        xOffset = -25;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        case 0: case 1:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100,
                                frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        // Steps 2 and 3 draw frame 4 with the ±1 argument reversed from frameIdx,
                        // and step 2 adds the true and 0xFF arguments. Later labels reassign
                        // pivotFrameIdx because entering the switch at them skips this
                        // declaration's initializer.
                        case 2:
                            int pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[4], 100, pivotFrameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3: 
                            pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[4], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        // Steps 4 to 6 draw frame 5. Step 5 adds frame 2 at x + horizontalReach,
                        // and step 6 adds frame 3 at x + horizontalReach + xOffset, 5 pixels
                        // lower.
                        case 4: 
                            pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[5], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 5: 
                            pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[5], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + horizontalReach,
                                    positions[unitIdx][1], sprites[actorIdx].frameImages[2], 100, pivotFrameIdx, 0b11);
                            break;
                        case 6: 
                            pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                sprites[actorIdx].frameImages[5], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + horizontalReach + xOffset,
                                    positions[unitIdx][1] + 5, sprites[actorIdx].frameImages[3], 100, pivotFrameIdx, 0b11);
                            break;
                        // Each odd step from 7 to 13 calls spawnShot from the unit's position and
                        // raises beamActive. Frame 8 is drawn on the opposite side of the unit, at
                        // x - horizontalReach (x + 30 in the example above).
                        case 7: case 9: case 11: case 13:
                            {
                                spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                                
                                beamActive[unitIdx] = true;
                                
                                GraphicsUtil.drawImageFacing(positions[unitIdx][0] - horizontalReach, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11);
                                
                                pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[5], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                                pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageFacing(positions[unitIdx][0] + horizontalReach + xOffset,
                                    positions[unitIdx][1], sprites[actorIdx].frameImages[6], 100, pivotFrameIdx, 0b11);
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + horizontalReach, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[2], 100, pivotFrameIdx, 0b11);
                            }
                            break;
                        // Even steps 8 to 14 draw frame 7 at x - horizontalReach / 2 + xOffset /
                        // 2; with -30 and 25 that is x + 15 + 12 = x + 27.
                        case 8: case 10: case 12: case 14:
                            {
                                pivotFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                GraphicsUtil.drawImageConditional(positions[unitIdx][0], positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[5], 100, pivotFrameIdx, 0b11, false, 100, 0, 0, 0);
                                pivotFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageFacing(positions[unitIdx][0] - horizontalReach / 2 + xOffset / 2, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[7], 100, pivotFrameIdx, 0b11);
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + horizontalReach, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[2], 100, pivotFrameIdx, 0b11);
                                GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + horizontalReach + xOffset, positions[unitIdx][1] + 5,
                                    sprites[actorIdx].frameImages[3], 100, pivotFrameIdx, 0b11);
                            }
                            break;
                    }
                    
                    // Wraps after step 14 and clears beamActive, after four spawnShot calls.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 14) {
                        sprites[actorIdx].angle = 0;
                        actedFlags[actorIdx][0] = false;
                        beamActive[unitIdx] = false;
                    }
                }
                break;
            // Nineteen-step cycle: wind-up on steps 0 to 6, then six firing pulses on the odd
            // steps 7 to 17, each followed by an even hold step.
            case 19: {
                    int oX, oY, frameIdx;
                    // oX is half of the sprite's costs[8], negative for facings 0, and oY is -20
                    // or 20. frameIdy is a fixed 10-pixel y shift used by every draw in this
                    // branch.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        oX = -sprites[actorIdx].costs[8] / 2;
                        oY = -20;
                    } else {
                        frameIdx = -1;
                        oX = sprites[actorIdx].costs[8] / 2;
                        oY = 20;
                    }
                    int frameIdy = 10;
                    
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 and 1 draw frames 0 and 1 at x + oY / 2 (x - 10 for facings 0).
                        // Steps 2 to 6 draw frame 8 at x + oY / 4 (x - 5), and steps 4 to 6 add
                        // frames 5 to 7 a further oX along.
                        case 0: case 1:
                            GraphicsUtil.drawImageConditional(
                                positions[unitIdx][0] + oY / 2, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 2:
                            GraphicsUtil.drawImageConditional(
                                positions[unitIdx][0] + oY / 4, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY / 4, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 4: case 5: case 6:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY / 4, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(
                                positions[unitIdx][0] + oY / 4 + oX, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle + 1], 100, frameIdx, 0b11);
                            break;
                        // Here spawnShot's first argument is facings[unitIdx] + oY / 2 rather than
                        // the plain facing: -10 for facings 0, and the facing value plus 10
                        // otherwise. The shot x is -20 for facings 0 or x + offsetX2[0] otherwise,
                        // at y - 35 or y - 45.
                        case 7: case 9: case 11: case 13: case 15: case 17:
                            if (facings[unitIdx] == 0) {
                                spawnShot(facings[unitIdx] + oY / 2, -20, positions[unitIdx][1] - 35, actorIdx);
                            } else {
                                spawnShot(facings[unitIdx] + oY / 2, positions[unitIdx][0] + offsetX2[0], positions[unitIdx][1] - 45, actorIdx);
                            }
                            
                            summonActive[unitIdx] = true;
                            
                            GraphicsUtil.drawImageConditional(
                                    positions[unitIdx][0] + oY / 4, positions[unitIdx][1] + frameIdy, sprites[actorIdx].frameImages[8], 100,
                                    frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oY / 4 + oX,
                                    positions[unitIdx][1] + frameIdy, sprites[actorIdx].frameImages[3], 100, frameIdx, 0b11);

                            // The head draw, passing 61 and 18, goes at x + 2 * oY + oX, followed
                            // by draws passing 20 and 18 every 20 pixels. With facings 0, x = 150
                            // and costs[8] = 30 (oX = -15), the head is at 95 and the tiles at 55
                            // - i for i = 0 to 140, eight tiles.
                            if (facings[unitIdx] == 0) {
                                GraphicsUtil.drawImageTransformed(positions[unitIdx][0] + oY * 2 + oX,
                                    positions[unitIdx][1] + frameIdy, 61, 18, sprites[actorIdx].frameImages[2], 60, 0,
                                    50, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] + oY * 3 + oX + (oY - i), positions[unitIdx][1] + frameIdy, 20, 18, 
                                            sprites[actorIdx].frameImages[2], 50, 0, 50, frameIdx, 0b11);
                                }                                                                                               
                            } else {
                                // For the other facing the head sits at x - oY + 2 * oX + 28 and
                                // the tiles at x - oY + oX + 1 + 5 * oY + i. With oY = 20 and oX =
                                // 15 that is x + 38 and x + 96 + i.
                                GraphicsUtil.drawImageTransformed(positions[unitIdx][0] - oY + oX * 2 + 28,
                                    positions[unitIdx][1] + frameIdy, 61, 18, sprites[actorIdx].frameImages[2], 60, 0,
                                    50, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - oY + oX + 1 + (oY * 5 + i), positions[unitIdx][1] + frameIdy, 20, 18, 
                                            sprites[actorIdx].frameImages[2], 50, 0, 50, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                        // Even steps 8 to 18 redraw the row without a spawnShot call, using
                        // overlay frame 4 instead of 3 and 100 instead of 50 as the eighth
                        // argument of each row draw.
                        case 8: case 10: case 12: case 14: case 16: case 18:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY / 4, positions[unitIdx][1] + frameIdy,
                                sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oY / 4 + oX,
                                positions[unitIdx][1] + frameIdy, sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11);
                                
                            if (facings[unitIdx] == 0) {
                                GraphicsUtil.drawImageTransformed(positions[unitIdx][0] + oY * 2 + oX,
                                    positions[unitIdx][1] + frameIdy, 61, 18, sprites[actorIdx].frameImages[2], 60, 0,
                                    100, frameIdx, 0b11);
                                
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] + oY * 3 + oX + (oY - i), positions[unitIdx][1] + frameIdy, 20, 18, 
                                            sprites[actorIdx].frameImages[2], 50, 0, 100, frameIdx, 0b11);
                                }
                            } else {
                                GraphicsUtil.drawImageTransformed(positions[unitIdx][0] - oY + oX * 2 + 28,
                                    positions[unitIdx][1] + frameIdy, 61, 18, sprites[actorIdx].frameImages[2],
                                    60, 0, 100, frameIdx, 0b11);
                                
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - oY + oX + 1 + (oY * 5 + i), positions[unitIdx][1] + frameIdy, 20, 18, 
                                            sprites[actorIdx].frameImages[2], 50, 0, 100, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                    }
                    
                    // Wraps after step 18 and clears summonActive, after six spawnShot calls.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 18) {
                        actedFlags[actorIdx][0] = false;
                        sprites[actorIdx].angle = 0;
                        summonActive[unitIdx] = false;
                    }
                }
                break;
            // Eighteen-step cycle: wind-up on steps 0 to 7, then five firing pulses on the even
            // steps 8 to 16, each followed by an odd hold step. The body image is drawn only while
            // specialAllowed is true.
            case 20: {
                    specialAllowed = allowsSpecial(actorIdx);
                    
                    int oX, oX2, oX3, frameIdx;
                    // oY is 10 only for unit 1 when specialAllowed is false, and 0 otherwise. A
                    // direction of 8 for the unit's player then overrides it to 5.
                    int oY = (specialAllowed || unitIdx != 1) ? 0 : 10;
                    oY = (players[unitIdx].direction == 8) ? 5 : oY;
                    
                    // For facings 0, oX = -20 + oY / 2 + oY / 5, which is -20 for oY 0, -17 for 5
                    // and -13 for 10. The other facing uses 20 - oY / 2, giving 20, 18 or 15. oX2
                    // shifts everything 10 pixels when players[0] has direction 6, whichever unit
                    // is drawing.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        oX = -20 + oY / 2 + oY / 5;
                        oX2 = (players[0].direction == 6) ? -10 : 0;
                        oX3 = -20 + oY / 2 + oY / 5;
                    } else {
                        frameIdx = -1;
                        oX = 20 - oY / 2;
                        oX3 = 20 - oY / 2;
                        oX2 = (players[0].direction == 6) ? 10 : 0;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        case 0: case 1:
                            if (specialAllowed) {
                                GraphicsUtil.drawImageConditional(
                                    positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            }
                            break;
                        case 2:
                            // For unit 1 on steps 2 and 3, the ±1 argument is reversed from the
                            // usual facings mapping.
                            if (unitIdx == 1) frameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            if (specialAllowed) GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[9], 100, frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3:
                            if (unitIdx == 1) frameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            if (specialAllowed) GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[9], 100, frameIdx, 0b11, false, 100, 0, 0, 0); 
                            break;
                        case 4: case 5: case 6: case 7:
                            {
                                // This test is on actorIdx, not unitIdx. Actor 1 draws body frame
                                // 9 unless players[1].direction is 18; any other actor draws it
                                // unless players[0].direction is 8. In both cases the draw also
                                // needs specialAllowed.
                                if (actorIdx == 1) {
                                    if (players[1].direction != 18) {
                                        frameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                                        if (specialAllowed) {
                                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1],
                                                    sprites[actorIdx].frameImages[9], 100, frameIdx, 0b11, false, 100, 0, 0, 0); 
                                        }
                                    }
                                } else {
                                    if (players[0].direction != 8 && specialAllowed) {
                                        GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[9], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                                    }
                                }
                                
                                // The overlay frames 2 to 5 are picked as the step minus 2 and
                                // drawn at x + oX + oX2, y + oY.
                                frameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + oX2, positions[unitIdx][1] + oY, sprites[actorIdx].frameImages[sprites[actorIdx].angle - 2], 100, frameIdx, 0b11);
                            }
                            break;
                        case 8: case 10: case 12: case 14: case 16:
                            {
                                // spawnShot goes to x = -20 + oX2 for facings 0 or x + offsetX2[0]
                                // + oX2 otherwise, 25 above the unit. boolsA is raised on each of
                                // these steps.
                                if (facings[unitIdx] == 0) {
                                    spawnShot(facings[unitIdx], -20 + oX2, positions[unitIdx][1] - 25, actorIdx);
                                } else {
                                    spawnShot(facings[unitIdx], positions[unitIdx][0] + offsetX2[0] + oX2, positions[unitIdx][1] - 25, actorIdx);
                                }
                                boolsA[unitIdx] = true;
                                frameIdx = (unitIdx != 1) ? frameIdx : ((facings[unitIdx] == 0) ? -1 : 1);
                                
                                if (specialAllowed) GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[9],
                                    100, frameIdx, 0b11, false, 100, 0, 0, 0);
                                
                                frameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                
                                // The head draw, passing 31 and 17, goes at x - 10 + oX + oX2,
                                // followed by draws passing 20 and 17 every 20 pixels. With
                                // facings 0, x = 100 and both oY and oX2 at 0 (so oX = oX3 = -20),
                                // the head is at 70 and the tiles at 50 - i for i = 0 to 80, five
                                // tiles.
                                if (facings[unitIdx] == 0) {
                                        GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - 10 + oX + oX2, positions[unitIdx][1] + oY, 31, 17, sprites[actorIdx].frameImages[10], 20, 0, 70, frameIdx, 0b11);
                                        for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                            GraphicsUtil.drawImageTransformed(
                                                positions[unitIdx][0] - 10 + oX + (oX3 - i) + oX2, positions[unitIdx][1] + oY, 20, 17, 
                                                sprites[actorIdx].frameImages[10], 5, 0, 70, frameIdx, 0b11);
                                        }
                                    } else {
                                        // With oY and oX2 at 0, the other facing puts the head at
                                        // x + 30 and the tiles at x + 50 + i, since oX and oX3 are
                                        // then 20.
                                        GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - 10 + oX * 2 + oX2, positions[unitIdx][1] + oY, 31, 17, 
                                            sprites[actorIdx].frameImages[10], 20, 0, 70, frameIdx, 0b11);
                                        for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                            GraphicsUtil.drawImageTransformed(
                                                positions[unitIdx][0] - 10 + oX + oX2 + (oX3 * 2 + i), positions[unitIdx][1] + oY, 20, 17, 
                                                sprites[actorIdx].frameImages[10], 5, 0, 70, frameIdx, 0b11);
                                        }
                                    }
                                    
                                break;
                            }
                        // Odd steps 9 to 17 redraw the row without a spawnShot call, use 100
                        // instead of 70 as the eighth argument, and shift the body down by oY.
                        case 9: case 11: case 13: case 15: case 17:
                            {
                                frameIdx = (unitIdx != 1) ? frameIdx : ((facings[unitIdx] == 0) ? -1 : 1);
                                if (specialAllowed) GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oX2, positions[unitIdx][1] + oY,
                                    sprites[actorIdx].frameImages[9], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                                
                                frameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                                
                                if (facings[unitIdx] == 0) {
                                    GraphicsUtil.drawImageTransformed(positions[unitIdx][0] - 10 + oX + oX2,
                                        positions[unitIdx][1] + oY, 31, 17, sprites[actorIdx].frameImages[10], 20, 0, 100,
                                        frameIdx, 0b11);
                                    for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                        GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - 10 + oX + oX2 + (oX3 - i), positions[unitIdx][1] + oY, 20, 17, 
                                            sprites[actorIdx].frameImages[10], 5, 0, 100, frameIdx, 0b11);
                                    }
                                } else {
                                    GraphicsUtil.drawImageTransformed(
                                        positions[unitIdx][0] - 10 + oX2 + oX * 2, positions[unitIdx][1] + oY, 31, 17, 
                                        sprites[actorIdx].frameImages[10], 20, 0, 100, frameIdx, 0b11);
                                    for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                        GraphicsUtil.drawImageTransformed(
                                            positions[unitIdx][0] - 10 + oX + oX2 + (oX3 * 2 + i), positions[unitIdx][1] + oY, 20, 17, 
                                            sprites[actorIdx].frameImages[10], 5, 0, 100, frameIdx, 0b11);
                                    }
                                }
                            }
                            break;
                    }
                    
                    // Wraps after step 17 and clears boolsA, after five spawnShot calls.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 17) {
                        sprites[actorIdx].angle = 0;
                        boolsA[unitIdx] = false;
                        actedFlags[actorIdx][0] = false;
                    }
                }
                break;
            // Sixteen-step cycle: wind-up on steps 0 to 5, then five firing pulses on the even
            // steps 6 to 14, each followed by an odd hold step.
            case 21: {
                    int oX, oX2, frameIdx, oY;
                    // oX is half of costs[5], negative for facings 0. oX2 is -40 or 20 and spaces
                    // the tiles; oY is -10 or 10 and shifts the body.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        oX = -sprites[actorIdx].costs[5] / 2;
                        oX2 = -40;
                        oY = -10;
                    } else {
                        frameIdx = -1;
                        oX = sprites[actorIdx].costs[5] / 2;
                        oX2 = 20;
                        oY = 10;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Steps 0 and 1 draw frames 0 and 1, and steps 2 and 3 draw frame 5. Steps
                        // 4 and 5 add overlay frames 3 and 4 (the step minus 1) at x + oX + oY.
                        case 0: case 1:
                            GraphicsUtil.drawImageConditional(
                                positions[unitIdx][0] + oY, positions[unitIdx][1] + 5,
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, 
                                frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 2:
                            GraphicsUtil.drawImageConditional(
                                positions[unitIdx][0] + oY, positions[unitIdx][1] + 5,
                                sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY, positions[unitIdx][1] + 5,
                                sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            break;
                        case 4: case 5:
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY, positions[unitIdx][1] + 5,
                                sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + oY,
                                    positions[unitIdx][1] + 5, sprites[actorIdx].frameImages[sprites[actorIdx].angle - 1],
                                    100, frameIdx, 0b11);
                            break;
                        case 6: case 8: case 10: case 12: case 14:
                            int shift = screenWidth - (screenWidth - positions[unitIdx][0]) + oX + oY;
                            
                            // spawnShot's first argument is facings[unitIdx] + oY, which is -10
                            // for facings 0. The shot x is -20 for facings 0 or x + offsetX2[0]
                            // otherwise, 20 above the unit, and boolsD is raised.
                            if (facings[unitIdx] == 0) {
                                spawnShot(facings[unitIdx] + oY, -20, positions[unitIdx][1] - 20, actorIdx);
                            } else {
                                spawnShot(facings[unitIdx] + oY, positions[unitIdx][0] + offsetX2[0], positions[unitIdx][1] - 20, actorIdx);
                            }
                            
                            boolsD[unitIdx] = true;
                            
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY, positions[unitIdx][1] + 5,
                                sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11, false, 100, 0, 0, 0); 

                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + oY,
                                positions[unitIdx][1] + 5, sprites[actorIdx].frameImages[7], 100, frameIdx, 0b11);
                            
                            // The head draw passes 29 and 12, and the tile draws pass 20 and 12,
                            // spaced every 20 pixels. With facings 0, x = 120 and costs[5] = 20
                            // (oX = oY = -10), the head is at 80 and the tiles at 56 - i for i = 0
                            // to 100, six tiles.
                            if (facings[unitIdx] == 0) {
                                GraphicsUtil.drawImageTransformed(
                                    positions[unitIdx][0] - 20 + oX + oY, positions[unitIdx][1] + 5, 29, 12, 
                                    sprites[actorIdx].frameImages[2], 29, 0, 50, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                        positions[unitIdx][0] - 4 + oX + (oX2 - i) + oY, positions[unitIdx][1] + 5, 20, 12, 
                                            sprites[actorIdx].frameImages[2], 20, 0, 50, frameIdx, 0b11);
                                }
                            } else {
                                // For the other facing with costs[5] = 20 (oX = 10), the head is
                                // at x + 9 and the tiles at x + 45 + i. The odd hold steps add oY
                                // to both, moving them to x + 19 and x + 55 + i.
                                GraphicsUtil.drawImageTransformed(
                                    positions[unitIdx][0] - 35 + oX * 2 + 24, positions[unitIdx][1] + 5, 29, 12, 
                                    sprites[actorIdx].frameImages[2], 29, 0, 50, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                        positions[unitIdx][0] - 65 + oX + (oX2 * 5 + i), positions[unitIdx][1] + 5, 20, 12, 
                                            sprites[actorIdx].frameImages[2], 20, 0, 50, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                        // Odd steps 7 to 15 redraw without a spawnShot call, using overlay frame 6
                        // in place of 7 and 100 in place of 50 as the eighth argument of the row
                        // draws.
                        case 7: case 9: case 11: case 13: case 15:
                            shift = screenWidth - (screenWidth - positions[unitIdx][0]) + oX + oY;
                            
                            GraphicsUtil.drawImageConditional(positions[unitIdx][0] + oY, positions[unitIdx][1] + 5, sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + oY,
                                    positions[unitIdx][1] + 5, sprites[actorIdx].frameImages[6], 100, frameIdx, 0b11);
                            
                            if (facings[unitIdx] == 0) {
                                GraphicsUtil.drawImageTransformed(
                                    positions[unitIdx][0] - 20 + oX + oY, positions[unitIdx][1] + 5, 29, 12, 
                                    sprites[actorIdx].frameImages[2], 29, 0, 100, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - (screenWidth - positions[unitIdx][0]); i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                        positions[unitIdx][0] - 4 + oX + (oX2 - i) + oY, positions[unitIdx][1] + 5, 20, 12, 
                                            sprites[actorIdx].frameImages[2], 20, 0, 100, frameIdx, 0b11);
                                }
                            } else {
                                GraphicsUtil.drawImageTransformed(
                                    positions[unitIdx][0] - 35 + oX * 2 + 24 + oY, positions[unitIdx][1] + 5, 29, 12, 
                                    sprites[actorIdx].frameImages[2], 29, 0, 100, frameIdx, 0b11);
                                for (int i = 0; i < screenWidth - positions[unitIdx][0]; i += 20) {
                                    GraphicsUtil.drawImageTransformed(
                                        positions[unitIdx][0] - 65 + oX + oY + (oX2 * 5 + i), positions[unitIdx][1] + 5, 20, 12, 
                                            sprites[actorIdx].frameImages[2], 20, 0, 100, frameIdx, 0b11);
                                }
                            }
                            
                            break;
                    }
                    
                    // Wraps after step 15 and clears boolsD, after five spawnShot calls.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 15) {
                        sprites[actorIdx].angle = 0;
                        boolsD[unitIdx] = false;
                        actedFlags[actorIdx][0] = false;
                    }
                }
                break;
            // Nine-step cycle: a run of frames drawn 30 pixels from the unit and echoed at the
            // unit itself, then spawnShot calls on steps 7 and 8.
            case 22: {
                    int oX2, frameIdx, shift;
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        oX2 = -20;
                        shift = -30;
                    } else {
                        frameIdx = -1;
                        oX2 = 20;
                        shift = 30;
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        case 0:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + shift, positions[unitIdx][1] - 7, sprites[actorIdx].frameImages[0],
                                    100, frameIdx, 0b11);
                            break;
                        // Steps 1 to 6 draw frame (step - 1) at x + shift, y - 7. From step 2 they
                        // also draw frame (step - 2) at the unit's own x (oX2 - oX2 is 0), so each
                        // image appears at the forward point first and at the unit one step later.
                        case 1: case 2: case 3: case 4: case 5: case 6:
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + shift, positions[unitIdx][1] - 7, sprites[actorIdx].frameImages[sprites[actorIdx].angle - 1],
                                    100, frameIdx, 0b11); 
                            if (sprites[actorIdx].angle != 1)
                                GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX2 - oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[sprites[actorIdx].angle - 2],
                                    100, frameIdx, 0b11);
                            
                            break;
                        // Step 7 calls spawnShot at x + shift, y - 7 (x - 30 for facings 0). Step
                        // 8 calls it at x + oX2 at the unit's y (x - 20 for facings 0).
                        case 7:
                            spawnShot(facings[unitIdx], positions[unitIdx][0] + shift, positions[unitIdx][1] - 7, actorIdx);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX2 - oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[8],
                                    100, frameIdx, 0b11);
                            break;
                        case 8: 
                            spawnShot(facings[unitIdx], positions[unitIdx][0] + oX2, positions[unitIdx][1], actorIdx);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX2, positions[unitIdx][1], sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11);
                            break;
                    }
                    
                    // Wraps after step 8.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 8) {
                        sprites[actorIdx].angle = 0;
                        actedFlags[actorIdx][0] = false;
                    }
                }
                break;
            // Ten-step cycle: three wind-up steps, four firing steps (3 to 6) with one spawnShot
            // each, then three steps drawing a cluster from offsetsB. burstActive is true from
            // step 3 until step 9.
            case 23: {
                    int oX, oX2, oX3, frameIdx, shift;
                    
                    // shift moves every draw 10 pixels (negative for facings 0) when
                    // players[0].direction is 6, and is 0 otherwise. oX2 (±5) and oX3 (-8) place
                    // only the wind-up overlay.
                    if (facings[unitIdx] == 0) {
                        frameIdx = 1;
                        oX = -sprites[actorIdx].costs[14] / 2;
                        oX2 = -5;
                        oX3 = -8;
                        int oY = -34;
                        if (players[0].direction == 6) {
                            shift = -10;
                        } else {
                            shift = 0;
                        }
                    } else {
                        frameIdx = -1;
                        oX = sprites[actorIdx].heights[14];
                        oX2 = 5;
                        oX3 = -8;
                        int oY = 34;
                        if (players[0].direction == 6) {
                            shift = 10;
                        } else {
                            shift = 0;
                        }
                    }
                    
                    switch (sprites[actorIdx].angle) {
                        // Frame 14 is the body on every step. Steps 0 to 2 overlay frames 0 to 2
                        // at x + oX2 + shift, 8 pixels up.
                        case 0: case 1: case 2: 
                            GraphicsUtil.drawImageConditional(
                            positions[unitIdx][0] + shift, positions[unitIdx][1],
                            sprites[actorIdx].frameImages[14], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX2 + shift, positions[unitIdx][1] + oX3,
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100,
                                frameIdx, 0b11);
                            break;
                        // Steps 3 to 6 overlay frames 3 to 6 at x + oX + shift, and each calls
                        // spawnShot from the unit's position, four calls per cycle.
                        case 3: case 4: case 5: case 6:
                            GraphicsUtil.drawImageConditional(
                                positions[unitIdx][0] + shift, positions[unitIdx][1],
                                sprites[actorIdx].frameImages[14], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + shift, positions[unitIdx][1],
                                sprites[actorIdx].frameImages[sprites[actorIdx].angle], 100, frameIdx, 0b11);
                            
                            spawnShot(facings[unitIdx], positions[unitIdx][0], positions[unitIdx][1], actorIdx);
                            burstActive[unitIdx] = true;
                            
                            break;
                        // Step 7 places frames 7 and 8 at the offsetsB row 0 to 2 points around x
                        // + shift + oX, with the x part negated for facings 0. The last three
                        // images take the reversed ±1 argument, and two of them are moved 5 up and
                        // 20 down from their rows.
                        case 7: {
                            GraphicsUtil.drawImageConditional(
                                    positions[unitIdx][0] + shift, positions[unitIdx][1], 
                                    sprites[actorIdx].frameImages[14], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(positions[unitIdx][0] + oX + shift, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11);
                            
                            int oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[0][0] : offsetsB[0][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[0][1], 
                                    sprites[actorIdx].frameImages[8], 100, frameIdx, 0b11);
                            
                            oX2Calc = (facings[unitIdx] == 0) ?  -offsetsB[1][0] : offsetsB[1][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[1][1],
                                    sprites[actorIdx].frameImages[7], 100, frameIdx, 0b11);
                            
                            int mirroredFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[2][0] : offsetsB[2][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[2][1],
                                    sprites[actorIdx].frameImages[8], 100, mirroredFrameIdx, 0b11);
                            
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[0][0] : offsetsB[0][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[0][1] - 5,
                                    sprites[actorIdx].frameImages[7], 100, mirroredFrameIdx, 0b11);
                            
                            int mirroredFrameIdx2 = (facings[unitIdx] == 0) ? -1 : 1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[1][0] : offsetsB[1][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[1][1] + 20,
                                    sprites[actorIdx].frameImages[8], 100, mirroredFrameIdx2, 0b11);
                            
                            break;
                        }
                        // Step 8 draws frames 13 and 12 at rows 0 to 2, with the row-1 image
                        // pinned at y - 5 and the row-2 image 5 up. It then draws frames 8 and 7
                        // at the same points with forward and reversed ±1 arguments.
                        case 8: {
                            GraphicsUtil.drawImageConditional(
                                    positions[unitIdx][0] + shift, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[14], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[5], 100, frameIdx, 0b11); 
                            
                            int oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[0][0] : offsetsB[0][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[0][1],
                                    sprites[actorIdx].frameImages[13], 100, frameIdx, 0b11);

                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[1][0] : offsetsB[1][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] - 5,
                                    sprites[actorIdx].frameImages[12], 100, frameIdx, 0b11); 

                            int mirroredFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[2][0] : offsetsB[2][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[2][1] - 5,
                                    sprites[actorIdx].frameImages[13], 100, mirroredFrameIdx, 0b11); 
                            
                            int forwardFrameIdx = (facings[unitIdx] == 0) ? 1 : -1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[0][0] : offsetsB[0][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[0][1],
                                    sprites[actorIdx].frameImages[8], 100, forwardFrameIdx, 0b11);
                            
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[1][0] : offsetsB[1][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[1][1],
                                    sprites[actorIdx].frameImages[7], 100, forwardFrameIdx, 0b11);
                            
                            int mirroredFrameIdx2 = (facings[unitIdx] == 0) ? -1 : 1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[2][0] : offsetsB[2][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[2][1],
                                    sprites[actorIdx].frameImages[8], 100, mirroredFrameIdx2, 0b11);
                            
                            break;
                        }
                        // Step 9 repeats step 8's frame 13 and 12 placements with overlay frame 4,
                        // and lowers burstActive before the wrap below lowers it again.
                        case 9: {
                            GraphicsUtil.drawImageConditional(
                                    positions[unitIdx][0] + shift, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[14], 100, frameIdx, 0b11, false, 100, 0, 0, 0);
                            
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX, positions[unitIdx][1],
                                    sprites[actorIdx].frameImages[4], 100, frameIdx, 0b11); 
                            
                            int oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[0][0] : offsetsB[0][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[0][1],
                                    sprites[actorIdx].frameImages[13], 100, frameIdx, 0b11);

                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[1][0] : offsetsB[1][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] - 5,
                                    sprites[actorIdx].frameImages[12], 100, frameIdx, 0b11); 

                            int mirroredFrameIdx = (facings[unitIdx] == 0) ? -1 : 1;
                            oX2Calc = (facings[unitIdx] == 0) ? -offsetsB[2][0] : offsetsB[2][0];
                            GraphicsUtil.drawImageAt(
                                    positions[unitIdx][0] + shift + oX + oX2Calc, positions[unitIdx][1] + offsetsB[2][1] - 5,
                                    sprites[actorIdx].frameImages[13], 100, mirroredFrameIdx, 0b11); 
                            
                            burstActive[unitIdx] = false;
                            
                            break;
                        }
                    }
                    
                    // Wraps after step 9.
                    sprites[actorIdx].angle++;
                    if (sprites[actorIdx].angle > 9) {
                        sprites[actorIdx].angle = 0;
                        actedFlags[actorIdx][0] = false;
                        burstActive[unitIdx] = false;
                    }
                }
                break;
        }
    }
}

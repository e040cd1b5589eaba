/**
 * Draws the per-frame animation of active attacks on the battle screen. drawAttack dispatches on
 * the attack's type and hands types 0–3 to drawBasicAttack. Each type reads the attack's per-slot
 * position, direction and counters, draws one or more frames through Renderer, and advances that
 * slot's counter so the next call draws the next step. Both methods share the player arrays, the
 * overlayEnabled switches and the offsets scratch array, so per-slot counters must stay within
 * each type's cycle. Type 10 can end its attack through endAttack, type 0 calls resolveAttack on
 * every draw, and type 1 launches a follow-up through launchAttack.
 */
public class BattleScreen {
    /**
     * Extra vertical offsets; type 1 reads entry 5 + player, so the array needs at least 5 +
     * (highest player index) + 1 entries.
     */
    int[] yOffsets;
    /**
     * Per player: entry 0 is x and entry 1 is y, used to anchor overlays that follow the player;
     * type 3 also reads entry 2 of player 0.
     */
    int[][] playerPositions;
    /**
     * Per player facing; 0 and any other value choose opposite draw directions, and player 1 maps
     * them the other way round from the rest in type 0.
     */
    int[] playerFacing;
    /**
     * When set, suppresses the type 0 overlay drawn for player 1 only.
     */
    boolean overlayHidden;
    boolean toggleFlag;
    Attack[] attacks;
    Player[] players;
    /**
     * Scratch x offsets written by type 2 just before it draws; entries 0 and 1 are overwritten on
     * every type 2 call, so their values never carry between calls.
     */
    int[] offsets;
    /**
     * One latch per attack index; once set by type 1 the follow-up is not launched again for that
     * attack, and nothing here clears it.
     */
    boolean[] spawned;
    /**
     * Entry 0 is added to the x of every type 8 frame.
     */
    int[] xShift;
    /**
     * Per-effect overlay switches: entry 0 gates the type 0 overlay, entry 1 the type 3 overlay,
     * entry 4 the type 10 trail; types 0 and 10 also draw the overlay for player 1 when it is off.
     */
    boolean[] overlayEnabled;

    // Draws one instance of an attack's animation and advances its frame counter.
    void drawAttack(int slot, int facing, int offsetX, int attackIndex, int player) {
        // Types 5–7, 11 and 14–21 match no case and draw nothing; offsetX is only passed on for
        // types 0–3.
        switch (attacks[attackIndex].type) {
            case 0:
            case 1:
            case 2:
            case 3:
                drawBasicAttack(slot, facing, offsetX, attackIndex, player);
                break;
            case 4:
                // A single still frame with no counter, drawn with the caller's facing rather than
                // the slot's direction.
                Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[0], 100, facing, 3);
                break;
            case 8:
                {
                    int yShift = -1;
                    int dir;
                    int shift;
                    // A slot direction of -1 draws mirrored (dir 1) and pulls the frame 25 pixels
                    // left; any other direction shifts it 25 right.
                    if (attacks[attackIndex].directions[slot] == -1) {
                        dir = 1;
                        shift = -25;
                    } else {
                        dir = -1;
                        shift = 25;
                    }
                    // The frame index is the slot's counter itself, so frameCounters must stay
                    // within 0–2 here or the frames array is overrun.
                    Renderer.drawFrame(attacks[attackIndex].xs[slot] + xShift[0] + shift, attacks[attackIndex].ys[slot] + yShift, attacks[attackIndex].frames[attacks[attackIndex].frameCounters[slot]], 100, dir, 3);
                    // Cycles through three frames
                    if (++attacks[attackIndex].frameCounters[slot] > 2) {
                        attacks[attackIndex].frameCounters[slot] = 0;
                    }
                    break;
                }
            case 9:
                {
                    int dir;
                    int shift;
                    if (attacks[attackIndex].directions[slot] == -1) {
                        dir = 1;
                        shift = -22;
                    } else {
                        dir = -1;
                        shift = 22;
                    }
                    // Alternates two poses: counter 0 draws frames 1 and 3 with frame 1 offset by
                    // the full shift, counter 1 draws frame 2 at a third of the shift (22 / 3 = 7
                    // in integer division) plus frame 3.
                    switch (attacks[attackIndex].frameCounters[slot]) {
                        case 0:
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + shift, attacks[attackIndex].ys[slot], attacks[attackIndex].frames[1], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[3], 100, dir, 3);
                            break;
                        case 1:
                            Renderer.drawFrameAlt(attacks[attackIndex].xs[slot] + shift / 3, attacks[attackIndex].ys[slot], attacks[attackIndex].frames[2], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[3], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Toggles the counter between 0 and 1: 0 becomes 1, and anything above 0
                    // resets to 0, so a stray larger value also returns to 0.
                    attacks[attackIndex].frameCounters[slot] = attacks[attackIndex].frameCounters[slot] > 0 ? 0 : attacks[attackIndex].frameCounters[slot] + 1;
                    break;
                }
            case 10:
                {
                    int shift;
                    int trailShift;
                    // Direction -1 gives shift -22 and trailShift -15; other directions mirror
                    // both to the right.
                    if (attacks[attackIndex].directions[slot] == -1) {
                        int dir = 1;
                        shift = -22;
                        trailShift = -15;
                    } else {
                        int dir = -1;
                        shift = 22;
                        trailShift = 15;
                    }
                    switch (attacks[attackIndex].frameCounters[slot]) {
                        case 0:
                        // Counters 0 and 1 draw the same image anchored to the player, not the
                        // attack slot, so the effect follows the player. With direction -1 the
                        // frame lands at player x - 37, 5 pixels above the player.
                        case 1:
                            {
                                // Here direction -1 keeps dir at -1, unlike the mirrored mapping
                                // used by other types.
                                int dir = attacks[attackIndex].directions[slot] == -1 ? -1 : 1;
                                // The trail behind the player is drawn when overlay 4 is on, and
                                // always for player 1.
                                if (overlayEnabled[4] || player == 1) {
                                    Renderer.drawLayerFull(playerPositions[player][0] + trailShift, playerPositions[player][1], attacks[attackIndex].frames[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                int reverseDir = attacks[attackIndex].directions[slot] == -1 ? 1 : -1;
                                Renderer.drawFrame(playerPositions[player][0] + shift + trailShift, playerPositions[player][1] - 5, attacks[attackIndex].frames[0], 100, reverseDir, 3);
                                break;
                            }
                        // From counter 2 on, drawing moves to the slot's own position and stacks
                        // more frames, using half the shift (11 pixels) between layers.
                        case 2:
                            {
                                int dir = attacks[attackIndex].directions[slot] == -1 ? -1 : 1;
                                if (overlayEnabled[4] || player == 1) {
                                    Renderer.drawLayerFull(playerPositions[player][0] + trailShift, playerPositions[player][1], attacks[attackIndex].frames[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] - 20, attacks[attackIndex].frames[3], 100, dir, 3);
                                Renderer.drawFrame(attacks[attackIndex].xs[slot] + shift / 2, attacks[attackIndex].ys[slot], attacks[attackIndex].frames[1], 100, dir, 3);
                                Renderer.drawLayer(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] + 10, attacks[attackIndex].frames[3], 100, dir, 3);
                                break;
                            }
                        // The final step spreads frames 3, 2 and 1 over shifts 0, half and full,
                        // at heights -35, -20 and 0, then layers two more below at +15 and +30.
                        case 3:
                            {
                                int dir = attacks[attackIndex].directions[slot] == -1 ? -1 : 1;
                                if (overlayEnabled[4] || player == 1) {
                                    Renderer.drawLayerFull(playerPositions[player][0] + trailShift, playerPositions[player][1], attacks[attackIndex].frames[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] - 35, attacks[attackIndex].frames[3], 100, dir, 3);
                                Renderer.drawFrame(attacks[attackIndex].xs[slot] + shift / 2, attacks[attackIndex].ys[slot] - 20, attacks[attackIndex].frames[2], 100, dir, 3);
                                Renderer.drawFrame(attacks[attackIndex].xs[slot] + shift, attacks[attackIndex].ys[slot], attacks[attackIndex].frames[1], 100, dir, 3);
                                Renderer.drawLayer(attacks[attackIndex].xs[slot] + shift / 2, attacks[attackIndex].ys[slot] + 15, attacks[attackIndex].frames[2], 100, dir, 3);
                                Renderer.drawLayer(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] + 30, attacks[attackIndex].frames[3], 100, dir, 3);
                                break;
                            }
                        default:
                            break;
                    }
                    // After the last frame the attack ends unless it persists
                    if (++attacks[attackIndex].frameCounters[slot] > 3) {
                        attacks[attackIndex].frameCounters[slot] = 0;
                        if (!attacks[attackIndex].persistent[slot]) {
                            endAttack(attackIndex, slot);
                        }
                    }
                    break;
                }
            case 12:
                {
                    int dir;
                    int shift;
                    // The shift sign is the reverse of types 8 and 9: direction -1 moves the
                    // second pose 25 pixels right.
                    if (attacks[attackIndex].directions[slot] == -1) {
                        dir = 1;
                        shift = 25;
                    } else {
                        dir = -1;
                        shift = -25;
                    }
                    // Both poses draw frame 2 as a full layer underneath; counter 0 adds frame 5
                    // in place and counter 1 adds frame 6 shifted by 25.
                    switch (attacks[attackIndex].frameCounters[slot]) {
                        case 0:
                            Renderer.drawLayerFull(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[2], 100, dir, 3, false, 0, 0, 0, 0);
                            Renderer.drawFrameAlt(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[5], 100, dir, 3);
                            break;
                        case 1:
                            Renderer.drawLayerFull(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[2], 100, dir, 3, false, 0, 0, 0, 0);
                            Renderer.drawFrameAlt(attacks[attackIndex].xs[slot] + shift, attacks[attackIndex].ys[slot], attacks[attackIndex].frames[6], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    if (++attacks[attackIndex].frameCounters[slot] > 1) {
                        attacks[attackIndex].frameCounters[slot] = 0;
                    }
                    break;
                }
            case 13:
                // Counter 0 uses the caller's facing while counter 1 uses the slot direction, so
                // the same frame can flip between alternate steps.
                switch (attacks[attackIndex].frameCounters[slot]) {
                    case 0:
                        Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[3], 100, facing, 3);
                        break;
                    case 1:
                        {
                            int dir;
                            if (attacks[attackIndex].directions[slot] == -1) {
                                dir = -1;
                            } else {
                                dir = 1;
                            }
                            Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[3], 100, dir, 3);
                            break;
                        }
                    default:
                        break;
                }
                if (++attacks[attackIndex].frameCounters[slot] > 1) {
                    attacks[attackIndex].frameCounters[slot] = 0;
                }
                break;
            case 22:
                {
                    int dir;
                    int innerShift;
                    int outerShift;
                    // The spacing comes from the attack's metrics entry 8. For example, with 40
                    // and direction -1 the outer frame sits 40 pixels right and the inner one 25
                    // right; other directions negate both.
                    if (attacks[attackIndex].directions[slot] == -1) {
                        dir = 1;
                        innerShift = attacks[attackIndex].metrics[8] - 15;
                        outerShift = attacks[attackIndex].metrics[8];
                    } else {
                        dir = -1;
                        innerShift = -(attacks[attackIndex].metrics[8] - 15);
                        outerShift = -attacks[attackIndex].metrics[8];
                    }
                    // Frame 8 stays at the slot position in both poses, while the outer and inner
                    // frames swap from 3 and 6 to 5 and 7.
                    switch (attacks[attackIndex].frameCounters[slot]) {
                        case 0:
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + outerShift, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[3], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + innerShift, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[6], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[8], 100, dir, 3);
                            break;
                        case 1:
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + outerShift, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[5], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + innerShift, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[7], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[8], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Post-increment test: 0 advances to 1, and 1 (or more) advances then resets
                    // to 0, so the counter alternates 0 and 1.
                    if (attacks[attackIndex].frameCounters[slot]++ > 0) {
                        attacks[attackIndex].frameCounters[slot] = 0;
                    }
                    break;
                }
            default:
                break;
        }
    }

    // Draws the animations of attack types 0 to 3.
    void drawBasicAttack(int slot, int facing, int offsetX, int attackIndex, int player) {
        // Each case reads the same slot arrays as drawAttack; offsetX shifts only types 1 and 2.
        switch (attacks[attackIndex].type) {
            case 0:
                Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[0], 100, facing, 3);
                // The overlay is skipped whenever player 0 is in state 8 or 5, whichever player
                // this attack belongs to.
                if ((overlayEnabled[0] || player == 1) && players[0].state != 8 && players[0].state != 5) {
                    if (player == 1) {
                        // For player 1, facing 0 gives dir -1 and a +15 shift; for other players,
                        // facing 0 gives dir 1 and a -15 shift, so the overlay sits on the
                        // opposite side.
                        int dir = playerFacing[player] == 0 ? -1 : 1;
                        int shift = dir == 1 ? -15 : 15;
                        if (!overlayHidden) {
                            Renderer.drawLayerFull(playerPositions[player][0] + shift, playerPositions[player][1], attacks[attackIndex].frames[1], 100, dir, 3, false, 0, 0, 0, 0);
                        }
                    } else {
                        int dir = playerFacing[player] == 0 ? 1 : -1;
                        int shift = dir == 1 ? -15 : 15;
                        Renderer.drawLayerFull(playerPositions[player][0] + shift, playerPositions[player][1], attacks[attackIndex].frames[1], 100, dir, 3, false, 0, 0, 0, 0);
                    }
                }
                // Called on every draw of a type 0 attack, after any overlay, regardless of
                // whether the overlay was drawn.
                resolveAttack(player, slot, attackIndex);
                break;
            case 1:
                // Uses stepCounters rather than frameCounters: steps 0–3 select frames 4 to 7, and
                // the player's entry in yOffsets adjusts the height.
                Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX, attacks[attackIndex].ys[slot] - 5 + yOffsets[5 + player], attacks[attackIndex].frames[4 + attacks[attackIndex].stepCounters[slot]], 100, facing,
                        3);
                // Launches the follow-up once, after the fourth frame
                if (++attacks[attackIndex].stepCounters[slot] > 3) {
                    attacks[attackIndex].stepCounters[slot] = 0;
                    if (!spawned[attackIndex]) {
                        spawned[attackIndex] = true;
                        launchAttack(playerFacing[player], playerPositions[player][0], playerPositions[player][1], attackIndex);
                    }
                }
                break;
            case 2:
                {
                    int dir;
                    int step;
                    // Direction -1 gives dir 1 with offsets 8 and 13 and step 5; other directions
                    // negate all three.
                    if (attacks[attackIndex].directions[slot] == -1) {
                        dir = 1;
                        step = 5;
                        offsets[0] = 8;
                        offsets[1] = 13;
                    } else {
                        dir = -1;
                        offsets[0] = -8;
                        offsets[1] = -13;
                        step = -5;
                    }
                    // With direction -1, counter 0 places frames 2 and 6 at +13 and frame 3 at +8;
                    // counter 1 places frame 1 at +12 (8 + 8 / 2), frame 5 at +3 and frame 7 at
                    // +16. Frame 0 is always at the base x.
                    switch (attacks[attackIndex].frameCounters[slot]) {
                        case 0:
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[1], attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[2], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[1] - step, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[3], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[1], attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[6], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[0], 100, dir, 3);
                            break;
                        case 1:
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[0] + offsets[0] / 2, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[1], 100, dir,
                                    3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[0] - step, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[5], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX + offsets[0] + offsets[0], attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[7], 100, dir, 3);
                            Renderer.drawFrame(attacks[attackIndex].xs[slot] + offsetX, attacks[attackIndex].ys[slot] - 5, attacks[attackIndex].frames[0], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Two-step cycle: the counter runs 0, 1, then resets to 0.
                    if (++attacks[attackIndex].frameCounters[slot] > 1) {
                        attacks[attackIndex].frameCounters[slot] = 0;
                    }
                    break;
                }
            case 3:
                {
                    if (attacks[attackIndex].directions[slot] == -1) {
                        int nearX = 10;
                        int farX = playerPositions[0][2] * 4 - 20;
                        int leftPad = -20;
                        int rightPad = -20;
                    } else {
                        int nearX = -playerPositions[0][2] * 4 + 20;
                        int farX = -10;
                        int leftPad = 20;
                        int rightPad = 20;
                    }
                    // Only a single frame is drawn, and no counter advances, so type 3 looks the
                    // same on every call.
                    int dir = attacks[attackIndex].directions[slot] == -1 ? 1 : -1;
                    Renderer.drawFrame(attacks[attackIndex].xs[slot], attacks[attackIndex].ys[slot], attacks[attackIndex].frames[6], 100, dir, 3);
                    // Facing 0 draws the overlay with dir -1 shifted 5 right; other facings use
                    // dir 1 shifted 5 left.
                    int reach = playerFacing[player] == 0 ? -10 : 10;
                    int playerDir = playerFacing[player] == 0 ? -1 : 1;
                    int playerShift = playerFacing[player] == 0 ? 5 : -5;
                    // Unlike type 0, this overlay depends only on switch 1, with no player or
                    // state exception.
                    if (overlayEnabled[1]) {
                        Renderer.drawLayerFull(playerPositions[player][0] + playerShift, playerPositions[player][1], attacks[attackIndex].frames[7], 100, playerDir, 3, false, 0, 0, 0, 0);
                    }
                    break;
                }
            default:
                break;
        }
    }
}

/*
 * Draws and resolves the ranged and melee attacks of a two-player fight on a MIDP screen.
 * Per-player state is kept in parallel arrays indexed 0 and 1, such as positions, facing,
 * knockback and the beam flags, while shots belong to Fighter objects indexed by fighter and slot.
 * moveShot advances a shot and asks shotHits whether it overlaps player 0. shotHits builds a hit
 * box from the attack type and tests it. On a hit, moveShot registers it, starts knockback and
 * then draws either the shot or its impact. updateKnockback runs a three-step push per player
 * through pushBack, and the two beam painters tile 50-pixel segments from a player to the screen
 * edge, swapping sprites on odd and even ticks.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
	/**
	 * Right bound for pushes, which stop at screenWidth - 25, and the length limit for beams and
	 * full-width hit boxes.
	 */
	int screenWidth;
	// per player: [0] x, [1] y, [2] width, [3] height
	int[][] positions;
	// 0 = facing left
	int[] facing;
	/**
	 * Reset to 0 whenever a shot hits player 0.
	 */
	int hitTimer;
	/**
	 * Set true by checkMelee on a close hit; no code here clears it.
	 */
	boolean closeHit;
	int stage;
	boolean paused;
	/**
	 * Below 2, a melee hit pushes player 1 by 10 pixels; from 2 upward it pushes by 60.
	 */
	int pushLevel;
	/**
	 * Indexed by player; knockback runs while the flag is set, and updateKnockback clears it on
	 * the third step.
	 */
	boolean[] knockback;
	int[] knockbackStep;
	int[] knockbackFrame;
	boolean busy;
	Fighter[] fighters;
	Animator[] animators;
	EffectSet[] effectSets;
	Image hitImage;
	/**
	 * Frame counter whose parity picks sprite variants, jitter offsets and beam alpha.
	 */
	int tick;
	int[] values;
	/**
	 * While blocked[1] is set, a shot that missed is not retired even after it leaves the screen.
	 */
	boolean[] blocked;
	boolean charging;
	int[] shotSpeed;
	/**
	 * Indexed [fighter][flag]: [0] keeps attack types 11 and 14 alive, and [1] and [2] are cleared
	 * when a shot ends.
	 */
	boolean[][] actionFlags;
	/**
	 * When false, a non-boss type-5 beam is cancelled right after its box is built, so it gets
	 * only one hit test.
	 */
	boolean sustained;
	/**
	 * Indexed by player, these flags keep the matching beam or sweep attack types alive in
	 * shotHits; once a flag is off, the shot is cancelled.
	 */
	boolean[] beamActive;
	boolean[] thinBeamActive;
	boolean[] wideBeamActive;
	boolean[] longBeamActive;
	boolean[] pillarActive;
	boolean[] sweepActive;
	boolean bossFiring;
	/**
	 * In boss mode cancelShot does nothing, and bossState[1] == 1 forces attack type 5.
	 */
	boolean bossMode;
	int[] bossState;
	int mode;
	/**
	 * Indexed by slot; in boss mode it replaces any type's hit box with a 45x10 box.
	 */
	boolean[] smallHitbox;
	boolean[] firing;
	/**
	 * Only index 0 is read; it is added to a player's x to place the origin of beams and beam
	 * boxes.
	 */
	int[] offsetX;
	int count;

	/**
	 * Holds 16 image slots; the beam painter reads slots 0, 1 and 9 to 13 of effectSets[1].
	 */
	class EffectSet {
		Image[] images = new Image[16];
		int count;
	}

	class Marker {
		int[] coords = new int[2];
		int value;
		int count;

		public Marker() {}
	}

	/**
	 * Draws a base image at the origin, positions[player][0] + offsetX[0], plus two cap sprites 10
	 * pixels toward the facing side. The caps use images 11/12 on even ticks and 9/13 on odd
	 * ticks. Body segments are then repeated every 50 pixels to the screen edge, each with
	 * images[10] above and below.
	 */
	void drawBeamEffect(int x, int y, int fighterIndex, int player, int slot, int flip) {
		int alpha = tick % 2 == 0 ? 55 : 65;
		int beamAlpha = 100;
		Painter.drawImage(positions[player][0] + offsetX[0], positions[player][1], effectSets[1].images[0], beamAlpha, flip, 3);
		if (facing[player] == 0) {
			if (tick % 2 == 0) {
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] - 25, effectSets[1].images[11], 100, 1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] + 15, effectSets[1].images[12], 100, 1, 3);
			} else {
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] - 30, effectSets[1].images[9], 100, 1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] + 25, effectSets[1].images[13], 100, 1, 3);
			}
			// beam segments towards the left edge
			for (int step = 0; step < screenWidth - (screenWidth - (positions[player][0] + offsetX[0])); step += 50) {
				Painter.drawImage(positions[player][0] + offsetX[0] - 50 - step, positions[player][1], effectSets[1].images[1], beamAlpha, flip, 3);
				int topJitter;
				// The rim sits 10 pixels up on even ticks and 5 on odd ticks, so it flickers from
				// frame to frame.
				Painter.drawImage(positions[player][0] + offsetX[0] - 70 - step, positions[player][1] - 25 + (topJitter = tick % 2 == 0 ? -10 : -5), effectSets[1].images[10], 100, flip,
						3);
				int bottomJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] - 70 - step, positions[player][1] + 25 + (bottomJitter = tick % 2 == 0 ? 5 : 4), effectSets[1].images[10], 100, flip, 3);
			}
		} else {
			if (tick % 2 == 0) {
				// Right-facing caps use flip -1 and sit 10 pixels right of the origin, mirroring
				// the left-facing branch.
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] - 25, effectSets[1].images[11], 100, -1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] + 15, effectSets[1].images[12], 100, -1, 3);
			} else {
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] - 30, effectSets[1].images[9], 100, -1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] + 25, effectSets[1].images[13], 100, -1, 3);
			}
			// beam segments towards the right edge
			for (int step = 0; step < screenWidth - (positions[player][0] + offsetX[0]); step += 50) {
				Painter.drawImage(positions[player][0] + offsetX[0] + 50 + step, positions[player][1], effectSets[1].images[1], beamAlpha, flip, 3);
				int topJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] + 70 + step, positions[player][1] - 25 + (topJitter = tick % 2 == 0 ? -10 : -5), effectSets[1].images[10], 100, flip,
						3);
				int bottomJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] + 70 + step, positions[player][1] + 25 + (bottomJitter = tick % 2 == 0 ? 5 : 4), effectSets[1].images[10], 100, flip, 3);
			}
		}
	}

	/**
	 * Uses the same layout as drawBeamEffect, but takes its images from the fighter's own frames.
	 * The base and body segments are drawn at alpha 55 on even ticks and 65 on odd ticks, which
	 * gives a translucent, pulsing beam.
	 */
	void drawFighterBeam(int x, int y, int fighter, int player, int slot, int flip) {
		int alpha = tick % 2 == 0 ? 55 : 65;
		Painter.drawImage(positions[player][0] + offsetX[0], positions[player][1], fighters[fighter].frames[0], alpha, flip, 3);
		if (facing[player] == 0) {
			if (tick % 2 == 0) {
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] - 25, fighters[fighter].frames[11], 100, 1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] + 15, fighters[fighter].frames[12], 100, 1, 3);
			} else {
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] - 30, fighters[fighter].frames[9], 100, 1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] - 10, positions[player][1] + 25, fighters[fighter].frames[13], 100, 1, 3);
			}
			for (int step = 0; step < screenWidth - (screenWidth - (positions[player][0] + offsetX[0])); step += 50) {
				Painter.drawImage(positions[player][0] + offsetX[0] - 50 - step, positions[player][1], fighters[fighter].frames[1], alpha, flip, 3);
				int topJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] - 70 - step, positions[player][1] - 25 + (topJitter = tick % 2 == 0 ? -10 : -5), fighters[fighter].frames[10], 100, flip,
						3);
				int bottomJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] - 70 - step, positions[player][1] + 25 + (bottomJitter = tick % 2 == 0 ? 5 : 4), fighters[fighter].frames[10], 100, flip,
						3);
			}
		} else {
			if (tick % 2 == 0) {
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] - 25, fighters[fighter].frames[11], 100, -1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] + 15, fighters[fighter].frames[12], 100, -1, 3);
			} else {
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] - 30, fighters[fighter].frames[9], 100, -1, 3);
				Painter.drawImage(positions[player][0] + offsetX[0] + 10, positions[player][1] + 25, fighters[fighter].frames[13], 100, -1, 3);
			}
			for (int step = 0; step < screenWidth - (positions[player][0] + offsetX[0]); step += 50) {
				Painter.drawImage(positions[player][0] + offsetX[0] + 50 + step, positions[player][1], fighters[fighter].frames[1], alpha, flip, 3);
				int topJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] + 70 + step, positions[player][1] - 25 + (topJitter = tick % 2 == 0 ? -10 : -5), fighters[fighter].frames[10], 100, flip,
						3);
				int bottomJitter;
				Painter.drawImage(positions[player][0] + offsetX[0] + 70 + step, positions[player][1] + 25 + (bottomJitter = tick % 2 == 0 ? 5 : 4), fighters[fighter].frames[10], 100, flip,
						3);
			}
		}
	}

	/**
	 * Draws a 28x25 region of hitImage: the left half (source x 0) for a leftward shot and the
	 * right half (source x 28) otherwise, placed using player 0's width.
	 */
	void drawHitFlash(int player, int slot, int fighter) {
		if (fighters[fighter].hitFlash[slot]) {
			if (fighters[fighter].direction[slot] == -1) {
				Painter.drawRegion(positions[player][0] - positions[0][2] * 2 + 5, positions[player][1] - 13, 28, 25, hitImage, 0, 0, 100, 1, 0);
			} else {
				Painter.drawRegion(positions[player][0] + positions[0][2] / 2 - 5, positions[player][1] - 13, 28, 25, hitImage, 28, 0, 100, 1, 0);
			}
		}
		// The flag is cleared whether or not anything was drawn, so each hit flashes for at most
		// one call.
		fighters[fighter].hitFlash[slot] = false;
	}

	void moveShot(int slot, int target, int fighter) {
		// Direction 0 marks an empty slot, and the call then does nothing.
		if (fighters[fighter].direction[slot] != 0) {
			int back;
			// A leftward shot moves by shotSpeed per call, and its draw offset is taken from
			// player 1's width.
			if (fighters[fighter].direction[slot] == -1) {
				fighters[fighter].shotX[slot] -= shotSpeed[fighter];
				back = 1;
				fighters[fighter].shotOffset = -positions[1][2] - 5;
			} else {
				back = -1;
				fighters[fighter].shotOffset = positions[1][2] * 2 - 5;
				fighters[fighter].shotX[slot] += shotSpeed[fighter];
			}
			updateShot(fighter, slot);
			// A shot is hit-tested only until it first lands; after that its impact is drawn
			// instead, so one shot never counts twice.
			if (!fighters[fighter].shotHit[slot]) {
				// The target box is player 0: x minus half its width, y minus 5, full width, and
				// half height plus 11. The shot box passed here is only a default that shotHits
				// may replace for the attack type.
				if (shotHits(positions[0][0] - (positions[0][2] >> 1), positions[0][1] - 5, fighters[fighter].shotX[slot] + fighters[fighter].shotOffset,
						fighters[fighter].shotY[slot] - fighters[fighter].shotHeight[slot] / 2, positions[0][2], positions[0][3] / 2 + 11, fighters[fighter].shotWidth[slot] / 2,
						fighters[fighter].shotHeight[slot] / 2, slot, fighter, 1)) {
					hitTimer = 0;
					registerHit(fighter, 1);
					fighters[fighter].shotHit[slot] = true;
					fighters[fighter].hitX[slot] = fighters[fighter].shotX[slot];
					fighters[fighter].hitY[slot] = fighters[fighter].shotY[slot];
					// Arms player 0's knockback, which updateKnockback then plays out.
					if (!knockback[0]) {
						knockback[0] = true;
					}
					spawnHitEffect(0, positions[0][0], positions[0][1]);
				}
				drawShot(slot, back, fighters[fighter].shotOffset, fighter, 1);
			} else {
				drawShotHit(slot, target, 1);
			}
			if (!fighters[fighter].shotHit[slot]) {
				if (blocked[1]) {
					return;
				}
				// Retiring the slot resets direction to 0, so later moveShot calls skip it.
				if (isShotOut(slot, fighter)) {
					actionFlags[fighter][2] = false;
					fighters[fighter].shotState[slot] = 0;
					actionFlags[fighter][1] = false;
					firing[fighter] = false;
					charging = false;
					fighters[fighter].shotX[slot] = 0;
					fighters[fighter].direction[slot] = 0;
				}
			}
		}
	}

	/**
	 * Each call advances a player's step 0→1→2 and then wraps to 0, setting frames 1, 2 and 0; the
	 * flag is cleared on step 2. pushBack runs on all three steps, so one knockback moves a player
	 * up to 45 pixels.
	 */
	void updateKnockback() {
		for (int player = 0; player < 2; player++) {
			if (knockback[player]) {
				switch (knockbackStep[player]) {
					case 0:
						knockbackFrame[player] = 1;
						break;
					case 1:
						knockbackFrame[player] = 2;
						break;
					case 2:
						knockbackFrame[player] = 0;
						knockback[player] = false;
						break;
					default:
						break;
				}
				pushBack(player);
				knockbackStep[player] = knockbackStep[player] < 2 ? knockbackStep[player] + 1 : 0;
			}
		}
	}

	// pushes the given player away from the other one
	void pushBack(int player) {
		// Moves the player 15 pixels away from the other. Equal x counts as "not left of", so
		// player 1 then moves left and player 0 moves left too. A rightward push stops once x
		// reaches screenWidth - 25, and a leftward push is guarded by the other player's x being
		// positive.
		if (player == 1) {
			if (positions[0][0] < positions[1][0]) {
				if (positions[1][0] < screenWidth - 25) {
					positions[1][0] += 15;
				}
			} else if (positions[0][0] > 0) {
				positions[1][0] -= 15;
			}
		} else if (positions[1][0] < positions[0][0]) {
			if (positions[0][0] < screenWidth - 25) {
				positions[0][0] += 15;
			}
		} else if (positions[1][0] > 0) {
			positions[0][0] -= 15;
		}
	}

	/**
	 * The 15-pixel shifts cancel, so a hit needs the x gap under 78 and the bottoms (y + height)
	 * within 35. For example, x 100 against 170 hits, but against 180 it misses. A hit also pushes
	 * player 1 at once, on top of its knockback.
	 */
	void checkMelee() {
		if (isNear(positions[1][0] - 15, positions[0][0] - 15, 78) && isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], 35)) {
			closeHit = true;
			registerHit(-1, 0);
			if (!knockback[1]) {
				knockback[1] = true;
			}
			playEffect(24, 0);
			if (positions[0][0] < positions[1][0]) {
				if (positions[1][0] < screenWidth - 25) {
					positions[1][0] += pushLevel < 2 ? 10 : 60;
				}
			} else if (positions[0][0] > 0) {
				positions[1][0] -= pushLevel < 2 ? 10 : 60;
			}
		} else {
			playEffect(16, 0);
		}
	}

	/**
	 * The interval is open: a value exactly range away from center is not near.
	 */
	boolean isNear(int center, int value, int range) {
		if (center - range < value && value < center + range) {
			return true;
		}
		return false;
	}

	/**
	 * The edges are inclusive, so boxes that only touch count as overlapping.
	 */
	boolean overlaps(int x1, int y1, int x2, int y2, int w1, int h1, int w2, int h2) {
		if (y1 + h1 < y2) {
			return false;
		}
		if (y1 > y2 + h2) {
			return false;
		}
		if (x1 + w1 < x2) {
			return false;
		}
		if (x1 > x2 + w2) {
			return false;
		}
		return true;
	}

	/**
	 * Resets the slot's state and direction. Unlike the retire path in moveShot, it leaves shotX,
	 * actionFlags[fighter][2] and firing unchanged.
	 */
	void cancelShot(int fighter, int slot) {
		if (bossMode) {
			return;
		}
		fighters[fighter].shotState[slot] = 0;
		actionFlags[fighter][1] = false;
		charging = false;
		fighters[fighter].shotHit[slot] = false;
		fighters[fighter].shotCounter[slot] = 0;
		fighters[fighter].direction[slot] = 0;
		fighters[fighter].direction[slot] = 0;
	}

	// sets the shot's hit box from its attack type, then tests it against the target box
	boolean shotHits(int x, int y, int boxX, int boxY, int w, int h, int boxW, int boxH, int slot, int fighter, int player) {
		// In boss mode, bossState[1] == 1 overrides the fighter's attack type with the type-5
		// beam.
		int type = fighters[fighter].attackType;
		if (bossMode && bossState[1] == 1) {
			type = 5;
		}
		// Attack types with no case here keep the shot box the caller passed.
		switch (type) {
			// Type 0 gives a 26x6 box centred on shotX (shotX - 13) and 10 pixels below shotY.
			case 0:
				if (fighters[fighter].direction[slot] == -1) {
					boxX = fighters[fighter].shotX[slot] - 13;
				} else {
					boxX = fighters[fighter].shotX[slot] - 13;
				}
				boxY = fighters[fighter].shotY[slot] + 10;
				boxW = 26;
				boxH = 6;
				break;
			case 1:
				boxY = fighters[fighter].shotY[slot] - 10;
				if (fighters[fighter].direction[slot] == -1) {
					// A leftward type-1 shot shifts x by the caller's box height.
					boxX = fighters[fighter].shotX[slot] - boxH;
					break;
				}
				boxX = fighters[fighter].shotX[slot];
				break;
			case 2:
				boxY = fighters[fighter].shotY[slot] + 5;
				break;
			case 3:
				// This writes into the fighter, so shotOffset stays -20 until moveShot sets it
				// again.
				fighters[fighter].shotOffset = -20;
				boxY = fighters[fighter].shotY[slot] + 6;
				boxX = fighters[fighter].shotX[slot] + fighters[fighter].shotOffset;
				break;
			case 4:
				{
					int shift;
					if (fighters[fighter].direction[slot] == -1) {
						shift = -8;
					} else {
						shift = -13;
					}
					boxY = fighters[fighter].shotY[slot] + 10;
					boxX = fighters[fighter].shotX[slot] + shift;
					break;
				}
			case 5:
				// Outside boss mode, type 5 is a 63-high beam 2 screens wide, reaching left from
				// the player or starting 10 pixels to its right.
				if (!bossMode) {
					if (facing[player] == 0) {
						boxY = positions[player][1] - 20;
						boxX = positions[player][0] - screenWidth * 2;
						boxW = screenWidth * 2;
						boxH = 63;
					} else {
						boxY = positions[player][1] - 20;
						boxX = positions[player][0] + 10;
						boxW = screenWidth * 2;
						boxH = 63;
					}
					if (!sustained) {
						cancelShot(fighter, slot);
					}
					break;
				}
				// In boss mode the beam box is built only while bossFiring is set; otherwise the
				// caller's box is used.
				if (bossFiring && bossMode) {
					if (facing[player] == 0) {
						boxY = positions[player][1] - 20;
						boxX = positions[player][0] - screenWidth * 2;
						boxW = screenWidth * 2;
						boxH = 63;
						break;
					}
					boxY = positions[player][1] - 20;
					boxX = positions[player][0] + 10;
					boxW = screenWidth * 2;
					boxH = 63;
				}
				break;
			case 7:
				// For the first 12 attack frames the 215-wide sweep is 65 high; after that it
				// shrinks to a 16-high strip.
				if (fighters[fighter].attackFrame < 12) {
					boxY = positions[player][1] + positions[player][3] / 2 - 50;
					boxW = 215;
					boxH = 65;
				} else {
					boxY = positions[player][1] + positions[player][3] / 2 - 20;
					boxW = 215;
					boxH = 16;
				}
				if (facing[player] == 0) {
					boxX = positions[player][0] - boxW;
				} else {
					boxX = positions[player][0];
				}
				if (!sweepActive[player] && !fighters[fighter].shotHit[slot] && !isAttackLocked()) {
					cancelShot(fighter, slot);
				}
				break;
			case 8:
				{
					int shift;
					if (fighters[fighter].direction[slot] == -1) {
						shift = -60;
					} else {
						shift = 25;
					}
					boxH = 35;
					boxX = fighters[fighter].shotX[slot] + shift;
					boxY = fighters[fighter].shotY[slot] - 6;
					break;
				}
			case 9:
				{
					int shift;
					if (fighters[fighter].direction[slot] == -1) {
						shift = -22;
					} else {
						shift = -22;
					}
					boxY = fighters[fighter].shotY[slot] - 4;
					boxX = fighters[fighter].shotX[slot] + shift;
					break;
				}
			case 10:
				// Type 10 has a box only at attack stage 3; other stages keep the caller's box.
				switch (fighters[fighter].attackStage[slot]) {
					case 3:
						if (fighters[fighter].direction[slot] == -1) {
							boxX = positions[player][0] - 90;
						} else {
							boxX = positions[player][0] + 20;
						}
						boxY = fighters[fighter].shotY[slot] - 46;
						boxW = 80;
						boxH = 95;
						break;
					default:
						break;
				}
				break;
			case 11:
				if (facing[player] == 0) {
					boxX = positions[player][0] - 200;
					boxW = 200;
					boxH = 25;
				} else {
					boxW = 200;
					boxH = 25;
					boxX = positions[player][0];
				}
				boxY = positions[player][1] + positions[player][3] / 2 - 20;
				// Without actionFlags[fighter][0], a 200x25 type-11 shot is cancelled unless
				// isAttackLocked holds.
				if (!actionFlags[fighter][0]) {
					if (!isAttackLocked()) {
						cancelShot(fighter, slot);
					}
					actionFlags[fighter][0] = false;
				}
				break;
			case 12:
				{
					int shift = -37;
					boxY = fighters[fighter].shotY[slot] + 5;
					boxX = fighters[fighter].shotX[slot] + shift;
					boxH = 17;
					boxW = 70;
					break;
				}
			case 13:
				// A leftward type-13 shot moves only its y; x keeps the caller's value.
				if (fighters[fighter].direction[slot] == -1) {
					boxY = fighters[fighter].shotY[slot] - 20;
					break;
				}
				boxY = fighters[fighter].shotY[slot] - 20;
				boxX = fighters[fighter].shotX[slot] - 25;
				break;
			case 14:
				// The box runs from x -20 to the origin, or from the origin to the right edge,
				// which roughly covers the beam drawn by drawBeamEffect.
				if (facing[player] == 0) {
					boxX = -20;
					boxW = screenWidth - (screenWidth - (positions[player][0] + offsetX[0]));
					boxH = positions[player][3];
				} else {
					boxX = positions[player][0] + offsetX[0];
					boxW = screenWidth - (positions[player][0] + offsetX[0]);
					boxH = positions[player][3];
				}
				boxY = positions[player][1];
				if (!fighters[fighter].shotHit[slot] && !actionFlags[fighter][0]) {
					if (!isAttackLocked()) {
						cancelShot(fighter, slot);
					}
					actionFlags[fighter][0] = false;
				}
				break;
			case 15:
				// Type 15 is a 68-wide, full-height pillar centred on the player; both facings
				// give the same box.
				if (facing[player] == 0) {
					boxX = positions[player][0] - 34;
					boxY = positions[player][1] - positions[player][3] / 2;
					boxW = 68;
					boxH = positions[player][3];
				} else {
					boxX = positions[player][0] - 34;
					boxY = positions[player][1] - positions[player][3] / 2;
					boxW = 68;
					boxH = positions[player][3];
				}
				if (!pillarActive[player] && !isAttackLocked()) {
					cancelShot(fighter, slot);
				}
				break;
			case 19:
				if (facing[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 18;
				} else {
					boxX = positions[player][0] + offsetX[0];
					boxW = screenWidth * 2;
					boxH = 18;
				}
				boxY = positions[player][1] + positions[player][3] / 2 - 9;
				// Unlike the other beam types, type 19 is cancelled as soon as its flag is off,
				// with no isAttackLocked check.
				if (!beamActive[player]) {
					cancelShot(fighter, slot);
				}
				break;
			case 20:
				if (facing[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 5;
				} else {
					boxX = positions[player][0] + offsetX[0];
					boxW = screenWidth * 2;
					boxH = 5;
				}
				// For player 1 in an animator state other than 18, 12 or 34, boxY keeps the
				// caller's value.
				if (player == 1) {
					if (animators[1].state == 18) {
						boxY = positions[player][1] + positions[player][3] / 2 + 4;
					} else if (animators[1].state == 12) {
						boxY = positions[player][1] + positions[player][3] / 2 + 4;
					} else if (animators[1].state == 34) {
						boxY = positions[player][1] + positions[player][3] / 2 - 9;
					}
				} else if (animators[0].state == 6) {
					boxY = positions[player][1] + positions[player][3] / 2 - 8;
				} else {
					boxY = positions[player][1] + positions[player][3] / 2;
				}
				if (!thinBeamActive[player] && !isAttackLocked()) {
					cancelShot(fighter, slot);
				}
				break;
			case 21:
				if (facing[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 14;
				} else {
					boxX = positions[player][0] + offsetX[0];
					boxW = screenWidth * 2;
					boxH = 14;
				}
				// The wide beam sits a third of the way down the player, less 6 pixels.
				boxY = positions[player][1] + positions[player][3] / 3 - 6;
				if (!wideBeamActive[player] && !isAttackLocked()) {
					cancelShot(fighter, slot);
				}
				break;
			case 22:
				{
					int shift;
					if (fighters[fighter].direction[slot] == -1) {
						shift = -20;
					} else {
						// Width and height come from slot 8 whichever slot is being tested.
						shift = -(fighters[fighter].shotWidth[8] / 2);
					}
					boxX = fighters[fighter].shotX[slot] + shift;
					boxY = fighters[fighter].shotY[slot];
					boxW = fighters[fighter].shotWidth[8];
					boxH = fighters[fighter].shotHeight[8] - 5;
					break;
				}
			case 23:
				if (facing[player] == 0) {
					// animators[0] is checked for either player; state 6 shifts the box 10 pixels
					// further out.
					if (animators[0].state == 6) {
						boxX = positions[player][0] - 190;
					} else {
						boxX = positions[player][0] - 180;
					}
					boxY = positions[player][1];
					boxW = 180;
					boxH = 30;
				} else {
					if (animators[0].state == 6) {
						boxX = positions[player][0] + offsetX[0] + 10;
					} else {
						boxX = positions[player][0] + offsetX[0];
					}
					boxY = positions[player][1];
					boxW = 180;
					boxH = 30;
				}
				if (!longBeamActive[player] && !isAttackLocked()) {
					cancelShot(fighter, slot);
				}
				break;
			default:
				break;
		}
		// Applied after the switch, so in boss mode it overrides the box of every attack type.
		if (smallHitbox[slot] && bossMode) {
			if (fighters[fighter].direction[slot] == -1) {
				boxX = fighters[fighter].shotX[slot] - 18;
			} else {
				boxX = fighters[fighter].shotX[slot] - 18;
			}
			boxY = fighters[fighter].shotY[slot] - 10;
			boxW = 45;
			boxH = 10;
		}
		// The edges are inclusive, as in overlaps. A target spanning x 100 to 120 against a box
		// starting at 120 passes every check and counts as a hit.
		if (y + h < boxY) {
			return false;
		}
		if (y > boxY + boxH) {
			return false;
		}
		if (x + w < boxX) {
			return false;
		}
		if (x > boxX + boxW) {
			return false;
		}
		return true;
	}
}

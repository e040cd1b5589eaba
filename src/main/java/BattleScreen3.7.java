/*
 * Draws and advances the HUD and attack visuals of a two-fighter battle, one frame per call.
 * bodies holds each fighter's x, y and width, facing records which way each one faces, and offsets
 * caches horizontal offsets that drawAim, drawShot and drawPowerIcon derive from width and facing.
 * drawBattle paints both HUD panels, bars, counters and the low-energy warning and then calls
 * tickGauges, so energy and ammo refill at the rate drawBattle is called. drawControls draws
 * attack sprites, nudges the attacker's position and steps the player and enemy combo counters,
 * while drawPanel shows side panels and hides them again after two calls. Many effects blink by
 * testing frameCount parity.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
	GameCanvas canvas;
	int enemyCounter;
	int shotTick;
	int screenWidth;
	int screenHeight;
	/**
	 * timers[0] paces meter refills and the warning blink, timers[2] is the meter drain amount and
	 * timers[3] cycles the off-screen arrow frame through 0, 1, 2.
	 */
	int[] timers;
	/**
	 * Per fighter: index 0 is x, 1 is y and 2 is width; the off-screen test halves index 2 to get
	 * the fighter's edges.
	 */
	int[][] bodies;
	int[] facing;
	long attackEndTime;
	boolean attackEnded;
	boolean playerAttacking;
	boolean enemyAttacking;
	boolean enemyPanelVisible;
	boolean playerPanelVisible;
	boolean enemyPanelTimed;
	boolean playerPanelTimed;
	boolean hitLanded;
	boolean infiniteEnergy;
	boolean[] gaugeFull;
	int energyScale;
	boolean visible;
	/**
	 * Shared loop counter for drawBattle's loops, so nothing called inside those loops may rely on
	 * it.
	 */
	int loopIndex;
	int playerComboLevel;
	int enemyComboLevel;
	int playerHitCount;
	int enemyHitCount;
	int enemyPanelTicks;
	int playerPanelTicks;
	boolean[] hitFlash;
	int primaryMeter;
	int secondaryMeter;
	boolean lowEnergy;
	boolean paused;
	EffectGroup[] effects;
	FighterStats[] fighters;
	ImageBank[] imageBanks;
	Image[] sprites;
	Image[] effectImages;
	Image attackSheet;
	Image[] panelImages;
	Image hudSheet;
	int frameCount;
	int regenStep;
	/**
	 * Kept in 1..7 by setPowerLevel; tickGauges uses 12 - powerLevel as a frame interval, so that
	 * interval is always between 5 and 11.
	 */
	int powerLevel;
	int currentActor;
	int[][] chargeIconRects;
	int[][] ammoIconRects;
	boolean shown;
	int[][] grid;
	int phase;
	Slot modeSlot;
	int roundNumber;
	/**
	 * Subtracted from hp both in updateGauge and in the displayed HP number, so the bar and the
	 * number stay consistent.
	 */
	int[] hpOffsets;
	int damageFlash;
	int[] offsets;
	int tick;
	/**
	 * frames[5] is the current shot animation frame, 0..3.
	 */
	int[] frames;
	int[][] ammoOffsets;
	/**
	 * ammo[0] is the current count and ammo[2] its cap; drawBattle draws one icon per unit of
	 * ammo[0].
	 */
	int[] ammo;
	int[] params;

	class ImageBank {
		Image[] images = new Image[16];
		int count;
	}

	/**
	 * drawBattle treats index 1 as the mode that shows stage progress; values[0] then picks
	 * whether the stage number blinks.
	 */
	class Slot {
		int[] values = new int[2];
		int count;
		int index;

		public Slot() {}
	}

	/**
	 * Draws fighter 0's aiming beam toward fighter 1 and recomputes facing[0] first: with
	 * bodies[1][0] = 120 and bodies[0][0] = 50, facing[0] becomes 1, dir is -1 and offsets[0] is
	 * twice the width minus 5. Even steps also call shotInit and draw head image 9, while odd
	 * steps draw image 13 lower down. Both then tile image 10 every 50 pixels from the muzzle to
	 * the screen edge.
	 */
	void drawAim(int step) {
		int shooter = 0;
		int target = 1;
		int x = bodies[0][0];
		int y = bodies[0][1];
		facing[0] = bodies[1][0] > bodies[0][0] ? 1 : 0;
		int dir;
		int range;
		if (facing[0] == 0) {
			dir = 1;
			offsets[0] = -bodies[shooter][2] - 5;
			int spread = -50;
			range = 100;
		} else {
			dir = -1;
			offsets[0] = bodies[shooter][2] * 2 - 5;
			int spread = 50;
			range = 100;
		}
		if (step % 2 == 0) {
			if (facing[shooter] == 0)
				shotInit(facing[shooter], -20, bodies[shooter][1] - 25, 0);
			else
				shotInit(facing[shooter], bodies[shooter][0] + offsets[0], bodies[shooter][1] - 25, 0);
			drawAimArrows(x, y, target, shooter, range, dir);
			int y1 = frameCount % 2 == 0 ? 55 : 65;
			if (facing[shooter] == 0) {
				GraphicsUtil.drawImage(bodies[shooter][0] + offsets[0] - 10, bodies[shooter][1] - 5, imageBanks[1].images[9], 100, 1, 3);
				// The bound simplifies to the muzzle x, so with the muzzle at 130 the segments
				// start at x1 = 0, 50 and 100, tiling toward the left edge.
				for (int x1 = 0; x1 < screenWidth - (screenWidth - (bodies[shooter][0] + offsets[0])); x1 += 50) {
					y1 = frameCount % 2 == 0 ? -10 : -5;
					GraphicsUtil.drawImage((bodies[shooter][0] + offsets[0] - 70) - x1, ((bodies[shooter][1] - 5) + y1), imageBanks[1].images[10], 100, dir, 3);
				}
			} else {
				GraphicsUtil.drawImage(bodies[shooter][0] + offsets[0] + 10, (bodies[shooter][1] - 15), imageBanks[1].images[9], 100, -1, 3);
				// Tiles rightward from the muzzle until the remaining width to the screen edge is
				// used up.
				for (int x2 = 0; x2 < screenWidth - (bodies[shooter][0] + offsets[0]); x2 += 50) {
					y1 = frameCount % 2 == 0 ? 5 : 4;
					GraphicsUtil.drawImage((bodies[shooter][0] + offsets[0] + 70) + x2, ((bodies[shooter][1] - 20) + y1), imageBanks[1].images[10], 100, dir, 3);
				}

			}
		} else {
			drawAimArrows(x, y, target, shooter, range, dir);
			int y2 = frameCount % 2 == 0 ? 55 : 65;
			int y3;
			if (facing[shooter] == 0) {
				y3 = frameCount % 2 == 0 ? -10 : -5;
				GraphicsUtil.drawImage(bodies[shooter][0] + offsets[0] - 10, ((bodies[shooter][1] + 15) + y3), imageBanks[1].images[13], 100, 1, 3);
				for (int x3 = 0; x3 < screenWidth - (screenWidth - (bodies[shooter][0] + offsets[0])); x3 += 50) {
					y3 = frameCount % 2 == 0 ? -10 : -5;
					GraphicsUtil.drawImage((bodies[shooter][0] + offsets[0] - 70) - x3, ((bodies[shooter][1] + 15) + y3), imageBanks[1].images[10], 100, dir, 3);
				}

			} else {
				GraphicsUtil.drawImage(bodies[shooter][0] + offsets[0] + 10, (bodies[shooter][1] + 15), imageBanks[1].images[13], 100, -1, 3);
				for (int x4 = 0; x4 < screenWidth - (bodies[shooter][0] + offsets[0]); x4 += 50) {
					y3 = frameCount % 2 == 0 ? 5 : 4;
					GraphicsUtil.drawImage((bodies[shooter][0] + offsets[0] + 70) + x4, ((bodies[shooter][1] + 15) + y3), imageBanks[1].images[10], 100, dir, 3);
				}

			}
		}
	}

	/**
	 * Pulls a random value away from both ends of the range: 25 becomes 65, and with screenHeight
	 * 240 a value of 215 becomes 165.
	 */
	int pickSpawnX() {
		int x;
		x = GraphicsUtil.randomBelow(screenHeight);
		if (x < 40) {
			x += 40;
		} else if (x > screenHeight - 40) {
			x -= 50;
		}
		return x;
	}

	/**
	 * Two-stage meter. primaryMeter drains by twice timers[2] and regains 1 every third timers[0]
	 * tick, up to 40. Once it falls below zero, secondaryMeter drains by timers[2] and refills 1
	 * every eighth tick; reaching 21 resets primaryMeter to 0, so the primary branch runs again on
	 * the next call.
	 */
	void updateTimers2() {
		if (primaryMeter >= 0) {
			primaryMeter -= timers[2] * 2;
			// Reaching exactly zero stops further draining by clearing the drain amount.
			if (primaryMeter == 0)
				timers[2] = 0;
			if (timers[0] % 3 == 0)
				primaryMeter = primaryMeter < 40 ? primaryMeter + 1 : 40;
		} else if (secondaryMeter >= 0) {
			secondaryMeter -= timers[2];
			if (timers[0] % 8 == 0) {
				secondaryMeter = secondaryMeter < 21 ? secondaryMeter + 1 : 21;
				if (secondaryMeter == 21)
					primaryMeter = 0;
			}
		} else {
			// With both meters negative, secondaryMeter is reset so the secondary branch can run
			// on the next call.
			secondaryMeter = 0;
		}
		drawOffscreenArrow();
	}

	// Blinking arrow at the screen edge while the opponent is out of view
	void drawOffscreenArrow() {
		// The opponent counts as off-screen when its right edge is left of 0 or its left edge is
		// past screenWidth.
		if (bodies[1][0] + (bodies[1][2] >> 1) < 0 || bodies[1][0] - (bodies[1][2] >> 1) > screenWidth) {
			int n = 1;
			int x = 0;
			int y = 0;
			// Drawn only on even frames; n mirrors the arrow, pointing left near x 20 or right
			// near screenWidth - 10.
			if (frameCount % 2 == 0) {
				if (bodies[1][0] + (bodies[1][2] >> 1) < 0) {
					n = 1;
					x = 20;
					y = bodies[1][1];
				} else if (bodies[1][0] - (bodies[1][2] >> 1) > screenWidth) {
					n = -1;
					x = screenWidth - 10;
					y = bodies[1][1];
				}
				// Each visible frame advances timers[3] and picks one of three region widths, so
				// the arrow animates in a 0, 1, 2 cycle.
				switch (timers[3]) {
				case 0:
					GraphicsUtil.drawRegion(x, y, 10, 15, hudSheet, 115, 39, 80, n, 3);
					break;

				case 1:
					GraphicsUtil.drawRegion(x, y, 9, 15, hudSheet, 115, 39, 90, n, 3);
					break;

				case 2:
					GraphicsUtil.drawRegion(x, y, 14, 15, hudSheet, 115, 39, 100, n, 3);
					break;
				default:
					break;
				}
				timers[3]++;
				if (timers[3] > 2)
					timers[3] = 0;
			}
		}
	}

	/**
	 * Computes the depleted part of a 62-pixel HP bar: with hpBar[0] = 100, hp = 75 and an offset
	 * of 0, (25 * 62) / 100 gives 15 pixels after integer division.
	 */
	void updateGauge(int playerId) {
		fighters[playerId].hpBar[1] = ((fighters[playerId].hpBar[0] - fighters[playerId].hp + hpOffsets[playerId]) * 62) / fighters[playerId].hpBar[0];
	}

	/**
	 * Draw order matters: the HUD panels come first so the bars and numbers land on top, and
	 * tickGauges runs last, so each frame shows the values from before that frame's regeneration.
	 */
	void drawBattle() {
		GraphicsUtil.drawRegion(fighters[0].hudPos[0], fighters[0].hudPos[1], 119, 39, hudSheet, 119, 0, 100, 1, 0);
		GraphicsUtil.drawRegion(fighters[1].hudPos[0], fighters[1].hudPos[1], 119, 39, hudSheet, 0, 0, 100, 1, 0);
		// The opponent's face is drawn only on screens wider than 176 pixels.
		if (screenWidth > 176) {
			IntPoint point = new IntPoint();
			point.posX = fighters[1].hudPos[0] + 18;
			point.posY = fighters[1].hudPos[1] + 20;
			canvas.effectManager.draw(fighters[1].faceId, point, -1, false, 100, 0, 0, 0);
		}
		GraphicsUtil.drawRegion(fighters[0].hudPos[0] - 15, fighters[0].hudPos[1] + 1, 14, 18, hudSheet, 33, 39, 100, 1, 0);
		GraphicsUtil.drawRegion(fighters[0].hudPos[0] - 1, fighters[0].hudPos[1] + 1, 14, 18, hudSheet, 33, 39, 100, -1, 0);
		// ammoOffsets and ammoIconRects need at least as many rows as ammo[0] can reach, which
		// tickGauges caps at ammo[2].
		for (loopIndex = 0; loopIndex < ammo[0]; loopIndex++) {
			GraphicsUtil.drawRegion((fighters[0].hudPos[0] + 100) + ammoOffsets[loopIndex][0], (fighters[0].hudPos[1] + 20) + ammoOffsets[loopIndex][1], ammoIconRects[loopIndex][2], ammoIconRects[loopIndex][3], hudSheet, ammoIconRects[loopIndex][0], ammoIconRects[loopIndex][1], 100, 1, 0);
		}

		updateGauge(0);
		// A width of 64 is past the 62-pixel scale, so the depletion fill covers the whole bar.
		if (gaugeFull[0])
			fighters[0].hpBar[1] = 64;
		// One icon per full 800 of charge, at most four: a charge of 2500 shows three icons.
		if (fighters[0].charge / 800 > 0) {
			for (loopIndex = 0; loopIndex < fighters[0].charge / 800; loopIndex++)
				if (loopIndex < 4)
					GraphicsUtil.drawRegion(fighters[0].hudPos[0] + 100, fighters[0].hudPos[1] + 20, chargeIconRects[loopIndex][2], chargeIconRects[loopIndex][3], hudSheet, chargeIconRects[loopIndex][0], chargeIconRects[loopIndex][1], 100, 1, 3);

		}
		// From 4000 upward, a blinking overlay is added: the image appears on even frames and the
		// region on every frame except multiples of 7.
		if (fighters[0].charge >= 4000) {
			if (frameCount % 2 == 0)
				GraphicsUtil.drawImageEx(fighters[0].hudPos[0] + 100, fighters[0].hudPos[1] + 20, effectImages[4], 100, 1, 3, false, 0, 0, 0, 0);
			if (frameCount % 7 > 0)
				GraphicsUtil.drawRegion(fighters[0].hudPos[0] + 100, fighters[0].hudPos[1] + 20, 18, 10, hudSheet, 15, 39, 100, 1, 3);
		}
		GraphicsUtil.fillRect(fighters[0].hudPos[0] + 15, fighters[0].hudPos[1] + 10, fighters[0].hpBar[1], 3, 100, 0, 0, 0);
		// Energy is clamped to 50 before use. The player's two one-pixel rows are right-aligned at
		// hudPos x + 65 and grow leftward: energy 40 with energyScale 2 gives width 20, starting
		// at x + 45.
		if (fighters[0].energy[1] > 50)
			fighters[0].energy[1] = 50;
		GraphicsUtil.fillRect((18 + fighters[0].hudPos[0] + 47) - (fighters[0].energy[1] / energyScale), fighters[0].hudPos[1] + 20, fighters[0].energy[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.fillRect((15 + fighters[0].hudPos[0] + 50) - (fighters[0].energy[1] / energyScale), fighters[0].hudPos[1] + 21, fighters[0].energy[1] / energyScale, 1, 100, 255, 204, 0);
		updateGauge(1);
		if (gaugeFull[1])
			fighters[1].hpBar[1] = 64;
		if (damageFlash > 0 && damageFlash == 0) {
			if (frameCount % 2 == 0)
				GraphicsUtil.fillRect(fighters[1].hudPos[0] + 42 + (62 - fighters[1].hpBar[1]), fighters[1].hudPos[1] + 10, fighters[1].hpBar[1], 3, 100, 255, 0, 0);
			else
				GraphicsUtil.fillRect(fighters[1].hudPos[0] + 42 + (62 - fighters[1].hpBar[1]), fighters[1].hudPos[1] + 10, fighters[1].hpBar[1], 3, 100, 0, 0, 0);
		} else {
			GraphicsUtil.fillRect(fighters[1].hudPos[0] + 42 + (62 - fighters[1].hpBar[1]), fighters[1].hudPos[1] + 10, fighters[1].hpBar[1], 3, 100, 0, 0, 0);
		}
		if (fighters[1].energy[1] > 50)
			fighters[1].energy[1] = 50;
		// The opponent's energy rows start at hudPos x + 54 and grow rightward.
		GraphicsUtil.fillRect(fighters[1].hudPos[0] + 54, fighters[1].hudPos[1] + 20, fighters[1].energy[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.fillRect(fighters[1].hudPos[0] + 54, fighters[1].hudPos[1] + 21, fighters[1].energy[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.drawRegion(fighters[0].hudPos[0] + 68, fighters[0].hudPos[1] + 17, 15, 13, hudSheet, 0, 39, 100, 1, 0);
		canvas.numberFont.drawNumber(2, fighters[1].hudPos[0] + 50, fighters[1].hudPos[1] + 2, fighters[1].hp - hpOffsets[1], false, 5);
		// Mode 1 shows a progress value and enemyCounter; otherwise both numbers come from table
		// lookups of the current selections.
		if (modeSlot.index == 1) {
			canvas.numberFont.drawNumber(2, fighters[0].hudPos[0] + 26, fighters[0].hudPos[1] + 2, fighters[0].hp - hpOffsets[0], false, 5);
			canvas.numberFont.drawNumber(2, fighters[0].hudPos[0] + 56, fighters[0].hudPos[1] + 2, canvas.progress.valueAt(0), false, 5);
			canvas.numberFont.drawNumber(2, fighters[1].hudPos[0] + 80, fighters[1].hudPos[1] + 2, enemyCounter, false, 5);
		} else {
			canvas.numberFont.drawNumber(2, fighters[0].hudPos[0] + 26, fighters[0].hudPos[1] + 2, fighters[0].hp - hpOffsets[0], false, 5);
			canvas.numberFont.drawNumber(2, fighters[0].hudPos[0] + 56, fighters[0].hudPos[1] + 2, canvas.playerTable.lookup(canvas.selection.get(0), 0), false, 5);
			canvas.numberFont.drawNumber(2, fighters[1].hudPos[0] + 80, fighters[1].hudPos[1] + 2, canvas.enemyTable.lookup(canvas.selection.get(1), 0), false, 5);
		}
		// In mode 1 with values[0] == 0, the stage number shows only one frame in ten and an
		// attackSheet region fills the other frames. Other modes show roundNumber.
		if (modeSlot.index == 1) {
			if (modeSlot.values[0] == 0) {
				if (frameCount % 10 == 0)
					canvas.numberFont.drawNumber(3, fighters[0].hudPos[0] - 8, 2, canvas.stageNumber, false, 2);
				else
					GraphicsUtil.drawRegion(fighters[0].hudPos[0], 17, 11, 7, attackSheet, 241, 286, 100, 1, 3);
			} else {
				canvas.numberFont.drawNumber(3, fighters[0].hudPos[0] - 8, 2, canvas.stageNumber, false, 2);
			}
		} else {
			canvas.numberFont.drawNumber(3, fighters[0].hudPos[0] - 8, 2, roundNumber, false, 2);
		}
		if (fighters[0].energy[1] < fighters[0].minEnergy[1])
			lowEnergy = true;
		else
			lowEnergy = false;
		// The warning appears only on every fourth timers[0] tick, which makes it blink.
		if (lowEnergy && timers[0] % 4 == 0)
			GraphicsUtil.drawRegion(screenWidth / 2 - 34, 30, 68, 16, hudSheet, 47, 39, 100, 1, 0);
		tickGauges();
	}

	/**
	 * Maps 1..15 to (n + 1) / 2, capped at 7: 9 gives 5 and 15 gives 7. Any other n keeps the
	 * previous level, which is then raised to 1 if it is still zero or negative.
	 */
	void setPowerLevel(int n) {
		switch (n) {
		case 1:
			powerLevel = 1;
			break;

		case 2:
			powerLevel = 1;
			break;

		case 3:
			powerLevel = 2;
			break;

		case 4:
			powerLevel = 2;
			break;

		case 5:
			powerLevel = 3;
			break;

		case 6:
			powerLevel = 3;
			break;

		case 7:
			powerLevel = 4;
			break;

		case 8:
			powerLevel = 4;
			break;

		case 9:
			powerLevel = 5;
			break;

		case 10:
			powerLevel = 5;
			break;

		case 11:
			powerLevel = 6;
			break;

		case 12:
			powerLevel = 6;
			break;

		case 13:
			powerLevel = 7;
			break;

		case 14:
			powerLevel = 7;
			break;

		case 15:
			powerLevel = 7;
			break;
		default:
			break;
		}
		if (powerLevel <= 0)
			powerLevel = 1;
	}

	void tickGauges() {
		// Level 1 refills every 11 frames and level 7 every 5.
		int interval = 12 - powerLevel;
		if (frameCount % interval == 0) {
			regenStep++;
			// The first refill waits for powerLevel interval ticks. Because regenStep is then set
			// to 7 and setPowerLevel never exceeds 7, every later interval adds regen[1].
			if (regenStep >= powerLevel) {
				fighters[0].energy[1] = fighters[0].energy[1] < fighters[0].energy[0] ? fighters[0].energy[1] + fighters[0].regen[1] : fighters[0].energy[1];
				regenStep = 7;
			}
			if (fighters[0].energy[1] >= 50)
				fighters[0].energy[1] = 50;
			// This runs after the 50 clamp, so energy[0] can stand above 50 until drawBattle
			// clamps it.
			if (infiniteEnergy)
				fighters[0].energy[1] = fighters[0].energy[0];
		}
		// The opponent gains regen[1] every 10 frames while below 50 and may overshoot 50;
		// drawBattle clamps it before drawing.
		if (frameCount % 10 == 0)
			fighters[1].energy[1] = fighters[1].energy[1] < 50 ? fighters[1].energy[1] + fighters[1].regen[1] : fighters[1].energy[1];
		if (frameCount % 15 == 0)
			ammo[0] = ammo[0] < ammo[2] ? ammo[0] + 1 : ammo[2];
	}
	

	void fireCurrent() {
		drawShot(currentActor);
	}

	/**
	 * Draws shot frame frames[5] at the fighter's position and advances the frame every third
	 * call. After frame 3 it wraps to 0 and calls setState(5), so a full shot takes twelve calls.
	 */
	void drawShot(int playerId) {
		int n;
		if (facing[playerId] == 0) {
			n = 1;
			offsets[4] = -bodies[playerId][2];
		} else {
			n = -1;
			offsets[4] = bodies[playerId][2] * 2;
		}
		GraphicsUtil.drawImageEx(bodies[playerId][0], bodies[playerId][1], effectImages[frames[5]], 100, n, 3, false, 0, 0, 0, 0);
		setupSide(currentActor);
		shotTick++;
		if (shotTick % 3 == 0) {
			frames[5]++;
			if (frames[5] > 3) {
				frames[5] = 0;
				setState(5);
			}
		}
	}

	/**
	 * Slot index 0 is drawn through canvas.renderer, shifted by offsets[4]. Indices 1 to 3 draw
	 * effectImages[6] to effectImages[8] at x, and every index gets up to 14 pixels of random
	 * vertical jitter.
	 */
	void drawPowerIcon(int direction, int x, int y, int effectId, int slot, int group, int actor, int hp) {
		int dir;
		if (facing[actor] == 0) {
			dir = 1;
			offsets[4] = -bodies[actor][2] * 2;
		} else {
			dir = -1;
			offsets[4] = bodies[actor][2] * 2;
		}
		if (effects[group].indices[slot] == 0)
			canvas.renderer.drawImageAt(x + offsets[4], y - 5 + GraphicsUtil.randomBelow(14), effectImages[5], 100, dir, 3, false, 0, 0, 0, 0);
		else
			GraphicsUtil.drawImageEx(x, y - 5 + GraphicsUtil.randomBelow(14), effectImages[5 + effects[group].indices[slot]], 100, dir, 3, false, 0, 0, 0, 0);
		effects[group].indices[slot]++;
		// After four calls the slot is cleared: its index, tryFlag, alpha and count are reset
		// together.
		if (effects[group].indices[slot] > 3) {
			effects[group].indices[slot] = 0;
			effects[group].tryFlags[slot] = false;
			effects[group].alphas[slot] = 0;
			effects[group].counts[slot] = 0;
		}
	}

	/**
	 * Shifts x by attack type and side, then clamps it to 0..screenWidth - 30: attack 1 on side 0
	 * at x = 20 becomes -22 and is then clamped to 0.
	 */
	void drawPanel(int attack, int x, int y1, int side) {
		if (playerPanelVisible || enemyPanelVisible) {
			if (attack == 0) {
				x += side == 0 ? -34 : 2;
			} else if (attack == 1) {
				x += side == 0 ? -42 : 10;
			}
			if (x > screenWidth - 30)
				x = screenWidth - 30;
			else if (x < 0)
				x = 0;
			switch (attack) {
			case 0:
				GraphicsUtil.drawRegion(x, y1 - 40, 32, 81, panelImages[0], side == 0 ? 0 : 32, 0, 100, 1, 0);
				break;

			case 1:
				GraphicsUtil.drawRegion(x, y1 - 22, 32, 64, panelImages[1], side == 0 ? 0 : 32, 0, 100, 1, 0);
				break;
			default:
				break;
			}
		}
		// Ticks count while a panel is visible or timed; the second tick hides the panel and
		// restarts the count.
		if (playerPanelVisible || playerPanelTimed) {
			playerPanelTicks++;
			if (playerPanelTicks == 2) {
				playerPanelVisible = false;
				playerPanelTicks = 0;
			}
		}
		if (enemyPanelVisible || enemyPanelTimed) {
			enemyPanelTicks++;
			if (enemyPanelTicks == 2) {
				enemyPanelVisible = false;
				enemyPanelTicks = 0;
			}
		}
	}

	void drawControls(int type, int direction, int posX, int posY, int side) {
		// 0 while the player attacks, otherwise the opponent's sprites are used
		int attacker = playerAttacking ? 0 : 6;
		int direction1;
		if (side == 0)
			direction1 = 1;
		else
			direction1 = -1;
		// attacker chooses which column of attackSheet is used, and side mirrors the region and
		// flips the offset sign.
		switch (type) {
		case 0:
			switch (direction) {
			case 0:
				if (attacker == 0)
					GraphicsUtil.drawRegion(posX - (side == 0 ? 14 : -7), posY, 127, 69, attackSheet, 127, 0, 100, direction1, 3);
				else
					GraphicsUtil.drawRegion(posX - (side == 0 ? 34 : -13), posY, 127, 69, attackSheet, 0, 0, 100, direction1, 3);
				break;

			case 1:
				if (attacker == 0)
					GraphicsUtil.drawRegion(posX - (side == 0 ? 29 : -11), posY, 102, 33, attackSheet, 152, 69, 100, direction1, 3);
				else
					GraphicsUtil.drawRegion(posX - (side == 0 ? 29 : -11), posY, 102, 33, attackSheet, 0, 69, 100, direction1, 3);
				break;
			default:
				break;
			}
			break;

		case 1:
			switch (direction) {
			case 0:
				if (attacker == 0) {
					// With facing 0 the opponent is to the left, so direction 0 moves the attacker
					// 3 pixels toward the opponent per call and direction 1 moves it away.
					bodies[0][0] += facing[0] == 0 ? -3 : 3;
					GraphicsUtil.drawRegion(posX - (side == 0 ? 18 : -18), posY - 8, 64, 61, attackSheet, 64, 102, 100, direction1, 3);
				} else {
					bodies[1][0] += facing[1] == 0 ? -3 : 3;
					GraphicsUtil.drawRegion(posX - (side == 0 ? 18 : -18), posY - 8, 64, 61, attackSheet, 0, 102, 100, direction1, 3);
				}
				break;

			case 1:
				if (attacker == 0) {
					bodies[0][0] += facing[0] == 0 ? 3 : -3;
					// While the target's hitFlash is set, a hit overlay is drawn at the target's
					// body position.
					if (hitFlash[1])
						GraphicsUtil.drawRegion(bodies[1][0], bodies[1][1], 62, 61, attackSheet, 202, 214, 70, direction1, 3);
					GraphicsUtil.drawRegion(posX - (side == 0 ? 42 : -42), posY, 72, 51, attackSheet, 56, 163, 100, direction1, 3);
				} else {
					bodies[1][0] += facing[1] == 0 ? 3 : -3;
					if (hitFlash[0])
						GraphicsUtil.drawRegion(bodies[0][0], bodies[0][1], 62, 61, attackSheet, 202, 214, 70, direction1, 3);
					GraphicsUtil.drawRegion(posX - (side == 0 ? 42 : -42), posY, 56, 51, attackSheet, 0, 163, 100, direction1, 3);
				}
				break;
			default:
				break;
			}
			break;

		case 2:
			switch (direction) {
			case 1:
				if (attacker == 0)
					GraphicsUtil.drawRegion(posX - (side == 0 ? 25 : -15), posY - 25, 101, 83, attackSheet, 101, 214, 100, direction1, 3);
				else
					GraphicsUtil.drawRegion(posX - (side == 0 ? 25 : -15), posY - 25, 101, 83, attackSheet, 0, 214, 100, direction1, 3);
				break;

			case 2:
				if (attacker == 0)
					GraphicsUtil.drawRegion(posX - (side == 0 ? 50 : -50), posY - 35, 70, 88, attackSheet, 198, 102, 100, direction1, 3);
				else
					GraphicsUtil.drawRegion(posX - (side == 0 ? 50 : -50), posY - 35, 70, 88, attackSheet, 128, 102, 100, direction1, 3);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if (playerAttacking) {
			// Combo level 2 allows three hit calls and any other level allows one. The call after
			// the last hit ends the attack and records attackEndTime.
			if (playerHitCount == (playerComboLevel == 2 ? 3 : 1)) {
				playerAttacking = false;
				playerHitCount = 0;
				attackEndTime = System.currentTimeMillis();
				attackEnded = true;
			} else {
				playerHitCount++;
				hitLanded = true;
				// Only these type and direction pairs deal damage through performAttack.
				switch (type) {
				case 0:
					if (direction == 0)
						performAttack();
					break;

				case 1:
					if (direction == 1)
						performAttack();
					break;

				case 2:
					if (direction == 1)
						performAttack();
					break;
				default:
					break;
				}
			}
		}
		if (enemyAttacking) {
			// Each enemy hit applies damage, sets the player's hitFlash, plays a sound and shows
			// the panel. When a combo ends, enemyComboLevel cycles 0, 1, 2, 0, giving one, one and
			// then three hits.
			if (enemyHitCount == (enemyComboLevel == 2 ? 3 : 1)) {
				enemyAttacking = false;
				enemyHitCount = 0;
				enemyPanelVisible = true;
				enemyComboLevel = enemyComboLevel < 2 ? enemyComboLevel + 1 : 0;
			} else {
				enemyHitCount++;
				applyDamage(-1, 1);
				if (!hitFlash[0])
					hitFlash[0] = true;
				playSound(16, 1);
				enemyPanelVisible = true;
			}
		}
	}
}

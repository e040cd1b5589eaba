/*
 * Keeps the player side's units on a grid battle map: up to twelve reusable PlayerState slots,
 * their move and attack ranges, turn flags, energy and gold, plus the cursor keys used while a
 * unit is picked, moved or aimed. handleCommand drives a mode held in m_nMode. In mode 0 a unit
 * under the cursor is picked. In mode 1 it is placed within the cells from computeMoveRange. In
 * mode 2 a target is chosen within the cells from computeAttackRange. tickUnits runs once per
 * frame, carries a moved unit through its animation states and hands control back to the battle
 * screen. A unit whose stat 0 falls to zero is marked defeated by setStat, and tickUnits later
 * clears it through removeCurrent, which sets its slot type to -1.
 */
import javax.microedition.lcdui.Canvas;

public class UnitManager {
	/**
	 * Size of pieces and cooldowns; selectNextUnit also uses it as its retry limit, and cycleOrder
	 * holds this many entries.
	 */
	public final int MAX_PLAYER_COUNT = 12;
	GameCanvas game;
	int m_nMode;
	/**
	 * Slots are allocated once and reused; only the first pieceCount are in play, and type -1
	 * marks an empty or removed slot.
	 */
	PlayerState[] pieces;
	int pieceCount;
	int selected;
	/**
	 * One buffer shared by the move range and the attack range, holding whichever was computed
	 * last; unused entries are (-1, -1). handleCommand and highlightRange both read it.
	 */
	IntPoint[] reachable;
	/**
	 * Cell the selected unit stood on before its last confirmed move, read by undoMove.
	 */
	IntPoint moveOrigin;
	int energy;
	int gold;
	/**
	 * Unit picked as a target in mode 2; it indexes pieces for skill kind 36 and unitController's
	 * units otherwise.
	 */
	int targetIndex;
	/**
	 * Order in which selectNextUnit steps through unit types; each value from 0 to 11 appears
	 * once.
	 */
	int[] cycleOrder;
	int[] cooldowns;
	/**
	 * Slot of the last defeated unit, set by tickUnits and read by removeCurrent and
	 * activateCurrent.
	 */
	int defeatedIndex;
	/**
	 * While true, handleCommand uses keys only to dismiss message; if pendingReset is also set,
	 * the next key sends the battle screen back to state 6.
	 */
	boolean hasMessage;
	String message;
	boolean pendingReset;

	public UnitManager(GameCanvas game) {
		pieces = new PlayerState[MAX_PLAYER_COUNT];
		reachable = new IntPoint[1024];
		moveOrigin = new IntPoint();
		cycleOrder = new int[]{3, 10, 9, 4, 0, 11, 6, 1, 2, 7, 8, 5};
		cooldowns = new int[MAX_PLAYER_COUNT];
		hasMessage = false;
		message = null;
		pendingReset = false;
		this.game = game;
		// Every slot and every range entry is created here, so later code only rewrites their
		// fields and never allocates.
		for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
			pieces[i] = new PlayerState();
		}
		for (int i = 0; i < 1024; i++) {
			reachable[i] = new IntPoint(-1, -1);
		}
	}

	// 重置单位
	void reset() {
		// Slots are emptied by type -1 rather than discarded; energy, targetIndex and the range
		// buffer keep their values.
		for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
			pieces[i].type = -1;
			pieces[i].state = 0;
			cooldowns[i] = 0;
		}
		pieceCount = 0;
		selected = 0;
		m_nMode = 0;
		gold = 0;
	}

	// 添加单位
	void addPiece(int type) {
		// The new unit takes the cursor cell, so the cursor must be placed first; slots are
		// indexed by pieceCount, so at most twelve units can be added after each reset.
		pieces[pieceCount].type = type;
		pieces[pieceCount].cell.posX = game.mapScreen.getCursor().posX;
		pieces[pieceCount].cell.posY = game.mapScreen.getCursor().posY;
		if (pieceCount > 0) {
			// Copying the previous unit's frame counter keeps the idle animations of all units in
			// step.
			pieces[pieceCount].animTick = pieces[pieceCount - 1].animTick;
		}
		pieces[pieceCount].facing = 1;
		for (int i = 0; i < 10; i++) {
			// Each of the 10 stats starts full at the type's base value plus the shop upgrade for
			// that stat; for example, base 30 and bonus 5 give both max and current 35.
			pieces[pieceCount].maxStats[i] = game.battleBoardRenderer.getUnitStats(type)[i] + game.shopCanvas.upgradeBonus(type, i);
			pieces[pieceCount].stats[i] = pieces[pieceCount].maxStats[i];
		}
		pieces[pieceCount].hasMoved = false;
		pieces[pieceCount].hasActed = false;
		pieceCount += 1;
	}

	// 读取单位
	void loadPieces(byte[] data) {
		// Only the first pieceCount records are read, so setPieceCount has to run before this.
		for (int i = 0; i < pieceCount; i++) {
			pieces[i].type = data[3200 + i * 100];
			pieces[i].cell.posX = game.saveManager.readInt(0, data, 3200 + 1 + i * 100);
			pieces[i].cell.posY = game.saveManager.readInt(0, data, 3200 + 1 + 4 + i * 100);
			pieces[i].animTick = data[3200 + 1 + 4 + 4 + i * 100];
			pieces[i].facing = data[3200 + 1 + 4 + 4 + 1 + i * 100];
			pieces[i].state = game.saveManager.readInt(0, data, 3200 + 1 + 4 + 4 + 1 + 1 + i * 100);
			for (int j = 0; j < 10; j++) {
				pieces[i].maxStats[j] = game.saveManager.readInt(0, data, 3200 + 1 + 4 + 4 + 1 + 1 + 4 + j * 4 + i * 100);
			}
			for (int j = 0; j < 10; j++) {
				// Each record is 100 bytes from offset 3200, laid out as: byte type, int x, int y,
				// byte frame counter, byte facing, int state, 10 max-stat ints, 10 current-stat
				// ints, byte moved, byte acted. That fills 95 bytes, so piece 2 starts at 3400
				// and its current stats start at 3400 + 55 = 3455.
				pieces[i].stats[j] = game.saveManager.readInt(0, data, 3200 + 1 + 4 + 4 + 1 + 1 + 4 + 40 + j * 4 + i * 100);
			}
			// Any nonzero byte counts as true for the moved and acted flags.
			if (data[3200 + 1 + 4 + 4 + 1 + 1 + 4 + 40 + 40 + i * 100] == 0) {
				pieces[i].hasMoved = false;
			} else {
				pieces[i].hasMoved = true;
			}
			if (data[3200 + 1 + 4 + 4 + 1 + 1 + 4 + 40 + 40 + 1 + i * 100] == 0) {
				pieces[i].hasActed = false;
			} else {
				pieces[i].hasActed = true;
			}
		}
	}

	int getMode() {
		return m_nMode;
	}

	void setMode(int mode) {
		m_nMode = mode;
	}

	PlayerState getPiece(int idx) {
		// A negative index is only logged here; the array access below still rejects it.
		if (idx < 0) {
			System.out.println("GetPlayerInfo::  idx >= MAX_PLAYER_COUNT     idx= " + idx);
		}
		return pieces[idx];
	}

	// 当前属性的值
	int getStat(int idx, int stat) {
		return pieces[idx].stats[stat];
	}

	void setStat(int idx, int stat, int value) {
		// Values above the maximum are cut to it, but only stat 0 is held at zero from below.
		// Example: with max 40, setting 55 stores 40; setting stat 0 to -3 stores 0.
		pieces[idx].stats[stat] = value;
		if (pieces[idx].stats[stat] > pieces[idx].maxStats[stat]) {
			pieces[idx].stats[stat] = pieces[idx].maxStats[stat];
		}
		// Stat 0 reaching zero restarts the frame counter and enters state 4, which tickUnits
		// clears after 15 ticks; handleEvent(1, 1000) is raised at this moment.
		if (stat == 0 && pieces[idx].stats[0] <= 0) {
			pieces[idx].stats[0] = 0;
			pieces[idx].animTick = 0;
			pieces[idx].state = 4;
			game.handleEvent(1, 1000);
		}
	}

	// 最大属性的值
	int getMaxStat(int idx, int stat) {
		return pieces[idx].maxStats[stat];
	}

	void setPosition(int idx, IntPoint pos) {
		pieces[idx].cell.posX = pos.posX;
		pieces[idx].cell.posY = pos.posY;
	}

	void setPieceCount(int count) {
		pieceCount = count;
	}

	int getPieceCount() {
		return pieceCount;
	}

	void setActed(int idx, boolean acted) {
		pieces[idx].hasActed = acted;
	}

	// 得到当前选中的单位
	int getSelected() {
		return selected;
	}

	void setSelected(int nPlayerIdx) {
		selected = nPlayerIdx;
	}

	void setType(int idx, int type) {
		pieces[idx].type = type;
	}

	int getEnergy() {
		return energy;
	}

	// 设置能量
	void setEnergy(int nEnergy) {
		energy = nEnergy;
		// Energy is kept within 0 to 999999999, so it never needs more than nine digits.
		if (energy < 0) {
			energy = 0;
		}
		if (energy > 999999999) {
			energy = 999999999;
		}
	}

	int getGold() {
		return gold;
	}

	void setGold(int nGold) {
		// Only the upper cap applies here, so gold may go below zero.
		gold = nGold;
		if (gold > 999999999) {
			gold = 999999999;
		}
	}

	int getTargetIndex() {
		return targetIndex;
	}

	int getCooldown(int nPlayerIdx) {
		return cooldowns[nPlayerIdx];
	}

	void setCooldown(int nPlayerIdx, int nCoolDownFlag) {
		cooldowns[nPlayerIdx] = nCoolDownFlag;
	}

	// 初始化操作标志位
	void resetTurnFlags() {
		for (int i = 0; i < pieceCount; i++) {
			// On stage 0x10, units of type 9 start each turn as already moved and acted, so the
			// mode 0 pick, selectNextUnit and countIdleUnits all pass over them. State 0 also
			// cancels any unfinished animation.
			if (game.mapScreen.getStage() == 0x10 && pieces[i].type == 0x09) {
				pieces[i].hasMoved = true;
				pieces[i].hasActed = true;
			} else {
				pieces[i].hasMoved = false;
				pieces[i].hasActed = false;
			}
			pieces[i].state = 0;
		}
	}

	// 单位状态改变
	// kind: 0 idle, 1 starting to move, 2 sliding to the cursor, 3 arrived, 4 defeated
	void tickUnits() {
		// Each call advances every live unit by one tick, and each non-idle state waits on
		// animTick before moving on.
		for (int i = 0; i < pieceCount; i++) {
			if (pieces[i].type != -1) {
				pieces[i].animTick += 1;
				if (pieces[i].state == 0) {
					// Idle frames loop from 0 to 9.
					if (pieces[i].animTick > 9) {
						pieces[i].animTick = 0;
					}
				} else if (pieces[i].state == 1) {
					// After six ticks of start-up, the unit begins sliding.
					if (pieces[i].animTick > 5) {
						pieces[i].animTick = 0;
						pieces[i].state = 2;
					}
				} else if (pieces[i].state == 2) {
					if (pieces[i].animTick > 1) {
						pieces[i].animTick = 0;
					}
					// The slide moves one cell per tick, x first and then y, so the path is
					// L-shaped; facing is -1 when moving toward larger x. Example: from (3,5) to a
					// cursor at (5,4) it passes (4,5) and (5,5) and arrives at (5,4) on the third
					// tick.
					if (pieces[i].cell.posX != game.mapScreen.getCursor().posX) {
						if (pieces[i].cell.posX < game.mapScreen.getCursor().posX) {
							pieces[i].cell.posX += 1;
							pieces[i].facing = -1;
						} else {
							pieces[i].cell.posX -= 1;
							pieces[i].facing = 1;
						}
					} else if (pieces[i].cell.posY != game.mapScreen.getCursor().posY) {
						if (pieces[i].cell.posY < game.mapScreen.getCursor().posY) {
							pieces[i].cell.posY += 1;
						} else {
							pieces[i].cell.posY -= 1;
						}
					}
					if ((pieces[i].cell.posX == game.mapScreen.getCursor().posX) && (pieces[i].cell.posY == game.mapScreen.getCursor().posY)) {
						pieces[i].animTick = 0;
						pieces[i].state = 3;
					}
					// Drawing order is re-sorted on every step because the sliding unit can change
					// rows.
					game.battleBoardRenderer.sortByRow(1);
				} else if (pieces[i].state == 3) {
					if (pieces[i].animTick > 5) {
						pieces[i].animTick = 0;
						pieces[i].state = 0;
						// After six ticks at the new cell, the unit's marker (kind type + 50) is
						// written into the map and marked moved. The battle screen then opens
						// state 3 with its cursor on entry 1.
						game.mapScreen.setKindAt(pieces[i].cell, pieces[i].type + 50);
						pieces[i].hasMoved = true;
						game.setScreen(10);
						game.battleScreen.changeState(3);
						game.battleScreen.setCursor(1);
						game.soundPlayer.play(49, true);
					}
				} else if (pieces[i].state == 4) {
					if (pieces[i].animTick > 14) {
						// Removal is held back while the battle screen is in menu state 18. The
						// counter keeps growing, so removal happens on the first tick after that
						// state ends.
						if (game.battleScreen.getMenuState() != 18) {
							defeatedIndex = i;
							removeCurrent();
							if (game.getScreen() == 6) {
								game.soundPlayer.play(49, true);
							}
						}
					}
				}
			}
		}
	}

	// Fills reachable with the diamond of cells within the selected unit's movement stat
	void computeMoveRange() {
		// Four quadrant loops, with negative offsets starting at -1, write each cell within
		// Manhattan distance stats[4] of the unit exactly once. Example: movement 2 gives 2·4 + 4
		// + 1 = 13 cells. Entries fill from index 0, and movement up to 22 (1013 cells) fits the
		// 1024 slots. Off-map cells are not filtered here; handleCommand rejects them on confirm.
		int n = 0;
		int offset = 0;
		IntPoint pos = new IntPoint();
		for (int i = 0; i < 1024; i++) {
			reachable[i].posX = -1;
			reachable[i].posY = -1;
		}
		offset = pieces[selected].stats[4];
		for (int i = 0; i <= offset; i++) {
			for (int j = 0; j <= offset; j++) {
				if (Math.abs(i) + j <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		offset = pieces[selected].stats[4];
		for (int i = -1; i >= -offset; i--) {
			for (int j = 0; j <= offset; j++) {
				if (Math.abs(i) + j <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		offset = pieces[selected].stats[4];
		for (int i = 0; i <= offset; i++) {
			for (int j = -1; j >= -offset; j--) {
				if (i + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		offset = pieces[selected].stats[4];
		for (int i = -1; i >= -offset; i--) {
			for (int j = -1; j >= -offset; j--) {
				if (Math.abs(i) + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
	}

	// Fills reachable with the diamond of cells within the current skill's attack range
	void computeAttackRange() {
		int n = 0;
		int offset = 0;
		IntPoint pos = new IntPoint();
		for (int i = 0; i < 1024; i++) {
			reachable[i].posX = -1;
			reachable[i].posY = -1;
		}
		// Weapon row 0 gives reach 1. Other rows read column 1 of weaponTable for the unit type at
		// row minus 1, plus skill bonus 0 from the shop. Example: table value 2 and bonus 1 give
		// reach 3, which is 25 cells.
		if (game.battleScreen.getWeaponRow() == 0) {
			offset = 1;
		} else {
			offset = game.battleBoardRenderer.weaponTable[getPiece(selected).type][game.battleScreen.getWeaponRow() - 1][1] + game.shopCanvas.skillBonusFor(getPiece(selected).type, 0);
		}
		for (int i = 0; i <= offset; i++) {
			for (int j = 0; j <= offset; j++) {
				if (Math.abs(i) + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		for (int i = -1; i >= -offset; i--) {
			for (int j = 0; j <= offset; j++) {
				if (Math.abs(i) + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		for (int i = 0; i <= offset; i++) {
			for (int j = -1; j >= -offset; j--) {
				if (Math.abs(i) + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
		for (int i = -1; i >= -offset; i--) {
			for (int j = -1; j >= -offset; j--) {
				if (Math.abs(i) + Math.abs(j) <= offset) {
					pos.posX = pieces[selected].cell.posX + i;
					pos.posY = pieces[selected].cell.posY + j;
					reachable[n].posX = pos.posX;
					reachable[n].posY = pos.posY;
					n += 1;
				}
			}
		}
	}

	void highlightRange() {
		// Every filled entry gets a box, drawn in style 0 in mode 1 and in style 1 in the other
		// modes.
		for (int i = 0; i < 1024; i++) {
			if ((reachable[i].posX != -1) && (reachable[i].posY != -1)) {
				if (m_nMode == 1) {
					game.mapScreen.drawCellBox(reachable[i].posX, reachable[i].posY, 0);
					// With previous screen 0x10 and help state 5, entry 52 is drawn a second time
					// in style 1 over its style 0 box.
					if (game.getPreviousScreen() == 0x10 && game.helpScreen.getState() == 5) {
						if (i == 3 * 16 + 4) {
							game.mapScreen.drawCellBox(reachable[i].posX, reachable[i].posY, 1);
						}
					}
				} else {
					game.mapScreen.drawCellBox(reachable[i].posX, reachable[i].posY, 1);
				}
			}
		}
	}

	// 确认没有动作单位数量
	int countIdleUnits() {
		// Counts live units that have not acted yet; removeCurrent ends player control when this
		// is zero.
		int count = 0;
		for (int i = 0; i < pieceCount; i++) {
			if (pieces[i].type != -1) {
				if (!pieces[i].hasActed) {
					count += 1;
				}
			}
		}
		return count;
	}

	void selectNextUnit(int relation) {
		// relation 0 steps forward through cycleOrder and any other value steps back, wrapping
		// between 0 and 11.
		int attempts = 0;
		int nIndex = 0;
		if ((selected < 0) || (selected >= MAX_PLAYER_COUNT)) {
			System.out.println(" m_nPlayerIdx ====================== " + selected);
			selected = 0;
		}
		// The search starts at the selected unit's type position; a type missing from cycleOrder,
		// such as -1, leaves it at position 0.
		for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
			if (pieces[selected].type == cycleOrder[i]) {
				nIndex = i;
				break;
			}
		}
		do {
			if (relation == 0) {
				nIndex += 1;
				if (nIndex > 11) {
					nIndex = 0;
				}
			} else {
				nIndex -= 1;
				if (nIndex < 0) {
					nIndex = 11;
				}
			}
			// The first slot with that type that has not acted wins. The camera then centres the
			// cursor cell on 20-pixel cells. Example: cursor x 10 and getGameRect().posX 240 give
			// -200 + 120 = -80.
			for (int i = 0; i < pieceCount; i++) {
				if (!pieces[i].hasActed) {
					if (pieces[i].type == cycleOrder[nIndex]) {
						selected = i;
						game.mapScreen.setCursor(getPiece(i).cell);
						game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
						return;
					}
				}
			}
			attempts += 1;
		} while (attempts < MAX_PLAYER_COUNT);
		// If twelve steps find nobody, the cursor goes back to the current selection.
		game.mapScreen.setCursor(getPiece(selected).cell);
		game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
	}

	void undoMove() {
		// The unit goes back to moveOrigin, the cell saved when the move was confirmed, so a
		// move can be undone. Its current cell is first restored to terrain, and the unit's marker
		// (type + 50) is then redrawn at the old cell.
		game.mapScreen.setKindAt(pieces[selected].cell, game.mapScreen.getTerrainAt(pieces[selected].cell));
		pieces[selected].cell.posX = moveOrigin.posX;
		pieces[selected].cell.posY = moveOrigin.posY;
		game.mapScreen.setKindAt(pieces[selected].cell, pieces[selected].type + 50);
		pieces[selected].state = 0;
		pieces[selected].hasMoved = false;
		m_nMode = 1;
		// Mode 1 and a fresh move range let the player pick another cell straight away.
		computeMoveRange();
		game.mapScreen.setCursor(pieces[selected].cell);
		game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
	}

	int getDefeatedIndex() {
		return defeatedIndex;
	}

	void activateCurrent() {
		// The unit in defeatedIndex returns to state 0 with stats 0 and 1 refilled, and the
		// previous screen comes back.
		pieces[defeatedIndex].state = 0;
		pieces[defeatedIndex].stats[0] = pieces[defeatedIndex].maxStats[0];
		pieces[defeatedIndex].stats[1] = pieces[defeatedIndex].maxStats[1];
		game.setScreen(game.getPreviousScreen());
		// On screen 6 the next player unit is chosen; otherwise unitController's next actor gets
		// the cursor and camera.
		if (game.getScreen() == 6) {
			selectNextUnit(0);
		} else {
			game.unitController.setActorIndex(game.unitController.getActorIndex() + 1);
			game.mapScreen.setCursor(game.unitController.getUnit(game.unitController.getActorIndex()).cell);
			game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
		}
	}

	// 释放组件
	void removeCurrent() {
		// The defeated unit's cell goes back to terrain before the next actor is chosen.
		game.mapScreen.setKindAt(getPiece(getDefeatedIndex()).cell, game.mapScreen.getTerrainAt(getPiece(getDefeatedIndex()).cell));
		if (game.getScreen() == 6) {
			if (countIdleUnits() == 0) {
				game.battleScreen.changeState(15);
				game.setScreen(10);
			} else {
				selectNextUnit(0);
			}
		} else {
			game.unitController.setActorIndex(game.unitController.getActorIndex() + 1);
			game.mapScreen.setCursor(game.unitController.getUnit(game.unitController.getActorIndex()).cell);
			game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
		}
		// A lost stage switches to screen 13 and the slot keeps its type. Otherwise type -1 takes
		// it out of later loops, and the draw order is re-sorted.
		if (game.loadingScreen.isStageLost()) {
			game.changeScreen(13);
		} else {
			setType(getDefeatedIndex(), -1);
			game.battleBoardRenderer.sortByRow(1);
		}
	}

	void handleCommand(int nInput) {
		IntPoint posCursor;
		int i,idx,k,m;
		
		// Keys are ignored while either combatant on the battle screen is in defeated state 4.
		// These are unitController unit 1 and this manager's unit 0.
		if (((game.battleScreen.getUnitIndex(1) >= 0) && (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type != -1) && (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).state == 4)) || ((game.battleScreen.getUnitIndex(0) >= 0) && (game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type != -1) && (game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).state == 4))) {
			return;
		}
		// While a message is showing, every key is swallowed. Only select keys (KEY_NUM5 or -5) dismiss
		// the message, but a pending reset runs on any key.
		if (hasMessage) {
			if (nInput == Canvas.KEY_NUM5 || nInput == -5) {
				hasMessage = false;
			}
			if (pendingReset) {
				setMode(0);
				game.setScreen(10);
				game.battleScreen.changeState(6);
				pendingReset = false;
			}
			return;
		}
		posCursor = game.mapScreen.getCursor();
		switch (nInput) {
		// In mode 1, cancel works only while the unit is idle, not mid-slide. It puts the cursor
		// back on the unit and reopens battle state 3. In mode 2 it returns to state 6, and in
		// mode 0 it does nothing.
		case -7: {
			if ((m_nMode == 1) && (pieces[selected].state == 0)) {
				game.mapScreen.setCursor(pieces[selected].cell);
				game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
				setMode(0);
				game.setScreen(10);
				game.battleScreen.changeState(3);
			} else if (m_nMode == 2) {
				game.mapScreen.setCursor(pieces[selected].cell);
				game.mapScreen.setCamera(-game.mapScreen.getCursor().posX * 20 + (game.getGameRect().posX >> 1), -game.mapScreen.getCursor().posY * 20 + (game.getGameRect().posY >> 1));
				setMode(0);
				game.setScreen(10);
				game.battleScreen.changeState(6);
			} else if (m_nMode == 0) {
			}
			break;
		}
		case -6: {
			if (m_nMode == 0) {
				game.setScreen(10);
				game.battleScreen.changeState(4);
			}
			break;
		}
		case -5:
		case Canvas.KEY_NUM5: {
			if (m_nMode == 0) {
				// selected becomes -1 when the cursor is on no live unit; state 3 needs a found
				// unit that has not acted, and any other case opens state 4.
				selected = -1;
				for (i = 0; i < pieceCount; i++) {
					if ((pieces[i].type != -1) && (pieces[i].cell.posX == game.mapScreen.getCursor().posX) && (pieces[i].cell.posY == game.mapScreen.getCursor().posY)) {
						selected = i;
						break;
					}
				}
				game.setScreen(10);
				if ((selected != -1) && (!pieces[selected].hasActed)) {
					game.battleScreen.changeState(3);
				} else {
					game.battleScreen.changeState(4);
				}
			} else if ((m_nMode == 1) && (pieces[selected].state == 0)) {
				for (idx = 0; idx < 1024; idx++) {
					if ((reachable[idx].posX == -1) || (reachable[idx].posY == -1)) {
						continue;
					}
					if (posCursor.posX == reachable[idx].posX && posCursor.posY == reachable[idx].posY) {
						// The destination must lie within 2 to 31 on both axes and must not hold a
						// marker of a different unit type, so the unit's own cell passes.
						if ((posCursor.posX < 2) || (posCursor.posX > 31) || (posCursor.posY < 2) || (posCursor.posY > 31)) {
							continue;
						}
						if ((game.mapScreen.getKindAt(game.mapScreen.getCursor()) >= 50) && (game.mapScreen.getKindAt(game.mapScreen.getCursor()) - 50 != pieces[selected].type)) {
							continue;
						}
						pieces[selected].animTick = 0;
						// The starting cell is saved before the move so that undoMove can undo
						// it.
						moveOrigin.posX = pieces[selected].cell.posX;
						moveOrigin.posY = pieces[selected].cell.posY;
						game.mapScreen.setKindAt(pieces[selected].cell, game.mapScreen.getTerrainAt(pieces[selected].cell));
						// With sound setting 1 the move is animated through tickUnits from state
						// 1; otherwise the unit jumps at once and the arrival steps run here.
						if (game.gameMenu.settings.enabledSound == 1) {
							pieces[selected].state = 1;
							game.soundPlayer.play(32, false);
						} else {
							if (pieces[selected].cell.posX < game.mapScreen.getCursor().posX) {
								pieces[selected].facing = -1;
							} else if (pieces[selected].cell.posX > game.mapScreen.getCursor().posX) {
								pieces[selected].facing = 1;
							}
							pieces[selected].cell.posX  = game.mapScreen.getCursor().posX;
							pieces[selected].cell.posY = game.mapScreen.getCursor().posY;
							game.mapScreen.setKindAt(pieces[selected].cell, pieces[selected].type + 50);
							pieces[selected].hasMoved = true;
							game.setScreen(10);
							game.battleScreen.changeState(3);
							game.battleScreen.setCursor(1);
						}
						break;
					}
				}
				// idx reaches 1024 only when no entry matched, because a confirmed move breaks out
				// below that.
				if (idx >= 1024) {
					hasMessage = true;
					message = "超出移动范围!";
				}
			} else if (m_nMode == 2) {
				k = 1;
				// Skill kind 36 targets this manager's own pieces, while the branch below targets
				// unitController's units. k stays 1 when the cursor is on no in-range cell. idx
				// reaches 1024 when it is in range but no unit was found.
				if ((!game.battleScreen.isFight()) && (game.battleBoardRenderer.weaponEffectIds[pieces[selected].type][game.battleScreen.getWeaponIndex(0)] == 36)) {
					boolean bHasMove = false;
					for (idx = 0; idx < 1024; idx++) {
						if ((reachable[idx].posX != -1) && (reachable[idx].posY != -1) && (posCursor.posX == reachable[idx].posX) && (posCursor.posY == reachable[idx].posY)) {
							if ((posCursor.posX <= 1) || (posCursor.posX >= 32) || (posCursor.posY <= 1) || (posCursor.posY >= 32)) {
								continue;
							}
							k = 0;
							for (m = 0; m < getPieceCount(); m++) {
								if ((pieces[m].type != -1) && (pieces[m].cell.posX == game.mapScreen.getCursor().posX) && (pieces[m].cell.posY == game.mapScreen.getCursor().posY)) {
									targetIndex = m;
									pieces[selected].hasActed = true;
									game.battleScreen.setUnitIndex(0, selected);
									game.battleScreen.setUnitIndex(1, m);
									// The map effect reads the acting side from previousScreen while it loads
									game.previousScreen = 6;
									game.changeScreen(15);
									bHasMove = true;
									break;
								}
							}
						}
						if (bHasMove) {
							break;
						}
					}
					if (k == 1) {
						hasMessage = true;
						message = "超出攻击范围!";
						pendingReset = true;
					} else if (idx >= 1024) {
						hasMessage = true;
						message = "攻击范围内无目标!";
						pendingReset = true;
					}
					break;
				}
				if (true) {
					boolean bHasMove = false;
					for (idx = 0; idx < 1024; idx++) {
						if ((reachable[idx].posX != -1) && (reachable[idx].posY != -1) && (posCursor.posX == reachable[idx].posX) && (posCursor.posY == reachable[idx].posY)) {
							if ((posCursor.posX <= 1) || (posCursor.posX >= 32) || (posCursor.posY <= 1) || (posCursor.posY >= 32)) {
								continue;
							}
							k = 0;
							for (m = 0; m < game.unitController.getUnitCount(); m++) {
								if ((game.unitController.getUnit(m).type != -1) && (game.unitController.getUnit(m).cell.posX == game.mapScreen.getCursor().posX) && (game.unitController.getUnit(m).cell.posY == game.mapScreen.getCursor().posY)) {
									targetIndex = m;
									// In a fight, the unit is marked as acted and screen 9 starts
									// with battleScreen3 in mode 0. Outside a fight, the battle
									// screen moves to state 5 with targetIndex kept.
									if (game.battleScreen.isFight()) {
										pieces[selected].hasActed = true;
										game.battleScreen.setUnits();
										game.battleScreen3.state.index = game.battleScreen3.setMode(0);
										game.changeScreen(9);
									} else if (!game.battleScreen.isFight()) {
										game.setScreen(10);
										game.battleScreen.changeState(5);
									}
									bHasMove = true;
									break;
								}
							}
						}
						if (bHasMove) {
							break;
						}
					}
					if (k == 1) {
						hasMessage = true;
						message = "超出攻击范围!";
						pendingReset = true;
					} else if (idx >= 1024) {
						hasMessage = true;
						message = "攻击范围内无目标!";
						pendingReset = true;
					}
				}
			}
			break;
		}
		case -4:
		case Canvas.KEY_NUM6: {
			if ((m_nMode == 0) || (((m_nMode == 1) && (pieces[selected].state == 0)) || (m_nMode == 2))) {
				// The cursor stays within 2 to 31, the same bounds the move check uses. The camera
				// shifts one 20-pixel cell once the cursor centre passes two thirds of the width.
				// Example: with width 240, that happens past pixel 160.
				if ((posCursor.posX < 31)) {
					posCursor.posX += 1;
					game.mapScreen.setCursor(posCursor);
					if (game.mapScreen.getCursor().posX * 20 + 10 + game.mapScreen.getCamera().posX > (game.getGameRect().posX  / 3 * 2)) {
						game.mapScreen.setCamera((game.mapScreen.getCamera().posX - 20), game.mapScreen.getCamera().posY);
					}
				}
			}
			break;
		}
		case -3:
		case Canvas.KEY_NUM4: {
			if ((posCursor.posX > 2)) {
				if ((m_nMode == 0) || (((m_nMode == 1) && (pieces[selected].state == 0)) || (m_nMode == 2))) {
					posCursor.posX -= 1;
					game.mapScreen.setCursor(posCursor);
					// The camera shifts the other way once the cursor centre drops below one third
					// of the width.
					if (game.mapScreen.getCursor().posX * 20 + 10 + game.mapScreen.getCamera().posX < (game.getGameRect().posX / 3)) {
						game.mapScreen.setCamera((game.mapScreen.getCamera().posX + 20), game.mapScreen.getCamera().posY);
					}
				}
			}
			break;
		}
		case -2:
		case Canvas.KEY_NUM8: {
			if ((posCursor.posY < 31)) {
				if ((m_nMode == 0) || (((m_nMode == 1) && (pieces[selected].state == 0)) || (m_nMode == 2))) {
					posCursor.posY+= 1;
					game.mapScreen.setCursor(posCursor);
					// Vertical scrolling uses the same thirds rule, measured against
					// getGameRect().posY.
					if (game.mapScreen.getCursor().posY * 20 + 10 + game.mapScreen.getCamera().posY > (game.getGameRect().posY / 3 * 2)) {
						game.mapScreen.setCamera((game.mapScreen.getCamera().posX), (game.mapScreen.getCamera().posY - 20));
					}
				}
			}
			break;
		}
		case -1:
		case Canvas.KEY_NUM2: {
			if ((posCursor.posY > 2)) {
				if ((m_nMode == 0) || (((m_nMode == 1) && (pieces[selected].state == 0)) || (m_nMode == 2))) {
					posCursor.posY -= 1;
					game.mapScreen.setCursor(posCursor);
					if (game.mapScreen.getCursor().posY * 20 + 10 + game.mapScreen.getCamera().posY < (game.getGameRect().posY / 3)) {
						game.mapScreen.setCamera((game.mapScreen.getCamera().posX), (game.mapScreen.getCamera().posY + 20));
					}
				}
			}
			break;
		}
		case Canvas.KEY_POUND: {
			game.mapScreen.setMinimapVisible(!game.mapScreen.isMinimapVisible());
			break;
		}
		case Canvas.KEY_NUM1: {
			// Key 1 steps back through cycleOrder and key 3 steps forward, in mode 0 only.
			if (m_nMode == 0) {
				selectNextUnit(1);
			}
			break;
		}
		case Canvas.KEY_NUM3: {
			if (m_nMode == 0) {
				selectNextUnit(0);
			}
			break;
		}
		default:
			break;
		}
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Screen 10, the battle command window, and the record of the current action that the map, the
 * attack scene (8), the fight (9) and the map effect (15) read. Side 0 is the player's unit
 * (a UnitManager piece), side 1 the enemy unit (a UnitController unit).
 * Menu states: 1 deployment done, 2 and 8 player's turn, 3 unit commands, 4 system menu,
 * 5 attack, 6 weapon list, 7 arena list (world map), 9 stage clear, 15 enemy turn,
 * 19 enter a stage (world map), 20 save after the shop.
 */
public class BattleScreen
{
	GameCanvas game;
	// A new game after the ending starts with a bonus (GameMenu reads it)
	public boolean bonusPending;
	Image okImage;
	int state;
	int cursor;
	int timer;
	// 6 while the player acts, 7 on the enemy turn
	int turn = 6;
	// The weapon row picked: 0 the fight, n skill n-1
	int row;
	int[] units = new int[2];
	int[] weapons = new int[2];
	boolean missed;
	boolean critical;
	boolean guarding;
	boolean ended;
	boolean swapped;
	boolean quick;
	String[] labels = new String[12];
	boolean[] enabled = new boolean[12];
	int rowCount;

	public BattleScreen(GameCanvas game)
	{
		this.game = game;
	}

	void loadOkImage()
	{
		okImage = GraphicsUtil.loadImage("opening/ok");
		quick = false;
	}

	void drawOkImage(int x, int y)
	{
		GraphicsUtil.drawImageAt(x, y, okImage, 100, 1, 3);
	}

	void exitState()
	{
		changeState(0);
	}

	void changeState(int state)
	{
		this.state = state;
		cursor = 0;
		timer = 0;
		if (state == 5)
		{
			// The attack panel shows both units and the defender's counter weapon
			setUnits();
			guarding = false;
			if (turn == 6)
				weapons[1] = getCounterWeapon(1);
			else
				weapons[0] = getCounterWeapon(0);
		}
	}

	int getMenuState()
	{
		return state;
	}

	void setCursor(int step)
	{
		cursor = step;
	}

	int getUnitIndex(int side)
	{
		return units[side];
	}

	void setUnitIndex(int side, int index)
	{
		units[side] = index;
	}

	void setUnits()
	{
		if (turn == 6)
		{
			units[0] = game.unitManager.getSelected();
			units[1] = game.unitManager.getTargetIndex();
		}
		else
		{
			units[0] = game.unitController.getTargetIndex();
			units[1] = game.unitController.getActorIndex();
		}
	}

	int getWeaponIndex(int side)
	{
		return weapons[side];
	}

	int getWeaponRow()
	{
		return row;
	}

	void setWeaponIndex(int side, int skill)
	{
		weapons[side] = skill;
	}

	boolean isFight()
	{
		return row == 0;
	}

	boolean isMissed()
	{
		return missed;
	}

	void setMissed(boolean missed)
	{
		this.missed = missed;
	}

	boolean isCritical()
	{
		return critical;
	}

	void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	boolean isGuarding()
	{
		return guarding;
	}

	boolean isEnded()
	{
		return ended;
	}

	boolean isSwapped()
	{
		return swapped;
	}

	void setQuick(boolean on)
	{
		quick = on;
	}

	int getType(int side)
	{
		if (side == 0)
			return game.unitManager.getPiece(units[0]).type;
		return game.unitController.getUnit(units[1]).type;
	}

	int getValue(int side, int stat)
	{
		if (side == 0)
			return game.unitManager.getStat(units[0], stat);
		return game.unitController.getStat(units[1], stat);
	}

	// Weapon accuracy less the target's evasion (stat 9)
	int getHitChance(int side)
	{
		if (weapons[side] < 0)
			return 0;
		return game.battleBoardRenderer.weaponTable[getType(side)][weapons[side]][3] - getValue(1 - side, 9);
	}

	// First weapon of this side that reaches the other unit with enough energy, or -1
	int getCounterWeapon(int side)
	{
		IntPoint a = game.unitManager.getPiece(units[0]).cell;
		IntPoint b = game.unitController.getUnit(units[1]).cell;
		int distance = Math.abs(a.posX - b.posX) + Math.abs(a.posY - b.posY);
		int type = getType(side);
		for (int k = 0; k < (side == 0 ? 4 : 2); k++)
		{
			int[] entry = game.battleBoardRenderer.weaponTable[type][k];
			if (entry[0] == 0 && entry[1] == 0 && entry[2] == 0)
				break;
			int range = entry[1];
			if (side == 0)
				range += game.shopCanvas.skillBonusFor(type, 0);
			if (entry[4] != 36 && range >= distance && getValue(side, 1) >= entry[2])
				return k;
		}
		return -1;
	}

	// Rolls the first strike and opens the attack scene (or the map effect)
	void launch()
	{
		int side = (turn == 6) ? 0 : 1;
		missed = GraphicsUtil.randomBelow(100) >= getHitChance(side) + (side == 0 ? 10 : 0);
		critical = GraphicsUtil.randomBelow(100) < getValue(side, 6) + game.battleBoardRenderer.weaponTable[getType(side)][weapons[side]][7];
		ended = guarding || weapons[1 - side] < 0;
		swapped = false;
		if (side == 0)
		{
			game.unitManager.setActed(units[0], true);
			game.unitManager.setMode(0);
		}
		// The scenes read the acting side from the previous screen (screen 10 is never stored)
		game.previousScreen = turn;
		game.changeScreen(quick ? 15 : 8);
	}

	// After an action: the next unit, or the enemy turn once every unit has acted
	void endAction()
	{
		game.unitManager.setMode(0);
		if (game.unitManager.countIdleUnits() == 0)
		{
			changeState(15);
		}
		else
		{
			game.unitManager.selectNextUnit(0);
			game.changeScreen(6);
		}
	}

	void addRow(String label, boolean on)
	{
		labels[rowCount] = label;
		enabled[rowCount] = on;
		rowCount++;
	}

	void buildRows()
	{
		rowCount = 0;
		switch (state)
		{
			case 3:
				addRow("移动", !game.unitManager.getPiece(game.unitManager.getSelected()).hasMoved);
				addRow("攻击", true);
				addRow("待机", true);
				break;
			case 4:
				if (game.getPreviousScreen() != 12)
					addRow("结束回合", true);
				addRow("存档", true);
				break;
			case 5:
				if (turn == 6)
				{
					addRow("攻击", true);
				}
				else
				{
					addRow("反击", true);
					addRow("防御", true);
				}
				break;
			case 6:
			{
				int n = game.unitManager.getSelected();
				int type = game.unitManager.getPiece(n).type;
				addRow("格斗", true);
				for (int k = 0; k < 4; k++)
				{
					int[] entry = game.battleBoardRenderer.weaponTable[type][k];
					if (entry[0] == 0 && entry[1] == 0 && entry[2] == 0)
						break;
					addRow("武器" + (k + 1) + " 射程" + entry[1] + " EN" + entry[2], game.unitManager.getStat(n, 1) >= entry[2]);
				}
				break;
			}
			case 7:
				for (int i = 0; i < game.shopCanvas.slotCount && i < labels.length; i++)
					addRow(game.battleBoardRenderer.getName(game.shopCanvas.slotTypes[i]), true);
				break;
			case 19:
				addRow("进入", true);
				addRow("取消", true);
				break;
			case 20:
				addRow("存档", true);
				addRow("取消", true);
				break;
		}
	}

	void render()
	{
		drawWindow();
		if (state == 1 || state == 2 || state == 8 || state == 9 || state == 15)
		{
			timer++;
			if (timer > 15)
				advance();
		}
	}

	// The automatic states pass on to the next screen
	void advance()
	{
		int s = state;
		changeState(0);
		switch (s)
		{
			case 1:
				// previousScreen stays 4, so the talk returns here in state 2
				game.changeScreen(5);
				break;
			case 8:
				// A new turn after the enemy's; the tutorial's end (state 8 on the first turn) is not one
				if (turn == 7)
				{
					game.mapScreen.setTurnNumber(game.mapScreen.getTurnNumber() + 1);
					// The turn limit loses the stage as a death does
					if (game.loadingScreen.isStageLost())
					{
						game.changeScreen(13);
						break;
					}
				}
			case 2:
				turn = 6;
				game.unitManager.resetTurnFlags();
				game.unitManager.setMode(0);
				if (game.unitManager.getSelected() < 0)
					game.unitManager.setSelected(0);
				game.unitManager.selectNextUnit(0);
				// On stage 1 the tutorial pages (screen 16) come first; the last one opens state 8
				if (s == 2 && game.mapScreen.getStage() == 1)
				{
					game.changeScreen(16);
					game.helpScreen.setState(1);
					break;
				}
				game.changeScreen(6);
				break;
			case 9:
				if (game.mapScreen.getStage() >= 53)
				{
					bonusPending = true;
					game.changeScreen(14);
				}
				else
				{
					game.mapScreen.releaseImages();
					game.gameHud.releaseWindowImages();
					game.gameHud.releaseChart();
					game.mapScreen2.initNodeVisibility();
					game.mapScreen2.onEnter();
					game.changeScreen(12);
				}
				break;
			case 15:
				turn = 7;
				game.unitManager.setMode(0);
				game.unitController.setActorIndex(0);
				game.unitController.setState(0);
				game.changeScreen(7);
				break;
		}
	}

	void drawWindow()
	{
		int cx = game.getCenter().posX;
		int cy = game.getCenter().posY;
		String banner = null;
		switch (state)
		{
			case 1:
				banner = "战斗开始";
				break;
			case 2:
			case 8:
				banner = "我方回合";
				break;
			case 9:
				banner = "任务完成";
				break;
			case 15:
				banner = "敌方回合";
				break;
		}
		if (banner != null)
		{
			GraphicsUtil.fillColoredRect(0, cy - 15, game.getGameRect().posX, 30, 80, 0, 0, 0);
			game.textRenderer.drawShadowedText(cx, cy - 10, banner, 3, 240, 240, 120, true, 0, 0, 0);
			return;
		}
		buildRows();
		if (rowCount == 0)
			return;
		int top = cy - rowCount * 10;
		int lines = 0;
		if (state == 5)
			lines = 2;
		else if (state == 19 || state == 20)
			lines = 1;
		top -= lines * 10;
		game.gameMenu.drawDialogBox(cx - 80, top, 160, (rowCount + lines) * 20 - 15);
		if (state == 5)
		{
			game.textRenderer.drawShadowedText(cx, top, game.battleBoardRenderer.getName(getType(0)) + " " + getValue(0, 0) + " / " + game.battleBoardRenderer.getName(getType(1)) + " " + getValue(1, 0), 3, 255, 255, 255, false, 0, 0, 0);
			game.textRenderer.drawShadowedText(cx, top + 20, "命中 " + getHitChance((turn == 6) ? 0 : 1) + "%", 3, 255, 255, 255, false, 0, 0, 0);
		}
		else if (state == 19)
		{
			game.textRenderer.drawShadowedText(cx, top, "进入关卡?", 3, 255, 255, 255, false, 0, 0, 0);
		}
		else if (state == 20)
		{
			game.textRenderer.drawShadowedText(cx, top, "是否存档?", 3, 255, 255, 255, false, 0, 0, 0);
		}
		int selected = (state == 7) ? game.shopCanvas.selectedSlot : cursor;
		for (int i = 0; i < rowCount; i++)
		{
			int y = top + (lines + i) * 20;
			if (i == selected)
				game.textRenderer.drawShadowedText(cx, y, labels[i], 3, 240, 240, 120, true, 0, 0, 0);
			else if (enabled[i])
				game.textRenderer.drawShadowedText(cx, y, labels[i], 3, 255, 255, 255, false, 0, 0, 0);
			else
				game.textRenderer.drawShadowedText(cx, y, labels[i], 3, 120, 120, 120, false, 0, 0, 0);
		}
		if (state != 7)
			GraphicsUtil.drawImageAt(cx, game.getGameRect().posY, okImage, 100, 1, 33);
	}

	// The map message box (out of range, no target)
	void drawMessageBox(String text)
	{
		int cx = game.getCenter().posX;
		int cy = game.getCenter().posY;
		game.gameMenu.drawDialogBox(cx - 90, cy - 10, 180, 5);
		game.textRenderer.drawShadowedText(cx, cy - 10, text, 3, 255, 255, 255, false, 0, 0, 0);
		GraphicsUtil.drawImageAt(cx, game.getGameRect().posY, okImage, 100, 1, 33);
	}

	void handleKey(int key)
	{
		buildRows();
		switch (key)
		{
			case -1:
			case Canvas.KEY_NUM2:
				for (int i = 0; i < rowCount; i++)
				{
					if (--cursor < 0)
						cursor = rowCount - 1;
					if (enabled[cursor])
						break;
				}
				break;
			case -2:
			case Canvas.KEY_NUM8:
				for (int i = 0; i < rowCount; i++)
				{
					if (++cursor >= rowCount)
						cursor = 0;
					if (enabled[cursor])
						break;
				}
				break;
			case -5:
			case Canvas.KEY_NUM5:
				if (cursor < rowCount && enabled[cursor])
				{
					game.soundPlayer.queue(41, false);
					choose();
				}
				break;
			case -7:
				back();
				break;
		}
	}

	void choose()
	{
		switch (state)
		{
			case 3:
				if (cursor == 0)
				{
					game.unitManager.setMode(1);
					game.unitManager.computeMoveRange();
					game.changeScreen(6);
				}
				else if (cursor == 1)
				{
					changeState(6);
				}
				else
				{
					game.unitManager.setActed(game.unitManager.getSelected(), true);
					endAction();
				}
				break;
			case 4:
				if (rowCount == 2 && cursor == 0)
				{
					game.unitManager.setMode(0);
					changeState(15);
				}
				else
				{
					// saveGame stores the screen beneath 10; UnitManager opens 10 with setScreen
					if (game.getPreviousScreen() != 12)
						game.previousScreen = 6;
					game.saveManager.saveGame();
					back();
				}
				break;
			case 5:
				if (turn == 7)
				{
					if (cursor == 0)
					{
						weapons[0] = getCounterWeapon(0);
					}
					else
					{
						guarding = true;
						weapons[0] = -1;
					}
				}
				launch();
				break;
			case 6:
				row = cursor;
				weapons[0] = (cursor == 0) ? 0 : cursor - 1;
				game.unitManager.setMode(2);
				game.unitManager.computeAttackRange();
				game.changeScreen(6);
				break;
			case 19:
				if (cursor == 0)
					game.mapScreen2.selectNode();
				if (game.getScreen() == 10)
					game.changeScreen(12);
				break;
			case 20:
				if (cursor == 0)
					game.saveManager.saveGame();
				game.changeScreen(12);
				break;
		}
	}

	// The right soft key backs out of the window
	void back()
	{
		switch (state)
		{
			case 3:
				// A unit that has moved goes back to its cell and picks a destination again
				if (game.unitManager.getPiece(game.unitManager.getSelected()).hasMoved)
					game.unitManager.undoMove();
				else
					game.unitManager.setMode(0);
				game.changeScreen(6);
				break;
			case 4:
			case 19:
			case 20:
				if (game.getPreviousScreen() == 12)
					game.changeScreen(12);
				else
					game.changeScreen(6);
				break;
			case 5:
				// Back to the choice of target; the enemy's attack can't be refused
				if (turn == 6)
					game.changeScreen(6);
				break;
			case 6:
				changeState(3);
				setCursor(1);
				break;
		}
	}
}

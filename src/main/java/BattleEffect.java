/*
 * Plays the two-strike battle animation between a unitManager piece and a unitController unit, and
 * applies the results of both strikes. loadImages loads the sprites and then calls calcDamage,
 * which picks the two sides from the previous screen, stores their screen positions and scores the
 * first strike. updateEffect is then called once per tick: frames 0 to 9 draw the first strike on
 * slot 1, and frames 10 to 19 draw the return strike on slot 0. At frame 10 it applies the first
 * strike, may end the battle, and rerolls the miss and critical flags on battleScreen before
 * rescoring damage. At frame 20 it applies the second strike, releases the images and returns to
 * the previous screen.
 */
import javax.microedition.lcdui.Image;

public class BattleEffect
{
	GameCanvas game;
	
	/**
	 * Index 0 holds the strike sprite and 1 to 5 hold the heal1 to heal5 sprites; loadImages fills
	 * them and releaseImages sets them to null.
	 */
	Image[] effectImages = new Image[6];
	
	/**
	 * Tick counter that calcDamage resets to 0; 0 to 9 animate the first strike, 10 to 19 the
	 * return strike, and reaching 20 ends the battle.
	 */
	int frame;
	
	/**
	 * Slot 0 is the side that acts first and slot 1 is its target, as chosen in calcDamage.
	 */
	int[] effectIds = new int[2];
	/**
	 * Screen anchors: cell times 20, plus 10 across and 5 down, shifted by the camera; cell (3,2)
	 * with camera (-20,0) gives (50,45).
	 */
	IntPoint[] effectPositions = new IntPoint[2]; 
	
	/**
	 * Amount of the strike now animating; it is drawn as a number and applied to stats at frame 10
	 * and again at frame 20.
	 */
	int damage;
	
	/**
	 * Both points are created here so calcDamage can write their fields directly.
	 */
	public BattleEffect(GameCanvas game)
	{
		this.game = game;
		effectPositions[0] = new IntPoint();
		effectPositions[1] = new IntPoint();
	}
	
	/**
	 * Resets frame, fills both slots and scores the first strike, reading the miss, critical and
	 * guard flags already set on battleScreen.
	 */
	void calcDamage()
	{
		int[] stats = new int[6];
		
		frame = 0;
		
		// Screen 6 means the unitManager's selected piece acts; screen 7 means the unitController
		// actor acts against a unitManager piece. Any other value leaves both slots unchanged.
		if (game.getPreviousScreen() == 6)
		{
			effectIds[0] = game.unitManager.getPiece(game.unitManager.getSelected()).type;
			effectPositions[0].posX = game.unitManager.getPiece(game.unitManager.getSelected()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
			effectPositions[0].posY = game.unitManager.getPiece(game.unitManager.getSelected()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;

			// With a negative weapon index no weapon row is read, so the target is always taken
			// from unitController.
			if (game.battleScreen.getWeaponIndex(0) >= 0)
			{
				// Column 4 set to 36 marks the skill kind that acts on a unit from the same list,
				// so the target is looked up on unitManager and not on unitController.
				if (game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][4] == 36)
				{
					effectIds[1] = game.unitManager.getPiece(game.unitManager.getTargetIndex()).type;
					effectPositions[1].posX = game.unitManager.getPiece(game.unitManager.getTargetIndex()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
					effectPositions[1].posY = game.unitManager.getPiece(game.unitManager.getTargetIndex()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;
				}
				else
				{
					effectIds[1] = game.unitController.getUnit(game.unitManager.getTargetIndex()).type;
					effectPositions[1].posX = game.unitController.getUnit(game.unitManager.getTargetIndex()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
					effectPositions[1].posY = game.unitController.getUnit(game.unitManager.getTargetIndex()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;
				}
			}
			else
			{
				effectIds[1] = game.unitController.getUnit(game.unitManager.getTargetIndex()).type;
				effectPositions[1].posX = game.unitController.getUnit(game.unitManager.getTargetIndex()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
				effectPositions[1].posY = game.unitController.getUnit(game.unitManager.getTargetIndex()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;
			}
		}
		else if (game.getPreviousScreen() == 7)
		{
			effectIds[0] = game.unitController.getUnit(game.unitController.getActorIndex()).type;
			effectPositions[0].posX = game.unitController.getUnit(game.unitController.getActorIndex()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
			effectPositions[0].posY = game.unitController.getUnit(game.unitController.getActorIndex()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;
			effectIds[1] = game.unitManager.getPiece(game.unitController.getTargetIndex()).type;
			effectPositions[1].posX = game.unitManager.getPiece(game.unitController.getTargetIndex()).cell.posX * 20 + 10 + game.mapScreen.getCamera().posX;
			effectPositions[1].posY = game.unitManager.getPiece(game.unitController.getTargetIndex()).cell.posY * 20 + 5 + game.mapScreen.getCamera().posY;
		}
		
		// stats[0] is the base amount, stats[1] and stats[2] are percentage boosts, and stats[3]
		// to stats[5] are percentage cuts, with stats[5] set to 30 when guarding.
		for (int i = 0; i < 6; i++)
			stats[i] = 0;

		// Column 4 of 36 scores as a share of the target's max stat 0. For example, base 40 with
		// boost 10 gives 44, and a max of 200 then gives 88.
		if ( (game.getPreviousScreen() == 6) && (game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][4] == 36) )
		{
			stats[0] = game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][0];
			stats[1] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2);
			// The extra boost from getMoveCost(cell, 4) counts only when getMoveCost(cell, 3)
			// returns 1; otherwise stats[2] stays 0.
			if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 1)
				stats[2] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
			stats[0] += stats[0] * (stats[1] + stats[2]) / 100;
			damage = game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(1), 0) * stats[0] / 100;
			
			// Clearing the flag makes this kind of strike always land, so updateEffect takes the
			// non-miss drawing path.
			game.battleScreen.setMissed(false);
		}
		else
		{
			if (game.battleScreen.isMissed())
				damage = 0;
			else
			{
				// On screen 6, or on screen 7 with swapped set, unitManager unit 0 strikes with
				// weapon 0. Otherwise unitController unit 1 strikes with weapon 1 at unitManager
				// unit 0.
				if ( (game.getPreviousScreen() == 6) || ( (game.getPreviousScreen() == 7) && game.battleScreen.isSwapped()) )
				{
					stats[0] = game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][0];
					stats[1] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2);
					if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 1)
						stats[2] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
					
					stats[3] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 3);
					// The defender's cut from getMoveCost(cell, 4) applies only when
					// getMoveCost(cell, 3) returns 2.
					if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 2)
						stats[4] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
					stats[5] = ( game.battleScreen.isGuarding() ? 30 : 0 );
				}
				else
				{
					// Type 13 skips the weapon table; its base is half the unitManager unit's max
					// stat 0, so 180 gives 90.
					if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13)
						stats[0] = game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0) / 2;
					else
						stats[0] = game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][0];
					stats[1] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 2);
					if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 1)
						stats[2] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
					
					stats[3] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 3);
					if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 2)
						stats[4] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
					stats[5] = ( game.battleScreen.isGuarding() ? 30 : 0 );
				}
				
				// Worked example: base 100 with boosts 20 and 10 gives 130. Cuts of 15 and 30
				// remove 130*45/100 = 58, leaving 72, and a critical adds 21 for a total of 93.
				damage = stats[0] + stats[0] * (stats[1] + stats[2]) / 100;
				damage -= damage * (stats[3] + stats[4] + stats[5]) / 100;
				if (game.battleScreen.isCritical())
					damage += damage * 30 / 100;
				// When the cuts reach 100 percent or the base is 0, integer math gives 0 or less,
				// and the amount is then fixed at 50.
				if (damage <= 0)
					damage = 50;
			}
		}
	}
	
	// Get frame index
	int getFrame()
	{
		return frame;
	}
	
	// Load combat animations
	void loadImages()
	{
		// This must run before updateEffect, because it ends by calling calcDamage, which resets
		// frame and scores the first strike.
		effectImages[0] = GraphicsUtil.loadImage("map/combat/atkeff");
		for (int i = 1; i < 6; i++)
		{
			// The path is also stored on game.resourcePath, which keeps the last heal path
			// afterwards.
			game.resourcePath = "map/combat/heal" + i;
			effectImages[i] = GraphicsUtil.loadImage(game.resourcePath);
		}
		
		game.battleScreen2.loadEffectImages();

		calcDamage();
	}
	
	// Release combat animations
	void releaseImages()
	{
		// Every battle exit in updateEffect calls this before changeScreen, which also releases
		// battleScreen2's effect images.
		for (int i = 0; i < 6; i++)
			effectImages[i] = null;
		
		game.battleScreen2.releaseEffectImages();
	}
	
	// Update combat animations
	void updateEffect()
	{
		IntPoint pos = new IntPoint();
		
		// Choosing the sprite: a weapon whose weaponEffectIds entry is 36 plays the heal sequence;
		// any other weapon, or no weapon, flashes the strike sprite on sub-frames 1 to 3.
		if (game.battleScreen.getWeaponIndex(0) >= 0)
		{
			// This test reads weaponEffectIds, while calcDamage tests column 4 of weaponTable.
			if (game.battleBoardRenderer.weaponEffectIds[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)] == 36)
			{
				// Frames 0 and 4 draw heal1, frame 1 draws heal2 and frame 2 draws heal3; frame 3
				// draws nothing. These cases match only during the first strike.
				switch (frame)
				{
					case (0):
					case (4):
						// 1 - frame / 10 selects slot 1 for frames 0 to 9 and slot 0 for frames 10
						// to 19.
						GraphicsUtil.drawImageAt(effectPositions[1-frame / 10].posX, effectPositions[1-frame / 10].posY, effectImages[1], 100, 1, 3);
						break;
					case (1):
						GraphicsUtil.drawImageAt(effectPositions[1-frame / 10].posX, effectPositions[1-frame / 10].posY, effectImages[2], 100, 1, 3);
						break;
					case (2):
						GraphicsUtil.drawImageAt(effectPositions[1-frame / 10].posX, effectPositions[1-frame / 10].posY, effectImages[3], 100, 1, 3);
						break;
				}
			}
			else if ( (1 <= frame % 10) && (frame % 10 <= 3) )
				GraphicsUtil.drawImageAt(effectPositions[1-frame / 10].posX, effectPositions[1-frame / 10].posY, effectImages[0], 100, 1, 3);
		}
		else if ( (1 <= frame % 10) && (frame % 10 <= 3) )
			GraphicsUtil.drawImageAt(effectPositions[1-frame / 10].posX, effectPositions[1-frame / 10].posY, effectImages[0], 100, 1, 3);
		
		// frame % 10 never exceeds 9, so this covers sub-frames 4 to 9 and gives the overlays a
		// phase from 0 to 5.
		if ( (4 <= frame % 10) && (frame % 10 <= 10) )
		{
			pos.posX = effectPositions[1-frame / 10].posX;
			// Overlays sit 20 px above the anchor of the unit being hit.
			pos.posY = effectPositions[1-frame / 10].posY - 20;

			if (game.battleScreen.isMissed())
				game.battleScreen2.drawMissEffect(pos.posX, pos.posY, frame % 10 - 4);
			else
			{
				// Sub-frame 4 is reached once per strike, so the sound and event fire once for
				// each landed strike.
				if (frame % 10 == 4)
				{
					game.soundPlayer.play(29, false);
					game.handleEvent(1, 50);
				}
				
				if (game.battleScreen.isCritical())
					game.battleScreen2.drawCriticalEffect(pos.posX, pos.posY, frame % 10 - 4);
				if (game.battleScreen.isGuarding())
					game.battleScreen2.drawDefendEffect(pos.posX, pos.posY, frame % 10 - 4);
				
				// The do-while counts at least one digit, so 0 still prints; 93 gives 2 and 1234
				// gives 4.
				int digits = 0;
				int dmg = damage;
				do
				{
					digits++;
					dmg /= 10;
				}
				
				while (dmg > 0);
				
				int shown = 0;
				// The number is centred at 6 px per digit, so 2 digits start 6 px left of the
				// anchor.
				game.gameHud.drawNumber(7, pos.posX - digits * 6 / 2, pos.posY - 10, damage, false, digits);
				
				if ( (game.battleScreen.getWeaponIndex(0) >= 0) && (game.battleBoardRenderer.weaponEffectIds[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)] == 36) )
				{
					// On sub-frames 7 to 9, heal4 and heal5 are drawn 8 px to either side and rise
					// one pixel per frame, reaching y - 17 at sub-frame 7.
					if (frame % 10 > 6)
					{
						GraphicsUtil.drawImageAt(pos.posX - 8, pos.posY - 10 - frame % 10, effectImages[4], 100, 1, 3);
						GraphicsUtil.drawImageAt(pos.posX + 8, pos.posY - 10 - frame % 10, effectImages[5], 100, 1, 3);
					}
				}
			}
		}			
		
		frame++;
		
		// Frame 10 means the first strike has finished, so it is applied before the return strike
		// is rolled.
		if (frame == 10)
		{
			int[] stats = new int[6];
			for (int i = 0; i < 6; i++)
				stats[i] = 0;
			
			// True when the previous screen was neither 6 nor 7 with auto, which is the opposite
			// case of the one calcDamage scored from the unitManager unit; the stat owner here is
			// the one that struck first.
			if ( (game.getPreviousScreen() != 6) && ( (game.getPreviousScreen() != 7) || !game.battleScreen.isSwapped()) )
			{
				// The unitController side struck first: its stat 1 loses weapon column 2 and
				// unitManager unit 0 loses the damage from stat 0.
				game.unitController.setStat(game.battleScreen.getUnitIndex(1), 1, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 1) - game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][2]);
				game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 0, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) - damage);
				
				// For type 13, flag records whether its stat 0 was still positive, and stat 0 is
				// then forced to 0.
				if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13)
				{
					game.unitController.flag = false;
					if (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) > 0)
						game.unitController.flag = true;
					game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, 0);
				}
				
				// The battle stops after one strike when it is marked ended, the defender guarded,
				// or either side's stat 0 is at 0 or below.
				if ( game.battleScreen.isEnded() || game.battleScreen.isGuarding() || (game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) <= 0) || (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) <= 0) )
				{
					releaseImages();
					// The stage checks run after returning, so screen 13 or screen 5 replaces the
					// previous screen when they match.
					game.changeScreen(game.getPreviousScreen());
					if ( (game.mapScreen.getStage() == 20) && game.loadingScreen.isStageLost())
						game.changeScreen(13);
					else if ( ( (game.mapScreen.getStage() == 5) || (game.mapScreen.getStage() == 11) || (game.mapScreen.getStage() == 15) || (game.mapScreen.getStage() == 26) || (game.mapScreen.getStage() == 27) || (game.mapScreen.getStage() == 37) || (game.mapScreen.getStage() == 41) || (game.mapScreen.getStage() == 44) || (game.mapScreen.getStage() == 45) || (game.mapScreen.getStage() == 46) || (game.mapScreen.getStage() == 49) || (game.mapScreen.getStage() == 52) ) && game.loadingScreen.isStageWon())
						game.changeScreen(5);
					return;
				}
			}
			else
			{
				// The unitManager side struck first and pays weapon column 2 from its stat 1.
				game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 1, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 1) - game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][2]);
				// Column 4 of 36 adds the damage to unitManager unit 1's stat 0 and raises its
				// stat 1 by a share of its max stat 1. With a scaled power of 44 and a max of 50,
				// the gain is 22.
				if (game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][4] == 36)
				{
					game.unitManager.setStat(game.battleScreen.getUnitIndex(1), 0, game.unitManager.getStat(game.battleScreen.getUnitIndex(1), 0) + damage);
					stats[0] = game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][0];
					stats[1] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2);
					if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 1)
						stats[2] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
					stats[0] += stats[0] * (stats[1] + stats[2]) / 100;
					game.unitManager.setStat(game.battleScreen.getUnitIndex(1), 1, game.unitManager.getStat(game.battleScreen.getUnitIndex(1), 1) + game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(1), 1) * stats[0] / 100);
				}
				else
					game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) - damage);
				
				// When weaponEffectIds is 36 there is never a return strike; this exit skips the
				// stage checks.
				if ( game.battleScreen.isEnded() || game.battleScreen.isGuarding() || (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) <= 0) || (game.battleBoardRenderer.weaponEffectIds[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)] == 36) )
				{
					releaseImages();
					game.changeScreen(game.getPreviousScreen());
					return;
				}
			}
			
			// Reset and roll the flags for the returning strike
			game.battleScreen.setMissed(false);
			game.battleScreen.setCritical(false);
			// In this branch the hit roll uses getHitChance(1), and the critical threshold is the
			// unitManager unit's stat 6 plus weapon column 7.
			if ( (game.getPreviousScreen() == 6) || ( (game.getPreviousScreen() == 7) && game.battleScreen.isSwapped()) )
			{
				// A roll at or above the hit chance marks a miss.
				if (GraphicsUtil.randomBelow(100) >= game.battleScreen.getHitChance(1))
					game.battleScreen.setMissed(true);
				
				if (GraphicsUtil.randomBelow(100) < (game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 6) + game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][7]))
					game.battleScreen.setCritical(true);
			}
			else
			{
				// The other branch rolls against getHitChance(0) and the unitController unit's
				// stat 6 plus weapon column 7.
				if (GraphicsUtil.randomBelow(100) >= game.battleScreen.getHitChance(0))
					game.battleScreen.setMissed(true);
								
				if (GraphicsUtil.randomBelow(100) < (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 6) + game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][7]))
					game.battleScreen.setCritical(true);
			}
			
			// Calculate damage
			if (game.battleScreen.isMissed())
				damage = 0;
			else
			{				
				// This repeats calcDamage's formula with the sides reversed, so the unit hit first
				// strikes back; both copies have to change together.
				if ( (game.getPreviousScreen() != 6) && ( (game.getPreviousScreen() != 7) || !game.battleScreen.isSwapped()) )
				{
					stats[0] = game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][0];
					stats[1] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2);
					if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 1)
						stats[2] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
					
					stats[3] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 3);
					if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 2)
						stats[4] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
					stats[5] = ( game.battleScreen.isGuarding() ? 30 : 0 );
				}
				else
				{
					if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13)
						stats[0] = game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0) / 2;
					else
						stats[0] = game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][0];
					stats[1] = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 2);
					if (game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 3) == 1)
						stats[2] = game.mapScreen.getMoveCost(game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).cell, 4);
					
					stats[3] = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 3);
					if (game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 3) == 2)
						stats[4] = game.mapScreen.getMoveCost(game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).cell, 4);
					stats[5] = ( game.battleScreen.isGuarding() ? 30 : 0 );
				}
				
				// Same scaling, cut, critical and minimum-50 steps as the first strike.
				damage = stats[0] + stats[0] * (stats[1] + stats[2]) / 100;
				damage -= damage * (stats[3] + stats[4] + stats[5]) / 100;
				if (game.battleScreen.isCritical())
					damage += damage * 30 / 100;
				if (damage <= 0)
					damage = 50;
			}
		}
		
		// Frame 20 applies the return strike to the side that has not yet been hit.
		if (frame >= 20)
		{
			if ( (game.getPreviousScreen() != 6) && ( (game.getPreviousScreen() != 7) || !game.battleScreen.isSwapped()) )
			{
				// The unitManager unit returns the strike, paying weapon column 2 from stat 1, and
				// the unitController unit loses the damage.
				game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 1, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 1) - game.battleBoardRenderer.weaponTable[game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type][game.battleScreen.getWeaponIndex(0)][2]);
				game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) - damage);
			}
			else
			{
				game.unitController.setStat(game.battleScreen.getUnitIndex(1), 1, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 1) - game.battleBoardRenderer.weaponTable[game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type][game.battleScreen.getWeaponIndex(1)][2]);
				game.unitManager.setStat(game.battleScreen.getUnitIndex(0), 0, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0) - damage);
				// Type 13 is handled as it is at frame 10: flag records a positive stat 0, which
				// is then set to 0.
				if (game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type == 13)
				{
					game.unitController.flag = false;
					if (game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) > 0)
						game.unitController.flag = true;
					game.unitController.setStat(game.battleScreen.getUnitIndex(1), 0, 0);
				}
			}
			
			// Images are released before leaving, and the stage checks below may then replace the
			// previous screen.
			releaseImages();
			game.changeScreen(game.getPreviousScreen());
			// Stage 20 with the stage lost goes to screen 13; any listed stage with the stage won
			// goes to screen 5.
			if ( (game.mapScreen.getStage() == 20) && game.loadingScreen.isStageLost())
				game.changeScreen(13);
			else if ( ( (game.mapScreen.getStage() == 5) || (game.mapScreen.getStage() == 11) || (game.mapScreen.getStage() == 15) || (game.mapScreen.getStage() == 26) || (game.mapScreen.getStage() == 27) || (game.mapScreen.getStage() == 37) || (game.mapScreen.getStage() == 41) || (game.mapScreen.getStage() == 44) || (game.mapScreen.getStage() == 45) || (game.mapScreen.getStage() == 46) || (game.mapScreen.getStage() == 49) || (game.mapScreen.getStage() == 52) ) && game.loadingScreen.isStageWon())
				game.changeScreen(5);
		}
	}
}

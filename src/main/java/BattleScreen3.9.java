/*
 * Runs the computer-controlled fighter and the flying shots of a two-fighter battle, where index 0
 * of positions and players is the player and index 1 the opponent. pursueTarget, adjustAim and
 * attackStep each pick a direction and pass it to steer, which moves the opponent by a speed taken
 * from its defense. attackStep also decides when updateOpponent is called. spawnShot puts a shot
 * into a free slot of an actor's pool, and updateShot moves that shot on each update and tests it
 * against the opponent's box; a hit goes to applyDamage and then to resolveMiss until the slot is
 * freed. Damage totals, gauges and chain state live in fields shared by all these methods.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3
{
	Actor game;
	public final int KEY_RIGHT;
    int currentLevel;
    int screenWidth;                                                //屏幕宽
    int screenHeight;                                               //屏幕高
    int[] frameCounters;                                            //计数
    int[][] positions;                                              //每个人信息x,y,宽，高
    int phase;
    boolean guarding;
    boolean blocked;
    boolean attacking2;
    boolean finished2;
    /**
     * Counts aligned attackStep calls; updateOpponent is called only once this is above 2, and it
     * is capped at 5.
     */
    int comboCount;
    boolean paused2;
    boolean active3;
    int hitWidth;                                                       //碰撞宽
    int hitHeight;                                                      //碰撞高
    int lastDirection2;
    boolean[] attacking;
    boolean[] keyState;                                                 //移动状态 
    /**
     * Set by checkOverlap while the two fighters' centres are inside the collision box, and
     * cleared otherwise.
     */
    boolean matchOver;
    boolean[] active;
    boolean dead;
    long lastActionTime;                                               //最后操作时间
    long lastKeyTime;
    long delayMs;                                          //间隔时间


    boolean loaded;

    /**
     * Per-actor shot pools of 10 slots: counts holds the flight direction (-1 or 1, with 0 for a
     * free slot), cooldowns holds the x and counters the y of each shot.
     */
    Actor[] sprites;
    PlayerState[] players;                                      //人物信息
    ImageBank[] sprites2;
    int cursor;
    boolean[] blocked2;
    boolean hasSound;
    /**
     * Per-actor horizontal distance a shot travels on each updateShot call.
     */
    int[] cooldowns2;
    boolean[][] actedFlags;
    boolean ready;
    boolean autoPlay;
    boolean autoMode2;
    int[] modes;
    int[] animFrame;                                            //动画
    int mode;
    Slot state;
    int chainIndex;
    int chainCount;
    /**
     * Running damage totals: applyDamage adds side-0 damage to entry 1 and side-1 damage to entry
     * 0.
     */
    int[] playerOffsets;
    int shakeStep;
    boolean active2;
    /**
     * Per-slot flag shared by every actor's pool, marking a shot spawned while active2 is set; in
     * autoMode2 such shots deal damage id 35 and are drawn by drawTrail.
     */
    boolean[] boolsH;
    int[] moveSpeed;                                                //移动速度
    int armorBonus2;
    int mode2;
    int[] facing;                                                   //面向
    boolean[] aimingFlag;
    int[] ammo;
    int armorSlot0;
    int shieldRight;
    int counter;

    /**
     * Holds up to 16 frames; drawTrail reads frame 0 and frames 3 to 7 of a bank.
     */
    class ImageBank
    {
    	Image[] frames;
    	int count;
    	public ImageBank()
    	{
    		frames = new Image[16];
    	}
    }

    /**
     * Two-value holder; applyDamage checks values[0] against 9 to choose how side-1 damage is
     * scaled.
     */
    class Slot {
    	int[] values;
    	int count;
    	int index;
        public Slot() {
			values = new int[2];
        }
    }

    /**
     * Moves the opponent one step in direction dir (1 left, 2 right, 3 up, 4 down) unless the
     * matching attacking entry blocks that direction. Speed is the opponent's defense, halved
     * while paused2 is set, plus 10 from level 65 on. Left, right and up move speed/2+2 and down
     * moves speed+2, so defense 8 at level 10 gives a step of 6 sideways or up and 10 down.
     */
    void steer(int dir)
    {
        if (paused2)
        {
            moveSpeed[1] = players[1].defense / 2;
        }
        else
        {
            moveSpeed[1] = players[1].defense;
        }
        if (currentLevel >= 65)
        {
            moveSpeed[1] += 10;
        }
        // keyState entries 4 to 7 mirror directions 1 to 4, and guarding leaves them unchanged;
        // left, right and up then clear the other three entries.
        if (!guarding)
        {
            keyState[dir + 3] = true;
        }
        switch (dir)
        {
        case 1:// LEFT:
            if (!attacking[0])
            {
                positions[1][0] -= moveSpeed[1] / 2 + 2;
                facing[1] = 1;
                lastDirection2 = 1;
            }
            keyState[5] = keyState[6] = keyState[7] = false;
            break;
        case 2:// RIGHT:
            if (!attacking[1])
            {
                positions[1][0] += moveSpeed[1] / 2 + 2;
                facing[1] = 0;
                lastDirection2 = 2;
            }
            keyState[4] = keyState[6] = keyState[7] = false;
            break;
        case 3:// UP:
            if (!attacking[2])
            {
                positions[1][1] -= moveSpeed[1] / 2 + 2;
                facing[1] = 3;
                lastDirection2 = 3;
            }
            keyState[4] = keyState[5] = keyState[7] = false;
            break;
        case 4:// DOWN:
            if (!attacking[3])
            {
                positions[1][1] += moveSpeed[1] + 2;
                facing[1] = 4;
                lastDirection2 = 4;
            }
            keyState[5] = keyState[6] = true;
            keyState[4] = true;
            break;
        default:
            break;
        }
        // Every call ends in clampPosition for the opponent, whether or not it moved.
        clampPosition(1);
    }

    /**
     * Takes at most one step per call and closes the horizontal gap first. The opponent steers
     * left when its x is more than the player's width to the right of the player, right when it is
     * more than that width to the left, and it lines up vertically only inside that band.
     */
    void pursueTarget() 												// 朝对手移动
    {
        if (positions[1][0] > positions[0][0] + positions[0][2])
        {
            steer(1);
        }
        else if (positions[1][0] < positions[0][0] - positions[0][2])
        {
            steer(2);
        }
        else if (positions[1][1] > positions[0][1])
        {
            steer(3);
        }
        else if (positions[1][1] < positions[0][1])
        {
            steer(4);
        }
    }

    /**
     * Only moves vertically. While the opponent's y is above 30 it steers with 3 when its y is
     * less than the player's and with 4 otherwise; at y 30 or less it moves only when the player's
     * y is beyond screenHeight - 60.
     */
    void adjustAim()
    {
        if (positions[1][1] > 30)
        {
            if (positions[1][1] < positions[0][1])
            {
                steer(3);
            }
            else
            {
                steer(4);
            }
        }
        else if (positions[0][1] > screenHeight - 60)
        {
            if (positions[1][1] > positions[0][1])
            {
                steer(4);
            }
            else
            {
                steer(3);
            }
        }
        // A successful rollChance(80) ends this behaviour by resetting phase to 0.
        if (rollChance(80))
        {
            phase = 0;
        }
    }

    /**
     * Drifts the opponent toward the column x = screenWidth - 25, stepping left from beyond it and
     * right from before it; it stands still horizontally only when exactly on it.
     */
    void attackStep()
    {
        if (positions[1][0] > screenWidth - 25 && positions[1][0] > 0)
        {
            steer(1);
        }
        else if (positions[1][0] < screenWidth - 25)
        {
            steer(2);
        }
        // Once y is past 30, the vertical step is a random choice between up and down, since both
        // branches make the same roll. No vertical step is taken when y equals screenHeight - 60.
        if (positions[1][1] > 30)
        {
            if (positions[1][1] > (screenHeight - 60))
            {
                steer(rollChance(50)	 ? 3	: 4);
            }
            else if (positions[1][1] < (screenHeight - 60))
            {
                steer(rollChance(50)	 ? 3	: 4);
            }
        }
        // With a positive damageRange[1], firing waits until the two vertical centres are within
        // half the opponent's height and the gauge hitBoxes[1] has reached healRange[1]. Starting
        // from comboCount 0, the first three such calls only raise the count to 3 and the fourth
        // calls updateOpponent. From then on every aligned call fires while the count stays at 5.
        if (players[1].damageRange[1] > 0)
        {
            if (isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3] >> 1)
                    && players[1].hitBoxes[1] >= players[1].healRange[1])
            {
                if (comboCount > 2)
                {
                    updateOpponent();
                }
                if (++comboCount > 5)
                {
                    comboCount = 5;
                }
            }
        }
        else if (rollChance(50) && players[1].hitBoxes[1] >= players[1].healRange[1])
        {
            updateOpponent();
        }
        // Below level 65 a successful rollChance(5) can end this phase on any call; from level 65
        // on, this method never resets phase.
        if (currentLevel < 65)
        {
            if (rollChance(5))
            {
                phase = 0;
            }
        }
    }

    /**
     * Compares centres horizontally within hitWidth/2 + 10 (hitWidth 40 gives 30) and vertically
     * within hitHeight/2. On contact the opponent is pushed 15 away from the player on each axis,
     * but only while the player is inside the matching field edge (x above 0 or below screenWidth
     * - 25, y above 30 or below screenHeight - 60).
     */
    void checkOverlap()                 //判断碰撞
    {
        if (isNear(positions[1][0] + (positions[1][2] >> 1), positions[0][0] + (positions[0][2] >> 1), (hitWidth >> 1) + 10)
                && isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), hitHeight >> 1))
        {
            matchOver = true;
            if (positions[0][0] < positions[1][0])
            {
                if (positions[0][0] > 0)
                {
                    positions[1][0] -= 15;
                }
            }
            else
            {
                if (positions[0][0] < screenWidth - 25)
                {
                    positions[1][0] += 15;
                }
            }
            if (positions[0][1] < positions[1][1])
            {
                if (positions[0][1] > 30)
                {
                    positions[1][1] -= 15;
                }
            }
            else
            {
                if (positions[0][1] < screenHeight - 60)
                {
                    positions[1][1] += 15;
                }
            }
        }
        else
        {
            matchOver = false;
        }
    }
    //发动攻击
    void spawnShot(int dir, int x, int y, int actorIndex)
    {
    	if(actorIndex != 1)
    	{
	    	for (int i = 0; i < 10; i++)
	        {
	            if (sprites[actorIndex].counts[i] == 0)
	            {
	                if (dir == 0)
	                {
	                    sprites[actorIndex].counts[i] = -1;
	                    sprites[actorIndex].cooldowns[i] = x - 5;
	                    sprites[actorIndex].counters[i] = y;
	                    sprites[actorIndex].delays[i] = 0;
	                    if (active2)
	                    {
	                        boolsH[i] = true;
	                    }
	                }
	                else
	                {
	                    sprites[actorIndex].counts[i] = 1;
	                    sprites[actorIndex].cooldowns[i] = x + 5;
	                    sprites[actorIndex].counters[i] = y;
	                    if (active2)
	                    {
	                        boolsH[i] = true;
	                    }
	                }
	                sprites[actorIndex].intFlags[i] = true;
	                sprites[actorIndex].delays[i] = 0;
	                return;
	            }
	        }
    	}
    	else
    	{
	        // Actor 1 pays for each shot with half of healRange[1] taken from its gauge, floored
	        // at 0. With healRange 100, a gauge of 130 leaves 80 and a gauge of 30 leaves 0.
	        // Nothing is taken when the pool is full.
	        for (int i = 0; i < 10; i++)
	        {
	            if (sprites[1].counts[i] == 0)
	            {
	                if (dir == 0)
	                {
	                    sprites[1].counts[i] = -1;
	                    sprites[1].cooldowns[i] = x - 5;
	                    sprites[1].counters[i] = y;
	                }
	                else
	                {
	                    sprites[1].counts[i] = 1;
	                    sprites[1].cooldowns[i] = x + 5;
	                    sprites[1].counters[i] = y;
	                }
	                players[1].hitBoxes[1] -= players[1].healRange[1] / 2;
	                if (players[1].hitBoxes[1] < 0)
	                {
	                    players[1].hitBoxes[1] = 0;
	                }
	                sprites[1].intFlags[i] = true;
	                sprites[actorIndex].delays[i] = 0;
	                return;
	            }
	        }
    	}
    }
    //攻击伤害
    void applyDamage(int target, int side)
    {
        // Picks the base damage. Ids 35, 36 and 37 and negative targets use fixed getCost entries
        // and never index sprites, so these checks must stay ahead of the sprites lookups.
        int damage;
        if (target == 35)
        {
            damage = getCost(35, 0, 0);
        }
        else if (target == 36)
        {
            damage = getCost(36, 0, 0);
        }
        else if (target == 37)
        {
            damage = getCost(37, 0, 0);
        }
        else if (target < 0)
        {
            damage = getCost(16, 0, 0);
        }
        else if (side == 0)
        {
            damage = getCost(sprites[target].charIndex, 0, 0);
        }
        else if (9 == state.values[0])
        {
            damage = getCost(sprites[target].charIndex, 1, 0) + getCost(sprites[target].charIndex, 1, 0) * (game.frameCount * 5) / 100;
        }
        else
        {
            damage = getCost(sprites[target].charIndex, 1, 0) + getCost(sprites[target].charIndex, 1, 0) * ((game.spriteManager.getLevel()	- 1) * 5) / 100;
        }
        // Side 0 is a hit on the opponent. For ordinary targets with armorSlot0 above 0,
        // chooseSlot adds to the damage. Unless autoMode2 is set, the player's level gauge gains
        // damage + 20, capped at 4000, and the damage is added to playerOffsets[1].
        if (side == 0)
        {
            if ((armorSlot0 > 0) && (target != 35) && (target != 36) && (target != 37) && target >= 0)
            {
                damage += chooseSlot(sprites[target].charIndex, players[0].direction);
            }
            pushValue(damage, 1);

            if (!autoMode2)
            {
                players[0].level += damage + 20;
            }
            if (players[0].level > 4000)
            {
                players[0].level = 4000;
            }
            playerOffsets[1] += damage;
        }
        else
        {
            if ((shieldRight > 0) && (target != 35) && (target != 36) && (target != 37) && target >= 0)
            {
                damage -= chooseSlot(sprites[target].charIndex, players[1].direction);
            }
            if (damage < 0)
            {
                damage = 0;
            }
            playerOffsets[0] += damage;
            if (playerOffsets[0] < 0)
            {
                playerOffsets[0] = 0;
            }
            if ((game.getScreen() != 3))
            {
                game.handleEvent(1, 50);
            }
            pushValue(damage, 0);
        }
    }
    /**
     * Draws only in autoMode2 when modes[1] is 2, using image bank 1; otherwise it just reads a
     * frame width. The trail frame, 3 to 7 by animFrame[slot], sits one frame width behind the
     * shot on the side it came from, and frame 0 is then drawn at the shot itself.
     */
    void drawTrail(int slot, int unused2, int unused3, int actor, int unused5)
    {
        int modeValue = 0, imageSet = 0;
        if (autoMode2)
        {
            modeValue = modes[1];
            imageSet = 1;
        }
        int facingDir;
        int width;
        if (sprites[actor].counts[slot] == -1)
        {
            facingDir = 1;
            width = sprites2[imageSet].frames[animFrame[slot] + 3].getWidth();
        }
        else
        {
            facingDir = -1;
            width = -sprites2[imageSet].frames[animFrame[slot] + 3].getWidth();
        }
        if (modeValue == 2)
        {
            GraphicsUtil.drawImageAt(sprites[actor].cooldowns[slot] + width, sprites[actor].counters[slot] - 5, sprites2[imageSet].frames[animFrame[slot] + 3], 100, facingDir, 3);
            GraphicsUtil.drawImageAt(sprites[actor].cooldowns[slot], sprites[actor].counters[slot] - 5, sprites2[imageSet].frames[0], 100, facingDir, 3);
            if (++animFrame[slot] >= 5)
            {
                animFrame[slot] = 0;
            }
        }
    }

    /**
     * Adds a vertical wobble after each move. Character 13 alternates +10 and -10 using shakeStep,
     * which cycles 0 to 11 and is shared by all shots.
     */
    void swayShot(int actor, int slot)
    {
        if (sprites[actor].charIndex == 13)
        {
            shakeStep = shakeStep > 10 ? 0 : shakeStep + 1;
            if (shakeStep % 2 == 0)
            {
                sprites[actor].counters[slot] += 10;
            }
            else
            {
                sprites[actor].counters[slot] -= 10;
            }
        }
        else if (sprites[actor].charIndex == 1 || sprites[actor].charIndex == 2)
        {
            if (frameCounters[6] == 0)
            {
                frameCounters[5] += 3;
                if (frameCounters[5] > 15)
                {
                    frameCounters[6] = 1;
                }
                frameCounters[4] -= 3;
            }
            else
            {
                frameCounters[5] -= 3;
                if (frameCounters[5] < 0)
                {
                    frameCounters[6] = 0;
                }
                frameCounters[4] += 3;
            }
            if (slot % 2 == 0)
            {
                sprites[actor].counters[slot] += frameCounters[4];
            }
            else
            {
                sprites[actor].counters[slot] += frameCounters[5];
            }
        }
    }

    /**
     * Runs once per update for an occupied slot: it moves the shot, applies the wobble, tests or
     * resolves the hit, and frees the slot once the shot leaves the screen.
     */
    void updateShot(int slot, int side, int actor)
    {
        if (sprites[actor].counts[slot] == 0)                        // 不存在攻击
        {
            return;
        }
        int step;
        // doCount is the horizontal offset of the shot's hit box from its x, taken from the
        // player's width w: -(w+5) for a left-flying shot and 2w-5 for a right-flying one, so w 20
        // gives -25 and 35. With autoMode2 set and modes[1] equal to 2, the shot moves a fixed 30;
        // otherwise it moves cooldowns2[actor].
        if (sprites[actor].counts[slot] == -1)                        // 从右往左飞
        {
            step = 1;
            sprites[actor].doCount = -positions[0][2] - 5;
            if (autoMode2)
            {
                if (modes[1] == 2)
                {
                    sprites[actor].cooldowns[slot] -= 30;
                }
                else
                {
                    sprites[actor].cooldowns[slot] -= cooldowns2[actor];
                }
            }
            else
            {
                sprites[actor].cooldowns[slot] -= cooldowns2[actor];
            }
        }
        else                                                       // 从左往右飞
        {
            step = -1;
            sprites[actor].doCount = positions[0][2] * 2 - 5;
            if (autoMode2)
            {
                if (modes[1] == 2)
                {
                    sprites[actor].cooldowns[slot] += 30;
                }
                else
                {
                    sprites[actor].cooldowns[slot] += cooldowns2[actor];
                }
            }
            else
            {
                sprites[actor].cooldowns[slot] += cooldowns2[actor];
            }
        }
        swayShot(actor, slot);

        // A shot that has not yet hit is tested against the opponent's box: left edge x - w/2, top
        // y - 5, width w and height h/2 + 11. The shot's box is at x + doCount, y - height/2, and
        // measures costs/2 by heights/2.
        if (!sprites[actor].tryFlags[slot])
        {
            if (checkActionHit(positions[1][0] - (positions[1][2] >> 1), positions[1][1] - 5,
            		    sprites[actor].cooldowns[slot] + sprites[actor].doCount, sprites[actor].counters[slot] - sprites[actor].heights[slot] / 2,

            		    positions[1][2], positions[1][3] / 2 + 11,

            		    sprites[actor].costs[slot] / 2, sprites[actor].heights[slot] / 2, slot, actor, 0))// 打中对手
            {
                // The damage id depends on the shot kind. In autoMode2, flagged shots use 35 and
                // other autoPlay shots use 36; everything else uses the actor's own character.
                if (autoMode2 && boolsH[slot])
                {
                    applyDamage(35, 0);
                }
                else if (autoMode2 && autoPlay)
                {
                    applyDamage(36, 0);
                }
                else
                {
                    applyDamage(actor, 0);
                }
                
                spawnHitEffect(1, positions[1][0], positions[1][1]);
                // Setting tryFlags keeps the shot from hitting twice and sends later updates to
                // resolveMiss; attrB and bases store where it landed.
                sprites[actor].tryFlags[slot] = true;
                sprites[actor].attrB[slot] = sprites[actor].cooldowns[slot];
                sprites[actor].bases[slot] = sprites[actor].counters[slot];
                if (!active[1])
                {
                    active[1] = true;
                }
            }
            // Drawing follows the hit test, so a shot that has just hit is still drawn on this
            // update. Unflagged shots are not drawn at all while autoMode2 and autoPlay are both
            // set.
            if (autoMode2 && boolsH[slot])
            {
                drawTrail(slot, step, actor, 0, 0);
            }
            else if (!autoMode2 || !autoPlay)
            {
                renderSprite(slot, step, sprites[actor].doCount, actor, 0);
            }
        }
        else
        {
            resolveMiss(slot, side, actor);
        }
        // Only shots that have not hit are freed here, and setting counts to 0 makes the slot
        // available to spawnShot again. While blocked2[0] is set, the shot stays occupied off
        // screen.
        if (!sprites[actor].tryFlags[slot] && isOffscreen(slot, actor))
        {
            if (blocked2[0])
            {
                return;
            }
            actedFlags[actor][2] = false;
            sprites[actor].combo = -1;
            sprites[actor].timers[slot] = 0;
            actedFlags[actor][1] = false;
            hasSound = false;
            sprites[actor].cooldowns[slot] = 0;
            sprites[actor].counts[slot] = 0;
            if (boolsH[slot])
            {
                boolsH[slot] = false;
            }
        }
    }

    boolean isOffscreen(int slot, int actor)
    {
        // The margin is 30 plus a tenth of the screen width, so a 240-wide screen frees shots left
        // of -54 or right of 294.
        if (sprites[actor].cooldowns[slot] < -(30 + screenWidth / 10) || sprites[actor].cooldowns[slot] > screenWidth + (30 + screenWidth / 10))// 超出屏幕就停止
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs on every update after a hit; base selects ammo[0] for side 0 and ammo[6] otherwise.
     */
    void resolveMiss(int slot, int side, int actor)
    {
        int base = side == 0 ? 0 : 6;
        // With ammo left, the previous slot is cleared when both it and this slot have positive
        // indices, and drawPowerIcon is called at the other fighter's position.
        if (ammo[base] > 0)
        {
            if (slot > 0 && sprites[actor].indices[slot - 1] > 0
                    && sprites[actor].indices[slot] > 0)
            {
                sprites[actor].indices[slot - 1] = 0;
                sprites[actor].tryFlags[slot - 1] = false;
                sprites[actor].alphas[slot - 1] = 0;
                sprites[actor].counts[slot - 1] = 0;
            }
            if (side == 0)
            {
                clampPosition(0);
                drawPowerIcon(0, positions[1][0], positions[1][1], 0, slot, actor, 1, base);
            }
            else
            {
                clampPosition(1);
                drawPowerIcon(0, positions[0][0], positions[0][1],  0, slot, actor, 0, base);
            }
        }
        else
        {
            if (side == 0)
            	attacking2 = true;
            else
            	blocked = true;
            	
            sprites[actor].alphas[slot] = sprites[actor].alphas[slot] < 2 ? sprites[actor].alphas[slot] + 1 : 2;
            if (sprites[actor].alphas[slot] == 2)
            {
                sprites[actor].tryFlags[slot] = false;
                sprites[actor].alphas[slot] = 0;
                sprites[actor].counts[slot] = 0;
                sprites[actor].cooldowns[slot] = 0;
                hasSound = false;
                aimingFlag[actor] = false;
                resetChainIfIdle(side);
                if (boolsH[slot] && side == 0)
                {
                    boolsH[slot] = false;
                }
            }
        }
    }
    /**
     * Ends the current chain only when more than delayMs milliseconds have passed since
     * lastActionTime; inside that window chainIndex, chainCount and loaded are kept.
     */
    void resetChainIfIdle(int side)
    {
        if (System.currentTimeMillis() - lastActionTime > delayMs)
        {
            chainIndex = -1;
            chainCount = 0;
            loaded = false;
        }
    }

    /**
     * Returns true only in two cases: for player 1 when players[1].direction is 34, and for player
     * 0 or 2 when players[0].direction is 6. Every other case, including directions 12, 18 and 8,
     * returns false.
     */
    boolean allowsSpecial(int player)
    {
        switch (player)
        {
            case 1:
                switch (players[1].direction)
                {
                    case 12:
                        return false;
                    case 18:
                        return false;
                    case 34:
                        return true;
                    default:
                        return false;

                }
            case 0:
            case 2:
                switch (players[0].direction)
                {
                    case 8:
                        return false;

                    case 6:
                        return true;

                    default:
                        return false;

                }
            default:
                return false;
        }

    }

}

/*
 * Holds the state of a screen for two players: many plain fields, fixed lookup tables and four
 * nested holder types, of which the shown methods use only a few. The constructor builds the Slot
 * in state, both PlayerState entries, three Actor entries in sprites and two ImageBank entries in
 * sprites2, so later code can dereference them directly. getFrameDuration maps an animation type
 * to a tick count. pickDamage uses an action and a kind to pick the first or second entry of
 * players[0].weaponDamage or of shieldReduction, and stores the pick in the result field. It passes
 * shieldReduction picks through applyLevelBonus when state.values[0] is 9.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class BattleScreen3 {

    /**
     * Source of battleScreen2, soundPlayer and battleScreen, which updateDirections and
     * releaseResources call into.
     */
    /**
     * Shared canvas that every screen, input, money and drawing call goes through; its arenaLevel
     * holds the battle level, and its arenaRuns holds a run counter that raises the entry fee.
     */
	GameCanvas game;
	/**
	 * The constants are instance fields, not static, so they are read through an object. DIR_RIGHT
	 * and DIR_UP share 1 and DIR_LEFT and DIR_DOWN share 0, so a direction value alone does not
	 * tell which axis it belongs to. The MODE values skip 2.
	 */
	public final int MODE_IDLE = 0;
	public final int MODE_RUN = 1;
	public final int MODE_JUMP = 3;
	public final int MODE_FALL = 4;
	public final int DIR_LEFT = 0;
	public final int DIR_RIGHT = 1;
	public final int DIR_UP = 1;
	public final int DIR_DOWN = 0;
	/**
	 * Key identifiers run from 1 to 9 with no 0, while the LAYER_ and ALIGN_ groups start at 0.
	 */
	public final int KEY_FIRE = 1;
	public final int KEY_BOMB = 2;
	public final int KEY_PAUSE = 3;
	public final int KEY_MENU = 4;
	public final int KEY_LEFT = 5;
	public final int KEY_RIGHT = 6;
	public final int KEY_UP = 7;
	public final int KEY_DOWN = 8;
	public final int KEY_SELECT = 9;
	public final int STATE_A = 1;
	public final int STATE_B = 2;
	public final int STATE_C = 3;
	public final int STATE_D = 4;
	public final int STATE_E = 5;
	public final int STATE_F = 6;
	public final int TYPE_A = 1;
	public final int TYPE_B = 2;
	public final int TYPE_C = 3;
	public final int TYPE_D = 4;
	public final int LAYER_A = 0;
	public final int LAYER_B = 1;
	public final int LAYER_C = 2;
	public final int LAYER_D = 3;
	public final int LAYER_E = 4;
	public final int LAYER_F = 5;
	public final int LAYER_G = 6;
	public final int LAYER_H = 7;
	public final int ALIGN_A = 0;
	public final int ALIGN_B = 1;
	public final int ALIGN_C = 2;
	public final int ALIGN_D = 3;
	/**
	 * ROLE_A is 1 and ROLE_B is 0, the reverse of the letter order used by the other groups.
	 */
	public final int ROLE_A = 1;
	public final int ROLE_B = 0;
	public final int MAX_LIVES = 10;

	int currentLevel;
	int levelCount;
	boolean paused;
	int score;
	int elapsedTicks;
	int tickCount;
    // Open dialog (1-6), used while the state is 9
	int openDialog;
    /**
     * Reward for the last win, shown in the win and max-level dialogs; loading step 4 sets it to
     * zero.
     */
	int coinsWon;
    /**
     * Running total of winnings, added to the unit manager's money when the player cashes out
     * from the win or max-level dialog; loading step 4 sets it to zero.
     */
	int pot;
    // Entry fee, then the stake: a win adds its reward to it for the next level
	int stake;
	int energy;
	int combo;
	boolean paused2;
    /**
     * Current frame of each side's effect, 0 to 3, advanced by drawEffects.
     */
	int[] frameIndex2 = new int[2];
    /**
     * Maps an effect frame to a sprite-sheet column, which drawEffect multiplies by the frame
     * width to get the source x.
     */
	int[] dirOffsetX = new int[] { 0, 1, 2, 1 };
	/**
	 * Four (x, y) pairs: each of the first three moves 5 units along one axis, and the last is no
	 * move at all.
	 */
    /**
     * Per-frame x,y offset added to the unit position when an effect is drawn.
     */
	int[][] dirOffsets = new int[][] { { -5, 0 }, { 0, -5 }, { 5, 0 }, { 0, 0 } };
	/**
	 * Holds 100 entries, so any index must stay within 0 to 99.
	 */
    // Enemy id for each level, index = level - 1
	int[] levelEnemyIds = new int[] { 14, 14, 14, 12, 12, 12, 16, 16, 16, 15, 21, 21, 21, 18, 18, 18, 23, 23, 23, 19, 25,
			25, 25, 25, 25, 25, 22, 22, 22, 24, 34, 34, 34, 28, 28, 28, 30, 30, 30, 33, 32, 32, 32, 26, 26, 26, 29, 29,
			29, 31, 14, 14, 21, 21, 34, 34, 15, 23, 30, 15, 12, 18, 18, 18, 28, 27, 27, 16, 19, 24, 25, 32, 17, 17, 26,
			26, 15, 19, 24, 33, 30, 17, 26, 22, 29, 15, 19, 24, 33, 31, 15, 15, 19, 19, 24, 24, 33, 33, 31, 31 };
    /**
     * Bounds the loops that repeat an effect image toward a screen edge. For facings 0 the bound
     * screenWidth - (screenWidth - x) reduces to x itself; for the other facing it is screenWidth
     * - x, the room left up to screenWidth.
     */
	/**
	 * Right bound for pushes, which stop at screenWidth - 25, and the length limit for beams and
	 * full-width hit boxes.
	 */
	int screenWidth;
                                                //屏幕宽
	int screenHeight;
    /**
     * Animation row 0 to 3 shared by the drawBackground effects and reset to 0 whenever an effect
     * ends.
     */
	int frameIndex;
	int idleTicks;
    /**
     * Two tick counters that updateDirections steps from 0 up to 100 and then back to 0, 101
     * values each; drawPlayer reads only the parity of element 0, so booster images show on every
     * other tick.
     */
    /**
     * Per-slot tick counters; slot 2 counts how many ticks the booster, dash, effect and busy
     * flags have been on, and tick() clears them all when it reaches 4.
     */
                                               //屏幕高
	int[] frameCounters = new int[11];
	int nextPopupSlot;
    /**
     * Rows 0 and 1 belong to the two units; column 1 is treated as a vertical centre, since
     * drawPlayer adds half the height to reach the booster point and drawUnit subtracts half the
     * height for the overlap test.
     */
    /**
     * Per-unit rows: [0] is x and [1] is y; [2] is the offset that feeds drawShiftX and unitShiftX;
     * [3] is the height that clampPosition subtracts from the bottom edge.
     */
	/**
	 * Per fighter: index 0 is x, 1 is y and 2 is width; the off-screen test halves index 2 to get
	 * the fighter's edges.
	 */
    /**
     * Per actor, [0] and [1] are x and y, while [2] and [3] act as width and height: the code
     * halves them to find centres and uses them as edge margins. Row 0 is the player and row 1 the
     * opponent.
     */
                                            //计数
    /**
     * One row per unit. Entries 0 and 1 are the x and y that every branch draws from. Entry 2
     * scales x offsets in cases 1, 3, 5, 8, 11 and 15, and entry 3 scales y offsets in cases 3 and
     * 14. In case 12 both entries set the box sizes handed to rectsIntersect.
     */
	// per player: [0] x, [1] y, [2] width, [3] height
    /**
     * Row 1 is the start point that pushValue and drawNumber copy into popup slots; drawBackground
     * also reads the y of the row chosen by positionIndex for its strip.
     */
    /**
     * Per side, [0] is x, [1] is y and [3] is a height subtracted from y so the effect is drawn
     * above the unit's base.
     */
    /**
     * Per player: entry 0 is x and entry 1 is y, used to anchor overlays that follow the player;
     * type 3 also reads entry 2 of player 0.
     */
	int[][] positions = new int[2][6];
 //x,y,宽1/2,高,宽,0
    /**
     * 0 when the opponent stands to the left or at the same x, 1 when it stands to the right, as
     * updateDirections computes; the draw methods turn 0 into flip +1 and 1 into flip -1.
     */
    /**
     * A facing of 0 always maps to draw direction 1; any other value maps to -1. Slot 2 holds the
     * facing locked in by drawHud for a shot burst.
     */
    /**
     * One entry per unit. A value of 0 makes most branches pass 1 as the ±1 draw argument and push
     * offsets and shot points toward smaller x; any other value gives -1 and larger x. Cases 19
     * and 21 also add it into the first argument of spawnShot.
     */
	int[] facings = new int[3];
    /**
     * 0 re-rolls every tenth tick, 2 chases or guards, and any other value falls to attackStep in
     * updateAi.
     */
                                              //每个人信息x,y,宽，高
	int phase;
	long lastFrameTime;
    /**
     * Time of the last one-second countdown step in updateTimers, in System.currentTimeMillis
     * units.
     */
	long lastTickTime;
    /**
     * When set, updatePlayer's dash codes 5 and 6 compare lastFrameTime to decide whether
     * cycleStage advances or restarts.
     */
	boolean resultPending;
    /**
     * Set when the AI starts its melee attack, which drawControls plays and ends with the hit. While
     * guarding or enemyPanelVisible is true, tryAttack and phase 2 will not start another.
     */
	boolean guarding;
	boolean dodging;
	boolean jumping;
	boolean idle;
	boolean finished2;
    /**
     * Counts aligned attackStep calls; updateOpponent is called only once this is above 2, and it
     * is capped at 5.
     */
	int comboCount;
	/**
	 * pickDamage also uses this field as its working value, so every call to that method can
	 * overwrite what is stored here.
	 */
	int result;
	boolean heavyArmor;
    /**
     * Set by updateTimers for the side whose offset reached its limit first.
     */
	boolean[] flagsOn = new boolean[2];
	int level2;
	int[] baseDamage = new int[2];
	int[] shieldReduction = new int[2];
	/**
	 * Set by loadWeaponIds (case 12 for dirty, cases 13 and 14 for battleOver).
	 */
	boolean dirty;
	boolean battleOver;
	boolean active4;
	boolean active3;
    /**
     * Per-direction tap marks, in the order right, left, down, up by case. 1 records a first press
     * and 2 is set by resetRound. handleKey needs a 2 before a second press can dash, and its
     * closing loop resets any 2 to 0.
     */
	int[] tapMarks = new int[4];
    /**
     * A field, not a local, so the loops in tick() and updateTimers both overwrite it.
     */
	/**
	 * Shared loop counter for drawBattle's loops, so nothing called inside those loops may rely on
	 * it.
	 */
	int loopIndex;
	int animStep;
	int hitWidth;
                                                       //碰撞宽
	int hitHeight;
    /**
     * Holds the active movement or action code that updatePlayer switches on: 1 left, 2 right, 3
     * up, 4 down, 5 and 6 dash steps, 8 and 9 stop variants. resetRound uses it to decide which
     * press timestamp to keep.
     */
	int moveCode;
                                                      //碰撞高
	int lastDirection2;
	int actionCounter;
    /**
     * Cycles 0, 1, 2. Stage 2 makes the dash step of code 5 three times larger.
     */
	int cycleStage;
	int phaseIndex;
    /**
     * Indexes 0 to 3 match the four directions. updatePlayer sets them when a push or vertical
     * threshold is reached.
     */
	boolean attacking[] = new boolean[4];
	/**
	 * Ten flags, enough to be indexed by any KEY_ value from 1 to 9.
	 */
	boolean keyState[] = new boolean[10];
                                                 //移动状态
    /**
     * Set by checkOverlap while the two fighters' centres are inside the collision box, and
     * cleared otherwise.
     */
	boolean matchOver;
	boolean autoMode;
	/**
	 * Indexed by player; active runs while the flag is set, and updateKnockback clears it on
	 * the third step.
	 */
	boolean active[] = new boolean[2];
	int ammo3[] = new int[2];
    /**
     * Per-unit draw mode read by drawUnit: 0, 1, or any other value, each giving a different
     * drawImageConditional call.
     */
	int frame[] = new int[2];
	int hitStates[] = new int[2];
	long cooldownTime;
	/**
	 * fadeTimer and bonusPerLevel start non-zero; the other plain int fields start at 0 and the
	 * booleans at false.
	 */
	int fadeTimer = 40;
	int bonusPerLevel = 21;
	boolean lowPowerWarning;
	boolean rightDash;
    /**
     * leftTapTime, rightTapTime, stunTime and downHoldTime hold the press times of the left, right,
     * up and down keys in that order. Zero means no pending press.
     */
	/**
	 * Reset to 0 whenever a shot hits player 0.
	 */
	long leftTapTime;
	long rightTapTime;
	long stunTime;
	long downHoldTime;
	long actionTime;
    /**
     * Start time for the drawBackground timeouts; the resets set it back to 0.
     */
	long boostTime;
	long lastActionTime;
	long animTime;
                                               //最后操作时间
	long lastKeyTime;
	//delayMs set when the effects are loaded
	long delayMs;
                                          //间隔时间
	boolean loaded;
    /**
     * Edge-push budgets. Pressing into one wall fills that side's value to 200 first, then drains
     * the other side's value. When that reaches zero the push stops and an edge flag is set.
     */
	int leftEnergy;
	int rightEnergy;
	int spawnCount;
	int shotTicks;
	boolean menuOpen;
	boolean confirmed;
	boolean dropFlag;

	/**
	 * The Image arrays start with every element null, and the constructor fills none of them, so
	 * each slot must be loaded before it is used.
	 */
    /**
     * Body image per unit, redrawn beneath effect images in cases 7, 13 and 14.
     */
	Image[] unitImages = new Image[2];
	/**
	 * sprites, players and sprites2 are the arrays that the constructor fills element by element.
	 */
	//the sprites on the battle screen
    /**
     * Per-actor shot pools of 10 slots: counts holds the flight direction (-1 or 1, with 0 for a
     * free slot), cooldowns holds the x and counters the y of each shot.
     */
    /**
     * Animation state per actor. charIndex picks the branch, angle is the step counter that every
     * branch reads and advances, and frameImages supplies the images by index. costs and heights
     * entries feed x offsets in cases 19, 21 and 23, and case 1 stores its spread in xOffset.
     */
	Actor[] sprites = new Actor[3];
    /**
     * Only the direction field is read, in cases 20 and 23, where the values 6, 8 and 18 change
     * offsets or hide the body image.
     */
    /**
     * Index 1 is the enemy side; its startHp and hpBar[0] receive the enemy hit points.
     */
	PlayerState[] players = new PlayerState[2];
                                      //人物信息
	ImageBank[] sprites2 = new ImageBank[2];
	Image boosterIcon;
	// drawUnitByState's level-3 case indexes it by unitAnimFrame, which runs up to boosterCount (at
	// most 23).
	Image[] images = new Image[24];
	Image[] effectImages = new Image[14];
	Image[] armorImages = new Image[24];
	Image[] arrowImages = new Image[2];
	Image cannonImage;
	Image gageImage;
	Image[] backpackImages = new Image[2];
	Image buttonImage;

    /**
     * Wraps to 0 once it passes 1000, so it runs 0..1001; its parity picks alternate frames in
     * drawHud.
     */
    /**
     * Frame clock that this method reads but never writes. Its parity switches y wobble offsets
     * between two values, and in case 4 frameCounter % 3 == 0 gives an x jitter of +3, with -3 on
     * all other frames.
     */
	int frameCounter;
	int powerStep;
	int cursor;
	/**
	 * Read directly by getWidth2.
	 */
	int[] damageTaken = new int[] { 5, 5, 30, 5, 3, 5, 20, 20, 3, 3, 10, 10 };
	/**
	 * scoreTable and upgradeRate both hold 15 entries that only fall from first to last, so one
	 * index from 0 to 14 fits both.
	 */
   /**
    * Percentages indexed by armorGrade - 1; setupPlayer multiplies the player's base health by the
    * entry and divides by 100.
    */
	int[] scoreTable = new int[] { 300, 200, 180, 160, 150, 140, 120, 110, 100, 70, 60, 50, 30, 20, 10 };
	int[] keyCodes = new int[] { 14, 24, 16, 55, 56, 57, 58, 59 };
   /**
    * Percentages indexed by shieldGrade - 1; setupEnemy applies them to the enemy's health to fill
    * shieldReduction.
    */
	int[] upgradeRate = new int[] { 80, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5 };
	/**
	 * Each row holds four values, and the third and fourth are always equal. In the first four
	 * rows the first value grows by the previous row's third (198+4=202, 202+8=210). In the last
	 * four rows it shrinks by the current row's third (184-8=176, 176-12=164).
	 */
	int[][] hitRects = new int[][] { { 198, 39, 4, 4 }, { 202, 39, 8, 8 }, { 210, 39, 12, 12 }, { 222, 39, 16, 16 },
			{ 184, 39, 4, 4 }, { 176, 39, 8, 8 }, { 164, 39, 12, 12 }, { 148, 39, 16, 16 } };
	/**
	 * 24 rows of four values each.
	 */
	int[][] glyphRects = new int[][] { { 188, 39, 9, 4 }, { 184, 43, 6, 4 }, { 190, 42, 5, 6 }, { 195, 43, 6, 8 },
			{ 176, 47, 7, 6 }, { 183, 47, 6, 8 }, { 15, 49, 6, 6 }, { 21, 49, 6, 6 }, { 27, 49, 6, 5 }, { 0, 52, 5, 6 },
			{ 5, 52, 5, 6 }, { 10, 52, 5, 7 }, { 15, 55, 4, 5 }, { 19, 55, 5, 6 }, { 24, 55, 5, 5 }, { 29, 57, 5, 5 },
			{ 34, 57, 5, 5 }, { 39, 57, 6, 5 }, { 45, 57, 5, 4 }, { 50, 55, 5, 4 }, { 55, 55, 6, 5 }, { 61, 55, 7, 6 },
			{ 164, 51, 8, 8 }, { 172, 53, 5, 5 } };

    /**
     * Cleared for the unit when case 5 wraps back to step 0.
     */
	/**
	 * While blocked2[1] is set, a shot that missed is not retired even after it leaves the screen.
	 */
	boolean blocked2[] = new boolean[2];
	boolean hasSound;
	//cooldown for each sprite
    /**
     * Per-actor horizontal distance a shot travels on each updateShot call.
     */
	int shotSpeeds[] = new int[3];
    /**
     * Indexed [actor][flag]. Flag 0 marks that the actor has acted, and handleKey refuses new
     * specials while [0][0] or [2][0] is set.
     */
    /**
     * Entry [actorIdx][0] is cleared by every branch when its step counter passes the last step,
     * so it is only ever cleared at the end of a full cycle.
     */
	/**
	 * Indexed [fighter][flag]: [0] keeps attack types 11 and 14 alive, and [1] and [2] are cleared
	 * when a shot ends.
	 */
	boolean actedFlags[][] = new boolean[3][3];
    /**
     * Set on step 5 of case 5 and cleared when that branch wraps.
     */
	boolean ready;
    /**
     * Case 7 sets it on steps 0 and 1, clears it from step 2 onward, and clears it again at wrap.
     */
	boolean counterReady;
    /**
     * Case 20 sets it on the even steps 8 to 16 and clears it at wrap after step 17.
     */
	boolean boolsA[] = new boolean[2];
    /**
     * Case 21 sets it on the even steps 6 to 14 and clears it at wrap after step 15.
     */
	boolean boolsD[] = new boolean[2];
    /**
     * Case 15 sets it on the odd steps 7 to 13 and clears it at wrap after step 14.
     */
	/**
	 * Indexed by player, these flags keep the matching beam or sweep attack types alive in
	 * shotHits; once a flag is off, the shot is cancelled.
	 */
	boolean beamActive[] = new boolean[2];
    /**
     * Case 7 sets it on steps 2, 5, 8 and 11 and clears it at wrap after step 14.
     */
	boolean boolsF[] = new boolean[2];
	boolean autoPlay;
	boolean superActive;
    /**
     * Step counter for the flash effects: drawFadeIn runs it up to 7 and resets it, updateEffect
     * caps it at 10, and the effect timeouts and state 9 reset it to 0.
     */
	int flashStep;
	int modes[] = new int[2];
    /**
     * Frame cursor into the active ImageBank, wrapped against that bank's count at the end of
     * drawHud.
     */
	int blinkIndex;
	int animFrame[] = new int[10];
    /**
     * Two moving markers, each stored as [x, y], which only effect 2 in drawBackground advances
     * and wraps.
     */
	int markerPos[][] = new int[2][2];
	int offsetX;
	int centerX;
	int bonusIndex;
                                            //动画
	int mode;
	/**
	 * Created in the constructor; pickDamage reads values[0] to decide whether applyLevelBonus
	 * runs.
	 */
    /**
     * When count is 1, updateTimers neither counts down nor places units on the other screens.
     */
    /**
     * values[0] selects the paint and key handler; index is the load mode, and 1 selects the
     * paid-entry path with the dialogs.
     */
	Slot state;
    /**
     * chainCount -1 means a non-zero opponent action has already fired. updateOpponent then does
     * nothing until chainCount is changed again outside these methods.
     */
	int chainIndex;
	int chainCount;
	int sizes[] = new int[4];
	Image digitImage;
	Image dmgEffect;
	Image[] imagePair = new Image[2];
    /**
     * Frames each popup slot has been shown; drawNumber clears the slot once this passes 3.
     */
	int slotAge[] = new int[4];
	boolean finished;
    /**
     * Four [x, y] pairs read by case 2 around the origin (targetIdx, attackerIdx). Step 0 uses
     * each pair as is, steps 1 to 3 double it, and at wrap one spawnShot call goes to each doubled
     * point.
     */
	int[][] directionOffsets = new int[][] { { 15, -20 }, { 20, 5 }, { -20, 5 }, { -15, -20 } };
    /**
     * Rows of [x, y] pairs read by case 7 (rows 3 to 5) and case 23 (rows 0 to 2). The x part is
     * negated when facings is 0, so one table serves both facings; the y part is used unchanged.
     */
	int[][] offsetsB = new int[][] { { 34, -5 }, { 90, -18 }, { 148, -5 }, { 58, -10 }, { 108, 0 }, { 158, 0 } };
	int offsetCount;
    /**
     * Per-side amount compared with players[side].startHp; startHp minus this offset is the value
     * handed to placeUnit.
     */
	/**
	 * Subtracted from hp both in updateGauge and in the displayed HP number, so the bar and the
	 * number stay consistent.
	 */
    /**
     * Running damage totals: applyDamage adds side-0 damage to entry 1 and side-1 damage to entry
     * 0.
     */
	int damageTotals[] = new int[2];
    /**
     * Two-slot scratch set at the top of every case-2 call to 17 and 25, negated for a facing
     * other than 0. Step 2 adds offsetSteps[1] and half of it, and step 3 adds offsetSteps[0] and
     * half of it.
     */
	int offsetSteps[] = new int[2];
    /**
     * Read in case 4 with the step counter as the row index, so it needs rows 0 to 3. Row n holds
     * the x and y added to the muzzle image on step n.
     */
	int[][] grid = new int[][] { { 0, 0 }, { -2, -2 }, { -4, 0 }, { -2, 2 } };
	int gridIndex;
    /**
     * Four [x, y] pairs copied into currentOffsets at the top of every case-14 call, negated when
     * facings is 0.
     */
	int[][] baseOffsets = new int[][] { { 15, 20 }, { -10, 15 }, { 10, -15 }, { -15, -20 } };
	/**
	 * Has the same 4-by-2 shape as baseOffsets, so the two can be walked with one pair of indices.
	 */
    /**
     * Scratch rewritten from baseOffsets before any case-14 draw reads it, so each case-14 call
     * sees offsets for the current facing.
     */
	int[][] currentOffsets = new int[4][2];
	boolean offsetsReady;
	boolean offsetsLocked;
	int offsetTimer;
    /**
     * Per-slot flag shared by every actor's pool, marking a shot spawned while active2 is set; in
     * superActive such shots deal damage id 35 and are drawn by drawTrail.
     */
	boolean boolsH[] = new boolean[10];
	int matrixX;
	int matrixY;
	int[][] matrixC = new int[2][2];
	int matrixIndex;
	boolean boolsI[] = new boolean[2];
	int[] moveSpeed = new int[2];
	long[] longValues = new long[2];
    /**
     * Per-slot popup position as [x, y]; updateHitTimer also zeroes row 1, which is popup slot 1's
     * position.
     */
	int[][] popupPos = new int[2][2];
	int columnIndex;
	int rowIndex;
	int hitIndex;
	int hitTotal;
    /**
     * Per-unit animation frame. updateUnits increments it once per drawn tick and resets it to 0
     * after it passes boosterCount; states 3 and 4 pin it at 0.
     */
	int[] unitAnimFrame = new int[4];
    /**
     * Per-unit value compared against facings in updateScores; 3 and 4 make drawPlayer add booster
     * images.
     */
	// 0 = facing left
	int[] moveDir = new int[2];
                                                   //面向
	boolean aimingFlag[] = new boolean[3];
    /**
     * Scratch offsets shared by drawEffects and drawExhaust; drawEffects writes element 0 before
     * calling drawExhaust, and the gradeBonus[3] == 6 branch draws with that value unchanged.
     */
    /**
     * One-slot scratch for an x shift taken from positions[unitIdx][2]. Cases 5, 8 and 11 write it
     * at their top. Cases 5, 19, 20 and 21 add it to the spawnShot x for a facing other than 0.
     */
	/**
	 * Only index 0 is read; it is added to a player's x to place the origin of beams and beam
	 * boxes.
	 */
    /**
     * Scratch x offsetX2 written by type 2 just before it draws; entries 0 and 1 are overwritten on
     * every type 2 call, so their values never carry between calls.
     */
	int[] offsetX2 = new int[6];
	int intsD[] = new int[2];
   /**
    * Frame counts indexed by the armor level minus one.
    */
	int[] baseTicks = new int[] { 5, 4, 4, 3, 6, 10, 15 };
	int[] recoilTicks = new int[] { 5, 6, 4, 2, 8, 10, 13 };
	/**
	 * Seven rows with different lengths (5, 4, 4, 3, 6, 10, 15), so loops must use each row's own
	 * length. The row count matches the seven entries of baseTicks and recoilTicks.
	 */
	int[][] animFrames2 = new int[][] { { 0, 1, 2, 3, 4 }, { 5, 6, 7, 8 }, { 12, 13, 14, 15 }, { 16, 17, 18 },
			{ 20, 21, 22, 23, 24, 18 }, { 20, 22, 21, 24, 44, 23, 41, 18, 43, 40 },
			{ 24, 21, 22, 18, 20, 26, 34, 25, 27, 28, 30, 32, 29, 31, 33 } };
	int[] cooldowns = new int[] { 2, 2, 2, 4, 14, 6 };
	int[] delayTicks = new int[] { 5, 5, 6, 5, 8, 7 };
	/**
	 * Six rows, matching the six entries of cooldowns, delayTicks and speeds, but the row lengths
	 * are 2, 2, 2, 4, 14 and 6.
	 */
   /**
    * Rows indexed by the shield level minus one; each entry names an image under the protect
    * effects folder.
    */
	int[][] groups = new int[][] { { 0, 1 }, { 2, 3 }, { 4, 6 }, { 4, 5, 6, 7 },
			{ 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 }, { 23, 24, 25, 26, 27, 28 } };
	/**
	 * Each entry equals the length of the matching row of groupsB (3, 3, 2, 3, 3, 3), so change
	 * both together.
	 */
	int[] countsB = new int[] { 3, 3, 2, 3, 3, 3 };
	int groupIndex;
   /**
    * Rows indexed by the booster level. Ids below 40 name a booster image, and ids 40 to 44 map to
    * armor images in loadPlayerImages.
    */
	int[][] groupsB = new int[][] { { 1, 2, 3 }, { 4, 5, 3 }, { 7, 8 }, { 7, 8, 16 }, { 7, 8, 20 }, { 7, 8, 16 } };
	int[] speeds = new int[] { 4, 4, 7, 12, 12, 11 };
	int[] order = new int[] { 0, 9, 10, 6, 11, 24, 23, 22, 25, 26, 15, 27, 21, 18, 19, 28, 17, 13, 12, 14 };
    /**
     * Two entries per unit: [index*2] is an anchor x and [index*2+1] an anchor y. Later frames of
     * an attack draw there instead of at the moving unit.
     */
	int[] anchorPos = new int[4];
	int[] hudX = new int[2];
	int hudY;
	int hudWidth;
	int hudHeight;
	int hudFrame;
	int hudTimer;
	int hudScore;
	int hudLevel;
    /**
     * Only element 3 is used here, as the current step of the effect animation shared by
     * drawEffects and drawExhaust.
     */
	int[] animFrames = new int[6];
	int[][] offsetTable = new int[][] { { 7, -8 }, { 10, -6 }, { 11, -4 }, { 10, 0 }, { 8, 5 }, { 5, 7 }, { 2, 10 },
			{ -3, 10 }, { -7, 11 }, { -11, 8 }, { -14, 5 }, { -16, 0 }, { -16, -5 }, { -15, -9 }, { -13, -11 },
			{ -11, -13 }, { -9, -15 }, { -6, -16 }, { -2, -16 }, { 1, -16 }, { 4, -16 }, { 7, -16 }, { 10, -16 },
			{ 13, -16 } };
	/**
	 * The dash meter: dashCharges[0] is the current count and dashCharges[2] its cap; setupPlayer
	 * sets entry 0 to 8 plus the booster bonus, entry 2 to a copy of it and entry 1 to 0.
	 * drawBattle draws one icon per unit of dashCharges[0].
	 */
	int[] dashCharges = new int[3];
   /**
    * Entries 0 to 4 are the player's armor, booster, energy, shield and backpack levels, and
    * entries 6 and 7 are the enemy's. Later code treats a level above 0 as equipped.
    */
    /**
     * Element 3 selects the effect set drawn by drawEffects and drawExhaust, element 4 selects the
     * backpack layout in drawShadow and drawUnit, and element 5 is cleared by initPositions.
     */
    /**
     * Slot 1 selects which animation table drawUnitByState and drawWeapon use; a positive slot 3
     * enables drawEffects and a positive slot 4 enables drawShadow for unit 0.
     */
    /**
     * Index 0 holds the player side's effect level and index 6 the enemy side's; each is 1 to 6,
     * and 0 or less means no effect.
     */
	int[] gradeBonus = new int[8];
	int backpackWidth;
	int backpackFrameH;
	int[] intsJ = new int[2];
	int[] intsK = new int[2];
	int armorSlot2;
	int armorSlot1;
	int depth;
	int baseCost;
	int maxCost;
	int[] playerWeaponIds = new int[2];
	int[] enemyWeaponIds = new int[2];
	boolean[] actionDone = new boolean[10];
    /**
     * Highlighted choice, 0 or 1, in the two-choice dialogs; in every handler below, 0 is the
     * accept choice.
     */
	int menuIndex = 0;
	/**
	 * Starts at -1, which is outside the positive codes held in keyCodes.
	 */
	int lastKey = -1;
	int busy = 0;
	Image overlayImage;

	/*
	 * Fixed lookup tables for a battle screen, plus holder classes for per-player and per-actor state.
	 * loadWeaponIds and loadDirections return nothing; they write a chosen index's values into the shared
	 * arrays playerWeaponIds, enemyWeaponIds and modes, and loadWeaponIds may also raise the dirty or battleOver flags.
	 * getCost, getWidth2 and getBonus return values computed from their arguments and from
	 * backpackGrade and damageTaken. No array field of the outer class is allocated here, so each
	 * array must be assigned before a method that touches it is called.
	 */
    /**
     * Scratch x shift added to positions[k][0] by the draw routines. It is recomputed per unit
     * before drawing, and drawUnitByState can change it part way through.
     */
	int drawShiftX;

	/*
	 * Loads the attack and effect artwork for one battle sprite and records the timing values that go
	 * with it. loadEffects reads the sprite's charIndex and picks a fixed image set, which it stores
	 * in that Actor's frameImages slots. It then records image sizes in widthSides and heightSides,
	 * either directly or by handing one size to fillSideArray. It also sets the per-sprite shotSpeeds
	 * entry and the shared delayMs field. Before any call, sprites and shotSpeeds must be allocated and
	 * long enough for idx, and the Actor at idx must already own its frameImages, widthSides and
	 * heightSides arrays. delayMs is a single value for the whole screen, so each call overwrites
	 * whatever the previous sprite set.
	 */

	boolean backConfirm;

	int phaseFlag;

	/*
	 * Prepares one state between the player's unit (side 0) and an enemy unit (side 1). setupPlayer
	 * turns the unit's equipped items into grades and gradeBonus and sets HUD positions, power,
	 * baseSpeed, energy, reload ticks and health. setupEnemy then does the same for the enemy, scaling
	 * its health by difficulty or level. startBattle resets timers, flags and enemyWeaponIds and then calls
	 * initRound. loadPlayerImages and loadEnemyImages pick image paths from gradeBonus and unitType,
	 * so they must run after the matching setup call. unloadEnemy drops the enemy's images and every
	 * armor image.
	 */
   public int type;
   int enemyStep;
   boolean enemyHit;
   boolean activeFlag;
   int[] hudCounters = new int[8];
   int step;
   long lastTick;
   long elapsed;
   boolean skillActive;
   boolean skillUsed;
   boolean guardActive;
   boolean guardUsed;
   boolean boostActive;
   boolean boostUsed;
   boolean superReady;
   int enemyAction;
   boolean maxEnergy;
   boolean[] hitFlags2 = new boolean[2];
   int energyBars;
   int[] baseHealth = new int[10];
   boolean enemyReady;
   boolean bonusShown;
   boolean won;
   boolean lost;
   boolean[] shotFired = new boolean[10];
   int[] slotTimers = new int[10];
   int scrollX;
   int scrollY;
   int missCount;
   boolean dialogShown;
   boolean[] charging = new boolean[10];
   int[] chargeLevel = new int[10];
   boolean started;
   boolean retry;
   long attackTime;
   long hitTime;
   long guardTime;
   long skillTime;
   long enemyAttackTime;
   long enemyHitTime;
   long effectTime;
   long startTime;
   int bonus;
   boolean bossMode;
   Image boosterUpImage;
   Image[] boosterImages = new Image[10];
   Image[] protectImages = new Image[10];
   Image bladeImage;
   Image[] damageImages = new Image[2];
   Image beatImage;
   Image gaugeImage;
   Image superWeaponImage;
   int effectFrame;
   int effectTimer;
   boolean[] keyFlags = new boolean[2];
   /**
    * Three rows of three flags; setupPlayer clears all nine, while setupEnemy clears only row 2.
    */
   boolean[][] effectFlags;
   boolean shaking;
   boolean flashing;
   boolean blinking;
   int blinkTimer;
   int[] superWeapons = new int[2];
   int messageCount;
   int[] messageTimers = new int[10];
   int messageIndex;
   int cameraX;
   int targetX;
   int stateValue;
   int targetIndex;
   int targetTimer;
   boolean[] slotActive = new boolean[10];
   int[] slotValues = new int[10];
   Image numberImage;
   Image damageEffectImage;
   boolean resultShown;
   int gaugeSpeed;
   int[] gauge = new int[2];
   boolean fastMode;
   int speed;
   int speedTimer;
   int selectedItem;
   boolean[] itemUsed = new boolean[2];
   long[] itemTime = new long[2];
   int[][] itemEffects;
   int protectFrame;
   int[] gaugePos = new int[2];
    /**
     * Last valid unitAnimFrame value; with 3, frames run 0..3 and the fifth increment wraps back to 0.
     */
   int boosterCount;
   int protectCount;
   int armorFrameCount;
   int boosterFrame;
   int armorFrame;
   int armorGrade;
   int shieldGrade;
   int backpackGrade;
   int energyGrade;
   int boosterGrade;
   int enemyGrade;
   int frameNo;
   int[] playerActorIds = new int[2];
   int[] enemyActorIds = new int[2];
   boolean[] effectShown = new boolean[10];

	/*
	 * Holds the per-battle state of two opposing units, index 0 and 1, in parallel arrays and draws
	 * them each frame. initPositions seeds their start coordinates from the loaded unit images and
	 * clears the flags. updateDirections then turns each unit toward the other every tick and steps
	 * the frame counters. drawPlayer leads into drawUnit and drawShadow, and drawEffects leads into
	 * drawExhaust; these paint the units, backpack images and effect frames relative to positions and
	 * facings. The effect frames are picked by gradeBonus[3] and stepped through animFrames[3].
	 * releaseResources drops every image reference and shuts down the canvas helpers.
	 */
    int lastTarget;
    /**
     * Scratch x offset derived from positions[k][2]: the raw value when facing 0, doubled
     * otherwise; drawHeroLabel instead sets it from unit 0 with the sign flipped.
     */
                                                //移动速度
    int unitShiftX;
    int shakeStep;
    int lastDirection;
    int lastDirection3;

	/*
	 * Draws and advances a two-unit battle scene, one frame per call to tick(), using MIDP Image
	 * objects. tick() runs a fixed sequence: the update helpers, then updateUnits, which lays out
	 * body, label, unit and weapon for each side, then shot slots, hit checks, panels, and finally
	 * effect expiry and frame counters. The drawing methods share the scratch fields drawShiftX,
	 * unitShiftX and trailOffset, which are recomputed from facings and positions just before each
	 * draw, so set-then-draw order matters. updateTimers runs a once-per-second round countdown and
	 * ends the round by setting a state and placing both units on other screens.
	 */
    public int boundX;
    public int boundY;
    int stepCount;
    boolean holding;
    boolean waiting;
    int[] extraValues;
    int[] heroLabelModes = new int[10];
    int attempts;
    int[] effectValues;
    /**
     * The first element of rows 0, 1 and 2 gates the action-hit checks in tick(); row 1 also gates
     * moveTarget(1) in updateUnits.
     */
    boolean[][] hitFlags;
    int bonusCount;
    int selection;
    /**
     * Remaining whole seconds on the round timer; it never goes below 0.
     */
    int roundTimeLeft;
    boolean active2;
    int lives;
    int bonusPoints;
    int helpPage;
    int[][] table;
    /**
     * Horizontal step used by drawWeapon: 18 when facing 0, -17 otherwise; the trail image sits
     * three steps away.
     */
    int trailOffset;
    int[][] cells;
    int armorBonus;

	/*
	 * Draws and advances the HUD and attack visuals of a two-fighter battle, one frame per call.
	 * positions holds each fighter's x, y and width, facings records which way each one faces, and offsetX2
	 * caches horizontal offsetX2 that drawAim, drawShot and drawPowerIcon derive from width and facings.
	 * drawBattle paints both HUD panels, bars, counters and the low-energy warning and then calls
	 * tickGauges, so energy and dash charges refill at the rate drawBattle is called. drawControls draws
	 * attack sprites, nudges the attacker's position and steps the player and enemy combo counters,
	 * while drawPanel shows side panels and hides them again after two calls. Many sprites blink by
	 * testing frameCounter parity.
	 */
	int shotTick;
	/**
	 * timers[0] paces meter refills and the warning blink, timers[2] is the meter drain amount and
	 * timers[3] cycles the off-screen arrow frame through 0, 1, 2.
	 */
	int[] timers;
	boolean playerAttacking;
	boolean enemyPanelVisible;
	boolean playerPanelVisible;
	boolean enemyPanelTimed;
	boolean playerPanelTimed;
	boolean hitLanded;
	boolean[] gaugeFull = new boolean[2];
	int energyScale;
	boolean visible;
	int enemyComboLevel;
	int playerHitCount;
	int enemyHitCount;
	int enemyPanelTicks;
	int playerPanelTicks;
	boolean[] hitFlash = new boolean[2];
	int primaryMeter;
	int secondaryMeter;
	boolean lowEnergy;
	Image[] spriteImages;
	Image attackSheet;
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
	int damageFlash;
	/**
	 * frames[5] is the current shot animation frame, 0..3.
	 */
	int[] frames;
	int[][] ammoOffsets;
	int[] params;

	/*
	 * Runs the input and per-frame logic of a two-fighter battle screen. handleKey turns keypad codes
	 * into a direction code in moveCode, timestamps for double-tap dashes, and special moves.
	 * resetRound undoes that key state, and updatePlayer then moves actor 0 by the current code.
	 * updateAi drives actor 1 through a small phase machine that calls updateOpponent, chaseTarget,
	 * pursueTarget or attackStep. All of these share the positions, facings, actedFlags and timer
	 * fields, and every sound goes through playSound, which plays at most once until its latch is
	 * cleared.
	 */
    public int fixedValue;
    int stage;
    int[] counters;
    boolean useBaseAngle;
    /**
     * Only slot 0 is used here. A direction or dash key sets it and resetRound clears it.
     */
    boolean[] keyHeld = new boolean[1];
    boolean leftDash;
    boolean upDash;
    boolean downDash;
    long opponentActionTime;
    boolean leftEdgeReached;
    boolean rightEdgeReached;
    int[][] levelTable;
    boolean turboRequested;
    boolean armed;
    int[][] frameTable;
    int offset;
    int index;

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
    /**
     * Recomputed from allowsSpecial(actorIdx) at the top of every case-20 call. When it is false,
     * that branch skips its body frames 0, 1 and 9 and uses an oY of 10 for unit 1, but it still
     * draws the tiled row and still calls spawnShot.
     */
    boolean specialAllowed;
    /**
     * Case 19 sets it for the unit on each odd step from 7 to 17 and clears it at wrap, so it
     * stays true from step 7 through step 18.
     */
    boolean summonActive[] = new boolean[10];
    /**
     * Case 23 sets it on steps 3 to 6, then clears it on step 9 and again at wrap.
     */
    boolean burstActive[] = new boolean[10];

	/*
	 * Draws and resolves the ranged and melee attacks of a two-player fight on a MIDP screen.
	 * Per-player state is kept in parallel arrays indexed 0 and 1, such as positions, facings,
	 * active and the beam flags, while shots belong to Actor objects indexed by fighter and slot.
	 * moveShot advances a shot and asks shotHits whether it overlaps player 0. shotHits builds a hit
	 * box from the attack type and tests it. On a hit, moveShot registers it, starts active and
	 * then draws either the shot or its impact. updateKnockback runs a three-step push per player
	 * through pushBack, and the two beam painters tile 50-pixel segments from a player to the screen
	 * edge, swapping sprites on odd and even ticks.
	 */
	/**
	 * Set true by checkMelee on a close hit; no code here clears it.
	 */
	boolean closeHit;
	int[] knockbackStep = new int[10];
	int[] knockbackFrame = new int[10];
	boolean busyFlag;
	int[] values = new int[10];
	boolean[] firing = new boolean[10];
	int count;

	/*
	 * Runs the post-battle result screen: a state machine (setState) keeps the current and previous
	 * state in the Slot held by state, a banner animation (drawBanner) steps animStep for the chosen
	 * mode, and full-screen flash effects (updateEffect, drawBackground, drawFadeIn, drawFlash) are
	 * paced by flashStep, frameIndex and elapsed time since boostTime. When finished is set,
	 * drawBanner settles the outcome by paying coins into stake or the unit manager's gold and then
	 * calls setState to move to state 9 or 6. Two number popups are filled in turn by pushValue, then
	 * aged and cleared by drawNumber. Every method reads and writes the shared fields directly, so the
	 * order of calls within a frame decides what is drawn.
	 */
    boolean stateFlag;
    int timer;
    int stateTicks;
    int[] gauges;

    boolean[] popupActive = new boolean[10];
    boolean[] hitActive = new boolean[2];
    long[] hitTimes = new long[2];

	/*
	 * Runs an arena battle mode through the shared GameCanvas. A numbered loading sequence picks the
	 * player and enemy ids, loads both sides and their images, and gives the enemy its hit points.
	 * After that, painting and key routing follow the state in the Slot's values[0]. While that state
	 * is 9, the openDialog field chooses one of six dialogs, and each dialog's key handler moves money to
	 * or from the unit manager, changes the chosen level, and then either starts the next level or
	 * calls setState(6). The chosen level is kept in chosenLevel and copied into game.arenaLevel before
	 * startLevel runs, because startLevel reads arenaLevel for the enemy hit points.
	 */
    public int danceAnimCount;
    public int unitSlots;
    /**
     * Enemy hit points taken from calcEnemyHp when a battle starts; loading step 15 also writes the
     * value into players[1].hpBar[0].
     */
    int enemyHp;
    int ticks;
    // Level chosen for the arena battle
    int chosenLevel;
    int money;
    /**
     * Set when loading step 15 finishes; startLevel clears it.
     */
    boolean levelLoaded;
    boolean spawnedFlag;
    boolean goingDown;
    boolean[] visibleFlags;
    int[] pauseTimer;
    boolean clear;
    boolean quickMode;
    long lastTime;
    Image[] enemyImages;
    int[] weapons;
    boolean[] music;
    boolean locked;
    int waveCount;
    boolean bossSpawned;
    int kickCycleLength;
    int kickOffsetY;
    int waveFlags;
    int[][] offsets;
    int[] kickCounter;
    int weaponType;
    int pendingBoss;
    int honorInterval;
    int enemyId;
    int playerId;
    int[] damageDecay;
    /**
     * Help image loaded at loading step 15 and drawn while the state is 1.
     */
    Image bannerImage;

	/**
	 * Draws the per-frame animation of active sprites on the battle screen. drawAttack dispatches on
	 * the attack's type and hands types 0–3 to drawBasicAttack. Each type reads the attack's per-slot
	 * position, direction and counters, draws one or more frames through GraphicsUtil, and advances that
	 * slot's counter so the next call draws the next step. Both methods share the player arrays, the
	 * actionDone switches and the offsetX2 scratch array, so per-slot counters must stay within
	 * each type's cycle. Type 10 can end its attack through endAttack, type 0 calls resolveAttack on
	 * every draw, and type 1 launches a follow-up through launchAttack.
	 */
    /**
     * Extra vertical offsetX2; type 1 reads entry 5 + player, so the array needs at least 5 +
     * (highest player index) + 1 entries.
     */
    int[] yOffsets = new int[10];
    /**
     * When set, suppresses the type 0 overlay drawn for player 1 only.
     */
    boolean overlayHidden;
    boolean toggleFlag;
    /**
     * One latch per attack index; once set by type 1 the follow-up is not launched again for that
     * attack, and nothing here clears it.
     */
    boolean[] spawned = new boolean[10];
    /**
     * Entry 0 is added to the x of every type 8 frame.
     */
    int[] xShift = new int[1];

	/**
	 * g is stored as given: the shared canvas that every screen, input, money and drawing call goes
	 * through.
	 */
	public BattleScreen3(GameCanvas g) {
		game = g;
		// Every holder is created here, before any method can run. pickDamage reads state and
		// players[0] directly, with no null checks.
		state = new Slot();
		players[0] = new PlayerState();
		players[1] = new PlayerState();
		sprites[0] = new Actor();
		sprites[1] = new Actor();
		sprites[2] = new Actor();
		sprites2[0] = new ImageBank();
		sprites2[1] = new ImageBank();

	}

	// Duration for each animation type; unknown types give 0.
	int getFrameDuration(int i) {
		// Type 3 gives 7, not 13: its case has no break and runs on into case 4. For example, type
		// 10 gives 20, type 29 gives 15 and type 36 gives 0.
		int result = 0;
		switch (i) {
			case 0:
				result = 10;
				break;
			case 1:
				result = 7;
				break;
			case 2:
				result = 7;
				break;
			case 3:
				int a = 13;
			case 4:
				result = 7;
				break;
			case 5:
				result = 13;
				break;
			case 6:
				result = 7;
				break;
			case 7:
				result = 7;
				break;
			case 8:
				result = 13;
				break;
			case 9:
				result = 10;
				break;
			case 10:
				result = 20;
				break;
			case 11:
				result = 13;
				break;
			case 12:
				result = 10;
				break;
			case 13:
				result = 10;
				break;
			case 14:
				result = 10;
				break;
			case 15:
				result = 10;
				break;
			case 16:
				result = 10;
				break;
			case 17:
				result = 10;
				break;
			case 18:
				result = 11;
				break;
			case 19:
				result = 11;
				break;
			case 20:
				result = 11;
				break;
			case 21:
				result = 11;
				break;
			case 22:
				result = 11;
				break;
			case 23:
				result = 11;
				break;
			case 24:
				result = 11;
				break;
			case 25:
				result = 11;
				break;
			case 26:
				result = 11;
				break;
			case 27:
				result = 11;
				break;
			case 28:
				result = 11;
				break;
			case 29:
				result = 15;
				break;
			case 30:
				result = 10;
				break;
			case 31:
				result = 10;
				break;
			case 32:
				result = 10;
				break;
			case 33:
				result = 10;
				break;
			case 34:
				result = 10;
				break;
			case 35:
				result = 10;
				break;
		}
		return result;
	}

	/**
	 * Kinds 0 to 11 choose between players[0].weaponDamage[0] and [1], and kinds 12 to 34 choose
	 * between shieldReduction[0] and [1]. Each kind has one action value that selects entry 0, and any
	 * other action selects entry 1. For example, kind 2 with action 5 gives weaponDamage[0], and
	 * with action 6 it gives weaponDamage[1]. Kinds 13 and 14 share one case keyed on action 0.
	 * players[1] is never read here.
	 */
	int pickDamage(int action, int kind) {
		switch (kind) {
			case 0:
				// With action 3, kind 0 stores its pick in result. With any other action it
				// returns weaponDamage[1] at once and leaves the result field unchanged.
				if (action == 3) {
					result = players[0].weaponDamage[0];
				} else {
					return players[0].weaponDamage[1];
				}
				break;
			case 1:
				if (action == 22) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 2:
				if (action == 5) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 3:
				if (action == 19) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 4:
				if (action == 8) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 5:
				if (action == 2) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 6:
				if (action == 23) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 7:
				if (action == 5) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 8:
				if (action == 20) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 9:
				if (action == 21) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 10:
				if (action == 7) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 11:
				if (action == 11) {
					result = players[0].weaponDamage[0];
				} else {
					result = players[0].weaponDamage[1];
				}
				break;
			case 12:
				if (action == 20) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 13:
			case 14:
				if (action == 0) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 15:
				if (action == 15) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 16:
				if (action == 13) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 17:
				if (action == 14) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 18:
				if (action == 20) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 19:
				if (action == 21) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 20:
				if (action == 2) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 21:
				if (action == 10) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 22:
				if (action == 22) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 23:
				if (action == 9) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 24:
				if (action == 21) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 25:
				if (action == 3) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 26:
				if (action == 14) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 27:
				if (action == 22) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 28:
				if (action == 2) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 29:
				if (action == 5) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 30:
				if (action == 3) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 31:
				if (action == 7) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 32:
				if (action == 8) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 33:
				if (action == 19) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
			case 34:
				if (action == 20) {
					result = shieldReduction[0];
				} else {
					result = shieldReduction[1];
				}
				break;
		}
		// result is the instance field, not a local. A kind outside 0 to 34 matches no case, so
		// the method returns whatever the field held before. The bonus applies only to shieldReduction
		// picks (kind above 11) and only when state.values[0] is 9. The return value of
		// applyLevelBonus replaces the stored pick.
		if (9 == state.values[0] && kind > 11) {
			result = applyLevelBonus(result);
		}
		return result;
	}

	/**
	 * Per-player record, and each of its arrays has two elements. The constructor builds both
	 * entries of players, but pickDamage reads only weaponDamage of the first.
	 */
	//--------------------------------------------------------------------------
    /**
     * Per-side stats; startHp caps damageTotals in updateTimers and superGauge is passed to setUnitSide.
     * All the array fields are two elements long.
     */
    /**
     * Per-player record whose array fields are each allocated with two slots when an instance is
     * created. drawUnitAnimation reads only direction.
     */
    /**
     * One side's combat values, each array holding two entries. For side 1, the shown code writes
     * startHp and hpBar[0], both with the enemy hit points, and baseSpeed, its speed.
     */
	class PlayerState {

		int direction;
		int tick;
		int[] weaponIds = new int[2];
		int[] weaponDamage = new int[2];
		int[] energyRegen = new int[2];
		int[] shotCost = new int[2];
		int[] energyGauge = new int[2];
		int superGauge;
		int flags;
		int[] hpBar = new int[2];
		int[] hudPos = new int[2];
		int baseSpeed;
		int startHp;
	}

	/**
	 * Has room for 16 frames, and count is kept apart from the array length.
	 */
	/**
	 * Class used to hold animation images
	 */
   // ---- inner classes ----
    /**
     * Sixteen frame slots, matching the 16-step clearing loop in releaseResources for each of the
     * 2 banks.
     */
    /**
     * Holds up to 16 frames; count is the highest index drawHud's blinkIndex reaches before
     * wrapping.
     */
    /**
     * Holds up to 16 frames; drawTrail reads frame 0 and frames 3 to 7 of a bank.
     */
	/**
	 * Holds 16 image slots; the beam painter reads slots 0, 1 and 9 to 13 of sprites2[1].
	 */
    /**
     * Holds up to 16 frames, with count giving how many are in use.
     */
    /**
     * Fixed set of 16 image slots, with a separate count field.
     */
	class ImageBank {
		Image[] frames = new Image[16];
		int count;

	}

	/**
	 * Inner Actor record. Its per-slot arrays have 10 elements, except costs and heights, which
	 * have 15, and frameImages, which has 17.
	 */
	//--------------------------------------------------------------------------
   /**
    * Per-actor animation state. sprites[0] and sprites[2] take the player unit's two actor ids and
    * sprites[1] takes the enemy's, so every loop over sprites covers both sides.
    */
    /**
     * Fixed-size per-sprite storage; releaseResources walks exactly 17 frameImages for each of 3
     * sprites, so these sizes and that loop must change together.
     */
    /**
     * In tick(), an index of 0 or more on sprites[0] or sprites[2] enables updateShot for that
     * sprite across all ten slots. The per-slot arrays are sized 10 to match, and costs and
     * heights are sized 15.
     */
    /**
     * Per-sprite data, with ten parallel per-slot arrays indexed together; hasEnoughEmpty reads
     * only shotHit and counts.
     */
    /**
     * Per-actor animation data: most per-item arrays have 10 slots, while indices and heights have
     * 15 and frameImages has 17, so any loop over them must stay within those sizes.
     */
	class Actor {
		int charIndex;
		int columns;
		int cellOffset;
		int actionType;

		int[] costs = new int[15];
		int[] heights = new int[15];

		int kind;
		Image[] frameImages = new Image[17];

		int[] timers = new int[10];

		int endIndex;
		int xOffset;
		int angle;
		int combo;
		int[] flagsA = new int[10];
		int[] shotFrame = new int[10];
		int[] shotDir = new int[10];
		int[] shotX = new int[10];
		int[] shotY = new int[10];
		boolean[] shotHit = new boolean[10];
		boolean[] intFlags = new boolean[10];
		int[] alphas = new int[10];
		int[] attrB = new int[10];
		int[] bases = new int[10];
		int[] indices = new int[10];

		int index;
	}

	/**
	 * values has two elements; pickDamage compares values[0] with 9.
	 */
   /**
    * The state field holds one of these: values[0] == 9 makes setupEnemy scale by
    * game.arenaLevel, and index == 1 makes both setups skip or replace the table lookups for power
    * and baseSpeed.
    */
    /**
     * An index of 1 (the arena) switches off the round timer and the write-back to the map units
     * in updateTimers.
     */
	/**
	 * drawBattle treats index 1 as the mode that shows stage progress; values[0] then picks
	 * whether the stage number blinks.
	 */
    /**
     * A holder with an index, a count and a fixed two-element values array that is allocated when
     * the holder is created.
     */
    /**
     * Two-value holder; applyDamage checks values[0] against 9 to choose how side-1 damage is
     * scaled.
     */
    /**
     * Holds a fresh two-slot values array per instance; the empty constructor leaves index and
     * count at 0.
     */
    /**
     * values[0] is the current state and count is the previous one, both written by setState;
     * drawBanner reads index to choose between the paying branch and state 6.
     */
    /**
     * values[0] is the screen state read by handleKey and updateState; index is the load mode that
     * setMode writes and handleAction and refreshCosts test.
     */
	class Slot {
		public Slot() {
		}

		int values[] = new int[2];
		int count;
		int index;
	}

	

	

	/**
	 * Indices 0–11 fill playerWeaponIds[0] and playerWeaponIds[1], and indices 12–34 fill enemyWeaponIds[0] and enemyWeaponIds[1], so
	 * both arrays need at least two slots. enemyWeaponIds[1] is always either -1 or 2. For example,
	 * loadWeaponIds(3) leaves playerWeaponIds holding {19, 16}.
	 */
	void loadWeaponIds(int i) {
		switch (i) {
			case 0:
				playerWeaponIds[1] = 0;
				playerWeaponIds[0] = 3;
				break;
			case 1:
				playerWeaponIds[1] = 4;
				playerWeaponIds[0] = 22;
				break;
			case 2:
				playerWeaponIds[1] = 22;
				playerWeaponIds[0] = 5;
				break;
			case 3:
				playerWeaponIds[1] = 16;
				playerWeaponIds[0] = 19;
				break;
			case 4:
				playerWeaponIds[1] = 16;
				playerWeaponIds[0] = 8;
				break;
			case 5:
				playerWeaponIds[1] = 0;
				playerWeaponIds[0] = 2;
				break;
			case 6:
				playerWeaponIds[1] = 20;
				playerWeaponIds[0] = 23;
				break;
			case 7:
				playerWeaponIds[1] = 2;
				playerWeaponIds[0] = 5;
				break;
			case 8:
				playerWeaponIds[1] = 0;
				playerWeaponIds[0] = 20;
				break;
			case 9:
				playerWeaponIds[1] = 12;
				playerWeaponIds[0] = 21;
				break;
			case 10:
				playerWeaponIds[1] = 16;
				playerWeaponIds[0] = 7;
				break;
			case 11:
				playerWeaponIds[1] = 1;
				playerWeaponIds[0] = 11;
				break;
			case 12:
				// This case writes the same enemyWeaponIds as case 18, but it also raises dirty; this
				// method only ever sets that flag and never clears it.
				dirty = true;
				enemyWeaponIds[0] = 20;
				enemyWeaponIds[1] = -1;
				break;
			case 13:
				// Cases 13 and 14 differ only in enemyWeaponIds[1], and both set battleOver to true.
				battleOver = true;
				enemyWeaponIds[0] = 0;
				enemyWeaponIds[1] = -1;
				break;
			case 14:
				battleOver = true;
				enemyWeaponIds[0] = 0;
				enemyWeaponIds[1] = 2;
				break;
			case 15:
				enemyWeaponIds[0] = 15;
				enemyWeaponIds[1] = 2;
				break;
			case 16:
				enemyWeaponIds[0] = 13;
				enemyWeaponIds[1] = 2;
				break;
			case 17:
				enemyWeaponIds[0] = 14;
				enemyWeaponIds[1] = -1;
				break;
			case 18:
				enemyWeaponIds[0] = 20;
				enemyWeaponIds[1] = -1;
				break;
			case 19:
				enemyWeaponIds[0] = 21;
				enemyWeaponIds[1] = 2;
				break;
			case 20:
				enemyWeaponIds[0] = 2;
				enemyWeaponIds[1] = -1;
				break;
			case 21:
				enemyWeaponIds[0] = 9;
				enemyWeaponIds[1] = 2;
				break;
			case 22:
				enemyWeaponIds[0] = 22;
				enemyWeaponIds[1] = -1;
				break;
			case 23:
				enemyWeaponIds[0] = 10;
				enemyWeaponIds[1] = 2;
				break;
			case 24:
				enemyWeaponIds[0] = 21;
				enemyWeaponIds[1] = 2;
				break;
			case 25:
				enemyWeaponIds[0] = 3;
				enemyWeaponIds[1] = -1;
				break;
			case 26:
				enemyWeaponIds[0] = 14;
				enemyWeaponIds[1] = 2;
				break;
			case 27:
				enemyWeaponIds[0] = 22;
				enemyWeaponIds[1] = -1;
				break;
			case 28:
				enemyWeaponIds[0] = 2;
				enemyWeaponIds[1] = -1;
				break;
			case 29:
				enemyWeaponIds[0] = 5;
				enemyWeaponIds[1] = -1;
				break;
			case 30:
				enemyWeaponIds[0] = 3;
				enemyWeaponIds[1] = 2;
				break;
			case 31:
				enemyWeaponIds[0] = 7;
				enemyWeaponIds[1] = 2;
				break;
			case 32:
				enemyWeaponIds[0] = 8;
				enemyWeaponIds[1] = -1;
				break;
			case 33:
				enemyWeaponIds[0] = 19;
				enemyWeaponIds[1] = 2;
				break;
			case 34:
				enemyWeaponIds[0] = 20;
				enemyWeaponIds[1] = 2;
				break;
			// An index below 0 or above 34 matches no case, so playerWeaponIds, enemyWeaponIds and both flags keep
			// whatever values they held before.
			default:
		}
		return;
	}
	
	/**
	 * Only modes[1] is written, with a value of 0, 1 or 2 for indices 0–11; any other index leaves
	 * it unchanged.
	 */
	void loadDirections(int i) {
		switch (i) {
			case 0:
				modes[1] = 1;
				break;
			case 1:
				modes[1] = 2;
				break;
			case 2:
				modes[1] = 1;
				break;
			case 3:
				modes[1] = 0;
				break;
			case 4:
				modes[1] = 1;
				break;
			case 5:
				modes[1] = 2;
				break;
			case 6:
				modes[1] = 1;
				break;
			case 7:
				modes[1] = 2;
				break;
			case 8:
				modes[1] = 2;
				break;
			case 9:
				modes[1] = 2;
				break;
			case 10:
				modes[1] = 0;
				break;
			case 11:
				modes[1] = 0;
				break;
			default:
		}
		return;
	}

	
	// kind == 0 picks one of two amounts by variant; any other kind gives a fixed amount
	int getCost(int item, int variant, int kind) {
		// cost starts at 0, so any item without its own case returns 0 whatever the kind or
		// variant. For example, getCost(3, 1, 0) returns 400 and getCost(3, 1, 1) returns 7.
		int cost = 0;
		switch (item) {
			case 0:
				if (kind == 0) {
					if (variant == 0) {
						cost = 20;
					} else {
						cost = 50;
					}
				} else {
					cost = 0;
				}
				break;
			case 1:
				if (kind == 0) {
					if (variant == 0) {
						cost = 30;
					} else {
						cost = 100;
					}
				} else {
					cost = 0;
				}
				break;
			case 2:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 150;
					}
				} else {
					cost = 10;
				}
				break;
			case 3:
				if (kind == 0) {
					if (variant == 0) {
						cost = 150;
					} else {
						cost = 400;
					}
				} else {
					cost = 7;
				}
				break;
			case 4:
				if (kind == 0) {
					if (variant == 0) {
						cost = 30;
					} else {
						cost = 80;
					}
				} else {
					cost = 0;
				}
				break;
			case 5:
				if (kind == 0) {
					if (variant == 0) {
						cost = 80;
					} else {
						cost = 200;
					}
				} else {
					cost = 50;
				}
				break;
			// Items 6, 17 and 18 share the default branch and always cost 0.
			case 6:
			case 17:
			case 18:
			default:
				break;
			case 7:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 250;
					}
				} else {
					cost = 25;
				}
				break;
			case 8:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 400;
					}
				} else {
					cost = 10;
				}
				break;
			case 9:
				if (kind == 0) {
					if (variant == 0) {
						cost = 200;
					} else {
						cost = 350;
					}
				} else {
					cost = 15;
				}
				break;
			// Items 10, 11, 13 and 15 ignore variant entirely.
			case 10:
				if (kind == 0) {
					cost = 250;
				} else {
					cost = 15;
				}
				break;
			case 11:
				if (kind == 0) {
					cost = 100;
				} else {
					cost = 20;
				}
				break;
			case 12:
				if (kind == 0) {
					if (variant == 0) {
						cost = 50;
					} else {
						cost = 100;
					}
				} else {
					cost = 0;
				}
				break;
			case 13:
				if (kind == 0) {
					cost = 200;
				} else {
					cost = 15;
				}
				break;
			// Items 14 and 23 share the same amounts.
			case 14:
			case 23:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 200;
					}
				} else {
					cost = 15;
				}
				break;
			case 15:
				if (kind == 0) {
					cost = 150;
				} else {
					cost = 15;
				}
				break;
			case 16:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 150;
					}
				} else {
					cost = 15;
				}
				break;
			case 19:
				if (kind == 0) {
					if (variant == 0) {
						cost = 50;
					} else {
						cost = 200;
					}
				} else {
					cost = 25;
				}
				break;
			case 20:
				if (kind == 0) {
					if (variant == 0) {
						cost = 50;
					} else {
						cost = 200;
					}
				} else {
					cost = 15;
				}
				break;
			case 21:
				if (kind == 0) {
					if (variant == 0) {
						cost = 50;
					} else {
						cost = 200;
					}
				} else {
					cost = 25;
				}
				break;
			case 22:
				if (kind == 0) {
					if (variant == 0) {
						cost = 100;
					} else {
						cost = 400;
					}
				} else {
					cost = 10;
				}
				break;
			// For items 35–37, kind 0 passes backpackGrade and a base amount of 100, 40 or 20 to
			// applyBonus and returns its result, while any other kind returns 10. Case 37 has no
			// break, but it is the last case, so nothing falls through.
			case 35:
				if (kind == 0) {
					cost = applyBonus(backpackGrade, 100);
				} else {
					cost = 10;
				}
				break;
			case 36:
				if (kind == 0) {
					cost = applyBonus(backpackGrade, 40);
				} else {
					cost = 10;
				}
				break;
			case 37:
				if (kind == 0) {
					cost = applyBonus(backpackGrade, 20);
				} else {
					cost = 10;
				}
		}
		return cost;
	}
	
	/**
	 * column is ignored, so the result is just damageTaken[index]; an index outside that array
	 * throws.
	 */
	int getWidth2(int index, int column) {
		return damageTaken[index] * 1;
	}

	
	/**
	 * The bonus drops by one for every three levels after level 1: level 1 gives 6, levels 2–3
	 * give 5, and levels 13–15 give 1. For example, level 8 gives 3, and level 0, a negative level
	 * or a level above 15 gives 0.
	 */
	int getBonus(int level) {
		int bonus = 0;
		switch (level) {
			case 1:
				bonus = 6;
				break;
			case 2:
			case 3:
				bonus = 5;
				break;
			case 4:
			case 5:
			case 6:
				bonus = 4;
				break;
			case 7:
			case 8:
			case 9:
				bonus = 3;
				break;
			case 10:
			case 11:
			case 12:
				bonus = 2;
				break;
			case 13:
			case 14:
			case 15:
				bonus = 1;
		}
		return bonus;
	}

	/**
	 * Loads the effect images for the sprite at the given index and sets up
	 * their sizes, the cooldown and the delayMs.
	 * 
	 * @param idx sprite index
	 */
	void loadEffects(int idx)
	{
		// delayMs is reset here, but shotSpeeds[idx] is not. A case that never assigns delayMs leaves
		// it at 0: this happens for case 16, for values such as 6 and 18, and for anything above
		// 23. A case that never assigns a cooldown keeps whatever shotSpeeds[idx] held before.
		delayMs = 0;

		// charIndex values with no case, including 6, 18 and anything above 23, reach default.
		// That path loads nothing, leaves sizes and cooldown unchanged, and ends with delayMs at 0.
		switch( sprites[idx].charIndex )
		{

			case 0:
				// Case 0 loads just two images and sets no sizes. Its delayMs of 500 is the only
				// value here other than 2000.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/beam/beat" );

				// Only the sprite at index 1 gets a different weapon image; any other idx gets the
				// second path. Case 20 makes the same split for slot 9.
				if( idx == 1 )
					sprites[idx].frameImages[1] = (GraphicsUtil.loadImage( "visual/weapon/25" ));
				else
					sprites[idx].frameImages[1] = (GraphicsUtil.loadImage( "visual/weapon/7" ));

				// Case 0 is the only one that sets columns. Every other case leaves that field as
				// it was.
				sprites[idx].columns = 1;
				shotSpeeds[idx] = 15;

				delayMs = 500;

				break;
			case 1:
				// Slots 0 to 3 hold the sprite and weapon images; slots 4 to 7 hold the back
				// animation loaded below.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/weapon/2" );

				//------ back effect animation
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_1" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_3" );

				// The size is taken from slot 7, the last back-effect frame, and doubled. For
				// example, a 24 by 18 image gives 48 by 36. If loadImage returned null here,
				// getWidth would throw a NullPointerException before any size or cooldown is
				// stored.
				sprites[idx].costs[0] = (sprites[idx].frameImages[7].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[7].getHeight() * 2);
				// This call has to follow the loads and the slot 0 sizes, because it is handed the
				// size just computed. Its count argument of 10 is the same in every case that
				// calls it.
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				// In case 1, delayMs is set before the cooldown; the order makes no difference
				// because neither value is read here.
				delayMs = 2000;
				shotSpeeds[idx] = 10;
				break;
			case 2:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/missile/missile_lotate_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/missile/missile_booster_0" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/missile/missile_booster_1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_2" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_3" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_4" );

				// Case 2 measures slot 0, the first missile frame, rather than the last one as
				// case 1 does, then doubles it.
				sprites[idx].costs[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				// Case 2 gets a cooldown of 20, half of the 40 used by cases 3, 4, 8 and 9.
				shotSpeeds[idx] = 20;
				delayMs = 2000;
				break;
			case 3:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_4" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_5" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/bazooka/bazooka" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/weapon/19" );

				// Case 3 measures slot 6, not slot 0, before doubling. Moving the bazooka image to
				// another slot means changing this index as well.
				sprites[idx].costs[0] = (sprites[idx].frameImages[6].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[6].getHeight() * 2);
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				delayMs = 2000;
				shotSpeeds[idx] = 40;
				break;
			case 4:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/machine_gun/enemy_bullet_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/machine_gun/machine_gun_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/11" );
				
				// Case 4 loads only three images and measures slot 0 doubled. For example, a 6 by
				// 6 frame gives 12 by 12 for fillSideArray.
				sprites[idx].costs[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				shotSpeeds[idx] = 40;

				delayMs = 2000;
				break;
			case 5:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/blast/blast_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/blast/blast_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/blast/blast_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/blast/blast_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_1" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/blast/blast_fire_0" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/blast/blast_fire_1" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_1" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_6" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_0" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_4" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_3" );

				// Case 5 loads fourteen images but measures only slot 0, doubled.
				sprites[idx].costs[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				shotSpeeds[idx] = 20;

				delayMs = 2000;
				break;
			case 7:
				// Case 7 sets no sizes and no cooldown. widthSides, heightSides and
				// shotSpeeds[idx] keep their earlier values; only delayMs becomes 2000.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_2" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_3" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_4" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_5" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_6" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_7" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_8" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_12" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_13" );

				delayMs = 2000;
				break;
			case 8:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/energy_5" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/energy_4" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/energy_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/energy_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/beam/energy_0" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/3" );

				// Case 8 measures the first three frames without doubling, each into its own slot.
				for( int i = 0; i < 3; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				//copy the first three sizes into the next two groups of three
				for( int i = 0; i < 3; i++ )
				{
					// After this loop, slots 0 to 8 repeat the three measured sizes. For example,
					// widths 30, 40 and 50 become 30, 40, 50, 30, 40, 50, 30, 40, 50. widthSides
					// and heightSides therefore need at least nine entries.
					sprites[idx].costs[i + 3] = sprites[idx].costs[i];
					sprites[idx].heights[i + 3] = sprites[idx].heights[i];
					sprites[idx].costs[i + 6] = sprites[idx].costs[i];
					sprites[idx].heights[i + 6] = sprites[idx].heights[i];
				}

				// Case 8 does not call fillSideArray. Its sizes come entirely from the two loops
				// above.
				shotSpeeds[idx] = 40;

				delayMs = 2000;
				break;
			case 9:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_1" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/booster/25" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/booster/26" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/fire/lancer" );

				// Case 9 measures slot 3 at its natural size, with no doubling, before calling
				// fillSideArray.
				sprites[idx].costs[0] = sprites[idx].frameImages[3].getWidth();
				sprites[idx].heights[0] = sprites[idx].frameImages[3].getHeight();
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				shotSpeeds[idx] = 40;

				delayMs = 2000;
				break;
			case 10:
				// Case 10 loads five images and sets the cooldown and delayMs, but records no sizes.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/machine_gun/machine_gun_3" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/spear/missil_0" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/spear/missil_1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/spear/missil_2" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/weapon/26" );

				delayMs = 2000;
				shotSpeeds[idx] = 20;
				break;
			case 11:
				// Case 11 fills slots 0 to 14 with no size bookkeeping. Only delayMs and the
				// cooldown of 20 change besides the images.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_2" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_3" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_4" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_3" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_2" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_1" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_0" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_14" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_15" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_16" );
				sprites[idx].frameImages[14] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_22" );

				delayMs = 2000;
				shotSpeeds[idx] = 20;
				break;
			case 12:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/14" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/spear/spear_lotate_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/spear/spear_lotate_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/spear/dash_Damage_0" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/spear/dash_Damage_2" );

				// Case 12 takes slot 2's size and stores it in slot 2 of the size arrays rather
				// than slot 0. It then passes that pair to fillSideArray, so slot 0 is only set if
				// that call writes it.
				sprites[idx].costs[2] = sprites[idx].frameImages[2].getWidth();
				sprites[idx].heights[2] = sprites[idx].frameImages[2].getHeight();
				setFrames( idx, 10, sprites[idx].costs[2], sprites[idx].heights[2] );

				shotSpeeds[idx] = 20;

				delayMs = 2000;
				break;
			case 13:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_4" );

				// Case 13 measures slot 3, not slot 0, and doubles it like cases 1 to 5.
				sprites[idx].costs[0] = (sprites[idx].frameImages[3].getWidth() * 2);
				sprites[idx].heights[0] = (sprites[idx].frameImages[3].getHeight() * 2);
				setFrames( idx, 10, sprites[idx].costs[0], sprites[idx].heights[0] );

				shotSpeeds[idx] = 20;
				delayMs = 2000;
				break;
			case 14:
				// Case 14 loads seven images with no sizes.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_4" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_12" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_13" );

				// Case 14 sets the cooldown before delayMs, which has the same effect as the reverse
				// order.
				shotSpeeds[idx] = 20;
				delayMs = 2000;
				break;
			case 15:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_5" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/weapon/21" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/weapon/27" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/booster/26" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/booster/27" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/booster/24" );

				// Cases 15, 19, 20, 21, 22 and 23 record one size per loaded frame, unscaled. Each
				// loop bound equals the number of images the case just loaded (here 9, slots 0 to
				// 8). A larger bound would measure a leftover or null slot.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 15 sets no cooldown, so shotSpeeds[idx] keeps its earlier value.
				delayMs = 2000;
				break;
			case 16:
				// Case 16 loads no images and sets only a cooldown of 15. delayMs stays at the 0 set
				// above.
				shotSpeeds[idx] = 15;
				break;
			case 17:
				// Case 17 loads nothing and changes only delayMs. Its images, sizes and cooldown all
				// remain from before.
				delayMs = 2000;
				break;
			case 19:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_5" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/weapon/10" );

				// For case 19, all nine loaded frames, including the weapon in slot 8, are
				// measured into slots 0 to 8.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 19 assigns no cooldown.
				delayMs = 2000;
				break;
			case 20:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/energy_0" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/energy_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/energy_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/energy_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/energy_5" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/beam/energy_6" );

				// Here, too, index 1 takes one weapon image and every other index takes the other.
				// Both paths fill slot 9, so the loop below always has a slot-9 image to measure.
				if( idx == 1 )
				{
					sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/18" );
				} else
					sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/4" );

				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/beam/small_beam_0" );

				// The bound of 11 covers slots 0 to 10, including the extra beam image loaded
				// after the weapon.
				for( int i = 0; i < 11; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				delayMs = 2000;
				break;
			case 21:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_5" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_2" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_3" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/weapon/9" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_0" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_1" );

				// Case 21 measures its eight frames, slots 0 to 7, and assigns no cooldown.
				for( int i = 0; i < 8; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				delayMs = 2000;
				break;
			case 22:
				// Case 22 loads the same six cannon-shot images as case 3, but in reverse order:
				// file 5 goes to slot 0 and file 0 to slot 5.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_5" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_4" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_3" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_2" );

				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_0" );

				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_0" );

				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_0" );

				// Case 22 measures nine frames, so the big missile image in slot 8 also gets its
				// own size.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				// 34 is the only cooldown here that is not one of 10, 15, 20 or 40.
				shotSpeeds[idx] = 34;

				delayMs = 2000;
				break;
			case 23:
				// Case 23 loads fifteen images into slots 0 to 14, the widest set in this switch.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_4" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_5" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_7" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_0" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_5" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_2" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_4" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_9" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_8" );
				sprites[idx].frameImages[14] = GraphicsUtil.loadImage( "visual/weapon/12" );

				// Because of this bound of 15, widthSides and heightSides must hold at least 15
				// entries for any sprite that can reach case 23.
				for( int i = 0; i < 15; i++ )
				{
					sprites[idx].costs[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heights[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 23 sets no cooldown, like cases 7, 15, 17, 19, 20 and 21.
				delayMs = 2000;
				break;
			// An empty default means an unknown charIndex neither throws nor loads anything. The
			// sprite keeps its earlier images and sizes, and delayMs stays 0.
			default:
				break;
		}

	}

   /**
    * Call this only after both setups, because initRound comes last and sees the cleared state.
    * Sound is reset first, and startTime is the only time set to the current clock; every other
    * time goes back to 0.
    */
   void startBattle() {
      phase = 0;
      game.soundPlayer.reset();
      autoMode = false;
      lost = false;
      startTime = System.currentTimeMillis();
      elapsed = 0L;
      lastTick = 0L;
      effectTime = 0L;
      skillTime = 0L;
      effectTime = 0L;
      attackTime = 0L;
      hitTime = 0L;
      guardTime = 0L;
      boostTime = 0L;
      enemyAttackTime = 0L;
      enemyHitTime = 0L;
      score = 0;
      bonus = 0;
      comboCount = 0;
      skillActive = false;
      skillUsed = false;
      guardActive = false;
      guardUsed = false;
      boostActive = false;
      boostUsed = false;
      missCount = 0;
      hitTotal = 0;
      skillActive = false;
      initPositions();
   }

   /**
    * Relies on setupPlayer having run first: it reads screenWidth, shieldGrade and
    * players[0].energyGauge[0], all of which setupPlayer sets.
    */
   void setupEnemy(int unitType) {
      // enemyGrade is always 0 here, so both enemy levels come from getBonus(0).
      enemyGrade = 0;
      for (int i = 0; i < 3; i++) {
         actedFlags[2][i] = false;
      }
      enemyReady = false;
      gradeBonus[6] = getBonus(enemyGrade);
      gradeBonus[7] = getBonus(enemyGrade);
      players[1].direction = unitType;
      players[1].flags = getFrameDuration(players[1].direction);
      // The enemy's speed is its type's move stat 4, as the map's enemy units have it.
      players[1].baseSpeed = game.battleBoardRenderer.getUnitStats(unitType)[4];
      // The enemy's two actor ids are read from enemyWeaponIds right after this call, and actor 1
      // takes the first one.
      loadWeaponIds(unitType);
      players[1].weaponIds[0] = enemyWeaponIds[0];
      players[1].weaponIds[1] = enemyWeaponIds[1];
      sprites[1].charIndex = players[1].weaponIds[0];
      damageTotals[1] = 0;
      // Sets the player's energy[1] back to energy[0], the same step setupPlayer performs.
      players[0].energyGauge[1] = players[0].energyGauge[0];
      // When state.index is 1, the enemy's power and baseSpeed are not looked up and keep their
      // previous values.
      if (state.index != 1) {
         players[1].startHp = game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0);
      }
      if (state.index != 1) {
         players[1].hpBar[0] = game.unitController.getMaxStat(game.battleScreen.getUnitIndex(1), 0);
      }
      players[1].energyGauge[1] = 50;
      flagsOn[1] = false;
      superReady = false;
      targetIndex = -1;
      targetTimer = 0;
      enemyHit = false;
      // On screens wider than 176 the enemy HUD sits at the top; for example, width 240 gives x =
      // 120 - 119 - 1 = 0. Narrower screens place it 18 pixels above the bottom, and width 176
      // gives x = 88 - 120 = -32.
      if (screenWidth > 176) {
         players[1].hudPos[0] = screenWidth / 2 - 119 - 1;
         players[1].hudPos[1] = -1;
      } else {
         players[1].hudPos[0] = screenWidth / 2 - 120;
         players[1].hudPos[1] = screenHeight - 18;
      }
      // Clears per-slot animation state for all three sprites, so the player's sprites are reset
      // here as well.
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 10; j++) {
            sprites[i].indices[j] = 0;
            sprites[i].shotHit[j] = false;
            sprites[i].alphas[j] = 0;
            sprites[i].shotDir[j] = 0;
            sprites[i].shotX[j] = 0;
            sprites[i].shotY[j] = 0;
         }
      }
      // each level adds 5 percent to the enemy's health
      if (9 == state.values[0]) {
         // Uses integer percent math. With a base stat of 200 and difficulty 3, health[0] = 200 +
         // 200 * 15 / 100 = 230 and health[1] = 150 + 2250 / 100 = 172, where the division
         // truncates.
         players[1].weaponDamage[0] = getCost(sprites[1].charIndex, 1, 0) + getCost(sprites[1].charIndex, 1, 0) * (game.arenaLevel * 5) / 100;
         players[1].weaponDamage[1] = 150 + 150 * (game.arenaLevel * 5) / 100;
      } else {
         // Level 1 gives no bonus. Level 5 gives 20 percent, turning 200 into 240 and 150 into
         // 180.
         players[1].weaponDamage[0] = getCost(sprites[1].charIndex, 1, 0) + getCost(sprites[1].charIndex, 1, 0) * ((game.mapScreen.getStage() - 1) * 5) / 100;
         players[1].weaponDamage[1] = 150 + 150 * ((game.mapScreen.getStage() - 1) * 5) / 100;
      }
      players[1].shotCost[1] = getCost(sprites[1].charIndex, 1, 1);
      players[1].energyRegen[0] = 1;
      players[1].energyRegen[1] = 1;
      // Reads the player's shieldGrade, so this follows setupPlayer. With grade 0 the shieldReduction
      // values are left as they were.
      if (shieldGrade > 0) {
         for (int i = 0; i < 2; i++) {
            shieldReduction[i] = players[1].weaponDamage[i] * upgradeRate[shieldGrade - 1] / 100;
         }
      }
      for (int i = 0; i < 2; i++) {
         charging[i] = false;
         // Each side starts with two ammo3 and no charge.
         ammo3[i] = 2;
         chargeLevel[i] = 0;
         shotFired[i] = false;
      }
      for (int i = 0; i < 4; i++) {
         slotValues[i] = 0;
         slotActive[i] = false;
         slotTimers[i] = 0;
      }
      enemyAction = 0;
      enemyStep = 0;
   }

   /**
    * Reads the five equipped slots of the given unit type. For example, an item of grade 12 gives
    * a grade of 4, while an item of grade 16 gives 0 and behaves like an empty slot in the later
    * checks. Only boosterGrade is clamped at 0.
    */
   void setupPlayer(int unitType) {
      screenWidth = game.getGameRect().posX;
      screenHeight = game.getGameRect().posY;
      armorGrade = 0;
      boosterGrade = 0;
      energyGrade = 0;
      shieldGrade = 0;
      backpackGrade = 0;
      protectFrame = 0;
      // an equipped slot's grade is 16 minus the item's grade
      if (game.shopCanvas.getEquipRow(unitType)[0] != -1) {
         armorGrade = 16 - game.shopCanvas.weapons[game.shopCanvas.getInventorySlot(game.shopCanvas.getEquipRow(unitType)[0])].tier;
      }
      if (game.shopCanvas.getEquipRow(unitType)[1] != -1) {
         boosterGrade = 16 - game.shopCanvas.weapons[game.shopCanvas.getInventorySlot(game.shopCanvas.getEquipRow(unitType)[1])].tier;
      }
      if (game.shopCanvas.getEquipRow(unitType)[2] != -1) {
         energyGrade = 16 - game.shopCanvas.weapons[game.shopCanvas.getInventorySlot(game.shopCanvas.getEquipRow(unitType)[2])].tier;
      }
      if (game.shopCanvas.getEquipRow(unitType)[3] != -1) {
         shieldGrade = 16 - game.shopCanvas.weapons[game.shopCanvas.getInventorySlot(game.shopCanvas.getEquipRow(unitType)[3])].tier;
      }
      if (game.shopCanvas.getEquipRow(unitType)[4] != -1) {
         backpackGrade = 16 - game.shopCanvas.weapons[game.shopCanvas.getInventorySlot(game.shopCanvas.getEquipRow(unitType)[4])].tier;
      }
      if (boosterGrade <= 0) {
         boosterGrade = 0;
      }
      game.loadingScreen.showMessage(2);
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 3; j++) {
            actedFlags[i][j] = false;
         }
      }
      scrollY = 0;
      scrollX = 0;
      started = false;
      finished = false;
      shaking = false;
      flashing = false;
      bonusShown = false;
      dialogShown = false;
      bossMode = false;
      boosterCount = 0;
      protectCount = 0;
      armorFrameCount = 0;
      boosterFrame = 0;
      armorFrame = 0;
      superReady = false;
      blinking = false;
      blinkTimer = 0;
      messageCount = 0;
      for (int i = 0; i < 10; i++) {
         messageTimers[i] = 0;
      }
      messageIndex = 0;
      autoMode = false;
      fastMode = false;
      speed = 1;
      speedTimer = 0;
      selectedItem = -1;
      hudCounters[6] = 0;
      hudCounters[7] = 1;
      keyFlags[0] = false;
      keyFlags[1] = false;
      effectFrame = 0;
      effectTimer = 0;
      scrollY = 0;
      // The levels come from the grades and are read later by the image loaders and by the energy
      // and HUD code.
      gradeBonus[0] = getBonus(armorGrade);
      gradeBonus[1] = getBonus(boosterGrade);
      gradeBonus[2] = getBonus(energyGrade);
      gradeBonus[3] = getBonus(shieldGrade);
      gradeBonus[4] = getBonus(backpackGrade);
      setPowerLevel(energyGrade);
      players[0].direction = unitType;
      players[0].flags = getFrameDuration(players[0].direction);
      // The fight speed (baseSpeed) is the unit's move stat 4, its type's base plus upgrades as the map
      // unit has it, so the arena's units move too.
      players[0].baseSpeed = game.battleBoardRenderer.getUnitStats(unitType)[4] + game.shopCanvas.upgradeBonus(unitType, 4);
      // The camera and its target both start at the screen center.
      cameraX = screenWidth / 2;
      targetX = screenWidth / 2;
      // The player's two actor ids are read from playerWeaponIds right after this call. The first
      // id goes to actor 0 and the second to actor 2.
      loadWeaponIds(unitType);
      players[0].weaponIds[0] = playerWeaponIds[0];
      players[0].weaponIds[1] = playerWeaponIds[1];
      sprites[0].charIndex = players[0].weaponIds[0];
      sprites[2].charIndex = players[0].weaponIds[1];
      // The player HUD stays at y = -1 on every screen. On a 176-wide screen it is at x = 88 - 30
      // = 58, and wider screens put it one pixel right of center.
      if (screenWidth > 176) {
         players[0].hudPos[0] = screenWidth / 2 + 1;
         players[0].hudPos[1] = -1;
      } else {
         players[0].hudPos[0] = screenWidth / 2 - 30;
         players[0].hudPos[1] = -1;
      }
      damageTotals[0] = 0;
      flagsOn[0] = false;
      // When state.index is 1, both power and baseSpeed come from inventory.getCustomStat(0)
      // instead of the tables.
      if (state.index == 1) {
         players[0].startHp = game.shopCanvas.upgradeBonus(unitType, 0);
      } else {
         players[0].startHp = game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0);
      }
      roundTimeLeft = 60;
      // A positive attribute 2 adds getPowerBonus on top of the power chosen above.
      if (game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2) > 0) {
         players[0].startHp += getWidth2(unitType, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 2));
      }
      if (state.index == 1) {
         players[0].hpBar[0] = game.shopCanvas.upgradeBonus(unitType, 0);
      } else {
         players[0].hpBar[0] = game.unitManager.getMaxStat(game.battleScreen.getUnitIndex(0), 0);
      }
      maxEnergy = false;
      if (energyGrade > 0) {
         // Energy is 50 plus the energy level, so level 3 gives 53. Level 6 also sets maxEnergy.
         players[0].energyGauge[0] = 50 + gradeBonus[2];
         if (gradeBonus[2] == 6) {
            maxEnergy = true;
         }
      } else {
         players[0].energyGauge[0] = 50;
      }
      // energyScale counts whole blocks of 50 (53 / 50 = 1) and is raised to at least 1 so it never
      // reaches zero.
      energyScale = players[0].energyGauge[0] / 50;
      if (energyScale <= 0) {
         energyScale = 1;
      }
      players[0].energyGauge[1] = players[0].energyGauge[0];
      dashCharges[0] = 8;
      // A booster adds 16 - boosterGrade ticks; boosterGrade 4 gives 8 + 12 = 20, and the result
      // is capped at 23.
      if (boosterGrade > 0) {
         dashCharges[0] = dashCharges[0] + (16 - boosterGrade);
         if (dashCharges[0] > 23) {
            dashCharges[0] = 23;
         }
      }
      dashCharges[2] = dashCharges[0];
      cooldownTime = 5000L;
      itemUsed[0] = false;
      itemUsed[1] = false;
      itemTime[0] = 0L;
      itemTime[1] = 0L;
      popupPos[0][0] = 0;
      popupPos[0][1] = 0;
      popupPos[1][0] = 0;
      popupPos[1][1] = 0;
      // Base health for both player sprites comes from getActorStat with side 0. The enemy uses
      // side 1 in setupEnemy.
      baseHealth[0] = getCost(sprites[0].charIndex, 0, 0);
      baseHealth[1] = getCost(sprites[2].charIndex, 0, 0);
      players[0].shotCost[1] = getCost(sprites[0].charIndex, 0, 1);
      players[0].energyRegen[0] = 1;
      players[0].energyRegen[1] = 1;
      // With armor, each health entry is its base health times the bonus percent; for example, 300
      // * 120 / 100 = 360. Without armor, health is not set here.
      if (armorGrade > 0) {
         for (int i = 0; i < 2; i++) {
            players[0].weaponDamage[i] = baseHealth[i] * scoreTable[armorGrade - 1] / 100;
         }
      }
      // Runs after the stats above have been written.
      loadDirections(players[0].direction);
      dashCharges[1] = 0;
      gaugePos[0] = screenWidth / 2 + 101;
      gaugePos[1] = 19;
      // loaded is cleared before initHud, which runs last, after all the player values are set.
      loaded = false;
      reset();
   }

   /**
    * Depends on the gradeBonus set in setupPlayer. boosterCount and protectCount first hold the
    * number of images to load and are then overwritten with frame counts, so the image counts are
    * not kept.
    */
   void loadPlayerImages(int side) {
      game.loadingScreen.showMessage(4);
      String path = "visual/unit/" + players[side].direction;
      unitImages[0] = GraphicsUtil.loadImage(path);
      // groupsB has rows for levels 0 to 5, so level 6 (a grade-1 booster) uses the last row.
      int boosterRow = Math.min(gradeBonus[1], groupsB.length - 1);
      boosterCount = getRangeOffset(boosterRow);
      for (int i = 0; i < boosterCount; i++) {
         // effect ids from 40 up use armor images
         if (groupsB[boosterRow][i] >= 40) {
            // Ids 42 and 43 share one armor image.
            switch (groupsB[boosterRow][i]) {
               case 40:
                  path = "visual/eff/armor/17";
                  break;
               case 41:
                  path = "visual/eff/armor/15";
                  break;
               case 42:
               case 43:
                  path = "visual/eff/armor/16";
                  break;
               case 44:
                  path = "visual/eff/armor/14";
                  break;
               default:
                  break;
            }
         } else {
            path = "visual/eff/booster/" + groupsB[boosterRow][i];
         }
         images[i] = GraphicsUtil.loadImage(path);
      }
      boosterCount = getRange(boosterRow);
      // Protect images load only with a shield level above 0, using row level - 1 of
      // groups.
      if (gradeBonus[3] > 0) {
         protectCount = getCooldown(gradeBonus[3] - 1);
         for (int i = 0; i < protectCount; i++) {
            String protectPath = "visual/eff/protect/" + groups[gradeBonus[3] - 1][i];
            effectImages[i] = GraphicsUtil.loadImage(protectPath);
         }
         protectCount = getDelayTicks(gradeBonus[3] - 1);
      }
      if (gradeBonus[0] > 0) {
         armorFrameCount = baseTicks[gradeBonus[0] - 1];
      }
      loadEffects(0);
      loadEffects(2);
      // Clears timers for both player sprites along with effectShown, and marks each actor's
      // endIndex as -1.
      for (int i = 0; i < 10; i++) {
         sprites[0].timers[i] = 0;
         sprites[2].timers[i] = 0;
         effectShown[i] = false;
      }
      sprites[0].endIndex = -1;
      sprites[2].endIndex = -1;
      // The backpack image stacks three equal frames vertically, so a 90-pixel-tall image gives
      // backpackFrameH 30.
      if (gradeBonus[4] > 0) {
         String backpackPath = "visual/backpack/" + (gradeBonus[4] - 1);
         backpackImages[0] = GraphicsUtil.loadImage(backpackPath);
         backpackWidth = backpackImages[0].getWidth();
         backpackFrameH = backpackImages[0].getHeight() / 3;
      }
      dmgEffect = GraphicsUtil.loadImage("visual/eff/dmgeff");
      arrowImages[0] = GraphicsUtil.loadImage("visual/eff/damage/blade_damage_0");
      arrowImages[1] = GraphicsUtil.loadImage("visual/eff/damage/blade_damage_1");
      cannonImage = GraphicsUtil.loadImage("visual/eff/fire/beat_effect");
      attackSheet = GraphicsUtil.loadImage("visual/eff/blade/blade");
      gageImage = GraphicsUtil.loadImage("gage/gagetotal");
      digitImage = GraphicsUtil.loadImage("visual/eff/num");
      boosterIcon = GraphicsUtil.loadImage("visual/eff/booster/up_booster_1");
      // Loads the weapon stored in modes[1] into effect slot 1.
      loadSuperWeapon(modes[1], 1);
      // Reported only after every player image has been requested.
      game.loadingScreen.isShown();
   }

   /**
    * Reads gradeBonus[6], which setupEnemy sets, so this follows setupEnemy. Armor images 0 to 4
    * always load, and 5 to 8 load when either side has armor.
    */
   void loadEnemyImages(int side) {
      String path = "visual/unit/" + players[side].direction;
      unitImages[1] = GraphicsUtil.loadImage(path);
      loadArmorImages();
      if (gradeBonus[0] > 0 || gradeBonus[6] > 0) {
         armorImages[5] = GraphicsUtil.loadImage("visual/eff/armor/6");
         armorImages[6] = GraphicsUtil.loadImage("visual/eff/armor/8");
         armorImages[7] = GraphicsUtil.loadImage("visual/eff/armor/9");
         armorImages[8] = GraphicsUtil.loadImage("visual/eff/armor/10");
         // The player's level-n super image goes to index 8 + n and the enemy's to index 14 + n;
         // level 3 uses 11 for the player and 17 for the enemy. Both indices can hold the same
         // file.
         if (gradeBonus[0] > 0) {
            switch (gradeBonus[0]) {
               case 1:
                  armorImages[9] = GraphicsUtil.loadImage("visual/eff/armor/super1");
                  break;
               case 2:
                  armorImages[10] = GraphicsUtil.loadImage("visual/eff/armor/super2");
                  break;
               case 3:
                  armorImages[11] = GraphicsUtil.loadImage("visual/eff/armor/super3");
                  break;
               case 4:
                  armorImages[12] = GraphicsUtil.loadImage("visual/eff/armor/super4");
                  break;
               case 5:
                  armorImages[13] = GraphicsUtil.loadImage("visual/eff/armor/super5");
                  break;
               case 6:
                  armorImages[14] = GraphicsUtil.loadImage("visual/eff/armor/super6");
                  break;
               default:
                  break;
            }
         }
         if (gradeBonus[6] > 0) {
            switch (gradeBonus[6]) {
               case 1:
                  armorImages[15] = GraphicsUtil.loadImage("visual/eff/armor/super1");
                  break;
               case 2:
                  armorImages[16] = GraphicsUtil.loadImage("visual/eff/armor/super2");
                  break;
               case 3:
                  armorImages[17] = GraphicsUtil.loadImage("visual/eff/armor/super3");
                  break;
               case 4:
                  armorImages[18] = GraphicsUtil.loadImage("visual/eff/armor/super4");
                  break;
               case 5:
                  armorImages[19] = GraphicsUtil.loadImage("visual/eff/armor/super5");
                  break;
               case 6:
                  armorImages[20] = GraphicsUtil.loadImage("visual/eff/armor/super6");
                  break;
               default:
                  break;
            }
         }
      }
      // Loads actor 1's frames and then clears its timers and endIndex, as loadPlayerImages does
      // for sprites 0 and 2.
      loadEffects(1);
      for (int i = 0; i < 10; i++) {
         sprites[1].timers[i] = 0;
      }
      sprites[1].endIndex = -1;
   }

   void loadArmorImages() {
      armorImages[0] = GraphicsUtil.loadImage("visual/eff/armor/28");
      armorImages[1] = GraphicsUtil.loadImage("visual/eff/armor/22");
      armorImages[2] = GraphicsUtil.loadImage("visual/eff/armor/24");
      armorImages[3] = GraphicsUtil.loadImage("visual/eff/armor/23");
      armorImages[4] = GraphicsUtil.loadImage("visual/eff/armor/11");
   }

   /**
    * Clears 24 slots, which covers indices 0 to 20 filled by loadEnemyImages; armorImages must be
    * at least 24 long.
    */
   void clearArmorImages() {
      for (int i = 0; i < 24; i++) {
         armorImages[i] = null;
      }
   }

   /**
    * buttonImage is a single shared field, so each call for weapon 0 or 2 replaces it
    * whatever the slot. Weapon 1 leaves it unchanged. Any other weapon id loads only frames 14 and
    * 15 and leaves count as it was.
    */
   void loadSuperWeapon(int weapon, int slot) {
      switch (weapon) {
         case 0:
            sprites2[slot].count = 4;
            sprites2[slot].frames[0] = GraphicsUtil.loadImage("visual/eff/thunderstorm/typhoon_3");
            sprites2[slot].frames[1] = GraphicsUtil.loadImage("visual/eff/thunderstorm/typhoon_5");
            buttonImage = GraphicsUtil.loadImage("visual/eff/superweapon/wpp_1");
            break;
         case 1:
            sprites2[slot].count = 13;
            sprites2[slot].frames[0] = GraphicsUtil.loadImage("visual/eff/blast/blast_0");
            sprites2[slot].frames[1] = GraphicsUtil.loadImage("visual/eff/blast/blast_1");
            sprites2[slot].frames[2] = GraphicsUtil.loadImage("visual/eff/blast/blast_2");
            sprites2[slot].frames[3] = GraphicsUtil.loadImage("visual/eff/blast/blast_3");
            sprites2[slot].frames[4] = GraphicsUtil.loadImage("visual/eff/blast/blast_charge_0");
            sprites2[slot].frames[5] = GraphicsUtil.loadImage("visual/eff/blast/blast_charge_1");
            sprites2[slot].frames[6] = GraphicsUtil.loadImage("visual/eff/blast/blast_charge_2");
            sprites2[slot].frames[7] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_0");
            sprites2[slot].frames[8] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_1");
            sprites2[slot].frames[9] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_1");
            sprites2[slot].frames[10] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_6");
            sprites2[slot].frames[11] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_0");
            sprites2[slot].frames[12] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_4");
            sprites2[slot].frames[13] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_3");
            break;
         case 2:
            sprites2[slot].count = 5;
            sprites2[slot].frames[0] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_0");
            sprites2[slot].frames[1] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_0");
            sprites2[slot].frames[2] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_1");
            sprites2[slot].frames[3] = GraphicsUtil.loadImage("visual/eff/bazooka/cannon_shot_effect_0");
            sprites2[slot].frames[4] = GraphicsUtil.loadImage("visual/eff/bazooka/cannon_shot_effect_1");
            sprites2[slot].frames[5] = GraphicsUtil.loadImage("visual/eff/bazooka/cannon_shot_effect_2");
            sprites2[slot].frames[6] = GraphicsUtil.loadImage("visual/eff/bazooka/cannon_shot_effect_3");
            sprites2[slot].frames[7] = GraphicsUtil.loadImage("visual/eff/bazooka/cannon_shot_effect_4");
            buttonImage = GraphicsUtil.loadImage("visual/eff/superweapon/wpp_0");
            break;
         default:
            break;
      }
      sprites2[slot].frames[14] = GraphicsUtil.loadImage("visual/eff/superweapon/wp2");
      sprites2[slot].frames[15] = GraphicsUtil.loadImage("visual/eff/superweapon/wp4");
   }

   // maps a unit type to its sound id
   void loadUnitSound(int unitType) {
      // PlayerState types with no case load no sound. Several types share one sound id; for example, 5,
      // 14 and 23 all load 27.
      switch (unitType) {
         case 0:
            game.soundPlayer.toPlayerIndex(3);
            break;
         case 1:
            game.soundPlayer.toPlayerIndex(9);
            break;
         case 2:
            game.soundPlayer.toPlayerIndex(25);
            break;
         case 3:
            game.soundPlayer.toPlayerIndex(11);
            break;
         case 4:
            game.soundPlayer.toPlayerIndex(12);
            break;
         case 5:
            game.soundPlayer.toPlayerIndex(27);
            break;
         case 7:
            game.soundPlayer.toPlayerIndex(14);
            break;
         case 8:
            game.soundPlayer.toPlayerIndex(15);
            break;
         case 9:
            game.soundPlayer.toPlayerIndex(16);
            break;
         case 10:
            game.soundPlayer.toPlayerIndex(17);
            break;
         case 11:
            game.soundPlayer.toPlayerIndex(18);
            break;
         case 12:
            game.soundPlayer.toPlayerIndex(19);
            break;
         case 13:
            game.soundPlayer.toPlayerIndex(21);
            break;
         case 14:
            game.soundPlayer.toPlayerIndex(27);
            break;
         case 15:
            game.soundPlayer.toPlayerIndex(19);
            break;
         case 16:
            game.soundPlayer.toPlayerIndex(29);
            break;
         case 19:
            game.soundPlayer.toPlayerIndex(22);
            break;
         case 20:
            game.soundPlayer.toPlayerIndex(23);
            break;
         case 21:
            game.soundPlayer.toPlayerIndex(24);
            break;
         case 22:
            game.soundPlayer.toPlayerIndex(25);
            break;
         case 23:
            game.soundPlayer.toPlayerIndex(27);
            break;
         case 24:
            game.soundPlayer.toPlayerIndex(2);
            break;
         case 55:
            game.soundPlayer.toPlayerIndex(1);
            break;
         case 56:
            game.soundPlayer.toPlayerIndex(6);
            break;
         case 57:
            game.soundPlayer.toPlayerIndex(4);
            break;
         case 58:
            game.soundPlayer.toPlayerIndex(5);
            break;
         case 59:
            game.soundPlayer.toPlayerIndex(7);
            break;
         default:
            break;
      }
   }

   /**
    * Writes one cost and one height into the first count entries of the actor's arrays, so count
    * must not exceed 15.
    */
   void setFrames(int actor, int count, int cost, int height) {
      for (int i = 0; i < count; i++) {
         sprites[actor].heights[i] = height;
         sprites[actor].costs[i] = cost;
      }
   }

   /**
    * Clears every armor image, including the player's entries from index 9 to 14. A later
    * loadEnemyImages call reloads only the slots whose conditions hold at that time.
    */
   void unloadEnemy() {
      game.soundPlayer.stopCurrent();
      unitImages[1] = null;
      for (int i = 0; i < 17; i++) {
         // Setting an entry that is already null changes nothing, so the check only skips writes
         // that would have no effect.
         if (sprites[1].frameImages[i] != null) {
            sprites[1].frameImages[i] = null;
         }
      }
      clearArmorImages();
   }

    /**
     * Calls battleScreen2.release, clearArmorImages and soundPlayer.stop before nulling any
     * images, and clears the battle screen last. Every array must exist with at least the sizes
     * the loops walk, because the loops index them without bounds checks.
     */
    void releaseResources() {
        this.game.battleScreen2.releaseLayers();
        clearArmorImages();
        this.game.soundPlayer.stopCurrent();
        for (int i = 0; i < 2; i++) {
            this.unitImages[i] = null;
        }
        for (int i = 0; i < 15; i++) {
            this.images[i] = null;
        }
        for (int i = 0; i < 14; i++) {
            this.effectImages[i] = null;
        }
        // Each of the three sprites must be non-null here, since its frameImages array is read
        // without a check.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 17; j++) {
                if (this.sprites[i].frameImages[j] != null) {
                    this.sprites[i].frameImages[j] = null;
                }
            }
        }
        for (int i = 0; i < 2; i++) {
            this.backpackImages[i] = null;
        }
        this.dmgEffect = null;
        for (int i = 0; i < 2; i++) {
            this.arrowImages[i] = null;
        }
        this.cannonImage = null;
        this.attackSheet = null;
        this.gageImage = null;
        this.digitImage = null;
        this.boosterIcon = null;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 16; j++) {
                if (this.sprites2[i].frames[j] != null) {
                    this.sprites2[i].frames[j] = null;
                }
            }
        }
        this.buttonImage = null;
        this.game.battleScreen.exitState();
    }



    /**
     * Must run after unitImages[0] and unitImages[1] are loaded, because their widths and heights
     * fill columns 2 to 4. With a 240 by 320 screen, unit 0 starts at (185, 150) and unit 1 at
     * (55, 150).
     */
    void initPositions() {
        // These starting facings agree with what updateDirections will compute for the start
        // layout, where unit 1 stands left of unit 0.
        this.facings[0] = 0;
        this.facings[1] = 1;
        this.positions[0][0] = (this.screenWidth / 2) + 65;
        this.positions[0][1] = (this.screenHeight / 2) - 10;
        this.positions[0][2] = this.unitImages[0].getWidth() >> 1;
        this.positions[0][3] = this.unitImages[0].getHeight();
        this.positions[0][4] = this.unitImages[0].getWidth();
        this.positions[0][5] = 0;
        this.positions[1][0] = (this.screenWidth / 2) - 65;
        this.positions[1][1] = (this.screenHeight / 2) - 10;
        this.positions[1][2] = this.unitImages[1].getWidth() >> 1;
        this.positions[1][3] = this.unitImages[1].getHeight();
        this.positions[1][4] = this.unitImages[1].getWidth();
        this.positions[1][5] = 0;
        // The hit box size is copied from unit 1's half width and height only.
        this.hitWidth = this.positions[1][2];
        this.hitHeight = this.positions[1][3];
        this.unitShiftX = 0;
        this.unitAnimFrame[0] = 0;
        this.unitAnimFrame[1] = 0;
        this.moveDir[0] = 0;
        this.moveDir[1] = 0;
        this.lastDirection3 = 0;
        this.moveCode = 0;
        this.drawShiftX = 0;
        this.anchorPos[0] = 0;
        this.anchorPos[1] = 0;
        this.anchorPos[2] = 0;
        this.anchorPos[3] = 0;
        for (int i = 0; i < 2; i++) {
            this.hitStates[i] = 0;
        }
        this.gradeBonus[5] = 0;
        // Requires at least three Actor objects in sprites; each gets its own slot number as
        // index.
        for (int i = 0; i < 3; i++) {
            this.actedFlags[i][i] = false;
            this.sprites[i].index = i;
            this.aimingFlag[i] = false;
        }
        this.shakeStep = 0;
        for (int i = 0; i < 2; i++) {
            this.boolsA[i] = false;
            this.summonActive[i] = false;
            this.burstActive[i] = false;
            this.boolsD[i] = false;
            this.beamActive[i] = false;
            this.boolsF[i] = false;
        }
        // boolsH holds ten flags, unlike the two-element per-unit flag arrays cleared above.
        for (int i = 0; i < 10; i++) {
            this.boolsH[i] = false;
        }
    }


    int getBaseTicks(int index) {
        return this.baseTicks[index];
    }

    int getRecoilTicks(int index) {
        return this.recoilTicks[index];
    }

    int getCooldown(int index) {
        return this.cooldowns[index];
    }

    int getDelayTicks(int index) {
        return this.delayTicks[index];
    }

    /**
     * Range is a fixed 20 plus the per-index extra, so countsB[index] = 5 gives 25; getRangeOffset
     * returns the extra alone.
     */
    int getRange(int index) {
        return 20 + this.countsB[index];
    }

    int getRangeOffset(int index) {
        return this.countsB[index];
    }

    /**
     * Called once per tick, before drawing, so that facings match the current x positions.
     */
    void updateDirections() {
        // Unit 1 gets 1 when it stands left of unit 0, meaning the opponent is on its right; at
        // the start, 55 < 185 gives 1.
        this.facings[1] = this.positions[1][0] < this.positions[0][0] ? 1 : 0;
        // While leftDash or rightDash is set, unit 0's facing is frozen and battleScreen2 is sent
        // state 4 on every tick instead.
        if (this.leftDash || this.rightDash) {
            this.game.battleScreen2.baseX = 4;
        } else {
            this.facings[0] = this.positions[1][0] > this.positions[0][0] ? 1 : 0;
        }
        // Both counters wrap after reaching 100, so the sequence runs ..., 99, 100, 0, 1.
        this.frameCounters[0] = this.frameCounters[0] < 100 ? this.frameCounters[0] + 1 : 0;
        this.frameCounters[1] = this.frameCounters[1] < 100 ? this.frameCounters[1] + 1 : 0;
    }

    /**
     * Works only when the two facings differ, which holds whenever the x positions differ and unit
     * 0's facing is not frozen. When both units share an x, both facings are 0 and the hit states
     * keep their old values.
     */
    void updateScores(int i) {
        if (this.facings[1] != this.facings[0]) {
            // A unit whose facing matches its facing value is marked with hit state 1, and its hit
            // count restarts at 0 once it is above 2; otherwise the state drops to 0 and the count
            // is left as it is.
            if (this.facings[0] == this.moveDir[0]) {
                if (this.unitAnimFrame[0] > 2) {
                    this.unitAnimFrame[0] = 0;
                }
                this.hitStates[0] = 1;
            } else {
                this.hitStates[0] = 0;
            }
            if (this.facings[1] == this.moveDir[1]) {
                if (this.unitAnimFrame[1] > 2) {
                    this.unitAnimFrame[1] = 0;
                }
                this.hitStates[1] = 1;
            } else {
                this.hitStates[1] = 0;
            }
        }
    }

    /**
     * Booster images go below the unit's centre, at y plus half the height, and are drawn before
     * the unit so the unit is painted over them.
     */
    void drawPlayer(int index, int layer) {
        // Even values of frameCounters[0] only, so the booster flickers at half the tick rate.
        if ((this.frameCounters[0] & 1) == 0) {
            if (this.moveDir[index] == 3) {
                GraphicsUtil.drawImageTransformed(this.positions[index][0], this.positions[index][1] + (this.positions[index][3] / 2), 53, 53, this.boosterIcon, 0, 0, 100, 1, 3);
            }
            // Facing value 3 draws both booster cut-outs and 4 draws only the second.
            if (this.moveDir[index] == 4 || this.moveDir[index] == 3) {
                GraphicsUtil.drawImageTransformed(this.positions[index][0], this.positions[index][1] + (this.positions[index][3] / 2), 33, 39, this.boosterIcon, 85, 0, 100, 1, 3);
            }
        }
        drawUnit(index, layer);
    }


    /**
     * Paints backpackImages[0] beside unit 0 only; the layout comes from gradeBonus[4], and sideOffset
     * puts it on the side given by facings[0].
     */
    void drawShadow(int direction) {
        int flip = this.facings[0] == 0 ? 1 : -1;
        int sideOffset = this.facings[0] == 0 ? this.positions[0][2] : -this.positions[0][2];
        // Layout 6 draws a pair of copies lifted by half a frame height. The first copy sits half
        // a width plus 2 out from the centre. The second is moved by backpackWidth back toward the
        // unit and drawn with the opposite flip. With x 185, half width 20, facing 0 and
        // backpackWidth 16, the copies land at x 207 and 191.
        if (this.gradeBonus[4] == 6) {
            int offset = this.facings[0] == 0 ? this.positions[0][2] + 2 : -(this.positions[0][2] + 2);
            GraphicsUtil.drawImageAt(this.positions[0][0] + offset, (this.positions[0][1] - (this.backpackFrameH / 2)) + 4, this.backpackImages[0], 100, flip, 3);
            int spacing = this.facings[0] == 0 ? -this.backpackWidth : this.backpackWidth;
            int backFlip = this.facings[0] == 0 ? -1 : 1;
            GraphicsUtil.drawImageAt((this.positions[0][0] + offset) + spacing, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, backFlip, 3);
        } else if (this.gradeBonus[4] == 5) {
            int offset = this.facings[0] == 0 ? this.positions[0][2] - 3 : -(this.positions[0][2] - 3);
            GraphicsUtil.drawImageAt(this.positions[0][0] + offset, (this.positions[0][1] - this.backpackFrameH) + 4, this.backpackImages[0], 100, flip, 3);
            int spacing = this.facings[0] == 0 ? -this.backpackWidth : this.backpackWidth;
            int backFlip = this.facings[0] == 0 ? -1 : 1;
            GraphicsUtil.drawImageAt((this.positions[0][0] + offset) + spacing, this.positions[0][1] - this.backpackFrameH, this.backpackImages[0], 100, backFlip, 3);
        } else if (this.gradeBonus[4] == 4) {
            int offset = this.facings[0] == 0 ? (-this.positions[0][2]) / 2 : this.positions[0][2] / 2;
            GraphicsUtil.drawImageAt(this.positions[0][0] + sideOffset + offset, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, flip, 3);
        } else {
            int offset = this.facings[0] == 0 ? (-this.backpackWidth) / 4 : this.backpackWidth / 4;
            GraphicsUtil.drawImageAt(this.positions[0][0] + sideOffset, this.positions[0][1] - (this.backpackFrameH / 2), this.backpackImages[0], 100, flip, 3);
        }
    }

    /**
     * Acts only for unit 1 when its sprite's charIndex is 15. It then steps unit 1 a fixed 15
     * pixels along each axis toward unit 0. When the coordinates on an axis are equal, the else
     * branch still moves it by -15. Because the step is fixed, a gap smaller than 15 is overshot,
     * and the unit comes back on a later call. For example, starting from (55, 150) toward (185,
     * 150), one call gives (70, 135).
     */
    void moveTarget(int index) {
        if (this.sprites[index].charIndex == 15) {
            switch (index) {
                case 1:
                    if (this.positions[0][0] > this.positions[1][0]) {
                        this.positions[1][0] = this.positions[1][0] + 15;
                    } else {
                        this.positions[1][0] = this.positions[1][0] - 15;
                    }
                    if (this.positions[0][1] > this.positions[1][1]) {
                        this.positions[1][1] = this.positions[1][1] + 15;
                        return;
                    } else {
                        this.positions[1][1] = this.positions[1][1] - 15;
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Also pushes the two units apart when their boxes overlap, so drawing changes positions[][0]
     * and the next updateDirections sees the moved x values.
     */
    void drawUnit(int index, int layer) {
        // The backpack is drawn before unit 0, so the unit image is painted over it.
        if (this.gradeBonus[4] > 0 && index == 0) {
            drawShadow(this.lastDirection);
        }
        // lastDirection keeps this sign, and the next drawUnit call passes it to drawShadow.
        int facing = this.facings[index] == 0 ? 1 : -1;
        this.lastDirection = facing;
        // Mode 0 passes false and 100; mode 1 passes true and 30; any other mode also passes 255,
        // 255, 255 as the last three arguments.
        if (this.frame[index] == 0) {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, false, 100, 0, 0, 0);
        } else if (this.frame[index] == 1) {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, true, 30, 0, 0, 0);
        } else {
            GraphicsUtil.drawImageConditional(this.positions[index][0], this.positions[index][1], this.unitImages[index], 100, facing, 3, true, 30, 255, 255, 255);
        }
        // Each box is given by its centre x, its y moved up by half the height, its half width and
        // half its height, taken from positions.
        if (overlaps(this.positions[1][0], this.positions[1][1] - (this.positions[1][3] / 2), this.positions[0][0], this.positions[0][1] - (this.positions[0][3] / 2), this.positions[1][2], this.positions[1][3] / 2, this.positions[0][2], this.positions[0][3] / 2)) {
            for (int i = 0; i < 2; i++) {
                // A unit facing 0 has its opponent to the left or at the same x, so +25 moves it
                // away; facing 1 moves it -25. If the push carries a unit more than 10 pixels past
                // an edge, it is pulled back by its full width. With screen width 240, x 230 and
                // half width 20, the push gives 255, which is past 250, so x becomes 215.
                if (this.facings[i] == 0) {
                    this.positions[i][0] += 25;
                    if (this.positions[i][0] > this.screenWidth + 10) {
                        this.positions[i][0] -= this.positions[i][2] * 2;
                    }
                } else {
                    this.positions[i][0] -= 25;
                    if (this.positions[i][0] < -10) {
                        this.positions[i][0] += this.positions[i][2] * 2;
                    }
                }
            }
        }
    }

    /**
     * Lays image and image2 in alternating tiles outward from the unit, to the right for facing 0
     * and to the left for facing 1. The first tile starts one width from the unit's x, moved by
     * drawShiftX. The loop runs once for each image width across the screen and places two tiles per
     * run. With screen width 240 and tile width 40, that is 6 runs and 12 tiles at offsets 40 to
     * 480. The image must have a positive width, because the loop advances by it; a missing image
     * draws no tread.
     */
    void drawTread(int index, int flip, Image image, Image image2) {
        if (image == null) {
            return;
        }
        int offset = 0;
        int width = image.getWidth();
        for (int x = 0; x < this.screenWidth; x += width) {
            if (this.facings[index] == 0) {
                offset += width;
            } else {
                offset -= width;
            }
            GraphicsUtil.drawImageAt(this.positions[index][0] + this.drawShiftX + offset, this.positions[index][1], image, 100, flip, 3);
            if (this.facings[index] == 0) {
                offset += width;
            } else {
                offset -= width;
            }
            GraphicsUtil.drawImageAt(this.positions[index][0] + this.drawShiftX + offset, this.positions[index][1], image2, 100, flip, 3);
        }
    }


    /**
     * Handles effect sets 5 and 6 for unit 0, with one case for each animFrames[3] step;
     * drawEffects supplies the flip.
     */
    void drawExhaust(int index, int flip) {
        switch (this.gradeBonus[3]) {
            case 5:
                // Set 5 replaces the base offset from drawEffects with the mirrored one: 2 times
                // the half width minus 5 for facing 0, and minus the half width minus 5 for facing
                // 1. With a half width of 20, that is 35 or -25. Element 1 is a downward shift
                // equal to the half width.
                this.offsetX2[0] = this.facings[0] == 0 ? (this.positions[0][2] * 2) - 5 : (-this.positions[0][2]) - 5;
                this.offsetX2[1] = this.facings[0] == 0 ? this.positions[0][2] : this.positions[0][2];
                // Set 5 runs through nine steps, 0 to 8, so protectCount must allow at least 8 for
                // every step to be shown.
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 100, flip, 3);
                        return;
                    case 1:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 2), this.positions[0][1] + this.offsetX2[1] + 10, this.effectImages[1], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - (this.offsetX2[0] / 2), this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        return;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[13], 45, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[3], 100, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 3), this.positions[0][1] + this.offsetX2[1], this.effectImages[10], 100, flip, 3);
                        return;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[13], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[4], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + (this.offsetX2[0] / 4), this.positions[0][1] + this.offsetX2[1], this.effectImages[11], 100, flip, 3);
                        return;
                    case 4:
                        // An extra 6 pixel shift, signed by facing, moves the first and third
                        // images further along the facing direction.
                        this.offsetX2[2] = this.facings[0] == 0 ? 6 : -6;
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[0]) - this.offsetX2[2], this.positions[0][1], this.effectImages[6], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] - this.offsetX2[0], this.positions[0][1], this.effectImages[5], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] - (this.offsetX2[0] + this.offsetX2[2]), this.positions[0][1], this.effectImages[12], 100, flip, 3);
                        return;
                    case 5: {
                        this.offsetX2[2] = 6;
                        // In step 5 the gap differs by facing, -2 or -9, so the two mirrored
                        // images line up. The last image is drawn at the opposite side with the
                        // flip reversed.
                        this.offsetX2[3] = this.facings[0] == 0 ? -2 : -9;
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[0]) + this.offsetX2[2], this.positions[0][1], this.effectImages[13], 50, flip, 3);
                        GraphicsUtil.drawImageFacing((this.positions[0][0] - this.offsetX2[3]) - this.offsetX2[0], this.positions[0][1], this.effectImages[6], 50, flip, 3);
                        int reverseFlip;
                        if (this.facings[0] == 0) {
                            reverseFlip = -1;
                            this.offsetX2[3] = 2;
                        } else {
                            reverseFlip = 1;
                            this.offsetX2[3] = -2;
                        }
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[4], 45, reverseFlip, 3);
                        return;
                    }
                    case 6:
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] - 10, this.effectImages[7], 100, flip, 3);
                        return;
                    case 7:
                        // Steps 7 and 8 raise a second image by 15 and 17 pixels and move it by 10
                        // and 13 along the facing direction.
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 10;
                        } else {
                            this.offsetX2[3] = -10;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 70, flip, 3);
                        GraphicsUtil.drawImageAt((this.positions[0][0] + this.offsetX2[0]) - this.offsetX2[3], this.positions[0][1] - 15, this.effectImages[8], 100, flip, 3);
                        return;
                    case 8:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 13;
                        } else {
                            this.offsetX2[3] = -13;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0], this.positions[0][1] + this.offsetX2[1], this.effectImages[0], 45, flip, 3);
                        GraphicsUtil.drawImageAt((this.positions[0][0] + this.offsetX2[0]) - this.offsetX2[3], this.positions[0][1] - 17, this.effectImages[9], 100, flip, 3);
                        return;
                    default:
                        return;
                }
            // Set 6 keeps the base offset written by drawEffects. Elements 3 and 4 are set per
            // step as x and y nudges for the image drawn last; steps 1 and 5 share one layout, and
            // so do steps 2 and 6.
            case 6:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 25;
                        } else {
                            this.offsetX2[3] = -25;
                        }
                        this.offsetX2[4] = -26;
                        return;
                    case 1:
                    case 5:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 44;
                            this.offsetX2[4] = -7;
                        } else {
                            this.offsetX2[3] = -44;
                            this.offsetX2[4] = -7;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[1], 100, flip, 3);
                        return;
                    case 2:
                    case 6:
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 27;
                        } else {
                            this.offsetX2[3] = -27;
                        }
                        this.offsetX2[4] = 0;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[3], 100, flip, 3);
                        return;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        if (this.facings[0] == 0) {
                            this.offsetX2[3] = 7;
                            this.offsetX2[4] = 15;
                        } else {
                            this.offsetX2[3] = -7;
                            this.offsetX2[4] = 15;
                        }
                        GraphicsUtil.drawImageAt(this.positions[0][0] + this.offsetX2[0] + this.offsetX2[3], this.positions[0][1] + this.offsetX2[4], this.effectImages[4], 100, flip, 3);
                        return;
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 30, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Base offset for effects: facing 0 gives flip 1 and minus the half width minus 5, and facing
     * 1 gives flip -1 and 2 times the half width minus 5. With a half width of 20, that is -25 or
     * 35. Sets 1 to 4 are drawn here, sets 5 and 6 go to drawExhaust, and the animation step
     * advances after every call.
     */
    void drawEffects(int index, int layer) {
        int flip;
        if (this.facings[0] == 0) {
            flip = 1;
            this.offsetX2[0] = (-this.positions[0][2]) - 5;
        } else {
            flip = -1;
            this.offsetX2[0] = (this.positions[0][2] * 2) - 5;
        }
        // Sets 1 and 2 share frames, and set 3 reuses the same two images with a different fade
        // order; set 3 defines steps 0 to 6, and sets 1 and 2 define steps 0 to 5.
        switch (this.gradeBonus[3]) {
            case 1:
            case 2:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 70, flip, 3);
                        break;
                    case 1:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 30, flip, 3);
                        break;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 4:
                    case 5:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 45, flip, 3);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (this.animFrames[3]) {
                    case 0:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 45, flip, 3);
                        break;
                    case 1:
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 70, flip, 3);
                        break;
                    case 3:
                    case 6:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 5:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 70, flip, 3);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (this.animFrames[3]) {
                    case 0:
                        // Set 4 moves the first image 7 pixels further out and the fourth image 35
                        // pixels inward. With a half width of 20 and facing 0, the offsets become
                        // -32 and 10. Each step rewrites offsetX2[0], and later steps in the same
                        // call then use the new value.
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) - 7 : ((this.positions[0][2] * 2) - 5) + 7;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) + 35 : ((this.positions[0][2] * 2) - 5) - 35;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[3], 100, flip, 3);
                        break;
                    case 1:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 100, flip, 3);
                        break;
                    case 2:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 50, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) - 7 : ((this.positions[0][2] * 2) - 5) + 7;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[0], 100, flip, 3);
                        break;
                    case 3:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 70, flip, 3);
                        this.offsetX2[0] = this.facings[0] == 0 ? ((-this.positions[0][2]) - 5) + 35 : ((this.positions[0][2] * 2) - 5) - 35;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[3], 50, flip, 3);
                        break;
                    case 4:
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[1], 50, flip, 3);
                        break;
                    case 5: {
                        // Step 5 draws on the opposite side of the unit with the flip reversed.
                        int reverseFlip = this.facings[0] == 0 ? -1 : 1;
                        this.offsetX2[0] = this.facings[0] == 0 ? (this.positions[0][2] * 2) - 5 : (-this.positions[0][2]) - 5;
                        GraphicsUtil.drawImageFacing(this.positions[0][0] + this.offsetX2[0], this.positions[0][1], this.effectImages[2], 45, reverseFlip, 3);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 5:
                drawExhaust(index, flip);
                break;
            case 6:
                drawExhaust(index, flip);
                break;
            default:
                break;
        }
        // The step advances even when gradeBonus[3] matches no set. It wraps to 0 only after passing
        // protectCount, so protectCount = 6 gives the 7-step cycle 0 to 6.
        this.animFrames[3] = this.animFrames[3] + 1;
        if (this.animFrames[3] > this.protectCount && this.animFrames[3] > this.protectCount) {
            this.animFrames[3] = 0;
        }
    }

    /**
     * Draws weapon and tread layers only when gradeBonus[1] is 6. It relies on drawShiftX having been set by
     * the caller for this unit. For facing 0 the trail lands 54 px right of the unit, otherwise 51
     * px left.
     */
    void drawWeapon(int index, int direction) {

        // Disabled units get no weapon. Their frame is reset, and their anchor y is resynced so a
        // later attack does not start from a stale bounce position.
        if (moveDir[index] == 3 || moveDir[index] == 4) {
            unitAnimFrame[index] = 0;
            anchorPos[(index * 2) + 1] = positions[index][1];
            return;
        }

        if (facings[index] == 0) {
            direction = 1;
            this.trailOffset = 18;
        } else {
            direction = -1;
            this.trailOffset = -17;
        }
        switch (gradeBonus[1]) {

        case 6:

            // Frames 6, 7 and 10 use images 7 to 11, and frames 8, 9 and 11 use images 5, 12, 13
            // and 14. Any other frame draws no weapon.
            switch (unitAnimFrame[index]) {
            case 6:
            case 7:
            case 10:
                GraphicsUtil.drawImageAt(positions[index][0] - this.drawShiftX, positions[index][1], this.images[7], 100, direction, 3);
                GraphicsUtil.drawImageFacing(positions[index][0] - this.drawShiftX, positions[index][1], this.images[8], 100, direction, 3);

                GraphicsUtil.drawImageAt(positions[index][0] + (this.trailOffset * 3), positions[index][1], this.images[9], 100, direction, 3);
                drawTread(index, direction, this.images[10], this.images[11]);
                break;
            case 8:
            case 9:
            case 11:
                GraphicsUtil.drawImageFacing(positions[index][0] - this.drawShiftX, positions[index][1], this.images[5], 100, direction, 3);

                GraphicsUtil.drawImageAt(positions[index][0] + (this.trailOffset * 3), positions[index][1], this.images[12], 100, direction, 3);
                drawTread(index, direction, this.images[13], this.images[14]);
                break;
            }
            break;
        }
    }

    /**
     * Draws the booster image beside unit 0 whatever index is passed, and only while leftDash or
     * rightDash. It overwrites unitShiftX, which drawUnit and drawWeapon see later in the same
     * iteration.
     */
    void drawHeroLabel(int index, int direction) {

        if (!this.leftDash && !this.rightDash) {
            return;
        }
        // Example with positions[0][2]=5: facing 0 gives unitShiftX=-5 and x+16; any other facing
        // gives 10 and x+1.
        if (facings[0] == 0) {
            direction = 1;
            this.unitShiftX = -positions[0][2];
        } else {
            direction = -1;
            this.unitShiftX = positions[0][2] * 2;
        }
        // Only frames 2 and 4 show the label. The second call repeats the draw through imagePainter,
        // moved down by the same height (30 or 48) that is passed to the first call.
        switch (unitAnimFrame[0]) {
        case 2:
            GraphicsUtil.drawImageTransformed(positions[0][0] + 11 - this.unitShiftX, positions[0][1], 12, 30, this.boosterIcon, 73, 0, 100, direction, 40);

            this.game.imagePainter.drawRegionAt(positions[0][0] + 11 - this.unitShiftX, positions[0][1] + 30, this.boosterIcon, 100, direction, 40, 73, 0, 12, 30);
            break;
        case 4:
            GraphicsUtil.drawImageTransformed(positions[0][0] + 11 - this.unitShiftX, positions[0][1], 20, 48, this.boosterIcon, 53, 0, 100, direction, 40);

            this.game.imagePainter.drawRegionAt(positions[0][0] + 11 - this.unitShiftX, positions[0][1] + 48, this.boosterIcon, 100, direction, 40, 53, 0, 20, 48);
            break;
        }
    }

    /**
     * Draws the unit body for its current frame, chosen first by gradeBonus[1] and then by unitAnimFrame.
     * Cases 2 to 6 use the drawShiftX set by the caller. Frame values with no case draw nothing.
     */
    void drawUnitByState(int index, int direction) {

        switch (gradeBonus[1]) {
        case 2:
            switch (unitAnimFrame[index]) {
            case 0:
            case 1:
            case 2:
            case 3:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3, unitAnimFrame[index]);
                break;
            }
            break;
        case 3:
            // Uses unitShiftX rather than drawShiftX. With unitShiftX=10 and direction 1, frames
            // other than 2 draw at x+16, and frame 2 at x+11.
            if (direction == -1) {
                if (unitAnimFrame[index] != 2) {
                    GraphicsUtil.drawImageAt(positions[index][0] + 11 - (this.unitShiftX - 5), positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                } else {
                    GraphicsUtil.drawImageFacing(positions[index][0] + 11 - (this.unitShiftX - 10), positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                }
            } else if (unitAnimFrame[index] != 2) {
                GraphicsUtil.drawImageAt(positions[index][0] + 11 + (this.unitShiftX - 5), positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
            } else {
                GraphicsUtil.drawImageFacing(positions[index][0] + 11 + (this.unitShiftX - 10), positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
            }
            break;
        case 4:
            switch (unitAnimFrame[index]) {
            case 0:
            case 2:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3, -1);
                break;
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[3], 100, direction, 3);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[4], 100, direction, 3);
                break;
            case 6:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 7:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[5], 100, direction, 3);
                break;
            }
            break;
        case 5:
            switch (unitAnimFrame[index]) {
            case 0:
            case 1:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                break;
            case 2:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.drawShiftX, positions[index][1], this.images[2], 100, direction, 3, -1);
                break;
            // Frame 3 starts a projectile. It stores the anchor and moves drawShiftX forty pixels
            // further out; with facing 0 and unitShiftX=10 that is drawShiftX=51. Frames 4 to 6 then
            // draw the second image at the stored anchor. The new drawShiftX also carries into drawUnit
            // and drawWeapon for this tick.
            case 3:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[3], 100, direction, 3);
                GraphicsUtil.drawImageConditional(positions[index][0] + this.drawShiftX, positions[index][1], this.images[4], 100, direction, 3, false, 100, 0, 0, 0);
                anchorPos[(index * 2) + 1] = positions[index][1];
                if (facings[index] == 0) {
                    this.drawShiftX = 11 + (this.unitShiftX + 40 - 10);
                    anchorPos[index * 2] = positions[index][0] + this.drawShiftX;
                } else {
                    this.drawShiftX = 11 - (this.unitShiftX + 40 - 10);
                    anchorPos[index * 2] = positions[index][0] + this.drawShiftX;
                }
                break;
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[5], 100, direction, 3);
                GraphicsUtil.drawImageConditional(anchorPos[index * 2], anchorPos[(index * 2) + 1], this.images[6], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[7], 100, direction, 3);
                GraphicsUtil.drawImageConditional(anchorPos[index * 2], anchorPos[(index * 2) + 1], this.images[8], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 6:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[3], 100, direction, 3);
                GraphicsUtil.drawImageConditional(anchorPos[index * 2], anchorPos[(index * 2) + 1], this.images[9], 100, direction, 3, false, 100, 0, 0, 0);
                break;
            case 7:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[5], 100, direction, 3);
                break;
            case 8:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 9:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[7], 100, direction, 3);
                break;
            }
            break;
        case 6:
            switch (unitAnimFrame[index]) {
            case 0:
            case 2:
            case 3:
            case 4:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageOffset(positions[index][0] + this.drawShiftX, positions[index][1], this.images[1], 100, direction, 3, -1);
                break;
            case 5:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[unitAnimFrame[index]], 100, direction, 3);
                GraphicsUtil.drawImageAt(positions[index][0] + this.drawShiftX, positions[index][1], this.images[6], 100, direction, 3);
                break;
            }
            break;
        // Types 0 and 1 recompute drawShiftX from positions[index][2] alone, without the +11 and -10
        // adjustments the caller applied. Frames 0 and 2 both show image 0, so the cycle
        // alternates with images 1 and 2.
        case 0:
        case 1:
            if (facings[index] == 0) {
                direction = 1;
                this.drawShiftX = positions[index][2];
            } else {
                direction = -1;
                this.drawShiftX = -positions[index][2];
            }

            switch (unitAnimFrame[index]) {
            case 0:

                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 1:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[1], 100, direction, 3);
                break;
            case 2:

                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[0], 100, direction, 3);
                break;
            case 3:
                GraphicsUtil.drawImageFacing(positions[index][0] + this.drawShiftX, positions[index][1], this.images[2], 100, direction, 3);
                break;
            }
            break;
        }
    }

    void setupSide(int index) {

        // draws the unit on the opposite side of the given one
        int other;
        // Example with positions[other][2]=10: facing 0 gives unitShiftX=10 and drawShiftX=11; any
        // other facing gives unitShiftX=20 and drawShiftX=1. Both fields are left set for whatever
        // draws next.
        int direction;
        if (index == 0) {
            other = 1;
        } else {
            other = 0;
        }
        if (facings[other] == 0) {
            direction = 1;
            this.unitShiftX = positions[other][2];
            this.drawShiftX = 11 + (this.unitShiftX - 10);
        } else {
            direction = -1;
            this.unitShiftX = positions[other][2] * 2;
            this.drawShiftX = 11 - (this.unitShiftX - 10);
        }
        // The shadow is drawn before the unit image so that the unit is painted over it.
        if (gradeBonus[4] > 0 && other == 0) {
            drawShadow(direction);
        }
        GraphicsUtil.drawImageConditional(positions[other][0], positions[other][1], this.unitImages[other], 100, direction, 3, false, 100, 0, 0, 0);

    }

    /**
     * Per-tick draw and step for both units. It refreshes directions first, then for each side
     * either draws the disabled pose or layers body, label, unit and weapon, and advances the
     * frame. advanceFrame runs for every unit, disabled ones included.
     */
    void updateUnits() {

        int direction = 1;
        updateDirections();
        if (actedFlags[1][0]) {
            moveTarget(1);
        }

        for (int k = 0; k < 2; k++) {
            if (facings[k] == 0) {
                direction = 1;
            } else {
                direction = -1;
            }
            if (moveDir[k] == 3 || moveDir[k] == 4) {
                drawPlayer(k, direction);
                unitAnimFrame[k] = 0;
                anchorPos[(k * 2) + 1] = positions[k][1];
            } else {
                // The offsets must be set before drawUnitByState, because the body, label, unit
                // and weapon draws all read drawShiftX and unitShiftX.
                if (facings[k] == 0) {
                    direction = 1;
                    this.unitShiftX = positions[k][2];
                    this.drawShiftX = 11 + (this.unitShiftX - 10);
                } else {
                    direction = -1;
                    this.unitShiftX = positions[k][2] * 2;
                    this.drawShiftX = 11 - (this.unitShiftX - 10);
                }
                drawUnitByState(k, direction);
                // A label mode of 1 hides the booster label for that side.
                if (heroLabelModes[k] != 1) {
                    drawHeroLabel(k, direction);
                }
                drawUnit(k, direction);
                drawWeapon(k, direction);
                unitAnimFrame[k]++;
                // Unit 0's wrap also ends every booster, dash and effect flag and sets the ending
                // screen's phase to 2. This check runs inside both iterations, so it can fire
                // while side 1 is drawn.
                if (unitAnimFrame[0] > this.boosterCount) {

                    if (unitAnimFrame[0] > this.boosterCount) {
                        this.game.battleScreen2.baseX = 2;
                        rightDash = false;
                        leftDash = false;
                        upDash = false;
                        downDash = false;
                    }
                    unitAnimFrame[0] = 0;
                }
                if (unitAnimFrame[1] > this.boosterCount) {
                    unitAnimFrame[1] = 0;
                }
            }
            updateScores(k);
        }
        // Uses direction as left by the last iteration, which is unit 1's.
        if (gradeBonus[3] > 0) {
            drawEffects(0, direction);
        }
    }

    /**
     * Draws a 176x180 help page centred on the canvas: a title picked by helpPage (0 to 3, other
     * values draw no title), a slice of game.message, two arrow images and a "page/4" counter.
     */
    void drawHelpBar() {

        this.game.gameMenu.drawFrame(this.game.getCenter().posX - 88, this.game.getCenter().posY - 90, 176, 180);
        switch (this.helpPage) {
        case 0:
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[操作方法]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 1:
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用助推器]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 2:
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用武器]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        case 3:
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getCenter().posY - 60, "[使用必杀技]", 17, 255, 255, 255, true, 0, 0, 0);
            break;
        }
        // The text starts helpPage * 7 into the message, so page index 2 starts at 14.
        this.game.textRenderer.drawWrappedText(this.game.getCenter().posX - 88 + 10, this.game.getCenter().posY - 34, this.game.message, 20, 160, this.helpPage * 7, 6, 0, 255, 255, 255, false, 0, 0, 0, 0);

        GraphicsUtil.drawImageTransformed(this.game.getCenter().posX + 22, this.game.getCenter().posY + 85, 5, 7, this.attackSheet, 263, 290, 100, 1, 40);

        GraphicsUtil.drawImageTransformed(this.game.getCenter().posX - 20, this.game.getCenter().posY + 85, 5, 7, this.attackSheet, 258, 290, 100, 1, 40);

        // The page number shown is one-based: helpPage 0 displays 1 of 4.
        this.game.gameHud.drawNumber(3, this.game.getCenter().posX - 13, this.game.getCenter().posY + 77, this.helpPage + 1, false, 1);
        this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getCenter().posY + 82, "/", 3, 255, 255, 255, false, 0, 0, 0);
        this.game.gameHud.drawNumber(3, this.game.getCenter().posX + 6, this.game.getCenter().posY + 77, 4, false, 1);

        GraphicsUtil.drawImageAt(this.game.getCenter().posX + 59, this.game.getCenter().posY + 77, this.game.gameMenu.boxImages[3], 100, 1, 17);
    }

    /**
     * Draws both unit images with the same offset rules as setupSide. On return, unitShiftX and
     * drawShiftX hold unit 1's values.
     */
    void drawUnitImages() {

        // As in setupSide, the shadow for unit 0 is drawn before its image so the unit covers it.
        int direction = 1;
        for (int k = 0; k < 2; k++) {

            if (this.facings[k] == 0) {
                direction = 1;
                this.unitShiftX = this.positions[k][2];
                this.drawShiftX = 11 + (this.unitShiftX - 10);
            } else {
                direction = -1;
                this.unitShiftX = this.positions[k][2] * 2;
                this.drawShiftX = 11 - (this.unitShiftX - 10);
            }
            if (gradeBonus[4] > 0 && k == 0) {
                drawShadow(direction);
            }
            GraphicsUtil.drawImageConditional(positions[k][0], positions[k][1], this.unitImages[k], 100, direction, 3, false, 100, 0, 0, 0);
        }
    }

    /**
     * Runs one frame in a fixed order: AI and player updates, unit drawing, HUD, ten shot and move
     * slots, hit checks, control and panel overlays, overlap check and scene draw, then effect
     * expiry and counters. It clears paused on exit.
     */
    void tick() {
        updateDirections();
        updateAi();
        updatePlayer();
        updateUnits();
        if (this.superActive) {
            drawHud();
        }

        // Each of the ten slots is stepped for both shot sprites that are present, and moveUnit
        // runs for every slot regardless.
        for (this.loopIndex = 0; this.loopIndex < 10; this.loopIndex++) {
            if (sprites[0].index >= 0) {
                updateShot(this.loopIndex, 0, 0);
            }
            if (sprites[2].index >= 0) {
                updateShot(this.loopIndex, 0, 2);
            }
            moveShot(this.loopIndex, 1, 1);
        }
        if (actedFlags[0][0]) {
            drawUnitAnimation(this.positions[0][0], positions[0][1], 0, 0);
        }
        if (actedFlags[1][0]) {
            drawUnitAnimation(this.positions[1][0], positions[1][1], 1, 1);
        }
        // Row 2 checks hits at unit 0's position but passes 2 as its id.
        if (actedFlags[2][0]) {
            drawUnitAnimation(this.positions[0][0], positions[0][1], 2, 0);
        }
        if (loaded) {
            resetChainIfIdle(1);
        }
        if (guarding) {
            drawControls(this.enemyComboLevel, enemyHitCount, this.positions[1][0], positions[1][1], facings[1]);
        }
        if (playerAttacking) {
            drawControls(this.cycleStage, playerHitCount, this.positions[0][0], positions[0][1], facings[0]);
        }
        checkOverlap();
        drawBattle();
        updateTimers2();
        if (boolsI[1]) {
            clearActions();
        }
        if (playerPanelVisible) {
            drawPanel(playerPanelTicks, positions[1][0], positions[1][1], facings[1]);
        }
        if (enemyPanelVisible) {
            drawPanel(enemyPanelTicks, positions[0][0], positions[0][1], facings[0]);
        }

        for (int m = 0; m < 2; m++) {
            if (popupActive[m]) {
                drawNumber(m);
            }
        }
        drawBattle();

        // effect flags are cleared after four ticks
        if (leftDash || rightDash || upDash || downDash) {
            frameCounters[2]++;
            if (frameCounters[2] >= 4) {
                rightDash = false;
                leftDash = false;
                upDash = false;
                downDash = false;

                this.game.battleScreen2.baseX = 2;
                frameCounters[2] = 0;
            }
        }

        // While no key is held, armorBonus counts 1, 2, 3, 4. On the fourth tick it returns to 0
        // and moveCode is set to 9.
        if (!keyHeld[0]) {
            armorBonus++;
            if (armorBonus > 3) {
                armorBonus = 0;
                moveCode = 9;
            }
        }

        frameCounter = (frameCounter > 1000) ? 0 : frameCounter + 1;
        // It climbs by one per tick; after it passes 65 it is held at 65, so each following tick
        // takes it to 66 and back to 65.
        currentLevel = (currentLevel > 65) ? 65 : currentLevel + 1;
        this.paused = false;
    }

    void reset() {

    }

    void updateTimers() {
        // counts the round timer down once per second
        if (this.state.index != 1) {
            // lastTickTime is only advanced when a full second has passed, so slower ticks still
            // step the timer at most once per call.
            if (System.currentTimeMillis() - this.lastTickTime > 1000L) {

                this.roundTimeLeft = (this.roundTimeLeft > 0) ? this.roundTimeLeft - 1 : 0;
                // autoMode latches, so the timeout branch and the limit branch below each end the
                // round at most once. Example: with limit 100 and offset 30, the side is placed
                // with 70.
                if (!autoMode && this.roundTimeLeft <= 0) {
                    setState(4);
                    autoMode = true;
                    if (this.state.index != 1) {
                        this.game.unitManager.setStat(this.game.battleScreen.getUnitIndex(0), 0, players[0].startHp - damageTotals[0]);
                        this.game.unitController.setStat(this.game.battleScreen.getUnitIndex(1), 0, players[1].startHp - damageTotals[1]);
                        this.game.unitManager.setCooldown(this.game.battleScreen.getUnitIndex(0), players[0].superGauge);
                    }
                }
                this.lastTickTime = System.currentTimeMillis();
            }
        }

        for (this.loopIndex = 0; this.loopIndex < 2; this.loopIndex++) {
            // A side whose offset reaches its limit ends the round with state 3 and is recorded in
            // cursor. If both sides reach it in the same call, only side 0 is recorded, because
            // autoMode is already set.
            if (damageTotals[loopIndex] >= players[loopIndex].startHp && !this.autoMode) {
                this.cursor = loopIndex;
                flagsOn[loopIndex] = true;
                setState(3);
                autoMode = true;
                if (this.state.index != 1) {
                    this.game.unitManager.setStat(this.game.battleScreen.getUnitIndex(0), 0, players[0].startHp - damageTotals[0]);
                    this.game.unitController.setStat(this.game.battleScreen.getUnitIndex(1), 0, players[1].startHp - damageTotals[1]);
                    this.game.unitManager.setCooldown(this.game.battleScreen.getUnitIndex(0), players[0].superGauge);
                }
            }
            // Caps the offset at the limit so that limit minus offset never goes below zero
            // afterwards.
            if (players[loopIndex].startHp - damageTotals[loopIndex] <= 0) {
                damageTotals[loopIndex] = players[loopIndex].startHp;
            }
        }
        clampPosition(0);
    }

    /**
     * Keeps a unit inside the play area: x in 45..screenWidth-50, and y between a top of 70 and a
     * bottom of screenHeight minus its height minus 30. Unit 1 is pushed 5 px further down from
     * the top and 10 px further up from the bottom.
     */
    void clampPosition(int index) {
        if (this.positions[index][0] < 45) {
            this.positions[index][0] = 45;
        }
        if (this.positions[index][0] > this.screenWidth - 50) {
            this.positions[index][0] = this.screenWidth - 50;
        }
        // Example with screenHeight 320 and positions[1][3]=40: a y above 250 triggers the clamp,
        // and unit 1 is set to 240 while unit 0 would be set to 250.
        if (this.positions[index][1] > this.screenHeight - (this.positions[index][3] + 30)) {
            if (index == 1) {
                this.positions[index][1] = this.screenHeight - (this.positions[index][3] + 40);
            } else {
                this.positions[index][1] = this.screenHeight - (this.positions[index][3] + 30);
            }
        }
        if (this.positions[index][1] < 70) {
            if (index == 1) {
                this.positions[index][1] = 75;
            } else {
                this.positions[index][1] = 70;
            }
        }
    }

    /**
     * Draws the special-action overlay once flashStep is at least 4. hudMode 0 and bank 0 apply
     * unless superActive is set, in which case modes[1] and bank 1 are used; tick() only calls this
     * when superActive is set.
     */
    void drawHud() {
        int hudMode = 0;
        int bankIndex = 0;
        if (this.flashStep < 4) {
            return;
        }
        if (this.superActive) {
            hudMode = this.modes[1];
            bankIndex = 1;
        }

        // Alternates frames 14 and 15 above unit 0 on even and odd ticks.
        if (frameCounter % 2 == 0) {

            GraphicsUtil.drawImageAt(this.positions[0][0], this.positions[0][1] - 10, sprites2[1].frames[14], 30, 1, 3);
        } else {
            GraphicsUtil.drawImageAt(this.positions[0][0], this.positions[0][1] - 10, sprites2[1].frames[15], 50, 1, 3);
        }
        switch (hudMode) {
        case 0:

            if (frameCounter % 2 == 0) {

                GraphicsUtil.drawImageAt(this.positions[1][0], this.positions[1][1], sprites2[1].frames[0], 100, 1, 3);
            } else {
                GraphicsUtil.drawImageAt(this.positions[1][0], this.positions[1][1], sprites2[1].frames[1], 100, 1, 3);

                // On odd ticks an arrow strip is added beside unit 1: 34 px to the left with
                // source column 0 for facing 0, otherwise 2 px to the right with column 32.
                GraphicsUtil.drawImageTransformed(this.positions[1][0] + ((this.facings[1] == 0) ? -34 : 2), this.positions[1][1] - 40, 32, 81, this.arrowImages[0], (facings[1] == 0) ? 0 : 32, 0, 100, 1, 0);
            }
            break;

        case 1:
            if (!this.menuOpen) {

                drawAim(this.blinkIndex);
            }

            break;

        // Burst mode: the first tick locks facings[2] to unit 0's facing. Each tick then spawns
        // two shots from the far edge (x=screenWidth-50 for direction 1, x=50 otherwise).
        // pickSpawnY() is called again for each spawn and each draw.
        case 2:
            if (this.active2) {
                if (!this.active3) {
                    this.facings[2] = this.facings[0];
                }
                this.active3 = true;
                int dir = (this.facings[2] == 0) ? 1 : -1;
                if (1 == dir) {
                    spawnShot(this.facings[2], this.screenWidth - 50, pickSpawnY(), 0);

                    GraphicsUtil.drawImageAt(this.screenWidth - 50, pickSpawnY(), sprites2[bankIndex].frames[6], 100, dir, 3);
                } else {
                    spawnShot(this.facings[2], 50, pickSpawnY(), 0);
                    this.active3 = true;

                    GraphicsUtil.drawImageAt(50, pickSpawnY(), sprites2[bankIndex].frames[6], 100, dir, 3);
                }
                if (1 == dir) {
                    spawnShot(this.facings[2], this.screenWidth - 50, pickSpawnY(), 0);

                    GraphicsUtil.drawImageAt(this.screenWidth - 50, pickSpawnY(), sprites2[bankIndex].frames[6], 100, dir, 3);
                } else {
                    spawnShot(this.facings[2], 50, pickSpawnY(), 0);

                    GraphicsUtil.drawImageAt(50, pickSpawnY(), sprites2[bankIndex].frames[6], 100, dir, 3);
                }
                // bonusPoints runs 1 to 5, so a burst lasts five ticks and spawns ten shots before
                // active2 switches off.
                this.bonusPoints++;
                if (this.bonusPoints > 4) {
                    this.bonusPoints = 0;
                    this.active2 = false;
                }
            }

            break;
        }

        // blinkIndex runs 0..count inclusive for the bank in use, then wraps to 0.
        if (++this.blinkIndex > sprites2[bankIndex].count) {
            this.blinkIndex = 0;
        }
    }

	/**
	 * Draws fighter 0's aiming beam toward fighter 1 and recomputes facings[0] first: with
	 * positions[1][0] = 120 and positions[0][0] = 50, facings[0] becomes 1, dir is -1 and offsetX2[0] is
	 * twice the width minus 5. Even steps also call shotInit and draw head image 9, while odd
	 * steps draw image 13 lower down. Both then tile image 10 every 50 pixels from the muzzle to
	 * the screen edge.
	 */
	void drawAim(int step) {
		int shooter = 0;
		int target = 1;
		int x = positions[0][0];
		int y = positions[0][1];
		facings[0] = positions[1][0] > positions[0][0] ? 1 : 0;
		int dir;
		int range;
		if (facings[0] == 0) {
			dir = 1;
			offsetX2[0] = -positions[shooter][2] - 5;
			int spread = -50;
			range = 100;
		} else {
			dir = -1;
			offsetX2[0] = positions[shooter][2] * 2 - 5;
			int spread = 50;
			range = 100;
		}
		if (step % 2 == 0) {
			if (facings[shooter] == 0)
				spawnShot(facings[shooter], -20, positions[shooter][1] - 25, 0);
			else
				spawnShot(facings[shooter], positions[shooter][0] + offsetX2[0], positions[shooter][1] - 25, 0);
			drawBeamEffect(x, y, target, shooter, range, dir);
			int y1 = frameCounter % 2 == 0 ? 55 : 65;
			if (facings[shooter] == 0) {
				GraphicsUtil.drawImageAt(positions[shooter][0] + offsetX2[0] - 10, positions[shooter][1] - 5, sprites2[1].frames[9], 100, 1, 3);
				// The bound simplifies to the muzzle x, so with the muzzle at 130 the segments
				// start at x1 = 0, 50 and 100, tiling toward the left edge.
				for (int x1 = 0; x1 < screenWidth - (screenWidth - (positions[shooter][0] + offsetX2[0])); x1 += 50) {
					y1 = frameCounter % 2 == 0 ? -10 : -5;
					GraphicsUtil.drawImageAt((positions[shooter][0] + offsetX2[0] - 70) - x1, ((positions[shooter][1] - 5) + y1), sprites2[1].frames[10], 100, dir, 3);
				}
			} else {
				GraphicsUtil.drawImageAt(positions[shooter][0] + offsetX2[0] + 10, (positions[shooter][1] - 15), sprites2[1].frames[9], 100, -1, 3);
				// Tiles rightward from the muzzle until the remaining width to the screen edge is
				// used up.
				for (int x2 = 0; x2 < screenWidth - (positions[shooter][0] + offsetX2[0]); x2 += 50) {
					y1 = frameCounter % 2 == 0 ? 5 : 4;
					GraphicsUtil.drawImageAt((positions[shooter][0] + offsetX2[0] + 70) + x2, ((positions[shooter][1] - 20) + y1), sprites2[1].frames[10], 100, dir, 3);
				}

			}
		} else {
			drawBeamEffect(x, y, target, shooter, range, dir);
			int y2 = frameCounter % 2 == 0 ? 55 : 65;
			int y3;
			if (facings[shooter] == 0) {
				y3 = frameCounter % 2 == 0 ? -10 : -5;
				GraphicsUtil.drawImageAt(positions[shooter][0] + offsetX2[0] - 10, ((positions[shooter][1] + 15) + y3), sprites2[1].frames[13], 100, 1, 3);
				for (int x3 = 0; x3 < screenWidth - (screenWidth - (positions[shooter][0] + offsetX2[0])); x3 += 50) {
					y3 = frameCounter % 2 == 0 ? -10 : -5;
					GraphicsUtil.drawImageAt((positions[shooter][0] + offsetX2[0] - 70) - x3, ((positions[shooter][1] + 15) + y3), sprites2[1].frames[10], 100, dir, 3);
				}

			} else {
				GraphicsUtil.drawImageAt(positions[shooter][0] + offsetX2[0] + 10, (positions[shooter][1] + 15), sprites2[1].frames[13], 100, -1, 3);
				for (int x4 = 0; x4 < screenWidth - (positions[shooter][0] + offsetX2[0]); x4 += 50) {
					y3 = frameCounter % 2 == 0 ? 5 : 4;
					GraphicsUtil.drawImageAt((positions[shooter][0] + offsetX2[0] + 70) + x4, ((positions[shooter][1] + 15) + y3), sprites2[1].frames[10], 100, dir, 3);
				}

			}
		}
	}

	/**
	 * Pulls a random value away from both ends of the range: 25 becomes 65, and with screenHeight
	 * 240 a value of 215 becomes 165.
	 */
	int pickSpawnY() {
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
			primaryMeter -= frameCounters[2] * 2;
			// Reaching exactly zero stops further draining by clearing the drain amount.
			if (primaryMeter == 0)
				frameCounters[2] = 0;
			if (frameCounters[0] % 3 == 0)
				primaryMeter = primaryMeter < 40 ? primaryMeter + 1 : 40;
		} else if (secondaryMeter >= 0) {
			secondaryMeter -= frameCounters[2];
			if (frameCounters[0] % 8 == 0) {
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
		if (positions[1][0] + (positions[1][2] >> 1) < 0 || positions[1][0] - (positions[1][2] >> 1) > screenWidth) {
			int n = 1;
			int x = 0;
			int y = 0;
			// Drawn only on even frames; n mirrors the arrow, pointing left near x 20 or right
			// near screenWidth - 10.
			if (frameCounter % 2 == 0) {
				if (positions[1][0] + (positions[1][2] >> 1) < 0) {
					n = 1;
					x = 20;
					y = positions[1][1];
				} else if (positions[1][0] - (positions[1][2] >> 1) > screenWidth) {
					n = -1;
					x = screenWidth - 10;
					y = positions[1][1];
				}
				// Each visible frame advances timers[3] and picks one of three region widths, so
				// the arrow animates in a 0, 1, 2 cycle.
				switch (frameCounters[3]) {
				case 0:
					GraphicsUtil.drawImageTransformed(x, y, 10, 15, gageImage, 115, 39, 80, n, 3);
					break;

				case 1:
					GraphicsUtil.drawImageTransformed(x, y, 9, 15, gageImage, 115, 39, 90, n, 3);
					break;

				case 2:
					GraphicsUtil.drawImageTransformed(x, y, 14, 15, gageImage, 115, 39, 100, n, 3);
					break;
				default:
					break;
				}
				frameCounters[3]++;
				if (frameCounters[3] > 2)
					frameCounters[3] = 0;
			}
		}
	}

	/**
	 * Computes the depleted part of a 62-pixel HP bar: with hpBar[0] = 100, hp = 75 and an offset
	 * of 0, (25 * 62) / 100 gives 15 pixels after integer division.
	 */
	void updateGauge(int playerId) {
		players[playerId].hpBar[1] = ((players[playerId].hpBar[0] - players[playerId].startHp + damageTotals[playerId]) * 62) / players[playerId].hpBar[0];
	}

	/**
	 * Draw order matters: the HUD panels come first so the bars and numbers land on top, and
	 * tickGauges runs last, so each frame shows the values from before that frame's regeneration.
	 */
	void drawBattle() {
		GraphicsUtil.drawImageTransformed(players[0].hudPos[0], players[0].hudPos[1], 119, 39, gageImage, 119, 0, 100, 1, 0);
		GraphicsUtil.drawImageTransformed(players[1].hudPos[0], players[1].hudPos[1], 119, 39, gageImage, 0, 0, 100, 1, 0);
		// The opponent's face is drawn only on screens wider than 176 pixels.
		if (screenWidth > 176) {
			IntPoint point = new IntPoint();
			point.posX = players[1].hudPos[0] + 18;
			point.posY = players[1].hudPos[1] + 20;
			game.battleBoardRenderer.drawCell(players[1].direction, point, -1, false, 100, 0, 0, 0);
		}
		GraphicsUtil.drawImageTransformed(players[0].hudPos[0] - 15, players[0].hudPos[1] + 1, 14, 18, gageImage, 33, 39, 100, 1, 0);
		GraphicsUtil.drawImageTransformed(players[0].hudPos[0] - 1, players[0].hudPos[1] + 1, 14, 18, gageImage, 33, 39, 100, -1, 0);
		// offsetTable and glyphRects need at least as many rows as dashCharges[0] can reach, which
		// tickGauges caps at dashCharges[2].
		for (loopIndex = 0; loopIndex < dashCharges[0]; loopIndex++) {
			GraphicsUtil.drawImageTransformed((players[0].hudPos[0] + 100) + offsetTable[loopIndex][0], (players[0].hudPos[1] + 20) + offsetTable[loopIndex][1], glyphRects[loopIndex][2], glyphRects[loopIndex][3], gageImage, glyphRects[loopIndex][0], glyphRects[loopIndex][1], 100, 1, 0);
		}

		updateGauge(0);
		// A width of 64 is past the 62-pixel scale, so the depletion fill covers the whole bar.
		if (flagsOn[0])
			players[0].hpBar[1] = 64;
		// One icon per full 800 of charge, at most four: a charge of 2500 shows three icons.
		if (players[0].superGauge / 800 > 0) {
			for (loopIndex = 0; loopIndex < players[0].superGauge / 800; loopIndex++)
				if (loopIndex < 4)
					GraphicsUtil.drawImageTransformed(players[0].hudPos[0] + 100, players[0].hudPos[1] + 20, hitRects[loopIndex][2], hitRects[loopIndex][3], gageImage, hitRects[loopIndex][0], hitRects[loopIndex][1], 100, 1, 3);

		}
		// From 4000 upward, a blinking overlay is added: the image appears on even frames and the
		// region on every frame except multiples of 7.
		if (players[0].superGauge >= 4000) {
			if (frameCounter % 2 == 0)
				GraphicsUtil.drawImageConditional(players[0].hudPos[0] + 100, players[0].hudPos[1] + 20, effectImages[4], 100, 1, 3, false, 0, 0, 0, 0);
			if (frameCounter % 7 > 0)
				GraphicsUtil.drawImageTransformed(players[0].hudPos[0] + 100, players[0].hudPos[1] + 20, 18, 10, gageImage, 15, 39, 100, 1, 3);
		}
		GraphicsUtil.fillColoredRect(players[0].hudPos[0] + 15, players[0].hudPos[1] + 10, players[0].hpBar[1], 3, 100, 0, 0, 0);
		// Energy is clamped to 50 before use. The player's two one-pixel rows are right-aligned at
		// hudPos x + 65 and grow leftward: energy 40 with energyScale 2 gives width 20, starting
		// at x + 45.
		if (players[0].energyGauge[1] > 50)
			players[0].energyGauge[1] = 50;
		GraphicsUtil.fillColoredRect((18 + players[0].hudPos[0] + 47) - (players[0].energyGauge[1] / energyScale), players[0].hudPos[1] + 20, players[0].energyGauge[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.fillColoredRect((15 + players[0].hudPos[0] + 50) - (players[0].energyGauge[1] / energyScale), players[0].hudPos[1] + 21, players[0].energyGauge[1] / energyScale, 1, 100, 255, 204, 0);
		updateGauge(1);
		if (flagsOn[1])
			players[1].hpBar[1] = 64;
		if (damageFlash > 0 && damageFlash == 0) {
			if (frameCounter % 2 == 0)
				GraphicsUtil.fillColoredRect(players[1].hudPos[0] + 42 + (62 - players[1].hpBar[1]), players[1].hudPos[1] + 10, players[1].hpBar[1], 3, 100, 255, 0, 0);
			else
				GraphicsUtil.fillColoredRect(players[1].hudPos[0] + 42 + (62 - players[1].hpBar[1]), players[1].hudPos[1] + 10, players[1].hpBar[1], 3, 100, 0, 0, 0);
		} else {
			GraphicsUtil.fillColoredRect(players[1].hudPos[0] + 42 + (62 - players[1].hpBar[1]), players[1].hudPos[1] + 10, players[1].hpBar[1], 3, 100, 0, 0, 0);
		}
		if (players[1].energyGauge[1] > 50)
			players[1].energyGauge[1] = 50;
		// The opponent's energy rows start at hudPos x + 54 and grow rightward.
		GraphicsUtil.fillColoredRect(players[1].hudPos[0] + 54, players[1].hudPos[1] + 20, players[1].energyGauge[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.fillColoredRect(players[1].hudPos[0] + 54, players[1].hudPos[1] + 21, players[1].energyGauge[1] / energyScale, 1, 100, 255, 204, 0);
		GraphicsUtil.drawImageTransformed(players[0].hudPos[0] + 68, players[0].hudPos[1] + 17, 15, 13, gageImage, 0, 39, 100, 1, 0);
		game.gameHud.drawNumber(2, players[1].hudPos[0] + 50, players[1].hudPos[1] + 2, players[1].startHp - damageTotals[1], false, 5);
		// Mode 1 shows a progress value and enemyHp; otherwise both numbers come from table
		// lookups of the current selections.
		if (state.index == 1) {
			game.gameHud.drawNumber(2, players[0].hudPos[0] + 26, players[0].hudPos[1] + 2, players[0].startHp - damageTotals[0], false, 5);
			game.gameHud.drawNumber(2, players[0].hudPos[0] + 56, players[0].hudPos[1] + 2, game.arenaLevel, false, 5);
			game.gameHud.drawNumber(2, players[1].hudPos[0] + 80, players[1].hudPos[1] + 2, enemyHp, false, 5);
		} else {
			game.gameHud.drawNumber(2, players[0].hudPos[0] + 26, players[0].hudPos[1] + 2, players[0].startHp - damageTotals[0], false, 5);
			game.gameHud.drawNumber(2, players[0].hudPos[0] + 56, players[0].hudPos[1] + 2, game.unitManager.getStat(game.battleScreen.getUnitIndex(0), 0), false, 5);
			game.gameHud.drawNumber(2, players[1].hudPos[0] + 80, players[1].hudPos[1] + 2, game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0), false, 5);
		}
		// In mode 1 with values[0] == 0, the stage number shows only one frame in ten and an
		// attackSheet region fills the other frames. Other modes show roundTimeLeft.
		if (state.index == 1) {
			if (state.values[0] == 0) {
				if (frameCounter % 10 == 0)
					game.gameHud.drawNumber(3, players[0].hudPos[0] - 8, 2, game.mapScreen.getStage(), false, 2);
				else
					GraphicsUtil.drawImageTransformed(players[0].hudPos[0], 17, 11, 7, attackSheet, 241, 286, 100, 1, 3);
			} else {
				game.gameHud.drawNumber(3, players[0].hudPos[0] - 8, 2, game.mapScreen.getStage(), false, 2);
			}
		} else {
			game.gameHud.drawNumber(3, players[0].hudPos[0] - 8, 2, roundTimeLeft, false, 2);
		}
		if (players[0].energyGauge[1] < players[0].shotCost[1])
			lowEnergy = true;
		else
			lowEnergy = false;
		// The warning appears only on every fourth timers[0] tick, which makes it blink.
		if (lowEnergy && frameCounters[0] % 4 == 0)
			GraphicsUtil.drawImageTransformed(screenWidth / 2 - 34, 30, 68, 16, gageImage, 47, 39, 100, 1, 0);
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
		if (frameCounter % interval == 0) {
			regenStep++;
			// The first refill waits for powerLevel interval ticks. Because regenStep is then set
			// to 7 and setPowerLevel never exceeds 7, every later interval adds regen[1].
			if (regenStep >= powerLevel) {
				players[0].energyGauge[1] = players[0].energyGauge[1] < players[0].energyGauge[0] ? players[0].energyGauge[1] + players[0].energyRegen[1] : players[0].energyGauge[1];
				regenStep = 7;
			}
			if (players[0].energyGauge[1] >= 50)
				players[0].energyGauge[1] = 50;
			// This runs after the 50 clamp, so energy[0] can stand above 50 until drawBattle
			// clamps it.
			if (finished2)
				players[0].energyGauge[1] = players[0].energyGauge[0];
		}
		// The opponent gains regen[1] every 10 frames while below 50 and may overshoot 50;
		// drawBattle clamps it before drawing.
		if (frameCounter % 10 == 0)
			players[1].energyGauge[1] = players[1].energyGauge[1] < 50 ? players[1].energyGauge[1] + players[1].energyRegen[1] : players[1].energyGauge[1];
		if (frameCounter % 15 == 0)
			dashCharges[0] = dashCharges[0] < dashCharges[2] ? dashCharges[0] + 1 : dashCharges[2];
	}
	

	void fireCurrent() {
		drawShot(cursor);
	}

	/**
	 * Draws shot frame animFrames[5] at the fighter's position and advances the frame every third
	 * call. After frame 3 it wraps to 0 and calls setState(5), so a full shot takes twelve calls.
	 */
	void drawShot(int playerId) {
		int n;
		if (facings[playerId] == 0) {
			n = 1;
			offsetX2[4] = -positions[playerId][2];
		} else {
			n = -1;
			offsetX2[4] = positions[playerId][2] * 2;
		}
		GraphicsUtil.drawImageConditional(positions[playerId][0], positions[playerId][1], effectImages[animFrames[5]], 100, n, 3, false, 0, 0, 0, 0);
		setupSide(cursor);
		shotTick++;
		if (shotTick % 3 == 0) {
			animFrames[5]++;
			if (animFrames[5] > 3) {
				animFrames[5] = 0;
				setState(5);
			}
		}
	}

	/**
	 * Slot index 0 is drawn through game.renderer, shifted by offsetX2[4]. Indices 1 to 3 draw
	 * effectImages[6] to effectImages[8] at x, and every index gets up to 14 pixels of random
	 * vertical jitter.
	 */
	void drawPowerIcon(int direction, int x, int y, int effectId, int slot, int group, int actor, int hp) {
		int dir;
		if (facings[actor] == 0) {
			dir = 1;
			offsetX2[4] = -positions[actor][2] * 2;
		} else {
			dir = -1;
			offsetX2[4] = positions[actor][2] * 2;
		}
		if (sprites[group].indices[slot] == 0)
			GraphicsUtil.drawImageConditional(x + offsetX2[4], y - 5 + GraphicsUtil.randomBelow(14), effectImages[5], 100, dir, 3, false, 0, 0, 0, 0);
		else
			GraphicsUtil.drawImageConditional(x, y - 5 + GraphicsUtil.randomBelow(14), effectImages[5 + sprites[group].indices[slot]], 100, dir, 3, false, 0, 0, 0, 0);
		sprites[group].indices[slot]++;
		// After four calls the slot is cleared: its index, tryFlag, alpha and count are reset
		// together.
		if (sprites[group].indices[slot] > 3) {
			sprites[group].indices[slot] = 0;
			sprites[group].shotHit[slot] = false;
			sprites[group].alphas[slot] = 0;
			sprites[group].shotDir[slot] = 0;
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
				GraphicsUtil.drawImageTransformed(x, y1 - 40, 32, 81, arrowImages[0], side == 0 ? 0 : 32, 0, 100, 1, 0);
				break;

			case 1:
				GraphicsUtil.drawImageTransformed(x, y1 - 22, 32, 64, arrowImages[1], side == 0 ? 0 : 32, 0, 100, 1, 0);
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
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 14 : -7), posY, 127, 69, attackSheet, 127, 0, 100, direction1, 3);
				else
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 34 : -13), posY, 127, 69, attackSheet, 0, 0, 100, direction1, 3);
				break;

			case 1:
				if (attacker == 0)
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 29 : -11), posY, 102, 33, attackSheet, 152, 69, 100, direction1, 3);
				else
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 29 : -11), posY, 102, 33, attackSheet, 0, 69, 100, direction1, 3);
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
					positions[0][0] += facings[0] == 0 ? -3 : 3;
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 18 : -18), posY - 8, 64, 61, attackSheet, 64, 102, 100, direction1, 3);
				} else {
					positions[1][0] += facings[1] == 0 ? -3 : 3;
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 18 : -18), posY - 8, 64, 61, attackSheet, 0, 102, 100, direction1, 3);
				}
				break;

			case 1:
				if (attacker == 0) {
					positions[0][0] += facings[0] == 0 ? 3 : -3;
					// While the target's hitFlash is set, a hit overlay is drawn at the target's
					// body position.
					if (hitFlash[1])
						GraphicsUtil.drawImageTransformed(positions[1][0], positions[1][1], 62, 61, attackSheet, 202, 214, 70, direction1, 3);
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 42 : -42), posY, 72, 51, attackSheet, 56, 163, 100, direction1, 3);
				} else {
					positions[1][0] += facings[1] == 0 ? 3 : -3;
					if (hitFlash[0])
						GraphicsUtil.drawImageTransformed(positions[0][0], positions[0][1], 62, 61, attackSheet, 202, 214, 70, direction1, 3);
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 42 : -42), posY, 56, 51, attackSheet, 0, 163, 100, direction1, 3);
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
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 25 : -15), posY - 25, 101, 83, attackSheet, 101, 214, 100, direction1, 3);
				else
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 25 : -15), posY - 25, 101, 83, attackSheet, 0, 214, 100, direction1, 3);
				break;

			case 2:
				if (attacker == 0)
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 50 : -50), posY - 35, 70, 88, attackSheet, 198, 102, 100, direction1, 3);
				else
					GraphicsUtil.drawImageTransformed(posX - (side == 0 ? 50 : -50), posY - 35, 70, 88, attackSheet, 128, 102, 100, direction1, 3);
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
			// the last hit ends the attack and records lastFrameTime.
			if (playerHitCount == (cycleStage == 2 ? 3 : 1)) {
				playerAttacking = false;
				playerHitCount = 0;
				lastFrameTime = System.currentTimeMillis();
				resultPending = true;
			} else {
				playerHitCount++;
				hitLanded = true;
				// Only these type and direction pairs deal damage through performAttack.
				switch (type) {
				case 0:
					if (direction == 0)
						checkMelee();
					break;

				case 1:
					if (direction == 1)
						checkMelee();
					break;

				case 2:
					if (direction == 1)
						checkMelee();
					break;
				default:
					break;
				}
			}
		}
		if (guarding) {
			// Each enemy hit applies damage, sets the player's hitFlash, plays a sound and shows
			// the panel. When a combo ends, enemyComboLevel cycles 0, 1, 2, 0, giving one, one and
			// then three hits.
			if (enemyHitCount == (enemyComboLevel == 2 ? 3 : 1)) {
				guarding = false;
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

    /**
     * Performs the action selected by sprites[actor].charIndex. The sound for it is started first
     * (never for code 16), so it still plays even when case 2 exits early. Most cases set
     * actedFlags[actor][0]. Several also clear all actionDone slots and then mark exactly one, so
     * at most one of slots 0 to 7 stays true.
     */
    void applyAction(int actor) {
        if (16 != sprites[actor].charIndex) {
            playSound(sprites[actor].charIndex, 0);
        }
        switch (sprites[actor].charIndex) {
            case 0: {
                clearActions();
                actionDone[0] = true;
                // Shots always start from row 0's facing and position, whatever actor index was
                // passed.
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                animTime = System.currentTimeMillis();
                break;
            }
            case 1: {
                // actedFlags[actor][0] is set here only if flag 1 is still clear. aimingFlag is
                // cleared either way.
                if (!actedFlags[actor][1]) {
                    actedFlags[actor][0] = true;
                }
                aimingFlag[actor] = false;
                // hasSound makes handleKey ignore every key until it is cleared outside this
                // class.
                hasSound = true;
                break;
            }
            case 2: {
                // Returns before any flag is set, so a failed hasEnoughEmpty check leaves the
                // action unrecorded, although its sound has already been requested.
                if (!hasEnoughEmpty(actor)) {
                    return;
                }
                actedFlags[actor][0] = true;
                hasSound = true;
                break;
            }
            case 3: {
                clearActions();
                actionDone[1] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 4: {
                clearActions();
                actionDone[2] = true;
                actedFlags[actor][0] = true;
                animTime = System.currentTimeMillis();
                break;
            }
            case 5: {
                blocked2[0] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 7: 
            case 11: 
            case 12: 
            case 15: 
            case 22: 
            case 23: {
                actedFlags[actor][0] = true;
                break;
            }
            case 8: {
                clearActions();
                actionDone[3] = true;
                actedFlags[actor][0] = true;
                lastActionTime = System.currentTimeMillis();
                hasSound = true;
                break;
            }
            case 9: {
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                break;
            }
            case 10: {
                clearActions();
                actionDone[4] = true;
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                break;
            }
            case 13: 
            case 14: {
                actedFlags[actor][0] = true;
                hasSound = true;
                break;
            }
            case 16: {
                // Code 16 only re-points the movement code at 6, the dash step that cycles without
                // moving. It plays no sound and sets no flag.
                moveCode = 6;
                break;
            }
            case 19: {
                clearActions();
                actionDone[5] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 20: {
                clearActions();
                actionDone[6] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 21: {
                clearActions();
                actionDone[7] = true;
                actedFlags[actor][0] = true;
                break;
            }
        }
    }

    /**
     * Clears ten slots, although applyAction only ever sets slots 0 to 7.
     */
    void clearActions() {
        for (int idx = 0; idx < 10; ++idx) {
            actionDone[idx] = false;
        }
    }

    /**
     * Undoes a key's effect: it drops all four held and attacking flags, faces actor 0 toward the
     * opponent, and marks the matching tapMarks slot with 2 so a quick repeat can dash. The press
     * timestamps are then zeroed, except the one whose direction equals moveCode. So after a
     * left press (moveCode 1) leftTapTime survives for the double-tap check.
     */
    void resetRound(int key) {
        for (int idx = 0; idx < 4; ++idx) {
            keyState[idx] = false;
            attacking[idx] = false;
        }
        // Facing 1 when the opponent's x is greater, for example opponent 120 and player 40 gives
        // 1; otherwise 0. Equal x also gives 0.
        facings[0] = positions[1][0] > positions[0][0] ? 1 : 0;
        frameCounters[2] = 0;
        rightEdgeReached = false;
        leftEdgeReached = false;
        switch (key) {
            case -4: 
            case Canvas.KEY_NUM6: {
                keyHeld[0] = false;
                tapMarks[0] = 2;
                break;
            }
            case -3: 
            case Canvas.KEY_NUM4: {
                keyHeld[0] = false;
                tapMarks[1] = 2;
                break;
            }
            case -2: 
            case Canvas.KEY_NUM8: {
                keyHeld[0] = false;
                tapMarks[3] = 2;
                break;
            }
            case -1: 
            case Canvas.KEY_NUM2: {
                keyHeld[0] = false;
                // This is the last case, so the missing break has no effect.
                tapMarks[2] = 2;
            }
        }
        idle = false;
        // With menuIndex 5 or 6 no timestamp is cleared at all.
        if (5 != menuIndex && 6 != menuIndex) {
            if (moveCode != 1) {
                leftTapTime = 0L;
            }
            if (moveCode != 2) {
                rightTapTime = 0L;
            }
            if (moveCode != 3) {
                downHoldTime = 0L;
            }
            if (moveCode != 4) {
                stunTime = 0L;
            }
        }
    }

    /**
     * Routes one key press. Any pending hasSound blocks every key, the soft key -7 included. Paths
     * that return early skip the trailing tapMarks reset and leave moveCode unchanged.
     */
    void handleGuideKey(int key) {
        int temp = 0;
        if (hasSound) {
            return;
        }
        switch (key) {
            case -3: 
            case Canvas.KEY_NUM4: {
                idle = false;
                keyHeld[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                // First tap: record the time and mark tapMarks[1] with 1, unless resetRound has
                // already raised it.
                if (leftTapTime == 0L) {
                    leftTapTime = System.currentTimeMillis();
                    if (tapMarks[1] < 1) {
                        tapMarks[1] = 1;
                    }
                } else {
                    // A second tap needs dashCharges[0] above 2 and a release mark of 2. Otherwise it
                    // returns without touching leftTapTime, so the first timestamp is still waiting.
                    if (dashCharges[0] <= 2) {
                        return;
                    }
                    if (tapMarks[1] < 2) {
                        return;
                    }
                    // second press within 300 ms: dash
                    if (System.currentTimeMillis() - leftTapTime < 300L) {
                        playSound(59, 0);
                        leftDash = true;
                        game.battleScreen2.baseX = 4;
                        game.battleScreen2.direction = 1;
                        // The dash costs 3 only while dashCharges[0] is below 23, and the result is floored
                        // at 0. For example 10 becomes 7, 2 cannot reach here, and 30 stays 30.
                        if (dashCharges[0] < 23) {
                            int n = 0;
                            dashCharges[n] = dashCharges[n] - 3;
                        }
                        if (dashCharges[0] <= 0) {
                            dashCharges[0] = 0;
                        }
                    }
                    // A second tap always ends the tap window, whether it came in time or not. A
                    // slow repeat therefore just consumes the earlier press.
                    leftTapTime = 0L;
                    unitAnimFrame[0] = 0;
                }
                moveCode = 1;
                if (rightEdgeReached) {
                    rightEdgeReached = false;
                    break;
                }
                break;
            }
            case -4: 
            case Canvas.KEY_NUM6: {
                idle = false;
                keyHeld[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                if (rightTapTime == 0L) {
                    rightTapTime = System.currentTimeMillis();
                    if (tapMarks[0] < 1) {
                        tapMarks[0] = 1;
                    }
                } else {
                    if (dashCharges[0] <= 2) {
                        return;
                    }
                    if (tapMarks[0] < 2) {
                        return;
                    }
                    // second press within 300 ms: dash
                    if (System.currentTimeMillis() - rightTapTime < 300L) {
                        playSound(59, 0);
                        if (dashCharges[0] < 23) {
                            int n = 0;
                            dashCharges[n] = dashCharges[n] - 3;
                        }
                        if (dashCharges[0] <= 0) {
                            dashCharges[0] = 0;
                        }
                        game.battleScreen2.baseX = 4;
                        game.battleScreen2.direction = -1;
                        rightDash = true;
                    }
                    // Unlike the left key, the right key's second tap re-faces actor 0 toward the
                    // opponent.
                    facings[0] = positions[1][0] > positions[0][0] ? 1 : 0;
                    if (leftEdgeReached) {
                        leftEdgeReached = false;
                    }
                    rightTapTime = 0L;
                    unitAnimFrame[0] = 0;
                }
                moveCode = 2;
                break;
            }
            case -5: 
            case Canvas.KEY_NUM5: {
                currentLevel = 0;
                // The special is available only once players[0].superGauge reaches 4000, and it spends
                // all of it. The opponent's current position is copied into matrixC[1] before the
                // mode flags are set.
                if (players[0].superGauge >= 4000) {
                    playSound(14, 0);
                    finished2 = true;
                    matrixC[1][0] = positions[1][0];
                    matrixC[1][1] = positions[1][1];
                    boostTime = System.currentTimeMillis();
                    superActive = true;
                    flashStep = 0;
                    frameIndex = 0;
                    players[0].superGauge = 0;
                    armed = true;
                    attempts = 1;
                    // modes[1] decides the follow-up: 2 sets active2, which also makes isInMatch
                    // true and so blocks the 49/55 and 51/57 specials, while 1 sets autoPlay.
                    if (2 == modes[1]) {
                        active2 = true;
                    }
                    if (1 == modes[1]) {
                        autoPlay = true;
                    }
                    // 0 matches no case in updatePlayer, so actor 0 stops moving while the special
                    // starts.
                    moveCode = 0;
                    break;
                }
                break;
            }
            case -7: {
                setState(2);
                break;
            }
            case -2: 
            case Canvas.KEY_NUM8: {
                keyHeld[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                idle = false;
                // Up and down have no double-tap: each press just stamps its time and marks its
                // tapMarks slot with 1.
                stunTime = System.currentTimeMillis();
                if (tapMarks[3] < 1) {
                    tapMarks[3] = 1;
                }
                if (leftEdgeReached || rightEdgeReached) {
                    leftEdgeReached = false;
                    rightEdgeReached = false;
                }
                moveCode = 4;
                break;
            }
            case -1: 
            case Canvas.KEY_NUM2: {
                keyHeld[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                idle = false;
                downHoldTime = System.currentTimeMillis();
                if (tapMarks[2] < 1) {
                    tapMarks[2] = 1;
                }
                if (leftEdgeReached || rightEdgeReached) {
                    leftEdgeReached = false;
                    rightEdgeReached = false;
                }
                moveCode = 3;
                break;
            }
            case Canvas.KEY_NUM1: 
            case Canvas.KEY_NUM7: {
                // The special can fire again only after 300 ms since the last special press. Actor
                // slot 2 is used, and any set acted flag or an active match mode blocks it.
                if (actedFlags[2][0]) {
                    return;
                }
                if (actedFlags[0][0]) {
                    return;
                }
                if (isInMatch()) {
                    return;
                }
                currentLevel = 0;
                if (System.currentTimeMillis() - lastKeyTime > 300L) {
                    sprites[2].index = 2;
                    applyAction(sprites[2].index);
                    lastKeyTime = System.currentTimeMillis();
                    break;
                }
                break;
            }
            case Canvas.KEY_NUM3: 
            case Canvas.KEY_NUM9: {
                currentLevel = 0;
                if (actedFlags[0][0]) {
                    return;
                }
                if (actedFlags[2][0]) {
                    return;
                }
                if (isInMatch()) {
                    return;
                }
                // Code 7 is set even when the meter is short. The meter is paid only when
                // players[0].energyGauge[1] covers shotCost[1]. For example 50 against a cost of 30
                // fires and leaves 20, while 20 fires nothing.
                moveCode = 7;
                if (players[0].energyGauge[1] >= players[0].shotCost[1]) {
                    sprites[0].index = 0;
                    applyAction(sprites[0].index);
                    players[0].energyGauge[1] -= players[0].shotCost[1];
                    regenStep = 0;
                }
                lastKeyTime = System.currentTimeMillis();
                break;
            }
        }
        // A release mark of 2 survives only one handled key. After that the slot goes back to 0
        // and a new first tap is needed.
        for (int idx = 0; idx < 4; ++idx) {
            if (tapMarks[idx] < 2) continue;
            tapMarks[idx] = 0;
        }
    }

    /**
     * True only while the special of handleKey 53 is running in mode 2 (superActive with modes[1]
     * equal to 2).
     */
    boolean isInMatch() {
        if (superActive && 2 == modes[1]) {
            return true;
        }
        return false;
    }

    /**
     * paused works as a one-shot latch: the first call sets it and later calls return at once
     * until it is cleared outside this class. With p2 equal to 1 the call only takes the latch.
     * With p2 equal to 0 the clip whose id is in score is stopped first, unless score is -1. Once
     * finished2 is set nothing more is played.
     */
    void playSound(int sound, int p2) {
        if (paused) {
            return;
        }
        paused = true;
        if (p2 == 1) {
            return;
        }
        if (p2 == 0 && score != -1) {
            game.soundPlayer.stop2(score);
        }
        if (finished2) {
            return;
        }
        switch (sound) {
            case 0: {
                game.soundPlayer.play(3, false);
                break;
            }
            case 1: {
                game.soundPlayer.play(9, false);
                break;
            }
            case 2: {
                game.soundPlayer.play(25, false);
                break;
            }
            case 3: {
                game.soundPlayer.play(11, false);
                break;
            }
            case 4: {
                game.soundPlayer.play(12, false);
                break;
            }
            case 5: {
                game.soundPlayer.play(27, false);
                break;
            }
            case 24: {
                game.soundPlayer.play(2, false);
                break;
            }
            case 7: {
                game.soundPlayer.play(14, false);
                break;
            }
            case 9: {
                game.soundPlayer.play(16, false);
                break;
            }
            case 14: 
            case 23: {
                game.soundPlayer.play(27, false);
                break;
            }
            case 13: {
                game.soundPlayer.play(21, false);
                break;
            }
            case 22: {
                game.soundPlayer.play(25, false);
                break;
            }
            case 16: {
                game.soundPlayer.play(29, false);
                break;
            }
            case 19: {
                game.soundPlayer.play(22, false);
                break;
            }
            case 10: {
                game.soundPlayer.play(17, false);
                break;
            }
            case 20: {
                game.soundPlayer.play(23, false);
                break;
            }
            case 21: {
                game.soundPlayer.play(24, false);
                break;
            }
            // Codes 57 and 58 set finished2 after playing, which silences every later call to
            // playSound.
            case 58: {
                game.soundPlayer.play(5, false);
                finished2 = true;
                break;
            }
            case 57: {
                game.soundPlayer.play(4, false);
                finished2 = true;
                break;
            }
            case 8: {
                game.soundPlayer.play(15, false);
                break;
            }
            case 11: {
                game.soundPlayer.play(18, false);
                break;
            }
            case 12: {
                game.soundPlayer.play(19, false);
                break;
            }
            case 55: {
                game.soundPlayer.play(1, false);
                break;
            }
            case 56: {
                game.soundPlayer.play(6, false);
                break;
            }
            case 59: {
                game.soundPlayer.play(7, false);
                break;
            }
            case 15: {
                game.soundPlayer.play(19, false);
                break;
            }
        }
    }

    /**
     * Starts the opponent's action chosen by sprites[1].charIndex. A non-zero code sets chainCount
     * to -1, so that action fires only once. Code 0 keeps chainCount at 0 and may repeat on each
     * call. All sounds are requested with p2 equal to 1, so they only take the latch and never
     * play here.
     */
    void updateOpponent() {
        if (paused2) {
            return;
        }
        if (chainCount == -1) {
            return;
        }
        if (sprites[1].charIndex != 0) {
            chainCount = -1;
        } else {
            chainCount = 0;
        }
        chainIndex = sprites[1].charIndex;
        if (chainIndex != 0) {
            loaded = true;
        }
        sprites[1].index = 1;
        switch (chainIndex) {
            case 8: 
            case 11: 
            case 12: 
            case 15: 
            case 19: 
            case 21: 
            case 22: 
            case 23: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 20: {
                // The angle is 0 when useBaseAngle is set, otherwise 4.
                if (useBaseAngle) {
                    sprites[1].angle = 0;
                } else {
                    sprites[1].angle = 4;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 1: {
                // Codes 1, 2 and 3 do nothing while the opponent is already marked as acting, and
                // code 1 also does nothing while aimingFlag[1] is set.
                if (aimingFlag[1]) {
                    return;
                }
                if (actedFlags[1][0]) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                aimingFlag[1] = false;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 2: {
                if (actedFlags[1][0]) {
                    return;
                }
                if (!hasEnoughEmpty(1)) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 3: {
                if (actedFlags[1][0]) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 7: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 5: {
                playSound(chainIndex, 1);
                blocked2[1] = true;
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 0: {
                // The repeating shot fires only on calls where frameCounter is a multiple of 3. For
                // example frameCounter 0, 3 and 6 fire, and 1 and 2 do not.
                if (frameCounter % 3 == 0) {
                    playSound(chainIndex, 1);
                    spawnShot(facings[1], positions[1][0], positions[1][1], 1);
                }
                break;
            }
            case 9: 
            case 10: {
                playSound(chainIndex, 1);
                spawnShot(facings[1], positions[1][0], positions[1][1], 1);
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 14: 
            case 13: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 4: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Only the fire codes -5 and 53 set finished, which ends the intro banner. Other keys leave the
     * flag unchanged, and nothing here clears it.
     */
    void enableTurbo(int key) {
        switch (key) {
            case -5: 
            case Canvas.KEY_NUM5: {
                finished = true;
                break;
            }
        }
    }

    /**
     * Two-entry menu that wraps: going left from 0 goes to 1 and going right from 1 goes to 0.
     * Fire picks state 7 for entry 0 and state 6 otherwise.
     */
    void handleMenuKey(int key) {
        switch (key) {
            case -3: 
            case Canvas.KEY_NUM4: {
                if (--helpPage < 0) {
                    helpPage = 1;
                }
                break;
            }
            case -4: 
            case Canvas.KEY_NUM6: {
                if (++helpPage > 1) {
                    helpPage = 0;
                }
                break;
            }
            case -5: 
            case Canvas.KEY_NUM5: {
                if (0 == helpPage) {
                    setState(7);
                    break;
                }
                setState(6);
                break;
            }
        }
    }

    /**
     * Four-entry list wrapping over 0 to 3. Fire advances it the same way the right key does, and
     * -7 returns to state 1.
     */
    void handleOptionKey(int key) {
        switch (key) {
            case -7: {
                setState(1);
                break;
            }
            case -3: 
            case Canvas.KEY_NUM4: {
                if (--helpPage < 0) {
                    helpPage = 3;
                }
                break;
            }
            case -4: 
            case Canvas.KEY_NUM6: {
                if (++helpPage > 3) {
                    helpPage = 0;
                }
                break;
            }
            case -5: 
            case Canvas.KEY_NUM5: {
                if (++helpPage > 3) {
                    helpPage = 0;
                }
                break;
            }
        }
    }

    /**
     * Moves actor 0 one tick according to moveCode, then clamps it. Does nothing while idle. The
     * speed equals players[0].baseSpeed, or a quarter of it when boolsI[0] is set (baseSpeed 8 gives
     * 2), and a dash flag triples it.
     */
    void updatePlayer() {
        if (idle) {
            return;
        }
        if (boolsI[0]) {
            moveSpeed[0] = players[0].baseSpeed / 4;
        } else {
            moveSpeed[0] = players[0].baseSpeed;
        }
        // Only codes 2 and above set a held flag, at index code minus one. Code 2 therefore marks
        // slot 1 and code 1 marks nothing.
        if (moveCode - 1 > 0) {
            keyState[moveCode - 1] = true;
        }
        switch (moveCode) {
            case 1: {
                facings[0] = 0;
                moveDir[0] = 1;
                // Ordinary moves stop at a left bound of twice the width minus 10, and a move that
                // overshoots is clamped to the width. For example width 20, x 35 and speed 12
                // gives 23, which stays above 20.
                if (positions[0][0] > positions[0][2] * 2 - 10) {
                    int n = 0;
                    positions[n][0] = positions[n][0] - (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    if (positions[0][0] < positions[0][2]) {
                        positions[0][0] = positions[0][2];
                    }
                } else {
                    // at the left edge: push the opponent instead of moving
                    if (leftEnergy < 200) {
                        leftEnergy += (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    } else {
                        if (rightEnergy <= 0) {
                            attacking[0] = false;
                            leftEdgeReached = true;
                            return;
                        }
                        rightEnergy -= (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    }
                    // The opponent is pushed by the mover's speed minus its own baseSpeed. For
                    // example speed 4 tripled to 12 against baseSpeed 2 moves it 10 pixels, and a
                    // baseSpeed above the speed pulls it back.
                    int delta = (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]) - players[1].baseSpeed;
                    int n = 1;
                    positions[n][0] = positions[n][0] + delta;
                    attacking[0] = true;
                }
                // The tap window closes 300 ms after the press even without a second tap.
                if (System.currentTimeMillis() - leftTapTime > 300L) {
                    leftTapTime = 0L;
                }
                break;
            }
            case 2: {
                facings[0] = 1;
                moveDir[0] = 0;
                // The right bound is the screen width minus 20. Passing it clamps to that value,
                // and reaching it switches to pushing with the budgets reversed.
                if (positions[0][0] < screenWidth - 20) {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (rightDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    if (positions[0][0] > screenWidth - 20) {
                        positions[0][0] = screenWidth - 20;
                    }
                } else {
                    // at the right edge: push the opponent instead of moving
                    if (rightEnergy < 200) {
                        rightEnergy += (rightDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    } else {
                        if (leftEnergy <= 0) {
                            attacking[1] = false;
                            rightEdgeReached = true;
                            return;
                        }
                        leftEnergy -= (rightDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    }
                    int delta = (rightDash ? moveSpeed[0] * 3 : moveSpeed[0]) - players[1].baseSpeed;
                    int n = 1;
                    positions[n][0] = positions[n][0] - delta;
                    attacking[1] = true;
                }
                if (System.currentTimeMillis() - rightTapTime > 300L) {
                    rightTapTime = 0L;
                }
                break;
            }
            case 3: {
                moveDir[0] = 3;
                // Rising stops once y is below half the height plus 35, and y never goes under 60.
                // attacking[2] is raised only when y ends below 144.
                if (positions[0][1] < (positions[0][3] >> 1) + 35) {
                    attacking[2] = false;
                    break;
                }
                int delta = upDash ? moveSpeed[0] * 3 : moveSpeed[0];
                positions[0][1] -= delta;
                if (positions[0][1] < 60) {
                    positions[0][1] = 60;
                }
                if (positions[0][1] >= 144) break;
                attacking[2] = true;
                break;
            }
            case 4: {
                moveDir[0] = 4;
                // Falling stops once y is beyond the screen height minus half the height.
                // attacking[3] is raised only when y ends above 154.
                if (positions[0][1] > screenHeight - (positions[0][3] >> 1)) {
                    attacking[3] = false;
                    break;
                }
                int delta = downDash ? moveSpeed[0] * 3 : moveSpeed[0];
                positions[0][1] += delta;
                if (positions[0][1] <= 154) break;
                attacking[3] = true;
                break;
            }
            case 5: {
                if (resultPending) {
                    // A repeat within 300 ms advances the stage (0 to 1 to 2, then back to 0). A
                    // slower one restarts at 0. Either way lastFrameTime is cleared.
                    if (System.currentTimeMillis() - lastFrameTime < 300L) {
                        cycleStage = cycleStage < 2 ? cycleStage + 1 : 0;
                        lastFrameTime = 0L;
                        resultPending = false;
                    } else {
                        cycleStage = 0;
                        lastFrameTime = 0L;
                    }
                }
                // Stages 0 and 1 step 5 pixels and stage 2 steps 15, in the facing direction:
                // facing 0 goes left and facing 1 goes right.
                if (cycleStage < 2) {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (facings[0] == 0 ? -5 : 5);
                } else {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (facings[0] == 0 ? -15 : 15);
                }
                playerAttacking = true;
                break;
            }
            case 6: {
                if (resultPending) {
                    if (System.currentTimeMillis() - lastFrameTime < 300L) {
                        cycleStage = cycleStage < 2 ? cycleStage + 1 : 0;
                        lastFrameTime = 0L;
                        resultPending = false;
                    } else {
                        cycleStage = 0;
                        lastFrameTime = 0L;
                    }
                }
                playerAttacking = true;
                break;
            }
            case 8: {
                attacking[2] = false;
                attacking[3] = false;
                cycleStage = 0;
                lastFrameTime = 0L;
                break;
            }
            case 9: {
                for (int idx = 0; idx < 4; ++idx) {
                    keyState[idx] = false;
                    attacking[idx] = false;
                }
                break;
            }
        }
        clampPosition(0);
    }

    /**
     * Runs one AI tick for actor 1. A currentLevel of 65 or more forces phase 2. Phase 0 idles and
     * every tenth tick picks phase 1 or 2 by rollChance(50). Phase 2 either guards when both
     * centres are near or moves, and any other phase runs attackStep.
     */
    void updateAi() {
        if (currentLevel >= 65) {
            phase = 2;
        }
        if (phase == 0) {
            for (int idx = 0; idx < 4; ++idx) {
                keyState[idx + 4] = false;
            }
            // actionCounter is reset after each roll, so a roll happens on every tenth call in
            // phase 0.
            if (++actionCounter % 10 == 0) {
                if (rollChance(50)) {
                    phase = 2;
                } else {
                    phase = 1;
                }
                actionCounter = 0;
            }
        }
        if (phase == 2) {
            if (enemyWeaponIds[1] >= 0) {
                // Checks the centres, x plus half width and y plus half height, of both actors on
                // each axis. The width plus 8 is passed for x and the opponent's height for y.
                if (isNear(positions[1][0] + (positions[1][2] >> 1), positions[0][0] + (positions[0][2] >> 1), positions[1][2] + 8) && isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3])) {
                    if (rollChance(50)) {
                        if (!guarding && !enemyPanelVisible) {
                            if (rollChance(40)) {
                                if (!active[0]) {
                                    active[0] = true;
                                }
                                guarding = true;
                            } else {
                                phase = 1;
                            }
                        }
                    } else if (rollChance(50)) {
                        phase = 0;
                    }
                } else {
                    updateOpponent();
                    chaseTarget();
                    if (rollChance(10)) {
                        phase = 0;
                    }
                }
            } else if (rollChance(80)) {
                updateOpponent();
                chaseTarget();
                if (isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3]) && rollChance(10)) {
                    phase = 0;
                }
            } else {
                for (int idx = 0; idx < 4; ++idx) {
                    attacking[idx] = false;
                }
                if (!matchOver) {
                    pursueTarget();
                }
            }
            // After any phase 2 branch, this always clears all attacking flags and calls
            // pursueTarget unless matchOver is set. It does this again after the else branch above
            // has already done it.
            for (int idx = 0; idx < 4; ++idx) {
                attacking[idx] = false;
            }
            if (!matchOver) {
                pursueTarget();
            }
        } else {
            attackStep();
        }
    }

    /**
     * Below level 65, issues one horizontal and one vertical steer. The choice is 2 when the
     * opponent's x is past the player's x plus width, otherwise 1, and 3 when the opponent's y is
     * greater, otherwise 4. At level 65 or more nothing is steered.
     */
    void chaseTarget() {
        if (currentLevel < 65) {
            if (positions[1][0] > positions[0][0] + positions[0][2]) {
                steer(2);
            } else {
                steer(1);
            }
            if (positions[1][1] > positions[0][1]) {
                steer(3);
            } else {
                steer(4);
            }
        }
    }

    /**
     * Returns true only when this call starts a guard. That needs both proximity checks to pass (x
     * offsets with 78, bottom edges with 35), no guard or block already in place, and
     * rollChance(50) to pass. If the roll fails when all else holds, it switches to phase 1 and
     * returns false.
     */
    boolean tryAttack() {
        if (isNear(positions[1][0] - 15, positions[0][0] - 15, 78) && isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], 35) && !guarding && !enemyPanelVisible) {
            if (rollChance(50)) {
                if (!active[0]) {
                    active[0] = true;
                }
                guarding = true;
                return true;
            }
            phase = 1;
        }
        return false;
    }

    /**
     * True only when the bottom edges are near, judged with half the opponent's height, and the
     * opponent's meter energyGauge[1] covers its cost shotCost[1]. This is the same cost rule
     * handleKey 51/57 applies to the player.
     */
    boolean isBallNear() {
        if (isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], positions[1][3] >> 1)) {
            if (players[1].energyGauge[1] >= players[1].shotCost[1]) {
                return true;
            }
            return false;
        }
        return false;
    }

	/*
	 * Runs the computer-controlled fighter and the flying shots of a two-fighter battle, where index 0
	 * of positions and players is the player and index 1 the opponent. pursueTarget, adjustAim and
	 * attackStep each pick a direction and pass it to steer, which moves the opponent by a speed taken
	 * from its baseSpeed. attackStep also decides when updateOpponent is called. spawnShot puts a shot
	 * into a free slot of an actor's pool, and updateShot moves that shot on each update and tests it
	 * against the opponent's box; a hit goes to applyDamage and then to resolveMiss until the slot is
	 * freed. Damage totals, gauges and chain state live in fields shared by all these methods.
	 */

    /**
     * Moves the opponent one step in direction dir (1 left, 2 right, 3 up, 4 down) unless the
     * matching attacking entry blocks that direction. Speed is the opponent's baseSpeed, halved
     * while paused2 is set, plus 10 from level 65 on. Left, right and up move speed/2+2 and down
     * moves speed+2, so baseSpeed 8 at level 10 gives a step of 6 sideways or up and 10 down.
     */
    void steer(int dir)
    {
        if (paused2)
        {
            moveSpeed[1] = players[1].baseSpeed / 2;
        }
        else
        {
            moveSpeed[1] = players[1].baseSpeed;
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
                moveDir[1] = 1;
                lastDirection2 = 1;
            }
            keyState[5] = keyState[6] = keyState[7] = false;
            break;
        case 2:// RIGHT:
            if (!attacking[1])
            {
                positions[1][0] += moveSpeed[1] / 2 + 2;
                moveDir[1] = 0;
                lastDirection2 = 2;
            }
            keyState[4] = keyState[6] = keyState[7] = false;
            break;
        case 3:// UP:
            if (!attacking[2])
            {
                positions[1][1] -= moveSpeed[1] / 2 + 2;
                moveDir[1] = 3;
                lastDirection2 = 3;
            }
            keyState[4] = keyState[5] = keyState[7] = false;
            break;
        case 4:// DOWN:
            if (!attacking[3])
            {
                positions[1][1] += moveSpeed[1] + 2;
                moveDir[1] = 4;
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
        // With a positive weaponIds[1], firing waits until the two vertical centres are within
        // half the opponent's height and the gauge energyGauge[1] has reached shotCost[1]. Starting
        // from comboCount 0, the first three such calls only raise the count to 3 and the fourth
        // calls updateOpponent. From then on every aligned call fires while the count stays at 5.
        if (players[1].weaponIds[1] > 0)
        {
            if (isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3] >> 1)
                    && players[1].energyGauge[1] >= players[1].shotCost[1])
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
        else if (rollChance(50) && players[1].energyGauge[1] >= players[1].shotCost[1])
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
	            if (sprites[actorIndex].shotDir[i] == 0)
	            {
	                if (dir == 0)
	                {
	                    sprites[actorIndex].shotDir[i] = -1;
	                    sprites[actorIndex].shotX[i] = x - 5;
	                    sprites[actorIndex].shotY[i] = y;
	                    sprites[actorIndex].shotFrame[i] = 0;
	                    if (active2)
	                    {
	                        boolsH[i] = true;
	                    }
	                }
	                else
	                {
	                    sprites[actorIndex].shotDir[i] = 1;
	                    sprites[actorIndex].shotX[i] = x + 5;
	                    sprites[actorIndex].shotY[i] = y;
	                    if (active2)
	                    {
	                        boolsH[i] = true;
	                    }
	                }
	                sprites[actorIndex].intFlags[i] = true;
	                sprites[actorIndex].shotFrame[i] = 0;
	                return;
	            }
	        }
    	}
    	else
    	{
	        // Actor 1 pays for each shot with half of shotCost[1] taken from its gauge, floored
	        // at 0. With shotCost 100, a gauge of 130 leaves 80 and a gauge of 30 leaves 0.
	        // Nothing is taken when the pool is full.
	        for (int i = 0; i < 10; i++)
	        {
	            if (sprites[1].shotDir[i] == 0)
	            {
	                if (dir == 0)
	                {
	                    sprites[1].shotDir[i] = -1;
	                    sprites[1].shotX[i] = x - 5;
	                    sprites[1].shotY[i] = y;
	                }
	                else
	                {
	                    sprites[1].shotDir[i] = 1;
	                    sprites[1].shotX[i] = x + 5;
	                    sprites[1].shotY[i] = y;
	                }
	                players[1].energyGauge[1] -= players[1].shotCost[1] / 2;
	                if (players[1].energyGauge[1] < 0)
	                {
	                    players[1].energyGauge[1] = 0;
	                }
	                sprites[1].intFlags[i] = true;
	                sprites[actorIndex].shotFrame[i] = 0;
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
            damage = getCost(sprites[target].charIndex, 1, 0) + getCost(sprites[target].charIndex, 1, 0) * (game.arenaLevel * 5) / 100;
        }
        else
        {
            damage = getCost(sprites[target].charIndex, 1, 0) + getCost(sprites[target].charIndex, 1, 0) * ((game.mapScreen.getStage()	- 1) * 5) / 100;
        }
        // Side 0 is a hit on the opponent. For ordinary targets with armorGrade above 0,
        // pickDamage adds to the damage. Unless superActive is set, the player's level gauge gains
        // damage + 20, capped at 4000, and the damage is added to damageTotals[1].
        if (side == 0)
        {
            if ((armorGrade > 0) && (target != 35) && (target != 36) && (target != 37) && target >= 0)
            {
                damage += pickDamage(sprites[target].charIndex, players[0].direction);
            }
            pushValue(damage, 1);

            if (!superActive)
            {
                players[0].superGauge += damage + 20;
            }
            if (players[0].superGauge > 4000)
            {
                players[0].superGauge = 4000;
            }
            damageTotals[1] += damage;
        }
        else
        {
            if ((shieldGrade > 0) && (target != 35) && (target != 36) && (target != 37) && target >= 0)
            {
                damage -= pickDamage(sprites[target].charIndex, players[1].direction);
            }
            if (damage < 0)
            {
                damage = 0;
            }
            damageTotals[0] += damage;
            if (damageTotals[0] < 0)
            {
                damageTotals[0] = 0;
            }
            if ((game.getScreen() != 3))
            {
                game.handleEvent(1, 50);
            }
            pushValue(damage, 0);
        }
    }
    /**
     * Draws only in superActive when modes[1] is 2, using image bank 1; otherwise it just reads a
     * frame width. The trail frame, 3 to 7 by animFrame[slot], sits one frame width behind the
     * shot on the side it came from, and frame 0 is then drawn at the shot itself.
     */
    void drawTrail(int slot, int unused2, int unused3, int actor, int unused5)
    {
        int modeValue = 0, imageSet = 0;
        if (superActive)
        {
            modeValue = modes[1];
            imageSet = 1;
        }
        int facingDir;
        int width;
        if (sprites[actor].shotDir[slot] == -1)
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
            GraphicsUtil.drawImageAt(sprites[actor].shotX[slot] + width, sprites[actor].shotY[slot] - 5, sprites2[imageSet].frames[animFrame[slot] + 3], 100, facingDir, 3);
            GraphicsUtil.drawImageAt(sprites[actor].shotX[slot], sprites[actor].shotY[slot] - 5, sprites2[imageSet].frames[0], 100, facingDir, 3);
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
                sprites[actor].shotY[slot] += 10;
            }
            else
            {
                sprites[actor].shotY[slot] -= 10;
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
                sprites[actor].shotY[slot] += frameCounters[4];
            }
            else
            {
                sprites[actor].shotY[slot] += frameCounters[5];
            }
        }
    }

    /**
     * Runs once per update for an occupied slot: it moves the shot, applies the wobble, tests or
     * resolves the hit, and frees the slot once the shot leaves the screen.
     */
    void updateShot(int slot, int side, int actor)
    {
        if (sprites[actor].shotDir[slot] == 0)                        // 不存在攻击
        {
            return;
        }
        int step;
        // xOffset is the horizontal offset of the shot's hit box from its x, taken from the
        // player's width w: -(w+5) for a left-flying shot and 2w-5 for a right-flying one, so w 20
        // gives -25 and 35. With superActive set and modes[1] equal to 2, the shot moves a fixed 30;
        // otherwise it moves shotSpeeds[actor].
        if (sprites[actor].shotDir[slot] == -1)                        // 从右往左飞
        {
            step = 1;
            sprites[actor].xOffset = -positions[0][2] - 5;
            if (superActive)
            {
                if (modes[1] == 2)
                {
                    sprites[actor].shotX[slot] -= 30;
                }
                else
                {
                    sprites[actor].shotX[slot] -= shotSpeeds[actor];
                }
            }
            else
            {
                sprites[actor].shotX[slot] -= shotSpeeds[actor];
            }
        }
        else                                                       // 从左往右飞
        {
            step = -1;
            sprites[actor].xOffset = positions[0][2] * 2 - 5;
            if (superActive)
            {
                if (modes[1] == 2)
                {
                    sprites[actor].shotX[slot] += 30;
                }
                else
                {
                    sprites[actor].shotX[slot] += shotSpeeds[actor];
                }
            }
            else
            {
                sprites[actor].shotX[slot] += shotSpeeds[actor];
            }
        }
        swayShot(actor, slot);

        // A shot that has not yet hit is tested against the opponent's box: left edge x - w/2, top
        // y - 5, width w and height h/2 + 11. The shot's box is at x + xOffset, y - height/2, and
        // measures costs/2 by heights/2.
        if (!sprites[actor].shotHit[slot])
        {
            if (shotHits(positions[1][0] - (positions[1][2] >> 1), positions[1][1] - 5,
            		    sprites[actor].shotX[slot] + sprites[actor].xOffset, sprites[actor].shotY[slot] - sprites[actor].heights[slot] / 2,

            		    positions[1][2], positions[1][3] / 2 + 11,

            		    sprites[actor].costs[slot] / 2, sprites[actor].heights[slot] / 2, slot, actor, 0))// 打中对手
            {
                // The damage id depends on the shot kind. In superActive, flagged shots use 35 and
                // other autoPlay shots use 36; everything else uses the actor's own character.
                if (superActive && boolsH[slot])
                {
                    applyDamage(35, 0);
                }
                else if (superActive && autoPlay)
                {
                    applyDamage(36, 0);
                }
                else
                {
                    applyDamage(actor, 0);
                }
                
                handleEvent(1, positions[1][0], positions[1][1]);
                // Setting shotHit keeps the shot from hitting twice and sends later updates to
                // resolveMiss; attrB and bases store where it landed.
                sprites[actor].shotHit[slot] = true;
                sprites[actor].attrB[slot] = sprites[actor].shotX[slot];
                sprites[actor].bases[slot] = sprites[actor].shotY[slot];
                if (!active[1])
                {
                    active[1] = true;
                }
            }
            // Drawing follows the hit test, so a shot that has just hit is still drawn on this
            // update. Unflagged shots are not drawn at all while superActive and autoPlay are both
            // set.
            if (superActive && boolsH[slot])
            {
                drawTrail(slot, step, actor, 0, 0);
            }
            else if (!superActive || !autoPlay)
            {
                drawAttack(slot, step, sprites[actor].xOffset, actor, 0);
            }
        }
        else
        {
            resolveMiss(slot, side, actor);
        }
        // Only shots that have not hit are freed here, and setting counts to 0 makes the slot
        // available to spawnShot again. While blocked2[0] is set, the shot stays occupied off
        // screen.
        if (!sprites[actor].shotHit[slot] && isOffscreen(slot, actor))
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
            sprites[actor].shotX[slot] = 0;
            sprites[actor].shotDir[slot] = 0;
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
        if (sprites[actor].shotX[slot] < -(30 + screenWidth / 10) || sprites[actor].shotX[slot] > screenWidth + (30 + screenWidth / 10))// 超出屏幕就停止
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs on every update after a hit; base selects gradeBonus[0] for side 0 and gradeBonus[6] otherwise.
     */
    void resolveMiss(int slot, int side, int actor)
    {
        int base = side == 0 ? 0 : 6;
        // With a grade bonus, the previous slot is cleared when both it and this slot have positive
        // indices, and drawPowerIcon is called at the other fighter's position.
        if (gradeBonus[base] > 0)
        {
            if (slot > 0 && sprites[actor].indices[slot - 1] > 0
                    && sprites[actor].indices[slot] > 0)
            {
                sprites[actor].indices[slot - 1] = 0;
                sprites[actor].shotHit[slot - 1] = false;
                sprites[actor].alphas[slot - 1] = 0;
                sprites[actor].shotDir[slot - 1] = 0;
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
            	playerPanelVisible = true;
            else
            	enemyPanelVisible = true;
            	
            sprites[actor].alphas[slot] = sprites[actor].alphas[slot] < 2 ? sprites[actor].alphas[slot] + 1 : 2;
            if (sprites[actor].alphas[slot] == 2)
            {
                sprites[actor].shotHit[slot] = false;
                sprites[actor].alphas[slot] = 0;
                sprites[actor].shotDir[slot] = 0;
                sprites[actor].shotX[slot] = 0;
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
     * opponentActionTime; inside that window chainIndex, chainCount and loaded are kept.
     */
    void resetChainIfIdle(int side)
    {
        if (System.currentTimeMillis() - opponentActionTime > delayMs)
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

    // Draws one frame of a unit's ability animation and advances its frame counter
    void drawUnitAnimation(int targetIdx, int attackerIdx, int actorIdx, int unitIdx) {
        // Branches on the actor's charIndex. Values with no case (0, 6, 9, 10, 16 to 18 and any
        // other) draw nothing and leave angle unchanged. Most branches draw from
        // positions[unitIdx]. Only cases 1 and 2 use targetIdx and attackerIdx, as the x and y of
        // their drawing origin, and case 5 passes them on to drawUnitIndicators.
        switch (sprites[actorIdx].charIndex) {
            // Four-step cycle with one spawnShot call at wrap. The first two steps draw frames 0
            // and 1 near the origin; the last two draw frames 3 and 2 spread apart by xOffset.
            case 1: {
                    int facing;
                    // xOffset is stored on the sprite and sets the spread used on steps 2 and 3.
                    // With positions[unitIdx][2] = 20 it becomes -25 for facings 0 and 35
                    // otherwise.
                    if (facings[unitIdx] == 0) {
                        facing = 1;
                        sprites[actorIdx].xOffset = -positions[unitIdx][2] - 5;
                    } else {
                        facing = -1;
                        sprites[actorIdx].xOffset = positions[unitIdx][2] * 2 - 5;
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
                        // Frame 3 goes to targetIdx - xOffset / 2 and frame 2 to targetIdx +
                        // xOffset / 5. With xOffset -25 that is targetIdx + 12 and targetIdx - 5,
                        // because Java integer division truncates toward zero. Step 2 differs from
                        // step 3 only in its extra draw arguments (50, true and three 0xFF
                        // values).
                        case 2: 
                            GraphicsUtil.drawImageConditional(targetIdx - sprites[actorIdx].xOffset / 2, attackerIdx - 5,
                                sprites[actorIdx].frameImages[3], 50, facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            GraphicsUtil.drawImageConditional(targetIdx + sprites[actorIdx].xOffset / 5, attackerIdx - 5,
                                sprites[actorIdx].frameImages[2], 50, facing, 0b11, true, 100, 0xFF, 0xFF, 0xFF);
                            break;
                        case 3: 
                            GraphicsUtil.drawImageConditional(targetIdx - sprites[actorIdx].xOffset / 2, attackerIdx - 5,
                                sprites[actorIdx].frameImages[3], 100, facing, 0b11, false, 100, 0, 0, 0);
                            GraphicsUtil.drawImageConditional(targetIdx + sprites[actorIdx].xOffset / 5, attackerIdx - 5,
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
                    
                    // Sets the sprite's xOffset to ±5 and fills offsetSteps before the draw, so
                    // steps 2 and 3 use values for the current facing.
                    if (facings[unitIdx] == 0) { 
                        facing = 1; 
                        sprites[actorIdx].xOffset = 5; 
                        offsetSteps[0] = 17; 
                        offsetSteps[1] = 25; 
                    } else {
                        facing = -1; 
                        sprites[actorIdx].xOffset = -5; 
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
                        // and then frame 0 on top. For facings 0 (xOffset 5, offsetSteps[1] 25)
                        // the trailing x shifts are 5 + 12 = 17, 5 and 30; for the other facing
                        // they are -17, -5 and -30.
                        case 2:
                            for (int i = 0; i < 4; i++) {
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset + offsetSteps[1] / 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[2], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[3], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset + offsetSteps[1],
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
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset + offsetSteps[0] / 2,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[1], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset,
                                    attackerIdx + directionOffsets[i][1] * 2,
                                    sprites[actorIdx].frameImages[5], 100, facing, 0b11);
                                GraphicsUtil.drawImageAt(
                                    targetIdx + directionOffsets[i][0] * 2 + sprites[actorIdx].xOffset + offsetSteps[0],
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
                            drawFighterBeam(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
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
                                
                                drawFighterBeam(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
                                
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
                                drawFighterBeam(targetIdx, attackerIdx, actorIdx, unitIdx, oXoffset, facing);
                                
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
                        if (overlaps(positions[defenderIdx][0] - positions[defenderIdx][2],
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

	class Marker {
		int[] coords = new int[2];
		int value;
		int count;

		public Marker() {}
	}

	/**
	 * Draws a base image at the origin, positions[player][0] + offsetX2[0], plus two cap sprites 10
	 * pixels toward the facing side. The caps use images 11/12 on even ticks and 9/13 on odd
	 * ticks. Body segments are then repeated every 50 pixels to the screen edge, each with
	 * images[10] above and below.
	 */
	void drawBeamEffect(int x, int y, int fighterIndex, int player, int slot, int flip) {
		int alpha = frameCounter % 2 == 0 ? 55 : 65;
		int beamAlpha = 100;
		GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0], positions[player][1], sprites2[1].frames[0], beamAlpha, flip, 3);
		if (facings[player] == 0) {
			if (frameCounter % 2 == 0) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] - 25, sprites2[1].frames[11], 100, 1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] + 15, sprites2[1].frames[12], 100, 1, 3);
			} else {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] - 30, sprites2[1].frames[9], 100, 1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] + 25, sprites2[1].frames[13], 100, 1, 3);
			}
			// beam segments towards the left edge
			for (int step = 0; step < screenWidth - (screenWidth - (positions[player][0] + offsetX2[0])); step += 50) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 50 - step, positions[player][1], sprites2[1].frames[1], beamAlpha, flip, 3);
				int topJitter;
				// The rim sits 10 pixels up on even ticks and 5 on odd ticks, so it flickers from
				// frame to frame.
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 70 - step, positions[player][1] - 25 + (topJitter = frameCounter % 2 == 0 ? -10 : -5), sprites2[1].frames[10], 100, flip,
						3);
				int bottomJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 70 - step, positions[player][1] + 25 + (bottomJitter = frameCounter % 2 == 0 ? 5 : 4), sprites2[1].frames[10], 100, flip, 3);
			}
		} else {
			if (frameCounter % 2 == 0) {
				// Right-facing caps use flip -1 and sit 10 pixels right of the origin, mirroring
				// the left-facing branch.
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] - 25, sprites2[1].frames[11], 100, -1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] + 15, sprites2[1].frames[12], 100, -1, 3);
			} else {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] - 30, sprites2[1].frames[9], 100, -1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] + 25, sprites2[1].frames[13], 100, -1, 3);
			}
			// beam segments towards the right edge
			for (int step = 0; step < screenWidth - (positions[player][0] + offsetX2[0]); step += 50) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 50 + step, positions[player][1], sprites2[1].frames[1], beamAlpha, flip, 3);
				int topJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 70 + step, positions[player][1] - 25 + (topJitter = frameCounter % 2 == 0 ? -10 : -5), sprites2[1].frames[10], 100, flip,
						3);
				int bottomJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 70 + step, positions[player][1] + 25 + (bottomJitter = frameCounter % 2 == 0 ? 5 : 4), sprites2[1].frames[10], 100, flip, 3);
			}
		}
	}

	/**
	 * Uses the same layout as drawBeamEffect, but takes its images from the fighter's own frames.
	 * The base and body segments are drawn at alpha 55 on even ticks and 65 on odd ticks, which
	 * gives a translucent, pulsing beam.
	 */
	void drawFighterBeam(int x, int y, int fighter, int player, int slot, int flip) {
		int alpha = frameCounter % 2 == 0 ? 55 : 65;
		GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0], positions[player][1], sprites[fighter].frameImages[0], alpha, flip, 3);
		if (facings[player] == 0) {
			if (frameCounter % 2 == 0) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] - 25, sprites[fighter].frameImages[11], 100, 1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] + 15, sprites[fighter].frameImages[12], 100, 1, 3);
			} else {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] - 30, sprites[fighter].frameImages[9], 100, 1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 10, positions[player][1] + 25, sprites[fighter].frameImages[13], 100, 1, 3);
			}
			for (int step = 0; step < screenWidth - (screenWidth - (positions[player][0] + offsetX2[0])); step += 50) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 50 - step, positions[player][1], sprites[fighter].frameImages[1], alpha, flip, 3);
				int topJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 70 - step, positions[player][1] - 25 + (topJitter = frameCounter % 2 == 0 ? -10 : -5), sprites[fighter].frameImages[10], 100, flip,
						3);
				int bottomJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] - 70 - step, positions[player][1] + 25 + (bottomJitter = frameCounter % 2 == 0 ? 5 : 4), sprites[fighter].frameImages[10], 100, flip,
						3);
			}
		} else {
			if (frameCounter % 2 == 0) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] - 25, sprites[fighter].frameImages[11], 100, -1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] + 15, sprites[fighter].frameImages[12], 100, -1, 3);
			} else {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] - 30, sprites[fighter].frameImages[9], 100, -1, 3);
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 10, positions[player][1] + 25, sprites[fighter].frameImages[13], 100, -1, 3);
			}
			for (int step = 0; step < screenWidth - (positions[player][0] + offsetX2[0]); step += 50) {
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 50 + step, positions[player][1], sprites[fighter].frameImages[1], alpha, flip, 3);
				int topJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 70 + step, positions[player][1] - 25 + (topJitter = frameCounter % 2 == 0 ? -10 : -5), sprites[fighter].frameImages[10], 100, flip,
						3);
				int bottomJitter;
				GraphicsUtil.drawImageAt(positions[player][0] + offsetX2[0] + 70 + step, positions[player][1] + 25 + (bottomJitter = frameCounter % 2 == 0 ? 5 : 4), sprites[fighter].frameImages[10], 100, flip,
						3);
			}
		}
	}

	/**
	 * Draws a 28x25 region of cannonImage: the left half (source x 0) for a leftward shot and the
	 * right half (source x 28) otherwise, placed using player 0's width.
	 */
	void drawHitFlash(int player, int slot, int fighter) {
		if (sprites[fighter].intFlags[slot]) {
			if (sprites[fighter].shotDir[slot] == -1) {
				GraphicsUtil.drawImageTransformed(positions[player][0] - positions[0][2] * 2 + 5, positions[player][1] - 13, 28, 25, cannonImage, 0, 0, 100, 1, 0);
			} else {
				GraphicsUtil.drawImageTransformed(positions[player][0] + positions[0][2] / 2 - 5, positions[player][1] - 13, 28, 25, cannonImage, 28, 0, 100, 1, 0);
			}
		}
		// The flag is cleared whether or not anything was drawn, so each hit flashes for at most
		// one call.
		sprites[fighter].intFlags[slot] = false;
	}

	void moveShot(int slot, int target, int fighter) {
		// Direction 0 marks an empty slot, and the call then does nothing.
		if (sprites[fighter].shotDir[slot] != 0) {
			int back;
			// A leftward shot moves by shotSpeeds per call, and its draw offset is taken from
			// player 1's width.
			if (sprites[fighter].shotDir[slot] == -1) {
				sprites[fighter].shotX[slot] -= shotSpeeds[fighter];
				back = 1;
				sprites[fighter].xOffset = -positions[1][2] - 5;
			} else {
				back = -1;
				sprites[fighter].xOffset = positions[1][2] * 2 - 5;
				sprites[fighter].shotX[slot] += shotSpeeds[fighter];
			}
			swayShot(fighter, slot);
			// A shot is hit-tested only until it first lands; after that its impact is drawn
			// instead, so one shot never counts twice.
			if (!sprites[fighter].shotHit[slot]) {
				// The target box is player 0: x minus half its width, y minus 5, full width, and
				// half height plus 11. The shot box passed here is only a default that shotHits
				// may replace for the attack type.
				if (shotHits(positions[0][0] - (positions[0][2] >> 1), positions[0][1] - 5, sprites[fighter].shotX[slot] + sprites[fighter].xOffset,
						sprites[fighter].shotY[slot] - sprites[fighter].heights[slot] / 2, positions[0][2], positions[0][3] / 2 + 11, sprites[fighter].costs[slot] / 2,
						sprites[fighter].heights[slot] / 2, slot, fighter, 1)) {
					phase = 0;
					applyDamage(fighter, 1);
					sprites[fighter].shotHit[slot] = true;
					sprites[fighter].attrB[slot] = sprites[fighter].shotX[slot];
					sprites[fighter].bases[slot] = sprites[fighter].shotY[slot];
					// Arms player 0's active, which updateKnockback then plays out.
					if (!active[0]) {
						active[0] = true;
					}
					handleEvent(0, positions[0][0], positions[0][1]);
				}
				drawAttack(slot, back, sprites[fighter].xOffset, fighter, 1);
			} else {
				resolveMiss(slot, target, 1);
			}
			if (!sprites[fighter].shotHit[slot]) {
				if (blocked2[1]) {
					return;
				}
				// Retiring the slot resets direction to 0, so later moveShot calls skip it.
				if (isOffscreen(slot, fighter)) {
					actedFlags[fighter][2] = false;
					sprites[fighter].timers[slot] = 0;
					actedFlags[fighter][1] = false;
					firing[fighter] = false;
					hasSound = false;
					sprites[fighter].shotX[slot] = 0;
					sprites[fighter].shotDir[slot] = 0;
				}
			}
		}
	}

	/**
	 * Each call advances a player's step 0→1→2 and then wraps to 0, setting frames 1, 2 and 0; the
	 * flag is cleared on step 2. pushBack runs on all three steps, so one active moves a player
	 * up to 45 pixels.
	 */
	void updateKnockback() {
		for (int player = 0; player < 2; player++) {
			if (active[player]) {
				switch (knockbackStep[player]) {
					case 0:
						knockbackFrame[player] = 1;
						break;
					case 1:
						knockbackFrame[player] = 2;
						break;
					case 2:
						knockbackFrame[player] = 0;
						active[player] = false;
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
	 * player 1 at once, on top of its active.
	 */
	void checkMelee() {
		if (isNear(positions[1][0] - 15, positions[0][0] - 15, 78) && isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], 35)) {
			closeHit = true;
			applyDamage(-1, 0);
			if (!active[1]) {
				active[1] = true;
			}
			playSound(24, 0);
			if (positions[0][0] < positions[1][0]) {
				if (positions[1][0] < screenWidth - 25) {
					positions[1][0] += cycleStage < 2 ? 10 : 60;
				}
			} else if (positions[0][0] > 0) {
				positions[1][0] -= cycleStage < 2 ? 10 : 60;
			}
		} else {
			playSound(16, 0);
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
	 * actedFlags[fighter][2] and firing unchanged.
	 */
	void cancelShot(int fighter, int slot) {
		if (superActive) {
			return;
		}
		sprites[fighter].timers[slot] = 0;
		actedFlags[fighter][1] = false;
		hasSound = false;
		sprites[fighter].shotHit[slot] = false;
		sprites[fighter].alphas[slot] = 0;
		sprites[fighter].shotDir[slot] = 0;
		sprites[fighter].shotDir[slot] = 0;
	}

	// sets the shot's hit box from its attack type, then tests it against the target box
	boolean shotHits(int x, int y, int boxX, int boxY, int w, int h, int boxW, int boxH, int slot, int fighter, int player) {
		// In boss mode, modes[1] == 1 overrides the fighter's attack type with the type-5
		// beam.
		int type = sprites[fighter].charIndex;
		if (superActive && modes[1] == 1) {
			type = 5;
		}
		// Attack types with no case here keep the shot box the caller passed.
		switch (type) {
			// Type 0 gives a 26x6 box centred on shotX (shotX - 13) and 10 pixels below shotY.
			case 0:
				if (sprites[fighter].shotDir[slot] == -1) {
					boxX = sprites[fighter].shotX[slot] - 13;
				} else {
					boxX = sprites[fighter].shotX[slot] - 13;
				}
				boxY = sprites[fighter].shotY[slot] + 10;
				boxW = 26;
				boxH = 6;
				break;
			case 1:
				boxY = sprites[fighter].shotY[slot] - 10;
				if (sprites[fighter].shotDir[slot] == -1) {
					// A leftward type-1 shot shifts x by the caller's box height.
					boxX = sprites[fighter].shotX[slot] - boxH;
					break;
				}
				boxX = sprites[fighter].shotX[slot];
				break;
			case 2:
				boxY = sprites[fighter].shotY[slot] + 5;
				break;
			case 3:
				// This writes into the fighter, so shotOffset stays -20 until moveShot sets it
				// again.
				sprites[fighter].xOffset = -20;
				boxY = sprites[fighter].shotY[slot] + 6;
				boxX = sprites[fighter].shotX[slot] + sprites[fighter].xOffset;
				break;
			case 4:
				{
					int shift;
					if (sprites[fighter].shotDir[slot] == -1) {
						shift = -8;
					} else {
						shift = -13;
					}
					boxY = sprites[fighter].shotY[slot] + 10;
					boxX = sprites[fighter].shotX[slot] + shift;
					break;
				}
			case 5:
				// Outside boss mode, type 5 is a 63-high beam 2 screens wide, reaching left from
				// the player or starting 10 pixels to its right.
				if (!superActive) {
					if (facings[player] == 0) {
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
					if (!ready) {
						cancelShot(fighter, slot);
					}
					break;
				}
				// In boss mode the beam box is built only while autoPlay is set; otherwise the
				// caller's box is used.
				if (autoPlay && superActive) {
					if (facings[player] == 0) {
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
				if (sprites[fighter].angle < 12) {
					boxY = positions[player][1] + positions[player][3] / 2 - 50;
					boxW = 215;
					boxH = 65;
				} else {
					boxY = positions[player][1] + positions[player][3] / 2 - 20;
					boxW = 215;
					boxH = 16;
				}
				if (facings[player] == 0) {
					boxX = positions[player][0] - boxW;
				} else {
					boxX = positions[player][0];
				}
				if (!boolsF[player] && !sprites[fighter].shotHit[slot] && !isInMatch()) {
					cancelShot(fighter, slot);
				}
				break;
			case 8:
				{
					int shift;
					if (sprites[fighter].shotDir[slot] == -1) {
						shift = -60;
					} else {
						shift = 25;
					}
					boxH = 35;
					boxX = sprites[fighter].shotX[slot] + shift;
					boxY = sprites[fighter].shotY[slot] - 6;
					break;
				}
			case 9:
				{
					int shift;
					if (sprites[fighter].shotDir[slot] == -1) {
						shift = -22;
					} else {
						shift = -22;
					}
					boxY = sprites[fighter].shotY[slot] - 4;
					boxX = sprites[fighter].shotX[slot] + shift;
					break;
				}
			case 10:
				// Type 10 has a box only at attack stage 3; other stages keep the caller's box.
				switch (sprites[fighter].shotFrame[slot]) {
					case 3:
						if (sprites[fighter].shotDir[slot] == -1) {
							boxX = positions[player][0] - 90;
						} else {
							boxX = positions[player][0] + 20;
						}
						boxY = sprites[fighter].shotY[slot] - 46;
						boxW = 80;
						boxH = 95;
						break;
					default:
						break;
				}
				break;
			case 11:
				if (facings[player] == 0) {
					boxX = positions[player][0] - 200;
					boxW = 200;
					boxH = 25;
				} else {
					boxW = 200;
					boxH = 25;
					boxX = positions[player][0];
				}
				boxY = positions[player][1] + positions[player][3] / 2 - 20;
				// Without actedFlags[fighter][0], a 200x25 type-11 shot is cancelled unless
				// isAttackLocked holds.
				if (!actedFlags[fighter][0]) {
					if (!isInMatch()) {
						cancelShot(fighter, slot);
					}
					actedFlags[fighter][0] = false;
				}
				break;
			case 12:
				{
					int shift = -37;
					boxY = sprites[fighter].shotY[slot] + 5;
					boxX = sprites[fighter].shotX[slot] + shift;
					boxH = 17;
					boxW = 70;
					break;
				}
			case 13:
				// A leftward type-13 shot moves only its y; x keeps the caller's value.
				if (sprites[fighter].shotDir[slot] == -1) {
					boxY = sprites[fighter].shotY[slot] - 20;
					break;
				}
				boxY = sprites[fighter].shotY[slot] - 20;
				boxX = sprites[fighter].shotX[slot] - 25;
				break;
			case 14:
				// The box runs from x -20 to the origin, or from the origin to the right edge,
				// which roughly covers the beam drawn by drawBeamEffect.
				if (facings[player] == 0) {
					boxX = -20;
					boxW = screenWidth - (screenWidth - (positions[player][0] + offsetX2[0]));
					boxH = positions[player][3];
				} else {
					boxX = positions[player][0] + offsetX2[0];
					boxW = screenWidth - (positions[player][0] + offsetX2[0]);
					boxH = positions[player][3];
				}
				boxY = positions[player][1];
				if (!sprites[fighter].shotHit[slot] && !actedFlags[fighter][0]) {
					if (!isInMatch()) {
						cancelShot(fighter, slot);
					}
					actedFlags[fighter][0] = false;
				}
				break;
			case 15:
				// Type 15 is a 68-wide, full-height pillar centred on the player; both facings
				// give the same box.
				if (facings[player] == 0) {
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
				if (!beamActive[player] && !isInMatch()) {
					cancelShot(fighter, slot);
				}
				break;
			case 19:
				if (facings[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 18;
				} else {
					boxX = positions[player][0] + offsetX2[0];
					boxW = screenWidth * 2;
					boxH = 18;
				}
				boxY = positions[player][1] + positions[player][3] / 2 - 9;
				// Unlike the other beam types, type 19 is cancelled as soon as its flag is off,
				// with no isAttackLocked check.
				if (!summonActive[player]) {
					cancelShot(fighter, slot);
				}
				break;
			case 20:
				if (facings[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 5;
				} else {
					boxX = positions[player][0] + offsetX2[0];
					boxW = screenWidth * 2;
					boxH = 5;
				}
				// For player 1 in an animator state other than 18, 12 or 34, boxY keeps the
				// caller's value.
				if (player == 1) {
					if (players[1].direction == 18) {
						boxY = positions[player][1] + positions[player][3] / 2 + 4;
					} else if (players[1].direction == 12) {
						boxY = positions[player][1] + positions[player][3] / 2 + 4;
					} else if (players[1].direction == 34) {
						boxY = positions[player][1] + positions[player][3] / 2 - 9;
					}
				} else if (players[0].direction == 6) {
					boxY = positions[player][1] + positions[player][3] / 2 - 8;
				} else {
					boxY = positions[player][1] + positions[player][3] / 2;
				}
				if (!boolsA[player] && !isInMatch()) {
					cancelShot(fighter, slot);
				}
				break;
			case 21:
				if (facings[player] == 0) {
					boxX = positions[player][0] - screenWidth * 2;
					boxW = screenWidth * 2;
					boxH = 14;
				} else {
					boxX = positions[player][0] + offsetX2[0];
					boxW = screenWidth * 2;
					boxH = 14;
				}
				// The wide beam sits a third of the way down the player, less 6 pixels.
				boxY = positions[player][1] + positions[player][3] / 3 - 6;
				if (!boolsD[player] && !isInMatch()) {
					cancelShot(fighter, slot);
				}
				break;
			case 22:
				{
					int shift;
					if (sprites[fighter].shotDir[slot] == -1) {
						shift = -20;
					} else {
						// Width and height come from slot 8 whichever slot is being tested.
						shift = -(sprites[fighter].costs[8] / 2);
					}
					boxX = sprites[fighter].shotX[slot] + shift;
					boxY = sprites[fighter].shotY[slot];
					boxW = sprites[fighter].costs[8];
					boxH = sprites[fighter].heights[8] - 5;
					break;
				}
			case 23:
				if (facings[player] == 0) {
					// players[0] is checked for either player; state 6 shifts the box 10 pixels
					// further out.
					if (players[0].direction == 6) {
						boxX = positions[player][0] - 190;
					} else {
						boxX = positions[player][0] - 180;
					}
					boxY = positions[player][1];
					boxW = 180;
					boxH = 30;
				} else {
					if (players[0].direction == 6) {
						boxX = positions[player][0] + offsetX2[0] + 10;
					} else {
						boxX = positions[player][0] + offsetX2[0];
					}
					boxY = positions[player][1];
					boxW = 180;
					boxH = 30;
				}
				if (!burstActive[player] && !isInMatch()) {
					cancelShot(fighter, slot);
				}
				break;
			default:
				break;
		}
		// Applied after the switch, so in boss mode it overrides the box of every attack type.
		if (boolsH[slot] && superActive) {
			if (sprites[fighter].shotDir[slot] == -1) {
				boxX = sprites[fighter].shotX[slot] - 18;
			} else {
				boxX = sprites[fighter].shotX[slot] - 18;
			}
			boxY = sprites[fighter].shotY[slot] - 10;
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

    // Uses the clock as a cheap random source: true for rolls below percent - 1.
    boolean rollChance(int percent) {
        int spare = 0;
        // A zero percent returns false without reading the clock.
        if (percent == 0) {
            return false;
        } else {
            // Math.abs keeps the remainder from being negative, so roll falls in 0..99; for
            // percent 30, rolls 0 to 28 pass, which is 29 of the 100 values.
            int roll = (int) Math.abs(System.currentTimeMillis() % 100L);
            if (roll >= 0 && roll < percent - 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * When superActive is set, menuOpen picks the fade-in; otherwise flashStep is advanced before
     * drawing, so its values 1 to 6 go to drawFlash and 7 onward go to drawBackground. When
     * superActive is clear, each frame is passed to game.battleScreen2.
     */
    void updateEffect() {
        if (superActive) {
            if (menuOpen) {
                drawFadeIn();
            } else {
                if (++flashStep > 6) {
                    drawBackground();
                } else {
                    drawFlash();
                }

                // The cap stops flashStep from growing without bound while drawBackground keeps
                // running.
                if (flashStep > 10) {
                    flashStep = 10;
                }
            }
        } else {
            game.battleScreen2.updateSlide();
        }
    }

    /**
     * Returns value unchanged when facings[index] is 0, otherwise its negation, so a facing flips
     * the sign of a horizontal offset.
     */
    int applySign(int value, int index) {
        return facings[index] == 0 ? value : -value;
    }

    /**
     * The effect type comes from modes[1] only while superActive is set; otherwise type 0 is drawn.
     * Each type ends itself on a timeout by setting menuOpen, which makes the next updateEffect
     * call go to drawFadeIn.
     */
    void drawBackground() {
        int effectType = 0;
        int spare = 0;
        int positionIndex = 0;
        if (superActive) {
            effectType = modes[1];
            int spareFlag = 1;
            lastTarget = effectType;
        }

        switch (effectType) {
            case 0:
                // The char literal widens to the int 5000, so this case ends once more than 5000
                // ms plus cooldownTime have passed since boostTime.
                if (System.currentTimeMillis() - boostTime > 5000 + cooldownTime) {
                    active2 = false;
                    flashStep = 0;
                    menuOpen = true;
                    frameIndex = 0;
                    lastTarget = -1;
                }

                // frameCounter is not advanced in this method, so how often this call runs depends
                // on whatever code increments it.
                if (frameCounter % 3 == 0) {
                    applyDamage(37, 0);
                }

                positionIndex = 1;
                break;
            case 1:
                // Shorter limit than types 0 and 2: 3500 ms plus cooldownTime.
                if (System.currentTimeMillis() - boostTime > 3500L + cooldownTime) {
                    active2 = false;
                    flashStep = 0;
                    menuOpen = true;
                    lastTarget = -1;
                    boostTime = 0L;
                    frameIndex = 0;
                }

                positionIndex = 1;
                break;
            case 2:
                // After the timeout, the effect ends only when isUnlocked reports no busy flag;
                // otherwise active3 stays set and the check repeats every frame.
                if (System.currentTimeMillis() - boostTime > 5000 + cooldownTime) {
                    active3 = true;
                    if (isUnlocked()) {
                        flashStep = 0;
                        menuOpen = true;
                        active2 = false;
                        active3 = false;
                        lastTarget = -1;
                        armed = false;
                        attempts = 1;
                        boostTime = 0L;
                        frameIndex = 0;
                    }
                }

                // Each retry waits 1500 ms times attempts since boostTime: 1500, then 3000, then
                // 4500. Once attempts has passed 3, the next due retry ends the effect instead.
                // The retry needs armed set and active2 clear.
                if (System.currentTimeMillis() - boostTime > (long) (1500 * attempts) && !active2 && armed) {
                    if (attempts <= 3) {
                        active2 = true;
                        ++attempts;
                    } else {
                        flashStep = 0;
                        menuOpen = true;
                        active2 = false;
                        active3 = false;
                        lastTarget = -1;
                        armed = false;
                        attempts = 1;
                        boostTime = 0L;
                        frameIndex = 0;
                    }
                }

                // Type 2 draws its strip at the height of positions[0], while types 0 and 1 use
                // positions[1].
                positionIndex = 0;
        }

        int spareX = 0;
        int spareY = 0;
        if (effectType == 0) {
            // In normal states exactly one switch branch runs and its labelled break skips the
            // black fill below, so that fill runs only in states 3, 4 and 5.
            label218:
            {
                if (!isSpecialMode()) {
                    switch (frameIndex) {
                        case 0:
                        case 2:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                            break label218;
                        case 1:
                        case 3:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                            break label218;
                        default:
                            break label218;
                    }
                }

                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
            }

            int alpha = 100;
            // This also moves the start height of later popups, because pushValue copies
            // positions[1].
            positions[1][1] = screenHeight / 2;
            // The source row is 72 * frameIndex, so frameIndex 0 to 3 picks one of four 72-pixel
            // rows. Screens wider than 176 use a 240-wide slice, and screens wider than 240 get a
            // second copy at x 240.
            if (screenWidth > 176) {
                GraphicsUtil.drawImageTransformed(0, screenHeight / 2 - 36, 240, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            } else {
                GraphicsUtil.drawImageTransformed(0, screenHeight / 2 - 36, 176, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            }

            if (screenWidth > 240) {
                GraphicsUtil.drawImageTransformed(240, screenHeight / 2 - 36, 240, 72, buttonImage, 0, 72 * frameIndex, alpha, 1, 0);
            }

            // frameIndex cycles 0, 1, 2, 3, 0, so the flash fills alternate between the 255 and 0
            // colours every frame.
            ++frameIndex;
            if (frameIndex > 3) {
                frameIndex = 0;
            }
        } else if (effectType == 1) {
            label192:
            {
                if (!isSpecialMode()) {
                    switch (frameIndex) {
                        case 0:
                        case 2:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                            break label192;
                        case 1:
                        case 3:
                            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                            break label192;
                        default:
                            break label192;
                    }
                }

                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
            }

            ++frameIndex;
            if (frameIndex > 3) {
                frameIndex = 0;
            }
        } else if (effectType == 2) {
            // Tiles 77-pixel rows down the screen, drawing even rows with drawImageTransformed and
            // odd rows through imagePainter.drawRegion; for a 208-pixel screen the rows start at 0,
            // 77 and 154.
            int row = 0;

            for (int top = 0; top < screenHeight; top += 77) {
                if (row % 2 == 0) {
                    GraphicsUtil.drawImageTransformed(0, top, 240, 77, buttonImage, 0, 0, 100, 1, 0);
                    if (screenWidth > 240) {
                        GraphicsUtil.drawImageTransformed(240, top, 240, 77, buttonImage, 0, 0, 100, 1, 0);
                    }
                } else {
                    game.imagePainter.drawRegionAt(0, top, buttonImage, 100, 1, 0, 0, 0, 240, 77);
                    if (screenWidth > 240) {
                        game.imagePainter.drawRegionAt(240, top, buttonImage, 100, 1, 0, 0, 0, 240, 77);
                    }
                }

                ++row;
            }

            // The markers move right by 60 and 40 pixels per frame. Once a marker passes the right
            // edge it returns to x 0 and its y toggles between two rows around the centre.
            // Wrapping marker 0 resets offsetX, which widens marker 1's limit.
            markerPos[1][0] += 60;
            markerPos[0][0] += 40;
            if (markerPos[0][0] > screenWidth + 50) {
                markerPos[0][0] = 0;
                offsetX = 0;
                if (markerPos[0][1] == screenHeight / 2 - 90) {
                    markerPos[0][1] = screenHeight / 2 - 30;
                } else {
                    markerPos[0][1] = screenHeight / 2 - 90;
                }
            }

            if (markerPos[1][0] > screenWidth + 55 + offsetX) {
                markerPos[1][0] = 0;
                if (markerPos[1][1] == screenHeight / 2 + 50) {
                    markerPos[1][1] = screenHeight / 2 + 80;
                } else {
                    markerPos[1][1] = screenHeight / 2 + 50;
                }
            }

            // Four 21-pixel pieces from source x 242 are placed at fixed offsets from the two
            // markers, so they move with them.
            GraphicsUtil.drawImageTransformed(markerPos[0][0] + 5, markerPos[0][1] - 20, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(markerPos[1][0] + 40, markerPos[1][1] + 50, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(markerPos[0][0] + 80, markerPos[0][1] + 30, 21, 21, buttonImage, 242, 0, 100, 1, 3);
            GraphicsUtil.drawImageTransformed(markerPos[1][0] + screenWidth / 2, markerPos[1][1] + 40, 21, 21, buttonImage, 242, 0, 100, 1, 3);

            // Repeating a 2-pixel column from source x 240 across the width plus 20 forms a
            // 72-pixel strip centred on the chosen y.
            for (int x = 0; x < screenWidth + 20; x += 2) {
                GraphicsUtil.drawImageTransformed(x, positions[positionIndex][1] - 36, 2, 72, buttonImage, 240, 0, 100, 1, 0);
            }
        }
    }

    /**
     * Returns true only when none of the first ten boolsH is set, which lets effect type 2
     * finish.
     */
    boolean isUnlocked() {
        for (int i = 0; i < 10; ++i) {
            if (boolsH[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * States 3, 4 and 5 are the ones in which setState plays a sound and sets the banner mode; in
     * these states the flash methods draw plain black.
     */
    boolean isSpecialMode() {
        return 4 == state.values[0] || 5 == state.values[0] || 3 == state.values[0];
    }

    /**
     * flashStep 0 to 3 alternates the 255 and 0 fills; 4 to 6 draw grey levels of flashStep
     * times 30, which are 120, 150 and 180. The seventh call clears superActive, menuOpen and
     * autoPlay, so the next updateEffect call passes control to battleScreen2.
     */
    void drawFadeIn() {
        if (!isSpecialMode()) {
            if (flashStep <= 3) {
                if (flashStep % 2 == 0) {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                } else {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                }
            } else {
                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, flashStep * 30, flashStep * 30, flashStep * 30);
            }
        } else {
            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
        }

        ++flashStep;
        if (flashStep > 6) {
            superActive = false;
            frameIndex = 0;
            menuOpen = false;
            autoPlay = false;
            flashStep = 0;
        }
    }

    /**
     * Does not advance flashStep; updateEffect does that first. Its values 1 to 3 give grey fills
     * of 80, 160 and 240, and values 4 to 6 alternate between a black fill with dmgEffect centred
     * on it and a 255 fill.
     */
    void drawFlash() {
        if (!isSpecialMode()) {
            if (flashStep >= 4) {
                if (flashStep % 2 == 0) {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
                    GraphicsUtil.drawImageAt(screenWidth / 2, screenHeight / 2, dmgEffect, 100, 1, 3);
                } else {
                    GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 255, 255, 255);
                }
            } else {
                GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, flashStep * 80, flashStep * 80, flashStep * 80);
            }
        } else {
            GraphicsUtil.fillColoredRect(0, 0, screenWidth, screenHeight, 100, 0, 0, 0);
        }

        // From the second frame on, finished2 is cleared each call.
        if (flashStep >= 2) {
            finished2 = false;
        }
    }

    /**
     * The first switch calls setupSide for the side the mode needs. The second switch draws the
     * banner by animStep: step 1 draws a line, step 2 slides it in, steps 3 to 16 show it centred,
     * step 17 draws parts of it at alpha 50, and steps 18 to 20 decide what comes next. The last
     * block advances the step.
     */
    void drawBanner() {
        int i = 0;
        switch (mode) {
            case 1:
                mode = 1;
                break;
            case 2:
            case 3:
                setupSide(cursor);
                break;
            case 4:
                for (i = 0; i < 2; ++i) {
                    setupSide(i);
                }
        }

        switch (animStep) {
            case 1:
                for (i = 0; i < screenWidth + 20; i += 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 6, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                break;
            case 2:
                for (i = 33; i < screenWidth + 20; i += 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 6, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                GraphicsUtil.drawImageTransformed(33, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 100, 1, 3);
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(22, screenHeight / 2 - 16, 84, 21, gageImage, 0, 61, 100, 1, 0);
                        playSound(55, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 48, 19, gageImage, 84, 61, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 49, 19, gageImage, 132, 61, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 55, 19, gageImage, 181, 61, 100, 1, 0);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                for (i = 0; i < screenWidth; i += 20) {
                    GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73 + i, screenHeight / 2 - 10, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }

                GraphicsUtil.drawImageTransformed(screenWidth / 2, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 100, 1, 3);
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 42, screenHeight / 2 - 16, 84, 21, gageImage, 0, 62, 100, 1, 0);
                        if (!finished) {
                            game.battleScreen.drawOkImage(screenWidth / 2, screenHeight / 2 + 12);
                        }

                        if (!finished) {
                            // In mode 1, until finished is set, the step is pulled back to 15 and
                            // the increment below makes it 16, so the centred banner and input
                            // prompt are held on screen.
                            animStep = 15;
                        }
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 24, screenHeight / 2 - 16, 48, 19, gageImage, 84, 62, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 25, screenHeight / 2 - 16, 49, 19, gageImage, 132, 62, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 - 27, screenHeight / 2 - 16, 55, 19, gageImage, 181, 62, 100, 1, 0);
                }

                for (i = screenWidth / 2 - 73; i > -20; i -= 20) {
                    GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 100, 1, 3);
                }
                break;
            case 17:
                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth - 23, screenHeight / 2 - 6, 126, 12, gageImage, 20, 82, 50, 1, 3);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        for (i = 0; i < screenWidth; i += 20) {
                            GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73 + i, screenHeight / 2 - 10, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                }

                switch (mode) {
                    case 1:
                        GraphicsUtil.drawImageTransformed(screenWidth - 22, screenHeight / 2 - 16, 84, 21, gageImage, 0, 62, 50, 1, 0);
                        break;
                    case 2:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 24, screenHeight / 2 - 16, 48, 19, gageImage, 84, 62, 100, 1, 0);
                        break;
                    case 3:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 73, screenHeight / 2 - 10, 49, 19, gageImage, 132, 62, 100, 1, 0);
                        break;
                    case 4:
                        GraphicsUtil.drawImageTransformed(screenWidth / 2 + 27, screenHeight / 2 - 16, 55, 19, gageImage, 181, 62, 100, 1, 0);
                }

                switch (mode) {
                    case 1:
                        for (i = screenWidth - 96; i > -20; i -= 20) {
                            GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        for (i = screenWidth - 96; i > -20; i -= 20) {
                            GraphicsUtil.drawImageTransformed(i, screenHeight / 2 - 2, 20, 4, gageImage, 0, 82, 50, 1, 3);
                        }
                }
                break;
            case 18:
            case 19:
            case 20:
                // Mode 1 leaves the banner by entering state 1. In modes 2 and 3 with state.index
                // 1, the step jumps to 50, so once finished is set the next increment is past 20
                // and the outcome runs immediately.
                if (mode == 1 && finished) {
                    animStep = 0;
                    mode = 0;
                    setState(1);
                } else if ((mode == 3 || mode == 2) && state.index == 1) {
                    animStep = 50;
                }
        }

        // Until finished is set, the step climbs to 18 and stays there; after that it runs up to
        // 20 and the mode decides the outcome.
        if (mode > 0) {
            if (!finished) {
                ++animStep;
                if (animStep >= 18) {
                    animStep = 18;
                }
            } else {
                ++animStep;
                if (animStep >= 20) {
                    switch (mode) {
                        case 2:
                            animStep = 0;
                            mode = 0;
                            if (state.index == 1) {
                                // Level 3 gives 1000 + 300 = 1300 coins. amount becomes that plus
                                // the stake, and stake takes amount, so the next level's
                                // stake grows by coinsWon.
                                coinsWon = chosenLevel * 100 + 1000;
                                pot = coinsWon + stake;
                                stake = pot;
                                openDialog = 3;
                                setState(9);
                            } else {
                                setState(6);
                            }
                            break;
                        case 3:
                            animStep = 0;
                            mode = 0;
                            if (state.index == 1) {
                                // Integer halving rounds down, so amount 7 adds 3 to the battle
                                // screen total, and amount 1 becomes 0 and adds nothing.
                                pot /= 2;
                                if (pot > 0) {
                                    combo = 0;
                                    combo = game.unitManager.getGold();
                                    combo += pot;
                                    game.unitManager.setGold(combo);
                                }

                                openDialog = 6;
                                setState(9);
                            } else {
                                setState(6);
                            }
                            break;
                        case 4:
                            animStep = 0;
                            mode = 0;
                            setState(6);
                    }
                }
            }
        }
    }

    // Remembers the previous state in state.count and enters the new one.
    void setState(int state2) {
        // The old state is saved before the new one is entered, so each case can check where it
        // came from.
        state.count = state.values[0];
        state.values[0] = state2;
        switch (state.values[0]) {
            case 0:
                stateTicks = 0;
                mode = 1;
                stateFlag = false;
                break;
            case 1:
                frameCounter = 0;
                // Coming from state 2 keeps lastTickTime, so the timing carries on; any other
                // source restarts it from now.
                if (state.count != 2) {
                    lastTickTime = System.currentTimeMillis();
                }
                break;
            case 2:
                stateTicks = 0;
                game.message = game.textRenderer.loadText("waytoplay");
                break;
            case 3:
                playSound(56, 0);
                game.handleEvent(60, 500);
                break;
            case 4:
                paused = false;
                mode = 4;
                playSound(58, 0);
                break;
            case 5:
                paused = false;
                // cursor 0 selects banner mode 3 and any other value selects mode 2; drawBanner
                // later settles the outcome from this mode.
                if (cursor == 0) {
                    mode = 3;
                    playSound(57, 0);
                } else {
                    playSound(58, 0);
                    mode = 2;
                }
                break;
            case 6:
                // Saves before releasing images and leaving, then may switch again to screen 13 or
                // 5, depending on mapScreen.getStage() and the loadingScreen checks.
                game.saveManager.saveGame();
                releaseResources();
                game.changeScreen(game.getPreviousScreen());
                if (game.mapScreen.getStage() == 20 && game.loadingScreen.isStageLost()) {
                    game.changeScreen(13);
                } else if ((game.mapScreen.getStage() == 5 || game.mapScreen.getStage() == 11 || game.mapScreen.getStage() == 15 || game.mapScreen.getStage() == 26 || game.mapScreen.getStage() == 27 || game.mapScreen.getStage() == 37 || game.mapScreen.getStage() == 41 || game.mapScreen.getStage() == 44 || game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46 || game.mapScreen.getStage() == 49 || game.mapScreen.getStage() == 52) && game.loadingScreen.isStageWon()) {
                    game.changeScreen(5);
                }
                break;
            case 7:
                startLevel(game.arenaLevel, 0);
                break;
            case 8:
                stateTicks = 0;
                break;
            // Clears the same effect fields as the drawBackground timeouts and also superActive,
            // menuOpen and autoPlay, so updateEffect passes control to battleScreen2; it then falls
            // into the empty default.
            case 9:
                stateTicks = 0;
                flashStep = 0;
                menuOpen = true;
                active2 = false;
                lastTarget = -1;
                armed = false;
                attempts = 1;
                boostTime = 0L;
                superActive = false;
                frameIndex = 0;
                menuOpen = false;
                autoPlay = false;
                flashStep = 0;
            default:
        }
    }

    /**
     * Only event 1 does anything, playing sound 24; var2, var3 and all other event codes are
     * ignored.
     */
    void handleEvent(int var1, int var2, int var3) {
        switch (var1) {
            case 1:
                playSound(24, 0);
            default:
        }
    }

    /**
     * Clears hit marker 1 once 300 ms have passed since hitTimes[1], so it must be called every
     * frame to expire on time.
     */
    void updateHitTimer() {
        if (hitActive[1] && System.currentTimeMillis() - hitTimes[1] > 300L) {
            hitTimes[1] = 0L;
            hitActive[1] = false;
            popupPos[1][0] = 0;
            popupPos[1][1] = 0;
        }

    }

    /**
     * Counts slots that have neither a try flag nor a count and needs at least 4 of the 10. It
     * uses the loopIndex field as its counter, so it overwrites that shared value.
     */
    boolean hasEnoughEmpty(int index) {
        int emptyCount = 0;

        for (loopIndex = 0; loopIndex < 10; ++loopIndex) {
            if (!sprites[index].shotHit[loopIndex] && sprites[index].shotDir[loopIndex] == 0) {
                ++emptyCount;
            }
        }

        if (emptyCount >= 4) {
            return true;
        } else {
            return false;
        }
    }

    // Draws the slot's number digit by digit, rising for a few frames before it is cleared.
    void drawNumber(int slot) {
        // Values of 2 or more are ignored.
        int[] digitCounts = new int[2];
        if (slot >= 2) {
            return;
        }
        digitCounts[0] = 0;
        digitCounts[1] = 0;

        // The do-while counts one digit even for 0. For 305 it counts 3 digits and a starting
        // divisor of 100, giving the digits 3, 0 and 5, each taken from source x digit times 17.
        int rest = sizes[slot];
        do {
            ++digitCounts[slot];
            rest /= 10;
        } while (rest > 0);
        int digit = 0;

        int divisor = 1;
        for (digit = 0; digit < digitCounts[slot] - 1; ++digit) {
            divisor *= 10;
        }

        for (digit = 0; digit < digitCounts[slot]; ++digit) {
            if (divisor > 0) {
                // At age 0 the number sits at 30 pixels above its slot point with alpha 50; at
                // ages 1 to 3 it is drawn at full alpha and 38, 41 and 44 pixels up, so it rises.
                if (slotAge[slot] > 0) {
                    GraphicsUtil.drawImageTransformed(popupPos[slot][0] - digitCounts[slot] * 8 + digit * 17, popupPos[slot][1] - (35 + slotAge[slot] * 3), 17, 13, digitImage, sizes[slot] / divisor % 10 * 17, 0, 100, 1, 3);
                }

                if (slotAge[slot] <= 0) {
                    GraphicsUtil.drawImageTransformed(popupPos[slot][0] - digitCounts[slot] * 8 + digit * 17, popupPos[slot][1] - 30, 17, 13, digitImage, sizes[slot] / divisor % 10 * 17, 0, 50, 1, 3);
                }
            }

            divisor /= 10;
        }

        // After four calls the slot returns to positions[1] and is marked inactive.
        ++slotAge[slot];
        if (slotAge[slot] > 3) {
            popupPos[slot][0] = positions[1][0];
            popupPos[slot][1] = positions[1][1];
            slotAge[slot] = 0;
            popupActive[slot] = false;
        }

    }

    /**
     * nextPopupSlot alternates 0, 1, 0, so a new value always replaces the older of the two popups; an
     * enabled value of 0 skips the call.
     */
    void pushValue(int value, int enabled) {
        if (enabled != 0) {
            sizes[nextPopupSlot] = value;
            popupActive[nextPopupSlot] = true;
            popupPos[nextPopupSlot][0] = positions[1][0];
            popupPos[nextPopupSlot][1] = positions[1][1];
            slotAge[nextPopupSlot] = 0;
            ++nextPopupSlot;
            if (nextPopupSlot > 1) {
                nextPopupSlot = 0;
            }
        }

    }

    // ================================================================
    //  [applyBonus]  Percentage bonus by rank: rank 1 gets +300%,
    //  rank 15 gets +10%, any other rank gets none
    // ================================================================

    int applyBonus(int idx, int baseDmg) {
        // Each case adds baseDmg times a percent, divided by 100 in integer math, so fractions are
        // lost: rank 15 with baseDmg 5 gives 5 + 50/100 = 5. A very large baseDmg times 300 can
        // overflow int before the division.
        int result = baseDmg;
        switch (idx) {
            case 1:
                result = baseDmg + baseDmg * 300 / 100;
                break;
            case 2:
                result = baseDmg + baseDmg * 200 / 100;
                break;
            case 3:
                result = baseDmg + baseDmg * 180 / 100;
                break;
            case 4:
                result = baseDmg + baseDmg * 160 / 100;
                break;
            case 5:
                result = baseDmg + baseDmg * 150 / 100;
                break;
            case 6:
                result = baseDmg + baseDmg * 140 / 100;
                break;
            case 7:
                result = baseDmg + baseDmg * 120 / 100;
                break;
            case 8:
                result = baseDmg + baseDmg * 110 / 100;
                break;
            case 9:
                result = baseDmg + baseDmg * 100 / 100;
                break;
            case 10:
                result = baseDmg + baseDmg * 70 / 100;
                break;
            case 11:
                result = baseDmg + baseDmg * 60 / 100;
                break;
            case 12:
                result = baseDmg + baseDmg * 50 / 100;
                break;
            case 13:
                result = baseDmg + baseDmg * 30 / 100;
                break;
            case 14:
                result = baseDmg + baseDmg * 20 / 100;
                break;
            case 15:
                result = baseDmg + baseDmg * 10 / 100;
                break;
            default:
                break;
        }
        return result;
    }

    // ================================================================
    //  [refreshCosts]  Read the selected player and enemy ids
    // ================================================================

    void refreshCosts() {
        // In load mode 0, both ids come from the two battle-screen values, through the unit controller
        // and the unit manager. In any other mode, only the player id is read, from the shop's
        // selection, and enemyId keeps the value the level lookup gave it.
        if (state.index == 0) {
            enemyId = game.unitController.getUnit(game.battleScreen.getUnitIndex(1)).type;
            playerId = game.unitManager.getPiece(game.battleScreen.getUnitIndex(0)).type;
        } else {
            playerId = game.shopCanvas.getSlotType_(game.shopCanvas.selectedSlot);
            // A negative id from the shop is replaced by id 0.
            if (playerId < 0) {
                playerId = 0;
            }
        }
    }

    // ============================================================
    //  Mode switch helpers
    // ============================================================
    int setMode(int what) {
        // Returns its argument, so a call can be used inside an expression.
        state.index = what;
        return what;
    }

    // ================================================================
    //  [applyLevelBonus]  Adds 5% per game level
    //  Formula: baseDmg + baseDmg × (level × 5) / 100
    // ================================================================
    int applyLevelBonus(int baseDmg) {
        // Integer math: level 10 and baseDmg 200 give 200 + 200*50/100 = 300. Level 0 adds
        // nothing, and a negative level lowers the value.
        return baseDmg + baseDmg * (game.arenaLevel * 5) / 100;
    }

    // ================================================================
    //  [calcEnemyHp]  Enemy HP for a level: 1000 + 100 per level
    //  (the first argument is ignored)
    // ================================================================
    int calcEnemyHp(int baseDmg, int combo) {
        // Example: level 25 gives 25*100 + 1000 = 3500 hit points.
        return combo * 100 + 1000;
    }

    // ================================================================
    //  [handleAction]  Run one loading step of the arena screen
    // ================================================================
    void handleAction(int btn) {
        // The caller passes rising step numbers, and only the listed steps do any work. The two
        // load modes differ: mode 1 resets the counters and sets the entry fee at step 4 and reads
        // the ids at step 5, while mode 0 calls setState(0) at step 4 and reads the ids at step 6.
        if (state.index == 1) {
            switch (btn) {
                case 4:
                    coinsWon = 0;
                    pot = 0;
                    score = 0;
                    enemyHp = 0;
                    combo = 0;
                    menuIndex = 0;
                    game.saveManager.saveGame();
                    // A level of 0 or less becomes 1, so the rounding below always finds a block.
                    if (game.arenaLevel <= 0) {
                        game.arenaLevel = 1;
                    }
                    // Round the level down to the first level of its block of ten
                    if (game.arenaLevel >= 0 && game.arenaLevel < 10) {
                        // Example: 37 falls in the 30 to 39 branch and becomes 31; 90 and above
                        // match no branch and keep their value.
                        game.arenaLevel = 1;
                    } else if (game.arenaLevel >= 10 && game.arenaLevel < 20) {
                        game.arenaLevel = 11;
                    } else if (game.arenaLevel >= 20 && game.arenaLevel < 30) {
                        game.arenaLevel = 21;
                    } else if (game.arenaLevel >= 30 && game.arenaLevel < 40) {
                        game.arenaLevel = 31;
                    } else if (game.arenaLevel >= 40 && game.arenaLevel < 50) {
                        game.arenaLevel = 41;
                    } else if (game.arenaLevel >= 50 && game.arenaLevel < 60) {
                        game.arenaLevel = 51;
                    } else if (game.arenaLevel >= 60 && game.arenaLevel < 70) {
                        game.arenaLevel = 61;
                    } else if (game.arenaLevel >= 70 && game.arenaLevel < 80) {
                        game.arenaLevel = 71;
                    } else if (game.arenaLevel >= 80 && game.arenaLevel < 90) {
                        game.arenaLevel = 81;
                    }

                    chosenLevel = game.arenaLevel;
                    if (game.arenaRuns <= 0) {
                        game.arenaRuns = 0;
                    }

                    // The fee grows by 200 per counted run: a counter of 3 gives 1000 + 600 =
                    // 1600.
                    stake = 1000 + game.arenaRuns * 200;
                    if (chosenLevel <= 0) {
                        chosenLevel = 1;
                    }

                    // Level 1 or less reads the first table entry, and level n reads entry n-1, so
                    // the table needs an entry for every level that can be reached.
                    if (chosenLevel <= 1) {
                        enemyId = levelEnemyIds[0];
                        break;
                    }
                    enemyId = levelEnemyIds[chosenLevel - 1];
                    break;
                case 5:
                    refreshCosts();
                    break;
                case 7:
                    setupPlayer(playerId);
                    break;
                case 9:
                    setupEnemy(enemyId);
                    break;
                case 11:
                    loadPlayerImages(0);
                    break;
                case 13:
                    loadEnemyImages(1);
                    break;
                case 15:
                    startBattle();
                    openDialog = 1;
                    // The enemy side's startHp and enemyHp get the same value from the current
                    // level; the screen then opens in state 9 with the entry dialog (openDialog 1).
                    players[1].startHp = calcEnemyHp(enemyId, game.arenaLevel);
                    enemyHp = calcEnemyHp(enemyId, game.arenaLevel);
                    players[1].hpBar[0] = enemyHp;
                    setState(9);
                    bannerImage = GraphicsUtil.loadImage("visual/ui/help_char");
                    levelLoaded = true;
                    break;
                default:
                    break;
            }
        } else {
            switch (btn) {
                case 4:
                    // In load mode 0, step 4 goes straight to the field state and shows no entry
                    // dialog.
                    setState(0);
                    break;
                case 6:
                    refreshCosts();
                    break;
                case 8:
                    setupPlayer(playerId);
                    break;
                case 9:
                    setupEnemy(enemyId);
                    break;
                case 11:
                    loadPlayerImages(0);
                    break;
                case 13:
                    loadEnemyImages(1);
                    break;
                case 15:
                    startBattle();
                    bannerImage = GraphicsUtil.loadImage("visual/ui/help_char");
                    break;
                default:
                    break;
            }
        }
    }

    // ================================================================
    //  [handleNavigation]  Leave the arena and go back to the previous screen
    // ================================================================
    void handleNavigation() {
        // The images are released before the screen changes. A story event at stage 20 then sends
        // the game to screen 13 instead, and a side event at one of the listed stages sends it to
        // screen 5, either one replacing the previous screen just chosen.
        releaseResources();
        game.changeScreen(game.getPreviousScreen());
        if (game.mapScreen.getStage() == 20 && game.loadingScreen.isStageLost()) {
            game.changeScreen(13);
        } else if ((game.mapScreen.getStage() == 5 || game.mapScreen.getStage() == 11 || game.mapScreen.getStage() == 15 || game.mapScreen.getStage() == 26 || game.mapScreen.getStage() == 27
                || game.mapScreen.getStage() == 37 || game.mapScreen.getStage() == 41 || game.mapScreen.getStage() == 44 || game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46
                || game.mapScreen.getStage() == 49 || game.mapScreen.getStage() == 52) && game.loadingScreen.isStageWon()) {
            game.changeScreen(5);
        }

    }

    // ================================================================
    //  [startLevel]  Start a battle at the given level
    // ================================================================
    void startLevel(int toStart, int mode) {
        // Clamp level
        if (toStart <= 0) {
            // The level is clamped to the range 1 to 99, so the table lookup below reads at most
            // index 98.
            toStart = 1;
        }
        if (toStart >= 99) {
            toStart = 99;
        }
        if (toStart <= 0) {
            toStart = 1;
        }
        if (toStart <= 1) {
            enemyId = levelEnemyIds[0];
        } else {
            enemyId = levelEnemyIds[toStart - 1];
        }

        // Both branches reset the timer, free the second image set and reload the enemy side;
        // afterwards mode is always false.
        if (this.levelLoaded) {
            this.levelLoaded = false;
            game.soundPlayer.reset();
            unloadEnemy();
            setupEnemy(enemyId);
            loadEnemyImages(1);
        } else {
            game.soundPlayer.reset();
            unloadEnemy();
            setupEnemy(enemyId);
            loadEnemyImages(1);
        }

        startBattle();
        // The hit points come from game.arenaLevel, not from toStart, which is why the dialog
        // handlers write the chosen level into arenaLevel before calling here.
        players[1].startHp = calcEnemyHp(enemyId, game.arenaLevel);
        enemyHp = calcEnemyHp(enemyId, game.arenaLevel);
        players[1].hpBar[0] = enemyHp;
        setState(0);
    }

    // ================================================================
    //  [handleKey]  Route a key to the handler of the current state
    // ================================================================
    void handleKey(int key) {
        // Only states 0, 1, 2, 8 and 9 take keys, and in state 0 field keys pass only once
        // stateTicks has reached 15. State 9 passes the key on to the dialog chosen by openDialog.
        switch (state.values[0]) {
            case 0:
                if (stateTicks >= 15) {
                    enableTurbo(key);
                }
                break;
            case 1:
                handleGuideKey(key);
                break;
            case 2:
                handleOptionKey(key);
                break;
            case 8:
                handleMenuKey(key);
                break;
            case 9:
                handleKeyInput(key);
                break;
            default:
                break;
        }
    }

    // ================================================================
    //  [===  Per-state paint  ===]
    // ================================================================
    void updateState() {
        int index = 0;
        // Within each state, later calls paint over earlier ones, so banners and dialogs are drawn
        // last.
        switch (state.values[0]) {
            case 0:
                game.battleScreen2.drawLayers();
                // Both frame entries are cleared on every state-0 frame, before the units are
                // drawn.
                frame[1] = 0;
                frame[0] = 0;
                drawUnitImages();
                drawBattle();
                drawBanner();
                // Counts up and goes back to 0 after passing 1000, so it stays within 0 to 1001.
                frameCounter = frameCounter > 1000 ? 0 : frameCounter + 1;
                stateTicks++;
                break;

            // --- Help image in the bottom right corner ---
            case 1: {
                updateEffect();
                tick();
                updateTimers();
                GraphicsUtil.drawImageAt(
                        game.getGameRect().posX, game.getGameRect().posY,
                        bannerImage, 100, 1, 40);
                break;
            }

            case 2:
                game.battleScreen2.drawLayers();
                drawHelpBar();
                break;

            case 3:
                updateEffect();
                drawBattle();
                fireCurrent();
                break;

            case 4:
                updateEffect();
                drawBattle();
                drawBanner();
                break;

            case 5:
                updateEffect();
                drawBattle();
                drawBanner();
                break;

            case 6:
                updateEffect();
                drawBattle();
                break;

            case 9:
                updateEffect();
                drawBattle();
                drawDialog();
                break;
        }
    }

    // ================================================================
    //  [drawDialog]  Paint the current battle dialog overlay
    // ================================================================
    void drawDialog() {
        // An openDialog outside 1 to 6 draws no dialog, though state 9 still paints the battle under it.
        switch (openDialog) {
            case 1:
                drawEntryDialog();
                break;
            case 2:
                drawLevelDialog();
                break;
            case 3:
                drawWinDialog();
                break;
            case 4:
                drawMaxLevelDialog();
                break;
            case 5:
                drawNoMoneyDialog();
                break;
            case 6:
                drawFailDialog();
                break;
        }
    }

    // ================================================================
    //  [===  Key handling  ===]
    //  Dispatches keys to the handler of the open dialog.
    //
    //  Key codes: -5 / 53 select, -4 / 54 next, -3 / 52 previous
    // ================================================================
    void handleKeyInput(int key) {
        switch (openDialog) {
            case 1:
                handleFightKey(key);
                break;
            case 2:
                handleLevelKey(key);
                break;
            case 3:
                handleChargeKey(key);
                break;
            case 4:
                handleBetKey(key);
                break;
            case 5:
                handleConfirmKey(key);
                break;
            case 6:
                handleLevelDownKey(key);
                break;
        }
    }

    // ============================================================
    //  Dialog key handlers
    // ============================================================
    void handleFightKey(int key) {
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5:
                // Choice 0 pays the entry fee. If the fee is more than the unit manager's money,
                // the not-enough dialog (5) opens and nothing is charged; otherwise the money is
                // read, reduced by the fee and written back, and the level dialog (2) opens.
                // Choice 1 calls setState(6) without paying.
                if (menuIndex == 0) {
                    if (stake > game.unitManager.getGold()) {
                        openDialog = 5;
                        break;
                    }

                    money = game.unitManager.getGold();
                    money -= stake;
                    game.unitManager.setGold(money);
                    openDialog = 2;
                    break;
                }
                setState(6);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // There are two choices, so the next and previous keys wrap between 0 and 1.
                ++menuIndex;
                if (menuIndex > 1) {
                    menuIndex = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 1;
                }
                break;
        }
    }

    void handleLevelKey(int key) {
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5:
                // Confirm writes the chosen level into game.arenaLevel before startLevel, which
                // reads that field for the enemy hit points.
                game.arenaLevel = chosenLevel;
                startLevel(chosenLevel, 0);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // The level moves in steps of 10 and never goes past game.arenaLevel: from 21 with
                // arenaLevel 25, one step gives 25.
                chosenLevel = chosenLevel + 10;
                if (chosenLevel > game.arenaLevel) {
                    chosenLevel = game.arenaLevel;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                // From 5, one step gives -5, which becomes 1; a result of exactly 0 is kept here,
                // and drawLevelDialog lifts it to 1 when it paints.
                chosenLevel = chosenLevel - 10;
                if (chosenLevel < 0) {
                    chosenLevel = 1;
                }
                break;
        }
    }

    void handleChargeKey(int key) {
        // At level 100 or above, only confirm does anything, and it switches to the max-level
        // dialog (4).
        if (chosenLevel >= 100) {
            switch (key) {
                case -5:
                case Canvas.KEY_NUM5:
                    openDialog = 4;
                    break;
            }
        } else {
            switch (key) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (menuIndex == 0) {
                        // Choice 0 continues: the level goes up by one, is written to
                        // game.arenaLevel, and the next battle starts at once.
                        ++chosenLevel;
                        game.arenaLevel = chosenLevel;
                        startLevel(chosenLevel, 0);
                        break;
                    }

                    // Choice 1 cashes out: the total winnings are added to the unit manager's
                    // money, the run counter goes up by one (raising the next entry fee by 200),
                    // and setState(6) follows.
                    if (pot > 0) {
                        money = 0;
                        money = game.unitManager.getGold();
                        money += pot;
                        game.unitManager.setGold(money);
                    }

                    // A negative counter is first set to 0, so after the increment it is at least
                    // 1.
                    if (game.arenaRuns <= 0) {
                        game.arenaRuns = 0;
                    }

                    ++game.arenaRuns;
                    setState(6);
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    ++menuIndex;
                    if (menuIndex > 1) {
                        menuIndex = 0;
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    --menuIndex;
                    if (menuIndex < 0) {
                        menuIndex = 1;
                    }
                    break;
            }
        }
    }

    void handleConfirmKey(int key) {
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5:
                // Only confirm closes the not-enough-money dialog, and no money moves.
                setState(6);
                break;
        }
    }

    void handleLevelDownKey(int key) {
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5:
                // After a defeat, confirm with menuIndex 0 lowers the level by one with a floor of
                // 0 (level 1 becomes 0), writes it to game.arenaLevel and counts a run; with
                // menuIndex 1, confirm does nothing.
                if (menuIndex == 0) {
                    --chosenLevel;
                    if (chosenLevel < 0) {
                        chosenLevel = 0;
                    }

                    game.arenaLevel = chosenLevel;
                    if (game.arenaRuns <= 0) {
                        game.arenaRuns = 0;
                    }

                    ++game.arenaRuns;
                    setState(6);
                }
                break;
        }
    }

    void handleBetKey(int key) {
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5:
                // In the max-level dialog, confirm with menuIndex 0 pays out the total the same
                // way as the win dialog's cash-out and counts a run; any other menuIndex ignores
                // the key.
                if (menuIndex == 0) {
                    if (pot > 0) {
                        money = 0;
                        money = game.unitManager.getGold();
                        money += pot;
                        game.unitManager.setGold(money);
                    }

                    if (game.arenaRuns <= 0) {
                        game.arenaRuns = 0;
                    }

                    ++game.arenaRuns;
                    setState(6);
                }
                break;
        }
    }

    // ============================================================
    //  Dialog drawing helpers
    // ============================================================

    /** Draw the dialog's choice row, or the confirm label when hero is 1. */
    void drawButtons(int hero) {
        // Value 2 draws the same choice row 20 pixels lower, to fit the taller win panel.
        if (hero == 0) {
            game.gameMenu.drawCursor(game.getCenter().posX - 15,
                    game.getCenter().posY + 25, menuIndex);
        } else if (hero == 1) {
            game.textRenderer.drawShadowedText(game.getCenter().posX,
                    game.getCenter().posY + 25,
                    "确认", 3, 240, 240, 120, true, 0, 0, 0);
        } else {
            game.gameMenu.drawCursor(game.getCenter().posX - 15,
                    game.getCenter().posY + 45, menuIndex);
        }
    }

    // ================================================================
    //  [drawEntryDialog]  "Enter the battle?" dialog 1
    // ================================================================
    void drawEntryDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 40, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 25,
                "要入场吗？", 3, 255, 255, 255, false, 0, 0, 0);

        // Shows the entry fee computed at loading step 4.
        String costStr = "入场费: " + stake + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2,
                costStr, 3, 240, 240, 120, false, 0, 0, 0);

        drawButtons(0);
    }

    // ================================================================
    //  [drawLevelDialog]  Level select dialog 2
    // ================================================================
    void drawLevelDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 40, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 25,
                "战斗等级", 3, 255, 255, 255, true, 0, 0, 0);

        // A level below 1, such as the 0 left after stepping down from 10, is set to 1 here; the
        // write stays in the field, so a later confirm uses 1.
        if (chosenLevel < 1) {
            chosenLevel = 1;
        }

        game.textRenderer.drawShadowedText(game.getCenter().posX - 10, game.getCenter().posY,
                "等级：", 3, 240, 240, 120, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().posX + 25, game.getCenter().posY,
                "" + chosenLevel, 3, 240, 240, 120, true, 0, 0, 0);

        // The raise arrow appears only while the level is below game.arenaLevel, the upper limit
        // of handleLevelKey.
        if (game.arenaLevel > chosenLevel) {
            GraphicsUtil.drawImageTransformed(
                    game.getCenter().posX + 45, game.getCenter().posY, 5, 7,
                    attackSheet, 263, 290, 100, 1, 40);
        }

        // The lower arrow appears only above level 1.
        if (chosenLevel > 1) {
            GraphicsUtil.drawImageTransformed(
                    game.getCenter().posX + 15, game.getCenter().posY, 5, 7,
                    attackSheet, 258, 290, 100, 1, 40);
        }

        drawButtons(1);
    }

    // ================================================================
    //  [drawWinDialog]  Win reward dialog 3
    // ================================================================
    void drawWinDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 60, 171, 120);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 41,
                "获胜", 3, 255, 255, 255, true, 0, 0, 0);

        Object rewardText = null;
        // Shows this win's reward and then the running total that a cash-out would pay.
        String rewardStr = "获得 " + coinsWon + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 22,
                rewardStr, 3, 255, 255, 255, true, 0, 0, 0);

        Object totalText = null;
        String totalStr = "共 获得 " + pot + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 3,
                totalStr, 3, 240, 240, 120, true, 0, 0, 0);

        game.textRenderer.drawShadowedText(game.getCenter().posX + 8, game.getGameRect().posY / 2 + 16,
                "继续吗？", 3, 255, 255, 255, true, 0, 0, 0);

        // Uses the lower choice row because this panel is 120 pixels tall.
        drawButtons(2);
    }

    // ================================================================
    //  [drawMaxLevelDialog]  Max level reached dialog 4
    // ================================================================
    void drawMaxLevelDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 50, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 45,
                "LV 100", 3, 255, 255, 255, true, 0, 0, 0);

        String rewardStr = "获得 " + coinsWon + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 25,
                rewardStr, 3, 255, 255, 255, true, 0, 0, 0);

        Object totalText = null;
        String totalStr = "共 获得  " + pot + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2,
                totalStr, 3, 240, 240, 120, true, 0, 0, 0);

        // Draws only the confirm label, yet handleBetKey still acts only when menuIndex is 0.
        drawButtons(1);
    }

    // ================================================================
    //  [drawNoMoneyDialog]  Not enough currency dialog 5
    // ================================================================
    void drawNoMoneyDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 30, 170, 60);

        // No drawButtons call here; handleConfirmKey accepts confirm whatever menuIndex is.
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 - 15,
                "金额不足。", 3, 255, 255, 255, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getGameRect().posY / 2 + 40,
                "[确认]", 3, 240, 240, 120, true, 0, 0, 0);
    }

    // ================================================================
    //  [drawFailDialog]  Defeat result dialog 6
    // ================================================================
    void drawFailDialog() {
        game.gameMenu.drawDialogBox(game.getCenter().posX - 85,
                game.getCenter().posY - 50, 170, 100);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 25,
                "失败", 3, 255, 0, 0, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 5,
                "奖金减少50%.", 3, 255, 0, 0, true, 0, 0, 0);

        // Shows the current total; drawing it does not change it.
        String amountStr = "获得 " + pot + "金";
        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 15,
                amountStr, 3, 240, 240, 120, true, 0, 0, 0);

        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 38,
                "确认", 3, 240, 240, 120, true, 0, 0, 0);
    }

    // ================================================================
    //  [drawEffects]  Draw a side's effect and advance its 4-frame cycle
    // ================================================================
    void drawEffectLevels(int side, int flags) {
        // The player side uses gradeBonus[0] with image base 8, and the enemy side uses
        // gradeBonus[6] with base 14. The side's frame still advances when no effect is drawn.
        if (gradeBonus[0] > 0 && side == 0) {
            drawEffect(0, flags, gradeBonus[0], 8);
        }
        if (gradeBonus[6] > 0 && side == 1) {
            drawEffect(1, flags, gradeBonus[6], 14);
        }
        // Cycles 0, 1, 2, 3, 0, keeping the index within the four entries of dirOffsets and
        // dirOffsetX.
        frameIndex2[side]++;
        if (frameIndex2[side] > 3) {
            frameIndex2[side] = 0;
        }
    }

    // Frame size depends on the effect level (1-6)
    void drawEffect(int side, int flags, int level, int imageBase) {
        // Levels 1 to 3 use 19x26 frames, 4 uses 24x25, 5 uses 24x27 and 6 uses 32x32, each drawn
        // from effectImages[imageBase + level]. The source x is the column times the frame width,
        // so column 2 at level 6 reads from x 64, and y is the unit's y plus the offset, minus
        // positions[side][3], plus 5.
        switch (level) {
            case 1:
            case 2:
            case 3:
                GraphicsUtil.drawImageTransformed(positions[side][0] + dirOffsets[frameIndex2[side]][0],
                        positions[side][1] + dirOffsets[frameIndex2[side]][1] - positions[side][3] + 5,
                        19, 26, effectImages[imageBase + level],
                        dirOffsetX[frameIndex2[side]] * 19, 0, 100, flags, 3);
                break;
            case 4:
                GraphicsUtil.drawImageTransformed(positions[side][0] + dirOffsets[frameIndex2[side]][0],
                        positions[side][1] + dirOffsets[frameIndex2[side]][1] - positions[side][3] + 5,
                        24, 25, effectImages[imageBase + level],
                        dirOffsetX[frameIndex2[side]] * 24, 0, 100, flags, 3);
                break;
            case 5:
                GraphicsUtil.drawImageTransformed(positions[side][0] + dirOffsets[frameIndex2[side]][0],
                        positions[side][1] + dirOffsets[frameIndex2[side]][1] - positions[side][3] + 5,
                        24, 27, effectImages[imageBase + level],
                        dirOffsetX[frameIndex2[side]] * 24, 0, 100, flags, 3);
                break;
            case 6:
                GraphicsUtil.drawImageTransformed(positions[side][0] + dirOffsets[frameIndex2[side]][0],
                        positions[side][1] + dirOffsets[frameIndex2[side]][1] - positions[side][3] + 5,
                        32, 32, effectImages[imageBase + level],
                        dirOffsetX[frameIndex2[side]] * 32, 0, 100, flags, 3);
                break;
            default:
                break;
        }
    }

    // Draws one instance of an attack's animation and advances its frame counter.
    void drawAttack(int slot, int facing, int offsetX, int attackIndex, int player) {
        // Types 5–7, 11 and 14–21 match no case and draw nothing; offsetX is only passed on for
        // types 0–3.
        switch (sprites[attackIndex].charIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                drawBasicAttack(slot, facing, offsetX, attackIndex, player);
                break;
            case 4:
                // A single still frame with no counter, drawn with the caller's facing rather than
                // the slot's direction.
                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[0], 100, facing, 3);
                break;
            case 8:
                {
                    int yShift = -1;
                    int dir;
                    int shift;
                    // A slot direction of -1 draws mirrored (dir 1) and pulls the frame 25 pixels
                    // left; any other direction shifts it 25 right.
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        dir = 1;
                        shift = -25;
                    } else {
                        dir = -1;
                        shift = 25;
                    }
                    // The frame index is the slot's counter itself, so frameCounters must stay
                    // within 0–2 here or the frames array is overrun.
                    GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + xShift[0] + shift, sprites[attackIndex].shotY[slot] + yShift, sprites[attackIndex].frameImages[sprites[attackIndex].shotFrame[slot]], 100, dir, 3);
                    // Cycles through three frames
                    if (++sprites[attackIndex].shotFrame[slot] > 2) {
                        sprites[attackIndex].shotFrame[slot] = 0;
                    }
                    break;
                }
            case 9:
                {
                    int dir;
                    int shift;
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        dir = 1;
                        shift = -22;
                    } else {
                        dir = -1;
                        shift = 22;
                    }
                    // Alternates two poses: counter 0 draws frames 1 and 3 with frame 1 offset by
                    // the full shift, counter 1 draws frame 2 at a third of the shift (22 / 3 = 7
                    // in integer division) plus frame 3.
                    switch (sprites[attackIndex].shotFrame[slot]) {
                        case 0:
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + shift, sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[1], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[3], 100, dir, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageFacing(sprites[attackIndex].shotX[slot] + shift / 3, sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[2], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[3], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Toggles the counter between 0 and 1: 0 becomes 1, and anything above 0
                    // resets to 0, so a stray larger value also returns to 0.
                    sprites[attackIndex].shotFrame[slot] = sprites[attackIndex].shotFrame[slot] > 0 ? 0 : sprites[attackIndex].shotFrame[slot] + 1;
                    break;
                }
            case 10:
                {
                    int shift;
                    int trailShift;
                    // Direction -1 gives shift -22 and trailShift -15; other directions mirror
                    // both to the right.
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        int dir = 1;
                        shift = -22;
                        trailShift = -15;
                    } else {
                        int dir = -1;
                        shift = 22;
                        trailShift = 15;
                    }
                    switch (sprites[attackIndex].shotFrame[slot]) {
                        case 0:
                        // Counters 0 and 1 draw the same image anchored to the player, not the
                        // attack slot, so the effect follows the player. With direction -1 the
                        // frame lands at player x - 37, 5 pixels above the player.
                        case 1:
                            {
                                // Here direction -1 keeps dir at -1, unlike the mirrored mapping
                                // used by other types.
                                int dir = sprites[attackIndex].shotDir[slot] == -1 ? -1 : 1;
                                // The trail behind the player is drawn when overlay 4 is on, and
                                // always for player 1.
                                if (actionDone[4] || player == 1) {
                                    GraphicsUtil.drawImageConditional(positions[player][0] + trailShift, positions[player][1], sprites[attackIndex].frameImages[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                int reverseDir = sprites[attackIndex].shotDir[slot] == -1 ? 1 : -1;
                                GraphicsUtil.drawImageAt(positions[player][0] + shift + trailShift, positions[player][1] - 5, sprites[attackIndex].frameImages[0], 100, reverseDir, 3);
                                break;
                            }
                        // From counter 2 on, drawing moves to the slot's own position and stacks
                        // more frames, using half the shift (11 pixels) between layers.
                        case 2:
                            {
                                int dir = sprites[attackIndex].shotDir[slot] == -1 ? -1 : 1;
                                if (actionDone[4] || player == 1) {
                                    GraphicsUtil.drawImageConditional(positions[player][0] + trailShift, positions[player][1], sprites[attackIndex].frameImages[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] - 20, sprites[attackIndex].frameImages[3], 100, dir, 3);
                                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + shift / 2, sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[1], 100, dir, 3);
                                GraphicsUtil.drawImageFlipped(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] + 10, sprites[attackIndex].frameImages[3], 100, dir, 3);
                                break;
                            }
                        // The final step spreads frames 3, 2 and 1 over shifts 0, half and full,
                        // at heights -35, -20 and 0, then layers two more below at +15 and +30.
                        case 3:
                            {
                                int dir = sprites[attackIndex].shotDir[slot] == -1 ? -1 : 1;
                                if (actionDone[4] || player == 1) {
                                    GraphicsUtil.drawImageConditional(positions[player][0] + trailShift, positions[player][1], sprites[attackIndex].frameImages[4], 100, dir, 3, false, 0, 0, 0, 0);
                                }
                                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] - 35, sprites[attackIndex].frameImages[3], 100, dir, 3);
                                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + shift / 2, sprites[attackIndex].shotY[slot] - 20, sprites[attackIndex].frameImages[2], 100, dir, 3);
                                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + shift, sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[1], 100, dir, 3);
                                GraphicsUtil.drawImageFlipped(sprites[attackIndex].shotX[slot] + shift / 2, sprites[attackIndex].shotY[slot] + 15, sprites[attackIndex].frameImages[2], 100, dir, 3);
                                GraphicsUtil.drawImageFlipped(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] + 30, sprites[attackIndex].frameImages[3], 100, dir, 3);
                                break;
                            }
                        default:
                            break;
                    }
                    // After the last frame the attack ends unless it persists
                    if (++sprites[attackIndex].shotFrame[slot] > 3) {
                        sprites[attackIndex].shotFrame[slot] = 0;
                        if (!sprites[attackIndex].shotHit[slot]) {
                            cancelShot(attackIndex, slot);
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
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        dir = 1;
                        shift = 25;
                    } else {
                        dir = -1;
                        shift = -25;
                    }
                    // Both poses draw frame 2 as a full layer underneath; counter 0 adds frame 5
                    // in place and counter 1 adds frame 6 shifted by 25.
                    switch (sprites[attackIndex].shotFrame[slot]) {
                        case 0:
                            GraphicsUtil.drawImageConditional(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[2], 100, dir, 3, false, 0, 0, 0, 0);
                            GraphicsUtil.drawImageFacing(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[5], 100, dir, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageConditional(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[2], 100, dir, 3, false, 0, 0, 0, 0);
                            GraphicsUtil.drawImageFacing(sprites[attackIndex].shotX[slot] + shift, sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[6], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    if (++sprites[attackIndex].shotFrame[slot] > 1) {
                        sprites[attackIndex].shotFrame[slot] = 0;
                    }
                    break;
                }
            case 13:
                // Counter 0 uses the caller's facing while counter 1 uses the slot direction, so
                // the same frame can flip between alternate steps.
                switch (sprites[attackIndex].shotFrame[slot]) {
                    case 0:
                        GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[3], 100, facing, 3);
                        break;
                    case 1:
                        {
                            int dir;
                            if (sprites[attackIndex].shotDir[slot] == -1) {
                                dir = -1;
                            } else {
                                dir = 1;
                            }
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[3], 100, dir, 3);
                            break;
                        }
                    default:
                        break;
                }
                if (++sprites[attackIndex].shotFrame[slot] > 1) {
                    sprites[attackIndex].shotFrame[slot] = 0;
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
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        dir = 1;
                        innerShift = sprites[attackIndex].costs[8] - 15;
                        outerShift = sprites[attackIndex].costs[8];
                    } else {
                        dir = -1;
                        innerShift = -(sprites[attackIndex].costs[8] - 15);
                        outerShift = -sprites[attackIndex].costs[8];
                    }
                    // Frame 8 stays at the slot position in both poses, while the outer and inner
                    // frames swap from 3 and 6 to 5 and 7.
                    switch (sprites[attackIndex].shotFrame[slot]) {
                        case 0:
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + outerShift, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[3], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + innerShift, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[6], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[8], 100, dir, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + outerShift, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[5], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + innerShift, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[7], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[8], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Post-increment test: 0 advances to 1, and 1 (or more) advances then resets
                    // to 0, so the counter alternates 0 and 1.
                    if (sprites[attackIndex].shotFrame[slot]++ > 0) {
                        sprites[attackIndex].shotFrame[slot] = 0;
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
        switch (sprites[attackIndex].charIndex) {
            case 0:
                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[0], 100, facing, 3);
                // The overlay is skipped whenever player 0 is in state 8 or 5, whichever player
                // this attack belongs to.
                if ((actionDone[0] || player == 1) && players[0].direction != 8 && players[0].direction != 5) {
                    if (player == 1) {
                        // For player 1, facing 0 gives dir -1 and a +15 shift; for other players,
                        // facing 0 gives dir 1 and a -15 shift, so the overlay sits on the
                        // opposite side.
                        int dir = facings[player] == 0 ? -1 : 1;
                        int shift = dir == 1 ? -15 : 15;
                        if (!overlayHidden) {
                            GraphicsUtil.drawImageConditional(positions[player][0] + shift, positions[player][1], sprites[attackIndex].frameImages[1], 100, dir, 3, false, 0, 0, 0, 0);
                        }
                    } else {
                        int dir = facings[player] == 0 ? 1 : -1;
                        int shift = dir == 1 ? -15 : 15;
                        GraphicsUtil.drawImageConditional(positions[player][0] + shift, positions[player][1], sprites[attackIndex].frameImages[1], 100, dir, 3, false, 0, 0, 0, 0);
                    }
                }
                // Called on every draw of a type 0 attack, after any overlay, regardless of
                // whether the overlay was drawn.
                drawHitFlash(player, slot, attackIndex);
                break;
            case 1:
                // Uses stepCounters rather than frameCounters: steps 0–3 select frames 4 to 7, and
                // the player's entry in yOffsets adjusts the height.
                GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX, sprites[attackIndex].shotY[slot] - 5 + yOffsets[5 + player], sprites[attackIndex].frameImages[4 + sprites[attackIndex].timers[slot]], 100, facing,
                        3);
                // Launches the follow-up once, after the fourth frame
                if (++sprites[attackIndex].timers[slot] > 3) {
                    sprites[attackIndex].timers[slot] = 0;
                    if (!spawned[attackIndex]) {
                        spawned[attackIndex] = true;
                        spawnShot(facings[player], positions[player][0], positions[player][1], attackIndex);
                    }
                }
                break;
            case 2:
                {
                    int dir;
                    int step;
                    // Direction -1 gives dir 1 with offsetX2 8 and 13 and step 5; other directions
                    // negate all three.
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        dir = 1;
                        step = 5;
                        offsetX2[0] = 8;
                        offsetX2[1] = 13;
                    } else {
                        dir = -1;
                        offsetX2[0] = -8;
                        offsetX2[1] = -13;
                        step = -5;
                    }
                    // With direction -1, counter 0 places frames 2 and 6 at +13 and frame 3 at +8;
                    // counter 1 places frame 1 at +12 (8 + 8 / 2), frame 5 at +3 and frame 7 at
                    // +16. Frame 0 is always at the base x.
                    switch (sprites[attackIndex].shotFrame[slot]) {
                        case 0:
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[1], sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[2], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[1] - step, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[3], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[1], sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[6], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[0], 100, dir, 3);
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[0] + offsetX2[0] / 2, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[1], 100, dir,
                                    3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[0] - step, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[5], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX + offsetX2[0] + offsetX2[0], sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[7], 100, dir, 3);
                            GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot] + offsetX, sprites[attackIndex].shotY[slot] - 5, sprites[attackIndex].frameImages[0], 100, dir, 3);
                            break;
                        default:
                            break;
                    }
                    // Two-step cycle: the counter runs 0, 1, then resets to 0.
                    if (++sprites[attackIndex].shotFrame[slot] > 1) {
                        sprites[attackIndex].shotFrame[slot] = 0;
                    }
                    break;
                }
            case 3:
                {
                    if (sprites[attackIndex].shotDir[slot] == -1) {
                        int nearX = 10;
                        int farX = positions[0][2] * 4 - 20;
                        int leftPad = -20;
                        int rightPad = -20;
                    } else {
                        int nearX = -positions[0][2] * 4 + 20;
                        int farX = -10;
                        int leftPad = 20;
                        int rightPad = 20;
                    }
                    // Only a single frame is drawn, and no counter advances, so type 3 looks the
                    // same on every call.
                    int dir = sprites[attackIndex].shotDir[slot] == -1 ? 1 : -1;
                    GraphicsUtil.drawImageAt(sprites[attackIndex].shotX[slot], sprites[attackIndex].shotY[slot], sprites[attackIndex].frameImages[6], 100, dir, 3);
                    // Facing 0 draws the overlay with dir -1 shifted 5 right; other facings use
                    // dir 1 shifted 5 left.
                    int reach = facings[player] == 0 ? -10 : 10;
                    int playerDir = facings[player] == 0 ? -1 : 1;
                    int playerShift = facings[player] == 0 ? 5 : -5;
                    // Unlike type 0, this overlay depends only on switch 1, with no player or
                    // state exception.
                    if (actionDone[1]) {
                        GraphicsUtil.drawImageConditional(positions[player][0] + playerShift, positions[player][1], sprites[attackIndex].frameImages[7], 100, playerDir, 3, false, 0, 0, 0, 0);
                    }
                    break;
                }
            default:
                break;
        }
    }
}

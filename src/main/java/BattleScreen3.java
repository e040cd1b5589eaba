/*
 * Holds the state of a screen for two players: many plain fields, fixed lookup tables and four
 * nested holder types, of which the shown methods use only a few. The constructor builds the Slot
 * in state, both PlayerState entries, three Actor entries in sprites and two ImageBank entries in
 * sprites2, so later code can dereference them directly. getFrameDuration maps an animation type
 * to a tick count. chooseSlot uses an action and a kind to pick the first or second entry of
 * players[0].intervalTicks or of keyStates, and stores the pick in the result field. It passes
 * keyStates picks through applyLevelBonus when state.values[0] is 9.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {

	Actor game;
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
	int level;
	int tickCount;
	int delay;
	int coinsWon;
	int amount;
	int ammo2;
	int energy;
	int shield;
	int combo;
	boolean paused2;
	int[] frameIndex2 = new int[2];
	int[] dirOffsetX = new int[] { 0, 1, 2, 1 };
	/**
	 * Four (x, y) pairs: each of the first three moves 5 units along one axis, and the last is no
	 * move at all.
	 */
	int[][] dirOffsets = new int[][] { { -5, 0 }, { 0, -5 }, { 5, 0 }, { 0, 0 } };
	/**
	 * Holds 100 entries, so any index must stay within 0 to 99.
	 */
	int[] levelCosts = new int[] { 14, 14, 14, 12, 12, 12, 16, 16, 16, 15, 21, 21, 21, 18, 18, 18, 23, 23, 23, 19, 25,
			25, 25, 25, 25, 25, 22, 22, 22, 24, 34, 34, 34, 28, 28, 28, 30, 30, 30, 33, 32, 32, 32, 26, 26, 26, 29, 29,
			29, 31, 14, 14, 21, 21, 34, 34, 15, 23, 30, 15, 12, 18, 18, 18, 28, 27, 27, 16, 19, 24, 25, 32, 17, 17, 26,
			26, 15, 19, 24, 33, 30, 17, 26, 22, 29, 15, 19, 24, 33, 31, 15, 15, 19, 19, 24, 24, 33, 33, 31, 31 };
	int screenWidth;
	int screenHeight;
	int frameIndex;
	int idleTicks;
	int[] frameCounters = new int[11];
	int combo2;
	int[][] positions = new int[2][6];
	int[] facings = new int[3];
	int phase;
	long lastFrameTime;
	long lastTickTime;
	boolean resultPending;
	boolean chargingActive;
	boolean guarding;
	boolean blocked;
	boolean attacking2;
	boolean dodging;
	boolean jumping;
	boolean idle;
	boolean finished2;
	int comboCount;
	/**
	 * chooseSlot also uses this field as its working value, so every call to that method can
	 * overwrite what is stored here.
	 */
	int result;
	boolean heavyArmor;
	boolean[] flagsOn = new boolean[2];
	int level2;
	int[] baseDamage = new int[2];
	int[] keyStates = new int[2];
	boolean dirty;
	boolean battleOver;
	boolean active4;
	boolean active3;
	boolean[] alive = new boolean[2];
	int[] comboHits = new int[4];
	int loopIndex;
	int animStep;
	int hitWidth;
	int hitHeight;
	int resetTimer;
	int lastDirection2;
	int actionCounter;
	int cycleStage;
	int phaseIndex;
	int chargeTicks;
	int eventCount;
	int flashTicksRight;
	int bottomIndex;
	boolean attacking[] = new boolean[4];
	/**
	 * Ten flags, enough to be indexed by any KEY_ value from 1 to 9.
	 */
	boolean keyState[] = new boolean[10];
	boolean matchOver;
	boolean autoMode;
	boolean active[] = new boolean[2];
	int ammo3[] = new int[2];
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
	boolean dead;
	boolean fastBoost;
	boolean isMoving;
	boolean isBusy;
	long hitTimer;
	long nextSpawnTime;
	long stunTime;
	long downHoldTime;
	long actionTime;
	long boostTime;
	long lastActionTime;
	long animTime;
	long lastKeyTime;
	long delayMs;
	boolean loaded;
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
	Image[] unitImages = new Image[2];
	/**
	 * sprites, players and sprites2 are the arrays that the constructor fills element by element.
	 */
	Actor[] sprites = new Actor[3];
	PlayerState[] players = new PlayerState[2];
	ImageBank[] sprites2 = new ImageBank[2];
	Image boosterIcon;
	Image[] images = new Image[15];
	Image[] effectImages = new Image[14];
	Image[] armorImages = new Image[24];
	Image arrowImage;
	Image[] arrowImages = new Image[2];
	Image cannonImage;
	Image gageImage;
	Image[] backpackImages = new Image[2];
	Image buttonImage;

	int frameCounter;
	int powerTicks;
	int powerStep;
	int cursor;
	int[] damageTaken = new int[] { 5, 5, 30, 5, 3, 5, 20, 20, 3, 3, 10, 10 };
	/**
	 * scoreTable and upgradeRate both hold 15 entries that only fall from first to last, so one
	 * index from 0 to 14 fits both.
	 */
	int[] scoreTable = new int[] { 300, 200, 180, 160, 150, 140, 120, 110, 100, 70, 60, 50, 30, 20, 10 };
	int[] keyCodes = new int[] { 14, 24, 16, 55, 56, 57, 58, 59 };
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

	boolean blocked2[] = new boolean[2];
	boolean hasSound;
	int cooldowns2[] = new int[3];
	boolean actedFlags[][] = new boolean[3][3];
	boolean ready;
	boolean counterReady;
	boolean boolsA[] = new boolean[2];
	boolean aimedLeft[] = new boolean[2];
	boolean aimedRight[] = new boolean[2];
	boolean boolsD[] = new boolean[2];
	boolean beamActive[] = new boolean[2];
	boolean boolsF[] = new boolean[2];
	boolean autoPlay;
	boolean autoMode2;
	int lastAction;
	int modes[] = new int[2];
	int blinkIndex;
	int animFrame[] = new int[10];
	int bounds[][] = new int[2][2];
	int offsetX;
	int centerX;
	int bonusIndex;
	int mode;
	/**
	 * Created in the constructor; chooseSlot reads values[0] to decide whether applyLevelBonus
	 * runs.
	 */
	Slot state;
	int chainIndex;
	int chainCount;
	boolean boolsG[] = new boolean[4];
	int sizes[] = new int[4];
	Image digitImage;
	Image dmgEffect;
	Image[] imagePair = new Image[2];
	int slotAge[] = new int[4];
	boolean finished;
	int[][] directionOffsets = new int[][] { { 15, -20 }, { 20, 5 }, { -20, 5 }, { -15, -20 } };
	int[][] offsetsB = new int[][] { { 34, -5 }, { 90, -18 }, { 148, -5 }, { 58, -10 }, { 108, 0 }, { 158, 0 } };
	int offsetCount;
	int playerOffsets[] = new int[2];
	int offsetSteps[] = new int[2];
	int[][] grid = new int[][] { { 0, 0 }, { -2, -2 }, { -4, 0 }, { -2, 2 } };
	int gridIndex;
	int[][] baseOffsets = new int[][] { { 15, 20 }, { -10, 15 }, { 10, -15 }, { -15, -20 } };
	/**
	 * Has the same 4-by-2 shape as baseOffsets, so the two can be walked with one pair of indices.
	 */
	int[][] currentOffsets = new int[4][2];
	boolean offsetsReady;
	boolean offsetsLocked;
	int offsetTimer;
	boolean boolsH[] = new boolean[10];
	int matrixX;
	int matrixY;
	int[][] matrixC = new int[2][2];
	int matrixIndex;
	boolean boolsI[] = new boolean[2];
	int[] moveSpeed = new int[2];
	long[] longValues = new long[2];
	int[][] columns = new int[2][2];
	int columnIndex;
	int rowIndex;
	int hitIndex;
	int hitTotal;
	int[] hitCount = new int[4];
	int[] facing = new int[2];
	boolean aimingFlag[] = new boolean[3];
	int[] offsetX2 = new int[6];
	int intsD[] = new int[2];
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
	int[][] groups = new int[][] { { 0, 1 }, { 2, 3 }, { 4, 6 }, { 4, 5, 6, 7 },
			{ 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 }, { 23, 24, 25, 26, 27, 28 } };
	/**
	 * Each entry equals the length of the matching row of groupsB (3, 3, 2, 3, 3, 3), so change
	 * both together.
	 */
	int[] countsB = new int[] { 3, 3, 2, 3, 3, 3 };
	int groupIndex;
	int[][] groupsB = new int[][] { { 1, 2, 3 }, { 4, 5, 3 }, { 7, 8 }, { 7, 8, 16 }, { 7, 8, 20 }, { 7, 8, 16 } };
	int[] speeds = new int[] { 4, 4, 7, 12, 12, 11 };
	int[] order = new int[] { 0, 9, 10, 6, 11, 24, 23, 22, 25, 26, 15, 27, 21, 18, 19, 28, 17, 13, 12, 14 };
	int[] bounces = new int[4];
	int[] hudX = new int[2];
	int hudY;
	int hudWidth;
	int hudHeight;
	int hudFrame;
	int hudTimer;
	int hudScore;
	int hudLevel;
	int[] animFrames = new int[6];
	int[][] offsetTable = new int[][] { { 7, -8 }, { 10, -6 }, { 11, -4 }, { 10, 0 }, { 8, 5 }, { 5, 7 }, { 2, 10 },
			{ -3, 10 }, { -7, 11 }, { -11, 8 }, { -14, 5 }, { -16, 0 }, { -16, -5 }, { -15, -9 }, { -13, -11 },
			{ -11, -13 }, { -9, -15 }, { -6, -16 }, { -2, -16 }, { 1, -16 }, { 4, -16 }, { 7, -16 }, { 10, -16 },
			{ 13, -16 } };
	int[] hp = new int[3];
	int[] ammo = new int[8];
	int backpackWidth;
	int backpackFrameH;
	int[] intsJ = new int[2];
	int[] intsK = new int[2];
	int armorSlot0;
	int shieldRight;
	int backpackSlot4;
	int armorSlot2;
	int armorSlot1;
	int depth;
	int counter;
	int baseCost;
	int maxCost;
	int[] intsL = new int[2];
	int[] scores = new int[2];
	boolean[] actionDone = new boolean[10];
	int menuIndex = 0;
	/**
	 * Starts at -1, which is outside the positive codes held in keyCodes.
	 */
	int lastKey = -1;
	int busy = 0;
	Image overlayImage;

	/**
	 * g is stored as given. Because Actor is a non-static inner class, g must itself have been
	 * created through some BattleScreen3 instance.
	 */
	public BattleScreen3(Actor g) {
		game = g;
		// Every holder is created here, before any method can run. chooseSlot reads state and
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
	 * Kinds 0 to 11 choose between players[0].intervalTicks[0] and [1], and kinds 12 to 34 choose
	 * between keyStates[0] and [1]. Each kind has one action value that selects entry 0, and any
	 * other action selects entry 1. For example, kind 2 with action 5 gives intervalTicks[0], and
	 * with action 6 it gives intervalTicks[1]. Kinds 13 and 14 share one case keyed on action 0.
	 * players[1] is never read here.
	 */
	int chooseSlot(int action, int kind) {
		switch (kind) {
			case 0:
				// With action 3, kind 0 stores its pick in result. With any other action it
				// returns intervalTicks[1] at once and leaves the result field unchanged.
				if (action == 3) {
					result = players[0].intervalTicks[0];
				} else {
					return players[0].intervalTicks[1];
				}
				break;
			case 1:
				if (action == 22) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 2:
				if (action == 5) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 3:
				if (action == 19) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 4:
				if (action == 8) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 5:
				if (action == 2) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 6:
				if (action == 23) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 7:
				if (action == 5) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 8:
				if (action == 20) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 9:
				if (action == 21) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 10:
				if (action == 7) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 11:
				if (action == 11) {
					result = players[0].intervalTicks[0];
				} else {
					result = players[0].intervalTicks[1];
				}
				break;
			case 12:
				if (action == 20) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 13:
			case 14:
				if (action == 0) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 15:
				if (action == 15) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 16:
				if (action == 13) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 17:
				if (action == 14) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 18:
				if (action == 20) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 19:
				if (action == 21) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 20:
				if (action == 2) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 21:
				if (action == 10) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 22:
				if (action == 22) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 23:
				if (action == 9) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 24:
				if (action == 21) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 25:
				if (action == 3) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 26:
				if (action == 14) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 27:
				if (action == 22) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 28:
				if (action == 2) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 29:
				if (action == 5) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 30:
				if (action == 3) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 31:
				if (action == 7) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 32:
				if (action == 8) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 33:
				if (action == 19) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
			case 34:
				if (action == 20) {
					result = keyStates[0];
				} else {
					result = keyStates[1];
				}
				break;
		}
		// result is the instance field, not a local. A kind outside 0 to 34 matches no case, so
		// the method returns whatever the field held before. The bonus applies only to keyStates
		// picks (kind above 11) and only when state.values[0] is 9. The return value of
		// applyLevelBonus replaces the stored pick.
		if (9 == state.values[0] && kind > 11) {
			result = applyLevelBonus(result);
		}
		return result;
	}

	/**
	 * Per-player record, and each of its arrays has two elements. The constructor builds both
	 * entries of players, but chooseSlot reads only intervalTicks of the first.
	 */
	class PlayerState {

		int direction;
		int tick;
		int[] damageRange = new int[2];
		int[] intervalTicks = new int[2];
		int[] attackRange = new int[2];
		int[] healRange = new int[2];
		int[] hitBoxes = new int[2];
		int level;
		int speedMod;
		int flags;
		int[] posX = new int[2];
		int[] posY = new int[2];

	}

	/**
	 * Has room for 16 frames, and count is kept apart from the array length.
	 */
	class ImageBank {
		Image[] frames = new Image[16];
		int count;

	}

	/**
	 * Inner Actor record. Its per-slot arrays have 10 elements, except costs and heights, which
	 * have 15, and frameImages, which has 17.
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
		int doCount;
		int angle;
		int combo;
		int[] flagsA = new int[10];
		int[] delays = new int[10];
		int[] counts = new int[10];
		int[] cooldowns = new int[10];
		int[] counters = new int[10];
		boolean[] tryFlags = new boolean[10];
		boolean[] intFlags = new boolean[10];
		int[] alphas = new int[10];
		int[] attrB = new int[10];
		int[] bases = new int[10];
		int[] indices = new int[10];

		int index;
	}

	/**
	 * values has two elements; chooseSlot compares values[0] with 9.
	 */
	class Slot {
		public Slot() {
		}

		int values[] = new int[2];
		int count;
		int index;
	}
}

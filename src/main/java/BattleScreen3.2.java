/*
 * Fixed lookup tables for a battle screen, plus holder classes for per-player and per-actor state.
 * loadState and loadDirections return nothing; they write a chosen index's values into the shared
 * arrays intsL, scores and modes, and loadState may also raise the dirty or battleOver flags.
 * getCost, getWidth2 and getBonus return values computed from their arguments and from
 * backpackSlot4 and damageTaken. No array field of the outer class is allocated here, so each
 * array must be assigned before a method that touches it is called.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3
{
	int[] modes;
	int bonusIndex;
	int mode2;
	int depth;
	int[] intsL;
	int[] scores;
	

	

	/**
	 * Indices 0–11 fill intsL[0] and intsL[1], and indices 12–34 fill scores[0] and scores[1], so
	 * both arrays need at least two slots. scores[1] is always either -1 or 2. For example,
	 * loadState(3) leaves intsL holding {19, 16}.
	 */
	void loadState(int i) {
		switch (i) {
			case 0:
				intsL[1] = 0;
				intsL[0] = 3;
				break;
			case 1:
				intsL[1] = 4;
				intsL[0] = 22;
				break;
			case 2:
				intsL[1] = 22;
				intsL[0] = 5;
				break;
			case 3:
				intsL[1] = 16;
				intsL[0] = 19;
				break;
			case 4:
				intsL[1] = 16;
				intsL[0] = 8;
				break;
			case 5:
				intsL[1] = 0;
				intsL[0] = 2;
				break;
			case 6:
				intsL[1] = 20;
				intsL[0] = 23;
				break;
			case 7:
				intsL[1] = 2;
				intsL[0] = 5;
				break;
			case 8:
				intsL[1] = 0;
				intsL[0] = 20;
				break;
			case 9:
				intsL[1] = 12;
				intsL[0] = 21;
				break;
			case 10:
				intsL[1] = 16;
				intsL[0] = 7;
				break;
			case 11:
				intsL[1] = 1;
				intsL[0] = 11;
				break;
			case 12:
				// This case writes the same scores as case 18, but it also raises dirty; this
				// method only ever sets that flag and never clears it.
				dirty = true;
				scores[0] = 20;
				scores[1] = -1;
				break;
			case 13:
				// Cases 13 and 14 differ only in scores[1], and both set battleOver to true.
				battleOver = true;
				scores[0] = 0;
				scores[1] = -1;
				break;
			case 14:
				battleOver = true;
				scores[0] = 0;
				scores[1] = 2;
				break;
			case 15:
				scores[0] = 15;
				scores[1] = 2;
				break;
			case 16:
				scores[0] = 13;
				scores[1] = 2;
				break;
			case 17:
				scores[0] = 14;
				scores[1] = -1;
				break;
			case 18:
				scores[0] = 20;
				scores[1] = -1;
				break;
			case 19:
				scores[0] = 21;
				scores[1] = 2;
				break;
			case 20:
				scores[0] = 2;
				scores[1] = -1;
				break;
			case 21:
				scores[0] = 9;
				scores[1] = 2;
				break;
			case 22:
				scores[0] = 22;
				scores[1] = -1;
				break;
			case 23:
				scores[0] = 10;
				scores[1] = 2;
				break;
			case 24:
				scores[0] = 21;
				scores[1] = 2;
				break;
			case 25:
				scores[0] = 3;
				scores[1] = -1;
				break;
			case 26:
				scores[0] = 14;
				scores[1] = 2;
				break;
			case 27:
				scores[0] = 22;
				scores[1] = -1;
				break;
			case 28:
				scores[0] = 2;
				scores[1] = -1;
				break;
			case 29:
				scores[0] = 5;
				scores[1] = -1;
				break;
			case 30:
				scores[0] = 3;
				scores[1] = 2;
				break;
			case 31:
				scores[0] = 7;
				scores[1] = 2;
				break;
			case 32:
				scores[0] = 8;
				scores[1] = -1;
				break;
			case 33:
				scores[0] = 19;
				scores[1] = 2;
				break;
			case 34:
				scores[0] = 20;
				scores[1] = 2;
				break;
			// An index below 0 or above 34 matches no case, so intsL, scores and both flags keep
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
			// For items 35–37, kind 0 passes backpackSlot4 and a base amount of 100, 40 or 20 to
			// applyBonus and returns its result, while any other kind returns 10. Case 37 has no
			// break, but it is the last case, so nothing falls through.
			case 35:
				if (kind == 0) {
					cost = applyBonus(backpackSlot4, 100);
				} else {
					cost = 10;
				}
				break;
			case 36:
				if (kind == 0) {
					cost = applyBonus(backpackSlot4, 40);
				} else {
					cost = 10;
				}
				break;
			case 37:
				if (kind == 0) {
					cost = applyBonus(backpackSlot4, 20);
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

	//--------------------------------------------------------------------------
	class PlayerState
	{
		/**
		 * Each array field here is allocated with two slots when the object is built. As a
		 * non-static inner class, a PlayerState needs an enclosing BattleScreen3 instance.
		 */
		int direction;
		int defense;
		int[] damageRange = new int[2];
		int[] intervalTicks = new int[2];
		int[] attackRange = new int[2];
		int[] healRange = new int[2];
		int[] hitBoxes = new int[2];
		int level;
		int flags;
		int limit;
		int[] posX = new int[2];
		int[] posY = new int[2];
	}
	
	//--------------------------------------------------------------------------
	class Actor
	{
		/**
		 * The array sizes are fixed at 15, 17 and 10, so any index a caller uses must stay below
		 * the length of the array it reads.
		 */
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
		int[] flagsA =  new int[10];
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
	
	Image[] effectImages;
	/**
	 * Set by loadState (case 12 for dirty, cases 13 and 14 for battleOver).
	 */
	boolean dirty;
	boolean battleOver;
	boolean active4;
	boolean isMoving;
	
	/**
	 * Passed to applyBonus when getCost prices items 35–37 with kind 0.
	 */
	int backpackSlot4;
	/**
	 * Read directly by getWidth2.
	 */
	int[] damageTaken;
	int[][] grid;

	
}

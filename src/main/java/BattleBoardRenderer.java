/*
 * Holds fixed per-type tables (ten stats, six slot values and up to four eight-value upgrade rows
 * per type, plus names and shop costs) and paints the battle map's units and shop items with
 * shadows, terrain effects, booster sprites and effect frames. loadImages must run before any
 * drawing, because every sprite comes from fields it fills; releaseImages drops them again. Each
 * frame, sortByRow fills the shared order and sideFlags arrays, and drawUnits then walks them so
 * lower rows are painted last. drawUnits reads positions from the unit manager and unit controller
 * and queues terrain effects on the battle board renderer. For kind-4 shop items at level 12 it also credits
 * a reward to energy and score.
 */
import javax.microedition.lcdui.Image;

public class BattleBoardRenderer {
	/**
	 * Owning canvas, set by the constructor; every screen, manager, timer and input query in this
	 * class goes through it.
	 */
	GameCanvas game;
	/**
	 * Unit sprite sheet laid out seven 30x35 cells per row; a cell number maps to column cell % 7
	 * and row cell / 7.
	 */
	Image mapImage;
	/**
	 * Source for the six drawBadge sprites and for the 22x16 region at (84, 27) drawn beneath
	 * lifted units and items.
	 */
	Image boosterImage;
	/**
	 * Ten frames filled by loadEffectImages; drawEffect depends on which image sits in which slot.
	 */
	Image[] dieEffects;
	/**
	 * Draw list of up to 100 entries, with -1 marking an empty slot. Each entry is a battle unit
	 * index or a shop item index, depending on sideFlags at the same position.
	 */
	int[] order;
	/**
	 * Parallel to order: 0 means the entry is a battle-screen unit, 1 means it is a shop-screen
	 * item. sortByRow always swaps both arrays together so the pair stays matched.
	 */
	int[] sideFlags;
	/**
	 * One row of ten values per type; there are 35 rows, the same count as names.
	 */
	int[][] unitStats;
	/**
	 * 35 rows of six values, one row per type in the same order as unitStats.
	 */
	int[][] weaponEffectIds;
	/**
	 * Indexed [type][step][field] with four steps of eight fields. All-zero steps pad types that
	 * have fewer than four real steps.
	 */
	int[][][] weaponTable;
	/**
	 * Indexed like unitStats and returned by getName.
	 */
	String[] names;
	/**
	 * Base reward for kind-4 shop items, indexed by cell - 12. Its 23 entries therefore cover
	 * cells 12 through 34 only.
	 */
	int[] killRewards;
	/**
	 * Drawn just right of the reward number shown above kind-4 shop items.
	 */
	Image arrowImage;

	/**
	 * Only allocates arrays and tables; no image is loaded here, so loadImages must be called
	 * before any draw method.
	 */
	public BattleBoardRenderer(GameCanvas game) {
		// Ten slots, matching the ten images loadEffectImages assigns.
		this.dieEffects = new Image[10];
		// The combined unit and item count must stay at or below 100, or the fill loops in
		// sortByRow index past the end of order and sideFlags.
		this.order = new int[100];
		this.sideFlags = new int[100];
		// The row index is the type. getUnitStats returns the row array itself, so any caller that
		// writes to it changes the table for every later reader.
		this.unitStats = new int[][] { { 3500, 150, 0, 5, 4, 10, 0, 10, 0, 15 }, { 8000, 150, 0, 20, 3, 10, 0, 10, 0, 5 }, { 10000, 180, 0, 15, 6, 10, 0, 10, 0, 5 }, { 5500, 150, 0, 15, 5, 10, 0, 10, 0, 10 }, { 4500, 100, 0,
				10, 4, 10, 0, 10, 0, 10 }, { 4000, 120, 0, 5, 7, 10, 0, 10, 0, 20 }, { 4000, 120, 0, 10, 3, 10, 0, 10, 0, 15 }, { 13000, 180, 0, 15, 6, 10, 0, 10, 0, 5 }, { 4500, 120, 0, 5, 7, 10, 0, 10, 0, 20 }, { 7000, 100, 0, 15,
				5, 10, 0, 10, 0, 5 }, { 8500, 300, 0, 15, 7, 10, 0, 10, 0, 10 }, { 12000, 100, 0, 10, 4, 10, 0, 10, 0, 5 }, { 1600, 200, 0, 0, 7, 0, 0, 0, 0, 12 }, { 1400, 200, 0, 0, 6, 0, 0, 0, 0, 12 }, { 1800, 200, 0, 5, 4, 0, 0, 0, 0,
				0 }, { 6000, 250, 0, 20, 5, 0, 0, 0, 0, 20 }, { 2500, 250, 0, 15, 5, 0, 0, 0, 0, 10 }, { 3000, 250, 0, 15, 3, 0, 0, 0, 0, 12 }, { 1600, 200, 0, 0, 7, 0, 0, 0, 0, 12 }, { 8000, 300, 0, 25, 6, 0, 0, 0, 0,
				14 }, { 1800, 200, 0, 0, 7, 0, 0, 0, 0, 12 }, { 2500, 250, 0, 15, 5, 0, 0, 0, 0, 10 }, { 6000, 300, 0, 20, 6, 0, 0, 0, 0, -8 }, { 2000, 200, 0, 5, 4, 0, 0, 0, 0, 0 }, { 10000, 300, 0, 35, 6, 0, 0, 0, 0, 21
		}, { 4000, 200, 0, 20, 3, 0, 0, 0, 0, -4 }, { 3000, 250, 0, 15, 3, 0, 0, 0, 0, 12 }, { 2200, 200, 0, 0, 7, 0, 0, 0, 0, 20 }, { 1800, 200, 0, 0, 7, 0, 0, 0, 0, 20 }, { 6000, 300, 0, 20, 6, 0, 0, 0, 0, -18 }, { 3000,
				250, 0, 15, 5, 0, 0, 0, 0, 10 }, { 10000, 300, 0, 35, 6, 0, 0, 0, 0, 25 }, { 4000, 200, 0, 20, 3, 0, 0, 0, 0, -8 }, { 10000, 300, 0, 25, 6, 0, 0, 0, 0, 19 }, { 2000, 200, 0, 10, 4, 0, 0, 0, 0, 0 } };
		// Row layout matches unitStats: row i belongs to type i.
		this.weaponEffectIds = new int[][] { { 36, 6, 25, 30, 0, 1 }, { 28, 7, 11, 21, 0, 1 }, { 36, 21, 30, 14, 0, 2 }, { 35, 32, 3, 13, 0, 0 }, { 28, 5, 11, 24, 0, 0 }, { 6, 35, 11, 4, 0, 1 }, { 6, 35, 9, 16, 0, 1 }, { 36,
				18, 23, 14, 0, 2 }, { 6, 18, 11, 21, 0, 1 }, { 33, 29, 17, 1, 0, 0 }, { 20, 24, 3, 10, 0, 0 }, { 12, 7, 19, 15, 0, 0 }, { 6, 0, 0, 0, 0, 1 }, { 11, 0, 0, 0, 0, 0 }, { 37, 0, 0, 0, 0, 0 }, { 11, 39, 0, 0, 0, 0 },
				{ 38, 0, 0, 0, 0, 0 }, { 9, 0, 0, 0, 0, 1 }, { 6, 0, 0, 0, 0, 1 }, { 33, 1, 0, 0, 0, 0 }, { 35, 0, 0, 0, 0, 1 }, { 40, 0, 0, 0, 0, 0 }, { 21, 0, 0, 0, 0, 1 }, { 28, 0, 0, 0, 0, 0 }, { 3, 1, 0, 0, 0, 0
		}, { 7, 0, 0, 0, 0, 1 }, { 16, 0, 0, 0, 0, 1 }, { 18, 0, 0, 0, 0, 1 }, { 7, 0, 0, 0, 0, 1 }, { 14, 0, 0, 0, 0, 1 }, { 8, 0, 0, 0, 0, 0 }, { 3, 10, 0, 0, 0, 0 }, { 5, 0, 0, 0, 0, 1 }, { 11, 13, 0, 0, 0, 0 }, { 32,
				0, 0, 0, 0, 0 } };
		// Steps with a zero in every field follow the real steps of a type, so code reading this
		// table must treat an all-zero step as absent.
		this.weaponTable = new int[][][] { { { 30, 1, 30, 100, 36, 0, 0, 0 }, { 400, 7, 10, 110, 6, 7, 1, 15 }, { 700, 6, 20, 105, 25, 0, 0, 10 }, { 1500, 6, 50, 95, 30, 0, 0, 5 } }, { { 900, 8, 10, 100, 28, 11, 1, 15 }, { 1700, 7, 20, 95, 7, 8, 1, 10 }, { 2100, 8, 30, 90, 11, 0, 0, 15 }, { 2500, 8, 50, 90, 21, 0, 0, 5
		} }, { { 30, 1, 30, 100, 36, 0, 0, 0 }, { 1200, 6, 10, 110, 21, 0, 0, 15 }, { 1500, 4, 20, 105, 30, 0, 0, 10 }, { 1900, 5, 50, 100, 14, 0, 0, 5 } }, { { 800, 5, 10, 105, 35, 4, 1, 10 }, { 1100, 4, 20, 95, 32, 10, 1, 10 }, { 1500, 2, 30, 90, 3, 5, 1, 15 }, {
				1800, 3, 50, 95, 13, 0, 0, 5 } }, { { 600, 7, 10, 120, 28, 11, 1, 15 }, { 900, 6, 20, 125, 5, 3, 1, 10 }, { 1200, 5, 30, 115, 11, 0, 0, 15 }, { 1500, 7, 50, 110, 24, 13, 2, 5 } }, { { 400, 5, 10, 110, 6, 0, 0, 15 },
				{ 1000, 6, 20, 105, 35, 0, 0, 10 }, { 1200, 4, 30, 100, 11, 0, 0, 15 }, { 1400, 6, 40, 100, 32, 0, 0, 10 } }, { { 900, 7, 10, 120, 6, 7, 1, 15 }, { 1100, 6, 20, 115, 35, 4, 1, 15 }, { 1400, 5, 30, 110,
				9, 12, 1, 10 }, { 1700, 7, 50, 120, 16, 0, 0, 10 } }, { { 30, 1, 30, 100, 36, 0, 0, 0 }, { 900, 6, 10, 110, 18, 0, 0, 15 }, { 1100, 4, 30, 105, 23, 10, 1, 10 }, { 1500, 5, 50, 100, 14, 0, 0, 5 } }, { { 400,
				5, 10, 110, 6, 0, 0, 15 }, { 700, 6, 20, 105, 18, 0, 0, 10 }, { 900, 4, 30, 100, 11, 0, 0, 15 }, { 1200, 6, 40, 110, 21, 0, 0, 5 } }, { { 1100, 2, 10, 85, 33, 14, 1, 15 }, { 1400, 1, 20, 80, 29, 9, 1, 5 }, {
				1800, 1, 30, 85, 17, 14, 1, 10 }, { 2200, 3, 50, 95, 1, 9, 1, 5 } }, { { 1200, 5, 10, 105, 20, 4, 1, 10 }, { 1700, 6, 20, 95, 24, 13, 2, 10 }, { 2000, 2, 30, 90, 3, 5, 1, 15 }, { 2500, 4, 50, 95, 10, 0, 0,
				5 } }, { { 1200, 2, 10, 100, 12, 5, 1, 15 }, { 1700, 1, 10, 90, 7, 8, 1, 10 }, { 2000, 2, 20, 85, 19, 1, 2, 10 }, { 2500, 1, 50, 110, 15, 0, 0, 15 } }, { { 700, 7, 10, 100, 6, 0, 0, 20 }, { 0, 0, 0, 0, 0, 0,
						0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1, 1, 0, 120, 11, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 500, 3,
								10, 100, 37, 22, 1, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1400, 1, 0, 100, 11, 0, 0, 30 }, { 1700, 5, 20, 90, 39, 21, 1, 30 }, { 0, 0, 0,
								0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 800, 4, 20, 90, 38, 15, 2, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1700, 4, 10, 95, 9, 0, 0, 30 }, { 0, 0,
										0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 600, 7, 10, 100, 6, 0, 0, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0
										} }, { { 1300, 2, 0, 90, 33, 28, 1, 30 }, { 1800, 6, 10, 85, 1, 20, 1, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 900, 6, 10, 90, 35, 0, 0, 20 }, { 0, 0, 0,
												0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1200, 5, 20, 90, 40, 0, 0, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0,
												0, 0, 0, 0 } }, { { 1200, 6, 10, 75, 21, 0, 0, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 800, 3,
														10, 100, 28, 23, 1, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1400, 2, 0, 90, 3, 17, 1, 30 }, { 2200, 7, 20, 85, 1, 20, 1, 30 }, { 0, 0, 0, 0,
																0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1400, 8, 10, 75, 7, 19, 1, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1700, 4, 10, 95, 16,
																		0, 0, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1000, 6, 10, 80, 18, 0, 0, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0
																				}, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 600, 7, 10, 85, 7, 0, 0, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1200, 6,
																						20, 75, 14, 22, 1, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1200, 5, 20, 80, 8, 16, 2, 20 }, { 0, 0,
																								0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1800, 2, 10, 90, 3, 17, 1, 30 }, { 2400, 8, 20, 85, 10, 21, 1, 20 },
																										{ 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1400, 8, 20, 85, 5, 0, 0, 30 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0,
																												0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 1400, 2, 10, 90, 11, 0, 0, 30 }, { 2200, 7, 20, 85, 13,
																														0, 0, 20 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } }, { { 800, 4, 10, 80, 32, 24, 1, 20 },
																																{ 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } } };
		// Unicode escapes keep the source ASCII; entry i is the name of type i.
		this.names = new String[] { "\u7433\u5e15\u65af", "\u8d85\u7ea7\u5766\u514b", "\u66d9\u5149\u5973\u795e", "\u9a91\u58eb\u9886\u4e3b", "\u521b\u4e16\u7eaa", "\u6d41\u661f", "\u5149\u88c1", "\u6df1\u6e0a\u4e4b\u8230", "\u5f3a\u88ad\u8005",
				"\u98ce\u66b4\u5c04\u624b", "\u5353\u8d8a\u4e4b\u661f", "\u9738\u5929\u738b", "\u4e27\u72ee", "\u7206\u5f39\u4f7f\u8005", "\u76d6\u683c", "\u6df7\u6c8c\u76d6\u683c", "\u76d6\u683c\u5927\u5e1d", "\u9633\u5149\u51ef\u6492", "\u97f3\u9738", "\u6b7b\u4ea1\u5c04\u624b",
				"\u7fbd\u7ffc\u5c04\u624b", "\u5723\u9b54\u5927\u5e1d", "\u96f7\u57fa", "\u5e1d\u738b", "\u5e1d\u738b\u5c04\u624b", "\u7194\u5ca9\u5766\u514b", "\u6551\u8d4e\u8005", "\u94f6\u8272\u5929\u7a7a", "\u94f6\u8272\u7f6a\u6076", "\u94f6\u8272\u6839\u6e90",
				"\u6551\u8d4e\u7f6a\u4eba", "\u5170\u514b\u65af\u738b", "\u51b3\u6597\u5766\u514b", "\u9a6c\u8d6b\u521b\u4e16\u7eaa", "\u6551\u4e16\u4e3b" };
		// Example: an item whose cell is 12 reads killRewards[0] = 1500, and cell 34 reads the last
		// entry, 1000.
		this.killRewards = new int[] { 1500, 2500, 1000, 6000, 2000, 2500, 1500, 6000, 2000, 2000, 4000, 1000, 7000, 2500, 2500, 2000, 1500, 3500, 2000, 8000, 2500, 6000, 1000 };
		// Stored last; nothing in the constructor reads game.
		this.game = game;
	}

	/**
	 * Returns the shared row without copying it and without a bounds check; an index outside 0..34
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int[] getUnitStats(int index) {
		return this.unitStats[index];
	}

	/**
	 * No bounds check; valid indexes are 0..34.
	 */
	String getName(int index) {
		return this.names[index];
	}

	/**
	 * Fills mapImage, boosterImage, all ten dieEffects and arrowImage. Drawing before this passes
	 * null images to GraphicsUtil.
	 */
	void loadImages() {
		this.mapImage = GraphicsUtil.loadImage("mapunit");
		this.boosterImage = GraphicsUtil.loadImage("effect/booster");
		this.loadEffectImages();
		this.arrowImage = GraphicsUtil.loadImage("InterFace/arrow");
	}

	/**
	 * Drops every image reference, including the effect frames, so they can be garbage collected.
	 * loadImages must run again before the next draw.
	 */
	void releaseImages() {
		this.mapImage = null;
		this.boosterImage = null;
		this.clearEffectImages();
		this.arrowImage = null;
	}

	/**
	 * Draws one of six booster sprites centred on (x, y); frame picks a vertical strip within that
	 * sprite's source column. Example: type 3, frame 2 uses size 42x20 and source (0, 21 + 20 * 2)
	 * = (0, 61).
	 */
	void drawBadge(final int x, final int y, final int frame, final int type) {
		// width/height and source position pairs for each of the six booster sprites
		final int[] sizeData = { 22, 7, 26, 9, 24, 6, 42, 20, 38, 16, 42, 13 };
		final int[] sourceData = { 0, 0, 84, 0, 22, 0, 0, 21, 46, 0, 46, 48 };
		// Both lookup arrays are rebuilt on every call, before the range check.
		final IntPoint[] sizes = new IntPoint[6];
		final IntPoint[] sources = new IntPoint[6];
		for (int i = 0; i < 6; ++i) {
			// i << 1 is 2 * i, so pair i is read from elements 2i and 2i + 1 of each flat array.
			sizes[i] = new IntPoint(sizeData[i << 1], sizeData[(i << 1) + 1]);
			sources[i] = new IntPoint(sourceData[i << 1], sourceData[(i << 1) + 1]);
		}
		// Out-of-range frame or type silently draws nothing.
		if (frame < 0 || frame > 2 || type < 0 || type > 5) {
			return;
		}
		// Frames sit stacked under each other in the sheet, so the source y grows by one sprite
		// height per frame.
		GraphicsUtil.drawImageTransformed(x, y, sizes[type].posX, sizes[type].posY, this.boosterImage, sources[type].posX, sources[type].posY + sizes[type].posY * frame, 100, 1, 33);
	}

	// Bubble-sorts units and items by their row so lower rows are drawn later.
	void sortByRow(final int mode) {
		// Clears all 100 slots so entries left over from an earlier call with more units or items
		// cannot survive.
		for (int i = 0; i < 100; ++i) {
			this.order[i] = -1;
		}
		// Units take the first slots in index order, flagged 0.
		for (int i = 0; i < this.game.unitManager.getPieceCount(); ++i) {
			this.order[i] = i;
			this.sideFlags[i] = 0;
		}
		// Mode 0 (deployment) appends the enemies arrived so far (getLiveCount); any other mode
		// appends every enemy slot (getUnitCount). Both are appended after the units and flagged 1.
		if (mode == 0) {
			for (int i = 0; i < this.game.unitController.getLiveCount(); ++i) {
				this.order[i + this.game.unitManager.getPieceCount()] = i;
				this.sideFlags[i + this.game.unitManager.getPieceCount()] = 1;
			}
		} else {
			for (int i = 0; i < this.game.unitController.getUnitCount(); ++i) {
				this.order[i + this.game.unitManager.getPieceCount()] = i;
				this.sideFlags[i + this.game.unitManager.getPieceCount()] = 1;
			}
		}
		// Bubble sort over all 100 slots. Filled slots are contiguous at the front and -1 slots
		// sit at the end, so pairs involving -1 are never compared or moved. Swapping only on a
		// strictly greater row keeps equal rows in their starting order, so a unit and an item on
		// the same row stay unit first. Example: a unit on row 4 followed by an item on row 2
		// swap, so the item is drawn first and the unit lands on top.
		for (int i = 0; i < 99; ++i) {
			for (int j = 1; j < 100 - i; ++j) {
				if (this.order[j - 1] != -1 && this.order[j] != -1) {
					// Four branches exist because units and items are fetched from different
					// screens; each compares cell.posY of the two entries.
					if (this.sideFlags[j - 1] == 0 && this.sideFlags[j] == 0) {
						if (this.game.unitManager.getPiece(this.order[j - 1]).cell.posY > this.game.unitManager.getPiece(this.order[j]).cell.posY) {
							final int tmpOrder = this.order[j - 1];
							this.order[j - 1] = this.order[j];
							this.order[j] = tmpOrder;
							final int tmpFlag = this.sideFlags[j - 1];
							this.sideFlags[j - 1] = this.sideFlags[j];
							this.sideFlags[j] = tmpFlag;
						}
					} else if (this.sideFlags[j - 1] == 0 && this.sideFlags[j] == 1) {
						if (this.game.unitManager.getPiece(this.order[j - 1]).cell.posY > this.game.unitController.getUnit(this.order[j]).cell.posY) {
							final int tmpOrder = this.order[j - 1];
							this.order[j - 1] = this.order[j];
							this.order[j] = tmpOrder;
							final int tmpFlag = this.sideFlags[j - 1];
							this.sideFlags[j - 1] = this.sideFlags[j];
							this.sideFlags[j] = tmpFlag;
						}
					} else if (this.sideFlags[j - 1] == 1 && this.sideFlags[j] == 0) {
						if (this.game.unitController.getUnit(this.order[j - 1]).cell.posY > this.game.unitManager.getPiece(this.order[j]).cell.posY) {
							final int tmpOrder = this.order[j - 1];
							this.order[j - 1] = this.order[j];
							this.order[j] = tmpOrder;
							final int tmpFlag = this.sideFlags[j - 1];
							this.sideFlags[j - 1] = this.sideFlags[j];
							this.sideFlags[j] = tmpFlag;
						}
					} else if (this.sideFlags[j - 1] == 1 && this.sideFlags[j] == 1 && this.game.unitController.getUnit(this.order[j - 1]).cell.posY > this.game.unitController.getUnit(this.order[j]).cell.posY) {
						final int tmpOrder = this.order[j - 1];
						this.order[j - 1] = this.order[j];
						this.order[j] = tmpOrder;
						final int tmpFlag = this.sideFlags[j - 1];
						this.sideFlags[j - 1] = this.sideFlags[j];
						this.sideFlags[j] = tmpFlag;
					}
				}
			}
		}
	}

	// Draws units (side 0) and items (side 1) in sorted order, with shadow and terrain effects.
	void drawUnits() {
		// Reused across the loop for kind-0 entries only; other kinds compute their positions
		// inline.
		final IntPoint anchor = new IntPoint();
		// Walks all 100 slots in sorted order and skips empty ones.
		for (int i = 0; i < 100; ++i) {
			if (this.order[i] != -1) {
				final int index = this.order[i];
				final int side = this.sideFlags[i];
				// A unit whose cell is -1 is skipped entirely, including its shadow.
				if (side == 0 && this.game.unitManager.getPiece(index).type != -1) {
					final int terrain = this.game.mapScreen.getTerrainAt(this.game.unitManager.getPiece(index).cell);
					// Terrain picks the effect row: types 1, 2 and 8 give row 1, type 7 gives row
					// 2, anything else gives row 0.
					final int effectRow = ((terrain == 1 || terrain == 2 || terrain == 8) ? 1 : ((terrain == 7) ? 2 : 0));
					GraphicsUtil.setColor(0, 0, 0);
					int shadowWidth;
					// Shadow width is 16 below level 5 and 18 from level 5 on.
					if (this.game.unitManager.getPiece(index).animTick < 5) {
						shadowWidth = 16;
					} else {
						shadowWidth = 18;
					}
					// Map cells are 20 px square, so the centre x is col * 20 + 10, and the shadow
					// sits 3 px above the cell bottom, shifted by the map screen's scroll
					// offset. Example: column 2, row 3, zero offset gives a shadow at (50, 77).
					GraphicsUtil.fillCircle(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 3 + this.game.mapScreen.getCamera().posY, shadowWidth, 6, 100);
					if (this.game.unitManager.getPiece(index).state == 0) {
						// The anchor is the bottom centre of the unit's cell.
						anchor.posX = this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX;
						anchor.posY = this.game.unitManager.getPiece(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY;
						// Levels 5 and above raise the anchor by 1 px.
						if (this.game.unitManager.getPiece(index).animTick >= 5) {
							--anchor.posY;
						}
						// Levels 3 to 5 queue a terrain effect with frame level - 3, which is 0, 1
						// or 2.
						if (this.game.unitManager.getPiece(index).animTick >= 3 && this.game.unitManager.getPiece(index).animTick <= 5) {
							this.game.battleBoardRenderer.drawBadge(anchor.posX, anchor.posY, effectRow, this.game.unitManager.getPiece(index).animTick - 3);
						}
						// The white highlight is considered only while the first selection has at
						// least one entry.
						if (this.game.battleScreen.getWeaponIndex(0) > 0) {
							// On screen 15, the unit is drawn with an 80-strength white tint in
							// two cases. The first is when it is the first selected unit and
							// either the previous screen is 6 with hero index 11..13 or the
							// previous screen is 7 with index 1..3. The second is when it is the
							// second selected unit, the previous screen is 6 with index 1..3, and
							// the battle board renderer's weaponEffectIds entry for the first selected unit's
							// cell at the selection count is 36.
							if (this.game.getScreen() == 15 && (index == this.game.battleScreen.getUnitIndex(0) && (this.game.getPreviousScreen() == 6 && 11 <= this.game.battleEffect.getFrame() && this.game.battleEffect.getFrame() <= 13 || this.game.getPreviousScreen() == 7 &&
									1 <= this.game.battleEffect.getFrame() && this.game.battleEffect.getFrame() <= 3) || index == this.game.battleScreen.getUnitIndex(1) && this.game.getPreviousScreen() == 6 && 1 <= this.game.battleEffect.getFrame() && this.game.battleEffect.getFrame() <= 3 && this.game.battleBoardRenderer.weaponEffectIds[this.game.unitManager.getPiece(this.game.battleScreen.getUnitIndex(0)).type][this.game.battleScreen.getWeaponIndex(0)] == 36)) {
								GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, true, 80, 255, 255, 255);
							} else {
								// Otherwise the sprite uses the unit's own alpha flag with a black
								// blend of 50.
								GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, this.game.unitManager.getPiece(index).hasActed, 50, 0, 0, 0);
							}
						} else {
							GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, this.game.unitManager.getPiece(index).hasActed, 50, 0, 0, 0);
						}
					} else if (this.game.unitManager.getPiece(index).state == 1) {
						// Kind 1 queues effect frame (level >> 1) + 3, so levels 0-1 give frame 3
						// and levels 2-3 give frame 4. The sprite is lifted by level pixels, and
						// the booster is drawn on even levels only.
						this.game.battleBoardRenderer.drawBadge(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY, effectRow, (this.game.unitManager.getPiece(index).animTick >> 1) + 3);
						if ((this.game.unitManager.getPiece(index).animTick & 0x1) == 0) {
							GraphicsUtil.drawImageTransformed(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - this.game.unitManager.getPiece(index).animTick + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - this.game.unitManager.getPiece(index).animTick + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, this.game.unitManager.getPiece(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitManager.getPiece(index).state == 2) {
						// Kind 2 uses a fixed 6 px lift for the booster and 12 px for the sprite,
						// again drawing the booster on even levels only.
						if ((this.game.unitManager.getPiece(index).animTick & 0x1) == 0) {
							GraphicsUtil.drawImageTransformed(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, this.game.unitManager.getPiece(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitManager.getPiece(index).state == 3) {
						// Kind 3 counts the other way: the effect frame is 5 - (level >> 1) and
						// the sprite moves down by level pixels. Example: level 4 gives frame 3
						// and a sprite drawn 4 px lower than at level 0.
						this.game.battleBoardRenderer.drawBadge(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY, effectRow, 5 - (this.game.unitManager.getPiece(index).animTick >> 1));
						if ((this.game.unitManager.getPiece(index).animTick & 0x1) == 0) {
							GraphicsUtil.drawImageTransformed(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 + this.game.unitManager.getPiece(index).animTick + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - 6 + this.game.unitManager.getPiece(index).animTick + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, this.game.unitManager.getPiece(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitManager.getPiece(index).state == 4 && this.game.battleScreen.getMenuState() != 18) {
						// Below level 12 the sprite alternates between white-tinted on even levels
						// and untinted on odd levels; from level 12 on only the effect is drawn.
						if (this.game.unitManager.getPiece(index).animTick < 12) {
							if (this.game.unitManager.getPiece(index).animTick % 2 == 0) {
								GraphicsUtil.drawImageBlended(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, true, 50, 255, 255, 255);
							} else {
								GraphicsUtil.drawImageBlended(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitManager.getPiece(index).type % 7 * 30, this.game.unitManager.getPiece(index).type / 7 * 35, 100, this.game.unitManager.getPiece(index).facing, 33, false, 0, 0, 0, 0);
							}
						}
						// The level is passed straight through as the drawEffect stage, so level 1
						// also triggers the timer and event in drawEffect.
						this.drawEffect(this.game.unitManager.getPiece(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitManager.getPiece(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, this.game.unitManager.getPiece(index).animTick);
					}
				} else if (side == 1 && this.game.unitController.getUnit(index).type != -1) {
					// Items use the same terrain-to-row mapping and the same shadow rules as
					// units.
					final int terrain = this.game.mapScreen.getTerrainAt(this.game.unitController.getUnit(index).cell);
					final int effectRow = ((terrain == 1 || terrain == 2 || terrain == 8) ? 1 : ((terrain == 7) ? 2 : 0));
					GraphicsUtil.setColor(0, 0, 0);
					int shadowWidth;
					if (this.game.unitController.getUnit(index).animTick < 5) {
						shadowWidth = 16;
					} else {
						shadowWidth = 18;
					}
					GraphicsUtil.fillCircle(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 3 + this.game.mapScreen.getCamera().posY, shadowWidth, 6, 100);
					if (this.game.unitController.getUnit(index).state == 0) {
						anchor.posX = this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX;
						anchor.posY = this.game.unitController.getUnit(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY;
						if (this.game.unitController.getUnit(index).animTick >= 5) {
							--anchor.posY;
						}
						if (this.game.unitController.getUnit(index).animTick >= 3 && this.game.unitController.getUnit(index).animTick <= 5) {
							this.game.battleBoardRenderer.drawBadge(anchor.posX, anchor.posY, effectRow, this.game.unitController.getUnit(index).animTick - 3);
						}
						if (this.game.battleScreen.getWeaponIndex(0) > 0) {
							// An item gets the white tint only when every part of this test is
							// false. That means screen 15, the item is the second selected unit,
							// the weaponEffectIds entry is not 36, and either the previous screen is 6
							// with hero index 1..3 or it is 7 with index 11..13. Every other case
							// draws normally.
							if (this.game.getScreen() != 15 || index != this.game.battleScreen.getUnitIndex(1) || this.game.battleBoardRenderer.weaponEffectIds[this.game.unitManager.getPiece(this.game.battleScreen.getUnitIndex(0)).type][this.game.battleScreen.getWeaponIndex(0)] == 36 || (this.game.getPreviousScreen() != 6 || 1 > this.game.battleEffect.getFrame() || this.game.battleEffect.getFrame() > 3) && (this.game.getPreviousScreen() != 7 || 11 > this.game.battleEffect.getFrame() || this.game.battleEffect.getFrame() > 13)) {
								GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, this.game.unitController.getUnit(index).hasActed, 50, 0, 0, 0);
							} else {
								GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, true, 80, 255, 255, 255);
							}
						} else {
							GraphicsUtil.drawImageBlended(anchor.posX, anchor.posY - 6, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, this.game.unitController.getUnit(index).hasActed, 50, 0, 0, 0);
						}
					} else if (this.game.unitController.getUnit(index).state == 1) {
						// For items of kind 1, the effect frame is level + 3, with no halving.
						this.game.battleBoardRenderer.drawBadge(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY, effectRow, this.game.unitController.getUnit(index).animTick + 3);
						if ((this.game.unitController.getUnit(index).animTick & 0x1) == 0) {
							GraphicsUtil.drawImageTransformed(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - this.game.unitController.getUnit(index).animTick + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - this.game.unitController.getUnit(index).animTick + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, this.game.unitController.getUnit(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitController.getUnit(index).state == 2) {
						if ((this.game.unitController.getUnit(index).animTick & 0x1) == 0) {
							GraphicsUtil.drawImageTransformed(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, this.game.unitController.getUnit(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitController.getUnit(index).state == 3) {
						// For items of kind 3, the effect frame is 5 - level.
						this.game.battleBoardRenderer.drawBadge(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 + this.game.mapScreen.getCamera().posY, effectRow, 5 - this.game.unitController.getUnit(index).animTick);
						if ((this.game.unitController.getUnit(index).animTick & 0x1) == 0) {
							// 14 is 20 - 6, the same 6 px booster lift used for other kinds,
							// before adding level.
							GraphicsUtil.drawImageTransformed(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 14 + this.game.unitController.getUnit(index).animTick + this.game.mapScreen.getCamera().posY, 22, 16, this.boosterImage, 84, 27, 100, 1, 33);
						}
						GraphicsUtil.drawImageBlended(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - 6 + this.game.unitController.getUnit(index).animTick + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, this.game.unitController.getUnit(index).hasActed, 50, 0, 0, 0);
					} else if (this.game.unitController.getUnit(index).state == 4) {
						// Counts the reward's decimal digits so the number can be centred.
						int digits = 0;
						int spareX = 0;
						int spareY = 0;
						int spareWidth = 0;
						if (this.game.unitController.getUnit(index).animTick < 12) {
							if (this.game.unitController.getUnit(index).animTick % 2 == 0) {
								GraphicsUtil.drawImageBlended(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, true, 50, 255, 255, 255);
							} else {
								GraphicsUtil.drawImageBlended(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, 30, 35, this.mapImage, this.game.unitController.getUnit(index).type % 7 * 30, this.game.unitController.getUnit(index).type / 7 * 35, 100, this.game.unitController.getUnit(index).facing, 33, false, 0, 0, 0, 0);
							}
						}
						this.drawEffect(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 + 20 - 6 - 6 + this.game.mapScreen.getCamera().posY, this.game.unitController.getUnit(index).animTick);
						// Base cost plus 3% per map level above 1, using integer division.
						// Example: cell 12 on level 5 gives 1500 + 1500 * 4 * 3 / 100 = 1680.
						int reward = this.killRewards[this.game.unitController.getUnit(index).type - 12] + this.killRewards[this.game.unitController.getUnit(index).type - 12] * (this.game.mapScreen.getStage() - 1) * 3 / 100;
						// The unit manager's bonus 7 for the first selected unit is then applied
						// as a percentage. Example: a bonus of 10 turns 1680 into 1848.
						reward += reward * this.game.unitManager.getStat(this.game.battleScreen.getUnitIndex(0), 7) / 100;
						// count the decimal digits of the reward (at least one)
						int rest = reward;
						// The do-while counts zero as one digit; 1848 gives 4.
						do {
							++digits;
							rest /= 10;
						} while (rest > 0);
						int spareHeight = 0;
						// Digits are 6 px wide, so the number starts half its width left of the
						// cell centre, one cell above the item. Example: 4 digits start 12 px left
						// of centre.
						this.game.gameHud.drawNumber(6, this.game.unitController.getUnit(index).cell.posX * 20 + 10 - digits * 6 / 2 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 - 20 + this.game.mapScreen.getCamera().posY, reward, false, digits);
						// The 8x7 icon sits immediately left of the number.
						GraphicsUtil.drawImageTransformed(this.game.unitController.getUnit(index).cell.posX * 20 + 10 - digits * 6 / 2 + this.game.mapScreen.getCamera().posX - 8, this.game.unitController.getUnit(index).cell.posY * 20 - 20 + this.game.mapScreen.getCamera().posY, 8, 7, this.game.shopCanvas.iconSheet, 69, 105, 100, 1, 0);
						// The arrow starts where the number ends, half its width right of centre.
						GraphicsUtil.drawImageAt(this.game.unitController.getUnit(index).cell.posX * 20 + 10 + digits * 6 / 2 + this.game.mapScreen.getCamera().posX, this.game.unitController.getUnit(index).cell.posY * 20 - 20 + this.game.mapScreen.getCamera().posY, this.arrowImage, 100, 1, 0);
						// The credit is applied from within drawing, so it happens on each
						// drawUnits call that sees this item at level 12.
						if (this.game.unitController.getUnit(index).animTick == 12) {
							this.game.unitManager.setEnergy(this.game.unitManager.getEnergy() + reward);
							this.game.unitManager.setGold(this.game.unitManager.getGold() + reward);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws one 30x35 cell of mapImage at point. Example: cell 9 reads source (60, 35). Unlike
	 * drawUnits, it passes 3 instead of 33 as the placement argument.
	 */
	void drawCell(final int cell, final IntPoint point, final int frame, final boolean tinted, final int tintAmount, final int red, final int green, final int blue) {
		GraphicsUtil.drawImageBlended(point.posX, point.posY, 30, 35, this.mapImage, cell % 7 * 30, cell / 7 * 35, 100, frame, 3, tinted, tintAmount, red, green, blue);
	}

	/**
	 * Slots 0-2 and 7-9 come from the die folder and slots 3-6 from the fire images; drawEffect's
	 * stage cases depend on exactly this layout.
	 */
	void loadEffectImages() {
		this.dieEffects[0] = GraphicsUtil.loadImage("effect/die/0");
		this.dieEffects[1] = GraphicsUtil.loadImage("effect/die/1");
		this.dieEffects[2] = GraphicsUtil.loadImage("effect/die/2");
		this.dieEffects[3] = GraphicsUtil.loadImage("visual/eff/firewall/fire_charge_4");
		this.dieEffects[4] = GraphicsUtil.loadImage("visual/eff/firetenter/fire_crystal_2");
		this.dieEffects[5] = GraphicsUtil.loadImage("visual/eff/firetenter/fire_crystal_1");
		this.dieEffects[6] = GraphicsUtil.loadImage("visual/eff/firetenter/fire_crystal_0");
		this.dieEffects[7] = GraphicsUtil.loadImage("effect/die/7");
		this.dieEffects[8] = GraphicsUtil.loadImage("effect/die/8");
		this.dieEffects[9] = GraphicsUtil.loadImage("effect/die/9");
	}

	/**
	 * Nulls all ten slots; loadEffectImages must run before drawEffect is used again.
	 */
	void clearEffectImages() {
		for (int i = 0; i < 10; ++i) {
			this.dieEffects[i] = null;
		}
	}

	/**
	 * Draws the frames for one stage at (x, y). Stages 0-4 cycle through slots 7, 8, 9, 7, 8.
	 * Stages 5-10 place fire images at up to three offsets, building up and then thinning out.
	 * Stages 12-14 use slots 0-2. Stage 11 and any other value draw nothing.
	 */
	void drawEffect(final int x, final int y, final int stage) {
		// Stage 1 also starts timer 6 and raises event (1, 500) on every call made with that
		// stage, before anything is drawn.
		if (stage == 1) {
			this.game.soundPlayer.play(6, false);
			this.game.handleEvent(1, 500);
		}
		switch (stage) {
			case 0: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[7], 100, 1, 33);
				break;
			}
			case 1: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[8], 100, 1, 33);
				break;
			}
			case 2: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[9], 100, 1, 33);
				break;
			}
			case 3: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[7], 100, 1, 33);
				break;
			}
			case 4: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[8], 100, 1, 33);
				break;
			}
			case 5: {
				// The fire images are placed at three fixed offsets from (x, y): (-13, +7), (+2,
				// -6) and (+7, +11).
				GraphicsUtil.drawImageAt(x - 13, y + 7, this.dieEffects[3], 100, 1, 33);
				break;
			}
			case 6: {
				GraphicsUtil.drawImageAt(x - 13, y + 7, this.dieEffects[4], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 7, y + 11, this.dieEffects[3], 100, 1, 33);
				break;
			}
			case 7: {
				GraphicsUtil.drawImageAt(x - 13, y + 7, this.dieEffects[5], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 2, y - 6, this.dieEffects[3], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 7, y + 11, this.dieEffects[4], 100, 1, 33);
				break;
			}
			case 8: {
				GraphicsUtil.drawImageAt(x - 13, y + 7, this.dieEffects[6], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 2, y - 6, this.dieEffects[4], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 7, y + 11, this.dieEffects[5], 100, 1, 33);
				break;
			}
			case 9: {
				GraphicsUtil.drawImageAt(x + 2, y - 6, this.dieEffects[5], 100, 1, 33);
				GraphicsUtil.drawImageAt(x + 7, y + 11, this.dieEffects[6], 100, 1, 33);
				break;
			}
			case 10: {
				GraphicsUtil.drawImageAt(x + 2, y - 6, this.dieEffects[6], 100, 1, 33);
				break;
			}
			// There is no case 11, so stage 11 draws nothing between the fire stages and the
			// die-folder stages.
			case 12: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[0], 100, 1, 33);
				break;
			}
			case 13: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[1], 100, 1, 33);
				break;
			}
			case 14: {
				GraphicsUtil.drawImageAt(x, y, this.dieEffects[2], 100, 1, 33);
				break;
			}
		}
	}
}

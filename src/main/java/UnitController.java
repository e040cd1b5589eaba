/**
 * Drives the computer-side units of a tile battle map. It builds each stage's roster from the
 * per-stage type and position tables, scaling stats by stage, or restores the roster from a save
 * buffer, then runs the units one at a time. updateUnit is a three-phase machine held in state: 0
 * pans to the unit and picks a target and action, 1 walks the unit tile by tile, and 2 pans to the
 * target and hands off to a battle screen. It advances actorIndex until every slot has had a turn,
 * while tickUnits advances animation counters each frame and finishes units whose dying animation
 * has run out. Foes are the pieces of context.unitManager, and map tiles are shared through
 * mapScreen, where a unit's tile holds its type plus 50.
 */
public class UnitController {
	GameCanvas context;
	/**
	 * One row per stage, indexed by getStage() minus 1, listing the unit type of each slot in
	 * order and ending with -1. reset counts the entries up to the -1, so the first row yields 9
	 * units. Row i needs at least as many position pairs in slotPositions row i as it has types,
	 * because initUnits reads defaultPositions[stage-1][x] for every slot x.
	 */
	int [][] typeSlots = {{ 15, 16, 16, 14, 14, 14, 14, 14, 14, -1 },
			{ 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 21, 21, 21, -1 },
			{ 15, 14, 14, 14, 14, 12, 12, 12, 12, 16, 16, 16, 16, 16, -1 },
			{ 16, 16, 16, 16, 16, 14, 14, 14, 14, 14, 14, 12, 12, 12, 12, 0, -1 },
			{ 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 25, 25, 0, -1 },
			{ 20, 20, 20, 20, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, -1 },
			{ 19, 21, 21, 21, 23, 23, 23, 23, 23, 23, 20, 20, 20, 18, 18, 18, 18, 18, 18, -1 },
			{ 15, 16, 16, 16, 16, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 1, 2, -1 },
			{ 15, 16, 16, 14, 14, 14, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, -1 },
			{ 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 25, 25, 11, -1 },
			{ 21, 23, 23, 23, 23, 23, 23, 23, 23, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, -1 },
			{ 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, -1 },
			{ 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23,
					23, 21, 21, 6, -1 },
			{ 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 22, 22, 22, 22, 20, 20, 20, 20, 20, 18, 18, 18, 18, 18, -1 },
			{ 16, 16, 16, 16, 14, 14, 14, 14, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, -1 },
			{ 19, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 17, 17, 17, 17, 17, 17, 22, 22, 25, 25, 25, 25,
					25, 25, 25, 25, 5, 8, -1 },
			{ 15, 16, 16, 16, 16, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
					14, 14, 5, 8, -1 },
			{ 16, 16, 14, 14, 14, 14, 14, 14, 14, 14, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
					13, -1 },
			{ 33, 30, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, -1 },
			{ 30, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34,
					34, -1 },
			{ 30, 30, 30, 30, 30, 33, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32,
					-1 },
			{ 24, 19, 21, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 25, 25,
					25, -1 },
			{ 21, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 25, 25, 25, -1 },
			{ 19, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 25,
					25, 22, 22, 22, 22, -1 },
			{ 24, 21, 21, 21, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 25, 25, 25, 25, 25,
					25, 25, 25, 22, 22, 22, 22, 22, -1 },
			{ 24, 21, 21, 17, 17, 17, 17, 20, 20, 20, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 22, 22, 22, -1 },
			{ 19, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 25, 25, 25, 25, 25, 25, 22, 22, 22, -1 },
			{ 17, 17, 17, 17, 17, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 22, 22,
					22, 22, 22, -1 },
			{ 24, 19, 21, 21, 21, 21, 21, 21, 21, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 25, 25, 25, 25, 25, 25,
					25, 25, 25, 22, 22, 22, -1 },
			{ 24, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23,
					23, 23, 23, 23, 23, 23, 23, 23, 23, -1 },
			{ 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34,
					34, -1 },
			{ 15, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 16, 16, 16, 16, 14, 14, 14, 14,
					14, 14, 14, 14, 14, 14, 14, 14, 14, -1 },
			{ 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32,
					32, 32, 32, -1 },
			{ 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, -1 },
			{ 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 12, 12,
					12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, -1 },
			{ 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 12, 12, 12, 12, 13, 13,
					13, 13, 13, 13, 13, 13, -1 },
			{ 33, 30, 30, 30, 30, 30, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, -1 },
			{ 33, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, 32, 32, 32, 32, 32, -1 },
			{ 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 28, 28, 28, 28, 28, 28, 28,
					28, 28, 28, -1 },
			{ 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32,
					32, 32, 32, 32, 32, -1 },
			{ 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 29, 29, 29, -1 },
			{ 26, 26, 26, 26, 26, 26, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34,
					34, 34, 34, 29, 29, 29, -1 },
			{ 33, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 29, 29, 29, 29, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, -1 },
			{ 33, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29,
					29, 29, 29, -1 },
			{ 33, 26, 26, 26, 26, 26, 26, 26, 26, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 29, 29,
					29, 29, -1 },
			{ 33, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 29, 29, 29, 29, 29, 29, 29, 29, 27, 27, 27,
					27, 27, 27, 27, 27, -1 },
			{ 33, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 29, 29, 29, 29, 29, 27, 27, 27, 27, 28,
					28, 28, 28, 28, 28, 28, 28, -1 },
			{ 31, 33, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 29, 29, 29, 29, 32, 32, 32,
					32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, -1 },
			{ 33, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 26, 26, 26, 26, 26, 26, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34,
					34, 34, 34, 34, -1 },
			{ 31, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 30, 30, 30, 30,
					30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 34, 34, -1 },
			{ 31, 30, 30, 30, 30, 30, 30, 30, 30, 30, 34, 34, 34, 34, 34, 34, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 29,
					29, 29, -1 },
			{ 33, 30, 30, 30, 30, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 29, 29, 29, 29, 27,
					27, 27, 28, 28, 28, -1 },
			{ 31, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 29, 29, 27,
					27, 27, 27, 27, 27, 27, 27, 27, 28, 28, 28, 28, -1 }};

 	/**
 	 * Flat x,y tile pairs, one row per stage in the same order as typeSlots. Pair y sits at
 	 * indices 2y and 2y+1 and becomes defaultPositions[row][y] in the constructor. For example,
 	 * stage 1 slot 0 (type 15) starts at column 16, row 4, and slot 3 at column 10, row 9.
 	 */
 	int[][] slotPositions = {{16, 4, 15, 4, 17, 4, 10, 9, 11, 9, 14, 20, 16, 20, 22, 25, 22, 27},
			{9, 18, 10, 18, 16, 19, 18, 19, 23, 18, 24, 18, 9, 29, 10, 29, 16, 30, 17, 30, 17, 19, 16, 29, 17, 29},
			{16, 11, 11, 22, 12, 22, 19, 22, 20, 22, 15, 10, 17, 10, 14, 17, 17, 17, 15, 11, 17, 11, 16, 10, 15, 17, 16,
					17},
			{17, 2, 18, 2, 14, 17, 20, 17, 17, 15, 14, 2, 15, 2, 21, 2, 22, 2, 15, 21, 16, 21, 14, 10, 21, 10, 11, 17,
					24, 17, 15, 20},
			{13, 4, 14, 4, 28, 5, 29, 5, 4, 22, 4, 23, 28, 4, 29, 4, 15, 13, 16, 13, 3, 22, 3, 23, 7, 9, 19, 8, 4, 12,
					10, 17, 19, 17, 29, 14, 30, 20, 7, 25, 11, 27},
			{14, 12, 22, 10, 21, 16, 22, 16, 23, 25, 13, 11, 15, 13, 21, 9, 23, 11, 21, 17, 22, 17, 15, 20, 16, 21, 23,
					24, 23, 26},
			{3, 25, 2, 25, 3, 24, 3, 26, 6, 14, 7, 14, 7, 20, 8, 20, 10, 28, 10, 29, 11, 14, 12, 14, 12, 24, 11, 13, 12,
					13, 11, 23, 13, 25, 22, 6, 23, 6},
			{16, 5, 15, 5, 17, 5, 10, 10, 22, 12, 9, 10, 11, 10, 21, 12, 23, 12, 7, 16, 8, 16, 8, 20, 9, 20, 23, 22, 24,
					22, 24, 17, 25, 17, 15, 17, 16, 18},
			{15, 11, 14, 11, 16, 11, 14, 12, 15, 12, 16, 12, 6, 17, 25, 19, 9, 27, 16, 29, 7, 17, 7, 18, 24, 19, 24, 20,
					8, 26, 9, 26, 16, 28, 17, 28},
			{16, 13, 16, 14, 20, 24, 20, 23, 17, 13, 17, 14, 12, 23, 12, 24, 21, 23, 21, 24, 18, 11, 18, 15, 24, 12, 24,
					13, 27, 24, 27, 25, 14, 26, 13, 28, 17, 24},
			{16, 7, 15, 6, 17, 6, 12, 13, 13, 13, 6, 20, 7, 20, 20, 21, 21, 21, 15, 7, 16, 6, 17, 7, 12, 14, 13, 14, 21,
					13, 23, 12, 25, 11, 6, 21, 7, 21, 20, 22, 21, 22},
			{16, 26, 9, 10, 19, 8, 11, 15, 4, 19, 10, 20, 22, 20, 17, 24, 15, 26, 17, 26, 16, 27, 8, 10, 10, 10, 18, 8,
					20, 8, 10, 15, 12, 15, 3, 19, 5, 19, 9, 20, 11, 20, 21, 20, 23, 20, 16, 24, 18, 24},
			{4, 6, 4, 10, 12, 12, 21, 12, 8, 26, 27, 29, 6, 4, 3, 10, 12, 10, 12, 15, 21, 10, 21, 15, 26, 15, 27, 15,
					16, 4, 17, 4, 6, 16, 7, 16, 10, 28, 10, 31, 16, 14, 17, 14, 24, 31, 24, 28, 26, 26, 29, 26, 16, 30, 17, 30,
					26, 17, 27, 17, 28, 3},
			{10, 14, 23, 14, 10, 21, 23, 21, 9, 14, 11, 14, 22, 14, 24, 14, 9, 21, 11, 21, 22, 21, 24, 21, 10, 13, 12,
					13, 10, 20, 23, 20, 3, 6, 17, 5, 28, 6, 3, 21, 30, 21, 4, 6, 18, 5, 29, 6, 3, 20, 30, 20},
			{15, 5, 21, 8, 22, 12, 28, 13, 4, 15, 15, 15, 16, 19, 22, 26, 3, 10, 17, 9, 19, 13, 28, 21, 2, 10, 4, 10, 3,
					9, 16, 9, 18, 9, 17, 8, 19, 12, 19, 14, 20, 13, 28, 20, 28, 22, 29, 21},
			{16, 3, 16, 2, 15, 3, 17, 3, 6, 23, 20, 23, 27, 23, 16, 8, 17, 8, 8, 15, 23, 15, 5, 23, 18, 16, 19, 23, 26,
					23, 15, 4, 16, 4, 17, 4, 9, 15, 24, 15, 17, 16, 9, 14, 18, 15, 4, 15, 15, 14, 26, 12, 3, 24, 9, 28, 14, 17,
					18, 21, 31, 24, 6, 31, 7, 31},
			{16, 4, 11, 10, 19, 12, 10, 19, 19, 19, 22, 25, 16, 3, 15, 4, 17, 4, 7, 7, 6, 8, 8, 8, 23, 8, 22, 9, 24, 9,
					11, 9, 10, 10, 18, 12, 20, 12, 19, 11, 10, 18, 10, 20, 9, 19, 20, 19, 19, 18, 19, 20, 22, 24, 22, 26, 23,
					25, 14, 19, 15, 19},
			{8, 15, 20, 14, 6, 23, 7, 23, 16, 25, 16, 26, 7, 15, 9, 15, 19, 14, 21, 14, 8, 8, 18, 8, 24, 11, 7, 20, 16,
					20, 21, 26, 7, 8, 9, 8, 17, 8, 19, 8, 23, 11, 25, 11, 6, 20, 8, 20, 15, 20, 17, 20, 21, 25, 21, 27},
			{17, 12, 10, 13, 24, 13, 16, 12, 18, 12, 17, 11, 10, 20, 17, 20, 24, 20, 10, 12, 9, 13, 11, 13, 23, 13, 25,
					13, 24, 12, 9, 20, 10, 19, 11, 20, 16, 20, 18, 20, 17, 19, 23, 20, 25, 20, 24, 19},
			{9, 2, 24, 3, 2, 13, 31, 14, 30, 22, 4, 23, 13, 31, 23, 31, 8, 2, 10, 2, 23, 3, 25, 3, 3, 13, 2, 14, 3, 14,
					30, 14, 30, 15, 31, 15, 30, 21, 31, 21, 31, 22, 3, 23, 3, 24, 4, 24, 12, 31, 14, 31, 22, 31, 24, 31},
			{12, 23, 10, 24, 22, 23, 23, 24, 16, 31, 17, 31, 16, 16, 17, 16, 9, 18, 11, 18, 10, 19, 22, 19, 24, 20, 16,
					25, 17, 25, 9, 30, 8, 31, 9, 31, 26, 30, 27, 31, 10, 18, 23, 19, 11, 23, 23, 23, 8, 30, 17, 30, 27, 30},
			{16, 3, 17, 9, 17, 10, 17, 11, 16, 11, 18, 11, 6, 23, 19, 19, 27, 20, 10, 13, 11, 13, 24, 14, 23, 14, 5, 23,
					7, 23, 18, 19, 20, 19, 26, 20, 28, 20, 16, 10, 18, 10, 12, 14, 26, 14, 8, 19, 4, 25, 16, 18, 30, 21, 25, 22},
			{9, 9, 2, 26, 2, 27, 9, 25, 30, 9, 31, 18, 26, 26, 8, 8, 9, 8, 10, 8, 9, 26, 10, 25, 29, 9, 30, 18, 31, 19,
					26, 25, 26, 27, 5, 10, 4, 17, 10, 28, 23, 25, 23, 26, 29, 20, 26, 31, 31, 27, 20, 26},
			{7, 5, 8, 5, 9, 5, 28, 3, 8, 27, 27, 26, 17, 4, 18, 4, 25, 4, 28, 2, 4, 17, 4, 18, 30, 17, 30, 18, 9, 27, 8,
					28, 28, 26, 27, 27, 17, 30, 18, 30, 8, 9, 11, 6, 24, 4, 29, 2, 7, 24, 11, 28, 28, 24, 24, 27, 8, 6, 26, 5,
					9, 28, 28, 27},
			{10, 3, 9, 4, 10, 4, 11, 4, 29, 8, 5, 14, 5, 25, 18, 26, 26, 15, 29, 25, 3, 7, 4, 7, 16, 7, 17, 7, 29, 7, 5,
					13, 4, 26, 18, 27, 19, 27, 26, 17, 26, 18, 30, 26, 26, 3, 21, 4, 4, 14, 6, 27, 31, 14, 29, 20, 26, 29, 20,
					31, 11, 3, 28, 8, 4, 13, 4, 25, 30, 25},
			{12, 6, 11, 8, 12, 8, 13, 4, 14, 4, 12, 5, 12, 7, 17, 13, 12, 19, 19, 20, 22, 29, 17, 12, 16, 13, 18, 13,
					12, 18, 11, 19, 13, 19, 19, 19, 19, 21, 20, 20, 22, 28, 22, 30, 23, 29, 12, 4, 11, 18, 20, 19},
			{17, 4, 15, 6, 16, 6, 17, 6, 18, 6, 5, 9, 27, 8, 5, 8, 6, 8, 26, 7, 26, 8, 16, 5, 17, 5, 7, 15, 8, 15, 25,
					15, 26, 15, 16, 4, 6, 9, 27, 7},
			{28, 9, 9, 14, 8, 26, 28, 25, 17, 30, 27, 9, 30, 9, 9, 13, 9, 15, 7, 26, 8, 27, 28, 24, 28, 26, 16, 30, 18,
					30, 27, 8, 29, 8, 8, 13, 8, 15, 6, 26, 6, 27, 29, 24, 29, 26, 16, 31, 18, 31, 28, 8, 8, 14, 7, 27, 29, 25,
					17, 31},
			{16, 3, 17, 18, 16, 19, 17, 19, 9, 14, 24, 15, 20, 24, 6, 24, 28, 25, 8, 14, 10, 14, 23, 15, 25, 15, 19, 23,
					20, 23, 21, 23, 5, 23, 6, 23, 7, 23, 27, 24, 28, 24, 14, 20, 19, 20, 4, 15, 17, 26, 15, 17, 22, 17, 9, 18,
					18, 21, 30, 23, 16, 18, 9, 13, 24, 14},
			{15, 6, 7, 6, 8, 6, 15, 5, 15, 7, 16, 6, 6, 15, 16, 15, 17, 15, 27, 16, 4, 27, 4, 28, 4, 29, 27, 27, 27, 28,
					27, 29, 5, 6, 9, 6, 17, 7, 18, 7, 17, 8, 18, 8, 26, 7, 28, 7, 5, 15, 7, 15, 15, 15, 18, 15, 26, 16, 28, 16,
					3, 27, 3, 28, 3, 29, 28, 27, 28, 28, 28, 29},
			{6, 15, 17, 19, 18, 19, 19, 19, 30, 21, 8, 27, 22, 29, 10, 10, 11, 10, 18, 10, 19, 10, 26, 10, 27, 10, 6,
					14, 6, 16, 7, 15, 17, 20, 18, 20, 19, 20, 31, 21, 30, 22, 31, 22, 7, 27, 7, 28, 8, 28, 21, 29, 21, 30, 22,
					30},
			{17, 28, 14, 8, 4, 17, 13, 7, 14, 7, 15, 7, 13, 8, 15, 8, 3, 16, 3, 17, 3, 18, 4, 16, 4, 18, 10, 11, 11, 11,
					11, 12, 10, 24, 10, 25, 9, 25, 30, 15, 30, 16, 16, 28, 18, 28, 24, 11, 25, 11, 25, 12, 30, 13, 30, 14, 30,
					17, 30, 18, 16, 29, 17, 29, 18, 26, 27, 24, 28, 24, 27, 25},
			{10, 10, 16, 11, 17, 11, 23, 10, 8, 28, 9, 9, 10, 9, 9, 10, 15, 11, 18, 11, 23, 9, 24, 9, 24, 10, 9, 17, 10,
					17, 16, 17, 17, 17, 23, 17, 24, 17, 8, 27, 7, 28, 8, 29, 8, 9, 14, 11, 8, 17, 11, 17, 15, 17, 18, 17, 22,
					17, 25, 17},
			{2, 13, 4, 23, 10, 31, 23, 31, 30, 15, 3, 13, 2, 14, 3, 14, 3, 23, 3, 24, 4, 24, 8, 31, 9, 31, 24, 31, 25,
					31, 30, 14, 31, 14, 31, 15, 2, 12, 3, 12, 2, 23, 5, 23, 29, 14, 29, 15},
			{30, 29, 12, 16, 21, 19, 11, 25, 21, 26, 29, 18, 29, 28, 30, 28, 29, 29, 29, 30, 30, 30, 11, 16, 12, 17, 21,
					18, 22, 19, 3, 16, 4, 16, 3, 26, 4, 26, 11, 24, 12, 24, 21, 25, 22, 26, 29, 17, 30, 18, 19, 16, 17, 23, 28,
					15, 28, 24, 28, 25, 19, 15, 20, 16, 18, 23, 18, 24, 29, 15, 28, 14, 29, 24, 29, 25},
			{17, 17, 14, 10, 14, 11, 14, 12, 16, 17, 17, 16, 17, 18, 18, 17, 13, 22, 13, 23, 13, 24, 15, 10, 15, 11, 15,
					12, 16, 16, 16, 18, 18, 18, 18, 16, 14, 22, 14, 23, 14, 24, 21, 10, 21, 11, 22, 17, 22, 18, 21, 9, 21, 12,
					22, 10, 22, 11, 22, 16, 22, 19, 23, 18, 23, 17},
			{18, 7, 9, 20, 10, 20, 17, 7, 19, 7, 18, 8, 9, 19, 10, 19, 19, 15, 18, 15, 14, 5, 22, 5, 5, 8, 5, 9, 8, 9,
					9, 9, 10, 9, 3, 16, 4, 16, 15, 22, 16, 22, 22, 22, 23, 22, 28, 7, 29, 9, 29, 15, 29, 16, 23, 15, 22, 15, 16,
					14, 15, 14},
			{3, 3, 5, 8, 29, 6, 4, 26, 17, 25, 29, 25, 4, 8, 5, 7, 29, 7, 28, 7, 3, 26, 4, 27, 16, 25, 18, 25, 30, 25,
					29, 26, 2, 4, 2, 5, 5, 2, 6, 2, 30, 3, 30, 4, 26, 3, 26, 4, 4, 29, 4, 30, 3, 29, 3, 30, 16, 28, 17, 28, 16,
					29, 17, 29, 31, 29, 30, 29, 30, 30, 31, 30},
			{4, 10, 5, 10, 28, 11, 29, 11, 4, 24, 5, 24, 16, 25, 17, 25, 28, 25, 29, 25, 3, 7, 4, 7, 30, 6, 31, 6, 2,
					28, 3, 28, 16, 29, 17, 29, 29, 29, 30, 29, 3, 8, 4, 8, 30, 7, 31, 7, 2, 29, 3, 29, 16, 28, 17, 28, 29, 28,
					30, 28},
			{15, 3, 16, 3, 17, 3, 9, 13, 24, 13, 11, 21, 22, 21, 15, 4, 16, 4, 17, 4, 9, 14, 8, 14, 24, 14, 25, 14, 5,
					20, 6, 20, 27, 20, 28, 20, 12, 21, 12, 22, 21, 21, 21, 22, 12, 4, 13, 4, 20, 4, 21, 4, 9, 12, 10, 13, 23,
					13, 24, 12, 10, 19, 23, 19},
			{17, 4, 16, 5, 17, 5, 6, 14, 26, 14, 9, 9, 24, 9, 5, 14, 13, 15, 13, 16, 14, 16, 20, 15, 20, 16, 19, 16, 28,
					14, 6, 23, 26, 23, 12, 5, 21, 5, 9, 8, 24, 8, 6, 13, 14, 15, 19, 15, 26, 13, 6, 22, 7, 24, 27, 22, 26, 24,
					16, 4, 5, 13, 28, 13},
			{4, 2, 17, 4, 29, 3, 3, 16, 18, 14, 31, 24, 5, 2, 5, 3, 17, 5, 18, 5, 28, 4, 29, 4, 2, 16, 4, 16, 19, 13,
					19, 14, 30, 24, 31, 25, 29, 7, 28, 7, 10, 10, 11, 10, 3, 21, 4, 21, 19, 17, 18, 17, 27, 25, 28, 25, 26, 28,
					25, 28, 3, 2, 18, 4, 28, 3},
			{17, 3, 18, 3, 19, 3, 11, 12, 31, 12, 5, 18, 19, 19, 28, 19, 30, 24, 5, 25, 19, 4, 18, 4, 17, 4, 30, 23, 30,
					25, 4, 24, 4, 26, 19, 2, 12, 12, 31, 14, 19, 17, 12, 13, 10, 13, 30, 12, 30, 13, 4, 17, 5, 17, 20, 18, 17,
					18, 29, 18, 29, 19},
			{16, 5, 15, 6, 16, 6, 17, 6, 6, 9, 25, 9, 6, 22, 27, 22, 13, 16, 14, 16, 19, 16, 20, 16, 15, 5, 17, 5, 5, 9,
					7, 9, 24, 9, 26, 9, 13, 15, 14, 15, 19, 15, 20, 15, 6, 21, 7, 22, 27, 21, 28, 22, 16, 4, 17, 4, 6, 8, 25, 8},
			{4, 5, 5, 5, 5, 6, 4, 6, 29, 5, 28, 6, 5, 27, 4, 28, 28, 29, 28, 5, 5, 28, 28, 28, 27, 28, 9, 9, 8, 10, 7,
					11, 25, 9, 24, 8, 23, 7, 7, 24, 7, 25, 8, 25, 25, 25, 24, 25, 24, 26, 3, 6, 29, 6, 4, 27, 27, 29},
			{5, 5, 6, 5, 17, 5, 18, 5, 29, 5, 30, 5, 5, 18, 6, 18, 17, 27, 18, 27, 4, 27, 5, 28, 25, 28, 26, 28, 29, 27,
					28, 28, 4, 5, 16, 5, 28, 5, 5, 17, 18, 28, 4, 28, 25, 27, 29, 28, 5, 6, 17, 6, 29, 6, 6, 17, 17, 28, 5, 27,
					26, 27, 28, 27},
			{17, 5, 15, 5, 18, 5, 16, 17, 17, 17, 15, 6, 16, 6, 17, 6, 18, 6, 15, 18, 16, 18, 17, 18, 18, 18, 8, 20, 9,
					20, 24, 20, 25, 20, 16, 5, 9, 7, 24, 7, 15, 17, 18, 17, 10, 7, 23, 7, 6, 13, 27, 13, 9, 8, 10, 8, 23, 8, 24,
					8, 5, 13, 7, 13, 26, 13, 28, 13},
			{16, 2, 16, 10, 15, 3, 16, 3, 17, 3, 28, 24, 29, 24, 13, 23, 24, 30, 15, 6, 16, 6, 17, 6, 29, 25, 28, 25,
					12, 24, 12, 23, 12, 22, 25, 29, 25, 30, 25, 31, 15, 2, 17, 2, 29, 23, 11, 23, 14, 3, 18, 3, 15, 10, 17, 10,
					28, 17, 23, 15, 9, 16, 14, 17, 20, 17, 30, 22, 27, 22, 24, 25, 23, 25, 10, 21},
			{4, 5, 28, 5, 17, 14, 27, 17, 5, 4, 3, 6, 27, 6, 8, 16, 16, 24, 19, 31, 20, 31, 9, 8, 10, 8, 23, 8, 24, 8,
					13, 31, 14, 31, 5, 5, 4, 6, 27, 5, 28, 6, 7, 16, 9, 16, 8, 15, 16, 14, 17, 13, 26, 16, 26, 17, 26, 18, 16,
					23, 16, 25},
			{6, 4, 5, 4, 7, 4, 5, 5, 6, 5, 7, 5, 17, 5, 28, 4, 3, 17, 30, 17, 8, 29, 26, 29, 14, 5, 16, 5, 18, 5, 20, 5,
					27, 4, 29, 4, 28, 5, 16, 16, 17, 16, 16, 17, 17, 17, 3, 16, 3, 18, 30, 16, 30, 18, 9, 29, 9, 28, 9, 30, 25,
					28, 25, 29, 25, 30, 7, 11, 7, 12, 24, 11, 24, 12, 7, 22, 7, 23, 25, 22, 25, 23},
			{8, 30, 7, 30, 8, 29, 8, 31, 16, 14, 17, 14, 16, 22, 17, 22, 26, 22, 26, 23, 16, 13, 17, 13, 16, 21, 17, 21,
					28, 29, 29, 29, 12, 13, 13, 13, 20, 13, 21, 13, 12, 22, 13, 22, 22, 25, 10, 26, 13, 26, 16, 23, 17, 23, 7,
					29, 7, 31},
			{5, 5, 17, 5, 28, 5, 5, 28, 28, 28, 6, 5, 5, 6, 16, 5, 18, 5, 17, 6, 17, 5, 28, 6, 6, 17, 6, 18, 27, 17, 27,
					18, 5, 27, 6, 28, 16, 25, 17, 25, 28, 27, 27, 28, 17, 4, 4, 18, 29, 18, 17, 27, 5, 17, 28, 17, 16, 26, 5,
					18, 28, 18, 17, 26},
			{18, 6, 9, 17, 10, 17, 18, 14, 19, 14, 16, 6, 17, 6, 19, 6, 20, 6, 9, 18, 10, 18, 18, 15, 19, 15, 18, 22,
					19, 22, 20, 22, 14, 14, 15, 14, 22, 14, 23, 14, 19, 8, 18, 8, 17, 8, 17, 5, 18, 5, 19, 5, 18, 21, 19, 21,
					20, 21, 26, 18, 27, 18, 9, 8, 10, 8, 16, 5, 20, 5, 26, 19, 27, 19, 9, 9, 10, 9}};

    /**
     * Fixed pool of 64 reusable records; only the first unitCount are used for the current stage,
     * and a type of -1 marks a slot that is empty or whose unit has died.
     */
    PlayerState[] units;
    /**
     * Phase of updateUnit: 0 picks a target and action, 1 walks the current unit, 2 pans to the
     * target and starts the exchange.
     */
    int state;
    /**
     * Slots in use this stage, taken from the typeSlots row; dead units keep their slot, so loops
     * over 0..unitCount-1 must skip type -1.
     */
    int unitCount;
    /**
     * Units still alive; removeUnit and the death step in tickUnits lower it, and tickUnits uses
     * it as its loop bound while the current screen is 4.
     */
    int liveCount;
    /**
     * Scratch list of tiles for highlightRange, filled by computeMoveRange or computeAttackRange;
     * unused entries hold -1,-1.
     */
    IntPoint[] reachable;
    /**
     * defaultPositions[stage-1][slot] is each slot's start tile, built once from slotPositions.
     */
    IntPoint[][] defaultPositions;
    /**
     * Slot whose turn updateUnit is running; reaching unitCount ends the round.
     */
    int actorIndex;
    /**
     * Tiles walked so far in phase 1, compared with stats[4] to stop the walk.
     */
    int stepsTaken;
    /**
     * Index of the chosen foe among context.unitManager's pieces, or -1 when no foe is alive.
     */
    int targetIndex;
    /**
     * -1 for no action, 0 for the reach-1 action, and 1 or 2 for weapon rows 0 or 1 of weaponTable
     * for the unit's type.
     */
    int chosenAction;
    /**
     * Distance the chosen action needs; the walk aims to end exactly this many tiles from the
     * target.
     */
    int attackReach;
    /**
     * Read in tickUnits: when true, a dying type-13 unit does not heal the opposing unit.
     */
    boolean flag;

	/**
	 * Allocates every record, tile point and start position once, so later phases only overwrite
	 * fields instead of creating objects. slotPositions must have at least 53 rows.
	 */
	public UnitController(GameCanvas context) {
		units = new PlayerState[64];
		reachable = new IntPoint[1024];
		defaultPositions = new IntPoint[53][50];
		this.context = context;
		for (int x = 0; x < 64; x++) {
			units[x] = new PlayerState();
		}
		for (int x = 0; x < 1024; x++) {
			reachable[x] = new IntPoint();
		}
		for (int x = 0; x < 53; x++) {
			// The 50-wide rows allocated above are replaced by rows sized to the number of pairs;
			// length >> 1 drops an odd trailing value, so a row of 18 numbers gives 9 points.
			defaultPositions[x] = new IntPoint[slotPositions[x].length >> 1];
			for (int y = 0; y < slotPositions[x].length >> 1; y++) {
				defaultPositions[x][y] = new IntPoint(slotPositions[x][2 * y],
						slotPositions[x][2 * y + 1]);
			}
		}

	}

	/**
	 * Prepares the slots for the current stage; it must run before initUnits or loadUnits, because
	 * both loop over the unitCount set here.
	 */
	void reset() {
		unitCount = 0;
		// Counts types until the -1 marker, capped at 50 slots; a row of nine types plus -1 gives
		// unitCount 9.
		for (int x = 0; x < 50 && (typeSlots[context.mapScreen.getStage()-1])[x] != -1; x++) {		
			unitCount++;
		}
		// Only the new stage's slots are cleared; records beyond unitCount keep old values but lie
		// outside every loop bounded by unitCount.
		for (int x = 0; x < unitCount; x++) {
			units[x].type = -1;
			units[x].animTick = 0;
			units[x].hasActed = false;
			units[x].state = 0;
		}
		// liveCount is zeroed here; nothing in this class raises it except setLiveCount.
		liveCount = 0;
	}

	/**
	 * Places each slot's unit on its default tile with full stats, taken from getUnitStats for its
	 * type and scaled by stage; reset must already have set unitCount for the same stage.
	 */
	void initUnits() {
		for (int x = 0; x < unitCount; x++) {
			units[x].type = (typeSlots[context.mapScreen.getStage()-1])[x];
			units[x].cell.posX = (defaultPositions[context.mapScreen.getStage()-1][x]).posX;
			units[x].cell.posY = (defaultPositions[context.mapScreen.getStage()-1][x]).posY;
			units[x].animTick = 0;
			// facing 1 is the value phase 1 sets after a step toward lower columns, so units start
			// facing that way.
			units[x].facing = 1;
			for (int i = 0; i < 10; i++) {
				units[x].maxStats[i] = context.battleBoardRenderer.getUnitStats(units[x].type)[i];
				// From stage 2 on, stat 0 grows 5% per stage past the first, stat 2 gains 10 per
				// stage (except type 13), and stats 3, 8 and 9 gain 1 per stage. At stage 3, a
				// base stat 0 of 200 becomes 200 + 200*10/100 = 220, and stat 2 gains 20.
				if (context.mapScreen.getStage() > 1) {
					switch (i) {
					case 0:
						// Integer division truncates, so at stage 2 a base of 30 gains 30*5/100 =
						// 1 and becomes 31.
						units[x].maxStats[i] += (context.battleBoardRenderer.getUnitStats(units[x].type)[i] * ((context.mapScreen.getStage()-1) * 5)) / 100;
						break;
					case 2:
						if (units[x].type != 13) {
							units[x].maxStats[i] += (context.mapScreen.getStage()-1) * 10;
						}
						break;
					case 3:
						units[x].maxStats[i] += (context.mapScreen.getStage()-1);
						break;
					case 8:
						units[x].maxStats[i] += (context.mapScreen.getStage()-1);
						break;
					case 9:
						units[x].maxStats[i] += (context.mapScreen.getStage()-1);
						break;
					default:
						break;
					}
				}

				// On stage 1, stat 0 is halved instead, rounding down, so a base of 45 gives 22.
				if (context.mapScreen.getStage() == 1 && i == 0)
					{units[x].maxStats[i] = units[x].maxStats[i] / 2;}

				// Each current value starts equal to its maximum.
				units[x].stats[i] = units[x].maxStats[i];
			}
			units[x].hasActed = false;
		}
	}

	/**
	 * Each unit uses a 100-byte record from offset 4300: type byte, x and y ints, two bytes, kind
	 * int, ten base ints, ten current ints, then the hasMoved and hasActed bytes at 95 and 96.
	 */
	void loadUnits(byte[] data) {
		// Must follow reset so that unitCount matches the saved stage; unit x's record starts at
		// 4300 + 100x, so unit 2's third maxStats value is read at 4315 + 8 + 200 = 4523.
		for (int x = 0; x < unitCount; x++) {
			// The type is stored as a signed byte, so saved types must fit in -128..127; -1 comes
			// back as a dead slot.
			units[x].type = data[4300 + x * 100];
			units[x].cell.posX = context.saveManager.readInt(0, data,
					4301 + (x * 100));
			units[x].cell.posY = context.saveManager.readInt(0, data,
					4305 + (x * 100));
			units[x].animTick = data[4309 + x * 100];
			units[x].facing = data[4310 + x * 100];
			units[x].state = context.saveManager.readInt(0, data, 4311 + (x * 100));
			for (int i = 0; i < 10; i++) {
				units[x].maxStats[i] = context.saveManager.readInt(0, data,
						4315 + (i * 4) + (x * 100));
			}
			for (int i = 0; i < 10; i++) {
				units[x].stats[i] = context.saveManager.readInt(0, data,
						4355 + (i * 4) + (x * 100));
			}

			// Any non-zero byte counts as true, for both flags.
			if (data[4395 + x * 100] == 0) {
				units[x].hasMoved = false;
			} else {
				units[x].hasMoved = true;
			}

			if (data[4396 + x * 100] == 0) {
				units[x].hasActed = false;
			} else {
				units[x].hasActed = true;
			}
		}
	}

	void setState(int state) {
		this.state = state;
	}

	int getState() {
		return state;
	}

	PlayerState getUnit(int index) {
		return units[index];
	}

	/**
	 * The slot is kept but marked empty with -1, and the live count drops; unitCount still counts
	 * the slot, so other indices do not shift and later units stay in the loops.
	 */
	void removeUnit(int index) {
		units[index].type = -1;
		liveCount--;
	}

	int getStat(int index, int slot) {
		return units[index].stats[slot];
	}

	void setStat(int index, int slot, int value) {
		// Writing stat 0 at or below zero clamps it to 0 and puts the unit in state 4 with
		// animTick 0. That starts the dying countdown, which tickUnits completes on the 15th tick.
		// handleEvent(1, 1000) is raised every time this happens, even if the unit was already
		// dying.
		units[index].stats[slot] = value;
		if (slot == 0 && units[index].stats[0] <= 0) {
			units[index].stats[0] = 0;
			units[index].animTick = 0;
			units[index].state = 4;
			context.handleEvent(1, 1000);
		}
	}

	int getMaxStat(int index, int slot) {
		return units[index].maxStats[slot];
	}

	int getUnitCount() {
		return unitCount;
	}

	void setUnitCount(int unitCount) {
		this.unitCount = unitCount;
	}

	int getLiveCount() {
		return liveCount;
	}

	void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}

	int getActorIndex() {
		return actorIndex;
	}

	void setActorIndex(int index) {
		this.actorIndex = index;
	}

	int getTargetIndex() {
		return targetIndex;
	}

	void setActed(int index, boolean acted) {
		units[index].hasActed = acted;
	}

	/**
	 * This fills reachable with the tiles within Manhattan distance stats[4] of the
	 * current unit, one quadrant per loop; the rest stay -1.
	 */
	void computeMoveRange() {
		int n = 0;
		IntPoint tmp = new IntPoint();

		// All 1024 entries are cleared first because highlightRange scans the whole array, so
		// tiles from an earlier, larger range would otherwise stay lit.
		for (int x = 0; x < 1024; x++) {
			reachable[x].posX = -1;
			reachable[x].posY = -1;
		}

		// With range r, the four passes write 2r²+2r+1 tiles including the unit's own, for example
		// 13 when r is 2; the 1024 slots hold that many only while r is at most 22.
		int range = units[actorIndex].stats[4];
		// The inner loop breaks at the diagonal, since a larger dy only increases the distance.
		for (int dx = 0; dx <= range; dx++) {
			for (int dy = 0; dy <= range; dy++) {
				if (Math.abs(dx) + Math.abs(dy) <= range) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		int range2 = units[actorIndex].stats[4];
		// This pass swaps roles: its outer counter dy is the negative x offset and its inner dx is
		// the non-negative y offset, which covers the quadrant left of the unit.
		for (int dy = -1; dy >= -range2; dy--) {
			for (int dx = 0; dx <= range2; dx++) {
				if (Math.abs(dy) + Math.abs(dx) <= range2) {
					tmp.posX = units[actorIndex].cell.posX + dy;
					tmp.posY = units[actorIndex].cell.posY + dx;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		int range3 = units[actorIndex].stats[4];
		// Negative offsets start at -1, so the zero row and column written by the first pass are
		// not written twice.
		for (int dx = 0; dx <= range3; dx++) {
			for (int dy = -1; dy >= -range3; dy--) {
				if (Math.abs(dx) + Math.abs(dy) <= range3) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		int range4 = units[actorIndex].stats[4];
		for (int dx = -1; dx >= -range4; dx--) {
			for (int dy = -1; dy >= -range4; dy--) {
				if (Math.abs(dx) + Math.abs(dy) <= range4) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Fills reachable with the same diamond as computeMoveRange, but its radius is the reach of
	 * chosenAction: 1 for action 0, otherwise column 1 of weaponTable row chosenAction-1 for the
	 * unit's type. Callers set chosenAction to 0 or more first, since -1 would index row -2.
	 */
	void computeAttackRange() {
		int n = 0;
		IntPoint tmp = new IntPoint();

		for (int x = 0; x < 1024; x++) {
			reachable[x].posX = -1;
			reachable[x].posY = -1;
		}

		int range;
		if (chosenAction == 0) {
			range = 1;
		} else {
			range = context.battleBoardRenderer.weaponTable[getUnit(actorIndex).type][chosenAction - 1][1];
		}

		for (int dx = 0; dx <= range; dx++) {
			for (int dy = 0; dy <= range; dy++) {
				if (Math.abs(dx) + Math.abs(dy) <= range) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		// Here the left half uses a plain negative dx, unlike the swapped pass in
		// computeMoveRange; both give the same tiles.
		for (int dx = -1; dx >= -range; dx--) {
			for (int dy = 0; dy <= range; dy++) {
				if (Math.abs(dx) + Math.abs(dy) <= range) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		for (int dx = 0; dx <= range; dx++) {
			for (int dy = -1; dy >= -range; dy--) {
				if (Math.abs(dx) + Math.abs(dy) <= range) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
		for (int dx = -1; dx >= -range; dx--) {
			for (int dy = -1; dy >= -range; dy--) {
				if (Math.abs(dx) + Math.abs(dy) <= range) {
					tmp.posX = units[actorIndex].cell.posX + dx;
					tmp.posY = units[actorIndex].cell.posY + dy;
					reachable[n].posX = tmp.posX;
					reachable[n].posY = tmp.posY;
					n++;
				} else {
					break;
				}
			}
		}
	}

	// all life cycle decisions (movement or action) of an individual
	// character
	void updateUnit() {
		// attempts and axis steer the one-tile step in phase 1; distFromFoe holds the x gap, the y
		// gap and their sum, the Manhattan distance.
		byte attempts = 0;
		byte axis = 1;
		IntPoint currentTile = new IntPoint();
		int[] distFromFoe = new int[3];

		// wait while a unit on either side is in its dying phase
		if ((getUnit(context.battleScreen.getUnitIndex(1)).type != -1 && getUnit(context.battleScreen.getUnitIndex(1)).state == 4)
				|| (context.unitManager.getPiece(context.battleScreen.getUnitIndex(0)).type != -1 && context.unitManager.getPiece(context.battleScreen.getUnitIndex(0)).state == 4)) {
			return;
		}
		// currentTile starts at the cursor and is moved one tile at a time before each setCursor
		// call.
		currentTile = context.mapScreen.getCursor();
		int roll = 0;
		// unitType is read before the bounds check below; this stays inside the 64-record pool
		// because unitCount is at most 50.
		int unitType = units[actorIndex].type;
		states: switch (state) {
		case 0:
			// scroll the map cursor onto the current unit
			do {
				// Each early exit from the do-while ends this call; the slot is skipped by
				// advancing actorIndex, unless actorIndex is already past the last unit.
				if (actorIndex >= unitCount) {
					break states;
				}
				if (unitType == -1) {
					actorIndex++;
					break states;
				}
				// A unit whose stat 1 is below 20 gives up its turn and regains 50, so a unit at
				// 15 comes back next round with 65.
				if (units[actorIndex].stats[1] < 20) {					
					units[actorIndex].stats[1] += 50;
					actorIndex++;
					break states;
				}
				// The cursor steps one tile per axis on each pass, and the do-while repeats until
				// it sits on the unit, so the whole pan happens within this one call.
				if (getUnit(actorIndex).cell.posX > context.mapScreen.getCursor().posX) {
					currentTile.posX++;
					context.mapScreen.setCursor(currentTile);
					// Tiles are 20 pixels wide. The camera shifts 20 pixels once the cursor's
					// screen x (tile*20 plus camera x) passes half of getGameRect().posX. With a
					// posX of 240 and camera 0, moving to column 7 gives 140 > 120, so the camera
					// goes to -20.
					if ((context.mapScreen.getCursor().posX * 20)
							+ context.mapScreen.getCamera().posX > (context.getGameRect().posX >> 1)) {
						context.mapScreen.setCamera(
								context.mapScreen.getCamera().posX - 20,
								context.mapScreen.getCamera().posY);
					}
				} else if (getUnit(actorIndex).cell.posX < context.mapScreen.getCursor().posX) {
					// Moving left mirrors this: the camera shifts right by 20 once the cursor's
					// screen x drops below the half mark.
					currentTile.posX--;
					context.mapScreen.setCursor(currentTile);
					if ((context.mapScreen.getCursor().posX * 20)
							+ context.mapScreen.getCamera().posX < (context.getGameRect().posX >> 1)) {
						context.mapScreen.setCamera(
								context.mapScreen.getCamera().posX + 20,
								context.mapScreen.getCamera().posY);
					}
				}

				if (getUnit(actorIndex).cell.posY > context.mapScreen.getCursor().posY) {
					currentTile.posY++;
					context.mapScreen.setCursor(currentTile);
					if ((context.mapScreen.getCursor().posY * 20)
							+ context.mapScreen.getCamera().posY > (context.getGameRect().posY >> 1)) {
						context.mapScreen.setCamera(
								context.mapScreen.getCamera().posX,
								context.mapScreen.getCamera().posY - 20);
					}
				} else if (getUnit(actorIndex).cell.posY < context.mapScreen.getCursor().posY) {
					currentTile.posY--;
					context.mapScreen.setCursor(currentTile);
					if ((context.mapScreen.getCursor().posY * 20)
							+ context.mapScreen.getCamera().posY < (context.getGameRect().posY >> 1)) {
						context.mapScreen.setCamera(
								context.mapScreen.getCamera().posX,
								context.mapScreen.getCamera().posY + 20);
					}
				}
			} while (getUnit(actorIndex).cell.posX != context.mapScreen.getCursor().posX
					|| getUnit(actorIndex).cell.posY != context.mapScreen.getCursor().posY);

			// Fills reachable with the walking range, which highlightRange draws while phase 1
			// runs.
			computeMoveRange();

			// pick the nearest living foe
			targetIndex = -1;
			distFromFoe[0] = -1;
			distFromFoe[1] = -1;
			distFromFoe[2] = -1;
			// The strict < keeps the lowest-index foe on ties, and dead pieces (type -1) are
			// skipped, so targetIndex stays -1 if no foe is alive.
			for (int x = 0; x < context.unitManager.getPieceCount(); x++) {
				if (context.unitManager.getPiece(x).type != -1) {
					distFromFoe[0] = Math
							.abs(units[actorIndex].cell.posX
									- context.unitManager.getPiece(x).cell.posX);
					distFromFoe[1] = Math
							.abs(units[actorIndex].cell.posY
									- context.unitManager.getPiece(x).cell.posY);
					if (distFromFoe[2] == -1
							|| distFromFoe[0] + distFromFoe[1] < distFromFoe[2]) {
						distFromFoe[2] = distFromFoe[0] + distFromFoe[1];
						targetIndex = x;
					}
				}
			}

			// The engagement radius is 10 tiles through turn 9 and then grows by one per turn, so
			// at turn 12 a foe up to 13 tiles away is engaged. A unit with no foe in that radius
			// ends its turn without moving.
			if ((targetIndex != -1) && (distFromFoe[2] <= 10 + (context.mapScreen.getTurnNumber() < 10 ? 0 : context.mapScreen.getTurnNumber() - 9))) {
				attackReach = -1;
			
				// The reach of weapon row 0, or of row 1 for types 15, 19, 24, 31 and 33, decides
				// which foes count as in reach for the retarget below.
				attackReach = context.battleBoardRenderer.weaponTable[unitType][0][1];
				if ((units[actorIndex].type == 15) || (units[actorIndex].type == 19) || (units[actorIndex].type == 24) || (units[actorIndex].type == 31) || (units[actorIndex].type == 33)) {
					attackReach = context.battleBoardRenderer.weaponTable[unitType][1][1];
				}

				// sometimes prefer a reachable foe with a lower health percentage
				if (GraphicsUtil.randomBelow(100) < 30) {
					for (int x = 0; x < context.unitManager.getPieceCount(); x++) {
						if (context.unitManager.getPiece(x).type != -1) {
							int healthPercent[] = new int[2];

							distFromFoe[0] = Math
									.abs(units[actorIndex].cell.posX
											- context.unitManager.getPiece(x).cell.posX);
							distFromFoe[1] = Math
									.abs(units[actorIndex].cell.posY
											- context.unitManager.getPiece(x).cell.posY);
							
							healthPercent[0] = (context.unitManager.getStat(x, 0) * 100)
									/ context.unitManager.getMaxStat(x, 0);
							healthPercent[1] = (context.unitManager.getStat(targetIndex, 0) * 100)
									/ context.unitManager.getMaxStat(targetIndex, 0);
							
							if (((units[actorIndex].stats[4] + attackReach) >= (distFromFoe[0] + distFromFoe[1]))
									&& (healthPercent[0] < healthPercent[1])) {
								// distFromFoe[2] changes only when the target changes, so after
								// the loop it is still the distance to the kept target.
								distFromFoe[2] = distFromFoe[0] + distFromFoe[1];
								targetIndex = x;
							}
						}
					}
				}

				// numActions counts weapon rows 0 and 1 that have a non-zero reach and could hit
				// the target after a full walk, that is, where stats[4] plus the reach is at least
				// the distance.
				int numActions = 0;
				for (int x = 0; x < 2; x++) {
					if ((context.battleBoardRenderer.weaponTable[unitType][x][1] != 0) 
						&& ((units[actorIndex].stats[4] + context.battleBoardRenderer.weaponTable[unitType][x][1]) >= distFromFoe[2] ) )
					{
						numActions++;
					}
				}

				chosenAction = -1;

				// Column 5 of weaponEffectIds picks the policy. Values 0 and 2 allow the reach-1
				// action and otherwise pick a row by roll. Value 1 does the same, but without the
				// reach-1 option when both rows qualify. Any other value leaves chosenAction at
				// -1, so the unit only walks.
				switch (context.battleBoardRenderer.weaponEffectIds[units[actorIndex].type][5]) {
				case 0:
				case 2:
					switch (numActions) {
					case 2:
						roll = GraphicsUtil.randomBelow(100);
						// With the foe within stats[4]+1 tiles, a roll under 20 picks the reach-1
						// action. Otherwise roll/50+1 maps rolls 0..49 to action 1 and 50..99 to
						// action 2, so a roll of 15 with the foe too far gives action 1.
						if (((distFromFoe[2] <= (units[actorIndex].stats[4] + 1)) && (roll < 20))) {
							chosenAction = 0;
						} else {
							chosenAction = roll / 50 + 1;
						}
						break;
					case 1:
						roll = GraphicsUtil.randomBelow(100);
						// In this branch, type 13 does not take the reach-1 action; the five
						// listed types take action 2 (weapon row 1), and all others take action 1.
						if ((distFromFoe[2] <= (units[actorIndex].stats[4] + 1)) && (roll < 20)
								&& (units[actorIndex].type != 13)) {
							chosenAction = 0;
						} else if ((units[actorIndex].type != 15)
								&& (units[actorIndex].type != 19)
								&& (units[actorIndex].type != 24)
								&& (units[actorIndex].type != 31)
								&& (units[actorIndex].type != 33)) {
							chosenAction = 1;
						} else {
							chosenAction = 2;
						}
						break;
					case 0:
						chosenAction = -1;
						break;
					}
					break;
					case 1:
						switch (numActions) {
						// Both rows qualify, so the roll alone chooses action 1 or 2.
						case 2:		chosenAction = ((roll = GraphicsUtil.randomBelow(100))) / 50 + 1;		break;
						case 1:
							roll = GraphicsUtil.randomBelow(100);
							if ((distFromFoe[2] <= (units[actorIndex].stats[4] + 1)) && roll < 20  && (units[actorIndex].type != 13)) {
								chosenAction = 0;
							} else {
								chosenAction = 1;
							}
							break;
						case 0:
							chosenAction = -1;
							break;
						}
						break;
				default:
					break;
				}

				// attackReach is reset to the chosen action's reach; with chosenAction -1 it keeps
				// the row value set above.
				if (chosenAction == 0) {
					attackReach = 1;
				} else if (chosenAction > 0) {
					attackReach = context.battleBoardRenderer.weaponTable[unitType][chosenAction - 1][1];
				}

				// The unit acts from where it stands only when the distance equals the reach
				// exactly. A foe at distance 1 with a reach-2 weapon makes the unit walk, and the
				// walk then steps away to open the gap.
				if ((chosenAction == -1) || !(attackReach == (distFromFoe[2]))) {
					
					// Before walking, the unit's own tile is restored to ground so the map no
					// longer shows it at its old spot; state 1 case 3 writes type + 50 back
					// at the new spot.
					context.mapScreen.setKindAt(units[actorIndex].cell, context.mapScreen.getTerrainAt(units[actorIndex].cell));
					units[actorIndex].animTick = 0;
					units[actorIndex].state = 1;
					state = 1;					
					context.soundPlayer.play(32, false);
				} else {
					state = 2;
					computeAttackRange();
				}
			} else {
				// No foe is close enough, so the unit is marked as acted and the next slot is
				// handled on the next call.
				units[actorIndex].hasActed = true;
				actorIndex++;
			}

			break;
		case 1:
			// Phase 1 runs on the unit's own state: 1 waits, 2 takes one step per call, and 3
			// settles and decides. tickUnits advances animTick between calls.
			switch (units[actorIndex].state) {
			case 1:
				// Waits until animTick passes 2, three ticks of tickUnits, before the first step.
				if (units[actorIndex].animTick > 2) {
					stepsTaken = 0;
					units[actorIndex].animTick = 0;
					units[actorIndex].state = 2;
				}
				break;
			case 2:
				attempts = 0;
				// The axis with the larger gap is tried first, X on a tie. If that step is blocked
				// or not wanted, the second attempt tries the other axis, so at most one tile is
				// moved per call.
				axis = (byte) ((Math
						.abs(units[actorIndex].cell.posX
								- context.unitManager.getPiece(targetIndex).cell.posX) >= Math
								.abs(units[actorIndex].cell.posY
										- context.unitManager.getPiece(targetIndex).cell.posY)) ? 0 : 1);

				distFromFoe[0] = Math
						.abs(units[actorIndex].cell.posX
								- context.unitManager.getPiece(targetIndex).cell.posX);
				distFromFoe[1] = Math
						.abs(units[actorIndex].cell.posY
								- context.unitManager.getPiece(targetIndex).cell.posY);
				distFromFoe[2] = distFromFoe[0] + distFromFoe[1];
				// Setting attempts to 2 after a successful step ends the loop; two failed attempts
				// leave the unit in place.
				while (attempts < 2) {
					if (axis == 0) { // move along X-axis
						// move forward
						if ((((chosenAction == -1) && (units[actorIndex].cell.posX < context.unitManager.getPiece(targetIndex).cell.posX))
								|| ((chosenAction != -1)
										&& (attackReach <= distFromFoe[2]) && units[actorIndex].cell.posX < context.unitManager
										.getPiece(targetIndex).cell.posX) || ((chosenAction != -1)
												&& (attackReach > distFromFoe[2]) && units[actorIndex].cell.posX >= context.unitManager.getPiece(targetIndex).cell.posX))) {
							// The step to column +1 is taken when approaching a foe on a higher
							// column. With an action picked, it is also taken when the reach is at
							// most the distance and the foe is to the right, or when the reach
							// exceeds the distance and the foe is not to the right, so the step
							// widens the gap.
							currentTile.posX = units[actorIndex].cell.posX + 1;
							currentTile.posY = units[actorIndex].cell.posY;

							// Tile values of 50 and above are occupied (a unit's tile is type
							// + 50), so only lower values can be entered; column 31 is the right
							// bound of movement.
							if (context.mapScreen.getKindAt(currentTile) < 50 && currentTile.posX < 31) {
								units[actorIndex].cell.posX++;
								// A step to a higher column sets facing -1 and a step to a lower
								// one sets 1; steps along Y keep the facing.
								units[actorIndex].facing = -1;
								attempts = 2;
								context.mapScreen.setCursor(units[actorIndex].cell);
								if ((context.mapScreen.getCursor().posX * 20)
										+ context.mapScreen.getCamera().posX > (context
										.getGameRect().posX >> 1)) {
									context.mapScreen.setCamera(context.mapScreen.getCamera().posX - 20,
											context.mapScreen.getCamera().posY);
								}
								// sortByRow(1) is called after every successful step, since the
								// unit's position has changed.
								context.battleBoardRenderer.sortByRow(1);
							} else {
								// The step is blocked by an occupied tile or the bound, so the
								// attempt is counted and the Y axis is tried next.
								attempts++;
								axis = 1;
							}
						}
						// move backward
						else if ((((chosenAction == -1) && (units[actorIndex].cell.posX >= context.unitManager
								.getPiece(targetIndex).cell.posX))
								|| ((chosenAction != -1)
										&& (attackReach <= distFromFoe[2]) && units[actorIndex].cell.posX >= context.unitManager
										.getPiece(targetIndex).cell.posX) || ((chosenAction != -1)
												&& (attackReach > distFromFoe[2]) && units[actorIndex].cell.posX < context.unitManager
												.getPiece(targetIndex).cell.posX))) {
							// The step back covers the mirror cases: the foe is at or left of the
							// unit while approaching, or the foe is to the right while the reach
							// exceeds the distance.
							currentTile.posX = units[actorIndex].cell.posX - 1;
							currentTile.posY = units[actorIndex].cell.posY;

							// Walking keeps units within columns and rows 3 to 30: a step is
							// refused when its target is 2 or less, or 31 or more.
							if (context.mapScreen.getKindAt(currentTile) < 50 && currentTile.posX > 2) {
								units[actorIndex].cell.posX--;
								units[actorIndex].facing = 1;
								attempts = 2;
								context.mapScreen.setCursor(units[actorIndex].cell);
								if ((context.mapScreen.getCursor().posX * 20)
										+ context.mapScreen.getCamera().posX < (context
										.getGameRect().posX >> 1)) {
									context.mapScreen.setCamera(
											context.mapScreen.getCamera().posX + 20,
											context.mapScreen.getCamera().posY);
								}
								context.battleBoardRenderer.sortByRow(1);
							} else {
								attempts++;
								axis = 1;
							}
						} else {
							axis = 1;
							attempts++;
						}
					} else if (axis == 1) { // move along Y-axis
						// move forward
						if (((chosenAction == -1) && (units[actorIndex].cell.posY < context.unitManager
								.getPiece(targetIndex).cell.posY))
								|| ((chosenAction != -1)
										&& (attackReach <= distFromFoe[2]) && units[actorIndex].cell.posY < context.unitManager
										.getPiece(targetIndex).cell.posY) || ((chosenAction != -1)
												&& (attackReach > distFromFoe[2]) && units[actorIndex].cell.posY >= context.unitManager
												.getPiece(targetIndex).cell.posY)) {
							currentTile.posX = units[actorIndex].cell.posX;
							currentTile.posY = units[actorIndex].cell.posY + 1;

							if (context.mapScreen.getKindAt(currentTile) < 50 && currentTile.posY < 31) {
								units[actorIndex].cell.posY++;
								attempts = 2;
								context.mapScreen.setCursor(units[actorIndex].cell);
								if ((context.mapScreen.getCursor().posY * 20)
										+ context.mapScreen.getCamera().posY > (context
										.getGameRect().posY >> 1)) {
									context.mapScreen.setCamera(
											context.mapScreen.getCamera().posX,
											context.mapScreen.getCamera().posY - 20);
								}
								context.battleBoardRenderer.sortByRow(1);
							} else {
								attempts++;
								axis = 0;
							}
						}
						// move backward
						else if (((chosenAction == -1) && (units[actorIndex].cell.posY >= context.unitManager
								.getPiece(targetIndex).cell.posY))
								|| ((chosenAction != -1)
										&& (attackReach <= distFromFoe[2]) && units[actorIndex].cell.posY >= context.unitManager
										.getPiece(targetIndex).cell.posY) || ((chosenAction != -1)
												&& (attackReach > distFromFoe[2]) && units[actorIndex].cell.posY < context.unitManager
												.getPiece(targetIndex).cell.posY)) {
							currentTile.posX = units[actorIndex].cell.posX;
							currentTile.posY = units[actorIndex].cell.posY - 1;

							if (context.mapScreen.getKindAt(currentTile) < 50 && currentTile.posY > 2) {
								units[actorIndex].cell.posY--;
								attempts = 2;
								context.mapScreen.setCursor(units[actorIndex].cell);
								if ((context.mapScreen.getCursor().posY * 20)
										+ context.mapScreen.getCamera().posY < (context
										.getGameRect().posY >> 1)) {
									context.mapScreen.setCamera(context.mapScreen.getCamera().posX,
											context.mapScreen.getCamera().posY + 20);
								}
								context.battleBoardRenderer.sortByRow(1);
							} else {
								attempts++;
								axis = 0;
							}
						} else {
							axis = 0;
							attempts++;
						}
					}
				}

				// A step is counted even when both attempts failed, so a boxed-in unit still ends
				// its walk after stats[4] calls.
				stepsTaken++;

				distFromFoe[0] = Math
						.abs(units[actorIndex].cell.posX
								- context.unitManager.getPiece(targetIndex).cell.posX);
				distFromFoe[1] = Math
						.abs(units[actorIndex].cell.posY
								- context.unitManager.getPiece(targetIndex).cell.posY);
				// The walk ends early once the distance matches the action's reach, or after as
				// many steps as stats[4] allows; if the reach is still short the action is
				// dropped to -1.
				if (chosenAction >= 0 && (distFromFoe[0] + distFromFoe[1]) == attackReach) {
					// Starting 5 tiles away with reach 2 and a free path, three steps leave
					// distance 2, and the unit settles ready to act.
					units[actorIndex].animTick = 0;
					units[actorIndex].state = 3;
				} else if (stepsTaken >= units[actorIndex].stats[4]) {
					// With reach 2 and stats[4] 3, a unit blocked after one step stays at distance
					// 4, so after the third call 4 > 2 and the action is dropped; phase 3 then
					// ends the turn.
					if (attackReach < (distFromFoe[0] + distFromFoe[1])) {
						chosenAction = -1;
					}
					units[actorIndex].animTick = 0;
					units[actorIndex].state = 3;
				}
				break;
			case 3:
				// The unit settles once animTick passes 5, then marks its new tile as occupied by
				// writing type + 50, so later walkers treat it as blocked.
				if (units[actorIndex].animTick > 5) {
					units[actorIndex].animTick = 0;
					units[actorIndex].state = 0;
					
					context.mapScreen.setKindAt(units[actorIndex].cell, units[actorIndex].type + 50);
					if (targetIndex != -1) {
						distFromFoe[0] = Math
								.abs(units[actorIndex].cell.posX
										- context.unitManager.getPiece(targetIndex).cell.posX);
						distFromFoe[1] = Math
								.abs(units[actorIndex].cell.posY
										- context.unitManager.getPiece(targetIndex).cell.posY);
					}

					// A reach at or above the distance counts as in range here, so a unit whose
					// walk ended closer than its reach still acts.
					if ((targetIndex != -1) && (chosenAction != -1) && (attackReach >= (distFromFoe[0] + distFromFoe[1]))) 
					{
						state = 2;
						computeAttackRange();
					} else {
						// Otherwise the turn ends here, and the next slot is handled on the next
						// call.
						units[actorIndex].hasMoved = true;
						units[actorIndex].hasActed = true;
						state = 0;
						actorIndex++;
					}
				}
				break;

			default:
				break;
			}
			break;
		case 2:
			// scroll the map cursor onto the target, then start the action
			if (context.unitManager.getPiece(targetIndex).cell.posX > context.mapScreen.getCursor().posX) {
				currentTile.posX++;
				context.mapScreen.setCursor(currentTile);
				if ((context.mapScreen.getCursor().posX * 20)
						+ context.mapScreen.getCamera().posX > (context.getGameRect().posX >> 1)) {
					context.mapScreen.setCamera(context.mapScreen.getCamera().posX - 20,
							context.mapScreen.getCamera().posY);
				}
			} else if (context.unitManager.getPiece(targetIndex).cell.posX < context.mapScreen.getCursor().posX) {
				currentTile.posX--;
				context.mapScreen.setCursor(currentTile);
				if ((context.mapScreen.getCursor().posX * 20)
						+ context.mapScreen.getCamera().posX < (context.getGameRect().posX >> 1)) {
					context.mapScreen.setCamera(context.mapScreen.getCamera().posX + 20,
							context.mapScreen.getCamera().posY);
				}
			}

			if (context.unitManager.getPiece(targetIndex).cell.posY > context.mapScreen.getCursor().posY) {
				currentTile.posY++;
				context.mapScreen.setCursor(currentTile);
				if ((context.mapScreen.getCursor().posY * 20)
						+ context.mapScreen.getCamera().posY > (context.getGameRect().posY >> 1)) {
					context.mapScreen.setCamera(context.mapScreen.getCamera().posX,
							context.mapScreen.getCamera().posY - 20);
				}
			} else if (context.unitManager.getPiece(targetIndex).cell.posY < context.mapScreen.getCursor().posY) {
				currentTile.posY--;
				context.mapScreen.setCursor(currentTile);
				if ((context.mapScreen.getCursor().posY * 20)
						+ context.mapScreen.getCamera().posY < (context.getGameRect().posY >> 1)) {
					context.mapScreen.setCamera(context.mapScreen.getCamera().posX,
							context.mapScreen.getCamera().posY + 20);
				}
			}

			if (context.unitManager.getPiece(targetIndex).cell.posX == context.mapScreen.getCursor().posX
					&& context.unitManager.getPiece(targetIndex).cell.posY == context.mapScreen.getCursor().posY) 
			{
				// Action 0 prepares battleScreen, sets battleScreen3 to mode 0 and opens screen 9.
				// Weapon actions set weapon index -1 for side 0 and the chosen row for side 1,
				// then open screen 10 in state 5. state stays 2 and actorIndex is unchanged here.
				if (chosenAction == 0) {
					units[actorIndex].hasMoved = true;
					units[actorIndex].hasActed = true;
					context.battleScreen.setUnits();
					context.battleScreen3.state.index = context.battleScreen3.setMode(0);
					context.changeScreen(9);
				} else {
					units[actorIndex].hasMoved = true;
					units[actorIndex].hasActed = true;
					context.battleScreen.setWeaponIndex(0, -1);
					context.battleScreen.setWeaponIndex(1, chosenAction - 1);
					context.changeScreen(10);
					context.battleScreen.changeState(5);
				}
			}
			break;

		default:
			break;
		}

		// Once every slot has had its turn, all hasActed flags are cleared for the next round, and
		// control passes to screen 10 in state 8; the check is equality with unitCount.
		if (actorIndex == unitCount) {
			for (int x = 0; x < actorIndex; x++) {
				units[x].hasActed = false;
			}
			context.changeScreen(10);
			context.battleScreen.changeState(8);
		}
	}

	/**
	 * Draws a box on every listed tile, style 0 while walking (state 1) and style 1 otherwise; all
	 * 1024 entries are scanned because the filled ones are not counted.
	 */
	void highlightRange() {
		for (int n = 0; n < 1024; n++) {
			if ((reachable[n].posX != -1) && (reachable[n].posY != -1)) {
				if (state == 1)
					context.mapScreen.drawCellBox(reachable[n].posX,
							reachable[n].posY, 0);
				else
					context.mapScreen.drawCellBox(reachable[n].posX,
							reachable[n].posY, 1);
			}
		}
	}

	/**
	 * Advances each live unit's animTick every frame and finishes units whose dying animation has
	 * run. For each such unit it heals the opposing unit, frees the tile and slot, and then moves
	 * to the next actor or to a result screen.
	 */
	void tickUnits() {
		
		int limit;
		
		// On screen 4 only the first liveCount slots are ticked; otherwise all unitCount slots
		// are.
		if (context.getScreen() == 4) limit = liveCount;
		else limit = unitCount;

		for (int i = 0; i < limit; i++) {
			if (units[i].type != -1) {
				units[i].animTick++;
				// Idle state 0 loops animTick through 0..9 and state 2 through 0..1; states 1 and
				// 3 keep counting until updateUnit resets them.
				if (units[i].state == 0) {
					if (units[i].animTick > 9) {
						units[i].animTick = 0;
					}
				} else if (units[i].state == 2) {
					if (units[i].animTick > 1) {
						units[i].animTick = 0;
					}
				} else if (units[i].state == 4 && units[i].animTick > 14) {
					// the opposing unit recovers a share of its first two stats
					if ((context.unitManager.getStat(context.battleScreen.getUnitIndex(0), 0) > 0 )
							&& (units[i].type != 13 || (units[i].type == 13 && !flag)) ) {
						// The gain is stat 5 percent of each maximum, in whole units: with a
						// maximum of 120 and stat 5 at 25, stat 0 rises by 30. A dying type-13
						// unit grants this only while flag is false, and nothing is granted once
						// the opposing unit's stat 0 is 0.
						context.unitManager.setStat(
								context.battleScreen.getUnitIndex(0),
								0,
								context.unitManager.getStat(context.battleScreen.getUnitIndex(0), 0)
										+ ((context.unitManager.getMaxStat(
												context.battleScreen.getUnitIndex(0), 0) * context.unitManager
																.getStat(context.battleScreen.getUnitIndex(0), 5)) / 100));
						context.unitManager.setStat(
								context.battleScreen.getUnitIndex(0),
								1,
								context.unitManager.getStat(context.battleScreen.getUnitIndex(0), 1)
										+ ((context.unitManager.getMaxStat(
												context.battleScreen.getUnitIndex(0), 1) * context.unitManager
																.getStat(context.battleScreen.getUnitIndex(0), 5)) / 100));
					}
					
					// The tile reverts to terrain before the slot is emptied, so map and slot
					// agree, and liveCount drops once per death.
					context.mapScreen.setKindAt(units[i].cell, context.mapScreen.getTerrainAt(units[i].cell));
							units[i].type = -1;
					liveCount--;

					// Outside screen 6, and except for screen 10 reached from 6, the next slot
					// becomes the actor and the camera centres on it. A cursor at (10, 8) with a
					// game rect of (240, 320) gives camera (-80, 0).
					if (context.getScreen() != 6 && ((context.getPreviousScreen() != 6) || (context.getScreen() != 10))) {
						actorIndex++;
						context.mapScreen.setCursor(units[actorIndex].cell);
						context.mapScreen.setCamera(
								-context.mapScreen.getCursor().posX * 20
										+ (context.getGameRect().posX >> 1),
								-context.mapScreen.getCursor().posY * 20
										+ (context.getGameRect().posY >> 1));
					} else {
						// In the screen 6 cases, unitManager is set to mode 0 instead of advancing
						// actorIndex.
						context.unitManager.setMode(0);
					}

					context.battleBoardRenderer.sortByRow(1);
					// Loss is checked before win, so a death that meets both conditions shows
					// screen 13. On screen 6 with no idle units left, screen 10 opens in state 15.
					if (context.loadingScreen.isStageLost()) {
						context.changeScreen(13);
					} else if (context.loadingScreen.isStageWon()) {
						context.changeScreen(5);
					} else if (context.getScreen() == 6 && context.unitManager.countIdleUnits() == 0) {
						context.battleScreen.changeState(15);
						context.changeScreen(10);
					}
					
					if (context.getScreen() == 6) {
						context.soundPlayer.play(49, true);
					}					
				}
			}
		}
	}
}

/*
 * Holds a 34 by 34 cell battle map built from a stage's text resource, and draws it in 20 pixel
 * cells under a scrolling camera offset. loadMap parses a tile layer and an overlay layer and
 * derives a terrain class per cell from terrainClassTiles. It then copies that class into kindGrid
 * and marks cells that hold pieces or units as 50 plus their type, and getMoveCost and getCostAt
 * read moveCostTable through those grids. handleInput moves the cursor and pulls the camera along
 * with it, while render, drawCursor, drawMarker, drawMinimap and drawCellBox paint from the shared
 * grids, camera, cursor and frame counters. reset must run before loadMap, because parsing builds
 * numbers on cells that start at 0, and loadImages must run before any drawing.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class MapScreen {
	/**
	 * Pixel offset added to every world position when drawing. setCamera and handleInput keep it
	 * at or below 0 and at or above the game rect's x or y value minus 680, which is the width of
	 * 34 cells of 20 pixels.
	 */
	IntPoint camera;
	/**
	 * Tile layer indexed [row][column] and filled from the first block of the map file. drawTile
	 * takes values below 450 from the first tile sheet and higher ones from the second.
	 */
	int[][] tileGrid = new int[34][34];
	/**
	 * stage selects which map and minimap resources load and which exit cells are drawn. reset
	 * sets turnNumber to 1 only on screen 3.
	 */
	int stage, turnNumber, pendingStep;
	/**
	 * Overlay layer, also indexed [row][column], filled from the second block. A value of -1 marks
	 * a cell with no overlay, which render skips and loadMap ignores when it classifies terrain.
	 */
	int[][] overlayGrid = new int[34][34];
	/**
	 * Five values per terrain class, picked by the sub argument of getMoveCost and getCostAt. Row
	 * 0 is open ground, row 1 is the border and, in getCostAt, any occupied cell, and rows 2 to 16
	 * are the classes from terrainClassTiles. For example, sub 1 gives 1 on open ground and 0 on
	 * border or occupied cells.
	 */
	int[][] moveCostTable = new int[][]{ { 1, 1, 1, 0, 0 }, { 1, 0, 0, 0, 0 }, { 1, 0, 0, 1, 10 }, { 1, 0, 0, 1, 15 }, { 1, 0, 0, 2, -25 }, { 1, 0, 0, 2, -20 }, { 1, 0, 0, 2, -15 }, { 1, 0, 0, 2, -10 }, { 1, 0, 0, 2, -5 }, { 1, 0, 0, 2, 10 }, { 1, 0, 0, 2, 15 }, { 1, 0, 0, 3, -10 }, { 1, 0, 0, 3, 10 }, { 1, 0, 0, 3, 15 }, { 1, 0, 0, 4, 5 }, { 1, 0, 0, 4, 10 }, { 1, 0, 0, 4, 15 } };
	/**
	 * Fifteen lists of tile values, each ending in -1; a value found in list k gives terrain class
	 * k + 2.
	 */
	int[][] terrainClassTiles = new int[][]{ {30, 40, 443, 444, 445, 520, 521, -1 }, { 166, 167, 438, 439, 448, 449, 803, 804, 808, 809, -1 }, { 93, 94, 96, 98, 99, 101, 103, 104, 106, 108, 109, 111, 113, 114, 118, 119, 140, 141, 353, 539, -1 }, { 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 90, 91, 92, 95, 97, 100, 102, 105, 107, 110, 112, 115, 116, 117, 120, 121, 122, 254, 255, 256, 264, 265, 266, 274, 275, 276, 283, 284, 285, 286, 293, 294, 306, 318, 319, 352, 354, 360, 361, 362, 370, 372, 380, 381, 382, 390, 391, 392, 436, 437, 442, 446, 447, 755, 756, 757, 758, 759, -1 }, { 60, 61, 64, 65, 215, 216, 225, 226, 235, 236, 278, 279, 288, 289, 298, 299, 504, 505, 506, -1 }, { 57, 58, 62, 63, 67, 69, 160, 196, 206, 456, 457, 458, 459, 466, 467, 468, 469, 558, 559, 568, 569, 608, 618, 763, -1 }, { 59, 87, 88, 129, 205, 217, 258, 259, 268, 269, 273, 312, -1 }, { 50, 199, 219, 229, 263, 305, 315, 739, 743, 744, 745, 746, 749, -1 }, { 223, 224, 227, 228, 233, 234, 237, 238, 303, 304, 313, 416, 417, 418, 419, 426, 427, 428, 429, 577, 586, 587, 588, 589, 597, 599, 760, 761, 762, 770, 771, 772, -1 }, { 562, 563, 580, 581, 590, -1 }, { 633, 634, 635, 716, 721, 722, 723, 731, 732, 733, 734, 735, 736, 741, 742, 780, 781, 782, 790, 791, 792, 805, 806, 811, 814, 815, 816, 823, 824, 825, 826, 830, 831, 833, 834, 835, 836, -1 }, { 137, 138, 145, 146, 147, 148, 149, 155, 157, -1 }, { 4, 20, 24, 25, 26, 51, 371, 522, 523, 532, 533, 783, -1 }, { 21, 22, 23, 66, 68, 165, 209, 773, 793, -1 }, { 27, 28, 29, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 46, 47, 48, 49, 218, 220, 221, 222, 230, 231, 232, 239, 249, 363, 364, 373, 374, 398, 399, 401, 402, 408, 409, 411, 412, 451, 630, 631, 640, -1 } };
	int[][] terrainGrid = new int[34][34];
	/**
	 * Starts as a copy of terrainGrid. On screens other than 3, a cell holding a piece or unit
	 * holds that occupant's type plus 50, so any value of 50 or more means the cell is occupied.
	 */
	int[][] kindGrid = new int[34][34];
	/**
	 * Slot 0 is the 24 pixel cursor frame strip, 1 the marker strip, 2 the cursor backing, and 3
	 * to 7 the five centre frames that drawCursor cycles through.
	 */
	Image[] cursorImages = new Image[8];
	IntPoint cursor;
	/**
	 * [0] steps the cursor strip through 0..2, [1] the marker bob through 0..4, and [2] the centre
	 * image through 0..4; each one is advanced by the method that draws with it.
	 */
	int[] animFrames;
	/**
	 * Slots 0 to 2 are the minimap frame's top, middle and bottom pieces; slot 3 is the stage's
	 * map picture.
	 */
	Image[] miniImages;
	boolean minimapVisible;
	/**
	 * Advanced once per render call. [0] counts 0..9 and drives tile animation and minimap
	 * blinking; [1] counts 0..5 and drives the animation phase of overlay 132.
	 */
	int[] animTimers;
	Image[] moveBoxImages;
	/**
	 * Counts 0..3, advancing once per render call, and picks the flash value that drawCellBox
	 * uses.
	 */
	int frameIndex;
	Image[] lightImages;

	GameCanvas game;

	public final int imageCount = 2;
	Image[] tileImages = new Image[imageCount];
	/**
	 * Amounts subtracted from overlay value 132 for render phases 0..3, so the drawn tile is 89,
	 * 131, 132 or 135.
	 */
	int[] frameSequence;
	/**
	 * Pixel offsets from the cell's top-left corner for the three light images drawn over overlay
	 * 132.
	 */
	IntPoint[] heroOffsets;

	public MapScreen(GameCanvas game) {

		this.camera = new IntPoint();

		this.cursor = new IntPoint();

		this.animFrames = new int[3];
		this.miniImages = new Image[4];

		this.animTimers = new int[2];
		this.moveBoxImages = new Image[3];

		this.lightImages = new Image[3];
		this.frameSequence = new int[]{ 43, 1, 0, -3 };

		this.heroOffsets = new IntPoint[3];
		this.heroOffsets[0] = new IntPoint();
		this.heroOffsets[1] = new IntPoint();
		this.heroOffsets[2] = new IntPoint();

		this.heroOffsets[0].posX = -10;
		this.heroOffsets[0].posY = 8;
		this.heroOffsets[1].posX = -6;
		this.heroOffsets[1].posY = 9;
		this.heroOffsets[2].posX = -2;
		this.heroOffsets[2].posY = 10;

		this.game = game;
	}

	/**
	 * Zeroes all four grids so that loadMap can accumulate digits into them. Camera, cursor,
	 * minimap visibility and turn number are reset only when the current screen is 3, while
	 * animFrames[2], animTimers and frameIndex keep their values.
	 */
	void reset() {
		if (this.game.getScreen() == 3) {
			this.camera.posX = 0;
			this.camera.posY = 0;

		}
		for (int i = 0; i < 34; ++i) {
			for (int j = 0; j < 34; ++j) {
				this.tileGrid[i][j] = 0;
				this.overlayGrid[i][j] = 0;
				this.terrainGrid[i][j] = 0;
				this.kindGrid[i][j] = 0;
			}
		}

		if (this.game.getScreen() == 3) {
			this.cursor.posX = 0;
			this.cursor.posY = 0;
		}
		this.animFrames[0] = 0;
		this.animFrames[1] = 0;

		if (this.game.getScreen() == 3) {
			this.minimapVisible = true;
			this.turnNumber = 1;
		}

		this.pendingStep = 0;
	}

	int getStage() {
		return this.stage;
	}

	void setStage(int stage) {
		this.stage = stage;
	}

	IntPoint getCursor() {
		return this.cursor;
	}

	/**
	 * Copies the coordinates into the existing cursor object, so the caller's point is not shared;
	 * getCursor, by contrast, hands out the live object.
	 */
	void setCursor(IntPoint p) {
		this.cursor.posX = p.posX;
		this.cursor.posY = p.posY;
	}

	IntPoint getCamera() {
		return this.camera;
	}

	/**
	 * Clamps each axis to the range from the game rect value minus 680 up to 0. With a rect x of
	 * 240, an x of -500 becomes -440 and an x of 30 becomes 0. The lower bound is checked last, so
	 * a rect value above 680 leaves the camera positive by the excess.
	 */
	void setCamera(int x, int y) {
		this.camera.posX = x;
		if (this.camera.posX > 0) {
			this.camera.posX = 0;
		}
		if (this.camera.posX < this.game.getGameRect().posX - 680) {
			this.camera.posX = this.game.getGameRect().posX - 680;
		}
		this.camera.posY = y;
		if (this.camera.posY > 0) {
			this.camera.posY = 0;
		}
		if (this.camera.posY < this.game.getGameRect().posY - 680) {
			this.camera.posY = this.game.getGameRect().posY - 680;
		}
	}

	void setMinimapVisible(boolean visible) {
		this.minimapVisible = visible;
	}

	/**
	 * Grids are indexed [row][column], so posY picks the row. Nothing checks the bounds, so points
	 * must lie in 0..33.
	 */
	void setKindAt(IntPoint p, int kind) {
		this.kindGrid[p.posY][p.posX] = kind;
	}

	int getTerrainAt(IntPoint p) {
		return this.terrainGrid[p.posY][p.posX];
	}

	int getKindAt(IntPoint p) {
		return this.kindGrid[p.posY][p.posX];
	}

	/**
	 * Reads the cost from the terrain class alone and ignores any occupant.
	 */
	int getMoveCost(IntPoint p, int sub) {
		return this.moveCostTable[this.terrainGrid[p.posY][p.posX]][sub];
	}

	/**
	 * Occupied cells, meaning kind 50 or more, take the border row of moveCostTable, so a unit's
	 * cell costs the same as the map edge.
	 */
	int getCostAt(IntPoint p, int sub) {
		if (this.kindGrid[p.posY][p.posX] >= 50) {
			return this.moveCostTable[1][sub];
		}
		return this.moveCostTable[this.terrainGrid[p.posY][p.posX]][sub];
	}

	int getTileAt(int y, int x) {
		return this.tileGrid[y][x];
	}

	void setTurnNumber(int state) {
		this.turnNumber = state;
	}

	int getTurnNumber() {
		return this.turnNumber;
	}

	void setVisibleFlag(boolean flag) {
		this.minimapVisible = flag;
	}

	boolean isMinimapVisible() {
		return this.minimapVisible;
	}

	/**
	 * Picks the resource from the stage number, parses it into tileGrid and overlayGrid, then
	 * derives terrainGrid and kindGrid. For example, stage 5 reads map/4-2.txt, stage 9 reads
	 * map/8.txt, stage 20 reads map/17.txt and stage 2 reads map/2.txt.
	 */
	void loadMap() {
		byte[] raw = new byte[0];
		int len = 0;
		if (this.stage == 4) {
			this.game.resourcePath = "map/4-1.txt";
		} else if (this.stage == 5) {
			this.game.resourcePath = "map/4-2.txt";
		} else if (this.stage == 6) {
			this.game.resourcePath = "map/5-2.txt";
		} else if (this.stage > 6 && this.stage < 14) {
			this.game.resourcePath = "map/" + (this.stage - 1) + ".txt";
		} else if (this.stage == 14) {
			this.game.resourcePath = "map/13-1.txt";
		} else if (this.stage == 15) {
			this.game.resourcePath = "map/13-2.txt";
		} else if (this.stage == 16) {
			this.game.resourcePath = "map/14-1.txt";
		} else if (this.stage == 17) {
			this.game.resourcePath = "map/14-2.txt";
		} else if (this.stage == 18) {
			this.game.resourcePath = "map/15-1.txt";
		} else if (this.stage > 18) {
			this.game.resourcePath = "map/" + (this.stage - 3) + ".txt";
		} else {
			this.game.resourcePath = "map/" + this.stage + ".txt";
		}
		// If opening or reading throws, the trace is printed and len stays 0 unless the throw came
		// after it was set. No cells are parsed then, and with grids cleared by reset every
		// interior cell ends up as class 0.
		try {
			InputStream is = this.getClass().getResourceAsStream(this.game.resourcePath);
			raw = GraphicsUtil.readAll(is);
			len = raw.length;
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int i = 0;
		int row = 0;
		int phase = 0;

		// Tabs separate cells, a CR skips the following LF; the first 34x34 block is the tile layer, the second the overlay layer
		for (int idx = 0; idx < len; idx = idx + 1) {
			// Subtracting 48, the code of '0', maps digits to 0..9; a tab gives -39, a carriage
			// return -35 and '-' gives -3.
			int value = raw[idx] - 48;
			// Only tabs move the position. Each tab advances the column, 34 of them finish a row,
			// and 34 rows end the tile block, so line breaks carry no structure.
			if (value == -39) {
				i = i + 1;
				if (i == 34) {
					i = 0;
					row = row + 1;
				}
				if (row == 34 && phase == 0) {
					i = 0;
					row = 0;
					phase = 1;
				}
			} else if (value == -35) {
				// Skipping one extra byte drops the LF that follows a CR.
				idx = idx + 1;
			} else if (phase == 0) {
				// Digits accumulate into the cell: "1", "3", "2" give 1, then 13, then 132. A
				// leading 0 leaves the cell at 0, so "05" still reads as 5.
				if (this.tileGrid[row][i] == 0) {
					this.tileGrid[row][i] = value;
				} else {
					this.tileGrid[row][i] = this.tileGrid[row][i] * 10;
					this.tileGrid[row][i] += value;
				}
			} else if (this.overlayGrid[row][i] == 0) {
				this.overlayGrid[row][i] = value;
			} else if (this.overlayGrid[row][i] == -3) {
				this.overlayGrid[row][i] = value;
				this.overlayGrid[row][i] = this.overlayGrid[row][i] * -1;
			} else {
				this.overlayGrid[row][i] = this.overlayGrid[row][i] * 10;
				this.overlayGrid[row][i] += value;
			}
		}
		for (int r = 0; r < 34; r = r + 1) {
			for (int c = 0; c < 34; c = c + 1) {
				this.terrainGrid[r][c] = 0;
				// The two outer rows and columns on each side are forced to class 1 whatever their
				// tiles hold.
				if (r < 2 || r > 31 || c < 2 || c > 31) {
					this.terrainGrid[r][c] = 1;
				} else {
					// Terrain class is k + 2 for the first row of terrainClassTiles that lists the
					// overlay value, and later rows overwrite earlier ones. Class 0 is open
					// ground, class 1 is the two-cell border. The class indexes moveCostTable,
					// which has 17 rows for 0..16.
					for (int k = 0; k < 15; k = k + 1) {
						for (int m = 0; m < 80; m = m + 1) {
							if (this.terrainClassTiles[k][m] == -1) {
								break;
							}
							// An overlay of -1 ends every list scan without a match, which leaves
							// class 0 so that the tile layer decides.
							if (this.overlayGrid[r][c] == -1) {
								break;
							}
							if (this.overlayGrid[r][c] == this.terrainClassTiles[k][m]) {
								this.terrainGrid[r][c] = k + 2;
								break;
							}
						}
					}
					// The tile layer is consulted only when the overlay gave no class. For
					// example, an overlay of 0 with tile 93 gives class 4, because 93 is in list
					// 2.
					if (this.terrainGrid[r][c] == 0) {
						for (int k = 0; k < 15; k = k + 1) {
							for (int m = 0; m < 80; m = m + 1) {
								if (this.terrainClassTiles[k][m] == -1) {
									break;
								}
								if (this.tileGrid[r][c] == this.terrainClassTiles[k][m]) {
									this.terrainGrid[r][c] = k + 2;
									break;
								}
							}
						}
					}
				}
			}
		}
		for (int r = 0; r < 34; r = r + 1) {
			for (int c = 0; c < 34; c = c + 1) {
				this.kindGrid[r][c] = this.terrainGrid[r][c];
			}
		}
		// On screen 3 kindGrid stays equal to terrainGrid. Entries with type -1 are skipped, and
		// units from unitController are checked after pieces from unitManager, so a unit's type
		// wins where both share a cell.
		if (this.game.getScreen() != 3) {
			for (int r = 0; r < 34; r = r + 1) {
				for (int c = 0; c < 34; c = c + 1) {
					for (int s = 0; s < this.game.unitManager.getPieceCount(); s = s + 1) {
						if (this.game.unitManager.getPiece(s).type != -1) {
							if (this.game.unitManager.getPiece(s).cell.posX == c && this.game.unitManager.getPiece(s).cell.posY == r) {
								this.kindGrid[r][c] = this.game.unitManager.getPiece(s).type + 50;
							}
						}
					}
					for (int s = 0; s < this.game.unitController.getUnitCount(); s = s + 1) {
						if (this.game.unitController.getUnit(s).type != -1) {
							if (this.game.unitController.getUnit(s).cell.posX == c && this.game.unitController.getUnit(s).cell.posY == r) {
								this.kindGrid[r][c] = this.game.unitController.getUnit(s).type + 50;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads centre frames center_01..05 into cursor slots 3..7 and the three minimap frame pieces
	 * into slots 0..2.
	 */
	void loadImages() {
		this.tileImages[0] = GraphicsUtil.loadImage("map/tile_com_01");
		this.tileImages[1] = GraphicsUtil.loadImage("map/tile_com_02");
		this.cursorImages[0] = GraphicsUtil.loadImage("map/cur/low");
		this.cursorImages[1] = GraphicsUtil.loadImage("map/cur/top");
		this.cursorImages[2] = GraphicsUtil.loadImage("map/cur/back");
		for (int i = 1; i < 6; ++i) {
			if (i >= 10) {
				this.game.resourcePath = "map/cur/center_" + i;
			} else {
				this.game.resourcePath = "map/cur/center_0" + i;
			}
			this.cursorImages[i + 2] = GraphicsUtil.loadImage(this.game.resourcePath);
		}
		for (int i = 0; i < 3; ++i) {
			if (i >= 10) {
				this.game.resourcePath = "map/mini/" + i;
			} else {
				this.game.resourcePath = "map/mini/0" + i;
			}
			this.miniImages[i] = GraphicsUtil.loadImage(this.game.resourcePath);
		}
		// The minimap picture uses its own stage mapping, which differs from loadMap's. Stage 7
		// uses stage_05_2 although its map is map/6.txt, while stage 12 uses stage_11 and stage 35
		// uses stage_32. The listed special stages are tested before the general stage > 19 rule,
		// so they must stay above it.
		if (this.stage == 4) {
			this.game.resourcePath = "map/mini/stage_04_1";
		} else if (this.stage == 5) {
			this.game.resourcePath = "map/mini/stage_04_2";
		} else if (this.stage == 6 || this.stage == 7) {
			this.game.resourcePath = "map/mini/stage_05_2";
		} else if (this.stage > 7 && this.stage < 14) {
			if (this.stage - 1 >= 10) {
				this.game.resourcePath = "map/mini/stage_" + (this.stage - 1);
			} else {
				this.game.resourcePath = "map/mini/stage_0" + (this.stage - 1);
			}
		} else if (this.stage == 14) {
			this.game.resourcePath = "map/mini/stage_13_1";
		} else if (this.stage == 15) {
			this.game.resourcePath = "map/mini/stage_13_2";
		} else if (this.stage == 16 || this.stage == 22 || this.stage == 29) {
			this.game.resourcePath = "map/mini/stage_14_1";
		} else if (this.stage == 17 || this.stage == 18) {
			this.game.resourcePath = "map/mini/stage_01";
		} else if (this.stage == 19 || this.stage == 33) {
			this.game.resourcePath = "map/mini/stage_02";
		} else if (this.stage == 34) {
			this.game.resourcePath = "map/mini/stage_17";
		} else if (this.stage == 41 || this.stage == 44) {
			this.game.resourcePath = "map/mini/stage_24";
		} else if (this.stage == 36) {
			this.game.resourcePath = "map/mini/stage_29";
		} else if (this.stage == 53) {
			this.game.resourcePath = "map/mini/stage_34";
		} else if (this.stage == 42) {
			this.game.resourcePath = "map/mini/stage_43";
		} else if (this.stage == 51) {
			this.game.resourcePath = "map/mini/stage_45";
		} else if (this.stage == 52) {
			this.game.resourcePath = "map/mini/stage_46";
		} else if (this.stage > 19) {
			if (this.stage - 3 >= 10) {
				this.game.resourcePath = "map/mini/stage_" + (this.stage - 3);
			} else {
				this.game.resourcePath = "map/mini/stage_0" + (this.stage - 3);
			}
		} else if (this.stage >= 10) {
			this.game.resourcePath = "map/mini/stage_" + this.stage;
		} else {
			this.game.resourcePath = "map/mini/stage_0" + this.stage;
		}
		this.miniImages[3] = GraphicsUtil.loadImage(this.game.resourcePath);
		this.moveBoxImages[0] = GraphicsUtil.loadImage("map/cur/move_box");
		this.moveBoxImages[1] = GraphicsUtil.loadImage("map/cur/atk_box");
		this.moveBoxImages[2] = GraphicsUtil.loadImage("map/cur/esc");
		for (int i = 0; i < 3; ++i) {
			if (i >= 10) {
				this.game.resourcePath = "map/light_" + i;
			} else {
				this.game.resourcePath = "map/light_0" + i;
			}
			this.lightImages[i] = GraphicsUtil.loadImage(this.game.resourcePath);
		}
	}

	/**
	 * Drops every image reference in all five arrays, so loadImages must be called again before
	 * any draw method runs.
	 */
	void releaseImages() {
		for (int i = 0; i < 2; ++i) {
			this.tileImages[i] = null;
		}
		for (int i = 0; i < 8; ++i) {
			this.cursorImages[i] = null;
		}
		for (int i = 0; i < 4; ++i) {
			this.miniImages[i] = null;
		}
		for (int i = 0; i < 3; ++i) {
			this.moveBoxImages[i] = null;
		}
		for (int i = 0; i < 3; ++i) {
			this.lightImages[i] = null;
		}
	}

	/**
	 * Acts only on screens 4 and 6 while a key is held. Screen 4 must be in deploy state 2, and
	 * screen 6 is skipped while the selected piece's state is non-zero.
	 */
	void handleInput() {
		switch (this.game.getScreen()) {
		case 4:
		case 6: {
			if (!this.game.isKeyDown()) {
				break;
			}
			if (this.game.getScreen() == 4 && this.game.deployScreen.getState() != 2) {
				break;
			}
			if (this.game.unitManager.getSelected() >= 0 && this.game.getScreen() == 6 && this.game.unitManager.getPiece(this.game.unitManager.getSelected()).state != 0) {
				break;
			}
			// Each call made while a key is held raises the repeat count, and the cursor moves
			// only once the count passes 5. The first five calls of a hold therefore do nothing,
			// and later calls move one cell each; this method never lowers the count.
			this.game.setKeyRepeat(this.game.getKeyRepeat() + 1);
			if (this.game.getKeyRepeat() > 5) {
				switch (this.game.getLastKey()) {
				case -3:
				case Canvas.KEY_NUM4:
					// The cursor is kept within 2..31, the same cells that drawCellBox draws and
					// that loadMap does not mark as border terrain.
					if (this.cursor.posX > 2) {
						--this.cursor.posX;
					}
					// After the move, the camera shifts by one cell when the cursor's centre
					// passes a third of the view. With a rect x of 240 the limit is 80, so column
					// 5 under camera -40 sits at 70 and the camera becomes -20.
					if (this.cursor.posX * 20 + 10 + this.camera.posX < this.game.getGameRect().posX / 3) {
						this.camera.posX += 20;
						if (this.camera.posX > 0) {
							this.camera.posX = 0;
						}
					}
					if (this.game.getScreen() != 4) {
						break;
					}
					// On screen 4 the last unit in unitManager follows the cursor.
					this.game.unitManager.setPosition(this.game.unitManager.getPieceCount() - 1, this.getCursor());
					break;
				case -1:
				case Canvas.KEY_NUM2:
					if (this.cursor.posY > 2) {
						--this.cursor.posY;
					}
					// The same one-third rule as for columns, applied to rows and posY.
					if (this.cursor.posY * 20 + 10 + this.camera.posY < this.game.getGameRect().posY / 3) {
						this.camera.posY += 20;
						if (this.camera.posY > 0) {
							this.camera.posY = 0;
						}
					}
					if (this.game.getScreen() != 4) {
						break;
					}
					this.game.unitManager.setPosition(this.game.unitManager.getPieceCount() - 1, this.getCursor());
					break;
				case -4:
				case Canvas.KEY_NUM6:
					if (this.cursor.posX < 31) {
						++this.cursor.posX;
					}
					// The right-hand limit is two thirds, computed as posX / 3 * 2 so the division
					// truncates first: a rect x of 241 gives 160. The camera moves left by 20 and
					// is clamped at the rect x minus 680.
					if (this.cursor.posX * 20 + 10 + this.camera.posX > this.game.getGameRect().posX / 3 * 2) {
						this.camera.posX -= 20;
						if (this.camera.posX < this.game.getGameRect().posX - 680) {
							this.camera.posX = this.game.getGameRect().posX - 680;
						}
					}
					if (this.game.getScreen() != 4) {
						break;
					}
					this.game.unitManager.setPosition(this.game.unitManager.getPieceCount() - 1, this.getCursor());
					break;
				case -2:
				case Canvas.KEY_NUM8:
					if (this.cursor.posY < 31) {
						++this.cursor.posY;
					}
					// The same two-thirds rule, applied downward to rows.
					if (this.cursor.posY * 20 + 10 + this.camera.posY > this.game.getGameRect().posY / 3 * 2) {
						this.camera.posY -= 20;
						if (this.camera.posY < this.game.getGameRect().posY - 680) {
							this.camera.posY = this.game.getGameRect().posY - 680;
						}
					}
					if (this.game.getScreen() != 4) {
						break;
					}
					this.game.unitManager.setPosition(this.game.unitManager.getPieceCount() - 1, this.getCursor());
					break;
				}
			}
			break;
		}
		}
	}

	/**
	 * Draws tiles, overlays, range highlights and exit boxes, then advances animTimers and
	 * frameIndex, so it sets the pace of every animation that reads them.
	 */
	void render() {
		int phase;
		// phase follows animTimers[1] as 0, 1, 2, 3, 2, 1, rising and then falling.
		if (this.animTimers[1] < 4) {
			phase = this.animTimers[1];
		} else {
			phase = 6 - this.animTimers[1];
		}
		for (int i = 0; i < 34; ++i) {
			for (int j = 0; j < 34; ++j) {
				// While animTimers[0] is 5..9, tiles 93-94, 103-104 and 113-114 draw 5 higher and
				// tiles 110-112 and 120-122 draw 5 lower. Tiles 100-102 draw 5 lower only while it
				// is 7..9. For example, tile 93 alternates with 98.
				if (((this.tileGrid[i][j] >= 93 && this.tileGrid[i][j] <= 94) || (this.tileGrid[i][j] >= 103 && this.tileGrid[i][j] <= 104) || (this.tileGrid[i][j] >= 113 && this.tileGrid[i][j] <= 114)) && this.animTimers[0] >= 5) {
					this.drawTile(i, j, this.tileGrid[i][j] + 5);
				} else if (((this.tileGrid[i][j] >= 110 && this.tileGrid[i][j] <= 112) || (this.tileGrid[i][j] >= 120 && this.tileGrid[i][j] <= 122)) && this.animTimers[0] >= 5) {
					this.drawTile(i, j, this.tileGrid[i][j] - 5);
				} else if (this.tileGrid[i][j] >= 100 && this.tileGrid[i][j] <= 102 && this.animTimers[0] >= 7) {
					this.drawTile(i, j, this.tileGrid[i][j] - 5);
				} else {
					this.drawTile(i, j, this.tileGrid[i][j]);
				}
			}
		}
		for (int i = 0; i < 34; ++i) {
			for (int j = 0; j < 34; ++j) {
				if (this.overlayGrid[i][j] != -1) {
					if (this.overlayGrid[i][j] == 132) {
						this.drawTile(i, j, this.overlayGrid[i][j] - this.frameSequence[phase]);
						if (phase > 0) {
							for (int k = 0; k < 3; ++k) {
								// The fourth argument, 100 in most draws in this file, here grows
								// with phase and light index; phase 3 with light 2 gives 80.
								GraphicsUtil.drawImageAt(j * 20 + this.heroOffsets[k].posX + this.camera.posX, i * 20 + this.heroOffsets[k].posY + this.camera.posY, this.lightImages[k], (phase * 2 + k) * 10, 1, 0);
							}
						}
					} else if (this.overlayGrid[i][j] == 140) {
						// Overlay 140 alternates with 141 on each timer step.
						this.drawTile(i, j, this.overlayGrid[i][j] + this.animTimers[0] % 2);
					} else {
						this.drawTile(i, j, this.overlayGrid[i][j]);
					}
				}
			}
		}
		if (this.game.getScreen() != 5) {
			if (this.camera.posX >= -40) {
				this.scrollView(this.camera.posX, 0, 1);
			} else if (this.camera.posX <= -400) {
				this.scrollView(this.camera.posX + 440 + 200, 0, 1);
			}
			if (this.camera.posY >= -40) {
				this.scrollView(0, this.camera.posY, 0);
			} else if (this.camera.posY <= -320) {
				this.scrollView(0, this.camera.posY + 360 + 280, 0);
			}
		}
		// Only one range highlighter runs per frame, chosen by screen and by that screen's owner
		// state.
		if (this.game.getScreen() == 4 && (this.game.deployScreen.getState() == 1 || this.game.deployScreen.getState() == 2)) {
			this.game.deployScreen.markCells();
		} else if (this.game.getScreen() == 6 && this.game.unitManager.getMode() != 0) {
			this.game.unitManager.highlightRange();
		} else if (this.game.getScreen() == 7 && this.game.unitController.getState() != 0) {
			this.game.unitController.highlightRange();
		}
		// Stages with exits draw an exit box at each x,y pair in one row of
		// loadingScreen.exitCells. This stage-to-row mapping and its pair counts must match the
		// ones in drawMinimap.
		if (this.getStage() == 5) {
			for (int i = 0; i < 3; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[0][i * 2], this.game.loadingScreen.exitCells[0][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 15) {
			for (int i = 0; i < 4; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[1][i * 2], this.game.loadingScreen.exitCells[1][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 26) {
			for (int i = 0; i < 3; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[2][i * 2], this.game.loadingScreen.exitCells[2][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 37) {
			for (int i = 0; i < 4; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[3][i * 2], this.game.loadingScreen.exitCells[3][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 45) {
			for (int i = 0; i < 8; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[4][i * 2], this.game.loadingScreen.exitCells[4][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 46 || this.getStage() == 52) {
			for (int i = 0; i < 16; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[5][i * 2], this.game.loadingScreen.exitCells[5][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 27 || this.getStage() == 44) {
			for (int i = 0; i < 4; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[6][i * 2], this.game.loadingScreen.exitCells[6][i * 2 + 1], 2);
			}
		} else if (this.getStage() == 49) {
			for (int i = 0; i < 2; ++i) {
				this.drawCellBox(this.game.loadingScreen.exitCells[7][i * 2], this.game.loadingScreen.exitCells[7][i * 2 + 1], 2);
			}
		}
		// Timers are bumped after drawing, so each frame uses the values from before the
		// increment.
		for (int i = 0; i < 2; ++i) {
			int[] animTimers = this.animTimers;
			int n = i;
			++animTimers[n];
		}
		if (this.animTimers[0] > 9) {
			this.animTimers[0] = 0;
		}
		if (this.animTimers[1] > 5) {
			this.animTimers[1] = 0;
		}
		++this.frameIndex;
		if (this.frameIndex > 3) {
			this.frameIndex = 0;
		}
	}

	void scrollView(int ax, int ay, int op) {
		switch (op) {
		}
	}

	/**
	 * The first argument is the row and the second the column. Each sheet holds ten 20 pixel tiles
	 * per row, so type 132 is cut from sheet 0 at (40, 260) and type 523 from sheet 1 at (60,
	 * 140).
	 */
	void drawTile(final int j, final int i, final int type) {
		if (type < 450) {
			GraphicsUtil.drawImageTransformed(i * 20 + this.camera.posX, j * 20 + this.camera.posY, 20, 20, this.tileImages[0], type % 10 * 20, type / 10 * 20, 100, 1, 0);
		} else {
			GraphicsUtil.drawImageTransformed(i * 20 + this.camera.posX, j * 20 + this.camera.posY, 20, 20, this.tileImages[1], (type - 450) % 10 * 20, (type - 450) / 10 * 20, 100, 1, 0);
		}
	}

	/**
	 * Shown on screen 4 in deploy state 2, on screens 5 and 6, and on screen 7 in controller state
	 * 2, centred on the cell by the +10. animFrames[0] steps through three 24 pixel frames and
	 * animFrames[2] through the five centre images in slots 3..7.
	 */
	void drawCursor() {
		if ((this.game.getScreen() == 4 && this.game.deployScreen.getState() == 2) || this.game.getScreen() == 5 || this.game.getScreen() == 6 || (this.game.getScreen() == 7 && this.game.unitController.getState() == 2)) {
			GraphicsUtil.drawImageTransformed(this.cursor.posX * 20 + 10 + this.camera.posX, this.cursor.posY * 20 + 10 + this.camera.posY, 24, 24, this.cursorImages[0], this.animFrames[0] * 24, 0, 100, 1, 3);
			this.animFrames[0] = ((this.animFrames[0] < 2) ? (this.animFrames[0] + 1) : 0);
			GraphicsUtil.drawImageAt(this.cursor.posX * 20 + 10 + this.camera.posX, this.cursor.posY * 20 + 10 + this.camera.posY, this.cursorImages[2], 40, 1, 3);
			GraphicsUtil.drawImageAt(this.cursor.posX * 20 + 10 + this.camera.posX, this.cursor.posY * 20 + 10 + this.camera.posY, this.cursorImages[this.animFrames[2] + 3], 100, 1, 3);
			this.animFrames[2] = ((this.animFrames[2] < 4) ? (this.animFrames[2] + 1) : 0);
		}
	}

	void drawMarker() {
		// Vertical bob for the five marker frames, indexed by animFrames[1].
		final int[] top = new int[]{ 0, -1, 0, 1, 0 };
		if ((this.game.getScreen() == 4 && this.game.deployScreen.getState() == 2) || this.game.getScreen() == 5 || this.game.getScreen() == 6 || (this.game.getScreen() == 7 && this.game.unitController.getState() == 2)) {
			// On free cells outside screen 4 the marker sits 5 pixels above the cell's top edge.
			// On occupied cells (kind 50 or more) or on screen 4 it is raised a further 20 pixels,
			// one cell.
			if (this.kindGrid[this.cursor.posY][this.cursor.posX] < 50 && this.game.getScreen() != 4) {
				GraphicsUtil.drawImageTransformed(this.cursor.posX * 20 + 10 + this.camera.posX, this.cursor.posY * 20 - 5 + this.camera.posY + top[this.animFrames[1]], 10, 11, this.cursorImages[1], this.animFrames[1] * 10, 0, 100, 1, 33);
			} else {
				GraphicsUtil.drawImageTransformed(this.cursor.posX * 20 + 10 + this.camera.posX, this.cursor.posY * 20 - 5 - 20 + this.camera.posY + top[this.animFrames[1]], 10, 11, this.cursorImages[1], this.animFrames[1] * 10, 0, 100, 1, 33);
			}
			this.animFrames[1] = ((this.animFrames[1] < 4) ? (this.animFrames[1] + 1) : 0);
		}
	}

	void drawMinimap() {
		if (this.minimapVisible) {
			int dx;
			// The minimap sits at the rect x minus 66, except when the cursor is in the top-right
			// corner (column above 30, row below 3), where it moves to x 0.
			if (this.cursor.posX > 30 && this.cursor.posY < 3) {
				dx = 0;
			} else {
				dx = this.game.getGameRect().posX - 66;
			}
			GraphicsUtil.drawImageAt(dx, 0, this.miniImages[0], 100, 1, 0);
			// The frame is a top piece, 60 copies of the middle piece stepped one pixel apart from
			// y 6 to 65, and a bottom piece at 66.
			for (int j = 0; j < 60; ++j) {
				GraphicsUtil.drawImageAt(dx, 6 + j, this.miniImages[1], 100, 1, 0);
			}
			GraphicsUtil.drawImageAt(dx, 66, this.miniImages[2], 100, 1, 0);
			GraphicsUtil.drawImageAt(dx + 3, 6, this.miniImages[3], 100, 1, 0);
			// Each cell is a 2 by 2 dot at twice its coordinates, one tenth of the 20 pixel map
			// scale. Exit cells blink white on even values of animTimers[0].
			if (this.getStage() == 5) {
				for (int k = 0; k < 3; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[0][k * 2] * 2, this.game.loadingScreen.exitCells[0][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 15) {
				for (int k = 0; k < 4; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[1][k * 2] * 2, this.game.loadingScreen.exitCells[1][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 26) {
				for (int k = 0; k < 3; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[2][k * 2] * 2, this.game.loadingScreen.exitCells[2][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 37) {
				for (int k = 0; k < 4; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[3][k * 2] * 2, this.game.loadingScreen.exitCells[3][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 45) {
				for (int k = 0; k < 8; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[4][k * 2] * 2, this.game.loadingScreen.exitCells[4][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 46 || this.getStage() == 52) {
				for (int k = 0; k < 16; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[5][k * 2] * 2, this.game.loadingScreen.exitCells[5][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 27 || this.getStage() == 44) {
				for (int k = 0; k < 4; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[6][k * 2] * 2, this.game.loadingScreen.exitCells[6][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			} else if (this.getStage() == 49) {
				for (int k = 0; k < 2; ++k) {
					if (this.animTimers[0] % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.loadingScreen.exitCells[7][k * 2] * 2, this.game.loadingScreen.exitCells[7][k * 2 + 1] * 2, 2, 2, 100, 255, 255, 255);
					}
				}
			}
			// Units are drawn red, except unit 0 on stages 11 and 41, which shows white on even
			// animTick. Pieces are drawn afterwards in yellow and so cover a unit on the same
			// cell.
			for (int k = 0; k < this.game.unitController.getUnitCount(); ++k) {
				if (this.game.unitController.getUnit(k).type != -1) {
					if ((this.getStage() == 11 || this.getStage() == 41) && k == 0 && this.game.unitController.getUnit(0).animTick % 2 == 0) {
						GraphicsUtil.fillColoredRect(dx + this.game.unitController.getUnit(0).cell.posX * 2, this.game.unitController.getUnit(0).cell.posY * 2, 2, 2, 100, 255, 255, 255);
					} else {
						GraphicsUtil.fillColoredRect(dx + this.game.unitController.getUnit(k).cell.posX * 2, this.game.unitController.getUnit(k).cell.posY * 2, 2, 2, 100, 255, 0, 0);
					}
				}
			}
			for (int k = 0; k < this.game.unitManager.getPieceCount(); ++k) {
				if (this.game.unitManager.getPiece(k).type != -1) {
					GraphicsUtil.fillColoredRect(dx + this.game.unitManager.getPiece(k).cell.posX * 2, this.game.unitManager.getPiece(k).cell.posY * 2, 2, 2, 100, 255, 255, 0);
				}
			}
			// The viewport outline is the camera and rect scaled by one tenth: camera x -200 with
			// rect x 240 draws a 24 pixel wide box starting 20 pixels in.
			GraphicsUtil.drawColoredRect(dx - this.camera.posX / 10, 0 - this.camera.posY / 10, this.game.getGameRect().posX / 10, this.game.getGameRect().posY / 10, 100, 255, 255, 255);
		}
	}

	/**
	 * Cells outside 2..31 are skipped. The fourth drawing argument cycles through 20, 30, 50 and
	 * 30 as frameIndex advances.
	 */
	void drawCellBox(final int x, final int y, final int type) {
		final int[] flash = new int[]{ 20, 30, 50, 30 };
		if (x < 2 || x > 31 || y < 2 || y > 31) {
			return;
		}
		GraphicsUtil.drawImageAt(x * 20 + 10 + this.getCamera().posX, y * 20 + 10 + this.getCamera().posY, this.moveBoxImages[type], flash[this.frameIndex], 1, 3);
	}
}

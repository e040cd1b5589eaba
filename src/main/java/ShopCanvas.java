/*
 * Runs a four-page shop over the units on hand. Page 0 buys stat levels, page 1 equips items into
 * unit slots, page 2 buys items from a catalogue list, and page 3 sells from the backpack. The
 * constructor fills fixed tables of 80 equipment entries and 113 skill entries. prepareShop
 * (through openShop) builds the unit list in slotTypes and the level price tables. Each frame,
 * paint draws the current page and onKey sends each key to that page's handler; these share page,
 * mode (0 tab bar, 1 list, 2 choosing), cursorPos, scrollOffset and dialogOpen. Items are stored
 * as ids: below 80 index weapons, and 80 or more index skills at id minus 80. Money is the energy
 * value held by unitManager.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// 商店界面: 属性升级, 装备, 购买和出售
public class ShopCanvas {

    /**
     * Owning game object; every screen switch, sound, text, energy and base-stat lookup goes
     * through it, so it must be non-null before any paint or key call.
     */
    GameCanvas game;

    /**
     * Blank finals, so Java requires the constructor to assign each one exactly once; they get the
     * values 0 to 4 there.
     */
    public final int TAB_WEAPON;
    public final int TAB_ABILITY;
    public final int TAB_ASSIST;
    public final int TAB_ARMOR;
    public final int TAB_EXTRA;

    /**
     * Also blank finals assigned 0 to 4 in the constructor; the page field itself is compared
     * against literal numbers in the code below.
     */
    public final int PAGE_WEAPON;
    public final int PAGE_ABILITY;
    public final int PAGE_ASSIST;
    public final int PAGE_ARMOR;
    public final int PAGE_EXTRA;

    // 当前分页 (0-3)
    int page;

    /**
     * Sheet that panels, tab labels, level bars, corner marks, price icons and skill icons are cut
     * from by source rectangle; nothing in this class assigns it, so it has to be set before paint
     * runs.
     */
    Image iconSheet;
    /**
     * Second sheet holding the equipment icon grid used by paintIcon, some skill icons and the
     * blinking stat highlight drawn on page 0.
     */
    Image menuSheet;
    /**
     * paintStockList and rebuildList compare this with each item's category minus 1, so 0 lists
     * category 1 items; prepareShop resets it to 0.
     */
    int selectedCategory;

    /**
     * Index 0 is the row on pages 0 and 1 (stat 0 to 9, or equip slot 0 to 5); index 1 is the
     * target level on page 0 or the cell within the visible 8 by 3 (or 8 by 7) grid on the other
     * pages.
     */
    int[] cursorPos;                  // 光标位置
    /**
     * Index into slotTypes, not a unit type itself; NUM7 and NUM9 wrap it within 0 to slotCount -
     * 1, and paint code reads slotTypes[selectedSlot] to index partLevels and equipped.
     */
    int selectedSlot;                 // 当前机兵在 slotTypes 中的位置
    /**
     * Cycles 0 to 3; paintAvatar uses frames 0 and 1 as the lit half of the tab blink, and
     * paintBattle uses it to index blinkAlpha.
     */
    int animFrame;
    int mode;                         // 0 = 分页栏, 1 = 列表, 2 = 选中项
    /**
     * Gain per bought level for each of the ten stats. Stats 0 and 1 are read as a percentage of
     * the base stat, the rest as flat points. Example: stat 2 at level 3 gives 3 * 25 = 75.
     */
    int[] statGainPerLevel;                // 每级属性加成
    /**
     * Row 0 covers the ten-level stats. Row 1 covers stat 4, which stops at 5 levels. Both are
     * filled in prepareShop.
     */
    int[][] costTable;                // 升级价格: [0] 普通属性, [1] 第5项属性

    /**
     * Unit types shown in the shop, in order, with -1 for unused entries; each value is a row
     * index into partLevels and equipped, so it must stay in 0 to 11.
     */
    int[] slotTypes;
    /**
     * Number of filled entries in slotTypes; selectedSlot wraps against it.
     */
    int slotCount;

    // 每个机兵的各项属性等级
    int[][] partLevels;

    /**
     * While true, paint overlays the page's dialog and most keys act on the dialog instead of the
     * list.
     */
    boolean dialogOpen;
    /**
     * Which of the two dialog buttons is chosen; opening a buy or sell dialog starts it at true,
     * and left or right toggles it.
     */
    boolean confirmYes;

    /**
     * Equipment catalogue in five groups of 16 ids; id / 16 is the equip slot an item fits, which
     * the equip page uses to filter the inventory.
     */
    Item[] weapons;
    /**
     * Skill catalogue, reached by inventory ids 80 and up; the last entry is an empty Item.
     */
    Item[] skills;
    /**
     * Boundaries into skills[], one per bonus type. Type k covers skill indices
     * [skillTypeStarts[k], skillTypeStarts[k+1]). Type 9 means exactly index 110.
     */
    int[] skillTypeStarts;

    // 商店列表的道具索引 (-1 为空)
    int[] listIndices;
    /**
     * Number of filled entries in listIndices, set by rebuildList; scrolling on the buy page stops
     * when it is reached.
     */
    int listCount;

    // 库存道具 ID
    int[] inventory;
    /**
     * Number of filled inventory positions; buying appends at this index and selling shifts later
     * items down and lowers it.
     */
    int inventoryCount;

    // 每个机兵装备的库存位置, 0-4 为装备, 5-8 为技能
    int[][] equipped;
    /**
     * Number of 8-cell rows scrolled past; the item index under the cursor is cursorPos[1] +
     * scrollOffset * 8.
     */
    int scrollOffset;
    /**
     * When true, resetInventory gives one starting item and then clears the flag, so the gift is
     * given once per set.
     */
    boolean freshStart;

    // 名字闪烁计时
    int tick;
    /**
     * Only cleared here, in clearPendingAction.
     */
    int[] pendingCost;
    int lastIndex;

    /**
     * Reset to 0 by prepareShop; the equip page counts its listed items in a local of a similar
     * name, not in this field.
     */
    int scrollPos;

    /**
     * Set to 0 by clearPendingAction and prepareShop, and to 1 when onKeyAction takes the cancel
     * key.
     */
    int actionState;
    /**
     * Chosen button in the two-button prompt handled by onKeyAction, either 0 or 1; prepareShop
     * and cancel reset it to 1.
     */
    int focus;

    int[] bonusRates;

    /**
     * okIcon and backIcon are loaded once in the constructor and drawn by paint at the bottom
     * centre and bottom right.
     */
    Image okIcon;
    Image backIcon;

    /**
     * Builds every table in place; the Item constructors need this outer instance because Item is
     * an inner class.
     */
    public ShopCanvas(GameCanvas gc)
    {
        TAB_WEAPON = 0;
        TAB_ABILITY = 1;
        TAB_ASSIST = 2;
        TAB_ARMOR = 3;
        TAB_EXTRA = 4;

        PAGE_WEAPON = 0;
        PAGE_ABILITY = 1;
        PAGE_ASSIST = 2;
        PAGE_ARMOR = 3;
        PAGE_EXTRA = 4;
        cursorPos = new int[2];

        // Ten entries, one per stat index 0 to 9; upgradeBonus, paintStats and the stat-4 purchase
        // all multiply levels by these.
        statGainPerLevel = new int[]{25, 10, 25, 7, 1, 9, 5, 9, 5, 5};
        // Eleven columns, but prepareShop fills only columns 0 to 9 of row 0 and 0 to 4 of row 1;
        // entry i is the price of going from level i to i + 1.
        costTable = new int[2][11];
        // Room for 12 shop entries, matching the 12 rows of partLevels and equipped.
        slotTypes = new int[12];

        // Starting levels per unit type (rows) and stat (columns). Row 10 is all zero until
        // copyRow3To10 copies row 3 into it. Stat 4 values stay within 0 to 5, the others within 0
        // to 10.
        partLevels = new int[][]{{5, 3, 3, 5, 1, 2, 1, 2, 3, 2},
                             {3, 3, 3, 5, 2, 2, 2, 2, 3, 2},
                             {3, 2, 5, 5, 1, 2, 2, 2, 3, 2},
                             {5, 3, 5, 5, 1, 2, 2, 2, 3, 2},
                             {5, 5, 5, 5, 1, 2, 2, 2, 3, 2},
                             {2, 4, 2, 2, 0, 2, 1, 2, 3, 2},
                             {5, 5, 5, 5, 2, 2, 1, 2, 3, 2},
                             {1, 2, 5, 5, 1, 2, 1, 2, 3, 2},
                             {5, 4, 2, 5, 0, 2, 1, 2, 3, 2},
                             {3, 5, 3, 5, 1, 2, 2, 2, 3, 2},
                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                             {1, 5, 5, 5, 1, 2, 1, 2, 3, 2}};

        weapons = new Item[80];
        skills = new Item[113];
        // Start index of each skill kind in skills[]: kind k covers [start k, start k+1). For
        // example kind 1 is skills 6 to 11, and kind 8 is 95 to 109. Kind 9 has no end entry, so
        // skillBonusFor matches it only at index 110.
        skillTypeStarts = new int[]{0, 6, 12, 28, 43, 59, 75, 85, 95, 110};
        // 80 equipment ids plus 112 listable skill ids is 192, so even a list holding every item
        // fits in 204 entries.
        listIndices = new int[204];
        // Holds up to 1024 item ids; buying stops at 1023, and loadSave reads exactly 1024 shorts.
        inventory = new int[1024];
        // One row per unit type: columns 0 to 4 hold inventory positions of equipment, columns 5
        // to 8 those of skills, and -1 means empty.
        equipped = new int[12][9];
        // Two-entry buffer that clearPendingAction zeroes before each page change.
        pendingCost = new int[2];
        bonusRates = new int[] {0, 0, 0, 0, 16, 5, 11, 17, 23, 29, 30, 9, 8, 3, 15, 7, 6, 0, 10, 12};

        this.game = gc;

        // Arguments are name, price, tier, category, two requirement values, 1-based icon index,
        // description and effect value. In each group of 16, entries 0 to 14 have tiers 1 to 14
        // (tier 12 twice) and categories 1 to 5. Entry 15 is category 6, which the sell page
        // refuses to buy back.
        weapons[0] = new Item("\u94a2\u624b\u5957", 1000, 1, 1, 1, 3, 1, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 10%.", 10);
        weapons[1] = new Item("\u94a2\u624b\u5957", 5000, 2, 1, 1, 6, 1, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 20%.", 20);
        weapons[2] = new Item("\u94a2\u624b\u5957", 10000, 3, 1, 4, 9, 1, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 30%.", 30);
        weapons[3] = new Item("\u94ec\u624b\u5957", 20000, 4, 2, 7, 12, 2, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 50%.", 50);
        weapons[4] = new Item("\u94ec\u624b\u5957", 30000, 5, 2, 10, 15, 2, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 60%.", 60);
        weapons[5] = new Item("\u94ec\u624b\u5957", 40000, 6, 2, 13, 19, 2, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 70%.", 70);
        weapons[6] = new Item("\u94f6\u624b\u5957", 60000, 7, 3, 16, 23, 3, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 100%.", 100);
        weapons[7] = new Item("\u94f6\u624b\u5957", 80000, 8, 3, 20, 27, 3, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 110%.", 110);
        weapons[8] = new Item("\u94f6\u624b\u5957", 100000, 9, 3, 24, 31, 3, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 120%.", 120);
        weapons[9] = new Item("\u949b\u624b\u5957", 150000, 10, 4, 28, 35, 4, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 140%.", 140);
        weapons[10] = new Item("\u949b\u624b\u5957", 200000, 11, 4, 32, 38, 4, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 150%.", 150);
        weapons[11] = new Item("\u949b\u624b\u5957", 300000, 12, 4, 36, 41, 4, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 160%.", 160);
        weapons[12] = new Item("\u949b\u624b\u5957", 300000, 12, 5, 36, 41, 4, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 160%.", 160);
        weapons[13] = new Item("\u91d1\u624b\u5957", 400000, 13, 5, 39, 50, 5, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 180%.", 180);
        weapons[14] = new Item("\u91d1\u624b\u5957", 500000, 14, 5, 42, 50, 5, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 200%.", 200);
        weapons[15] = new Item("\u9492\u624b\u5957", 500, 15, 6, 0, 0, 6, "\u6218\u6597\u653b\u51fb\u529b\u589e\u52a0 300%.", 300);
        // Ids 16 to 31 form the second group, so the equip page shows them under slot 1 (16 <= id
        // < 32).
        weapons[16] = new Item("\u94a2\u52a9\u63a8\u5668", 1000, 1, 1, 1, 3, 1, "\u6218\u6597\u6012\u6c14\u589e\u52a0 5%.", 1);
        weapons[17] = new Item("\u94a2\u52a9\u63a8\u5668", 5000, 2, 1, 1, 6, 1, "\u6218\u6597\u6012\u6c14\u589e\u52a0 10%.", 1);
        weapons[18] = new Item("\u94a2\u52a9\u63a8\u5668", 10000, 3, 1, 4, 9, 1, "\u6218\u6597\u6012\u6c14\u589e\u52a0 15%.", 1);
        weapons[19] = new Item("\u94ec\u52a9\u63a8\u5668", 20000, 4, 2, 7, 12, 2, "\u6218\u6597\u6012\u6c14\u589e\u52a0 20%.", 2);
        weapons[20] = new Item("\u94ec\u52a9\u63a8\u5668", 30000, 5, 2, 10, 15, 2, "\u6218\u6597\u6012\u6c14\u589e\u52a0 25%.", 2);
        weapons[21] = new Item("\u94ec\u52a9\u63a8\u5668", 40000, 6, 2, 13, 19, 2, "\u6218\u6597\u6012\u6c14\u589e\u52a0 30%.", 2);
        weapons[22] = new Item("\u94f6\u52a9\u63a8\u5668", 60000, 7, 3, 16, 23, 3, "\u6218\u6597\u6012\u6c14\u589e\u52a0 35%.", 3);
        weapons[23] = new Item("\u94f6\u52a9\u63a8\u5668", 80000, 8, 3, 20, 27, 3, "\u6218\u6597\u6012\u6c14\u589e\u52a0 40%.", 3);
        weapons[24] = new Item("\u94f6\u52a9\u63a8\u5668", 100000, 9, 3, 24, 31, 3, "\u6218\u6597\u6012\u6c14\u589e\u52a0 45%.", 3);
        weapons[25] = new Item("\u949b\u52a9\u63a8\u5668", 150000, 10, 4, 28, 35, 4, "\u6218\u6597\u6012\u6c14\u589e\u52a0 50%.", 4);
        weapons[26] = new Item("\u949b\u52a9\u63a8\u5668", 200000, 11, 4, 32, 38, 4, "\u6218\u6597\u6012\u6c14\u589e\u52a0 55%.", 4);
        weapons[27] = new Item("\u949b\u52a9\u63a8\u5668", 300000, 12, 4, 36, 41, 4, "\u6218\u6597\u6012\u6c14\u589e\u52a0 60%.", 4);
        weapons[28] = new Item("\u949b\u52a9\u63a8\u5668", 300000, 12, 5, 36, 41, 4, "\u6218\u6597\u6012\u6c14\u589e\u52a0 60%.", 4);
        weapons[29] = new Item("\u91d1\u52a9\u63a8\u5668", 400000, 13, 5, 39, 50, 5, "\u6218\u6597\u6012\u6c14\u589e\u52a0 65%.", 5);
        weapons[30] = new Item("\u91d1\u52a9\u63a8\u5668", 500000, 14, 5, 42, 50, 5, "\u6218\u6597\u6012\u6c14\u589e\u52a0 70%.", 5);
        weapons[31] = new Item("\u9492\u52a9\u63a8\u5668", 500, 15, 6, 0, 0, 6, "\u673a\u7532\u683c\u6597\u65f6\u53ef\u65e0\u9650\u4f7f\u7528\u52a9\u63a8\u5668.", 0);
        // Ids 32 to 47 belong to equip slot 2; their effect values are all 0.
        weapons[32] = new Item("\u94a2\u7535\u6c60", 1000, 1, 1, 1, 3, 1, "\u6218\u6597\u65f6\u6b66\u5668\u751f\u547d\u589e\u52a0 5%.", 0);
        weapons[33] = new Item("\u94a2\u7535\u6c60", 5000, 2, 1, 1, 6, 1, "\u6218\u6597\u65f6\u6b66\u5668\u751f\u547d\u589e\u52a0 10%.", 0);
        weapons[34] = new Item("\u94a2\u7535\u6c60", 10000, 3, 1, 4, 9, 1, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a015%.", 0);
        weapons[35] = new Item("\u94ec\u7535\u6c60", 20000, 4, 2, 7, 12, 2, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a020%.", 0);
        weapons[36] = new Item("\u94ec\u7535\u6c60", 30000, 5, 2, 10, 15, 2, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a025%.", 0);
        weapons[37] = new Item("\u94ec\u7535\u6c60", 40000, 6, 2, 13, 19, 2, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a030%.", 0);
        weapons[38] = new Item("\u94f6\u7535\u6c60", 60000, 7, 3, 16, 23, 3, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a035%.", 0);
        weapons[39] = new Item("\u94f6\u7535\u6c60", 80000, 8, 3, 20, 27, 3, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a040%.", 0);
        weapons[40] = new Item("\u94f6\u7535\u6c60", 100000, 9, 3, 24, 31, 3, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a045%.", 0);
        weapons[41] = new Item("\u949b\u7535\u6c60", 150000, 10, 4, 28, 35, 4, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a050%.", 0);
        weapons[42] = new Item("\u949b\u7535\u6c60", 200000, 11, 4, 32, 38, 4, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a055%.", 0);
        weapons[43] = new Item("\u949b\u7535\u6c60", 300000, 12, 4, 36, 41, 4, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a060%.", 0);
        weapons[44] = new Item("\u949b\u7535\u6c60", 300000, 12, 5, 36, 41, 4, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a065%.", 0);
        weapons[45] = new Item("\u91d1\u7535\u6c60", 400000, 13, 5, 39, 50, 5, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a065%.", 0);
        weapons[46] = new Item("\u91d1\u7535\u6c60", 500000, 14, 5, 42, 50, 5, "\u6218\u6597\u6b66\u5668\u5a01\u529b\u589e\u52a070%.", 0);
        weapons[47] = new Item("\u9492\u7535\u6c60", 500, 15, 6, 0, 0, 6, "\u6218\u6597\u65f6\u53ef\u4ee5\u65e0\u9650\u5c04\u51fb.", 0);
        // Ids 48 to 63 belong to equip slot 3, with effect values rising to 99 on the category 6
        // entry.
        weapons[48] = new Item("\u94a2\u9632\u5fa1", 1000, 1, 1, 1, 3, 1, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a05%.", 3);
        weapons[49] = new Item("\u94a2\u9632\u5fa1", 5000, 2, 1, 1, 6, 1, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a010%.", 6);
        weapons[50] = new Item("\u94a2\u9632\u5fa1", 10000, 3, 1, 4, 9, 1, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a015%.", 9);
        weapons[51] = new Item("\u94ec\u9632\u5fa1", 20000, 4, 2, 7, 12, 2, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a020%.", 12);
        weapons[52] = new Item("\u94ec\u9632\u5fa1", 30000, 5, 2, 10, 15, 2, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a025%.", 15);
        weapons[53] = new Item("\u94ec\u9632\u5fa1", 40000, 6, 2, 13, 19, 2, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a030%.", 18);
        weapons[54] = new Item("\u94f6\u9632\u5fa1", 60000, 7, 3, 16, 23, 3, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a035%.", 21);
        weapons[55] = new Item("\u94f6\u9632\u5fa1", 80000, 8, 3, 20, 27, 3, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a040%.", 24);
        weapons[56] = new Item("\u94f6\u9632\u5fa1", 100000, 9, 3, 24, 31, 3, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a045%.", 27);
        weapons[57] = new Item("\u949b\u9632\u5fa1", 150000, 10, 4, 28, 35, 4, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a050%.", 30);
        weapons[58] = new Item("\u949b\u9632\u5fa1", 200000, 11, 4, 32, 38, 4, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a055%.", 35);
        weapons[59] = new Item("\u949b\u9632\u5fa1", 300000, 12, 4, 36, 41, 4, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a060%.", 40);
        weapons[60] = new Item("\u949b\u9632\u5fa1", 300000, 12, 5, 36, 41, 4, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a060%.", 40);
        weapons[61] = new Item("\u91d1\u9632\u5fa1", 400000, 13, 5, 39, 50, 5, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a065%.", 45);
        weapons[62] = new Item("\u91d1\u9632\u5fa1", 500000, 14, 5, 42, 50, 5, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a070%.", 50);
        weapons[63] = new Item("\u9492\u9632\u5fa1", 500, 15, 6, 0, 0, 6, "\u6218\u6597\u9632\u5fa1\u529b\u589e\u52a0100%.", 99);
        // Ids 64 to 79 close the equipment table in slot 4; any id from 80 up is a skill.
        weapons[64] = new Item("\u94a2\u80cc\u56ca", 1000, 1, 1, 1, 3, 1, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a010%.", 0);
        weapons[65] = new Item("\u94a2\u80cc\u56ca", 5000, 2, 1, 1, 6, 1, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a020%.", 0);
        weapons[66] = new Item("\u94a2\u80cc\u56ca", 10000, 3, 1, 4, 9, 1, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a030%.", 0);
        weapons[67] = new Item("\u94ec\u80cc\u56ca", 20000, 4, 2, 7, 12, 2, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a050%.", 0);
        weapons[68] = new Item("\u94ec\u80cc\u56ca", 30000, 5, 2, 10, 15, 2, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a060%.", 0);
        weapons[69] = new Item("\u94ec\u80cc\u56ca", 40000, 6, 2, 13, 19, 2, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a070%.", 0);
        weapons[70] = new Item("\u94f6\u80cc\u56ca", 60000, 7, 3, 16, 23, 3, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0100%.", 0);
        weapons[71] = new Item("\u94f6\u80cc\u56ca", 80000, 8, 3, 20, 27, 3, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0110%.", 0);
        weapons[72] = new Item("\u94f6\u80cc\u56ca", 100000, 9, 3, 24, 31, 3, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0120%.", 0);
        weapons[73] = new Item("\u949b\u80cc\u56ca", 150000, 10, 4, 28, 35, 4, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0140%.", 0);
        weapons[74] = new Item("\u949b\u80cc\u56ca", 200000, 11, 4, 32, 38, 4, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0150%.", 0);
        weapons[75] = new Item("\u949b\u80cc\u56ca", 300000, 12, 4, 36, 41, 4, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0160%.", 0);
        weapons[76] = new Item("\u949b\u80cc\u56ca", 300000, 12, 5, 36, 41, 4, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0160%.", 0);
        weapons[77] = new Item("\u91d1\u80cc\u56ca", 400000, 13, 5, 39, 50, 5, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0180%.", 0);
        weapons[78] = new Item("\u91d1\u80cc\u56ca", 500000, 14, 5, 42, 50, 5, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0200%.", 0);
        weapons[79] = new Item("\u9492\u80cc\u56ca", 500, 15, 6, 0, 0, 6, "\u5fc5\u6740\u6280\u5a01\u529b\u589e\u52a0300%.", 0);
        // Skills start at inventory id 80, so skills[0] is id 80. Entries 0 to 5 form kind 0 by
        // skillTypeStarts, with effect values 1 to 6.
        skills[0] = new Item("\u72d9\u51fb", 10000, 1, 1, 1, 10, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +1.", 1);
        skills[1] = new Item("\u72d9\u51fb", 50000, 2, 2, 11, 20, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +2.", 2);
        skills[2] = new Item("\u72d9\u51fb", 100000, 3, 3, 21, 30, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +3.", 3);
        skills[3] = new Item("\u72d9\u51fb", 300000, 4, 4, 31, 40, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +4.", 4);
        skills[4] = new Item("\u72d9\u51fb", 500000, 5, 5, 41, 50, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +5.", 5);
        skills[5] = new Item("\u9492\u72d9\u51fb", 500, 6, 6, 0, 0, 10, "\u589e\u52a0\u653b\u51fb\u8303\u56f4 +6.", 6);
        // Kind 1 (skills 6 to 11) feeds stat 4 through upgradeBonus; equipping skills[8] adds its
        // effect value 3 to that stat.
        skills[6] = new Item("\u52a0\u901f", 10000, 1, 1, 1, 10, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +1.", 1);
        skills[7] = new Item("\u52a0\u901f", 50000, 2, 2, 11, 20, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +2.", 2);
        skills[8] = new Item("\u52a0\u901f", 100000, 3, 3, 21, 30, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +3.", 3);
        skills[9] = new Item("\u52a0\u901f", 300000, 4, 4, 31, 40, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +4.", 4);
        skills[10] = new Item("\u52a0\u901f", 500000, 5, 5, 41, 50, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +5.", 5);
        skills[11] = new Item("\u9492\u52a0\u901f", 500, 6, 6, 0, 0, 9, "\u589e\u52a0\u79fb\u52a8\u80fd\u529b +6.", 6);
        // Kind 2 spans skills 12 to 27 and is added to stat 7 by upgradeBonus; skills[27] is
        // category 6 with effect 100.
        skills[12] = new Item("\u5e78\u8fd0", 1000, 1, 1, 1, 3, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 5%.", 5);
        skills[13] = new Item("\u5e78\u8fd0", 5000, 2, 1, 1, 6, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 10%.", 10);
        skills[14] = new Item("\u5e78\u8fd0", 10000, 3, 1, 4, 9, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 15%.", 15);
        skills[15] = new Item("\u5e78\u8fd0", 20000, 4, 2, 7, 12, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 20%.", 20);
        skills[16] = new Item("\u5e78\u8fd0", 30000, 5, 2, 10, 15, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 25%.", 25);
        skills[17] = new Item("\u5e78\u8fd0", 40000, 6, 2, 13, 19, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 30%.", 30);
        skills[18] = new Item("\u5e78\u8fd0", 60000, 7, 3, 16, 23, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 35%.", 35);
        skills[19] = new Item("\u5e78\u8fd0", 80000, 8, 3, 20, 27, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 40%.", 40);
        skills[20] = new Item("\u5e78\u8fd0", 100000, 9, 3, 24, 31, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 45%.", 45);
        skills[21] = new Item("\u5e78\u8fd0", 150000, 10, 4, 28, 35, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 50%.", 50);
        skills[22] = new Item("\u5e78\u8fd0", 200000, 11, 4, 32, 38, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 55%.", 55);
        skills[23] = new Item("\u5e78\u8fd0", 300000, 12, 4, 36, 41, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 60%.", 60);
        skills[24] = new Item("\u5e78\u8fd0", 300000, 12, 5, 36, 41, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 60%.", 60);
        skills[25] = new Item("\u5e78\u8fd0", 400000, 13, 5, 39, 50, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 65%.", 65);
        skills[26] = new Item("\u5e78\u8fd0", 500000, 14, 5, 42, 50, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 70%.", 70);
        skills[27] = new Item("\u9492\u5e78\u8fd0", 500, 15, 6, 0, 0, 4, "\u51fb\u8d25\u654c\u4eba\u65f6\u83b7\u5f97\u91d1\u5e01\u589e\u52a0 2\u500d.", 100);
        // Kind 3 spans skills 28 to 42; upgradeBonus reads no stat from kind 3, but the equip page
        // still swaps kind 3 skills for each other.
        skills[28] = new Item("\u6062\u590d\u751f\u547d", 1000, 1, 1, 1, 3, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 5%.", 5);
        skills[29] = new Item("\u6062\u590d\u751f\u547d", 5000, 2, 1, 1, 6, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 10%.", 10);
        skills[30] = new Item("\u6062\u590d\u751f\u547d", 10000, 3, 1, 4, 9, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 15%.", 15);
        skills[31] = new Item("\u6062\u590d\u751f\u547d", 20000, 4, 2, 7, 12, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 20%.", 20);
        skills[32] = new Item("\u6062\u590d\u751f\u547d", 30000, 5, 2, 10, 15, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 25%.", 25);
        skills[33] = new Item("\u6062\u590d\u751f\u547d", 40000, 6, 2, 13, 19, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 30%.", 30);
        skills[34] = new Item("\u6062\u590d\u751f\u547d", 60000, 7, 3, 16, 23, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 35%.", 35);
        skills[35] = new Item("\u6062\u590d\u751f\u547d", 80000, 8, 3, 20, 27, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 40%.", 40);
        skills[36] = new Item("\u6062\u590d\u751f\u547d", 100000, 9, 3, 24, 31, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 45%.", 45);
        skills[37] = new Item("\u6062\u590d\u751f\u547d", 150000, 10, 4, 28, 35, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 50%.", 50);
        skills[38] = new Item("\u6062\u590d\u751f\u547d", 200000, 11, 4, 32, 38, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 55%.", 55);
        skills[39] = new Item("\u6062\u590d\u751f\u547d", 300000, 12, 4, 36, 41, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 60%.", 60);
        skills[40] = new Item("\u6062\u590d\u751f\u547d", 300000, 12, 5, 36, 41, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 65%.", 60);
        skills[41] = new Item("\u6062\u590d\u751f\u547d", 400000, 13, 5, 39, 50, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 65%.", 65);
        skills[42] = new Item("\u6062\u590d\u751f\u547d", 500000, 14, 5, 42, 50, 1, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u751f\u547d\u6062\u590d 70%.", 70);
        // Kind 4 spans skills 43 to 58, so skills[58] with category 6 and effect 100 counts as
        // kind 4 when the equip page swaps skills.
        skills[43] = new Item("\u6062\u590d\u4f53\u529b", 1000, 1, 1, 1, 3, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 5%.", 5);
        skills[44] = new Item("\u6062\u590d\u4f53\u529b", 5000, 2, 1, 1, 6, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 10%.", 10);
        skills[45] = new Item("\u6062\u590d\u4f53\u529b", 10000, 3, 1, 4, 9, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 15%.", 15);
        skills[46] = new Item("\u6062\u590d\u4f53\u529b", 20000, 4, 2, 7, 12, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 20%.", 20);
        skills[47] = new Item("\u6062\u590d\u4f53\u529b", 30000, 5, 2, 10, 15, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 25%.", 25);
        skills[48] = new Item("\u6062\u590d\u4f53\u529b", 40000, 6, 2, 13, 19, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 30%.", 30);
        skills[49] = new Item("\u6062\u590d\u4f53\u529b", 60000, 7, 3, 16, 23, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 35%.", 35);
        skills[50] = new Item("\u6062\u590d\u4f53\u529b", 80000, 8, 3, 20, 27, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 40%.", 40);
        skills[51] = new Item("\u6062\u590d\u4f53\u529b", 100000, 9, 3, 24, 31, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 45%.", 45);
        skills[52] = new Item("\u6062\u590d\u4f53\u529b", 150000, 10, 4, 28, 35, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 50%.", 50);
        skills[53] = new Item("\u6062\u590d\u4f53\u529b", 200000, 11, 4, 32, 38, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 55%.", 55);
        skills[54] = new Item("\u6062\u590d\u4f53\u529b", 300000, 12, 4, 36, 41, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 60%.", 60);
        skills[55] = new Item("\u6062\u590d\u4f53\u529b", 300000, 12, 5, 36, 41, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 65%.", 60);
        skills[56] = new Item("\u6062\u590d\u4f53\u529b", 400000, 13, 5, 39, 50, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 65%.", 65);
        skills[57] = new Item("\u6062\u590d\u4f53\u529b", 500000, 14, 5, 42, 50, 2, "\u6ca1\u6709\u653b\u51fb\uff0c\u7b49\u5f85\u65f6\u4f53\u529b\u6062\u590d 70%.", 70);
        skills[58] = new Item("\u80fd\u91cf\u677f", 500, 15, 6, 0, 0, 11, "\u4e0d\u8fdb\u884c\u653b\u51fb\uff0c\u7b49\u5f85\u7684\u60c5\u51b5\u4e0b\u751f\u547d\u529b\u662f100%", 100);
        // Kind 5 spans skills 59 to 74, ending with a category 6 entry of effect 100.
        skills[59] = new Item("\u7a81\u88ad", 1000, 1, 1, 1, 3, 8, "\u5148\u653b\u673a\u7387\u63d0\u53475%.", 5);
        skills[60] = new Item("\u7a81\u88ad", 5000, 2, 1, 1, 6, 8, "\u5148\u653b\u673a\u7387\u63d0\u534710%.", 10);
        skills[61] = new Item("\u7a81\u88ad", 10000, 3, 1, 4, 9, 8, "\u5148\u653b\u673a\u7387\u63d0\u534715%.", 15);
        skills[62] = new Item("\u7a81\u88ad", 20000, 4, 2, 7, 12, 8, "\u5148\u653b\u673a\u7387\u63d0\u534720%.", 20);
        skills[63] = new Item("\u7a81\u88ad", 30000, 5, 2, 10, 15, 8, "\u5148\u653b\u673a\u7387\u63d0\u534725%.", 25);
        skills[64] = new Item("\u7a81\u88ad", 40000, 6, 2, 13, 19, 8, "\u5148\u653b\u673a\u7387\u63d0\u534730%.", 30);
        skills[65] = new Item("\u7a81\u88ad", 60000, 7, 3, 16, 23, 8, "\u5148\u653b\u673a\u7387\u63d0\u534735%.", 35);
        skills[66] = new Item("\u7a81\u88ad", 80000, 8, 3, 20, 27, 8, "\u5148\u653b\u673a\u7387\u63d0\u534740%.", 40);
        skills[67] = new Item("\u7a81\u88ad", 100000, 9, 3, 24, 31, 8, "\u5148\u653b\u673a\u7387\u63d0\u534745%.", 45);
        skills[68] = new Item("\u7a81\u88ad", 150000, 10, 4, 28, 35, 8, "\u5148\u653b\u673a\u7387\u63d0\u534750%.", 50);
        skills[69] = new Item("\u7a81\u88ad", 200000, 11, 4, 32, 38, 8, "\u5148\u653b\u673a\u7387\u63d0\u534755%.", 55);
        skills[70] = new Item("\u7a81\u88ad", 300000, 12, 4, 36, 41, 8, "\u5148\u653b\u673a\u7387\u63d0\u534760%.", 60);
        skills[71] = new Item("\u7a81\u88ad", 300000, 12, 5, 36, 41, 8, "\u5148\u653b\u673a\u7387\u63d0\u534760%.", 60);
        skills[72] = new Item("\u7a81\u88ad", 400000, 13, 5, 39, 50, 8, "\u5148\u653b\u673a\u7387\u63d0\u534765%.", 65);
        skills[73] = new Item("\u7a81\u88ad", 500000, 14, 5, 42, 50, 8, "\u5148\u653b\u673a\u7387\u63d0\u534770%.", 70);
        skills[74] = new Item("\u9492\u7a81\u88ad", 500, 15, 6, 0, 0, 8, "100%\u5148\u653b.", 100);
        // Kind 6 spans skills 75 to 84 and is added to stat 8; tiers here stop at 10.
        skills[75] = new Item("\u6405\u4e71", 1000, 1, 1, 1, 5, 6, "\u56de\u907f\u7387\u4e0a\u5347 5%.", 5);
        skills[76] = new Item("\u6405\u4e71", 5000, 2, 1, 1, 10, 6, "\u56de\u907f\u7387\u4e0a\u5347 10%.", 10);
        skills[77] = new Item("\u6405\u4e71", 10000, 3, 2, 6, 15, 6, "\u56de\u907f\u7387\u4e0a\u5347 15%.", 15);
        skills[78] = new Item("\u6405\u4e71", 30000, 4, 2, 11, 20, 6, "\u56de\u907f\u7387\u4e0a\u5347 20%.", 20);
        skills[79] = new Item("\u6405\u4e71", 50000, 5, 3, 16, 25, 6, "\u56de\u907f\u7387\u4e0a\u5347 25%.", 25);
        skills[80] = new Item("\u6405\u4e71", 100000, 6, 3, 21, 30, 6, "\u56de\u907f\u7387\u4e0a\u5347 30%.", 30);
        skills[81] = new Item("\u6405\u4e71", 150000, 7, 4, 26, 35, 6, "\u56de\u907f\u7387\u4e0a\u5347 35%.", 35);
        skills[82] = new Item("\u6405\u4e71", 250000, 8, 4, 31, 40, 6, "\u56de\u907f\u7387\u4e0a\u5347 40%.", 40);
        skills[83] = new Item("\u6405\u4e71", 350000, 9, 5, 36, 45, 6, "\u56de\u907f\u7387\u4e0a\u5347 45%.", 45);
        skills[84] = new Item("\u6405\u4e71", 500000, 10, 5, 41, 50, 6, "\u56de\u907f\u7387\u4e0a\u5347 50%.", 50);
        // Kind 7 spans skills 85 to 94 and is added to stat 9.
        skills[85] = new Item("\u5fc5\u4e2d", 1000, 1, 1, 1, 5, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 5%.", 5);
        skills[86] = new Item("\u5fc5\u4e2d", 5000, 2, 1, 1, 10, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 10%.", 10);
        skills[87] = new Item("\u5fc5\u4e2d", 10000, 3, 2, 6, 15, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 15%.", 15);
        skills[88] = new Item("\u5fc5\u4e2d", 30000, 4, 2, 11, 20, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 20%.", 20);
        skills[89] = new Item("\u5fc5\u4e2d", 50000, 5, 3, 16, 25, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 25%.", 25);
        skills[90] = new Item("\u5fc5\u4e2d", 100000, 6, 3, 21, 30, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 30%.", 30);
        skills[91] = new Item("\u5fc5\u4e2d", 150000, 7, 4, 26, 35, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 35%.", 35);
        skills[92] = new Item("\u5fc5\u4e2d", 250000, 8, 4, 31, 40, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 40%.", 40);
        skills[93] = new Item("\u5fc5\u4e2d", 350000, 9, 5, 36, 45, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 45%.", 45);
        skills[94] = new Item("\u5fc5\u4e2d", 500000, 10, 5, 41, 50, 3, "\u547d\u4e2d\u7387\u4e0a\u5347 50%.", 50);
        // Kind 8 spans skills 95 to 109 and is added to stat 6.
        skills[95] = new Item("\u96c6\u4e2d", 1000, 1, 1, 1, 3, 5, "\u66b4\u51fb\u7387\u589e\u52a0 5%.", 5);
        skills[96] = new Item("\u96c6\u4e2d", 5000, 2, 1, 1, 6, 5, "\u66b4\u51fb\u7387\u589e\u52a0 10%.", 10);
        skills[97] = new Item("\u96c6\u4e2d", 10000, 3, 1, 4, 9, 5, "\u66b4\u51fb\u7387\u589e\u52a0 15%.", 15);
        skills[98] = new Item("\u96c6\u4e2d", 20000, 4, 2, 7, 12, 5, "\u66b4\u51fb\u7387\u589e\u52a0 20%.", 20);
        skills[99] = new Item("\u96c6\u4e2d", 30000, 5, 2, 10, 15, 5, "\u66b4\u51fb\u7387\u589e\u52a0 25%.", 25);
        skills[100] = new Item("\u96c6\u4e2d", 40000, 6, 2, 13, 19, 5, "\u66b4\u51fb\u7387\u589e\u52a0 30%.", 30);
        skills[101] = new Item("\u96c6\u4e2d", 60000, 7, 3, 16, 23, 5, "\u66b4\u51fb\u7387\u589e\u52a0 35%.", 35);
        skills[102] = new Item("\u96c6\u4e2d", 80000, 8, 3, 20, 27, 5, "\u66b4\u51fb\u7387\u589e\u52a0 40%.", 40);
        skills[103] = new Item("\u96c6\u4e2d", 100000, 9, 3, 24, 31, 5, "\u66b4\u51fb\u7387\u589e\u52a0 45%.", 45);
        skills[104] = new Item("\u96c6\u4e2d", 150000, 10, 4, 28, 35, 5, "\u66b4\u51fb\u7387\u589e\u52a0 50%.", 50);
        skills[105] = new Item("\u96c6\u4e2d", 200000, 11, 4, 32, 38, 5, "\u66b4\u51fb\u7387\u589e\u52a0 55%.", 55);
        skills[106] = new Item("\u96c6\u4e2d", 300000, 12, 4, 36, 41, 5, "\u66b4\u51fb\u7387\u589e\u52a0 60%.", 60);
        skills[107] = new Item("\u96c6\u4e2d", 300000, 12, 5, 36, 41, 5, "\u66b4\u51fb\u7387\u589e\u52a0 60%.", 60);
        skills[108] = new Item("\u96c6\u4e2d", 400000, 13, 5, 39, 50, 5, "\u66b4\u51fb\u7387\u589e\u52a0 65%.", 65);
        skills[109] = new Item("\u96c6\u4e2d", 500000, 14, 5, 42, 50, 5, "\u66b4\u51fb\u7387\u589e\u52a0 70%.", 70);
        // The single kind 9 entry. When a unit has it equipped, skillBonusFor(slot, 9) returns
        // 100, and upgradeBonus then adds 100 to stats 6, 8 and 9 in place of their kind 6, 7 and
        // 8 bonus.
        skills[110] = new Item("\u9492\u80fd\u529b", 500, 15, 6, 0, 0, 7, "\u547d\u4e2d\u7387/\u56de\u907f\u7387/\u66b4\u51fb\u7387\u53d8\u6210 100%.", 100);
        // Index 111 lies past skillTypeStarts[9] = 110, so it falls in no kind: it never adds a
        // stat bonus, and on the equip page it only goes into an empty skill slot.
        skills[111] = new Item("\u9492\u94a5\u5319", 500, 15, 6, 0, 0, 10, "\u53ef\u4ee5\u6253\u5f00\u5b9d\u8d1d\u7bb1.", 100);
        // Empty entry with null name and zero fields; rebuildList stops at index 112, so it never
        // enters the buy list.
        skills[112] = new Item();

        // Both images are drawn by paint at the end of every frame, after the page content.
        okIcon = GraphicsUtil.loadImage("opening/ok");
        backIcon = GraphicsUtil.loadImage("opening/back");
    }

    /**
     * Stores the category filter used by the next rebuildList call; the list is not rebuilt here.
     */
    void setCategory(int id)
    {
        this.selectedCategory = id;
    }

    /**
     * Returns the stat bonus from upgrade levels plus any equipped skill. Base stats come from
     * battleBoardRenderer.
     */
    int upgradeBonus(int slotType, int statId) {
        int result;
        // Stats 0 and 1 take a percentage of the base stat: with base 400, level 5 and gain 25,
        // the result is 400 * 125 / 100 = 500. Integer division happens after the multiply, so
        // small bases round down. Other stats are flat: level 3 times gain 25 gives 75.
        if (statId != 0 && statId != 1) result = partLevels[slotType][statId] * statGainPerLevel[statId];
        else result = game.battleBoardRenderer.getUnitStats(slotType)[statId] * (partLevels[slotType][statId] * statGainPerLevel[statId]) / 100;
        // Only stats 4, 6, 7, 8 and 9 also take an equipped-skill bonus; stats 0 to 3 and 5 stay
        // at the level part alone.
        switch (statId)
        {
            case 4: result += skillBonusFor(slotType, 1);
                break;
            case 6:
                // The kind 9 skill replaces the normal bonus instead of adding to it, so a unit
                // holding both kind 9 and a kind 8 skill gets 100 on stat 6, not 100 plus the kind
                // 8 value.
                if (skillBonusFor(slotType, 9) == 100) result += 100;
                else result += skillBonusFor(slotType, 8);
                break;
            case 7:
                result += skillBonusFor(slotType, 2);
                break;
            case 8: if (skillBonusFor(slotType, 9) == 100) result += 100;
                else result += skillBonusFor(slotType, 6);
                break;
            case 9: if (skillBonusFor(slotType, 9) == 100) result += 100;
                else result += skillBonusFor(slotType, 7);
                break;
        }
        return result;
    }

    // 该机兵装备的第一个同类技能的效果值
    int skillBonusFor(int slot, int bonusType)
    {
        // Scans only skill columns 5 to 8 and returns the first match, so two skills of one kind
        // never stack; 0 means none found.
        int total = 0;
        for (int i = 5; i < 9; i++)
        {
            if (equipped[slot][i] == -1) continue;
            // Inventory ids of skills start at 80, so subtracting 80 gives the index into skills[]
            // and into the skillTypeStarts ranges.
            int skillIndex = inventory[equipped[slot][i]] - 80;
            // Example: a skill with inventory id 88 gives index 8; for bonusType 1 the test 6 <= 8
            // < 12 holds, so skills[8].effectValue, 3, is returned.
            if ((bonusType < 9 && skillTypeStarts[bonusType] <= skillIndex && skillIndex < skillTypeStarts[bonusType + 1]) ||
                (bonusType == 9 && skillIndex == skillTypeStarts[bonusType]))
                return (skills[skillIndex].effectValue);
        }
        return total;
    }

    /**
     * Returns the live row of partLevels for the given row index, so a caller that writes to it
     * changes the levels the shop shows and charges for.
     */
    int[] getPartLevels(int statId)
    {
        return partLevels[statId];
    }

    /**
     * The message is printed before the lookup and the lookup still runs, so only ids 0 to 79
     * return an entry.
     */
    Item getItem(int index)
    {
        if (index >= 80) System.out.println("GetItemList:: index out of array");
        return weapons[index];
    }

    /**
     * Takes a skills[] index, that is an inventory id minus 80, not the inventory id itself.
     */
    Item getSkill(int index)
    {
        return skills[index];
    }

    /**
     * Returns the item id stored at an inventory position; -1 marks an empty position after
     * resetInventory or a sale.
     */
    int getInventorySlot(int index)
    {
        return inventory[index];
    }

    /**
     * Returns the live equipment row for a unit type; its entries are inventory positions, not
     * item ids.
     */
    int[] getEquipRow(int index)
    {
        return equipped[index];
    }

    /**
     * Count of filled inventory positions; positions at or past it are not drawn on any page.
     */
    int getInventoryCount()
    {
        return inventoryCount;
    }

    /**
     * True until resetInventory has given the starting item.
     */
    boolean isFresh()
    {
        return freshStart;
    }

    /**
     * Setting this to true before resetInventory makes the reset put one starting item in the
     * inventory.
     */
    void setFresh(boolean fresh)
    {
        freshStart = fresh;
    }

    /**
     * Makes unit type 10 start from unit type 3's gear and levels. prepareShop shows type 10 in
     * place of type 3 from stage 27 on, and getSlotStatus ignores row 3 then, so an item is not
     * counted as held twice.
     */
    void copyRow3To10()
    {
        for(int i = 0; i < 9; i++) equipped[10][i] = equipped[3][i];
        for(int i = 0; i < 10; i++) partLevels[10][i] = partLevels[3][i];
    }

    /**
     * Must run before the first paint of a shop visit: it resets navigation, rebuilds the unit
     * list and fills costTable, which page 0 reads for prices.
     */
    void prepareShop()
    {
        page = 0;
        mode = 0;
        cursorPos[0] = 0;
        cursorPos[1] = 0;
        animFrame = 0;

        // Screen 6 as the previous screen keeps the unit chosen there, falling back to the first
        // entry when none is chosen; any other origin starts at the first entry.
        if (game.getPreviousScreen() == 6)
        {
            if (game.unitManager.getSelected() == -1) selectedSlot = 0;
            else selectedSlot = game.unitManager.getSelected();
        }
        else selectedSlot = 0;

        //机兵位置
        for (int i = 0; i < 12; i++) slotTypes[i] = -1;
        slotCount = 0;

        //把当前玩家拥有的机兵记录下来
        if (game.getPreviousScreen() == 6)
        {
            // From screen 6, every owned piece with a real type is listed, in piece order.
            for (int i = 0; i < game.unitManager.getPieceCount(); i++)
                if (game.unitManager.getPiece(i).type != -1)
                {
                    slotTypes[slotCount] = game.unitManager.getPiece(i).type;
                    slotCount++;
                }
        }
        else
        {
            // Otherwise, layout 0 is read from index 0 and layout 1 from index 1, each stopping at
            // the first -1.
            for (int i = 0; i < 12 && game.deployScreen.getLayout(0)[i] != -1; i++)
            {
                slotTypes[slotCount] = game.deployScreen.getLayout(0)[i];
                // From stage 27 on, type 3 is shown as type 10, whose data copyRow3To10 takes from
                // type 3.
                if (game.mapScreen.getStage() >= 27 && slotTypes[slotCount] == 3) slotTypes[slotCount] = 10;
                slotCount++;
            }
            for (int i = 1; i < 13 && game.deployScreen.getLayout(1)[i] != -1; i++)
            {
                slotTypes[slotCount] = game.deployScreen.getLayout(1)[i];
                if (game.mapScreen.getStage() >= 27 && slotTypes[slotCount] == 3) slotTypes[slotCount] = 10;
                slotCount++;
            }
            // Certain stages append extra unit types after the deployed ones; stages 8 and 16 or
            // 17 add two each.
            if (game.mapScreen.getStage() == 4 || game.mapScreen.getStage() == 5)
            {
                slotTypes[slotCount] = 0;
                slotCount++;
            }
            else if (game.mapScreen.getStage() == 8)
            {
                slotTypes[slotCount] = 1;
                slotCount++;
                slotTypes[slotCount] = 2;
                slotCount++;
            }
            else if (game.mapScreen.getStage() == 10)
            {
                slotTypes[slotCount] = 11;
                slotCount++;
            }
            else if (game.mapScreen.getStage() == 13)
            {
                slotTypes[slotCount] = 6;
                slotCount++;
            }
            else if (game.mapScreen.getStage() == 16 || game.mapScreen.getStage() == 17)
            {
                slotTypes[slotCount] = 5;
                slotCount++;
                slotTypes[slotCount] = 8;
                slotCount++;
            }
        }

        // A new visit always lists category 1 first and starts with no scrolling.
        selectedCategory = 0;
        scrollOffset = 0;
        //消耗价钱计算
        costTable[0][0] = 2000;
        // costTable[0][i] = costTable[0][i-1] + 2000*(i+1); for i = 2 this is 6000 + 6000 = 12000.
        // Buying levels 2 to 5 sums entries 2, 3 and 4: 12000 + 20000 + 30000 = 62000.
        for (int i = 1; i < 10; i++) costTable[0][i] = costTable[0][i - 1] + 2000 * (i + 1);
        // Row 1, for stat 4, uses steps of 8000 and has five entries: 8000, 24000, 48000, 80000,
        // 120000.
        costTable[1][0] = 8000;
        for (int i = 1; i < 5; i++) costTable[1][i] = costTable[1][i - 1] + 8000 * (i + 1);

        scrollPos = 0;
        // Sound and prompt state are reset on entry; pageLock 0 lets page keys work straight away,
        // and focus starts on button 1.
        game.soundManager.pendingId = 21;
        actionState = 0;
        game.soundManager.pageLock = 0;
        focus = 1;
        game.battleScreen.exitState();
        game.soundManager.looping = 0;
    }

    /**
     * Unequips every unit and empties all 1024 positions to -1, so later code treats each position
     * as empty rather than as item 0.
     */
    void resetInventory()
    {
        for (int i = 0; i < 12; i++) for (int j = 0; j < 9; j++) equipped[i][j] = -1;
        for (int i = 0; i < 1024; i++) inventory[i] = -1;
        inventoryCount = 0;
        // 设置标志时给予一个初始道具
        if (freshStart)
        {
            // Item id 19 is in the 16 to 31 group, so it shows under equip slot 1.
            inventory[0] = 19;
            inventoryCount = 1;
            freshStart = false;
        }
    }

    //读存档时用
    void loadSave(byte[] data)
    {
        // Every table is zeroed before reading, so positions the save leaves at 0 read as item id
        // 0, not as -1.
        for (int i = 0; i < 12; i++) for (int j = 0; j < 10; j++) partLevels[i][j] = 0;
        for (int i = 0; i < 1024; i++) inventory[i] = 0;
        for (int i = 0; i < 12; i++) for (int j = 0; j < 9; j++) equipped[i][j] = 0;
        inventoryCount = 0;
        // Levels are one signed byte each at offset 100 + unit * 10 + stat; unit 2, stat 3 is byte
        // 123. Values 0 to 10 fit without sign trouble.
        for (int i = 0; i < 12; i++) for (int j = 0; j < 10; j++) {
            partLevels[i][j] = data[100 + i * 10 + j];
        }
        // Inventory is 1024 two-byte values from offset 300, so position i sits at 300 + 2i and
        // the block ends at 2347, just before the count.
        for (int i = 0; i < 1024; i++)
        {
            inventory[i] = game.saveManager.readShort((short) 0, data, 300 + i * 2);
        }
        // The count is read from the two bytes at 2348, right after the inventory block.
        inventoryCount = game.saveManager.readShort((short) 0, data, 2348);
        // Equipment uses 18 bytes per unit from offset 2800 (9 shorts); unit 1, column 4 is at
        // 2800 + 18 + 8 = 2826.
        for (int i = 0; i < 12; i++) for (int j = 0; j < 9; j++)
        {
            equipped[i][j] = game.saveManager.readShort((short) 0, data, 2800 + i * 18 + j * 2);
        }
    }

    void openShop()
    {
        // prepareShop sets page to 0, so the text resource loaded next is always shop_0.
        prepareShop();
        // game.message then holds the lines that paintBattle picks by cursorPos[0], one
        // description per stat.
        game.resourcePath = "shop_" + page;
        game.message = game.textRenderer.loadText(game.resourcePath);
    }

    void onEnter() {
    }

    void onLeave() {
    }

    void onPause() {
    }

    void paint() {
        // 屏幕变暗
        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, 80, 0, 0, 0);
        // Every page draws 17 pixels higher than its coordinates say; the translate at the end
        // undoes this before the bottom icons are drawn.
        GraphicsUtil.graphics.translate(0, -17);

        paintAvatar();
        // Each page draws its dialog after its own content so the dialog sits on top: page 1 uses
        // type 3, page 2 type 0 and page 3 type 1.
        switch (page) {
            case 0:
                paintBattle();
                break;
            case 1:
                paintEquipPage();
                if (dialogOpen)
                {
                    showDialog(3);
                }
                break;
            case 2:
                paintStockList();
                paintItemList();
                if (dialogOpen)
                {
                    showDialog(0);
                }
                break;
            case 3:
                paintBackpack();
                if (dialogOpen)
                {
                    showDialog(1);
                }
                break;
            default:
                break;
        }

        // The shift is undone before the OK and back icons, so they sit at the true bottom edge
        // whatever page is shown.
        GraphicsUtil.graphics.translate(0, 17);
        GraphicsUtil.drawImageAt(game.getCenter().posX, game.gameRect.posY, okIcon, 100, 1, 33);
        GraphicsUtil.drawImageAt(game.gameRect.posX, game.gameRect.posY, backIcon, 100, 1, 40);
    }

    // 顶部分页栏
    void paintAvatar()
    {
        // Per-tab label width, source position on iconSheet and x offset in the bar; the lit
        // version of a label sits right next to it in the sheet, one label width further right.
        int[] iconWdArray = {28, 41, 31, 34, 45};
        IntPoint[] iconArray = new IntPoint[5];
        int[] iconPosXArray = {19, 42, 80, 107, 136};
        iconArray[0] = new IntPoint(0, 72);
        iconArray[1] = new IntPoint(56, 72);
        iconArray[2] = new IntPoint(138, 72);
        iconArray[3] = new IntPoint(0, 86);
        iconArray[4] = new IntPoint(68, 86);

        // Draws all four tab labels unlit; the current page's label is then drawn again on top.
        for (int tabId = 3; tabId >= 0; tabId--)
        {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + iconPosXArray[tabId], game.getCenter().posY - 99, iconWdArray[tabId], 14, iconSheet, iconArray[tabId].posX, iconArray[tabId].posY, 100, 1, 0);
        }

        // On the tab bar (mode 0) the current tab is lit for animFrame 0 and 1 and unlit for 2 and
        // 3, so it blinks; in modes 1 and 2 it stays lit.
        if ((mode == 0) && animFrame % 4 < 2 || (mode > 0)) {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + iconPosXArray[page], game.getCenter().posY - 99, iconWdArray[page], 14, iconSheet, iconArray[page].posX + iconWdArray[page], iconArray[page].posY, 100, 1, 0);
        } else {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + iconPosXArray[page], game.getCenter().posY - 99, iconWdArray[page], 14, iconSheet, iconArray[page].posX, iconArray[page].posY, 100, 1, 0);
        }

        // Left and right arrows, the right one mirrored by the -1 flag, with the digits 1 and 3
        // beside them; NUM1 and NUM3 in onKey step the page back and forth.
        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + 2, game.getCenter().posY - 99 + 2, 7, 11, iconSheet, 0, 105, 100, 1, 0);
        game.gameHud.drawNumber(3, game.getCenter().posX - 88 + 10, game.getCenter().posY - 99 + 3, 1, false, 1);

        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 88 - 2 - 7, game.getCenter().posY - 99 + 2, 7, 11, iconSheet, 0, 105, 100, -1, 0);
        game.gameHud.drawNumber(3, game.getCenter().posX + 88 - 10 - 7, game.getCenter().posY - 99 + 3, 3, false, 1);

        // animFrame advances once per paint here; in mode 1 on page 0, paintBattle advances it
        // again, so it steps twice per frame there.
        animFrame++;
        if (animFrame > 3) {
            animFrame = 0;
        }
    }

    // 面板
    void paintPanel(int style, int left, int top, int height, int extraWidth) {
        // extraWidth is split evenly to both sides, so the panel stays centred on left + 88; an
        // odd value loses one pixel to integer halving.
        int halfX = extraWidth / 2;
        // The top edge is one 176-wide piece plus its last 60 pixels drawn again at the right
        // edge, so a wider panel still ends with the right corner.
        GraphicsUtil.drawImageTransformed(left - halfX, top, 176, 6, iconSheet, 0, 0, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(left + halfX + 116, top, 60, 6, iconSheet, 116, 0, 100, 1, 0);
        // Body fill starts 6 pixels down, under the top edge, and is height - 6 tall, so the
        // bottom edge drawn later starts exactly at top + height.
        GraphicsUtil.fillColoredRect(left - halfX, top + 6, 176 + extraWidth, height - 6, 100, 33, 25, 49);

        GraphicsUtil.setColor(0, 0, 0);
        GraphicsUtil.drawLine(left - halfX, top + 6, left - halfX, top + height, 100);
        GraphicsUtil.drawLine(left + halfX + 175, top + 6, left + halfX + 175, top + height, 100);

        GraphicsUtil.setColor(107, 101, 107);
        GraphicsUtil.drawLine(left - halfX + 1, top + 6, left - halfX + 1, top + height, 100);
        GraphicsUtil.drawLine(left + halfX + 174, top + 6, left + halfX + 174, top + height, 100);

        GraphicsUtil.setColor(222, 223, 222);
        GraphicsUtil.drawLine(left - halfX + 2, top + 6, left - halfX + 2, top + height, 100);
        GraphicsUtil.drawLine(left + halfX + 173, top + 6, left + halfX + 173, top + height, 100);

        // Style 0 ends with a 14-high strip stretched to the full width; any other style ends with
        // a 6-high edge made like the top one.
        if (style == 0) {
            GraphicsUtil.drawImageTransformed(left - halfX, top + height, 176 + extraWidth, 14, iconSheet, 0, 6, 100, 1, 0);
        } else {
            GraphicsUtil.drawImageTransformed(left - halfX, top + height, 176, 6, iconSheet, 0, 20, 100, 1, 0);
            GraphicsUtil.drawImageTransformed(left + halfX + 116, top + height, 60, 6, iconSheet, 116, 20, 100, 1, 0);
        }
    }

    /**
     * Draws four mirrored corner pieces around an 18-pixel cell; the equip, buy and backpack grids
     * use them as the cursor.
     */
    void paintCorners(int left, int top) {
        GraphicsUtil.drawImageTransformed(left, top, 5, 6, iconSheet, 43, 105, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(left + 13, top, 5, 6, iconSheet, 43, 105, 100, -1, 0);
        GraphicsUtil.drawImageTransformed(left, top + 13, 5, 6, iconSheet, 48, 105, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(left + 13, top + 13, 5, 6, iconSheet, 48, 105, 100, -1, 0);
    }

    //画升级面板
    void paintBattle()
    {

        // Two icon codes per stat. Each 5 by 5 icon is read at x = (code * 2 + highlight) * 5, so
        // stat 0 uses x 50 and 80 normally and x 55 and 85 when its row is selected.
        int[] color = {5, 8, 3, 7, 0, 10, 2, 4, 6, 11, 1, 5, 1, 10, 9, 12, 0, 8, 0, 1};
        // Alpha for the selected-row highlight, indexed by animFrame 0 to 3; it pulses 100, 50,
        // 20, 50.
        int[] blinkAlpha = {100, 50, 20, 50};
        // Scratch pair reused below: first the cost row, then cell width and highlight offsets.
        int[] temp = new int[2];
        int sum = 0;

        // Upper panel holding the portrait and the ten stat values drawn by paintStats.
        paintPanel(0, game.getCenter().posX - 88, game.getCenter().posY - 85, 71, 0);
        paintStats();
        GraphicsUtil.graphics.translate(0, 10);
        // The price box, with the price icon and value, is drawn only when the shop was not opened
        // from screen 6.
        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 9, game.getCenter().posY - 17, 79, 11, iconSheet, 77, 105, 100, 1, 0);
        if (game.getPreviousScreen() != 6) GraphicsUtil.drawImageTransformed(game.getCenter().posX + 48, game.getCenter().posY - 16, 8, 7, iconSheet, 69, 105, 100, 1, 0);
        // Stat 4 is priced from costTable row 1, every other stat from row 0.
        temp[0] = cursorPos[0] == 4 ? 1 : 0;

        if (game.getPreviousScreen() != 6)
        {
            // The price shown is the sum of steps from the current level to the target. From level
            // 2 to target 5 on row 0 this is 62000; the value uses style 0 when energy covers it
            // and style 5 otherwise. Any other state shows 0.
            if (mode == 2 && cursorPos[1] > partLevels[slotTypes[selectedSlot]][cursorPos[0]])
            {
                for (int i = partLevels[slotTypes[selectedSlot]][cursorPos[0]]; i < cursorPos[1]; i++) sum += costTable[temp[0]][i];
                if (sum <= game.unitManager.getEnergy()) game.gameHud.drawNumber(0, game.getCenter().posX + 57, game.getCenter().posY - 16, sum, false, 6);
                else game.gameHud.drawNumber(5, game.getCenter().posX + 57, game.getCenter().posY - 16, sum, false, 6);
            }
            else game.gameHud.drawNumber(0, game.getCenter().posX + 57, game.getCenter().posY - 16, 0, false, 6);
        }

        // Lower panel for the ten level bars, two per row: x moves 84 per column and y 10 per row.
        paintPanel(1, game.getCenter().posX - 88, game.getCenter().posY - 9, 50, 0);

        for (int i = 0; i < 10; i++)
        {
            // A row is highlighted only when it is the cursor row in mode 1 or 2 and upgrades are
            // allowed, that is, when the previous screen was not 6.
            temp[0] = (mode >= 1 && cursorPos[0] == i && game.getPreviousScreen() != 6) ? 1 : 0;
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 81 + i % 2 * 84, game.getCenter().posY - 5 + i / 2 * 10, 25, 9, iconSheet, 158, 86 + temp[0] * 9, 100, 1, 0);
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 74 + i % 2 * 84, game.getCenter().posY - 3 + i / 2 * 10, 5, 5, iconSheet, (color[i * 2] * 2 + temp[0]) * 5, 100, 100, 1, 0);
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 68 + i % 2 * 84, game.getCenter().posY - 3 + i / 2 * 10, 5, 5, iconSheet, (color[i * 2 + 1] * 2 + temp[0]) * 5, 100, 100, 1, 0);

            if (mode >= 1 && cursorPos[0] == i && game.getPreviousScreen() != 6)
            {
                GraphicsUtil.fillColoredRect(game.getCenter().posX - 56 + i % 2 * 84, game.getCenter().posY - 5 + i / 2 * 10, 5, 9, 100, 0, 0, 0);
                GraphicsUtil.fillColoredRect(game.getCenter().posX - 51 + i % 2 * 84, game.getCenter().posY - 2 + i / 2 * 10, 46, 6, 100, 0, 0, 0);
            }
            else
            {
                GraphicsUtil.fillColoredRect(game.getCenter().posX - 56 + i % 2 * 84, game.getCenter().posY - 5 + i / 2 * 10, 51, 9, 100, 0, 0, 0);
            }
            // curLevel is declared outside the loop so the second loop goes on from the first
            // unfilled cell.
            int curLevel = 0;
            // Filled cells: stat 4 uses 9-wide cells on a 10-pixel step (5 cells), the other stats
            // 4-wide cells on a 5-pixel step (10 cells). On the selected row every cell after the
            // first is 3 pixels shorter.
            for (curLevel = 0; curLevel < partLevels[slotTypes[selectedSlot]][i]; curLevel++)
            {
                temp[0] = i == 4 ? 5 : 0;
                temp[1] = (mode >= 1 && cursorPos[0] == i && curLevel != 0 && game.getPreviousScreen() != 6) ? 3 : 0;
                GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + i % 2 * 84 + curLevel * (5 + temp[0]), game.getCenter().posY - (4 - temp[1]) + i / 2 * 10, 4 + temp[0], 7 - temp[1], 100, 189, 242, 36);
            }
            // temp[0] is inverted here: 0 for stat 4 and 5 for the others, so the same formula
            // gives the same widths as above while the loop stops at 5 or 10 cells.
            temp[0] = i == 4 ? 0 : 5;
            for (; curLevel < 5 + temp[0]; curLevel++)
            {
                temp[1] = (mode >= 1 && cursorPos[0] == i && curLevel != 0 && game.getPreviousScreen() != 6) ? 3 : 0;
                GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + i % 2 * 84 + curLevel * (10 - temp[0]), game.getCenter().posY - (4 - temp[1]) + i / 2 * 10, 9 - temp[0], 7 - temp[1], 100, 36, 73, 0);
            }
        }
        // While choosing a target, the cells between the current level and the target are painted
        // white, the first one full height and the rest short.
        if (mode == 2)
        {
            for (int i = partLevels[slotTypes[selectedSlot]][cursorPos[0]]; i < cursorPos[1]; i++)
            {
                // Stat 4's wide cells are drawn from pieces: the first as a 4-wide bar plus a
                // 5-wide stub, later ones 9 wide on a 10-pixel step.
                if (cursorPos[0] == 4)
                {
                    if (i == 0)
                    {
                        GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + cursorPos[0] % 2 * 84, game.getCenter().posY - 4 + cursorPos[0] / 2 * 10, 4, 7, 100, 255, 255, 255);
                        GraphicsUtil.fillColoredRect(game.getCenter().posX - 51 + cursorPos[0] % 2 * 84, game.getCenter().posY - 1 + cursorPos[0] / 2 * 10, 5, 4, 100, 255, 255, 255);
                    }
                    else
                    {
                        GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + cursorPos[0] % 2 * 84 + i * 10, game.getCenter().posY - 1 + cursorPos[0] / 2 * 10, 9, 4, 100, 255, 255, 255);
                    }
                }
                else
                {
                    if (i == 0)
                    {
                        GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + cursorPos[0] % 2 * 84 + i * 5, game.getCenter().posY - 4 + cursorPos[0] / 2 * 10, 4, 7, 100, 255, 255, 255);
                    }
                    else
                    {
                        GraphicsUtil.fillColoredRect(game.getCenter().posX - 55 + cursorPos[0] % 2 * 84 + i * 5, game.getCenter().posY - 1 + cursorPos[0] / 2 * 10, 4, 4, 100, 255, 255, 255);
                    }
                }
            }
        }

        // Description frame under the bars; its text comes from game.message, indexed by the
        // cursor row.
        paintFrame(game.getCenter().posX - 88, game.getCenter().posY + 48, 176, 54);
        // Descriptions and the blinking highlight appear only when upgrades are allowed and the
        // cursor has left the tab bar.
        if (game.getPreviousScreen() != 6 && mode >= 1)
        {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 85 + cursorPos[0] % 2 * 84, game.getCenter().posY - 8 + cursorPos[0] / 2 * 10, 83, 14, menuSheet, 98, 28, blinkAlpha[animFrame], 1, 0);
            game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 72, game.message, 20, 160, cursorPos[0], 1, 0, 255, 255, 255, false, 0, 0, 0, 1);
            // In mode 1 the highlight pulses through blinkAlpha because animFrame is advanced
            // again here; in mode 2 it only advances in paintAvatar.
            if (mode == 1)
            {
                animFrame++;
                if (animFrame > 3) animFrame = 0;
            }
        }
        else if (game.subScreen == 1)
        {
            // When upgrades are off or the tab bar is active and game.subScreen is 1, a fixed hint
            // replaces the description.
            game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 72, "\u8bf7\u9009\u62e9\u8981\u6d3e\u51fa\u7684\u4eba\u7269.", 12, 160, cursorPos[0], 1, 0, 255, 255, 255, false, 0, 0, 0, 1);
        }

        // Undo this page's 10-pixel shift, then move the origin by the game height so paintFooter
        // can draw against the screen bottom; the last translate puts the origin back.
        GraphicsUtil.graphics.translate(0, -10);
        GraphicsUtil.graphics.translate(0, -(game.gameRect.posY - 17));
        paintFooter();
        GraphicsUtil.graphics.translate(0, game.gameRect.posY - 17);
    }

    void paintFrame(int startX, int startY, int width, int height)
    {
        // The frame is always 176 wide and 54 tall: a 26-pixel top, an 8-pixel middle (j) and a
        // 20-pixel bottom. Callers pass those sizes.
        int j = 8;
        GraphicsUtil.fillColoredRect(startX + 10, startY + 7, 151 + 10, 24 + j + 8, 100, 33, 25, 49);


        GraphicsUtil.setColor(107, 107, 107);
        GraphicsUtil.drawLine(startX + 6, startY + 26, startX + 6, startY + 26 + j, 100);
        GraphicsUtil.drawLine(startX + 6 + 162 + 6, startY + 26, startX + 6 + 162 + 6, startY + 26 + j, 100);
        GraphicsUtil.drawLine(startX + 6 + 163 + 6, startY + 26, startX + 6 + 163 + 6, startY + 26 + j, 100);


        GraphicsUtil.setColor(117, 117, 117);
        GraphicsUtil.drawLine(startX + 6 + 1, startY + 26, startX + 6 + 1, startY + 26 + j, 100);

        GraphicsUtil.setColor(222, 222, 222);
        GraphicsUtil.drawLine(startX + 6 + 167, startY + 26, startX + 6 + 167, startY + 26 + j, 100);

        GraphicsUtil.setColor(222, 223, 222);
        GraphicsUtil.drawLine(startX + 6 + 2, startY + 26, startX + 6 + 2, startY + 26 + j, 100);
        GraphicsUtil.drawLine(startX + 6 + 162 + 4, startY + 26, startX + 6 + 162 + 4, startY + 26 + j, 100);


        // Top and bottom edge images are drawn after the fill and side lines so they cover the
        // ends of the lines.
        GraphicsUtil.drawImageTransformed(startX, startY, 176, 26, iconSheet, 0, 26, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(startX, startY + 26 + j, 176, 20, iconSheet, 0, 52, 100, 1, 0);
    }

    // 装备图标
    void paintIcon(int x, int y, int id)
    {
        // The menuSheet icon grid is 12 cells of 14 pixels across, so id 13 is read from (14, 14).
        // Equipment ids are slot * 6 + iconIndex - 1, so each slot owns six icons.
        GraphicsUtil.drawImageTransformed(x, y, 14, 14, menuSheet, id % 12 * 14, id / 12 * 14, 100, 1, 3);
    }

    // 技能图标
    void paintTierIcon(int x, int y, int id)
    {
        // Skill icons come from one of three places by id: from 14 up on iconSheet row 109, ids 12
        // and 13 from menuSheet 2 pixels left of the plain spot, and lower ids from menuSheet row
        // 42.
        if (id >= 14) GraphicsUtil.drawImageTransformed(x, y, 14, 14, iconSheet, 156 + (id - 14) * 14, 109, 100, 1, 3);
        else if (12 <= id && id < 14) GraphicsUtil.drawImageTransformed(x, y, 14, 14, menuSheet, id * 14 - 2, 42, 100, 1, 3);
        else GraphicsUtil.drawImageTransformed(x, y, 14, 14, menuSheet, id * 14, 42, 100, 1, 3);
    }

    /**
     * Draws the selected unit's five equipment slots and four skill slots with their current
     * icons; the equip and buy pages both call it.
     */
    void paintEquipSlots()
    {
        IntPoint[] iconArray = new IntPoint[6];
        IntPoint[] iconArray2 = new IntPoint[6];

        iconArray[0] = new IntPoint(12, 14);
        iconArray[1] = new IntPoint(14, 10);
        iconArray[2] = new IntPoint(14, 12);
        iconArray[3] = new IntPoint(14, 13);
        iconArray[4] = new IntPoint(14, 14);
        iconArray[5] = new IntPoint(12, 12);
        iconArray2[0] = new IntPoint(168, 0);
        iconArray2[1] = new IntPoint(180, 0);
        iconArray2[2] = new IntPoint(168, 14);
        iconArray2[3] = new IntPoint(182, 14);
        iconArray2[4] = new IntPoint(181, 28);
        iconArray2[5] = new IntPoint(154, 42);

        // Five green boxes for equipment slots, then a separator and four cyan boxes for skill
        // slots.
        for (int i = 0; i < 5; i++) {
            GraphicsUtil.drawColoredRect(game.getCenter().posX - 82 + i * 18, game.getCenter().posY - 30, 15, 15, 100, 189, 242, 36);
        }

        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 6, game.getCenter().posY - 27, 4, 10, iconSheet, 183, 93, 100, 1, 0);
        for (int i = 0; i < 4; i++) GraphicsUtil.drawColoredRect(game.getCenter().posX + 11 + i * 18, game.getCenter().posY - 30, 15, 15, 100, 0, 234, 255);

        // Each slot first gets a faint placeholder at alpha 60, covered by the icon when something
        // is equipped.
        for (int i = 0; i < 5; i++)
        {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 74 + i * 18, game.getCenter().posY - 22, iconArray[5].posX, iconArray[5].posY, menuSheet, iconArray2[5].posX, iconArray2[5].posY, 60, 1, 3);
            if (equipped[slotTypes[selectedSlot]][i] != -1)
            {
                // The slot number picks the icon group because only ids from that slot's group can
                // be equipped there. Example: slot 2 holding weapons[38] (icon index 3) draws icon
                // 2 * 6 + 2 = 14.
                int iconId = i * 6 + (weapons[inventory[equipped[slotTypes[selectedSlot]][i]]].iconIndex - 1);
                paintIcon(game.getCenter().posX - 74 + i * 18, game.getCenter().posY - 22, iconId);
            }
        }

        // Skill slots hold inventory positions whose ids are 80 or more, so subtracting 80 finds
        // the skills entry.
        for (int i = 0; i < 4; i++)
        {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX + 19 + i * 18, game.getCenter().posY - 22, iconArray[5].posX, iconArray[5].posY, menuSheet, iconArray2[5].posX, iconArray2[5].posY, 60, 1, 3);

            if (equipped[slotTypes[selectedSlot]][i + 5] != -1)
            {
                // Skill icon index minus 1 goes to paintTierIcon as its id.
                int unitIconId = (skills[inventory[equipped[slotTypes[selectedSlot]][i + 5]] - 80].iconIndex - 1);
                paintTierIcon(game.getCenter().posX + 19 + i * 18, game.getCenter().posY - 22, unitIconId);
            }
        }

    }

    //装备界面
    void paintEquipPage()
    {
        // Only index 5 of these tables is read: it gives the size and source of the skill tab
        // icon.
        IntPoint[] iconArray = new IntPoint[6];
        IntPoint[] iconArray2 = new IntPoint[6];

        iconArray[0] = new IntPoint(12, 14);
        iconArray[1] = new IntPoint(14, 10);
        iconArray[2] = new IntPoint(14, 12);
        iconArray[3] = new IntPoint(14, 13);
        iconArray[4] = new IntPoint(14, 14);
        iconArray[5] = new IntPoint(12, 12);
        iconArray2[0] = new IntPoint(168, 0);
        iconArray2[1] = new IntPoint(180, 0);
        iconArray2[2] = new IntPoint(168, 14);
        iconArray2[3] = new IntPoint(182, 14);
        iconArray2[4] = new IntPoint(181, 28);
        iconArray2[5] = new IntPoint(154, 42);


        // Upper panel with stats and the row of current slots, then everything below is shifted
        // down 18.
        paintPanel(1, game.getCenter().posX - 88, game.getCenter().posY - 85, 88, 0);
        paintStats();
        GraphicsUtil.graphics.translate(0, 18);
        paintEquipSlots();


        // Unselected slot tabs are drawn from the bottom up so higher tabs overlap lower ones; the
        // current tab is skipped here and drawn 4 pixels further left below.
        for (int i = 5; i >= 0; i--)
        {
            if (i != cursorPos[0])
            {
                GraphicsUtil.drawImageTransformed(game.getCenter().posX - 84, game.getCenter().posY - 5 + i * 8, 21, 20, iconSheet, 176, 52, 100, 1, 0);
                if (i == 5)
                {
                    GraphicsUtil.drawImageTransformed(game.getCenter().posX - 74, game.getCenter().posY + 5 + i * 8, iconArray[i].posX, iconArray[i].posY, menuSheet, iconArray2[i].posX, iconArray2[i].posY, 100, 1, 3);
                }
                else
                {
                    paintIcon(game.getCenter().posX - 74, game.getCenter().posY + 5 + i * 8, i * 6);
                }
            }
        }

        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 72, game.getCenter().posY - 9, 154, 6, iconSheet, 0, 0, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 82, game.getCenter().posY - 9, 6, 6, iconSheet, 170, 0, 100, 1, 0);
        GraphicsUtil.fillColoredRect(game.getCenter().posX - 72, game.getCenter().posY - 3, 160, 53, 100, 33, 25, 49);
        GraphicsUtil.setColor(0, 0, 0);

        GraphicsUtil.drawLine(game.getCenter().posX - 72, game.getCenter().posY - 3, game.getCenter().posX - 72, game.getCenter().posY + 50, 100);
        GraphicsUtil.drawLine(game.getCenter().posX + 87, game.getCenter().posY - 3, game.getCenter().posX + 87, game.getCenter().posY + 50, 100);

        GraphicsUtil.setColor(222, 223, 222);
        GraphicsUtil.drawLine(game.getCenter().posX - 70, game.getCenter().posY - 3, game.getCenter().posX - 70, game.getCenter().posY + 50, 100);
        GraphicsUtil.drawLine(game.getCenter().posX + 85, game.getCenter().posY - 3, game.getCenter().posX + 85, game.getCenter().posY + 50, 100);

        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 72, game.getCenter().posY + 50, 154, 6, iconSheet, 0, 20, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 82, game.getCenter().posY + 50, 6, 6, iconSheet, 170, 20, 100, 1, 0);

        // The selected tab is drawn last, so it lies over its neighbours.
        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88, game.getCenter().posY - 5 + cursorPos[0] * 8, 21, 20, iconSheet, 176, 52, 100, 1, 0);

        if (cursorPos[0] == 5)
        {
            GraphicsUtil.drawImageTransformed(game.getCenter().posX - 78, game.getCenter().posY + 5 + cursorPos[0] * 8, iconArray[cursorPos[0]].posX, iconArray[cursorPos[0]].posY, menuSheet, iconArray2[cursorPos[0]].posX, iconArray2[cursorPos[0]].posY, 100, 1, 3);
        }
        else
        {
            paintIcon(game.getCenter().posX - 78, game.getCenter().posY + 5 + cursorPos[0] * 8, cursorPos[0] * 6);
        }

        // Empty background for the 8 by 3 grid of choices.
        for (int row = 0; row < 8; row++)
        {
            for (int col = 0; col < 3; col++)
            {
                GraphicsUtil.drawImageTransformed(game.getCenter().posX - 66 + row * 18, game.getCenter().posY - 2 + col * 18, 16, 16, iconSheet, 7, 105, 100, 1, 0);
            }
        }

        // Counts only the items that pass the filter, so a grid cell matches its order among the
        // listed items, not its inventory position; handleArmorKey counts the same way to find the
        // chosen item.
        int scrollpos = 0;

        // Every inventory position is checked against the filter for the current tab.
        for (int i = 0; i < inventoryCount; i++)
        {
            // For equipment tabs 0 to 4 an item is listed when its id is in that slot's group and
            // no other unit holds it. For tab 1 that is ids 16 to 31.
            if (cursorPos[0] < 5 && cursorPos[0] * 16 <= inventory[i] && inventory[i] < (cursorPos[0] + 1) * 16 && getSlotStatus(i, cursorPos[0]) != 1)
            {
               // Only listed items in the three visible rows are drawn, but every listed item
               // still advances the counter.
               if (scrollOffset * 8 <= scrollpos && scrollpos < (scrollOffset + 3) * 8)
               {
                    // Here the group comes from id / 16, which equals the tab number because of
                    // the filter above.
                    int iconIndex = inventory[i] / 16 * 6 + (weapons[inventory[i]].iconIndex - 1);
                    paintIcon(game.getCenter().posX - 58 + scrollpos % 8 * 18, game.getCenter().posY + 6 + (scrollpos / 8 - scrollOffset) * 18, iconIndex);

                    // Marks the item the selected unit has in this slot.
                    if (equipped[slotTypes[selectedSlot]][cursorPos[0]] == i)
                        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 50 + scrollpos % 8 * 18, game.getCenter().posY + 14 + (scrollpos / 8 - scrollOffset) * 18, 5, 7, iconSheet, 53, 105, 100, 1, 40);

                    // In mode 2 the frame and text for the item under the cursor are drawn over
                    // the lower area.
                    if (mode == 2 && cursorPos[1] + (scrollOffset) * 8 == scrollpos) {
                        paintFrame(game.getCenter().posX - 88, game.getCenter().posY + 57 + 23, 176, 54);
                        GraphicsUtil.graphics.setColor(0xffffff);
                        GraphicsUtil.graphics.drawRect(game.getCenter().posX - 85 + 4, game.getCenter().posY + 50 + 7, 160, 20);

                        String t;

                        // Only categories below 6 show their tier before the name.
                        if (weapons[inventory[i]].category < 6) {
                            t = weapons[inventory[i]].tier + "\u7ea7" + weapons[inventory[i]].itemName + "\u88c5\u5907";
                        } else {
                            t = weapons[inventory[i]].itemName + "\u88c5\u5907";
                        }

                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 60 + 18, t, 17, 255, 255, 255, false, 0, 0, 0);
                        game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 76 + 29, weapons[inventory[i]].description, 20, 160, 0, 2, 0, 255, 255, 255, false, 0, 0, 0, 0);
                    }
                }
                scrollpos++;
            }
            // 技能
            else if (cursorPos[0] == 5 && inventory[i] >= 80)
            {
                // A skill is listed only when no other unit holds it in any of the four skill
                // columns.
                boolean flag = false;

                // Stops at the first column where another unit holds this position.
                for (int j = 5; j < 9; j++)
                {
                    if (getSlotStatus(i, j) == 1)
                    {
                        flag = true;
                        break;
                    }
                }

                // Skills held by other units are left out of the grid and do not advance the
                // counter, which keeps the cell numbering equal to handleArmorKey's count.
                if (!flag)
                {
                    // Same visible-window test as for equipment: rows scrollOffset to scrollOffset
                    // + 2.
                    if (scrollOffset * 8 <= scrollpos && scrollpos < (scrollOffset + 3) * 8)
                    {
                        int unitIconid = skills[inventory[i] - 80].iconIndex - 1;
                        paintTierIcon(game.getCenter().posX - 58 + scrollpos % 8 * 18, game.getCenter().posY + 6 + (scrollpos / 8 - scrollOffset) * 18, unitIconid);

                        // The mark appears if the selected unit holds this skill in any of its
                        // four skill columns.
                        for (int k = 5; k < 9; k++)
                        {
                            if (equipped[slotTypes[selectedSlot]][k] == i)
                            {
                                GraphicsUtil.drawImageTransformed(game.getCenter().posX - 50 + (scrollpos % 8) * 18, game.getCenter().posY + 14 + (scrollpos / 8 - scrollOffset) * 18, 5, 7, iconSheet, 53, 105, 100, 1, 40);
                            }
                        }

                        if (mode == 2 && cursorPos[1] + (scrollOffset) * 8 == scrollpos)
                        {
                            // 窗口
                            paintFrame(game.getCenter().posX - 88, game.getCenter().posY + 57 + 23, 176, 54);
                            GraphicsUtil.graphics.setColor(0xffffff);
                            GraphicsUtil.graphics.drawRect(game.getCenter().posX - 85 + 4, game.getCenter().posY + 50 + 7, 160, 20);

                            String str = "";

                            if (skills[inventory[i] - 80].category < 6) {
                                str = skills[inventory[i] - 80].tier + "\u7ea7 " + skills[inventory[i] - 80].itemName + "\u6280\u80fd";
                            } else {
                                str = skills[inventory[i] - 80].itemName + "\u6280\u80fd";
                            }

                            game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 60 + 18, str, 17, 255, 255, 255, false, 0, 0, 0);
                            game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 76 + 29, skills[inventory[i] - 80].description, 20, 160, 0, 2, 0, 255, 255, 255, false, 0, 0, 0, 0);
                        }
                    }
                    scrollpos++;
                }
            }
        }

        // In mode 1 the corner cursor frames the tab; in mode 2 it frames a cell, with
        // cursorPos[1] giving the visible cell (0 to 23).
        if (mode == 1)
        {
            // The tab cursor's y follows the 8-pixel step between tabs.
            paintCorners(game.getCenter().posX - 87, game.getCenter().posY - 4 + cursorPos[0] * 8);
        }
        else if (mode == 2)
        {
            //真正选择框。
            paintCorners(game.getCenter().posX - 67 + cursorPos[1] % 8 * 18, game.getCenter().posY - 3 + cursorPos[1] / 8 * 18);
        }

        // Same translate sequence as paintBattle: undo the page's 18-pixel shift, draw the footer
        // relative to the screen height, then restore.
        GraphicsUtil.graphics.translate(0, -18);
        GraphicsUtil.graphics.translate(0, -(game.gameRect.posY - 17));
        paintFooter();
        GraphicsUtil.graphics.translate(0, game.gameRect.posY - 17);
    }

    // 0 = 当前机兵装备, 1 = 其他机兵装备, 2 = 未装备
    int getSlotStatus(int index, int statId)
    {
        // The first unit row that holds this position in the given column decides, so if two units
        // held it, the lower unit index would be reported.
        for (int slot = 0; slot < 12; slot++)
        {
            // From stage 27 on, row 3 is ignored, because its contents are the copy made for row
            // 10.
            if (equipped[slot][statId] == index && !(game.mapScreen.getStage() >= 27 && slot == 3))
            {
                // 0 means the selected unit holds it, 1 means another unit holds it, and 2 means
                // no unit holds it in that column.
                if (slotTypes[selectedSlot] == slot)
                {
                    return 0;
                }
                else
                {
                    return 1;
                }
            }
        }
        // No unit holds this position in that column.
        return 2;
    }

    /**
     * Fills listIndices with the ids whose category is selectedCategory + 1: equipment first in id
     * order, then skills as id + 80. For category 1 this gives 15 equipment ids and 21 skill ids,
     * 36 in all.
     */
    void rebuildList()
    {
        // Entries from the previous build are cleared to -1 so cells past listCount read as empty.
        for (int i = 0; i < 204; i++) listIndices[i] = -1;
        listCount = 0;

        for (int i = 0; i < 80; i++)
        {
            if (selectedCategory == weapons[i].category - 1)
            {
                listIndices[listCount] = i;
                listCount++;
            }
        }

        // The loop stops at 111, so the empty skills[112] is never examined.
        for (int i = 0; i < 112; i++)
        {
            if (selectedCategory == skills[i].category - 1)
            {
                listIndices[listCount] = i + 80;
                listCount++;
            }
        }

    }

    //商店列表界面
    void paintStockList()
    {
        // The upper panel is drawn without stats; paintItemList draws them later in the same
        // frame.
        paintPanel(1, game.getCenter().posX - 88, game.getCenter().posY - 85, 88, 0);
        GraphicsUtil.graphics.translate(0, 18);

        paintPanel(1, game.getCenter().posX - 88, game.getCenter().posY - 9, 59, 0);
        // Grid outlines: cells 0 to 14 get green borders and the rest cyan.
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 3; j++)
            {
                if (page == 4)
                    GraphicsUtil.drawImageTransformed(game.getCenter().posX - 72 + i * 18, game.getCenter().posY - 2 + j * 18, 16, 16, iconSheet, 7, 105, 100, 1, 0);
                else
                {
                    if ((i + j * 8) < 15)
                        GraphicsUtil.drawColoredRect(game.getCenter().posX - 72 + i * 18, game.getCenter().posY - 2 + j * 18, 15, 15, 100, 189, 242, 36);
                    else
                        GraphicsUtil.drawColoredRect(game.getCenter().posX - 72 + i * 18, game.getCenter().posY - 2 + j * 18, 15, 15, 100, 0, 234, 255);
                }
            }
        }

        GraphicsUtil.setColor(255, 255, 85);
        GraphicsUtil.drawLine(game.getCenter().posX + 80, game.getCenter().posY - 2, game.getCenter().posX + 80, game.getCenter().posY + 50, 100);

        GraphicsUtil.setColor(36, 73, 0);
        GraphicsUtil.drawLine(game.getCenter().posX + 81, game.getCenter().posY - 2, game.getCenter().posX + 81, game.getCenter().posY + 50, 100);

        // 滚动条
        if (listCount == 0)
        {
            // Scrollbar thumb y is the cursor's row times 50 / pages, where pages is listCount / 8
            // rounded up. With 36 items that is 5 pages, so row 3 is 30 pixels down. An empty list
            // gets its own branch, so the division never uses 0 pages.
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 79, game.getCenter().posY - 1, 4, 9, 100, 146, 182, 85);
        }
        else if (listCount % 8 == 0)
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 79, game.getCenter().posY - 1 + (cursorPos[1] + (scrollOffset) * 8) / 8 * (50 / (listCount / 8)), 4, 9, 100, 146, 182, 85);
        else
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 79, game.getCenter().posY - 1 + (cursorPos[1] + (scrollOffset) * 8) / 8 * (50 / (listCount / 8 + 1)), 4, 9, 100, 146, 182, 85);

        // Same position as above for the bright inner part of the thumb.
        if (listCount == 0)
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 80, game.getCenter().posY, 2, 7, 100, 255, 255, 255);
        else if (listCount % 8 == 0)
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 80, game.getCenter().posY + (cursorPos[1] + (scrollOffset) * 8) / 8 * (50 / (listCount / 8)), 2, 7, 100, 255, 255, 255);
        else
            GraphicsUtil.fillColoredRect(game.getCenter().posX + 80, game.getCenter().posY + (cursorPos[1] + (scrollOffset) * 8) / 8 * (50 / (listCount / 8 + 1)), 2, 7, 100, 255, 255, 255);

        // Price label area at the bottom right of the grid.
        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 41, game.getCenter().posY + 49, 47, 11, iconSheet, 77, 105, 70, 1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX + 85, game.getCenter().posY + 49, 3, 11, iconSheet, 153, 105, 70, 1, 0);

        if (page == 4) GraphicsUtil.drawImageTransformed(game.getCenter().posX + 48, game.getCenter().posY + 50, 10, 7, iconSheet, 187, 93, 100, 1, 0);
        else GraphicsUtil.drawImageTransformed(game.getCenter().posX + 48, game.getCenter().posY + 50, 8, 7, iconSheet, 69, 105, 100, 1, 0);

        paintFrame(game.getCenter().posX - 88, game.getCenter().posY + 57 + 22, 176, 54);

        GraphicsUtil.graphics.translate(0, -18);
        // Because && binds before ||, the footer is drawn on page 2 always, and on page 4 only on
        // screens wider than 176.
        if ((page == 2) || (page == 4) && game.getGameRect().posX > 176)
        {
            GraphicsUtil.graphics.translate(0, -(game.gameRect.posY - 17));
            paintFooter();
            GraphicsUtil.graphics.translate(0, game.gameRect.posY - 17);
        }
    }

    void paintItemList()
    {
        // Stats and current slots are drawn over the panel paintStockList prepared.
        paintStats();
        GraphicsUtil.graphics.translate(0, 18);
        paintEquipSlots();

        // Draws the visible rows of the catalogue list; a list index maps to a cell by i % 8 and i
        // / 8 - scrollOffset.
        for (int i = 0; i < listCount; i++)
        {
            // Entries outside rows scrollOffset to scrollOffset + 2 are skipped.
            if (listIndices[i] != -1 && (scrollOffset) * 8 <= i && i < (scrollOffset + 3) * 8)
            {
                Item item;
                if (listIndices[i] < 80) item = weapons[listIndices[i]];
                else item = skills[listIndices[i] - 80];

                // Ids below 80 use equipment icons chosen by id group; skill ids use their own
                // icon index.
                if (listIndices[i] < 80)
                {
                    int iconId = listIndices[i] / 16 * 6 + (item.iconIndex - 1);
                    paintIcon(game.getCenter().posX - 64 + i % 8 * 18, game.getCenter().posY + 6 + (i / 8 - scrollOffset) * 18, iconId);
                }
                else
                {
                    int uniticonId = item.iconIndex - 1;
                    paintTierIcon(game.getCenter().posX - 64 + i % 8 * 18, game.getCenter().posY + 6 + (i / 8 - scrollOffset) * 18, uniticonId);
                }
                GraphicsUtil.graphics.setColor(0xffffff);
                GraphicsUtil.graphics.drawRect(game.getCenter().posX - 85 + 4, game.getCenter().posY + 50 + 7, 160, 20);

                // In mode 1 the name, description and price of the entry under the cursor are
                // shown.
                if (mode == 1 && cursorPos[1] + (scrollOffset) * 8 == i)
                {
                    String str = "";
                    if (listIndices[i] < 80) str = item.tier + "\u7ea7 " + item.itemName + "\u88c5\u5907";
                    else str = item.tier + "\u7ea7 " + item.itemName + "\u6280\u80fd";
                    game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 60 + 4 + 12, str, 17, 255, 255, 255, false, 0, 0, 0);
                    game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 76 + 27, item.description, 20, 160, 0, 2, 0, 255, 255, 255, false, 0, 0, 0, 0);
                    // The price is drawn in style 0 when current energy covers it and in style 5
                    // when it does not, the same rule page 0 uses.
                    if (item.price <= game.unitManager.getEnergy()) game.gameHud.drawNumber(0, game.getCenter().posX + 57, game.getCenter().posY + 50, item.price, false, 6);
                    else game.gameHud.drawNumber(5, game.getCenter().posX + 57, game.getCenter().posY + 50, item.price, false, 6);
                }
            }
        }
        // Corner cursor at the visible cell; cursorPos[1] stays in 0 to 23 and scrolling goes
        // through scrollOffset.
        if (mode == 1) paintCorners(game.getCenter().posX - 73 + cursorPos[1] % 8 * 18, game.getCenter().posY - 3 + cursorPos[1] / 8 * 18);
        GraphicsUtil.graphics.translate(0, -18);
    }

    //背包(page3)
    void paintBackpack()
    {
        // Backpack uses one tall panel and an 8 by 7 grid.
        paintPanel(0, game.getCenter().posX - 88, game.getCenter().posY - 85, 128, 0);

        // Background cells for all 56 visible positions.
        for (int col = 0; col < 8; col++)
        {
            for (int row = 0; row < 7; row++)
            {
                GraphicsUtil.drawImageTransformed(game.getCenter().posX - 72 + col * 18, game.getCenter().posY - 80 + row * 18, 16, 16, iconSheet, 7, 105, 100, 1, 0);
            }
        }

        // Unlike the equip page there is no filter: cell i is inventory position i, so the sale
        // code can use cursorPos[1] + scrollOffset * 8 directly.
        for (int i = 0; i < inventoryCount; i++)
        {
            // Seven rows are visible, so positions scrollOffset*8 up to scrollOffset*8 + 55 are
            // drawn.
            if (scrollOffset * 8 <= i && i < (scrollOffset + 7) * 8)
            {
                // Ids below 80 are equipment, the rest skills at id - 80.
                if (inventory[i] < 80)
                {
                    int iconId = inventory[i] / 16 * 6 + (weapons[inventory[i]].iconIndex - 1);
                    paintIcon(game.getCenter().posX - 64 + i % 8 * 18, game.getCenter().posY - 72 + ((i / 8) - scrollOffset) * 18, iconId);
                }
                else
                {
                    int iconId = skills[inventory[i] - 80].iconIndex - 1;
                    paintTierIcon(game.getCenter().posX - 64 + i % 8 * 18, game.getCenter().posY - 72 + ((i / 8) - scrollOffset) * 18, iconId);
                }
                // A mark appears when any unit holds this position in any of the nine columns.
                for (int j = 0; j < 9; j++) {
                    if (getSlotStatus(i, j) != 2)
                    {
                        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 56 + i % 8 * 18, game.getCenter().posY - 64 + ((i / 8) - scrollOffset) * 18, 5, 7, iconSheet, 53, 105, 100, 1, 40);
                        break;
                    }
                }
            }
        }

        // Corner cursor at the visible cell, using this page's grid origin.
        if (mode == 1)
        {
            paintCorners(game.getCenter().posX - 73 + cursorPos[1] % 8 * 18, game.getCenter().posY - 81 + cursorPos[1] / 8 * 18);
        }

        // Details show only when the cursor position holds an item; -1 marks an empty position.
        if (mode == 1 && (inventory[cursorPos[1] + (scrollOffset) * 8] != -1))
        {
            Item item;
            if (inventory[cursorPos[1] + (scrollOffset) * 8] < 80)
            {
                item = weapons[inventory[cursorPos[1] + (scrollOffset) * 8]];
            }
            else
            {
                item = skills[(inventory[cursorPos[1] + (scrollOffset) * 8] - 80)];
            }

            paintFrame(game.getCenter().posX - 88, game.getCenter().posY + 57 + 23, 176, 54);
            GraphicsUtil.graphics.setColor(0xffffff);
            GraphicsUtil.graphics.drawRect(game.getCenter().posX - 85 + 4, game.getCenter().posY + 50 + 7, 160, 20);

            // Categories below 6 show the tier and white text; category 6 items show the name in
            // yellow.
            if (item.category < 6)
            {
                String str = "";
                if (inventory[cursorPos[1] + (scrollOffset) * 8] < 80) str = item.tier + "\u7ea7 " + item.itemName + "\u88c5\u5907";
                else str = item.tier + "\u7ea7 " + item.itemName + "\u6280\u80fd";
                game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 77, str, 17, 255, 255, 255, false, 0, 0, 0);
            }
            else
            {
                 String str = "";
                 if (inventory[cursorPos[1] + (scrollOffset) * 8] < 80) str = item.itemName + "\u88c5\u5907";
                 else str = item.itemName + "\u6280\u80fd";
                 game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY + 77, str, 17, 255, 255, 0, false, 0, 0, 0);
            }

            game.textRenderer.drawWrappedText(game.getCenter().posX - 88 + 15, game.getCenter().posY + 106, item.description, 20, 160, 0, 2, 0, 255, 255, 255, false, 0, 0, 0, 0);
        }
        // Footer at the screen bottom, with the same translate sequence as the other pages.
        GraphicsUtil.graphics.translate(0, -(game.gameRect.posY - 17));
        paintFooter();
        GraphicsUtil.graphics.translate(0, game.gameRect.posY - 17);
    }

    // 机兵头像和属性面板
    void paintStats() {
        IntPoint point = new IntPoint();
        // Portrait block is drawn 2 pixels lower and shifted back before the stat box.
        GraphicsUtil.graphics.translate(0, 2);

        GraphicsUtil.drawColoredRect(game.getCenter().posX - 67, game.getCenter().posY - 78, 31, 38, 100, 104, 104, 112);
        GraphicsUtil.drawColoredRect(game.getCenter().posX - 66, game.getCenter().posY - 77, 29, 36, 100, 216, 216, 208);

        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 68, game.getCenter().posY - 78, 10, 10, iconSheet, 23, 105, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 44, game.getCenter().posY - 78, 10, 10, iconSheet, 23, 105, 100, -1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 68, game.getCenter().posY - 49, 10, 10, iconSheet, 33, 105, 100, 1, 0);
        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 44, game.getCenter().posY - 49, 10, 10, iconSheet, 33, 105, 100, -1, 0);

        // Cell centre inside the portrait frame, passed to drawCell for the selected unit.
        point.posX = game.getCenter().posX - 66 + 15;
        point.posY = game.getCenter().posY - 77 + 18;
        game.battleBoardRenderer.drawCell(slotTypes[selectedSlot], point, 1, false, 0, 0, 0, 0);

        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + 5, game.getCenter().posY - 65, 7, 11, iconSheet, 0, 105, 100, 1, 0);

        // Digits 7 and 9 beside the arrows, matching NUM7 and NUM9, which cycle units in onKey.
        game.gameHud.drawNumber(3, game.getCenter().posX - 88 + 13, game.getCenter().posY - 109 + 45, 7, false, 1);

        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 88 + 62, game.getCenter().posY - 65, 7, 11, iconSheet, 0, 105, 100, -1, 0);
        game.gameHud.drawNumber(3, game.getCenter().posX - 88 + 54, game.getCenter().posY - 109 + 45, 9, false, 1);

        // tick runs 0 to 20: for ticks 0 to 9 the name from battleBoardRenderer shows in white,
        // for 10 to 20 the name from storyScene in yellow.
        if (tick < 10)
        {
            game.textRenderer.drawShadowedText(game.getCenter().posX - 48, game.getCenter().posY - 34 + 15, game.battleBoardRenderer.getName(slotTypes[selectedSlot]), 17, 255, 255, 255, true, 0, 0, 0);
        }
        else
        {
            game.textRenderer.drawShadowedText(game.getCenter().posX - 48, game.getCenter().posY - 34 + 15, game.storyScene.getSpeakerName(slotTypes[selectedSlot]), 17, 255, 255, 0, true, 0, 0, 0);
        }

        GraphicsUtil.graphics.translate(0, -2);
        // Bottom edge of the stat box moved down by this many pixels.
        int offset = 18;

        GraphicsUtil.setColor(0, 0, 0);
        GraphicsUtil.drawLine(game.getCenter().posX - 13, game.getCenter().posY - 80, game.getCenter().posX + 80, game.getCenter().posY - 80, 100);
        GraphicsUtil.drawLine(game.getCenter().posX - 13, game.getCenter().posY - 32 + offset, game.getCenter().posX + 80, game.getCenter().posY - 32 + offset, 100);

        GraphicsUtil.drawLine(game.getCenter().posX - 14, game.getCenter().posY - 79, game.getCenter().posX - 14, game.getCenter().posY - 33 + offset, 100);
        GraphicsUtil.drawLine(game.getCenter().posX + 81, game.getCenter().posY - 79, game.getCenter().posX + 81, game.getCenter().posY - 33 + offset, 100);

        GraphicsUtil.drawLine(game.getCenter().posX - 13, game.getCenter().posY - 79, game.getCenter().posX - 13, game.getCenter().posY - 33 + offset, 100);
        GraphicsUtil.drawLine(game.getCenter().posX + 80, game.getCenter().posY - 79, game.getCenter().posX + 80, game.getCenter().posY - 33 + offset, 100);

        GraphicsUtil.setColor(255, 255, 85);
        GraphicsUtil.drawLine(game.getCenter().posX - 12, game.getCenter().posY - 79, game.getCenter().posX + 79, game.getCenter().posY - 79, 100);
        GraphicsUtil.drawLine(game.getCenter().posX - 12, game.getCenter().posY - 33 + offset, game.getCenter().posX + 79, game.getCenter().posY - 33 + offset, 100);
        GraphicsUtil.drawLine(game.getCenter().posX - 13, game.getCenter().posY - 78, game.getCenter().posX - 13, game.getCenter().posY - 34 + offset, 100);
        GraphicsUtil.drawLine(game.getCenter().posX + 80, game.getCenter().posY - 78, game.getCenter().posX + 80, game.getCenter().posY - 34 + offset, 100);

        // Ten bars in two columns, 47 pixels apart across and 12 down.
        for (int i = 0; i < 10; i++)
        {
            game.gameHud.drawMasteryBar(game.getCenter().posX - 11 + i % 2 * 47, game.getCenter().posY - 77 + i / 2 * 12, i);
        }

        // Each stat value is drawn; while a target is being chosen on page 0, the cursor's stat
        // shows the value it would reach instead.
        for (int i = 0; i < 10; i++)
        {
            if ((page == 0) && (mode == 2) && (cursorPos[0] == i))
            {
                // Preview for stats 0 and 1 scales the base by the target level directly: base
                // 400, target 6, gain 25 gives 400 + 400 * 150 / 100 = 1000. The skill part of
                // upgradeBonus does not enter here.
                if ((i == 0) || (i == 1))
                {
                    game.gameHud.drawNumber(2, game.getCenter().posX + 5 + i % 2 * 47, game.getCenter().posY - 74 + i / 2 * 12, game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + (game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] * (cursorPos[1] * statGainPerLevel[i])) / 100, false, 5);
                }
                else
                {
                    // Other flat stats preview base + current bonus + gain times the levels still
                    // to buy.
                    if ((i != 2) && (i != 6) && (i != 8))
                    {
                        game.gameHud.drawNumber(2, game.getCenter().posX + 5 + i % 2 * 47, game.getCenter().posY - 74 + i / 2 * 12, game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i) + (cursorPos[1] - partLevels[slotTypes[selectedSlot]][i]) * statGainPerLevel[i], false, 5);
                    }
                    else
                    {
                        // Stats 2, 6 and 8 are shown as an average over the unit's weapon rows,
                        // using columns 0, 7 and 3.
                        int sum = 0;
                        int temp = 0;
                        if (i == 2) temp = 0;
                        else if (i == 6) temp = 7;
                        else temp = 3;

                        // Rows whose column 4 is 36 are left out of the sum.
                        for (int j = 0; j < 4; j++)
                        {
                            if (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][4] != 36) {
                                if (i == 2)
                                {
                                    // Stat 2 scales each weapon's column 0 by a percentage: for
                                    // value 100 and total stat 50 this adds 50.
                                    sum += game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] + (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] * (game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i) + (cursorPos[1] - partLevels[slotTypes[selectedSlot]][i]) * statGainPerLevel[i])) / 100;
                                }
                                else
                                {
                                    sum += game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] + (game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i) + (cursorPos[1] - partLevels[slotTypes[selectedSlot]][i]) * statGainPerLevel[i]);
                                }
                            }
                        }

                        // The divisor depends only on row 0: 3 if it is skipped, otherwise 4. Four
                        // usable rows of 150, 180, 120 and 150 give 600 / 4 = 150.
                        if (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][0][4] == 36)
                        {
                            sum /= 3;
                        }
                        else
                        {
                            sum /= 4;
                        }

                        game.gameHud.drawNumber(2, game.getCenter().posX + 5 + i % 2 * 47, game.getCenter().posY - 74 + i / 2 * 12, sum, false, 5);
                    }
                }
            }
            else
            {
                // Normal display: base plus upgradeBonus, the same value slotTotal returns.
                if ((i != 2) && (i != 6) && (i != 8))
                {
                    game.gameHud.drawNumber(2, game.getCenter().posX + 5 + i % 2 * 47, game.getCenter().posY - 74 + i / 2 * 12, game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i), false, 5);
                }
                else
                {
                    // Same weapon-row average as the preview, without the extra levels.
                    int sum = 0;
                    int temp = 0;
                    if (i == 2) temp = 0;
                    else if (i == 6) temp = 7;
                    else temp = 3;

                    // The same skip and divisor rules apply: rows with 36 in column 4 are left
                    // out, and row 0 decides between 3 and 4.
                    for (int j = 0; j < 4; j++)
                    {
                        if (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][4] != 36)
                        {
                            if (i == 2)
                            {
                                sum += game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] + (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] * (game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i))) / 100;
                            }
                            else
                            {
                                sum += game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][j][temp] + (game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[i] + upgradeBonus(slotTypes[selectedSlot], i));
                            }
                        }
                    }

                    if (game.battleBoardRenderer.weaponTable[slotTypes[selectedSlot]][0][4] == 36)
                    {
                        sum /= 3;
                    }
                    else
                    {
                        sum /= 4;
                    }

                    game.gameHud.drawNumber(2, game.getCenter().posX + 5 + i % 2 * 47, game.getCenter().posY - 74 + i / 2 * 12, sum, false, 5);
                }
            }
        }
        // tick wraps from 20 to 0, giving a 21-frame name cycle.
        tick = tick < 20 ? tick + 1 : 0;
    }

    // 底部金钱显示
    void paintFooter()
    {
        // Callers have moved the origin up by the game height minus 17; this extra 17 brings the
        // origin to the screen's top edge while drawing.
        GraphicsUtil.graphics.translate(0, 17);
        // Draws the bar at the bottom right, then the energy icon and the current energy in a
        // 9-digit field.
        GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, game.gameHud.menuImages[0], 100, -1, 40);
        GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 60, game.getGameRect().posY - 11, 8, 7, iconSheet, 69, 105, 100, 1, 0);
        game.gameHud.drawNumber(2, game.getGameRect().posX - 52, game.getGameRect().posY - 12, game.unitManager.getEnergy(), false, 9);
        GraphicsUtil.graphics.translate(0, -17);
    }

    //信息栏
    void showDialog(int type)
    {
        // Type 0 is the buy prompt, 1 the sell prompt, and 2 and 3 are fixed notices.
        switch (type)
        {
            // At 1023 or more items, a notice replaces the buy prompt; the purchase code also
            // refuses to add a 1024th item.
            case 0: if (inventoryCount >= 1023)
                    {
                        //显示库存已满
                        game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 60, 170, 60);
                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 40, "\u5e93\u5b58\u5df2\u6ee1.", 3, 255, 255, 255, false, 0, 0, 0);
                    }
                    else
                    {
                        // The buy prompt shows the price of the entry under the cursor, using the
                        // same scrolled index as the key handler.
                        game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 40, 170, 80);
                        game.textRenderer.drawShadowedText(game.getCenter().posX - 70, game.getCenter().posY - 20, "\u8981\u8d2d\u4e70\u5417?", 0, 255, 255, 255, false, 0, 0, 0);
                        if (page < 4) GraphicsUtil.drawImageTransformed(game.getCenter().posX - 84 + 100, game.getCenter().posY - 40 + 31, 11, 9, iconSheet, 58, 105, 100, 1, 0);
                        else GraphicsUtil.drawImageTransformed(game.getCenter().posX - 84 + 100, game.getCenter().posY - 40 + 31, 13, 9, iconSheet, 187, 100, 100, 1, 0);

                        if (listIndices[cursorPos[1] + (scrollOffset) * 8] < 80)
                            game.gameHud.drawNumber(3, game.getCenter().posX - 84 + 112, game.getCenter().posY - 40 + 31, weapons[listIndices[cursorPos[1] + (scrollOffset) * 8]].price, false, 6);
                        else
                            game.gameHud.drawNumber(3, game.getCenter().posX - 84 + 112, game.getCenter().posY - 40 + 31, skills[listIndices[cursorPos[1] + (scrollOffset) * 8] - 80].price, false, 6);
                        // replyImages 2 and 1 are drawn when confirmYes is true, 3 and 0 when
                        // false, so the chosen button looks selected.
                        if (confirmYes)
                        {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 36, game.getCenter().posY - 40 + 42, game.gameMenu.replyImages[2], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 3, game.getCenter().posY - 40 + 44, game.gameMenu.replyImages[1], 100, 1, 0);
                        }
                        else
                        {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 36, game.getCenter().posY - 40 + 42, game.gameMenu.replyImages[3], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 3, game.getCenter().posY - 40 + 44, game.gameMenu.replyImages[0], 100, 1, 0);
                        }
                    }
                break;
            case 1:
                    // The backpack has no filter, so this is the inventory position whose item is
                    // offered.
                    int selected = cursorPos[1] + scrollOffset * 8;
                    boolean locked = false;
                    // Category-6 items cannot be sold; this shows the refusal instead of a
                    // price.
                    if ((inventory[selected] < 80 ? weapons[inventory[selected]].category : skills[inventory[selected] - 80].category) == 6) locked = true;
                    if (locked)
                    {
                        game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 60, 170, 60);
                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 40, "\u9492\u5236\u88c5\u5907\u4e0d\u53ef\u51fa\u552e.", 3, 255, 255, 255, false, 0, 0, 0);
                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 20, "\u51fa\u552e.", 3, 255, 255, 255, false, 0, 0, 0);
                    }
                    else
                    {
                        // The sell price shown is half the item price, rounded down; an item
                        // costing 5000 sells for 2500.
                        game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 60, 170, 100);
                        GraphicsUtil.drawImageTransformed(game.getCenter().posX - 84 + 100, game.getCenter().posY - 40 + 31, 11, 9, iconSheet, 58, 105, 100, 1, 0);
                        if (inventory[selected] < 80)
                            game.gameHud.drawNumber(3, game.getCenter().posX - 84 + 112, game.getCenter().posY - 40 + 31, weapons[inventory[selected]].price / 2, false, 6);
                        else
                            game.gameHud.drawNumber(3, game.getCenter().posX - 84 + 112, game.getCenter().posY - 40 + 31, skills[inventory[selected] - 80].price / 2, false, 6);

                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 42, "\u8981\u5356\u51fa\u5f53\u524d", 3, 255, 255, 255, false, 0, 0, 0);
                        game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 22, "\u7269\u54c1\u5417?", 3, 255, 255, 255, false, 0, 0, 0);
                        if (confirmYes)
                        {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 36, game.getCenter().posY - 40 + 45, game.gameMenu.replyImages[2], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 3, game.getCenter().posY - 40 + 47, game.gameMenu.replyImages[1], 100, 1, 0);
                        }
                        else
                        {
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 36, game.getCenter().posY - 40 + 45, game.gameMenu.replyImages[3], 100, 1, 0);
                            GraphicsUtil.drawImageAt(game.getCenter().posX - 3, game.getCenter().posY - 40 + 47, game.gameMenu.replyImages[0], 100, 1, 0);
                        }
                    }

                break;
            // Type 2 is the same notice as the full-inventory case of type 0; paint never passes
            // 2.
            case 2:
                game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 60, 170, 60);
                game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 40, "\u5e93\u5b58\u5df2\u6ee1.", 3, 255, 255, 255, false, 0, 0, 0);

                break;

            // Used on page 1 when handleArmorKey finds no free skill column.
            case 3:
                game.gameMenu.drawDialogBox(game.getCenter().posX - 85, game.getCenter().posY - 60, 170, 60);
                game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 40, "\u6280\u80fd\u63d2\u69fd\u5df2\u6ee1.", 3, 255, 255, 255, false, 0, 0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Sends each key either to page-level navigation or to the current page's handler. The
     * negative codes are paired with the number keys 2, 4, 5, 6 and 8.
     */
    void onKey(int keyCode)
    {
        switch (keyCode)
        {
                // Back key, tried in order: close an open dialog, leave the shop from the tab bar,
                // return from a list to the tab bar, or pass to the page handler.
                case -7:
                    // The page 4 check is made first, so in that state even an open dialog is not
                    // closed by this key.
                    if (mode == 1 && page == 4) break;
                    if (dialogOpen)
                    {
                        this.dialogOpen = false;
                        break;
                    }
                    if (mode == 0)
                    {
                        onEnter();
                        // Leaving switches to screen 12 and then 10, then puts battleScreen in
                        // state 20; the order of these three calls is kept as shown.
                        game.changeScreen(12);
                        game.changeScreen(10);
                        game.battleScreen.changeState(20);
                        break;
                    }
                    // From a list, back returns to the tab bar and clears the cursor and scroll.
                    if (mode == 1)
                    {
                        mode = 0;
                        cursorPos[0] = 0;
                        cursorPos[1] = 0;
                        scrollOffset = 0;
                        break;
                    }
                    // Only mode 2 reaches here, and page 3 has no branch, so back does nothing on
                    // the backpack in that mode.
                    switch (page)
                    {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;
                // Confirm keys always go to the page handler, including while a dialog is open.
                case -5:
                case Canvas.KEY_NUM5:
                    switch (page)
                    {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        case 3:
                            handleBackpackKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;
                // Right: on the tab bar it moves to the next page, wrapping 3 to 0; otherwise the
                // page handler moves the cursor.
                case -4:
                case Canvas.KEY_NUM6:
                    // Checked before clearPendingAction, so a refused page change leaves
                    // actionState and pendingCost as they were.
                    if (mode == 0)
                    {
                        // Page changes are refused while soundManager.pageLock is positive, which
                        // onKeyAction sets after a confirm.
                        if (game.soundManager.pageLock > 0) return;
                        clearPendingAction();
                        // Pages cycle 0 to 3.
                        page++;
                        if (page > 3) { // 循环滚动页面
                            page = 0;
                        }
                        // Page 2 needs listIndices rebuilt for the current category before it is
                        // drawn.
                        if (page == 2)
                        {
                           rebuildList();
                        }
                        if (page == 4)
                        {
                            mode = 1;
                        }
                        else mode = 0;
                        // Cursor and scroll are reset so an index from one page is never used on
                        // another.
                        cursorPos[0] = 0;
                        cursorPos[1] = 0;
                        scrollOffset = 0;
                        game.soundPlayer.queue(40, false);
                        break;
                    }
                    // On a list, right goes to the page handler.
                    switch (page) {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        case 3:
                            handleBackpackKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;

                // Left mirrors right: it steps the page back, wrapping 0 to 3, on the tab bar and
                // otherwise passes to the handler.
                case -3:
                case Canvas.KEY_NUM4:
                    // Same page-change steps as the right key, in the other direction.
                    if (mode == 0)
                    {
                        if (game.soundManager.pageLock > 0) return;
                        clearPendingAction();
                        page--;
                        if (page < 0) { // 循环滚动页面
                            page = 3;
                        }
                        if (page == 2)
                        {
                            rebuildList();
                        }
                        if (page == 4)
                        {
                            mode = 1;
                        }
                        else mode = 0;
                        cursorPos[0] = 0;
                        cursorPos[1] = 0;
                        scrollOffset = 0;
                        game.soundPlayer.queue(40, false);
                        break;
                    }
                    switch (page) {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        case 3:
                            handleBackpackKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;

                // Down and up have no page-level meaning; each handler decides what they do,
                // including leaving the tab bar.
                case -2:
                case Canvas.KEY_NUM8:
                    switch (page)
                    {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        case 3:
                            handleBackpackKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;
                // Up goes to the handler, which can return to the tab bar from the first row.
                case -1:
                case Canvas.KEY_NUM2:
                    switch (page)
                    {
                        case 0:
                            handleWeaponKey(keyCode);
                            break;
                        case 1:
                            handleArmorKey(keyCode);
                            break;
                        case 2:
                            handleSkillKey(keyCode);
                            break;
                        case 3:
                            handleBackpackKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    break;
                // NUM1 steps back a page from any mode, unless a dialog or the page lock is
                // active; the mode goes back to the tab bar.
                case Canvas.KEY_NUM1:
                    if (game.soundManager.pageLock > 0) return;
                    if (dialogOpen) return;
                    clearPendingAction();
                    page--;
                    if (page < 0)
                    { // 循环滚动页面
                        page = 3;
                    }
                    if (page == 2)
                    {
                        rebuildList();
                    }
                    if (page == 4)
                    {
                        mode = 1;
                    }
                    else mode = 0;
                    cursorPos[0] = 0;
                    cursorPos[1] = 0;
                    scrollOffset = 0;
                    game.soundPlayer.queue(40, false);
                    break;
                // NUM3 steps forward a page from any mode, with the same guards as NUM1.
                case Canvas.KEY_NUM3:
                    if (game.soundManager.pageLock > 0) return;
                    if (dialogOpen) return;
                    clearPendingAction();
                    page++;
                    if (page > 3)
                    { // 循环滚动页面
                        page = 0;
                    }
                    if (page == 2)
                    {
                        rebuildList();
                    }
                    if (page == 4)
                    {
                        mode = 1;
                    }
                    else mode = 0;
                    cursorPos[0] = 0;
                    cursorPos[1] = 0;
                    scrollOffset = 0;
                    game.soundPlayer.queue(40, false);
                    break;
               // NUM7 and NUM9 cycle the shown unit, wrapping at both ends. Cursor and mode are
               // kept, so an open choice goes on for the new unit.
               case Canvas.KEY_NUM7:
                   if (dialogOpen) return;
                   this.selectedSlot--;
                   // Wraps from the first entry to the last one shown.
                   if (selectedSlot < 0) this.selectedSlot = slotCount - 1;
                   // The click plays only when the shop was not opened from screen 6.
                   if (game.getPreviousScreen() != 6) game.soundPlayer.queue(40, false);
                   break;
               case Canvas.KEY_NUM9:
                   if (dialogOpen) return;
                   this.selectedSlot++;
                   if (selectedSlot >= slotCount)
                   {
                       this.selectedSlot = 0;
                   }
                   if (game.getPreviousScreen() != 6)
                   {
                       game.soundPlayer.queue(40, false);
                   }
                   break;
            default:
                break;
        }
    }

    /**
     * Handles keys on the level-buying page: mode 1 moves between the ten stats and mode 2 picks a
     * target level, priced from costTable.
     */
    void handleWeaponKey(int keyCode)
    {
        // Running total of the price of the levels being bought.
        int extra = 0;
        switch (keyCode)
        {
            // Back in mode 2 cancels the target and returns to the stat list; onKey already
            // handled the other modes.
            case -7:
                if (mode == 2)
                {
                    mode = 1;
                    animFrame = 0;
                    cursorPos[1] = 0;
                    scrollOffset = 0;
                }
                break;
            case -5:
            case Canvas.KEY_NUM5:
                    // Confirm moves from tab bar to stat list to target choice, and in mode 2
                    // buys.
                    if (mode == 0)
                    {
                        this.mode = 1;
                        cursorPos[0] = 0;
                        animFrame = 0;
                        game.soundPlayer.queue(40, false);
                    }
                    else if (mode == 1)
                    {
                        this.mode = 2;
                        // The target starts at the current level, so nothing is bought until right
                        // is pressed at least once.
                        cursorPos[1] = partLevels[slotTypes[selectedSlot]][cursorPos[0]];
                        animFrame = 0;
                        game.soundPlayer.queue(41, false);
                    }
                    else if (mode == 2)
                    {
                        // Stat 4 is priced from row 1 and capped at 5 levels; the others use row 0
                        // and a cap of 10.
                        if (cursorPos[0] == 4)
                        {
                            // Adds each step from the current level up to the target; from 1 to 3
                            // this is 24000 + 48000 = 72000.
                            for (int i = partLevels[slotTypes[selectedSlot]][cursorPos[0]]; i < cursorPos[1]; i++)
                            {
                                extra += costTable[1][i];
                            }
                            // Stat 4 also adds weight times the levels gained to the battle stat. The
                            // others only store the level.
                            if (extra <= game.unitManager.getEnergy() && partLevels[slotTypes[selectedSlot]][cursorPos[0]] < cursorPos[1] && cursorPos[1] <= 5)
                            {
                                // Only stat 4 also raises the unit's stored stat by gain times
                                // levels gained; with gain 1, going from 1 to 3 adds 2. The stat
                                // call uses the shop position selectedSlot, while levels are kept
                                // by unit type.
                                game.unitManager.setStat(selectedSlot, cursorPos[0], game.unitManager.getStat(selectedSlot, cursorPos[0]) + statGainPerLevel[cursorPos[0]] * (cursorPos[1] - partLevels[slotTypes[selectedSlot]][cursorPos[0]]));
                                partLevels[slotTypes[selectedSlot]][cursorPos[0]] = cursorPos[1];
                                game.unitManager.setEnergy(game.unitManager.getEnergy() - extra);
                                this.mode = 1;
                                cursorPos[1] = 0;
                                game.soundPlayer.queue(41, false);
                            }
                        }
                        else {
                            // Other stats: from level 5 to 7 costs 42000 + 56000 = 98000.
                            for (int i = partLevels[slotTypes[selectedSlot]][cursorPos[0]]; i < cursorPos[1]; i++)
                            {
                                extra += costTable[0][i];
                            }
                            // The purchase needs enough energy, a target above the current level
                            // and at most 10; if any check fails, nothing changes and mode 2 stays
                            // open.
                            if (extra <= game.unitManager.getEnergy() && partLevels[slotTypes[selectedSlot]][cursorPos[0]] < cursorPos[1] && cursorPos[1] <= 10)
                            {
                                // Only the level is stored; upgradeBonus turns it into the shown
                                // bonus.
                                partLevels[slotTypes[selectedSlot]][cursorPos[0]] = cursorPos[1];
                                game.unitManager.setEnergy(game.unitManager.getEnergy() - extra);
                                this.mode = 1;
                                cursorPos[1] = 0;
                                game.soundPlayer.queue(41, false);
                            }
                        }
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // In the stat list, right moves to the next index, which goes from the left
                    // column to the right one or to the next row; index 9 is the end.
                    if (mode == 1)
                    {
                        cursorPos[0]++;
                        if (cursorPos[0] > 9)
                        {
                            cursorPos[0] = 9;
                        }
                    }
                    else if (mode == 2)
                    {
                        // Raises the target, capped at 5 for stat 4 and 10 otherwise.
                        cursorPos[1]++;
                        if (cursorPos[0] == 4)
                        {
                            if (cursorPos[1] > 5)
                            {
                                cursorPos[1] = 5;
                            }
                        }
                        else
                        {
                            if (cursorPos[1] > 10)
                            {
                                cursorPos[1] = 10;
                            }
                        }
                        game.soundPlayer.queue(40, false);
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    // Left in the list steps to the previous index and stops at 0.
                    if (mode == 1)
                    {

                        cursorPos[0]--;
                        if (cursorPos[0] < 0)
                        {
                            cursorPos[0] = 0;
                        }
                    }
                    else if (mode == 2)
                    {
                        // The target cannot drop below the current level, so bought levels are
                        // never given back.
                        if (cursorPos[1] > partLevels[slotTypes[selectedSlot]][cursorPos[0]])
                        {
                            cursorPos[1]--;
                            game.soundPlayer.queue(40, false);
                        }
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    // Down enters the list from the tab bar, or moves down one row (two indices)
                    // while that stays within 0 to 9.
                    if (mode == 0)
                    {
                        mode = 1;
                        cursorPos[0] = 0;
                        game.soundPlayer.queue(40, false);
                    }
                    else if (mode == 1)
                    {
                        // Indices up to 7 can move down; 8 and 9 are the last row.
                        if (cursorPos[0] <= 7)
                        {
                            cursorPos[0] += 2;
                        }
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    // Up from the top row (index 0 or 1) returns to the tab bar.
                    if (mode == 1)
                    {
                        if (cursorPos[0] >= 2)
                        {
                            cursorPos[0] -= 2;
                        }
                        else
                        {
                            mode = 0;
                            game.soundPlayer.queue(40, false);
                        }
                    }
                    break;
            default:
                break;
        }
    }

    /**
     * Handles keys on the equip page: mode 1 picks one of six tabs (five equipment slots and the
     * skill tab), and mode 2 picks an item in the filtered grid.
     */
    void handleArmorKey(int keyCode)
    {
        // Counts listed items when down is pressed in mode 2.
        int extra = 0;
        switch (keyCode) {
                // Back from a grid choice returns to the tabs and resets the cell and scroll.
                case -7:
                    if (mode == 2) {
                        mode = 1;
                        animFrame = 0;
                        cursorPos[1] = 0;
                        scrollOffset = 0;
                    }
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    // Confirm on the tab bar enters the tab list; in mode 1 it enters the grid at
                    // the first cell.
                    if (mode == 0) {
                        mode = 1;
                        game.soundPlayer.queue(41, false);
                    } else if (mode == 1) {
                        // The grid always starts at cell 0 of the current scroll.
                        mode = 2;
                        cursorPos[1] = 0;
                    } else if (mode == 2) {
                        // With the full-slots notice showing, confirm only closes it.
                        if (dialogOpen) {
                            dialogOpen = false;
                            break;
                        }
                        // extra 为当前可见道具的序号
                        int shown = 0;
                        // Walks the inventory with the same filters paintEquipPage uses, so the
                        // count of listed items reaching cursorPos[1] + scrollOffset * 8 finds the
                        // chosen inventory position.
                        for (int i = 0; i < inventoryCount; i++) {
                            // Equipment tab: only ids in this slot's group are considered.
                            if (cursorPos[0] < 5 && (cursorPos[0] * 16 <= inventory[i]) && (inventory[i] < (cursorPos[0] + 1) * 16)) {
                                // The chosen cell is the listed item whose order equals the
                                // cursor's absolute cell.
                                if (cursorPos[1] + scrollOffset * 8 == shown) {
                                    // If the selected unit already has this item here, confirm
                                    // takes it off; the break ends the scan.
                                    if (getSlotStatus(i, cursorPos[0]) == 0) {
                                        equipped[slotTypes[selectedSlot]][cursorPos[0]] = -1;
                                        game.soundPlayer.queue(41, false);
                                        break;
                                    }
                                    // If no unit holds it, it goes into the slot, replacing
                                    // whatever was there before.
                                    if (getSlotStatus(i, cursorPos[0]) == 2) {
                                        equipped[slotTypes[selectedSlot]][cursorPos[0]] = i;
                                        game.soundPlayer.queue(41, false);
                                        break;
                                    }
                                }
                                // Items held by other units are not shown and so are not counted.
                                if (getSlotStatus(i, cursorPos[0]) != 1) {
                                    shown++;
                                }
                            } else if (cursorPos[0] == 5 && inventory[i] >= 80) {
                                // Skill tab: the same absolute cell test picks the skill.
                                if (cursorPos[1] + scrollOffset * 8 == shown) {
                                    // True once an action is done or the skill may not be used;
                                    // later steps check it and are skipped.
                                    boolean collision = false;
                                    for (int j = 5; j < 9; j++) {
                                        if (getSlotStatus(i, j) == 1) {
                                            collision = true;
                                            break;
                                        }
                                    }
                                    // If the selected unit already has this skill in a column,
                                    // confirm takes it off.
                                    if (!collision) {
                                        for (int j = 5; j < 9; j++) {
                                            if (getSlotStatus(i, j) == 0 && equipped[slotTypes[selectedSlot]][j] == i) {
                                                equipped[slotTypes[selectedSlot]][j] = -1;
                                                game.soundPlayer.queue(41, false);
                                                collision = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Next the code looks for an equipped skill of the same kind
                                    // to replace.
                                    if (!collision) {
                                        // 替换同类技能
                                        for (int j = 5; j < 9; j++) {
                                            // Only columns that already hold a skill are checked;
                                            // status 2 for this position there means the new skill
                                            // is not in that column.
                                            if (getSlotStatus(i, j) == 2 && !collision && equipped[slotTypes[selectedSlot]][j] >= 0) {
                                                // Item id of the skill now in that column; its kind
                                                // is compared with the new skill's kind.
                                                int category = inventory[equipped[slotTypes[selectedSlot]][j]];
                                                // Kinds 0 to 8 only; indices 110 and 111 fall in
                                                // none of these ranges, so they never replace
                                                // another skill and only fill empty columns.
                                                for (int kind = 0; kind < 9; kind++) {
                                                    if (skillTypeStarts[kind] <= category - 80 && category - 80 < skillTypeStarts[kind + 1]
                                                            && skillTypeStarts[kind] <= inventory[i] - 80 && inventory[i] - 80 < skillTypeStarts[kind + 1]) {
                                                        equipped[slotTypes[selectedSlot]][j] = i;
                                                        game.soundPlayer.queue(41, false);
                                                        collision = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // With nothing to replace, the skill goes into the first empty
                                    // skill column.
                                    if (!collision)
                                    {
                                        int t;
                                        // t is declared outside the loop so the check after it can
                                        // tell whether all four columns were full.
                                        for (t = 5; t < 9; t++)
                                        {
                                            if (equipped[slotTypes[selectedSlot]][t] == -1)
                                            {
                                                equipped[slotTypes[selectedSlot]][t] = i;
                                                game.soundPlayer.queue(41, false);
                                                break;
                                            }
                                        }
                                        // All four columns were full, so the notice opens and
                                        // nothing is equipped.
                                        if (t == 9)
                                        {
                                            // 技能插槽已满
                                            dialogOpen = true;
                                        }
                                    }
                                }
                                // The counter rule here matches the drawing rule: skills held by
                                // other units are not counted.
                                boolean usedElsewhere = false;
                                for (int j = 5; j < 9; j++) {
                                    if (getSlotStatus(i, j) == 1) {
                                        usedElsewhere = true;
                                        break;
                                    }
                                }
                                if (!usedElsewhere) {
                                    shown++;
                                }
                            }
                        }
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Right from the tab list enters the grid; in the grid it wraps within the
                    // row, so cell 7 goes to 0 and 15 goes to 8.
                    if (mode == 1) {
                        mode = 2;
                        cursorPos[1] = 0;
                    } else if (mode == 2) {
                        // The row is kept, only the column wraps.
                        cursorPos[1]++;
                        if (cursorPos[1] % 8 == 0) {
                            cursorPos[1] -= 8;
                        }
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    // Left moves within the row, and from the first column returns to the tab list
                    // and clears scrolling.
                    if (mode == 2) {
                        if (cursorPos[1] % 8 > 0) {
                            cursorPos[1]--;
                        } else if (cursorPos[1] % 8 == 0) {
                            mode = 1;
                            scrollOffset = 0;
                        }
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    // Down enters the tab list from the tab bar, or moves to the next tab until
                    // tab 5.
                    if (mode == 0) {
                        mode = 1;
                        cursorPos[0] = 0;
                        scrollOffset = 0;
                        game.soundPlayer.queue(40, false);
                    } else if (mode == 1) {
                        // Tabs stop at 5, the skill tab; scroll resets because each tab lists
                        // different items.
                        if (cursorPos[0] < 5) {
                            cursorPos[0]++;
                            scrollOffset = 0;
                            game.soundPlayer.queue(40, false);
                        }
                    } else if (mode == 2) {
                        // Counts listed items with the drawing filter so scrolling stops at the
                        // last filled row.
                        extra = 0;
                        for (int i = 0; i < inventoryCount; i++) {
                            if ((cursorPos[0] < 5) && ((cursorPos[0] * 16 <= inventory[i]) && (inventory[i] < (cursorPos[0] + 1) * 16)) && getSlotStatus(i, cursorPos[0]) != 1) {
                                extra++;
                            } else if (cursorPos[0] == 5 && inventory[i] >= 80) {
                                boolean usedElsewhere = false;
                                for (int j = 5; j < 9; j++) {
                                    if (getSlotStatus(i, j) == 1) usedElsewhere = true;
                                }
                                if (!usedElsewhere) extra++;
                            }
                        }
                        // The cursor moves through the three visible rows first; after that
                        // scrolling goes on while more items exist. With 30 items at offset 0, 30
                        // > 24, so the offset becomes 1.
                        if (cursorPos[1] < 16) {
                            cursorPos[1] += 8;
                        } else if (extra > (scrollOffset + 3) * 8) {
                            scrollOffset++;
                        }
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    // Up moves to the previous tab; above tab 0 it goes back to the tab bar.
                    if (mode == 1) {
                        cursorPos[0]--;
                        if (cursorPos[0] < 0) {
                            cursorPos[0] = 0;
                            mode = 0;
                            scrollOffset = 0;
                        }
                        game.soundPlayer.queue(40, false);
                    } else if (mode == 2) {
                        // In the grid, up first undoes scrolling, then moves up rows, and from the
                        // top row jumps straight to the tab bar.
                        if (scrollOffset == 0) {
                            if (cursorPos[1] > 7) {
                                cursorPos[1] -= 8;
                            } else {
                                mode = 0;
                            }
                        } else {
                            scrollOffset--;
                        }
                    }
                    break;
            default:
                break;
        }
    }


    /**
     * Handles keys on the buy page, which lists catalogue ids from listIndices and buys with a
     * two-button confirm.
     */
    void handleSkillKey(int keyCode)
    {
        switch (keyCode)
        {
                // Back only closes the buy dialog; onKey has already handled the tab and list
                // exits.
                case -7:
                    if (dialogOpen) {
                        dialogOpen = false;
                    }
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    // Without a dialog, confirm enters the list or opens the buy prompt for the
                    // entry under the cursor.
                    if (!dialogOpen)
                    {
                        if (mode == 0)
                        {
                            mode = 1;
                            game.soundPlayer.queue(41, false);
                        }
                        else if (mode == 1)
                        {
                            // The prompt opens only when the entry under the cursor holds an id;
                            // cells past listCount hold -1.
                            if (listIndices[cursorPos[1]] != -1)
                            {
                                // The scrolled index is what the prompt and the purchase use, so
                                // it must be the same one both times.
                                if (listIndices[cursorPos[1] + (scrollOffset) * 8] != -1)
                                {
                                    Item item;
                                    if (listIndices[cursorPos[1] + (scrollOffset) * 8] < 80)
                                    {
                                        item = weapons[listIndices[cursorPos[1] + (scrollOffset) * 8]];
                                    }
                                    else
                                    {
                                        item = skills[(listIndices[cursorPos[1] + (scrollOffset) * 8]) - 80];
                                    }
                                    // The chosen button starts on yes.
                                    if (item != null)
                                    {
                                        //购买
                                        dialogOpen = true;
                                        confirmYes = true;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // With the prompt open, confirm acts on the same scrolled entry the prompt
                        // showed.
                        Item item1;
                        if (listIndices[cursorPos[1] + (scrollOffset) * 8] < 80)
                        {
                            item1 = weapons[listIndices[cursorPos[1] + (scrollOffset) * 8]];
                        }
                        else
                        {
                            item1 = skills[(listIndices[cursorPos[1] + (scrollOffset) * 8]) - 80];
                        }
                        // No is chosen: the dialog just closes.
                        if (confirmYes) {
                            // The purchase needs enough energy and room for one more id; if either
                            // fails, the dialog closes and nothing is bought.
                            if ((game.unitManager.getEnergy() >= item1.price) && (inventoryCount < 1023)) {
                                game.unitManager.setEnergy(game.unitManager.getEnergy() - item1.price);
                                inventory[inventoryCount] = listIndices[cursorPos[1] + (scrollOffset) * 8];
                                inventoryCount++;
                                game.soundPlayer.queue(41, false);
                            }
                        }
                        // The dialog closes whether or not a purchase happened.
                        dialogOpen = false;
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Right toggles the dialog button, or wraps the cursor within its row.
                    if (dialogOpen) {
                        confirmYes = !confirmYes;
                    } else if (mode == 1) {
                        cursorPos[1]++;
                        if (cursorPos[1] % 8 == 0) {
                            cursorPos[1] -= 8;
                        }
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    if (dialogOpen) {
                        confirmYes = !confirmYes;
                    } else if (mode == 1) {
                        // Left wraps within the row: from 0 it goes to -1, then adds 8 to get 7;
                        // from 8 it goes to 7, where 7 % 8 is 7, so it becomes 15.
                        cursorPos[1]--;
                        if (cursorPos[1] % 8 == 7 || cursorPos[1] < 0) {
                            cursorPos[1] += 8;
                        }
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    // Down enters the list from the tab bar, or moves rows then scrolls. With 36
                    // entries the offset stops at 2, since 36 > 32 but not 36 > 40.
                    if (mode == 0) {
                        mode = 1;
                        cursorPos[1] = 0;
                        game.soundPlayer.queue(40, false);
                    } else if (!dialogOpen) {
                        // The cursor stays within the three visible rows, 0 to 23.
                        if (cursorPos[1] < 16) {
                            cursorPos[1] += 8;
                        } else if (listCount > (scrollOffset + 3) * 8) {
                            scrollOffset++;
                        }
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    // Up undoes scrolling first, then moves rows, then returns to the tab bar.
                    if (mode == 1 && !dialogOpen) {
                        if (scrollOffset == 0) {
                            if (cursorPos[1] > 7) {
                                cursorPos[1] -= 8;
                            } else {
                                mode = 0;
                                scrollOffset = 0;
                                game.soundPlayer.queue(40, false);
                            }
                        } else {
                            scrollOffset--;
                        }
                    }
                    break;
            default:
                break;
        }
    }

    /**
     * Handles keys on the backpack page, where a cell is an inventory position and confirm sells.
     */
    void handleBackpackKey(int keyCode)
    {
        switch (keyCode)
        {
            case -5:
            case Canvas.KEY_NUM5:
                // With the sell prompt open, confirm acts on the position under the cursor.
                if (dialogOpen) {
                    Item item1;
                    if (inventory[cursorPos[1] + (scrollOffset) * 8] < 80) {
                        item1 = weapons[inventory[cursorPos[1] + (scrollOffset) * 8]];
                    } else {
                        item1 = skills[(inventory[cursorPos[1] + (scrollOffset) * 8]) - 80];
                    }
                    // Only yes sells; no just closes the dialog.
                    if (confirmYes) {
                        // Category 6 items are never sold; showDialog shows a notice for them
                        // instead.
                        if (item1.category != 6) {
                            // Pays half the price rounded down: 1000 pays 500.
                            game.unitManager.setEnergy(game.unitManager.getEnergy() + item1.price / 2);
                            // Each unit takes off its first column that holds this position; the
                            // inner break leaves only that unit's row.
                            for (int i = 0; i < 12; i++) {
                                for (int j = 0; j < 9; j++) {
                                    if (equipped[i][j] != -1 && equipped[i][j] == cursorPos[1] + (scrollOffset) * 8) {
                                        equipped[i][j] = -1;
                                        break;
                                    }
                                }
                            }
                            // The freed position is marked empty before later items move down.
                            inventory[cursorPos[1] + (scrollOffset) * 8] = -1;
                            // 后面的道具前移, 装备位置随之更新
                            for (int i = cursorPos[1] + (scrollOffset) * 8; i < inventoryCount; i++) {
                                // Each later item moves down one place, and every column that held
                                // position i + 1 now holds i. With positions [19, 85, 3] and
                                // position 0 sold, a unit holding 1 now holds 0, and the inventory
                                // becomes [85, 3].
                                for (int slot = 0; slot < 12; slot++) {
                                    for (int part = 0; part < 9; part++) {
                                        if (equipped[slot][part] != -1 && equipped[slot][part] == i + 1) {
                                            equipped[slot][part] = i;
                                            break;
                                        }
                                    }
                                }
                                // The last pass copies the entry just past the old count, which is
                                // not counted once inventoryCount drops.
                                inventory[i] = inventory[i + 1];
                            }
                            // One fewer filled position; later ids keep their order.
                            inventoryCount--;
                        }
                    }
                    // The dialog closes whatever was chosen.
                    dialogOpen = false;
                } else if (mode == 0) {
                    mode = 1;
                    scrollOffset = 0;
                    game.soundPlayer.queue(41, false);
                } else if (mode == 1) {
                    // Confirm in the grid opens the sell prompt only on a position that holds an
                    // item, with yes selected.
                    if (inventory[cursorPos[1] + (scrollOffset) * 8] != -1) {
                        dialogOpen = true;
                        confirmYes = true;
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // Right toggles the dialog button or wraps within the row, as on the buy page.
                if (dialogOpen) {
                    confirmYes = !confirmYes;
                } else if (mode == 1) {
                    cursorPos[1]++;
                    if (cursorPos[1] % 8 == 0) {
                        cursorPos[1] -= 8;
                    }
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (dialogOpen) {
                    confirmYes = !confirmYes;
                } else if (mode == 1) {
                    cursorPos[1]--;
                    if (cursorPos[1] % 8 == 7 || cursorPos[1] < 0) {
                        cursorPos[1] += 8;
                    }
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Down enters the grid from the tab bar, or moves rows within the seven visible
                // ones.
                if (mode == 0) {
                    mode = 1;
                    cursorPos[1] = 0;
                    scrollOffset = 0;
                    game.soundPlayer.queue(40, false);
                } else if (!dialogOpen) {
                    // The cursor can go down to row 6 (cells 48 to 55); after that the grid
                    // scrolls while more than (scrollOffset + 7) * 8 items exist.
                    if (cursorPos[1] < 48) {
                        cursorPos[1] += 8;
                    } else if (inventoryCount > (scrollOffset + 7) * 8) {
                        scrollOffset++;
                    }
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                // Up undoes scrolling first, then moves rows, then returns to the tab bar.
                if (mode == 1 && !dialogOpen) {
                    if (scrollOffset == 0) {
                        if (cursorPos[1] > 7) {
                            cursorPos[1] -= 8;
                        } else {
                            mode = 0;
                            scrollOffset = 0;
                            game.soundPlayer.queue(40, false);
                        }
                    } else {
                        scrollOffset--;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every page change clears this state before page is changed.
     */
    void clearPendingAction()
    {
        this.actionState = 0;
        this.pendingCost[0] = 0;
        this.pendingCost[1] = 0;
    }

    /**
     * Empty; there is no per-frame logic here.
     */
    void onFrame(int p1, int p2)
    {
    }

    /**
     * Shop position of the shown unit, which is an index into slotTypes.
     */
    int getSlot_()
    {
        return selectedSlot;
    }

    /**
     * Unit type at a shop position; the argument must be below slotCount to get a real type.
     */
    int getSlotType_(int cur)
    {
        return slotTypes[cur];
    }

    /**
     * Empty hide hook.
     */
    void onHide()
    {
    }

    /**
     * Total shown for a stat: base plus upgradeBonus, for the selected unit.
     */
    int slotTotal(int statId)
    {
        // Same value the stat panel shows for flat stats when no preview is active.
        return game.battleBoardRenderer.getUnitStats(slotTypes[selectedSlot])[statId] + upgradeBonus(slotTypes[selectedSlot], statId);
    }

    // 两个按钮的确认提示, focus 为当前按钮
    void onKeyAction(int key)
    {
        // Two-button prompt: left and right move focus, and confirm sets or clears
        // soundManager.pageLock, which onKey checks before changing pages.
        switch (key)
        {
                // Cancel clears the page lock, sets actionState to 1, resets focus to 1 and leaves
                // the battleScreen state.
                case -7:
                    game.soundManager.pageLock = 0;
                    actionState = 1;
                    focus = 1;
                    game.battleScreen.exitState();
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    // Confirm on button 0 clears the lock.
                    if (focus == 0)
                    {
                        game.soundManager.pageLock = 0;
                        break;
                    }
                    // Confirm on button 1 sets the lock to 6, and page changes are refused while
                    // it is above 0.
                    game.soundManager.pageLock = 6;
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Focus wraps in both directions, so with two buttons either key toggles
                    // between 0 and 1.
                    if (++focus > 1)
                    {
                        focus = 0;
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    // Left wraps below 0 back to 1.
                    if (--focus < 0) {
                        focus = 1;
                    }
                    break;
                default:
                    break;
        }
    }

/**
 * Inner class, so each Item holds a reference to the ShopCanvas that made it; all instances are
 * made in ShopCanvas's constructor.
 */
class Item
{
    //道具名称
    String itemName;
    //基本价格
    int price;
    //等级
    int tier;

    //分类, 6 为不可出售的特殊道具
    int category;

    /**
     * Holds the r0 and r1 constructor values; for weapons[2] these are 4 and 9.
     */
    int[] requirements = new int[2];

    /**
     * 1-based icon number; the drawing code subtracts 1 before choosing a sheet cell.
     */
    int iconIndex;

    //道具说明
    String description;
    //道具效果值
    int effectValue;

    /**
     * Leaves every field at its default: null name and description, zero price and category.
     */
    public Item()
    {
    }

    /**
     * Stores each argument in the field of the matching meaning; the description and effect value
     * are the last two arguments.
     */
    public Item(String itemName, int price, int tier, int category, int r0, int r1, int iconindex, String des, int v)
    {
        this.itemName = itemName;
        this.price = price;
        this.tier = tier;
        this.category = category;
        this.requirements[0] = r0;
        this.requirements[1] = r1;
        this.iconIndex = iconindex;

        this.description = des;
        this.effectValue = v;
    }
}
}

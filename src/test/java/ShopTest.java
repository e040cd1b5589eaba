/*
 * Clears stage 24 until no enemy is live, skips the clear and world-map talks with '#', and enters
 * the shop from the route marker with money set to 500000. It buys part 88 for 100000 and equips
 * it in the skill row. It then fills the inventory to 26 copies so a third down press scrolls the
 * grid. slotTotal(4) shows that only equipping, not buying, adds 3 to move.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 13: the shop (screen 11) from the world map: buying takes money and adds the part; equipping raises the stat; the equip grid scrolls. */
public class ShopTest extends GameHarness {
    @Test
    public void buyAndEquip() throws Exception {
        toPlayerTurn();
        killEnemies();
        assertTrue("the clear talk", waitFor(() -> game.screen == 5 && game.unitController.liveCount == 0, 5000));
        key(35);
        assertTrue("the map's first talk", waitFor(() -> game.screen == 5 && game.previousScreen == 12, 4000));
        key(35);
        assertTrue("world map", waitScreen(12, 3000));

        game.unitManager.energy = 500000;
        ShopCanvas shop = game.shopCanvas;
        key(35);
        expect("'#' goes to the route marker", 57, () -> game.mapScreen2.hoverIndex);
        key(-5);
        expect("the marker's menu", 1, () -> game.subScreen);
        key(-5);
        assertTrue("shop", waitScreen(11, 2000));
        keys(-4, 2);
        expect("buy page", 2, () -> shop.page);
        keys(-2, 3);
        expect("the skill '+3 move'", 16, () -> shop.cursorPos[1]);
        key(-5);
        assertTrue("buy?", waitFor(() -> shop.dialogOpen, 1000));
        // Read before confirming, so later asserts compare against the unit's move with nothing
        // new equipped.
        int move = shop.slotTotal(4);
        key(-5);
        expect("the price is taken", 400000, () -> game.unitManager.energy);
        assertEquals("one part", 1, shop.inventoryCount);
        assertEquals("its id", 88, shop.inventory[0]);
        assertEquals("bought, not yet equipped", move, shop.slotTotal(4));

        key(-7);
        key(-3);
        expect("equip page", 1, () -> shop.page);
        keys(-2, 6);
        expect("the skill row", 5, () -> shop.cursorPos[0]);
        key(-5);
        key(-5);
        // The slot stores an inventory position rather than the part id, so the first copy reads
        // as 0.
        expect("equipped from inventory position 0", 0, () -> shop.equipped[shop.slotTypes[0]][5]);
        assertEquals("the unit's move +3", move + 3, shop.slotTotal(4));

        // set-up: 25 more copies of the skill, so the skill grid runs past its three rows of eight
        for (int i = 1; i < 26; i++) shop.inventory[i] = 88;
        shop.inventoryCount = 26;
        keys(-2, 3);
        expect("down on the third row scrolls the grid", 1, () -> shop.scrollOffset);
        key(-5);
        expect("the highlighted copy (position 24) takes the slot", 24, () -> shop.equipped[shop.slotTypes[0]][5]);

        // Three right soft key presses back out of the equip page and the shop to battleScreen
        // state 20, the save prompt.
        keys(-7, 3);
        expect("leaving asks to save", 20, () -> game.battleScreen.state);
    }
}

/*
 * Runs the title-menu layer as a small state machine: the integer currentState decides both what
 * drawCurrentScreen paints each frame and which handler handleKey passes a key code to. Each
 * handler moves the shared selectedIndex cursor with wrap-around and calls switchState to change
 * screens. switchState is where each state loads or releases its image arrays and text, so a
 * screen's images come from that call before its draw method runs. Picking a main-menu item maps
 * its index to state index + 1, and backing out of those sub-screens returns to state 0 and sets
 * the cursor to the item that opened them. Options live in the inner MenuSettings object and are
 * pushed to the owner's sound player and frame delay as they change, while new game, load and quit
 * reach out to the owner's save manager, map screens and MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMenu {
    GameCanvas owner;
    final int zeroValue = 0;
    final int oneValue = 1;
    final int twoValue = 2;
    final int threeValue = 3;
    /**
     * [0] is the pixel offset of the two main-menu arrows, [1] counts frames between steps and [2]
     * is the direction, 0 outward and 1 inward; switchState(0) zeroes all three.
     */
    int[] bounceState;
    /**
     * Set to 3 by each left or right move on the main menu and lowered by one per drawMainMenu
     * call, never below 0.
     */
    int hintTimer;
    
    /**
     * One image per main-menu item, indexed by selectedIndex in drawMainMenu; filled by
     * loadMenuImages and emptied again by enterMenu.
     */
    Image[] menuImages;
    /**
     * Guards the default main-menu highlight: while true, switchState(0) keeps the current
     * selectedIndex; it is cleared whenever state 0 is entered while owner.getScreen() is not 2.
     */
    boolean initialized;
    boolean voidFlag;
    boolean nullFlag;
    boolean gotoFlag;
    
    // Menu images
    Image frameImage;
    /**
     * Slots 0-2 hold the corner, side and edge pieces drawFrame tiles, and slot 3 the back
     * indicator; filled by loadBoxImages and emptied by releaseBoxImages.
     */
    Image[] boxImages;
    /**
     * Six reply images, of which drawCursor uses slots 0-3 as two swapped pairs to show which of
     * two answers the cursor is on.
     */
    Image[] replyImages;
    /**
     * Slots 0-3 come from help_0 to help_3, slot 4 is the title image, and slots 5 and 6 load the
     * same files as the main-menu arrows for use as page-turn marks.
     */
    Image[] helpImages;
    /**
     * Shared by two loaders: loadMenuImages puts the main-menu arrows in slots 0 and 1, while
     * loadOptionImages refills slots 0-2, 4-6, 8-14, 19 and 20 for the settings screen and leaves
     * 3, 7 and 15-18 null.
     */
    Image[] optionImages;
    
    int newValue;
    int stepCounter;
    int resetCounter;
    /**
     * Climbs by one per main-menu frame and drops to 14 once above 15, so after reaching 14 it
     * alternates between 14 and 15; each left or right move lifts it to at least 14.
     */
    int tickCounter;
    /**
     * One cursor reused by every state, each with its own wrap range: 0-5 on the main menu, 0-3 in
     * settings, 0-9 on guide pages, 0-2 on info pages, and 0-1 on the load pages and the
     * two-answer prompts.
     */
    int selectedIndex;
    /**
     * Set by switchState to the state being left.
     */
    int previousState;
    boolean dirtyFlag;
    boolean saveFlag;
    
    /**
     * Each row is a rotation of 0, 1, 2, so every row and every column holds each of the three
     * values exactly once.
     */
    int[][] offsetTable;
    
    /**
     * Counts 1 to 5 and then back to 0 on each drawMainMenu call, a six-frame cycle;
     * resetFrameTick sets it to 0.
     */
    int frameTick;
    int focusIndex;
    /**
     * Screen code read by drawCurrentScreen and handleKey: 0 main menu, 1 overwrite prompt, 3
     * guide pages, 4 settings, 5 info pages, 6 quit prompt, 9 load pages, 11 no-save notice; 2 is
     * the load-game step.
     */
    int currentState;
    MenuSettings settings;
    /**
     * Written only by recordKey, together with prevKey.
     */
    int lastKey;
    int prevKey;
    String pendingMessage;
    String labelText;
    String statusText;
    String promptText;
    String titleText;
    String footerText;
    int soundIndex;
    int scrollOffset;
    int lastTouchIndex;
    int modeIndex;
    
    // Settings data class
    public class MenuSettings {
        int volumeLevel;    // Volume level, 0-5
        int pageIndex;
        /**
         * Turned into a frame delay of (2 - speedLevel) * 15, giving 30, 15 or 0.
         */
        int speedLevel;      // Speed setting: 0 slow, 1 medium, 2 fast
        /**
         * Kept at 0 or 1 because the settings handler flips it with (value + 1) % 2, turning 1
         * into 0 and 0 into 1; the same holds for enabledVibrate.
         */
        int enabledSound;  // On/off toggle (1=on, 0=off)
        int enabledVibrate; // On/off toggle (1=on, 0=off)
        int lastIndex;
        
        /**
         * Starts with both toggles on and with volume and speed at their lowest values, so the
         * first delay applied from this speed is 30.
         */
        public MenuSettings() {
            volumeLevel = 0;
            pageIndex = 0;
            speedLevel = 0;
            enabledSound = 1;
            enabledVibrate = 1;
            lastIndex = 0;
        }
    }
    
    /**
     * Allocates each image array at the fixed size that the load and release loops count up to; no
     * image is loaded here, so a load method has to run before the matching draw method.
     */
    public GameMenu(GameCanvas gc) {
        bounceState = new int[3];
        menuImages = new Image[6];
        boxImages = new Image[4];
        replyImages = new Image[6];
        helpImages = new Image[7];
        optionImages = new Image[21];
        offsetTable = new int[][] { { 1, 2, 0 }, { 0, 1, 2 }, { 2, 0, 1 } };
        soundIndex = 0;
        scrollOffset = 0;
        hintTimer = 0;
        this.owner = gc;
        settings = new MenuSettings();
    }
    
    /**
     * Builds a bordered panel from the box pieces: a dark fill, side pieces every 2 pixels down
     * both edges, edge pieces every 2 pixels along top and bottom, then the four corners last.
     * Right-side pieces reuse the left images with -1 in place of 1, and the bottom row uses
     * drawImageFlipped. For the 176x202 panel used by the full screens, each side gets 76 pieces
     * (j = 0 to 150) and top and bottom 75 each (i = 0 to 148).
     */
    void drawFrame(int x, int y, int w, int h) {
        // Semi-transparent background
        GraphicsUtil.fillColoredRect(x, y, w, h, 80, 50, 50, 50);
        
        // Draw side borders using box images
        for (int j = 0; j < h - 50; j += 2) {
            GraphicsUtil.drawImageAt(x + 4, y + 25 + j, boxImages[1], 100, 1, 0x11);
            GraphicsUtil.drawImageAt(x + w - 4, y + 25 + j, boxImages[1], 100, -1, 0x11);
        }
        
        // Draw top and bottom borders using box images
        for (int i = 0; i < w - 26; i += 2) {
            GraphicsUtil.drawImageAt(x + 13 + i, y, boxImages[2], 100, 1, 0x0);
            GraphicsUtil.drawImageFlipped(x + 13 + i, y + h, boxImages[2], 100, 1, 0x24);
        }
        
        // Draw corner pieces
        GraphicsUtil.drawImageAt(x, y, boxImages[0], 100, 1, 0);  // Top left
        GraphicsUtil.drawImageAt(x + w, y, boxImages[0], 100, -1, 24);  // Top right
        GraphicsUtil.drawImageFlipped(x, y + h, boxImages[0], 100, 1, 36);  // Bottom left
        GraphicsUtil.drawImageFlipped(x + w, y + h, boxImages[0], 100, -1, 40);  // Bottom right
    }
    
    /**
     * Frames a content area at (x, y) of the given size: the fill spans y - 12 to y + height + 25,
     * with 3- and 2-pixel gray lines above and below and 2-pixel lines at the sides. The corners
     * are cut from a 20x26 region of owner.shopCanvas.iconSheet at (176, 0) for the top and (176,
     * 26) for the bottom, so that sheet has to be loaded whenever a prompt is shown; right corners
     * reuse the left cut with -1.
     */
    void drawDialogBox(int x, int y, int width, int height) {
        // Draw semi-transparent dark background
        GraphicsUtil.fillColoredRect(x - 2, y - 12, width + 4, height + 12 + 25, 80, 50, 50, 50);
        
        // Draw top border with gray color (3px thick)
        GraphicsUtil.fillColoredRect(x - 2, y - 12, width + 4, 3, 100, 120, 120, 120);
        
        // Draw inner border line
        GraphicsUtil.fillColoredRect(x - 2, y - 9, width + 4, 2, 100, 200, 200, 200);
        
        // Draw bottom inner border line
        GraphicsUtil.fillColoredRect(x - 2, y + height + 20, width + 4, 2, 100, 200, 200, 200);
        
        // Draw bottom border with gray color (3px thick)
        GraphicsUtil.fillColoredRect(x - 4, y + height + 22, width + 8, 3, 100, 120, 120, 120);
        
        // Draw side borders with tones
        // Left side border
        GraphicsUtil.fillColoredRect(x - 3, y, 2, height, 100, 200, 200, 200);
        
        // Right side border  
        GraphicsUtil.fillColoredRect(x + width + 1, y, 2, height, 100, 200, 200, 200);
        
        // Draw corner decorations using textSprites
        // Top-left corner
        GraphicsUtil.drawImageTransformed(x, y, 20, 26, owner.shopCanvas.iconSheet, 176, 0, 100, 1, 3);
        
        // Top-right corner
        GraphicsUtil.drawImageTransformed(x + width, y, 20, 26, owner.shopCanvas.iconSheet, 176, 0, 100, -1, 3);
        
        // Bottom-left corner
        GraphicsUtil.drawImageTransformed(x, y + height + 13, 20, 26, owner.shopCanvas.iconSheet, 176, 26, 100, 1, 3);
        
        // Bottom-right corner
        GraphicsUtil.drawImageTransformed(x + width, y + height + 13, 20, 26, owner.shopCanvas.iconSheet, 176, 26, 100, -1, 3);
    }
    
    /**
     * Clears stepCounter, resetCounter and dirtyFlag; enterMenu calls this, and the settings entry
     * calls it a second time.
     */
    void resetTimers() {
        stepCounter = 0;
        resetCounter = 0;
        dirtyFlag = false;
    }
    
    /**
     * Draws the two-answer marker pair at x and x + 36: index 0 uses reply images 2 and 1, any
     * other index uses 3 and 0, so the same two spots show which answer selectedIndex points at.
     */
    void drawCursor(int x, int y, int index) {
        if (index == 0) {
            GraphicsUtil.drawImageAt(x, y - 4, replyImages[2], 100, 1, 3);
            GraphicsUtil.drawImageAt(x + 36, y - 2, replyImages[1], 100, 1, 3);
        } else {
            GraphicsUtil.drawImageAt(x, y - 4, replyImages[3], 100, 1, 3);
            GraphicsUtil.drawImageAt(x + 36, y - 2, replyImages[0], 100, 1, 3);
        }
    }
    
    void resetFrameTick() {
        frameTick = 0;
    }
    
    /**
     * Sets the state without the loading and releasing that switchState performs, so the images
     * the new state draws must already be in place.
     */
    void setState(int newState) {
        currentState = newState;
    }
    
    /**
     * Clears, then reloads menu_0 to menu_5, one per main-menu item, and places the arrow images
     * in optionImages slots 0 and 1 for drawMainMenu; a later loadOptionImages call replaces those
     * two slots.
     */
    void loadMenuImages() {
        releaseMenuImages();
        
        // Load numbered menu images (menu_0 through menu_5)
        for (int i = 0; i < 6; i++) {
            String path = "menu/main/menu_" + i;
            menuImages[i] = GraphicsUtil.loadImage(path);
        }
        
        // Load additional option images
        optionImages[0] = GraphicsUtil.loadImage("menu/main/opt_8");
        optionImages[1] = GraphicsUtil.loadImage("menu/main/opt_9");
    }
    
    /**
     * Fills the frame pieces, the back indicator and all six reply images; unlike the other
     * loaders it does not clear first, and switchState never calls it, so every frame, panel and
     * prompt depends on it having run beforehand.
     */
    void loadBoxImages() {
        int i;
        
        // Load m_box images (0-2)
        for (i = 0; i < 3; i++) {
            String path = "menu/main/m_box_" + i;
            boxImages[i] = GraphicsUtil.loadImage(path);
        }
        
        // Load single opt_14 image
        boxImages[3] = GraphicsUtil.loadImage("menu/main/opt_14");
        
        // Load reply images (0-5)
        for (i = 0; i < 6; i++) {
            String path = "menu/main/reply_" + i;
            replyImages[i] = GraphicsUtil.loadImage(path);
        }
    }
    
    /**
     * Shared by the guide, info and load screens; slot 4 reuses menu_2 as the title and slots 5
     * and 6 reuse the arrow files as page-turn marks.
     */
    void loadHelpImages() {
        releaseHelpImages();
        
        // Load first 4 help_ images (0-3)
        for (int i = 0; i < 4; i++) {
            String path = "menu/main/help_" + i;
            helpImages[i] = GraphicsUtil.loadImage(path);
        }
        
        // Load additional specific help images
        helpImages[4] = GraphicsUtil.loadImage("menu/main/menu_2");
        helpImages[5] = GraphicsUtil.loadImage("menu/main/opt_8");
        helpImages[6] = GraphicsUtil.loadImage("menu/main/opt_9");
    }
    
    /**
     * Skips opt_3 and opt_7, so those slots stay null after the clear, and drawSettingsScreen
     * never reads them; menu_3 goes into slot 14 as the settings title.
     */
    void loadOptionImages() {
        releaseOptionImages();
        
        // Load opt_ images 0-13, skipping 3 and 7
        for (int i = 0; i < 14; i++) {
            if (i != 3 && i != 7) {
                String path = "menu/main/opt_" + i;
                optionImages[i] = GraphicsUtil.loadImage(path);
            }
        }
        
        // Load menu_3 into position 14
        optionImages[14] = GraphicsUtil.loadImage("menu/main/menu_3");
        
        // Load opt_19 and opt_20
        for (int i = 19; i < 21; i++) {
            String path = "menu/main/opt_" + i;
            optionImages[i] = GraphicsUtil.loadImage(path);
        }
    }
    
    void reloadResources() {
        onEnter();
    }
    
    void onEnter() {
    }
    
    /**
     * Drops the references so the images can be collected; the loop bounds in each release method
     * match the array sizes set in the constructor.
     */
    void releaseHelpImages() {
        for (int i = 0; i < 7; i++) {
            helpImages[i] = null;
        }
    }
    
    void releaseOptionImages() {
        for (int i = 0; i < 21; i++) {
            optionImages[i] = null;
        }
    }
    
    void releaseMenuImages() {
        for (int i = 0; i < 6; i++) {
            menuImages[i] = null;
        }
    }
    
    /**
     * switchState never calls this, so the frame pieces and prompt markers stay loaded across
     * every state change.
     */
    void releaseBoxImages() {
        // Release boxImages array (size 4)
        for (int i = 0; i < 4; i++) {
            boxImages[i] = null;
        }
        
        // Release replyImages array (size 6)
        for (int i = 0; i < 6; i++) {
            replyImages[i] = null;
        }
    }
    
    /**
     * Draws the current item centered in a 20-pixel strip near the bottom with an arrow on each
     * side, then advances the per-frame counters, so it has to run once per frame for the
     * animation timing to hold. getGameRect().posX and posY serve as screen width and height here.
     */
    void drawMainMenu() {
        // Draw background bar
        GraphicsUtil.fillColoredRect(0, owner.getGameRect().posY - 30, owner.getGameRect().posX, 20, 80, 55, 55, 55);
        
        // Draw main selected menu item at center
        GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2, owner.getGameRect().posY - 20, menuImages[selectedIndex], 100, 1, 3);
        
        // Draw left side indicator with bounce effect
        GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 30 - bounceState[0], owner.getGameRect().posY - 20, optionImages[0], 100, 1, 3);
        
        // Draw right side indicator with bounce effect
        GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + 30 + bounceState[0], owner.getGameRect().posY - 20, optionImages[1], 100, 1, 3);
        
        // Handle bounce animation for indicators
        bounceState[1]++;
        // Every third call (counter 1, 2, 3, then reset) moves the arrows one step. Outward
        // compares the value before the increment, so the offset runs 0, 1, 2, 3 and turns; inward
        // subtracts 2, giving 3, 1, -1 before turning, then it climbs -1, 0, 1, 2, 3 again. The
        // arrows thus swing from 1 pixel inside to 3 pixels outside their base spots 30 pixels
        // from center.
        if (bounceState[1] > 2) {
            if (bounceState[2] == 0) {
                // Moving outward
                if (bounceState[0]++ > 1) {
                    bounceState[2] = 1;  // Switch to moving inward
                }
            } else {
                // Moving inward
                bounceState[0] -= 2;
                if (bounceState[0] < 0) {
                    bounceState[2] = 0;  // Switch to moving outward
                }
            }
            bounceState[1] = 0;  // Reset frame counter
        }
        
        // Decrease hint/selection timer
        if (hintTimer > 0) hintTimer--;
        if (hintTimer < 0) hintTimer = 0;
        
        // Increment tick counter and cap at 15
        tickCounter++;
        if (tickCounter > 15) tickCounter = 14;
        
        // Increment frame tick and cap at 5
        if (++frameTick > 5) frameTick = 0;
    }
    
    /**
     * Uses a 200-wide box starting 100 pixels left of center, so it stays centered while being
     * wider than the 170-wide quit and no-save boxes; the marker pair sits 20 pixels left of
     * center, below the text.
     */
    void drawOverwritePrompt() {
        // Draw dialog box centered horizontally
        drawDialogBox(owner.getGameRect().posX / 2 - 85 - 15, owner.getGameRect().posY / 2 - 20, 200, 40);
        
        // Draw prompt message in center
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getGameRect().posY / 2 - 5, "覆盖原来游戏。继续吗？", 3, 255, 255, 255, false, 0, 0, 0);
        
        // Draw cursor for option selection
        drawCursor(owner.getCenter().posX - 20, owner.getGameRect().posY / 2 + 25, selectedIndex);
    }
    
    /**
     * Rows sit at centerY - 20 + (i - 1) * 20, giving offsets -40, -20, 0 and 20 for rows 0-3; the
     * volume bar, speed label and two toggle labels are placed at those same heights, shifted
     * right by columnOffset.
     */
    void drawSettingsScreen() {
        int columnOffset = 20;
        
        // Main background
        drawFrame(owner.getCenter().posX - 88, owner.getCenter().posY - 101, 176, 202);
        
        // Title
        GraphicsUtil.drawImageAt(owner.getCenter().posX - 20, owner.getCenter().posY - 70, optionImages[14], 100, 1, 6);
        
        // Back/return indicator
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 79, owner.getCenter().posY + 96, boxImages[3], 100, 1, 40);
        
        // Draw settings items (4 rows)
        for (int i = 0; i < 4; i++) {
            // Rows 0-2 use slot i when idle and slot i + 4 when selected (0/4, 1/5, 2/6); row 3
            // would land on the skipped slots 3 and 7, so it uses 19 and 20 instead.
            if (i < 3) {
                if (selectedIndex == i) {
                    // Highlighted item
                    GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 30, owner.getCenter().posY - 20 + (i-1) * 20, optionImages[i+4], 100, 1, 3);
                } else {
                    // Normal item
                    GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 30, owner.getCenter().posY - 20 + (i-1) * 20, optionImages[i], 100, 1, 3);
                }
            } else {
                // Last row uses its own images
                if (selectedIndex == i) {
                    GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 30, owner.getCenter().posY - 20 + (i-1) * 20, optionImages[20], 100, 1, 3);
                } else {
                    GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 30, owner.getCenter().posY - 20 + (i-1) * 20, optionImages[19], 100, 1, 3);
                }
            }
            
            // Draw indicator images
            GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + 46 + columnOffset, owner.getCenter().posY - 19 + (i-1) * 20, optionImages[9], 100, 1, 40);
            GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + columnOffset - 1, owner.getCenter().posY - 19 + (i-1) * 20, optionImages[8], 100, 1, 40);
        }
        
        // Volume bar (row 0), highlighted when selected
        if (selectedIndex == 0) {
            // Row 0 swaps bar image 10 for 11 when selected; the level marker drawn after it moves
            // 7 pixels per level, from posX / 2 + 26 at level 0 to posX / 2 + 61 at level 5.
            GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + 40 + columnOffset, owner.getCenter().posY - 10 - 30, optionImages[11], 100, 1, 40);
        } else {
            GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + 40 + columnOffset, owner.getCenter().posY - 10 - 30, optionImages[10], 100, 1, 40);
        }
        
        // Draw volume level marker
        GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 + settings.volumeLevel * 7 + 6 + columnOffset, owner.getCenter().posY - 8 - 30, optionImages[13], 100, 1, 40);
        
        // Speed setting (row 1)
        switch (settings.speedLevel) {
            // A speedLevel outside 0-2 would draw no label; the settings handler always wraps it
            // back into that range.
            case 0:
                owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY - 21 + 0, "慢", 3, 255, 255, 255, false, 0, 0, 0);
                break;
            case 1:
                owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY - 21 + 0, "中", 3, 255, 255, 255, false, 0, 0, 0);
                break;
            case 2:
                owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY - 21 + 0, "快", 3, 255, 255, 255, false, 0, 0, 0);
                break;
        }
        
        // On/off toggle (row 2)
        if (settings.enabledSound == 1) {
            owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY - 21 + 20, "开", 3, 255, 255, 255, false, 0, 0, 0);
        } else {
            owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY - 21 + 20, "关", 3, 255, 255, 255, false, 0, 0, 0);
        }
        
        // On/off toggle (row 3)
        if (settings.enabledVibrate == 1) {
            owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY + 20 - 1, "开", 3, 255, 255, 255, false, 0, 0, 0);
        } else {
            owner.textRenderer.drawShadowedText(owner.getCenter().posX + 20 + columnOffset, owner.getCenter().posY + 20 - 1, "关", 3, 255, 255, 255, false, 0, 0, 0);
        }
    }
    
    /**
     * Draws the title, a highlight 20 pixels lower per selectedIndex step, and only the first help
     * item, since the loop runs for i = 0 alone.
     */
    void drawHelpScreen() {
        // Main background
        drawFrame(owner.getCenter().posX - 88, owner.getCenter().posY - 101, 176, 202);
        
        // Title
        GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2 - 15, owner.getGameRect().posY / 2 - 70, helpImages[4], 100, 1, 6);
        
        // Highlight selected indicator
        GraphicsUtil.drawImageConditional(owner.getGameRect().posX / 2, owner.getGameRect().posY / 2 - 10 + selectedIndex * 20,
                helpImages[3], 100, 1, 3, false, 0, 0, 0, 0);
        
        // Draw help options (1 row)
        for (int i = 0; i < 1; i++) {
            // Draw help item icon
            GraphicsUtil.drawImageAt(owner.getGameRect().posX / 2, owner.getGameRect().posY / 2 - 10 + i * 20, helpImages[i], 100, 1, 3);
        }
        
        // Back/return indicator at bottom
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 79, owner.getCenter().posY + 96, boxImages[3], 100, 1, 40);
    }

    void onExit() {
    }
    
    /**
     * switchState(6) sets selectedIndex to 1, so the prompt opens on the answer that returns to
     * the menu; index 0 ends the application in handleQuitPromptKey.
     */
    void drawQuitPrompt() {
        // Draw dialog box centered on screen
        drawDialogBox(owner.getGameRect().posX / 2 - 85, owner.getGameRect().posY / 2 - 20, 170, 40);
        
        // Draw prompt message in center
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getGameRect().posY / 2 - 7, "结束游戏吗？", 3, 255, 255, 255, false, 0, 0, 0);
        
        // Draw cursor for YES/NO selection
        drawCursor(owner.getCenter().posX - 20, owner.getGameRect().posY / 2 + 26, selectedIndex);
    }

    /**
     * Shows six entries of owner.message per page, numbers selectedIndex * 6 to selectedIndex * 6
     * + 5 (page index 1 shows 6-11), each 20 pixels below the last. The fixed page total of 3
     * matches the 0-2 wrap in handleInfoKey, and owner.message comes from loadStringResource(5) on
     * entry.
     */
    void drawInfoPages() {
        // Main background
        drawFrame(owner.getCenter().posX - 88, owner.getCenter().posY - 101, 176, 202);
        
        // Title
        GraphicsUtil.drawImageAt(owner.getCenter().posX, owner.getCenter().posY - 70, helpImages[1], 100, 1, 3);
        
        // Draw text entries (6 per page)
        for (int i = selectedIndex * 6; i < 6 + selectedIndex * 6; i++) {
            owner.textRenderer.drawWrappedText(owner.getCenter().posX - 75, owner.getCenter().posY - 40 + (i - selectedIndex * 6) * 20, 
                    owner.message, 20, 200, i, 1, 0, 4, 234, 236, false, 0, 0, 0, 1);
        }
        
        // Navigation indicators
        GraphicsUtil.drawImageConditional(owner.getGameRect().posX / 2 + 25, owner.getGameRect().posY / 2 + 96, helpImages[6], 100, 1, 40, false, 0, 0, 0, 0);
        GraphicsUtil.drawImageConditional(owner.getGameRect().posX / 2 - 20, owner.getGameRect().posY / 2 + 96, helpImages[5], 100, 1, 40, false, 0, 0, 0, 0);
        
        // Page number - selectedIndex+1/3
        owner.gameHud.drawNumber(3, owner.getCenter().posX - 13, owner.getGameRect().posY / 2 + 88, selectedIndex + 1, false, 1);
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getGameRect().posY / 2 + 90, "/", 3, 255, 255, 255, false, 0, 0, 0);
        owner.gameHud.drawNumber(3, owner.getCenter().posX + 6, owner.getGameRect().posY / 2 + 88, 3, false, 1);
        
        // Back/return indicator
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 79, owner.getCenter().posY + 96, boxImages[3], 100, 1, 40);
    }

    /**
     * Draws the title, page-turn marks and a fixed page total of 2, matching the 0-1 wrap in
     * handleLoadKey.
     */
    void drawLoadScreen() {
        // Main background
        drawFrame(owner.getCenter().posX - 88, owner.getCenter().posY - 101, 176, 202);
        
        // Title
        GraphicsUtil.drawImageAt(owner.getCenter().posX, owner.getCenter().posY - 70, helpImages[1], 100, 1, 3);
        
        // Navigation indicators
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 25, owner.getCenter().posY + 83, helpImages[6], 100, 1, 40);
        GraphicsUtil.drawImageAt(owner.getCenter().posX - 20, owner.getCenter().posY + 83, helpImages[5], 100, 1, 40);
        
        // Page number - selectedIndex+1/2
        owner.gameHud.drawNumber(3, owner.getCenter().posX - 13, owner.getCenter().posY + 75, selectedIndex + 1, false, 1);
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getCenter().posY + 80, "/", 3, 255, 255, 255, false, 0, 0, 0);
        owner.gameHud.drawNumber(3, owner.getCenter().posX + 3, owner.getCenter().posY + 75, 2, false, 1);
        
        // Back/return indicator
        GraphicsUtil.drawImageAt(owner.getCenter().posX, owner.getCenter().posY + 90, boxImages[3], 100, 1, 17);
    }

    /**
     * Draws up to seven lines of GameStrings.guideTexts per page straight through owner.graphics
     * in white, stopping early when the array runs out; the fixed total of 10 matches the 0-9 wrap
     * in handleGuideKey.
     */
    void drawTextPage() {
        // Main background
        drawFrame(owner.getCenter().posX - 88, owner.getCenter().posY - 101, 176, 202);
        
        // Title
        GraphicsUtil.drawImageAt(owner.getCenter().posX, owner.getCenter().posY - 76, helpImages[0], 100, 1, 3);
        
        // Set text color to white
        owner.graphics.setColor(0xFFFFFF);
        
        // Draw guide text lines (7 lines per page)
        int y = 0;
        // The page's first entry, 7 per page, so page index 2 starts at entry 14 and page index 9
        // at entry 63.
        int textIndex = selectedIndex * 7;
        
        while (textIndex < (selectedIndex + 1) * 7 && textIndex < GameStrings.guideTexts.length) {
            owner.graphics.drawString(GameStrings.guideTexts[textIndex], 
                    owner.getCenter().posX - 88 + 15, 
                    owner.getCenter().posY - 40 + y * 20,
                    0x24); // Bottom-left anchor
            textIndex++;
            y++;
        }
        
        // Navigation indicators
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 25, owner.getCenter().posY + 97, helpImages[6], 100, 1, 40);
        GraphicsUtil.drawImageAt(owner.getCenter().posX - 20, owner.getCenter().posY + 97, helpImages[5], 100, 1, 40);
        
        // Page number - selectedIndex+1/10, shifted left for two digits
        int pageOffset = 0;
        // Page index 9 prints as 10, two digits, so the current number shifts 5 pixels left to
        // stay clear of the slash.
        if (selectedIndex > 8) {
            pageOffset = 5;
        }
        owner.gameHud.drawNumber(3, owner.getCenter().posX - 13 - pageOffset, owner.getCenter().posY + 87, selectedIndex + 1, false, 1);
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getCenter().posY + 92, "/", 3, 255, 255, 255, false, 0, 0, 0);
        owner.gameHud.drawNumber(3, owner.getCenter().posX + 6, owner.getCenter().posY + 87, 10, false, 1);
        
        // Back/return indicator
        GraphicsUtil.drawImageAt(owner.getCenter().posX + 79, owner.getCenter().posY + 96, boxImages[3], 100, 1, 40);
    }
    
    /**
     * States with no case here, such as 2, 8, 12 and 13, draw nothing from this class.
     */
    void drawCurrentScreen() {
        switch (currentState) {
            case 0:     drawMainMenu();     break;
            case 1: drawOverwritePrompt();  break;
            case 3:      drawTextPage();      break;
            case 4:    drawSettingsScreen(); break;
            case 5:     drawInfoPages();        break;
            case 6:         drawQuitPrompt();    break;
            case 9:          drawLoadScreen();   break;
            case 11:    drawNoSaveDialog();    break;
        }
    }

    // Draw no saved game dialog
    void drawNoSaveDialog() {
        // Draw dialog box centered on screen
        drawDialogBox(owner.getGameRect().posX / 2 - 85, owner.getGameRect().posY / 2 - 20, 170, 40);
        
        // Text lines
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getGameRect().posY / 2 - 2, "没有保存的游戏.", 3, 255, 255, 255, false, 0, 0, 0);
        // The confirm label uses a yellow tone and passes true where the other prompt texts pass
        // false; handleNoSaveKey reacts only to fire and 5.
        owner.textRenderer.drawShadowedText(owner.getCenter().posX, owner.getGameRect().posY / 2 + 28, "[确认]", 3, 0xFE, 0xE6, 0x50, true, 0, 0, 0);
    }
    
    /**
     * Returns to the main menu and sets the cursor to 1, the load item, after switchState(0), so
     * the default choice made there cannot override it.
     */
    void handleNoSaveKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                owner.soundPlayer.queue(41, false);
                
                switchState(0);
                selectedIndex = 1;
                break;
        }
    }

    /**
     * Index 0 wipes the save through saveManager.reset and starts a new game; any other index
     * backs out to main item 0. Left and right wrap the cursor between 0 and 1.
     */
    void handleOverwriteKey(int keyCode) {
        switch (keyCode) {
            case -5:  // KEY_FIRE
            case Canvas.KEY_NUM5:
                if (selectedIndex == 0) {
                    owner.soundPlayer.queue(41, false);
                    
                    owner.saveManager.reset();
                    
                    selectedIndex = 0;
                    
                    // From here on, the new-game setup matches step for step the no-save branch of
                    // switchState(1), so a change to how a game starts needs making in both
                    // places.
                    owner.mapScreen.setStage(24);
                    
                    owner.unitManager.setEnergy(0);
                    
                    // A pending bonus replaces the zero energy with 100000 and is then cleared, so
                    // only one new game receives it.
                    if (owner.battleScreen.bonusPending) {
                        owner.unitManager.setEnergy(100000);
                        owner.battleScreen.bonusPending = false;
                    }
                    
                    owner.shopCanvas.resetInventory();
                    
                    owner.storyScene2.setState(0);
                    
                    owner.changeScreen(3); 
                } else {
                    switchState(0);
                    
                    selectedIndex = 0;
                }
                break;
                
            case -3:
            case Canvas.KEY_NUM4:
                if (--selectedIndex < 0) {
                    selectedIndex = 1;
                }
                break;
                
            case -4:
            case Canvas.KEY_NUM6:
                if (++selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
        }
    }
    void handleHelpKey(int keyCode) { 
    }
    /**
     * Up and down (2, 8 and codes -1, -2) move through rows 0-3 with wrap; fire, 5 and right raise
     * the selected value, and left or 4 lower it, each wrapping inside its range.
     */
    void handleSettingsKey(int keyCode) {
        switch (keyCode) {

            case -7:
                owner.soundPlayer.queue(39, false);
                // Because the cursor is set before switchState(0), the 3 survives only while
                // initialized is true; otherwise switchState replaces it with 0 or 1 depending on
                // whether a save exists.
                selectedIndex = 3;
                switchState(0);
                // The soft key returns to the main menu on item 3 and calls saveManager.saveConfig().
                owner.saveManager.saveConfig();
                break;
                
            case Canvas.KEY_NUM2:
            case -1:
                selectedIndex--;
                
                if (selectedIndex < 0) {
                    selectedIndex = 3;
                }
                break;
                
            case Canvas.KEY_NUM8:
            case -2:
                if (++selectedIndex > 3) {
                    selectedIndex = 0;
                }
                break;
                
            case -5:
            case Canvas.KEY_NUM5: 
            case -4:
            case Canvas.KEY_NUM6:
                switch (selectedIndex) {
                    case 0:
                        // Volume runs 0-5 and wraps 5 to 0, stopping the current sound on the
                        // wrap; setVolume receives level * 20, so 0 to 100. At level 5 a press
                        // gives 0, stops playback, sets volume 0 and queues no preview.
                        settings.volumeLevel++;
                        
                        if (settings.volumeLevel > 5) {
                            settings.volumeLevel = 0;
                            
                            owner.soundPlayer.stopCurrent();
                        }
                        
                        owner.soundPlayer.setVolume(settings.volumeLevel * 20);
                        
                        // A nonzero level queues a preview: sound 49 looping when the previous
                        // screen is 6, otherwise sound 40 once.
                        if (settings.volumeLevel > 0) {
                            if (owner.getPreviousScreen() == 6) {
                                owner.soundPlayer.queue(49, true);
                            } else {
                                owner.soundPlayer.queue(40, false);
                            }
                        }
                        break;
                        
                    case 1:
                        settings.speedLevel++;
                        
                        if (settings.speedLevel > 2) {
                            settings.speedLevel = 0;
                        }
                        
                        owner.setDelay((2 - settings.speedLevel) * 15);
                        break;
                        
                    case 2:
                        // Flips 1 to 0 and 0 to 1, so left and right act the same on both toggle
                        // rows.
                        settings.enabledSound = (settings.enabledSound + 1) % 2;
                        break;
                        
                    case 3:
                        settings.enabledVibrate = (settings.enabledVibrate + 1) % 2;
                        break;
                }
                break;
                
            case -3:
            case Canvas.KEY_NUM4:
                switch (selectedIndex) {
                    case 0:
                        // Going down, 1 becomes 0 and stops playback; 0 becomes -1, which the stop
                        // check misses, then wraps to 5, so the volume jumps to 100 and a preview
                        // plays.
                        settings.volumeLevel--;
                        
                        if (settings.volumeLevel == 0) {
                            owner.soundPlayer.stopCurrent();
                        }
                        
                        if (settings.volumeLevel < 0) {
                            settings.volumeLevel = 5;
                        }
                        
                        owner.soundPlayer.setVolume(settings.volumeLevel * 20);
                        
                        if (settings.volumeLevel > 0) {
                            if (owner.getPreviousScreen() == 6) {
                                owner.soundPlayer.queue(49, true);
                            } else {
                                owner.soundPlayer.queue(40, false);
                            }
                        }
                        break;
                        
                    case 1: 
                        settings.speedLevel--;
                        
                        // Lowering from 0 wraps to 2, which gives the zero delay.
                        if (settings.speedLevel < 0) {
                            settings.speedLevel = 2;
                        }
                        
                        owner.setDelay((2 - settings.speedLevel) * 15);
                        break;
                        
                    case 2:
                        settings.enabledSound = (settings.enabledSound + 1) % 2;
                        break;
                        
                    case 3:
                        settings.enabledVibrate = (settings.enabledVibrate + 1) % 2;
                        break;
                }
                break;
        }
        
    }
    /**
     * Pages 0-9, with fire and 5 stepping forward like right and wrapping 9 to 0. The back key
     * sets main item 2 before switchState(0), so it survives only while initialized is true.
     */
    void handleGuideKey(int keyCode) {
        switch (keyCode) {
            case -7:        
                owner.soundPlayer.queue(39, false);
                
                selectedIndex = 2;
                switchState(0);
                break;
                
            case -3:
            case Canvas.KEY_NUM4:
                if (--selectedIndex < 0) {
                    selectedIndex = 9;
                }
                break;
                
            case -4:
            case Canvas.KEY_NUM6:
                if (++selectedIndex > 9) {
                    selectedIndex = 0;
                }
                break;
                
            case -5:
            case Canvas.KEY_NUM5:
                if (++selectedIndex > 9) {
                    selectedIndex = 0;
                }
                break;
        }
        
    }
    /**
     * Pages 0-1 with the same forward-on-fire rule. The back key enters guide state 3, whose
     * switchState case sets the page to 0; this method then sets it to 1, so the guide opens on
     * its second page.
     */
    void handleLoadKey(int keyCode) {
        switch (keyCode) {
            case -7:    // rightSoftKeyCode - back
                owner.soundPlayer.queue(39, false);
                
                switchState(3);
                selectedIndex = 1;
                break;
                
            case -3:    // KEY_LEFT 
            case Canvas.KEY_NUM4:
                if (--selectedIndex < 0) {
                    selectedIndex = 1;
                }
                break;
                
            case -4:    // KEY_RIGHT 
            case Canvas.KEY_NUM6:
                if (++selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
                
            case -5:    // KEY_FIRE 
            case Canvas.KEY_NUM5:
                if (++selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
        }
    }
    /**
     * Pages 0-2; the back key sets main item 4 after switchState(0), so the default choice made
     * there cannot override it.
     */
    void handleInfoKey(int keyCode) {
        switch (keyCode) {
            case -7:    // rightSoftKeyCode - back
                owner.soundPlayer.queue(39, false);
                
                switchState(0);
                selectedIndex = 4;
                break;
                
            case -3:    // KEY_LEFT 
            case Canvas.KEY_NUM4:
                if (--selectedIndex < 0) {
                    selectedIndex = 2;
                }
                break;
                
            case -4:    // KEY_RIGHT 
            case Canvas.KEY_NUM6:

                if (++selectedIndex > 2) {
                    selectedIndex = 0;
                }
                break;
                
            case -5:    // KEY_FIRE
            case Canvas.KEY_NUM5:
                if (++selectedIndex > 2) {
                    selectedIndex = 0;
                }
                break;
        }
    }
    /**
     * Fire or 5 plays sound 41 and, for item 0 or 1, moves to state 8 or 9; any other item does
     * nothing further. The back key returns to main item 2.
     */
    void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:    // rightSoftKeyCode - back
                owner.soundPlayer.queue(39, false);
                
                selectedIndex = 2;
                switchState(0);
                break;
            case -5:    // KEY_FIRE - select
            case Canvas.KEY_NUM5:
                
                owner.soundPlayer.queue(41, false);
                
                switch (selectedIndex) {
                    case 0:
                        switchState(8);
                        return;
                    case 1:
                        switchState(9);
                        return;
                    default:
                        return;
                }
        }
    }
    void onKeyRepeat(int keyCode) {
    }
    /**
     * Index 0 calls destroyApp(true) before notifyDestroyed because the MIDP notifyDestroyed call
     * does not run destroyApp itself; owner.server is cast to MIDlet, so it has to be the running
     * MIDlet. Any other index returns to main item 5.
     */
    void handleQuitPromptKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                if (selectedIndex == 0) {
                    owner.server.destroyApp(true);
                    ((MIDlet) owner.server).notifyDestroyed();
                } else {
                    switchState(0);
                    
                    selectedIndex = 5;
                }
                break;
                
            case -3:
            case Canvas.KEY_NUM4:
                if (--selectedIndex < 0) {
                    selectedIndex = 1;
                }
                break;
                
            case -4:
            case Canvas.KEY_NUM6:
                if (++selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
        }
        
    }
    // Remembers the last two key codes
    int recordKey(int keyCode) {
        prevKey = lastKey;
        lastKey = keyCode;
        // Returns the code unchanged, so a caller can record a key inline while passing it on.
        return keyCode;
    }
    /**
     * Up and down wrap between 0 and 1. Fire picks state 13 for item 0 or state 12 for item 1,
     * resets the cursor, and plays sound 41 even when the item matches neither.
     */
    void handleQuitKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                switch (selectedIndex) {
                    case 0:
                        switchState(13);
                        selectedIndex = 0;
                        break;
                        
                    case 1:

                        switchState(12);
                        selectedIndex = 0;
                        break;
                        
                    default:
                        break;
                }
                
                owner.soundPlayer.queue(41, false);
                break;
                
            case -7:  // rightSoftKeyCode
                // Back to the main menu with item 5 selected
                owner.soundPlayer.queue(39, false);
                selectedIndex = 5;
                switchState(0);
                break;
                
            case -2:  // KEY_DOWN 
            case Canvas.KEY_NUM8:
                if (++selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
                
            case -1:  // KEY_UP 
            case Canvas.KEY_NUM2:
                if (--selectedIndex < 0) {
                    selectedIndex = 1;
                }
                break;
                
            default:
                return;
        }
    }

    /**
     * Passes the key to the handler chosen by currentState; states with no case, such as 7, 8, 10,
     * 12 and 13, ignore it. Every direction a handler accepts is matched on both a negative code
     * and the keypad digit constant.
     */
    void handleKey(int keyCode) {
        switch (currentState) {
            case   0:        
                handleMainKey(keyCode);
                break;
            case    1:
                handleOverwriteKey(keyCode);
                break;
            case  2:
                handleHelpKey(keyCode);
                break;

            case    3:
                handleGuideKey(keyCode);
                break;
            
            case    4:
                handleSettingsKey(keyCode);
                break;
                
            case    5:
                handleInfoKey(keyCode);
                break;
            case    6:
                handleQuitPromptKey(keyCode);
                break;
            case    9:
                handleLoadKey(keyCode);
                break;

            case 11:

                handleNoSaveKey(keyCode);

                break;
        }

    }
    
    /**
     * Left and right wrap the cursor over the six items, play sound 40 and restart hintTimer; fire
     * maps item n to state n + 1, so item 3 opens state 4, the settings screen.
     */
    void handleMainKey(int keyCode) {
        switch (keyCode) {
            case -3:  // left
            case Canvas.KEY_NUM4:
                if (tickCounter < 14) {
                    tickCounter = 14;
                }
                
                selectedIndex--;
                
                if (selectedIndex < 0) {
                    selectedIndex = 5;
                }
                
                owner.soundPlayer.queue(40, false);
                hintTimer = 3;
                break;
                
            case -4:  // right
            case Canvas.KEY_NUM6:
                if (tickCounter < 14) {
                    tickCounter = 14;
                }
                
                selectedIndex++;
                
                if (selectedIndex > 5) {
                    selectedIndex = 0;
                }
                
                owner.soundPlayer.queue(40, false);
                hintTimer = 3;
                break;
                
            case -5:  // select/fire
            case Canvas.KEY_NUM5:
                owner.soundPlayer.queue(41, false);
                
                currentState = selectedIndex + 1; 
                
                switchState(currentState);
                break;
        }
    }
    void resetSelection() {
        selectedIndex = 0;
    }
    /**
     * Shared entry step for the sub-screens: frees the main-menu item images, puts the cursor on 0
     * and clears the counters; a caller that wants another start index sets it afterwards, as
     * state 6 does with 1.
     */
    void enterMenu() {
        releaseMenuImages();
        selectedIndex = 0;
        resetTimers();

    }
    /**
     * Indexes 5 and 9 share one case and both load the inform text into owner.message, which
     * drawInfoPages reads; any other index, such as the 8 passed for the guide, loads nothing.
     */
    void loadStringResource(int index) {
        
        switch (index) {
                
            case 5:

            case 9:
                owner.message = owner.textRenderer.loadText("inform");
                break;
        }
    }
    /**
     * Records the old state, stores the new one, then runs that state's setup; states with no case
     * here, such as 8, 11, 12 and 13, only change currentState.
     */
    void switchState(int newState) {
        previousState = currentState;
        currentState = newState;
        
        switch (newState) {
                
            case 2:
                // On failure it recurses into state 11, so previousState ends as 2 and the no-save
                // notice is shown instead.
                if (!owner.saveManager.loadGame()) {
                    switchState(11);
                    break;
                }
                
                owner.loadingScreen.showMessage(2);
                releaseMenuImages();
                owner.titleScreen.releaseTitle();
                
                // Only screens 6 and 12 get their map setup and music; for any other
                // owner.getScreen() value the loading message is hidden and that screen is
                // re-entered without them.
                if (owner.getScreen() == 6) {
                    owner.mapScreen.loadImages();
                    owner.mapScreen.reset();
                    owner.mapScreen.loadMap();
                    owner.gameHud.loadWindowImages();
                } else if (owner.getScreen() == 12) {
                    owner.mapScreen2.onEnter();
                    owner.mapScreen2.initNodeVisibility();
                }
                
                owner.loadingScreen.hide();
                
                if (owner.getScreen() == 6) {
                    owner.soundPlayer.queue(49, true);
                } else if (owner.getScreen() == 12) {
                    owner.soundPlayer.queue(48, true);
                }
                
                if (owner.getScreen() == 12) {
                    owner.message = owner.textRenderer.loadText("zoneall");
                }
                
                owner.changeScreen(owner.getScreen());
                
                // Reapplies the saved speed setting, using the same (2 - speedLevel) * 15 formula as
                // the settings screen.
                owner.setDelay((2 - owner.gameMenu.settings.speedLevel) * 15);
                break;
                
            case 0:
                // Option and help images are dropped before loadMenuImages refills optionImages
                // slots 0 and 1 with the arrows; releasing option images after the load would
                // leave the arrows null.
                releaseHelpImages();
                releaseOptionImages();
                loadMenuImages();
                onEnter();
                
                bounceState[0] = 0;
                bounceState[1] = 0;
                bounceState[2] = 0;
                
                // initialized stays true only while owner.getScreen() is 2, so moves within the
                // menu keep the cursor where the caller left it, while any other screen picks the
                // default again.
                if (owner.getScreen() != 2) {
                    initialized = false;
                }
                
                if (!initialized) {
                    // With records in game.ns the cursor starts on item 1, which leads to loading;
                    // otherwise it starts on item 0, the new game.
                    if (owner.saveManager.hasRecords("game.ns")) {
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    
                    initialized = true;
                }
                break;
                
            case 3:
                // Guide pages open on page 0 with the help images loaded.
                loadHelpImages();
                selectedIndex = 0;
                
                loadStringResource(8);
                break;
                
            case 4:
                // enterMenu frees the menu images before the settings images load, and resetTimers
                // runs a second time here.
                enterMenu();
                loadOptionImages();
                resetTimers();
                break;
                
            case 5:
                loadHelpImages();
                enterMenu();
                loadStringResource(5);
                break;
                
            case 6:
                enterMenu();
                // The quit prompt opens on 1, the answer that goes back to the menu, rather than
                // 0, which exits.
                selectedIndex = 1;
                break;
                
            case 1:
                // With no records in game.ns the game starts at once. Otherwise the state stays 1,
                // and the overwrite prompt is drawn with the cursor on 0 from enterMenu, the
                // answer that overwrites.
                if (!owner.saveManager.hasRecords("game.ns")) {
                    owner.soundPlayer.queue(41, false);
                    
                    selectedIndex = 0;
                    
                    owner.soundManager.update();
                    
                    owner.mapScreen.setStage(24);
                    
                    owner.unitManager.setEnergy(0);
                    
                    if (owner.battleScreen.bonusPending) {
                        owner.unitManager.setEnergy(100000);
                        owner.battleScreen.bonusPending = false;
                    }
                    
                    owner.shopCanvas.resetInventory();
                    
                    owner.storyScene2.setState(0);
                    
                    owner.changeScreen(3);
                    break;
                    
                } else {
                    enterMenu();
                    owner.soundManager.update();
                    break;
                }
                
            case 9:

                // Load pages: frees the menu images, runs onEnter through reloadResources and
                // loads the inform text.
                enterMenu();
                reloadResources();
                loadStringResource(9);
                break;
        }
    }
    
}

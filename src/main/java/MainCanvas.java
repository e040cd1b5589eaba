/*
 * Runs a full-screen game canvas: a background thread repaints it at a fixed frame rate, and paint
 * and the key handlers send each frame and key to the subsystem that owns the current screen
 * number. At first only the resource loader exists. Paint polls it on screen 0 and, once it
 * reports loaded, builds every other subsystem with a reference back to this canvas and calls
 * startNewGame. All screen switches go through changeScreen. It runs leave and enter actions based
 * on the screen being left, then records the previous screen, which later decides what paint draws
 * beneath menus. Entering screen 9 first passes through transition screen 101, which paint
 * advances one loading step per frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Runnable it implements is its own frame loop, and the thread for it is created and started
 * in the constructor.
 */
public class MainCanvas extends Canvas implements Runnable {

    // Animation step counter (used by screen 101 transition)
    int stepIndex = 0;

    // Cached image, dropped on the soft-key switch to screen 6
    Image backBuffer;

    // Painted-frame counter, capped at 10; an early key press resets it
    int idleTicks = 0;

    /**
     * Stored from the constructor argument.
     */
    KNightServer2 server;
    /**
     * Created in the constructor but started only at its end, after the first screen is set up, so
     * run never sees a half-built canvas.
     */
    Thread gameThread;

    // Core subsystem references
    public PromptScreen prompt;	
    /**
     * The only subsystem built in the constructor, because changeScreen(0) there calls its begin
     * method before any other subsystem exists.
     */
    public ResourceLoader resourceLoader;

    /**
     * This and the subsystem fields below stay null until paint sees the loader finish on screen
     * 0. Code that touches them earlier, such as resumeGame, needs that to have happened.
     */
    public WorldState worldState;

    public CombatSystem combat;


    public MapData mapData;    

    /**
     * Set at the start of each paint call. drawPrompt and the subsystems draw through it, so it is
     * only meaningful while a paint is running.
     */
    public Graphics graphics;    

    public OverlayRenderer overlay;


    public EffectManager effects;

    public CursorController cursor;

    public BattleScene battleScene;	

    public NetworkHandler network;	

    public DialogueManager dialogue;

    public ShopScene shopScene;

    public ItemScene itemScene;

    public RoomScene roomScene;

    public FightMenu fightMenu;	

    public ShopMenu inventoryScreen;	

    public SpellMenu spellMenu;	

    public SettingsMenu settingsMenu;	

    public TradeMenu tradeMenu;

    public ChatMenu chatMenu;	

    public TileMap tileMap;	

    public HelpScreen helpScreen;	

    public BagMenu bagMenu;




    // Geometry

    ScreenRect screenSize;	

    /**
     * Same width as the screen, and the screen height minus stage. With stage 0 it equals the
     * screen size.
     */
    ScreenRect contentArea;	

    /**
     * Half of the content area, found by shifting right one bit. A 240x320 area gives (120, 160).
     */
    ScreenRect centerPoint;

    // Font
    Font font;	

    // Minimum frame time in milliseconds
    int frameDelay;

    // Running state
    boolean active;	

    // Height reserved below the content area
    int stage;

    /**
     * The order matters. Geometry and font come first, then the thread object and the loader, then
     * changeScreen(0). Screen 0 is the default state, so the leave check for screen 10 is skipped
     * and the still-null network is never touched. setFrameDelay(15) makes the frame time 70 ms
     * before the loop starts.
     */
    public MainCanvas(KNightServer2 server) {
        stepIndex = 0;
        idleTicks = 0;
        this.server = server;
        this.stage = 0;			
        setFullScreenMode(true);
        screenSize = new ScreenRect();
        screenSize.x = getWidth();
        screenSize.y = getHeight();
        contentArea = new ScreenRect();
        contentArea.x = screenSize.x;
        contentArea.y = screenSize.y - this.stage;			
        centerPoint = new ScreenRect();
        centerPoint.x = contentArea.x >> 1;
        centerPoint.y = contentArea.y >> 1;			
        // The MIDP constants 0, 0 and 8 select the system face, plain style and small size.
        font = Font.getFont(0, 0, 8);			
        gameThread = new Thread(this);			
        resourceLoader = new ResourceLoader(this);			
        setActive(true);			
        changeScreen(0);
        setFrameDelay(15);			
        gameThread.start();
    }


    boolean paused;	

    int selectedIndex;	

    int tickCount;

    // Frame start timestamp
    long frameStartTime;	

    // Bag menu mode (0 or 1)
    int turnState;	

    // Current screen state
    int screenState;	

    // Previous screen state
    int previousState;	

    // Key state tracking
    boolean keyHeld;	

    // Last key code
    int lastKey;

    // Key repeat counter
    int keyRepeat;	

    // Current zone name
    String zoneName;	

    String pendingMessage;	

    int counter;			

    int idleCount;	

    long deadline;

    long lastTick;	

    long elapsedTime;




    /**
     * Clears the content area to black and draws two centred lines. Anchor 17 is HCENTER | TOP, so
     * each string hangs from its y value. Paint uses this in place of the game whenever the canvas
     * is inactive.
     */
    public void drawPrompt() {

        this.graphics.setColor(0, 0, 0);

        this.graphics.setClip(0, 0, this.getContentArea().x, this.getContentArea().y);

        this.graphics.fillRect(0, 0, this.getContentArea().x, this.getContentArea().y);

        this.graphics.setColor(255, 255, 255);
        // "Press confirm key" prompt
        this.graphics.drawString("\u6309\u786e\u8ba4\u952e", this.centerPoint.x, this.centerPoint.y + 5, 17);

        // "Continue game" prompt
        this.graphics.drawString("\u7ee7\u7eed\u6e38\u620f", this.centerPoint.x, this.centerPoint.y + 5 + 25, 17);

    }


    /**
     * Runs only from keyPressed, when the select key is pressed while the canvas is inactive. It
     * restarts map playback from index 0 if a level is loaded and playback is enabled.
     */
    public void resumeGame() {

        this.active = true;

        if (this.mapData.level > 0 && this.mapData.enabled) {
            this.mapData.start(0);
        }
    }

    /**
     * Does nothing, so the canvas stays on the prompt after being shown again until the player
     * presses select.
     */
    public void showNotify() {
    }

    /**
     * The platform calls this when the canvas is hidden. It stops map playback if the map exists
     * and marks the canvas inactive, so paint shows the resume prompt and keyPressed ignores all
     * keys but select.
     */
    public void hideNotify() {

        if (this.mapData != null) {
            this.mapData.stop();
        }

        this.active = false;
    }

    /**
     * Each pass requests a repaint and keeps map playback going, then sleeps for the rest of the
     * frame time. repaint only queues the paint, so the measured time mostly covers this loop's
     * own work. Any exception ends the loop for good after printing its trace.
     */
    public void run() {
        try {
            while (true) {

                // Track frame start time
                this.frameStartTime = System.currentTimeMillis();				

                this.repaint(0, 0, this.screenSize.x, this.screenSize.y);

                // Playback is kept going only once the map exists, its state is not 255, a level
                // is loaded and enabled, and the game is past the loading screen 0 and not in
                // transition 101.
                if (this.mapData != null && this.mapData.state != 255 && this.screenState != 0 && this.screenState != 101 && this.mapData.level > 0 && this.mapData.enabled) {

                    this.mapData.start(0, true);
                }

                // Calculate elapsed frame time
                this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;

                // Sleep remaining frame time to maintain FPS
                if (this.frameStartTime < this.frameDelay) {
                    // With a 70 ms frame time and 20 ms spent, this sleeps 50 ms.
                    this.gameThread.sleep(this.frameDelay - this.frameStartTime);
                } else {
                    // An overrunning frame still yields for 1 ms, so other threads get to run.
                    this.gameThread.sleep(1L);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only key -7 is handled. changeScreen(6) runs its enter actions first, then map playback
     * restarts at its current index with its current enabled flag, and the cached image is
     * released.
     */
    void handleSpecialKey(int keyCode) {
        switch (keyCode) {

            // Soft key: switch to screen 6
            case -7:
                changeScreen(6);

                if (mapData.level > 0 && mapData.enabled) {
                    mapData.start(mapData.index, mapData.enabled);
                }

                backBuffer = null;

                break;
        }
    }

    /**
     * Draws the overlay first when it exists, prepares shared resources and sets the font, and
     * then lets the current screen draw over them. While inactive, only the prompt is drawn and no
     * screen logic runs, so the counters and transition steps stay as they are. Exceptions are
     * printed so that one failed frame does not stop later ones.
     */
    public void paint(Graphics graphics) {

        // Get graphics context
        this.graphics = graphics;	

        if (this.overlay != null) {
            this.overlay.draw(graphics);
        }

        Resources.prepare(graphics);

        // Set font
        graphics.setFont(this.font);

        // Draw pause/wait screen if not active
        if (!this.isActive()) {
            this.drawPrompt();
            return;
        }

        // Cap the painted-frame counter
        if (idleTicks < 10) {
            idleTicks++;
        }

        try {

            // Screen state switch

            switch (this.screenState) {

                // Initial loading
                case 0:

                    // Checked every frame until loading finishes. Every subsystem is built before
                    // startNewGame because it calls into prompt, effects, settings, world, tile
                    // map and cursor.
                    if (this.resourceLoader.isLoaded()) {

                        System.out.println("载入资源");

                        this.overlay = new OverlayRenderer(this);			
                        this.mapData = new MapData();						
                        this.worldState = new WorldState(this);
                        this.combat = new CombatSystem(this);
                        this.prompt = new PromptScreen(this);
                        this.effects = new EffectManager(this); 
                        this.cursor = new CursorController(this);			
                        this.battleScene = new BattleScene(this);            
                        this.network = new NetworkHandler(this);			
                        this.dialogue = new DialogueManager(this);        
                        this.shopScene = new ShopScene(this);
                        this.itemScene = new ItemScene(this);
                        this.roomScene = new RoomScene(this);
                        this.fightMenu = new FightMenu(this);        
                        this.inventoryScreen = new ShopMenu(this);
                        this.spellMenu = new SpellMenu(this);
                        this.settingsMenu = new SettingsMenu(this);			
                        this.tradeMenu = new TradeMenu(this);			
                        this.chatMenu = new ChatMenu(this);			
                        this.tileMap = new TileMap(this);            
                        this.helpScreen = new HelpScreen(this);
                        this.bagMenu = new BagMenu(this);					
                        this.startNewGame();
                    }
                    break;

                case 1:

                    this.resourceLoader.paint();
                    break;

                case 2:

                    this.resourceLoader.paint();

                    this.worldState.paint();

                    break;

                case 3:

                    this.fightMenu.paint();

                    break;

                case 4:
                case 6:
                case 7:
                case 15:

                    // Draws the world in layers from back to front: camera update, the screen's
                    // own update (spell menu on 4 while its state is 0, item scene on 7), map,
                    // units, tiles, items, battle scene, spell cursor when there are entries, room
                    // on 15, then overlay and effects on top.
                    this.combat.updateView();                

                    if (this.screenState == 4 && this.spellMenu.getState() == 0) {
                        this.spellMenu.update();
                    } else {

                        if (this.screenState == 7) {
                            this.itemScene.update();
                        }
                    }

                    this.combat.drawMap();

                    this.combat.drawUnits();

                    this.tileMap.update();

                    this.itemScene.paint();

                    this.battleScene.update();

                    if (this.screenState == 4 && this.spellMenu.getState() == 0 && this.spellMenu.getCount() > 0) {
                        this.spellMenu.drawCursor();
                    }

                    if (this.screenState == 15) {
                        this.roomScene.paint();
                    }					

                    this.combat.drawOverlay();

                    this.effects.paint();

                    // While the battle scene has a pending request, its value is passed to the
                    // network handler on each frame.
                    if (this.battleScene.pending) {
                        this.network.getEntry(this.battleScene.value);
                    }

                    break;

                case 5:
                case 16:

                    // When the screen was reached from the bag screen 12, the bag is drawn as the
                    // backdrop instead of the world. In both cases the chat menu on 16 and the
                    // trade menu are drawn last.
                    if (this.getPreviousState() == 12) {

                        this.bagMenu.update();

                        this.bagMenu.paint();

                        if (this.screenState == 16) {
                            this.chatMenu.paint();
                        }						

                        this.tradeMenu.paint();	

                    } else {

                        this.combat.updateView();

                        if (this.screenState == 4 && this.spellMenu.getState() == 0) {
                            this.spellMenu.update();
                        } else {

                            if (this.screenState == 7) {
                                this.itemScene.update();
                            }
                        }

                        this.combat.drawMap();

                        this.combat.drawUnits();

                        this.tileMap.update();

                        this.itemScene.paint();

                        this.battleScene.update();

                        if (this.screenState == 4 && this.spellMenu.getState() == 0 && this.spellMenu.getCount() > 0) {
                            this.spellMenu.drawCursor();
                        }								

                        this.combat.drawOverlay();

                        this.effects.paint();					

                        if (this.screenState == 16) {
                            this.chatMenu.paint();
                        }

                        this.tradeMenu.paint();
                    }
                    break;						

                case 8:

                    this.helpScreen.paint();

                    break;

                case 9:	

                    this.dialogue.paint();	

                    break;

                case 10:	

                    // The network screen keeps whatever backdrop it was opened over: the bag if
                    // the previous screen was 12, otherwise the world layers. The network view is
                    // drawn on top of either.
                    if (this.previousState == 12) {

                        this.bagMenu.paint();
                    } else {

                        this.combat.updateView();

                        this.combat.drawMap();

                        this.combat.drawUnits();

                        this.tileMap.update();

                        this.itemScene.paint();

                        this.battleScene.update();

                        this.combat.drawOverlay();

                        this.effects.paint();
                    }

                    this.network.paint();	

                    break;				

                case 11:	

                    this.bagMenu.paint();

                    this.settingsMenu.paint();	

                    break;

                case 12:	

                    this.bagMenu.update();

                    this.bagMenu.paint();

                    // turnState 1 adds the detail panel, and keyPressed then sends keys to the
                    // detail handler.
                    if (this.turnState == 1) {
                        this.bagMenu.paintDetail();
                    }

                    break;

                case 13:

                    this.prompt.paint();

                    break;                

                case 14:	

                    this.fightMenu.paintList();

                    break;

                // Transition screen, loads one step per frame
                case 101:			

                    // The first pass starts at step 0, which loads dialogue step 0. Step 1 resets
                    // the prompt, bag, network and combat. Step 3 resets effects. Steps 2 and 4 to
                    // 15 load dialogue steps. Step 16 finishes, so a fresh transition takes 17
                    // frames.
                    if (this.stepIndex == 1) {

                        this.prompt.show(4);

                        this.bagMenu.close();

                        this.network.init();

                        this.combat.clear();

                    } else if (this.stepIndex == 3) {

                        this.effects.clear();

                        this.effects.reset();

                    } else if (this.stepIndex <= 15) {

                        this.dialogue.loadStep(this.stepIndex);

                    } else if (this.stepIndex == 16) {

                        // The counter is zeroed here and then incremented below, so it is left at
                        // 1 and the next transition starts at step 1.
                        this.stepIndex = 0;

                        // Frame time from the speed setting: speed 0 gives 30 + 55 = 85 ms, speed
                        // 1 gives 70 ms and speed 2 gives 55 ms.
                        setFrameDelay((2 - this.worldState.settings.speed) * 15);

                        // The screen is set directly rather than through changeScreen, so
                        // previousState keeps the screen that was active before the transition.
                        this.screenState = 9;

                        this.dialogue.begin(this.dialogue.startEntry);

                        this.prompt.hide();
                    }

                    // Reports the step just run, so the bar shows values from 0 up to 16.
                    this.prompt.setProgress(this.stepIndex);

                    this.stepIndex++;			

                    break;

            }				


        } catch (Exception e) {

            e.printStackTrace();			
        }
    }

    /**
     * While inactive, every key except select is dropped. Otherwise the key goes to the handler
     * for the current screen. Screens 0, 7, 14, 15 and 101 have no handler here. The key is then
     * recorded for repeat handling even if no screen used it.
     */
    public void keyPressed(int key) {
        try {

            if (!this.isActive()) {

                // -5 = select key resumes the game
                if (key == -5) {
                    this.resumeGame();
                }
                return;
            }

            // Reset the painted-frame counter on an early keypress
            if (this.idleTicks < 2) {
                this.idleTicks = 0;
            }	

            // Screen state switch
            switch (this.screenState) {


                case 13:

                    this.prompt.handleKey(key);

                    break;

                case 1:							

                    this.resourceLoader.handleKey(key);			

                    break;				

                case 2:

                    this.worldState.handleKey(key);

                    break;

                case 3:							

                    this.fightMenu.handleKey(key);	

                    break;				

                case 4:				

                    this.spellMenu.handleKey(key);	

                    break;

                case 16:		

                case 5:			

                    this.tradeMenu.handleKey(key);

                    break;			

                case 8:	

                    this.helpScreen.handleKey(key);	

                    break;	

                case 9:

                    this.dialogue.handleKey(key);

                    break;

                case 10:

                    this.network.handleKey(key);

                    break;

                case 6:

                    this.battleScene.handleKey(key);	

                    break;

                case 11:

                    this.settingsMenu.handleKey(key);	

                    break;	

                case 12:

                    // turnState is set to 0 on entering screen 12, so the list handler gets keys
                    // first.
                    if (this.turnState == 0) {
                        this.bagMenu.handleKey(key);
                    } else {
                        this.bagMenu.handleDetailKey(key);
                    }
                    break;				
            }


            // Start key repeat
            this.keyHeld = true;	

            // Save key
            this.lastKey = key;

            // Clear keyRepeat
            this.keyRepeat = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only screens 3 and 9 receive release events. The held flag is cleared on every screen so
     * repeat stops.
     */
    public void keyReleased(int key) {

        switch (this.screenState) {

            case 3:	

                this.fightMenu.handleKeyRelease(key);					

                break;

            case 9:	

                this.dialogue.handleKeyRelease(key);			

                break;
        }

        // Stop key repeat

        this.keyHeld = false;
    }

    ScreenRect getScreenSize() {
        return this.screenSize;
    }

    ScreenRect getContentArea() {
        return this.contentArea;
    }

    ScreenRect getCenter() {
        return this.centerPoint;
    }	

    Font getFont() {
        return this.font;
    }

    int getFrameDelay() {
        return this.frameDelay;
    }

    /**
     * Adds a fixed 55 ms, so the frame time is never below 55 ms for the speed values used here.
     */
    void setFrameDelay(int n) {
        this.frameDelay = n + 55;
    }

    boolean isActive() {
        return this.active;
    }

    void setActive(boolean enabled) {
        this.active = enabled;
    }

    int getStage() {
        return this.stage;
    }


    // Apply and store default settings when none could be loaded
    void startNewGame() {


        this.initGameData();

        if (!this.cursor.load()) {

            this.worldState.settings.volume = 3;

            this.worldState.settings.muted = 1;

            this.worldState.settings.speed = 1;

            this.worldState.settings.vibration = 1;

            this.worldState.settings.hints = 1;		

            this.cursor.save();

            this.setFrameDelay(15);

        } else {

            this.setFrameDelay((2 - this.worldState.settings.speed) * 15);
        }

        this.setActive(true);
    }


    /**
     * The order is prompt, effects, shop data for the settings menu, world, tile map, then effect
     * data. The shop data comes from the resource named shop1.
     */
    void initGameData() {

        this.prompt.init();

        this.effects.init();			

        this.settingsMenu.shopData = Resources.load("shop1");

        this.worldState.load();				

        this.tileMap.init();

        this.effects.load();				
    }


    // Change the current screen state
    void setScreenState(int n) {

        this.screenState = n;
    }

    int getScreenState() {
        return this.screenState;
    }


    // Switch to another screen, running the matching enter/leave actions
    void changeScreen(int screenId) {

        // Leaving the network screen puts its mode back to 0 before any enter action runs.
        if (this.screenState == 10) {

            this.network.setMode(0);
        }

        switch (screenId) {		

            case 0:	

                this.resourceLoader.begin();

                break;


            case 1:	

                this.resourceLoader.open();

                this.resourceLoader.load();										

                break;

            case 2:

                // Coming from the loader screen 1 skips this, because case 1 has already loaded
                // resources.
                if (this.screenState != 1) {

                    this.resourceLoader.load();

                    this.worldState.open(0);
                }	

                break;

            case 3:

                // Resources held by the world screen are released only when the fight menu is
                // opened from it. Opening from network screen 10 after the bag screen closes the
                // bag instead.
                if (this.screenState == 2) {				

                    this.resourceLoader.release();

                    this.worldState.release();

                } else if (this.screenState == 10 && this.previousState == 12) {

                    this.bagMenu.close();			
                }

                this.fightMenu.open();

                break;

            case 4:

                // A full battle setup happens only when coming from the fight menu screen 3, and a
                // prompt is shown during it. The steps after this block reset spell and battle
                // state on every entry to screen 4.
                if (this.screenState == 3) {

                    this.prompt.show(2);			

                    this.fightMenu.close();		

                    this.combat.init();	

                    this.combat.reset();

                    this.combat.refresh();	

                    this.itemScene.init();

                    this.itemScene.clear();		

                    this.spellMenu.init();	

                    this.spellMenu.load();	

                    this.effects.start();

                    this.network.reset();	

                    this.prompt.hide();				

                }

                this.battleScene.init();	

                this.spellMenu.reset();

                this.spellMenu.clear();

                this.spellMenu.refresh();

                // Screen 4 uses tile mode 0, and screens 6 and 7 use mode 1.
                this.tileMap.setMode(0);		

                this.combat.setActive(false);	

                break;

            case 5:	

                // Trade mode follows the origin: 2 from the bag screen, 1 with a battle start when
                // the prompt was confirmed, and 0 otherwise.
                if (this.screenState == 12) {

                    this.tradeMenu.setMode(2);

                } else if (this.prompt.isConfirmed()) {

                    this.battleScene.start();

                    this.tradeMenu.setMode(1);

                } else {

                    this.tradeMenu.setMode(0);
                }


                this.tradeMenu.open();

                if (this.screenState != 12) {

                }								

                break;

            case 6:            

                // From help, dialogue or settings the view is rebuilt behind a prompt and the
                // frame time is recomputed. An automatic selection happens only from help or
                // dialogue, and only when both network entries have matches.
                if (this.screenState == 8 || this.screenState == 9 || this.screenState == 11) {					

                    this.prompt.show(1);

                    this.combat.refresh(); 

                    this.effects.start(); 

                    this.battleScene.reset(0);				

                    if (this.screenState == 8 || this.screenState == 9) {

                        if (this.itemScene.count(this.network.getEntry(1), 0) > 0 
                                && this.battleScene.count(this.network.getEntry(0), 0) > 0) {

                            this.battleScene.select(0);				
                        }
                    }

                    this.setFrameDelay((2 - this.worldState.settings.speed) * 15);

                    this.prompt.hide();				

                } else {

                    // Leaving the room screen 15 closes the room and resets the battle scene
                    // without the full rebuild.
                    if (this.screenState == 15) {

                        this.roomScene.leave();

                        this.battleScene.reset(0);							

                        if (this.itemScene.count(this.network.getEntry(1), 0) > 0 
                                && this.battleScene.count(this.network.getEntry(0), 0) > 0) {

                            this.battleScene.select(0);				
                        }	
                    }	
                }

                this.tileMap.setMode(1);	

                break;

            case 7:					

                if (this.screenState == 8 || this.screenState == 9) {

                    this.prompt.show(1);				

                    this.combat.refresh(); 			

                    this.effects.start(); 		

                    this.itemScene.reset(0);				

                    if (this.screenState == 8 || this.screenState == 9) {

                        if (this.itemScene.count(this.network.getEntry(1), 0) > 0 
                                && this.battleScene.count(this.network.getEntry(0), 0) > 0) {										

                            // Moves to the next item and focuses the camera on its target only
                            // when the new index is inside the list and the entry's type is not
                            // -1.
                            this.itemScene.setIndex(this.itemScene.getIndex() + 1);

                            if (this.itemScene.getIndex() < this.itemScene.getCount() && this.itemScene.get(this.itemScene.getIndex()).type != -1) {

                                this.combat.setTarget(this.itemScene.get(this.itemScene.getIndex()).target);

                                // Centre the view on the position (20 pixels per tile)
                                this.combat.setOffset(-this.combat.getPosition().x * 20 + (this.getContentArea().x >> 1), -this.combat.getPosition().y * 20 + (this.getContentArea().y >> 1));
                            }
                        }
                    }

                    this.setFrameDelay((2 - this.worldState.settings.speed) * 15);			

                    this.prompt.hide();			

                } else {

                    if (this.screenState == 15) {

                        this.roomScene.leave();

                        this.itemScene.reset(0);				

                        if (this.itemScene.count(this.network.getEntry(1), 0) > 0 
                                && this.battleScene.count(this.network.getEntry(0), 0) > 0) {	

                            this.itemScene.setIndex(this.itemScene.getIndex() + 1);

                            if (this.itemScene.getIndex() < this.itemScene.getCount() && this.itemScene.get(this.itemScene.getIndex()).type != -1) {

                                this.combat.setTarget(this.itemScene.get(this.itemScene.getIndex()).target);

                                // With the position at tile (5, 3) and a 240x320 area, the offset
                                // is (-100 + 120, -60 + 160) = (20, 100), which puts that tile at
                                // the centre.
                                this.combat.setOffset(-this.combat.getPosition().x * 20 + (this.getContentArea().x >> 1), -this.combat.getPosition().y * 20 + (this.getContentArea().y >> 1));
                            }
                        }	
                    }	
                }

                this.tileMap.setMode(1);		

                break;

            case 8:

                this.prompt.show(1);				

                this.combat.clear();	

                this.effects.clear();		

                this.effects.reset();

                this.helpScreen.open();			

                this.prompt.hide();					

                break;

            case 9:	

                // Returns early, so the shared previousState update and the follow-up checks below
                // are skipped. Paint later moves from 101 to 9 without calling back in here.
                this.previousState = this.screenState;

                // Go through the transition screen, which later switches to 9
                this.screenState = 101;	

                return;	

            case 11:

                this.settingsMenu.open();

                break;

            case 12:					

                // Keys go to the list handler first. The bag is loaded when coming from settings,
                // trade or prompt, and reset when coming from prompt or dialogue. The zone name is
                // refreshed for all four.
                this.turnState = 0;	

                if (this.screenState == 11) {

                    this.bagMenu.load();

                    this.zoneName = this.overlay.getText("zoneall");

                } else if (this.screenState == 5) {

                    this.bagMenu.load();

                    this.zoneName = this.overlay.getText("zoneall");

                } else if (this.screenState == 13) {

                    this.bagMenu.load();

                    this.bagMenu.reset();								

                    this.zoneName = this.overlay.getText("zoneall");

                } else if (this.screenState == 9) {

                    this.bagMenu.reset();								

                    this.zoneName = this.overlay.getText("zoneall");
                }

                if (this.screenState != 5) {

                if (this.screenState != 2) {
                }
                }					

                break;

            case 13:

                this.combat.clear();				

                this.effects.clear();			

                this.effects.reset();				

                this.prompt.open();

                break;					

            case 14:			

                this.combat.clear();					

                this.effects.clear();			

                this.effects.reset();	

                this.fightMenu.openList();								

                break;

            case 15:

                this.roomScene.open();		

                break;					

        }	


        // Save the previous screen state
        if (this.screenState != 10) {

            this.previousState = this.screenState;				
        }		

        this.screenState = screenId;				

        // The first time the bag opens while the combat level is 24, it sets flag 0 and goes
        // straight on to screen 5. At that point screenState is 12, so the trade menu gets mode 2
        // and paint draws it over the bag. The flag stops this from happening again.
        if (this.screenState == 12 && this.combat.getLevel() == 24 && !this.bagMenu.flags[0]) {

            this.bagMenu.setFlag(0, true);

            this.changeScreen(5);	

        } else {

            // After entering screen 6 from help, dialogue or the room with battle mode 0 and a
            // matching entry, the game moves on to screen 10 in network mode 15. This happens if
            // the tile attribute at index 4 equals 36 or the current item has matches, and
            // previousState then becomes 6.
            if (this.screenState == 6) {

                if (this.battleScene.getMode() == 0) {

                    if (this.battleScene.count(this.network.getEntry(0), 0) > 0) {

                        if (this.previousState == 8 || this.previousState == 9 || this.previousState == 15) {

                            if (this.tileMap.tiles[this.battleScene.find(this.network.getEntry(0)).type][this.network.getIndex(0)][4] == 36 
                                    || this.itemScene.count(this.battleScene.getCurrent(), 0) > 0) {

                                this.network.setMode(15);

                                this.changeScreen(10);					
                            }
                        }
                    }
                }
            }
        }
    }

    int getPreviousState() {
        return this.previousState;
    }

    boolean isKeyHeld() {
        return this.keyHeld;
    }

    int getLastKey() {
        return this.lastKey;
    }

    int getKeyRepeat() {
        return this.keyRepeat;
    }

    void setKeyRepeat(int n) {
        this.keyRepeat = n;
    }

    /**
     * Reads the muted setting, so it requires worldState to exist. Any exception thrown while
     * reading it is printed instead of being passed on.
     */
    public void updateOverlay(int n, int n2) {
        try {
            if (this.worldState.settings.muted == 1) {
                return;
            }
            return;
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return;
        }
    }
}

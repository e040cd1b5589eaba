import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    KNightServer2 server;
    Thread gameThread;
    public LoadingScreen loadingScreen;
    public TitleScreen titleScreen;
    public GameMenu gameMenu;
    public MapScreen mapScreen;
    public SoundPlayer soundPlayer;
    public Graphics graphics;
    public TextRenderer textRenderer;
    public GameHud gameHud;
    public GameStorage saveManager;
    public UnitManager unitManager;
    public BattleScreen battleScreen;
    public BattleScreen3 battleScreen3;
    public ImagePainter imagePainter;
    public UnitController unitController;
    public BattleEffect battleEffect;
    public StoryScene2 storyScene2;
    public SoundManager soundManager;
    public DeployScreen deployScreen;
    public ShopCanvas shopCanvas;
    public StoryScene storyScene;
    public StateMachine helpScreen;
    public BattleBoardRenderer battleBoardRenderer;
    public BattleScreen2 battleScreen2;
    public MapScreen2 mapScreen2;
    IntPoint screenRect;
    IntPoint gameRect;
    IntPoint centerRect;
    Font font;
    int delay;
    boolean active;
    int mode;
    boolean keyHeld;
    int arenaRuns;
    int arenaLevel;
    long frameStartTime;
    int subScreen;
    int screen;
    int previousScreen;
    boolean keyDown;
    int lastKey;
    int keyRepeat;
    String message;
    String resourcePath;
    int selection;
    int counter;
    long lastTick;
    long elapsedTime;
    long timeStamp;
    int phase = 0;
    Image buffer;

    /**
     * Initializes the canvas with screen dimensions, fonts, and important game
     * objects.
     */
    public GameCanvas(KNightServer2 midlet) {
        server = midlet;

        mode = 0;

        // Set full screen mode for the canvas
        setFullScreenMode(true);

        // Initialize the screen rectangle and game dimensions
        screenRect = new IntPoint();
        screenRect.posX = getWidth();
        screenRect.posY = getHeight();

        // Set game dimensions based on screen size and mode
        gameRect = new IntPoint();
        gameRect.posX = screenRect.posX;
        // mode is 0 here, so the game area starts out the same height as the screen. centerRect is
        // half of the game area, for example 120×160 on a 240×320 display.
        gameRect.posY = screenRect.posY - mode;

        // Calculate center of the screen
        centerRect = new IntPoint();
        centerRect.posX = gameRect.posX >> 1;
        centerRect.posY = gameRect.posY >> 1;

        // Define the default font for rendering text
        font = Font.getFont(
                Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        // Initialize the game thread and other screen components
        gameThread = new Thread(this);
        soundPlayer = new SoundPlayer(this);
        titleScreen = new TitleScreen(this);
        gameMenu = new GameMenu(this);
        mapScreen = new MapScreen(this);
        loadingScreen = new LoadingScreen(this);
        textRenderer = new TextRenderer(this);
        gameHud = new GameHud(this);
        saveManager = new GameStorage(this);
        unitManager = new UnitManager(this);
        battleScreen = new BattleScreen(this);
        battleScreen3 = new BattleScreen3(this);
        imagePainter = new ImagePainter(this);
        unitController = new UnitController(this);
        battleEffect = new BattleEffect(this);
        storyScene2 = new StoryScene2(this);
        soundManager = new SoundManager(this);
        deployScreen = new DeployScreen(this);
        shopCanvas = new ShopCanvas(this);
        storyScene = new StoryScene(this);
        helpScreen = new StateMachine(this);
        battleBoardRenderer = new BattleBoardRenderer(this);
        battleScreen2 = new BattleScreen2(this);
        mapScreen2 = new MapScreen2(this);

        // Initialize the game and start the game thread
        initGame();
        // The thread is started last, once every screen object exists, config is loaded and delay
        // is set.
        gameThread.start();
    }

    /**
     * Overrides the showNotify method; nothing is done when the canvas is
     * shown.
     */
    @Override
    public void showNotify() {
    }

    /**
     * Stops any sounds and sets the active state to false when the canvas is
     * hidden.
     */
    @Override
    public void hideNotify() {
        // Stop the current sound
        soundPlayer.stopCurrent();

        // Set the game to inactive state
        active = false;
    }

    /**
     * Runs the main game loop, updating and drawing the canvas periodically.
     */
    @Override
    public void run() {
        try {
            // Main game loop
            while (true) {
                // Record the frame start time
                frameStartTime = System.currentTimeMillis();

                // Redraw the canvas
                repaint(0, 0, screenRect.posX, screenRect.posY);

                // Calculate the time taken to render the frame
                frameStartTime = System.currentTimeMillis() - frameStartTime;

                // Sleep for the remaining time to maintain the frame rate
                if (frameStartTime < delay) {
                    // The thread sleeps for the rest of the frame budget. If painting took 30 ms
                    // with delay 70, it sleeps 40 ms. If the frame ran over budget, it still
                    // sleeps 1 ms so the loop yields to other threads.
                    gameThread.sleep(delay - frameStartTime);
                } else {
                    // The thread always sleeps at least 1 ms, even when the frame overran, which
                    // keeps this loop from starving the event thread.
                    gameThread.sleep(1);
                }

                // Count down the sound timer by the frame delay
                soundPlayer.busyTime -= delay;
                // busyTime counts down by one frame delay per loop and is clamped at 0 so it never
                // goes negative.
                if (soundPlayer.busyTime < 0) {
                    soundPlayer.busyTime = 0;
                }

                // Play any pending sounds
                if (soundPlayer.pendingPlay) {
                    soundPlayer.play(soundPlayer.pendingId, soundPlayer.pendingLoop);
                    soundPlayer.pendingPlay = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles soft key events based on the provided key code.
     *
     * @param key the key code triggered by the user
     */
    void handleSoftKey(int key) {
        // Only key code -7 is handled here. It jumps to screen 6, requeues the looping track when
        // the volume is positive, and drops the off-screen buffer.
        switch (key) {
            case -7:
                // Switch to screen 6 when this soft key is pressed.
                changeScreen(6);
                // Play the sound if it's set to loop.
                if (soundPlayer.volume > 0 && soundPlayer.looping) {
                    soundPlayer.queue(soundPlayer.currentId, soundPlayer.looping);
                }
                // Dropping the buffer reference here gives up the off-screen image when this key
                // is pressed.
                buffer = null;
                break;
        }
    }

    /**
     * Displays a prompt asking the user to press the confirm key to continue
     * the game. Centers the text horizontally on the screen.
     */
    public void drawContinuePrompt() {
        // Clear the screen with a black rectangle
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, getGameRect().posX, getGameRect().posY);
        graphics.fillRect(0, 0, getGameRect().posX, getGameRect().posY);

        // Draw the text prompting the user to continue
        graphics.setColor(255, 255, 255);
        // Text is anchored at its top centre, 5 px below the middle. The second line sits 25 px
        // lower.
        graphics.drawString("按确认键", centerRect.posX, centerRect.posY + 5, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("继续游戏", centerRect.posX, centerRect.posY + 5 + 25, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Controls the rendering of the game screen based on the current game state
     * and player input.
     */
    @Override
    public void paint(Graphics g) {
        // Store graphics reference
        graphics = g;

        // Update graphics for text renderer
        textRenderer.setGraphics(g);

        // Set graphics for static rendering in GraphicsUtil
        GraphicsUtil.setGraphics(g);

        // Apply the font for the current drawing operation
        g.setFont(font);

        // Check if the game is paused or inactive
        if (!isActive()) {
            drawContinuePrompt();
        } else {
            // An exception on one screen is printed and the rest of that frame is abandoned. The
            // next repaint tries again.
            try {
                // Handle different screen states
                switch (screen) {
                    case 0:
                        titleScreen.updateLogo();
                        break;

                    case 1:
                        titleScreen.updateTitle();
                        break;

                    case 2:
                        titleScreen.updateTitle();
                        gameMenu.drawCurrentScreen();
                        break;

                    case 3:
                        storyScene2.update();
                        break;

                    case 4:
                    case 6:
                    case 7:
                    case 15:
                        // Handle input and update sprites
                        mapScreen.handleInput();
                        // The cursor moves only while the deploy screen is in state 0. The
                        // selection overlay further down uses the same condition, with the added
                        // requirement of a positive selection.
                        if (screen == 4 && deployScreen.getState() == 0) {
                            deployScreen.moveCursor();
                        } else if (screen == 7) {
                            unitController.updateUnit();
                        }

                        // Render game elements
                        mapScreen.render();
                        mapScreen.drawCursor();
                        battleBoardRenderer.drawUnits();
                        unitController.tickUnits();
                        unitManager.tickUnits();

                        // Render selection highlights if applicable
                        if (screen == 4 && deployScreen.getState() == 0 && deployScreen.getArrivalTick() > 0) {
                            deployScreen.drawSelection();
                        }
                        if (screen == 15) {
                            battleEffect.updateEffect();
                        }

                        // Draw map markers and overlays
                        mapScreen.drawMarker();
                        gameHud.render();
                        if (unitManager.hasMessage) {
                            battleScreen.drawMessageBox(unitManager.message);
                        }
                        break;

                    case 5:
                    case 16:
                        // When this screen was opened from the world map (screen 12), the world
                        // map is drawn underneath the dialog instead of the battle map.
                        if (getPreviousScreen() == 12) {
                            mapScreen2.handleScrollKeys();
                            mapScreen2.render();
                            if (screen == 16) {
                                helpScreen.runStateAction();
                            }
                            storyScene.drawDialog();
                            // The return skips nothing after the switch, because the switch is the
                            // last statement. It only exits this branch early.
                            return;
                        } else {
                            mapScreen.handleInput();
                            // This branch runs only for screens 5 and 16, so the screen 4 and
                            // screen 7 checks here can never be true.
                            if (screen == 4 && deployScreen.getState() == 0) {
                                deployScreen.moveCursor();
                            } else if (screen == 7) {
                                unitController.updateUnit();
                            }

                            mapScreen.render();
                            mapScreen.drawCursor();
                            battleBoardRenderer.drawUnits();
                            unitController.tickUnits();
                            unitManager.tickUnits();
                            if (screen == 4 && deployScreen.getState() == 0 && deployScreen.getArrivalTick() > 0) {
                                deployScreen.drawSelection();
                            }
                            mapScreen.drawMarker();
                            gameHud.render();
                            if (screen == 16) {
                                helpScreen.runStateAction();
                            }
                            storyScene.drawDialog();
                        }
                        break;

                    case 8:
                        battleScreen2.draw();
                        break;

                    case 9:
                        battleScreen3.updateState();
                        break;

                    case 10:
                        if (previousScreen == 12) {
                            mapScreen2.render();
                        } else {
                            mapScreen.handleInput();
                            mapScreen.render();
                            mapScreen.drawCursor();
                            battleBoardRenderer.drawUnits();
                            unitController.tickUnits();
                            unitManager.tickUnits();
                            mapScreen.drawMarker();
                            gameHud.render();
                        }
                        battleScreen.render();
                        break;

                    case 11:
                        mapScreen2.render();
                        shopCanvas.paint();
                        break;

                    case 12:
                        mapScreen2.handleScrollKeys();
                        mapScreen2.render();
                        if (subScreen == 1) {
                            mapScreen2.drawMenu();
                        }
                        break;

                    case 13:
                        loadingScreen.drawEnding();
                        break;

                    case 14:
                        storyScene2.drawEnding();
                        break;

                    // Each frame does one loading step, and phase then increments. Phase 1
                    // releases map assets, phase 3 releases the window images and the chart, and
                    // phases 2 and 4 to 15 call battleScreen3.handleAction. Phase 16 resets phase to 0
                    // and switches to screen 9, but the ++ below still runs, so the next use of
                    // phase starts at 1.
                    case 101: // Transition screen, one step per frame
                        if (phase == 1) {
                            loadingScreen.showMessage(4);
                            mapScreen2.onExit();
                            battleScreen.exitState();
                            mapScreen.releaseImages();
                        } else if (phase == 3) {
                            // Cleanup resources
                            gameHud.releaseWindowImages();
                            gameHud.releaseChart();
                        } else if (phase <= 15) {
                            battleScreen3.handleAction(phase);
                        } else if (phase == 16) {
                            phase = 0;
                            // The same speed-to-delay formula appears in initGame and
                            // changeScreen. Speed 0, 1 and 2 give 30, 15 and 0 before setDelay
                            // adds 55, so the frame delay ends up as 85, 70 or 55 ms.
                            setDelay((2 - gameMenu.settings.speedLevel) * 15);
                            screen = 9;
                            // The fight's backdrop and opening slide, by battle type (0 map, 1 arena)
                            battleScreen2.show(battleScreen3.state.index);
                            battleScreen3.setState(battleScreen3.state.values[0]);
                            loadingScreen.hide();
                        }
                        loadingScreen.drawLoading(phase);
                        phase++;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles key press events, performing actions based on the current screen
     * and key input.
     *
     * @param key the key code representing the user's input
     */
    public void keyPressed(int key) {
        try {
            // Check if the system is active and handle inactive state
            if (!isActive()) {
                // While inactive, the only key handled is -5, which resumes play. Every other key
                // is dropped and does not update keyDown or lastKey.
                if (key == -5) {
                    // Switch to active state and play sound if looping
                    active = true;
                    // The looping track is requeued on resume, because hideNotify stopped it.
                    if (soundPlayer.volume > 0 && soundPlayer.looping) {
                        soundPlayer.queue(soundPlayer.currentId, soundPlayer.looping);
                    }
                }
                return;
            }

            // Process the key press based on the current screen
            switch (screen) {
                case 1:
                    titleScreen.onKey(key);
                    break;
                case 2:
                    gameMenu.handleKey(key);
                    break;
                case 3:
                    storyScene2.onKey(key);
                    break;
                case 4:
                    deployScreen.handleKey(key);
                    break;
                case 6:
                    unitManager.handleCommand(key);
                    break;
                case 8:
                    battleScreen2.handleCommand(key);
                    break;
                case 9:
                    battleScreen3.handleKey(key);
                    break;
                case 10:
                    battleScreen.handleKey(key);
                    break;
                case 11:
                    shopCanvas.onKey(key);
                    break;
                case 12:
                    if (subScreen == 0) {
                        mapScreen2.handleMapKey(key);
                    } else {
                        mapScreen2.handleMenuKey(key);
                    }
                    break;
                case 13:
                    loadingScreen.handleKey(key);
                    break;
                case 5:
                case 16:
                    storyScene.handleKey(key);
                    break;
            }

            // Update key states
            keyDown = true;
            lastKey = key;
            keyRepeat = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles key release events, updating or performing actions based on the
     * current screen.
     *
     * @param key the key code that was released
     */
    public void keyReleased(int key) {
        // Process the key release based on the current screen
        switch (screen) {
            case 9:
                battleScreen3.resetRound(key);
                break;
            case 3:
                storyScene2.setScrollSpeed(key);
                break;
        }

        // Update the key press state
        keyDown = false;
    }

    /**
     * Retrieves the current screen rectangle representing the screen
     * dimensions.
     *
     * @return the screen rectangle as an IntPoint object
     */
    IntPoint getScreenRect() {
        return screenRect;
    }

    /**
     * Retrieves the game area rectangle representing the playable area on the
     * screen.
     *
     * @return the game area rectangle as an IntPoint object
     */
    IntPoint getGameRect() {
        return gameRect;
    }

    /**
     * Retrieves the center point of the screen.
     *
     * @return the center point as an IntPoint object
     */
    IntPoint getCenter() {
        return centerRect;
    }

    /**
     * Retrieves the font used for drawing text on the screen.
     *
     * @return the font used as a Font object
     */
    Font getFont() {
        return font;
    }

    /**
     * Retrieves the current frame delay (in milliseconds) for the game loop.
     *
     * @return the frame delay as an integer
     */
    int getDelay() {
        return delay;
    }

    /**
     * Sets the frame delay for the game loop.
     *
     * @param value the delay time to set, determining the game's refresh rate
     */
    void setDelay(int value) {
        // A fixed 55 ms is added to every requested delay, so the frame delay is never below 55 ms
        // as long as value is not negative. For example, setDelay(15) gives 70.
        delay = value + 55;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    int getMode() {
        return mode;
    }

    void initGame() {
        loadResources();
        // When no config can be loaded, defaults are written back right away so that the next
        // launch finds them. Speed 1 matches the setDelay(15) call below.
        if (!saveManager.loadConfig()) {
            // No saved config: apply default settings.
            gameMenu.settings.volumeLevel = 3;
            gameMenu.settings.pageIndex = 1;
            gameMenu.settings.speedLevel = 1;
            gameMenu.settings.enabledSound = 1;
            gameMenu.settings.enabledVibrate = 1;

            // Save config
            saveManager.saveConfig();

            // Start at screen 0.
            changeScreen(0);

            // Set the game loop delay.
            setDelay(15);
        } else {
            // Start at screen 0.
            changeScreen(0);

            // Set the game loop delay based on the speed setting.
            setDelay((2 - gameMenu.settings.speedLevel) * 15);
        }
        // Marks the game as active.
        setActive(true);
    }

    void loadResources() {
        // Load all images for the hero.
        loadingScreen.loadLoadingImages();

        // Load digit images for displaying numerical values.
        gameHud.loadDigitImages();

        // Load the shop icon images.
        shopCanvas.iconSheet = GraphicsUtil.loadImage("shop1");

        // Load the box images.
        gameMenu.loadBoxImages();

        // Load effect images.
        battleBoardRenderer.loadImages();

        // Load menu interface images.
        gameHud.loadMenuImages();
    }

    void setScreen(int screen) {
        this.screen = screen;
    }

    int getScreen() {
        return screen;
    }

    void changeScreen(int screen) {
        // Leaving screen 10 resets its state.
        if (this.screen == 10) {
            battleScreen.changeState(0);
        }

        // Handle logic for entering the new screen.
        switch (screen) {
            case 0:
                // Load opening logo images.
                titleScreen.loadLogo();
                break;

            case 1:
                // Clear logo images.
                titleScreen.releaseLogo();
                titleScreen.loadTitle();
                break;

            case 2:
                // Coming from screen 1, the title images are already loaded by the case 1 entry,
                // so they are not loaded again.
                if (this.screen != 1) {
                    // Load the menu objects.
                    titleScreen.loadTitle();
                    gameMenu.switchState(0);
                }
                break;

            case 3:
                if (this.screen == 2) {
                    // Clear menu images.
                    titleScreen.releaseTitle();
                    gameMenu.releaseMenuImages();

                } else if (this.screen == 10 && previousScreen == 12) {
                    mapScreen2.onExit();
                }
                storyScene2.enterState();
                break;

            case 4:
                // Map, unit and UI assets are loaded only on the way in from screen 3. Re-entering
                // screen 4 from anywhere else only resets the battle and deploy state.
                if (this.screen == 3) {
                    loadingScreen.showMessage(2);

                    storyScene2.clearImages();

                    // Reset the game map and load new map images.
                    mapScreen.reset();
                    mapScreen.loadMap();

                    mapScreen.loadImages();

                    // Reset the unit data.
                    unitController.reset();
                    unitController.initUnits();

                    // Load combat effect and UI images
                    deployScreen.loadEffectImages();
                    deployScreen.loadUiImages();

                    // Load menu and window images.
                    gameHud.loadWindowImages();

                    // Load the OK prompt image.
                    battleScreen.loadOkImage();

                    loadingScreen.hide();
                }
                // Reset combat function data.
                unitManager.reset();

                // Reset button control data.
                deployScreen.reset();
                deployScreen.initSlots();
                deployScreen.countCells();

                battleBoardRenderer.sortByRow(0);

                // Disable the cursor display.
                mapScreen.setMinimapVisible(false);
                break;

            case 5:
                // Coming from the world map shows talk 2. Otherwise the talk depends on whether a
                // boss is present. The track is queued only when not coming from screen 12.
                if (this.screen == 12) {
                    storyScene.showTalk(2);
                } else {
                    if (loadingScreen.isStageWon()) {
                        unitManager.resetTurnFlags();
                        // Switch to boss dialog.
                        storyScene.showTalk(1);
                    } else {
                        // Switch to hero dialog.
                        storyScene.showTalk(0);
                    }
                }
                storyScene.loadFrames();
                if (this.screen != 12) {
                    soundPlayer.queue(49, true);
                }
                break;

            case 6:
                // Returning from screens 8, 9 or 11 has to reload the battle images those screens
                // released. Returning from screen 15 only releases the hero effect images.
                if (this.screen == 8 || this.screen == 9 || this.screen == 11) {
                    // Load hero images for the game scene.
                    loadingScreen.showMessage(1);
                    mapScreen.loadImages();
                    gameHud.loadWindowImages();
                    unitManager.setMode(0);
                    if (this.screen == 8 || this.screen == 9) {
                        // Selection moves to the next unit only when both index lookups point at
                        // units whose value or stat 0 is positive.
                        if (unitController.getStat(battleScreen.getUnitIndex(1), 0) > 0
                                && unitManager.getStat(battleScreen.getUnitIndex(0), 0) > 0) {
                            unitManager.selectNextUnit(0);
                        }
                    }
                    setDelay((2 - gameMenu.settings.speedLevel) * 15);
                    loadingScreen.hide();
                    soundPlayer.queue(49, true);
                } else if (this.screen == 15) {
                    battleEffect.releaseImages();
                    unitManager.setMode(0);
                    if (unitController.getStat(battleScreen.getUnitIndex(1), 0) > 0
                            && unitManager.getStat(battleScreen.getUnitIndex(0), 0) > 0) {
                        unitManager.selectNextUnit(0);
                    }
                    soundPlayer.queue(49, true);
                }
                battleBoardRenderer.sortByRow(1);
                break;

            case 7:
                if (this.screen == 8 || this.screen == 9) {
                    // Load hero images for the game scene.
                    loadingScreen.showMessage(1);
                    mapScreen.loadImages();
                    gameHud.loadWindowImages();
                    unitController.setState(0);

                    if (unitController.getStat(battleScreen.getUnitIndex(1), 0) > 0
                            && unitManager.getStat(battleScreen.getUnitIndex(0), 0) > 0) {
                        // The cursor advances to the next unit, and the camera centres on that
                        // unit only if the cursor is still in range and the slot's type is not -1.
                        unitController.setActorIndex(unitController.getActorIndex() + 1);
                        if (unitController.getActorIndex() < unitController.getUnitCount()) {
                            if (unitController.getUnit(unitController.getActorIndex()).type != -1) {
                                mapScreen.setCursor(unitController.getUnit(unitController.getActorIndex()).cell);
                                // The camera offset puts the cursor cell at the centre of the game
                                // area using 20 px cells. For example, cell (3,2) on a 240×320
                                // area gives a camera of (-60+120, -40+160) = (60, 120).
                                mapScreen.setCamera(-mapScreen.getCursor().posX * 20
                                        + (getGameRect().posX >> 1), -mapScreen.getCursor().posY * 20
                                        + (getGameRect().posY >> 1));
                            }
                        }
                    }
                    setDelay((2 - gameMenu.settings.speedLevel) * 15);
                    loadingScreen.hide();
                } else if (this.screen == 15) {
                    battleEffect.releaseImages();
                    unitController.setState(0);
                    if (unitController.getStat(battleScreen.getUnitIndex(1), 0) > 0
                            && unitManager.getStat(battleScreen.getUnitIndex(0), 0) > 0) {
                        unitController.setActorIndex(unitController.getActorIndex() + 1);
                        if (unitController.getActorIndex() < unitController.getUnitCount()) {
                            if (unitController.getUnit(unitController.getActorIndex()).type != -1) {
                                mapScreen.setCursor(unitController.getUnit(unitController.getActorIndex()).cell);
                                mapScreen.setCamera(-mapScreen.getCursor().posX * 20
                                        + (getGameRect().posX >> 1), -mapScreen.getCursor().posY * 20
                                        + (getGameRect().posY >> 1));
                            }
                        }
                    }
                }
                battleBoardRenderer.sortByRow(1);
                break;

            case 8:
                soundPlayer.stopCurrent();
                loadingScreen.showMessage(1);

                // Clear hero images for the game scene.
                mapScreen.releaseImages();
                gameHud.releaseWindowImages();
                gameHud.releaseChart();

                // Load ending image.
                battleScreen2.init();
                loadingScreen.hide();
                break;

            case 9:
                soundPlayer.stopCurrent();

                // Switch to the transition screen.
                previousScreen = this.screen;
                // Screen 9 is never entered directly. The screen becomes the 101 transition, and
                // paint advances it one phase per frame until phase 16 sets screen 9.
                // previousScreen is saved here and the method returns early, so the common tail
                // after the switch is skipped.
                this.screen = 101;
                return;

            case 11:
                // Reset data for screen 11.
                shopCanvas.openShop();
                break;

            case 12:
                subScreen = 0;
                if (this.screen == 11) {
                    mapScreen2.initNodeVisibility();
                    message = textRenderer.loadText("zoneall");
                } else if (this.screen == 5) {
                    mapScreen2.initNodeVisibility();
                    message = textRenderer.loadText("zoneall");
                } else if (this.screen == 13) {
                    mapScreen2.initNodeVisibility();
                    mapScreen2.onEnter();
                    message = textRenderer.loadText("zoneall");
                } else if (this.screen == 9) {
                    mapScreen2.onEnter();
                    message = textRenderer.loadText("zoneall");
                }
                // The world map track (id 48) is queued unless the previous screen was 5 or 2.
                if (this.screen != 5 && this.screen != 2) {
                    soundPlayer.queue(48, true);
                }
                break;

            case 13:
                mapScreen.releaseImages();
                gameHud.releaseWindowImages();
                gameHud.releaseChart();
                loadingScreen.loadEndingImages();
                break;

            case 14:
                mapScreen.releaseImages();
                gameHud.releaseWindowImages();
                gameHud.releaseChart();
                storyScene2.enterEnding();
                break;

            case 15:
                battleEffect.loadImages();
                break;
        }

        if (this.screen != 10) {
            // Screen 10 is never stored as the previous screen, so after an overlay on screen 10
            // closes, previousScreen still names the screen underneath it. Screens 5, 10 and 16
            // read previousScreen == 12 to decide between drawing the world map and drawing the
            // battle map.
            previousScreen = this.screen;
        }
        this.screen = screen;
        // Entering screen 12 on stage 24 with node flag 0 unset sets the flag first and then
        // redirects to screen 5. Because the flag is set before the call, the recursive
        // changeScreen(5) → 12 round trip cannot loop. The nested call also sets previousScreen to
        // 12.
        if (this.screen == 12 && mapScreen.getStage() == 24 && !mapScreen2.nodeFlags[0]) {
            mapScreen2.setNodeFlag(0, true);
            changeScreen(5);
        } else if (this.screen == 6
                && unitManager.countIdleUnits() == 0
                && unitManager.getStat(battleScreen.getUnitIndex(0), 0) > 0
                && (previousScreen == 8 || previousScreen == 9 || previousScreen == 15)) {
            // This is an auto-advance into screen 10 state 15. It fires only when returning to
            // screen 6 from 8, 9 or 15, no idle units remain, and the selected unit's stat 0 is
            // positive. The skill table entry read here is [type][skill][4], and it is compared
            // against 36.
            if (battleBoardRenderer.weaponTable[unitManager.getPiece(battleScreen.getUnitIndex(0)).type][battleScreen.getWeaponIndex(0)][4] == 36
                    || unitController.getStat(unitManager.getTargetIndex(), 0) > 0) {
                battleScreen.changeState(15);
                changeScreen(10);
            }
        }
    }

    int getPreviousScreen() {
        return previousScreen;
    }

    boolean isKeyDown() {
        return keyDown;
    }

    int getLastKey() {
        return lastKey;
    }

    int getKeyRepeat() {
        return keyRepeat;
    }

    void setKeyRepeat(int keyRepeat) {
        this.keyRepeat = keyRepeat;
    }

    public void handleEvent(int event, int param) {
        try {
            // When music equals 1, the method returns without doing anything. For any other value
            // it also does nothing.
            if (gameMenu.settings.pageIndex == 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

import static org.junit.Assert.*;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import javax.microedition.lcdui.Displayable;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the game the way a phone does: MicroEmulator headless in this JVM with the MIDlet KNightServer2,
 * then sends key codes and waits on the canvas's state. Surefire gives each test class a JVM of its own.
 */
public abstract class GameHarness {
    static GameCanvas game;

    static GameCanvas start() throws Exception {
        if (game != null) return game;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "KNightServer2"});
        for (int i = 0; i < 400 && !(current() instanceof GameCanvas); i++) Thread.sleep(50);
        game = (GameCanvas) current();
        return game;
    }

    static DisplayAccess display() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        return ma == null ? null : ma.getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Presses and releases a key, then gives the game a few frames. */
    static void key(int code) throws Exception {
        display().keyPressed(code);
        Thread.sleep(40);
        display().keyReleased(code);
        Thread.sleep(150);
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) key(code);
    }

    /** Waits until the canvas shows the given screen; returns whether it did within the time. */
    static boolean waitScreen(int screen, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (game.screen == screen) return true;
            Thread.sleep(20);
        }
        return game.screen == screen;
    }

    /** Presses the key until the canvas shows the screen, at most the given times. */
    static boolean pressUntil(int code, int screen, int times) throws Exception {
        for (int i = 0; i < times && game.screen != screen; i++) key(code);
        return waitScreen(screen, 500);
    }

    /** Waits until the condition holds; returns whether it did within the time. */
    static boolean waitFor(BooleanSupplier c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        return c.getAsBoolean();
    }

    /** Asserts that the value reaches want within two seconds. */
    static void expect(String what, int want, IntSupplier got) throws Exception {
        waitFor(() -> got.getAsInt() == want, 2000);
        assertEquals(what, want, got.getAsInt());
    }

    /** Presses fire, for conditions that press until the game answers. */
    static void fire() {
        try { key(-5); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Holds a key down for the given time (the map cursor moves only on a held key). */
    static void hold(int code, long ms) throws Exception {
        display().keyPressed(code);
        Thread.sleep(ms);
        display().keyReleased(code);
        Thread.sleep(150);
    }

    /** Starts the game and goes through the logos and the title to the main menu. */
    static void toMenu() throws Exception {
        start();
        assertTrue("title", waitScreen(1, 8000));
        key(-5);
        assertTrue("main menu", waitScreen(2, 2000));
    }

    /** Quits the MIDlet as the game's quit does (unless it has quit), then starts KNightServer2 again in the same emulator. */
    static void restart() throws Exception {
        GameCanvas old = game;
        if (current() == old) {
            old.server.destroyApp(true);
            old.server.notifyDestroyed();
        }
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        assertTrue("started again", waitFor(() -> current() instanceof GameCanvas && current() != old, 20000));
        game = (GameCanvas) current();
    }

    /** From the start by keys: new game, opening, story, deployment, talk, to the player's turn on stage 24 (screen 6). */
    static void toPlayerTurn() throws Exception {
        toMenu();
        key(-5);
        assertTrue("opening", waitScreen(3, 2000));
        openingToDeployment();
        deployToPlayerTurn();
    }

    /** From the opening (screen 3): the chapter card and the story text skipped to deployment (screen 4). */
    static void openingToDeployment() throws Exception {
        StoryScene2 s = game.storyScene2;
        key(35);
        assertTrue("story text", waitFor(() -> { fire(); return s.state == 2; }, 3000));
        assertTrue(waitFor(() -> s.frame == s.fadeSteps, 2000));
        key(35);
        assertTrue("deployment", waitScreen(4, 3000));
    }

    /** The fight's (screen 9) state: 0 banner, 1 fight, 3 KO, 5 result, 6 leave, 9 arena dialog. */
    static int fightState() {
        return game.battleScreen3.state.values[0];
    }

    /**
     * Ends screen 9's intro banner with fire (accepted after about a second), fires the special (set-up: its gauge full, as
     * landed hits fill it; the opponent moves and strikes back, so plain attacks alone may not win in time), then attacks
     * (keys 3 and 1) until the state leaves 1.
     */
    static void fightUntilOver(long ms) throws Exception {
        assertTrue("the banner gives way to the fight", waitFor(() -> { fire(); return fightState() == 1; }, 5000));
        game.battleScreen3.players[0].superGauge = 4000;
        fire();
        assertTrue("the fight ends", waitFor(() -> {
            try { key(51); key(49); } catch (Exception e) { throw new RuntimeException(e); }
            return fightState() != 1; }, ms));
    }

    /** From deployment (screen 4), by keys: place the units, then the talk to the player's turn (screen 6). */
    static void deployToPlayerTurn() throws Exception {
        key(-5);
        assertTrue("slot choice", waitFor(() -> game.deployScreen.state == 1, 5000));
        assertTrue("units placed", waitFor(() -> { fire(); return game.screen == 10; }, 15000));
        assertTrue("talk", waitScreen(5, 5000));
        key(35);
        assertTrue("player's turn", waitScreen(6, 5000));
    }

    /** Puts every live enemy into its dying state, as a kill does; the map removes them and counts liveCount down. */
    static void killEnemies() {
        UnitController u = game.unitController;
        for (int i = 0; i < u.unitCount; i++) if (u.units[i].type != -1) u.units[i].state = 4;
    }

    /** Moves the map cursor (screen 6) by arrow keys to the cell (x, y). */
    static void cursorTo(int x, int y) throws Exception {
        IntPoint c = game.mapScreen.cursor;
        for (int i = 0; i < 40 && (c.posX != x || c.posY != y); i++)
            key(c.posX < x ? -4 : c.posX > x ? -3 : c.posY < y ? -2 : -1);
        assertEquals("cursor at " + x + "," + y, x * 100 + y, c.posX * 100 + c.posY);
    }

    /** Set-up: puts enemy i on the cell (x, y) as a walk does (the old cell back to terrain, the new one type + 50). */
    static PlayerState placeEnemy(int i, int x, int y) {
        MapScreen m = game.mapScreen;
        PlayerState e = game.unitController.units[i];
        m.setKindAt(e.cell, m.getTerrainAt(e.cell));
        e.cell.posX = x;
        e.cell.posY = y;
        m.setKindAt(e.cell, e.type + 50);
        return e;
    }

    /** Set-up from the player's turn (the world map needs a stage clear): what the clear banner does, the first world-map talk seen. */
    static void toWorldMap() throws Exception {
        game.mapScreen2.nodeFlags[0] = true;
        game.battleScreen.changeState(9);
        game.changeScreen(10);
        assertTrue("world map", waitScreen(12, 5000));
    }

    /** World map by keys: '#' to the route marker, fire (shop/arena menu), the arena row, fire, fire: the entry dialog. */
    static void toArenaEntry() throws Exception {
        key(35);
        key(-5);
        expect("shop/arena menu", 1, () -> game.subScreen);
        if (game.mapScreen2.menuIndex != 1) key(-2);
        assertEquals("arena row (the menu keeps its row)", 1, game.mapScreen2.menuIndex);
        key(-5);
        expect("arena list", 7, () -> game.battleScreen.state);
        key(-5);
        assertTrue("the arena", waitScreen(9, 5000));
        assertEquals("arena mode", 1, game.battleScreen3.state.index);
        expect("entry dialog", 9, () -> fightState());
        expect("entry dialog", 1, () -> game.battleScreen3.openDialog);
    }

    /** On the map (screen 6), by keys: the cursor on the unit, fire, the weapon list's fight row, the enemy as target: screen 9 through 101. */
    static void openMapFight(PlayerState unit, PlayerState enemy) throws Exception {
        cursorTo(unit.cell.posX, unit.cell.posY);
        key(-5);
        assertEquals("command window", 10, game.screen);
        expect("move / attack / wait", 3, () -> game.battleScreen.state);
        key(-2);
        key(-5);
        expect("weapon list", 6, () -> game.battleScreen.state);
        key(-5);
        assertTrue("target choice on the map", waitScreen(6, 1000));
        expect("target mode", 2, () -> game.unitManager.m_nMode);
        cursorTo(enemy.cell.posX, enemy.cell.posY);
        key(-5);
        assertTrue("loading steps", waitScreen(101, 1000));
        assertTrue("the fight", waitScreen(9, 5000));
        assertEquals("back to the map after", 6, game.previousScreen);
        assertEquals("map fight mode", 0, game.battleScreen3.state.index);
        assertEquals("intro banner", 0, fightState());
    }
}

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
}

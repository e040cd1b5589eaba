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
}

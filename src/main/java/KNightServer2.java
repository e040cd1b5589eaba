/*
 * MIDlet entry point: builds the GameCanvas with itself as owner, makes it the current display
 * when started, and does nothing on pause or destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KNightServer2 extends MIDlet {
    Display display;
    public GameCanvas canvas;

    public KNightServer2() {
        this.canvas = new GameCanvas(this);
        this.display = Display.getDisplay(this);
    }

    public void startApp() {
        this.display.setCurrent(this.canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}

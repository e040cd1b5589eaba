import static org.junit.Assert.*;
import org.junit.Test;

/** Job 1: the logos, then the title, then the main menu on fire. */
public class StartTest extends GameHarness {
    @Test
    public void logosThenTitleThenMenuOnFire() throws Exception {
        start();
        assertTrue("title after the logos", waitScreen(1, 8000));
        key(-5);
        assertTrue("main menu on fire", waitScreen(2, 2000));
    }
}

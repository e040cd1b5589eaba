/*
 * Raises the volume once and cycles the speed four times in the settings, checking the sound
 * volume and frame delay after each step. It then reads record 1 of config.ns and restarts to see
 * the values load again. The speed loop assumes a start at speed 1: (2 + i) % 3 gives 2, 0, 1, 2.
 */
import static org.junit.Assert.*;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** Job 3: volume and speed change in the settings, config.ns holds them, the frame delay follows the speed. */
public class SettingsTest extends GameHarness {
    @Test
    public void volumeAndSpeedAreSavedAndDelayFollows() throws Exception {
        toMenu();
        GameMenu m = game.gameMenu;
        keys(-4, 3);
        key(-5);
        expect("settings", 4, () -> m.currentState);
        key(-5);
        expect("volume up", 4, () -> m.settings.volumeLevel);
        assertEquals("volume level * 20", 80, game.soundPlayer.volume);
        key(-2);
        // speed 1 -> 2 -> 0 (wraps) -> 1 -> 2: delay (2 - speed) * 15 + 55
        int[] delays = {55, 85, 70, 55};
        for (int i = 0; i < delays.length; i++) {
            key(-5);
            int speed = (2 + i) % 3;
            expect("speed", speed, () -> m.settings.speedLevel);
            assertEquals("delay at speed " + speed, delays[i], game.delay);
        }
        key(-7);
        expect("back to the menu", 0, () -> m.currentState);
        assertEquals(3, m.selectedIndex);
        RecordStore rs = RecordStore.openRecordStore("config.ns", false);
        byte[] r = rs.getRecord(1);
        rs.closeRecordStore();
        // Byte 0 of the record holds the volume level and byte 2 the speed level.
        assertEquals("saved volume", 4, r[0]);
        assertEquals("saved speed", 2, r[2]);

        restart();
        assertEquals("volume after a restart", 4, game.gameMenu.settings.volumeLevel);
        assertEquals("speed after a restart", 2, game.gameMenu.settings.speedLevel);
        assertEquals(80, game.soundPlayer.volume);
        assertEquals(55, game.delay);
    }
}

/*
 * From the menu's new game, checks that the opening text scrolls up and that '#' jumps to the
 * chapter card. Fire after the card's fade-in opens the first story page, and '#' after the text's
 * fade reaches deployment at stage 24.
 */
import static org.junit.Assert.*;
import org.junit.Test;

/** Job 4: the opening, chapter card and story text, skipped into deployment. */
public class OpeningTest extends GameHarness {
    @Test
    public void openingCardAndStoryLeadToDeployment() throws Exception {
        toMenu();
        key(-5);
        assertTrue("opening", waitScreen(3, 2000));
        StoryScene2 s = game.storyScene2;
        assertEquals(0, s.state);
        int y = s.scrollY;
        assertTrue("the opening text scrolls", waitFor(() -> s.scrollY < y, 1000));
        key(35);
        expect("# skips to the chapter card", 1, () -> s.state);
        // Fire is pressed on every poll, so a press lands whenever the fade-in ends.
        assertTrue("fire after the fade-in opens the story text", waitFor(() -> { fire(); return s.state == 2; }, 3000));
        assertEquals("first page", 0, s.textPos);
        assertTrue(waitFor(() -> s.frame == s.fadeSteps, 2000));
        key(35);
        assertTrue("# skips the story into deployment", waitScreen(4, 3000));
        assertEquals("enemies arrive", 0, game.deployScreen.state);
        assertEquals("a new game starts at stage 24", 24, game.mapScreen.getStage());
    }
}

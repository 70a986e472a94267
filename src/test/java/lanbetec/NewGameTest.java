/*
 * Starts a game from the menu and checks the loading screen. The first level must appear no sooner
 * than 1900 ms after the choice, which leaves timer slack under two seconds. Its title must show
 * first and go only after more than 75 frames.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: a new game loads for two seconds, then runs the first level. */
public class NewGameTest {

    @Test
    public void newGameLoadsThenRunsLevelZero() {
        start("lanbetec.LanbetecMIDlet");
        await(SplashCanvas.class).keyPressed(-6);
        await(MenuScreen.class);
        // Taken just before the choice, so that the 1900 ms bound counts from it.
        long chosen = System.currentTimeMillis();
        choose("Yeni Oyun");
        assertEquals("YUKLENIYOR.....\n", shows(await(SplashCanvas.class)));
        GameCanvas game = await(GameCanvas.class);
        assertTrue(System.currentTimeMillis() - chosen >= 1900);
        assertEquals(0, game.level);
        assertTrue(game.titleShowing);
        assertTrue(shows(game).startsWith("Zidornlarin Kara Büyüsü\n"));
        await("the level's title to go after a while", () -> !game.titleShowing);
        assertTrue(game.frameCount > 75);
    }
}

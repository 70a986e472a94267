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
        long chosen = System.currentTimeMillis();
        choose("Yeni Oyun");
        SplashCanvas loading = await(SplashCanvas.class);
        assertEquals(4, field(loading, "mode"));
        GameCanvas game = await(GameCanvas.class);
        assertTrue(System.currentTimeMillis() - chosen >= 1900);
        assertEquals(0, game.level);
        assertTrue(game.titleShowing);
        int frame = game.frameCount;
        await("frames to run", () -> game.frameCount > frame + 5);
        game.keyPressed(game.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        assertFalse(game.titleShowing);
    }
}

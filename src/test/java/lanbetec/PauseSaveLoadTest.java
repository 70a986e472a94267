/*
 * Runs in name order on one game canvas held in a static field: loading with nothing saved,
 * pausing and resuming, saving, then loading back. Each test starts from the screen the previous
 * one left. Test c saves the second level with one potion taken and 3 lives, and d loads it and
 * compares it with the saved canvas. The save is checked by reading the record store directly.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8, 9 and 10: pause and resume, save the game, load it back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseSaveLoadTest {

    /**
     * Shared by the ordered tests; each one uses the canvas the test before it left here.
     */
    static GameCanvas game;

    @BeforeClass
    public static void startGame() {
        start("lanbetec.LanbetecMIDlet");
    }

    @Test
    public void a_loadingWithNothingSavedStartsTheFirstLevel() {
        ((LanbetecMIDlet) midlet).startApp();
        await(SplashCanvas.class).keyPressed(-6);
        await(MenuScreen.class);
        choose("Oyunu Yükle");
        game = await(GameCanvas.class);
        assertEquals(0, game.level);
        assertEquals(0L, field(game, "score"));
        assertEquals(5, field(game, "lives"));
        assertEquals(0, game.cameraX);
    }

    @Test
    public void b_pauseAndResumeReturnToTheSameMoment() {
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        await("the level to scroll", () -> game.cameraX < -8);
        game.keyReleased(game.getKeyCode(Canvas.RIGHT));
        // Key code -7 opens the pause menu.
        game.keyPressed(-7);
        MenuScreen pause = await(MenuScreen.class);
        assertTrue(entries(pause).containsAll(java.util.Arrays.asList("Oyuna Devam", "Oyunu Kaydet")));
        int camera = game.cameraX;
        int x = game.player.x;
        int frame = game.frameCount;
        // While paused, the frame count must not move over 200 ms.
        sleep(200);
        assertEquals(frame, game.frameCount);
        choose("Oyuna Devam");
        assertSame(game, await(GameCanvas.class));
        assertEquals(camera, game.cameraX);
        assertEquals(x, game.player.x);
        await("the game to run on", () -> game.frameCount > frame + 5);
    }

    @Test
    public void c_saveStoresTheGameInMagusRecord() throws Exception {
        // finish the first level, then take a potion on the second and lose two lives
        set(game, "potions", 20);
        // Item 24 is the first level's exit; with 20 potions set, touching it ends the level.
        place(game, obstacle(game, 24));
        await(SplashCanvas.class).keyPressed(-6);
        game = awaitAnother(game);
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        int[] potion = obstacle(game, 0);
        place(game, potion);
        // The item's visible flag, index 3, drops to 0 when it is taken. The array is the game's
        // own row, so it is read live.
        await("the potion to be taken", () -> potion[3] == 0);
        set(game, "lives", 3);
        game.keyPressed(-7);
        await(MenuScreen.class);
        choose("Oyunu Kaydet");
        await(InfoForm.class);
        assertEquals(" oyun durumunuz kaydedildi.", text());
        RecordStore store = RecordStore.openRecordStore("MAGUSRECORD", false);
        // With the game on its second level, record 5 is "1". Record 3 starts with the score, and
        // record 4 with 3 lives and then the camera offset, each followed by ';'.
        assertEquals("1", new String(store.getRecord(5)));
        assertTrue(new String(store.getRecord(3)).startsWith(field(game, "score") + ";"));
        assertTrue(new String(store.getRecord(4)).startsWith("3;" + game.cameraX + ";"));
        store.closeRecordStore();
        press("GERI");
        // After a save, the menu no longer offers to resume.
        assertFalse(entries(await(MenuScreen.class)).contains("Oyuna Devam"));
    }

    @Test
    public void d_loadBringsBackTheSavedGame() {
        GameCanvas saved = game;
        choose("Oyunu Yükle");
        GameCanvas loaded = awaitAnother(saved);
        assertEquals(1, loaded.level);
        assertEquals(field(saved, "score"), field(loaded, "score"));
        assertEquals(3, field(loaded, "lives"));
        assertEquals(field(saved, "potions"), field(loaded, "potions"));
        assertEquals(saved.cameraX, loaded.cameraX);
        assertEquals(saved.player.x, loaded.player.x);
        assertEquals(saved.player.row, loaded.player.row);
        // The potion taken before saving stays taken after loading, and item 1 stays visible.
        assertEquals(0, obstacle(loaded, 0)[3]);
        assertEquals(1, obstacle(loaded, 1)[3]);
    }
}

/*
 * Drives one first-level game through ordered tests, each starting where the last one left the
 * player. They cover casting at an enemy, jumping, walking, taking a potion and a heart, a refused
 * exit, and losing lives. Most tests move the player by writing its position fields under the
 * game's lock, then wait for the running game to react. They check the score, the lives and the
 * item arrays the game changes. The last test ends the game and checks the game-over screen and
 * its menu.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/** Jobs 5 and 7 on the first level: walking, potions, hearts, the exit, enemies, and the last life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLevelTest {

    /**
     * Shared by the ordered tests; the state each leaves is the next one's start.
     */
    static GameCanvas game;

    @BeforeClass
    public static void play() {
        start("lanbetec.LanbetecMIDlet");
        game = newGame();
        // Pressed once after the first level loads, before any test runs.
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
    }

    @Test
    public void a_fiveCastsAtTheEnemyInFront() {
        long score = (Long) field(game, "score");
        game.keyPressed(Canvas.KEY_NUM5);
        // Holding key 5 keeps casting until the first field of enemy row 0 falls to 0; the fall
        // must add 100 to the score.
        await("the flying enemy to fall", () -> game.world.enemies[0][0] == 0);
        game.keyReleased(Canvas.KEY_NUM5);
        assertEquals(score + 2 * 50, field(game, "score"));
    }

    @Test
    public void b_twoJumpsOntoThePlatform() {
        game.keyPressed(Canvas.KEY_NUM2);
        await("the player to land a row higher", () -> game.player.row == 1 && !game.player.jumping);
        game.keyReleased(Canvas.KEY_NUM2);
        // Row 1 gives y 108 - 12, the same mapping place uses: y = 108 - 12 × row.
        assertEquals(108 - 12, game.player.y);
        // At both climb steps, the sprite is drawn mirrored when facing right (1) and plain when
        // facing left (-1).
        for (int step = 0; step < 2; step++) {
            assertFalse(climbDrawnMirrored(-1, step));
            assertTrue(climbDrawnMirrored(1, step));
        }
    }

    @Test
    public void c_walkingRightScrollsTheLevel() {
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        await("the level to scroll", () -> game.cameraX < -8);
        game.keyReleased(game.getKeyCode(Canvas.RIGHT));
        assertEquals(1, game.player.facing);
        assertTrue(game.player.x > 40);
    }

    @Test
    public void d_aPotionGives25PointsAndCountsInTheHud() {
        int[] potion = obstacle(game, 15);
        assertEquals(1, potion[0]);
        long score = (Long) field(game, "score");
        int potions = (Integer) field(game, "potions");
        place(game, potion);
        await("the potion to be taken", () -> potion[3] == 0);
        assertEquals(score + 25, field(game, "score"));
        assertEquals(potions + 1, field(game, "potions"));
        assertTrue(shows(game).contains("Puan: " + (score + 25) + "\n" + (potions + 1) + "\n"));
    }

    @Test
    public void e_aHeartGivesALifeBelowFiveAndNoneAtFive() {
        int[] heart = obstacle(game, 23);
        assertEquals(2, heart[0]);
        set(game, "lives", 4);
        place(game, heart);
        await("the heart to be taken", () -> heart[3] == 0);
        assertEquals(5, field(game, "lives"));
        // Making the heart visible again lets it be taken at 5 lives, which must leave the lives
        // at 5.
        heart[3] = 1;
        await("the heart to be taken again", () -> heart[3] == 0);
        assertEquals(5, field(game, "lives"));
    }

    @Test
    public void f_theExitNeeds20Potions() {
        int[] exit = obstacle(game, 24);
        assertEquals(4, exit[0]);
        place(game, exit);
        // exitBlocked turns to 1 when the exit is touched with fewer than 20 potions.
        await("the exit to refuse", () -> (Integer) field(game, "exitBlocked") == 1);
        await("the HUD to tell", () -> shows(game).contains("Cikis icin 20 iksir gerekli!! "));
        // Further frames must neither take the exit, start the fade nor leave this canvas.
        int frame = game.frameCount;
        await("more frames", () -> game.frameCount > frame + 5);
        assertEquals(1, exit[3]);
        assertFalse(game.fadingOut);
        assertSame(game, current());
    }

    @Test
    public void g_touchingAnEnemyCostsALife() {
        set(game, "lives", 5);
        placeAtEnemy();
        await("a life to go", () -> (Integer) field(game, "lives") < 5);
        // Moved back to x 40 so that the next test does not start on the enemy.
        synchronized (game) {
            game.player.x = 40;
        }
    }

    @Test
    public void h_losingTheLastLifeEndsTheGame() {
        set(game, "lives", 1);
        long score = (Long) field(game, "score");
        placeAtEnemy();
        SplashCanvas over = await(SplashCanvas.class);
        // The game-over total is the score unchanged, with none of the bonuses a level's end adds.
        assertEquals("OYUN BITTI!\nToplam Puan: " + score + "\nCIKIS\nSECENEKLER\n", shows(over));
        over.keyPressed(-6);
        assertTrue(entries(await(MenuScreen.class)).contains("Skor Gönder"));
    }

    /** Whether the player's climbing sprite is drawn mirrored at this step of the climb, facing this way. */
    static boolean climbDrawnMirrored(int facing, int step) {
        // A one-element array, so that the anonymous Graphics can record the transform of the last
        // drawRegion call.
        final boolean[] mirrored = {false};
        Graphics g = new J2SEDisplayGraphics(new BufferedImage(176, 208, BufferedImage.TYPE_INT_RGB).createGraphics(), null) {
            public void drawRegion(Image image, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
                mirrored[0] = transform == Sprite.TRANS_MIRROR;
            }
        };
        // Sets facing, climbing and frame, paints, then restores them, all under the game's lock,
        // so that code locking the game never sees the test's values.
        synchronized (game) {
            int wasFacing = game.player.facing;
            game.player.facing = facing;
            game.player.climbing = 1;
            game.player.climbFrame = step;
            game.player.paint(g);
            game.player.climbing = 0;
            game.player.climbFrame = 0;
            game.player.facing = wasFacing;
        }
        return mirrored[0];
    }

    /** Puts the player on the flying enemy on the ground at 230. */
    static void placeAtEnemy() {
        synchronized (game) {
            game.cameraX = -150;
            game.player.row = 0;
            game.player.y = 108;
            // Adds world.offsets[1] to x 230 shifted by the camera at -150, putting the player on
            // that enemy.
            game.player.x = 230 + game.cameraX + game.world.offsets[1];
        }
    }
}

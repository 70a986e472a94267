/*
 * Plays a new game through all four levels, each time forcing 20 potions and 3 lives and then
 * placing the player on that level's exit. It then checks the result screen's time and total
 * score, and that the next level's canvas starts with that total. On the third level it first
 * walks the player into the secret room and out again. After the fourth exit it checks the ending
 * text, and that the menu then offers to send the score.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 6: with 20 potions the exit ends each of the four levels; then the ending and the final score.
 * On the third level the magic shoe opens the secret room with the big potion (job 5).
 */
public class LevelCompleteTest {

    @Test
    public void theFourLevelsFollowWithTheScoreCarriedThenTheEnding() {
        start("lanbetec.LanbetecMIDlet");
        GameCanvas game = newGame();
        int[] exits = {24, 26, 29, 30}; // the exit's row in each level's obstacles
        for (int level = 0; level < 4; level++) {
            // FIRE is pressed at the start of every level, before the level index is checked.
            game.keyPressed(game.getKeyCode(Canvas.FIRE));
            assertEquals(level, game.level);
            if (level == 2) {
                enterTheSecretRoomForTheBigPotion(game);
            }
            set(game, "potions", 20);
            set(game, "lives", 3);
            // The score before the exit is touched; it is the base of the expected total, since
            // the exit adds the bonuses.
            long score = (Long) field(game, "score");
            int[] exit = obstacle(game, exits[level]);
            assertEquals(4, exit[0]);
            place(game, exit);
            if (level == 3) {
                GameCanvas last = game;
                await("the ending", () -> last.ending);
                assertTrue(shows(game).startsWith("Tebrikler\nKara Buyuyu Bozup\n"));
            }
            SplashCanvas result = await(SplashCanvas.class);
            long elapsed = (Long) field(game, "elapsedMs");
            int potions = (Integer) field(game, "potions") - 20; // taken beside the exit
            // The expected total is 25 per potion beyond 20, a fixed 50, one point per whole
            // second left of 300 s, and 50 for each of the 3 lives. For example, base 1000, one
            // extra potion and 120000 ms give 1000 + 25 + 50 + 180 + 150 = 1405.
            long total = score + 25 * potions + 50 + (300000 - elapsed) / 1000 + 3 * 50;
            assertEquals("Seviye Zamani: " + elapsed / 1000 + " sn.\nToplam Puan: " + total + "\nCIKIS\n"
                    + (level < 3 ? "DEVAM\n" : "SECENEKLER\n"), shows(result));
            // The left soft key gives the next level's canvas, or after the fourth level the menu.
            result.keyPressed(-6);
            if (level < 3) {
                game = awaitAnother(game);
                assertEquals(total, field(game, "score"));
            }
        }
        assertTrue(entries(await(MenuScreen.class)).contains("Skor Gönder"));
    }

    /**
     * Places the player facing right on item 31, of type 7, and waits for the secret room. It then
     * moves to x 450 on row 6 to take the big potion, worth 100 plus 25 per potion picked up on
     * the way, and leaves facing left from x 430 on row 1.
     */
    static void enterTheSecretRoomForTheBigPotion(GameCanvas game) {
        int[] shoe = obstacle(game, 31);
        assertEquals(7, shoe[0]);
        game.player.facing = 1;
        place(game, shoe);
        await("the secret room", () -> game.secretRoom == 1 && shows(game).contains("Gizli Odadasin!! "));
        long score = (Long) field(game, "score");
        int potions = (Integer) field(game, "potions");
        // Done under the game's monitor, as place does, so that code locking the game sees x and
        // row change together.
        synchronized (game) {
            game.player.x = 450 + game.cameraX;
            game.player.row = 6;
        }
        await("the big potion", () -> game.player.hasElixir == 1);
        int beside = (Integer) field(game, "potions") - potions;
        assertEquals(score + 100 + 25 * beside, field(game, "score"));
        synchronized (game) {
            game.player.x = 430 + game.cameraX;
            game.player.row = 1;
            game.player.facing = -1;
        }
        await("the way out", () -> game.secretRoom == 0);
    }
}

/*
 * Checks the top-score list, registering a score and sending a second one, against a local HTTP
 * server on port 8642 seeded with two logins scoring 300 and 700. The tests run in name order and
 * share the server and the MIDlet's record store. So the name registered in d is reused in e
 * without the form. Each game is started fresh through the menu, then either lost at once to reach
 * the game-over menu or paused to reach the pause menu. Test g stops the server, and the last test
 * writes non-ASCII letters to the store.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/** Jobs 11, 12 and 13 against the score server's stand-in: the list, registering, sending again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {

    static HttpServer server;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        server = standin.Servers.start(8642);
        // Each seeding request's reply is opened and closed unread; only its effect on the server
        // matters.
        for (String r : new String[] {"login;Magus;ali;5001112233;300", "login;Magus;veli;5002223344;700"}) {
            InputStream in = new URL("http://localhost:8642/cep/servlet/ScoreHandler?r=" + r).openStream();
            in.close();
        }
        start("lanbetec.LanbetecMIDlet");
    }

    @Test
    public void a_theListShowsTheBestScoresInOrder() {
        await(SplashCanvas.class).keyPressed(-6);
        MenuScreen menu = await(MenuScreen.class);
        choose("En Iyiler Listesi");
        await(WaitCanvas.class);
        await(TopScoresForm.class);
        // Highest first: the 700 entry must come before the 300 entry.
        assertTrue(text(), text().contains("1. veli 700 \n2. ali 300 \n"));
        press("GERI");
        // Back must return to this same menu, which does not offer score sending when it was not
        // reached from a game over.
        await("the menu", () -> current() == menu && !entries(menu).contains("Skor Gönder"));
    }

    @Test
    public void b_anEmptyFieldOrAShortPhoneNumberIsSentBackToTheForm() {
        gameOverMenu(0);
        choose("Skor Gönder");
        await(RegisterForm.class);
        assertEquals("Kayit Sayfasi", current().getTitle());
        press("KAYIT");
        await(InfoForm.class);
        assertEquals("Bilgilerizi tam giriniz.", text());
        press("GERI");
        fill("ayse", "12345");
        press("KAYIT");
        await(InfoForm.class);
        // A five-digit phone number must give the ten-digit message and leave the form open for
        // another try.
        assertTrue(text().startsWith("Telefon numaranizi 10 haneli"));
        press("GERI");
        await(RegisterForm.class);
    }

    @Test
    public void c_aTakenNameIsRefused() {
        fill("ali", "5550000000");
        press("KAYIT");
        await(InfoForm.class);
        // A name the server already holds is refused.
        assertEquals("ali kullanici adi mevcuttur.Baska bir ad seciniz.", text());
        press("GERI");
        await(RegisterForm.class);
    }

    @Test
    public void d_registeringSendsTheScoreAndConfirms() {
        fill("ayse", "5551234567");
        press("KAYIT");
        await(InfoForm.class);
        assertEquals("ayse kullanici adi ile skorunuz kaydedilmistir.", text());
        press("GERI");
        assertTrue(entries(await(MenuScreen.class)).contains("Skor Gönder"));
    }

    @Test
    public void e_aSecondScoreGoesUnderTheStoredNameAndShowsInTheList() {
        // The score of 900 must put this entry first, above 700; only the leading "9" of its total
        // is checked.
        gameOverMenu(900);
        choose("Skor Gönder");
        // No form this time: the name stored by test d is sent at once, with WaitCanvas shown
        // meanwhile.
        await(WaitCanvas.class);
        await(InfoForm.class);
        assertEquals("ayse kullanici adi ile skorunuz kaydedilmistir.", text());
        press("GERI");
        await(MenuScreen.class);
        choose("En Iyiler Listesi");
        await(TopScoresForm.class);
        assertTrue(text(), text().contains("1. ayse 9"));
        assertTrue(text(), text().contains("2. veli 700 \n3. ali 300 \n"));
    }

    @Test
    public void f_backFromTheListReturnsToThePauseMenu() {
        MenuScreen pause = pauseMenu();
        choose("En Iyiler Listesi");
        await(TopScoresForm.class);
        press("GERI");
        await("the pause menu", () -> current() == pause && entries(pause).contains("Oyuna Devam"));
    }

    @Test
    public void g_withNoServerTheListGivesTheNetworkErrorAndBack() {
        server.stop(0);
        MenuScreen pause = pauseMenu();
        choose("En Iyiler Listesi");
        await(InfoForm.class);
        assertEquals("Network hatasi. Daha sonra tekrar deneyiniz.", text());
        press("GERI");
        await("the pause menu", () -> current() == pause && entries(pause).contains("Oyuna Devam"));
    }

    @Test
    public void h_aNameWithTurkishLettersIsStoredWhole() throws Exception {
        // Writes and reads directly through the MIDlet's record wrapper. Non-ASCII letters must
        // come back unchanged through both setRecord and addRecord.
        RecordStoreWrapper records = ((LanbetecMIDlet) midlet).recordManager;
        records.open();
        records.setRecord(1, "Gülşen");
        assertEquals("Gülşen", records.getRecord(1));
        assertEquals("Şükrü", records.getRecord(records.addRecord("Şükrü")));
        records.close();
    }

    /** A new game with this score, lost at once; the game-over screen's left soft key gives the menu. */
    static MenuScreen gameOverMenu(int score) {
        // The score is added and five lives are lost under the game's lock; five losses take all
        // of a new game's 5 lives.
        GameCanvas game = newGame();
        synchronized (game) {
            game.addScore(score);
            for (int life = 0; life < 5; life++) {
                game.loseLife();
            }
        }
        await(SplashCanvas.class).keyPressed(-6);
        return await(MenuScreen.class);
    }

    static MenuScreen pauseMenu() {
        // Key code -7 pauses the new game and shows its pause menu.
        newGame().keyPressed(-7);
        return await(MenuScreen.class);
    }

    /**
     * Form field 0 takes the name and field 1 the phone number.
     */
    static void fill(String name, String phone) {
        Form form = await(RegisterForm.class);
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(phone);
    }
}

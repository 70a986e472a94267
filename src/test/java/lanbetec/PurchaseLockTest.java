/*
 * Runs the purchase-lock MIDlet against a local HTTP server on port 8642 and walks its forms in
 * name order. The steps are the welcome form, the password form after the server refuses, a wrong
 * password, asking again, and connection errors once the server is stopped. The MIDlet's unlock
 * field must stay false throughout.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/** Job 1: the purchase lock asks its server, which refuses; the game stays locked. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseLockTest {

    /**
     * Started in the first test and stopped in the last, so the tests after that one see no
     * server.
     */
    static HttpServer server;

    @Test
    public void a_devamAsksTheServerWhoseRefusalGivesThePasswordScreen() throws Exception {
        server = standin.Servers.start(8642);
        start("lanbetec.lock_gprs");
        assertEquals(" ZEMRA ", current().getTitle());
        assertTrue(text().contains("Hosgeldiniz."));
        press("DEVAM");
        await("the password screen", () -> passwordField() != null);
        assertEquals("Sifre : ", passwordField().getLabel());
        assertFalse(text().contains("Hatali Sifre!"));
    }

    @Test
    public void b_aWrongPasswordIsRefusedAndTheGameDoesNotStart() {
        // the key is below 10^7 for a seven-digit lock code: eight digits are always wrong
        passwordField().setString("99999999");
        press("Devam");
        assertTrue(text().startsWith("Hatali Sifre!"));
        assertNotNull(passwordField());
        // unlock is read by reflection; a wrong code must leave it false.
        assertEquals(false, field(midlet, "unlock"));
        assertTrue(current() instanceof Form);
    }

    @Test
    public void c_yeniSifreAlAsksTheServerAgain() {
        press("Yeni sifre al");
        // Done once the password field is back without the error line.
        await("the server's answer", () -> passwordField() != null && !text().contains("Hatali Sifre!"));
    }

    @Test
    public void d_withNoServerTheConnectionFails() {
        server.stop(0);
        press("Yeni sifre al");
        await("the connection error", () -> text().contains("Baglanti Hatasi!"));
        press("Tekrar dene");
        await("the connection error again", () -> text().contains("Baglanti Hatasi!"));
        assertEquals(false, field(midlet, "unlock"));
    }

    /**
     * Returns the first TextField on the current form, or null when there is none, as on the
     * welcome form; the current screen must be a Form.
     */
    static TextField passwordField() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                return (TextField) form.get(i);
            }
        }
        return null;
    }
}

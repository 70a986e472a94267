/*
 * Checks the title screen, the main menu's entries and commands, the help text with its back
 * command, and quitting. Each test starts at the title screen that startApp brings up. The names
 * sort so that the quitting test, prefixed zz, runs last, since the MIDlet is gone after it.
 */
package lanbetec;

import static lanbetec.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 2, 3, 14 and 15: the title screen, the menu, help and exit (last: it ends the game). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleAndMenuTest {

    @BeforeClass
    public static void startGame() {
        start("lanbetec.LanbetecMIDlet");
    }

    /**
     * Calling startApp before each test returns to the title screen, whatever screen the last test
     * left.
     */
    @Before
    public void titleScreen() {
        ((LanbetecMIDlet) midlet).startApp();
    }

    @Test
    public void leftSoftKeyOnTheTitleOpensTheMenu() {
        SplashCanvas title = await(SplashCanvas.class);
        assertEquals("MAGUS\nOrnekSoft 2003\nCIKIS\nSECENEKLER\n", shows(title));
        title.keyPressed(-6);
        await(MenuScreen.class);
    }

    @Test
    public void menuOffersTheGameScoresAndHelp() {
        await(SplashCanvas.class).keyPressed(-6);
        MenuScreen menu = await(MenuScreen.class);
        assertEquals(Arrays.asList("Yeni Oyun", "Oyunu Yükle", "En Iyiler Listesi", "Yardim"), entries(menu));
        // The commands are read from MenuScreen's private fields by reflection.
        assertEquals("CIKIS", ((javax.microedition.lcdui.Command) field(menu, "exitCommand")).getLabel());
        assertEquals("TAMAM", ((javax.microedition.lcdui.Command) field(menu, "okCommand")).getLabel());
    }

    @Test
    public void helpShowsTheStoryAndBackReturnsToTheSameMenu() {
        await(SplashCanvas.class).keyPressed(-6);
        MenuScreen menu = await(MenuScreen.class);
        choose("Yardim");
        await(InfoForm.class);
        assertTrue(text().startsWith("Copyright 2003 ORNEKSOFT"));
        assertTrue(text().contains("en az 20 iksir"));
        press("GERI");
        // Back must return the same MenuScreen object, not a new menu.
        await("the same menu", () -> current() == menu);
        assertEquals(Arrays.asList("Yeni Oyun", "Oyunu Yükle", "En Iyiler Listesi", "Yardim"), entries(menu));
    }

    @Test
    public void zzCikisQuits() {
        await(SplashCanvas.class).keyPressed(-6);
        await(MenuScreen.class);
        press("CIKIS");
        // Quitting shows as the emulator's current MIDlet no longer being this one.
        await("the game to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}

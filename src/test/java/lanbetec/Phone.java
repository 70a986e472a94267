package lanbetec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * A phone for the tests: starts one MIDlet in MicroEmulator's Headless, in this JVM,
 * and drives it as a user does. The emulator's state is static: one start per JVM.
 */
class Phone {

    /**
     * Set by start. The emulator is static, so this is the one MIDlet for the whole JVM.
     */
    static MIDlet midlet;

    static MIDlet start(String midletClass) {
        // The MIDlet's classes must come from the test's class loader, or casts such as
        // (LanbetecMIDlet) midlet and reads of GameCanvas fields would fail.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "magus.jad", midletClass});
        // Waits until the named MIDlet is current and has put up a screen, not just until some
        // MIDlet runs.
        await("the MIDlet's first screen", () -> (midlet = MIDletBridge.getCurrentMIDlet()) != null
                && midlet.getClass().getName().equals(midletClass) && current() != null);
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 30 s. On failure the message names the wait and the screen
        // then showing.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + "; showing " + current());
            }
            sleep(20);
        }
    }

    static <T> T await(Class<T> screen) {
        await("a " + screen.getSimpleName(), () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) {
        Displayable screen = current();
        // These are reached by reflection on Displayable, where they must be declared, and are
        // invoked with no arguments.
        Vector commands = (Vector) call(Displayable.class, screen, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // The first command whose label matches exactly is the one used. It goes straight to
            // the screen's listener, not through a key.
            if (c.getLabel().equals(label)) {
                ((CommandListener) call(Displayable.class, screen, "getCommandListener")).commandAction(c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Picks this entry of the current list, as the select key does. */
    static void choose(String entry) {
        List list = (List) current();
        // A missing entry gives index -1, and MIDP's List throws IndexOutOfBoundsException for it.
        // The list itself must be its own CommandListener.
        list.setSelectedIndex(entries(list).indexOf(entry), true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    static java.util.List<String> entries(List list) {
        java.util.List<String> all = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            all.add(list.getString(i));
        }
        return all;
    }

    /** The text of the current form. */
    static String text() {
        Form form = (Form) current();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            // Only StringItems count, joined with no separator. Text fields and other items are
            // left out.
            if (form.get(i) instanceof StringItem) {
                sb.append(((StringItem) form.get(i)).getText());
            }
        }
        return sb.toString();
    }

    /** The strings a canvas draws, a line each, as its paint draws them now. */
    static String shows(Canvas canvas) {
        final StringBuffer sb = new StringBuffer();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
                canvas.getWidth(), canvas.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Only drawString is recorded, in paint order. All other drawing goes to an image that
        // nothing reads.
        Graphics g = new J2SEDisplayGraphics(image.createGraphics(), null) {
            public void drawString(String s, int x, int y, int anchor) {
                sb.append(s).append('\n');
            }
        };
        try {
            // paint must be declared by the canvas's own class, since an inherited paint is not
            // found here.
            Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, g);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** Starts a new game from the title screen through the menu, and waits for its first level. */
    static GameCanvas newGame() {
        ((LanbetecMIDlet) midlet).startApp();
        await(SplashCanvas.class).keyPressed(-6);
        await(MenuScreen.class);
        choose("Yeni Oyun");
        return await(GameCanvas.class);
    }

    /** Waits for a game canvas other than this one: the next level, or a loaded game. */
    static GameCanvas awaitAnother(GameCanvas game) {
        // Compared by identity: the wait ends only when a different GameCanvas object is current.
        await("another game", () -> current() instanceof GameCanvas && current() != game);
        return (GameCanvas) current();
    }

    /** The level's item {type, x, row, visible} at this index. */
    static int[] obstacle(GameCanvas game, int index) {
        // The array row itself, not a copy, so writes to it change the level.
        return ((int[][]) field(game, "obstacles"))[index];
    }

    /** Puts the player on this item, scrolled so that it is on screen. */
    static void place(GameCanvas game, int[] item) {
        synchronized (game) {
            // The item is put at screen x 80, where the player stands. An item at x 230 gives
            // cameraX -150.
            game.cameraX = 80 - item[1];
            game.player.x = 80;
            game.player.row = item[2];
            // Each row is 12 pixels above ground at 108: row 1 is y 96.
            game.player.y = 108 - 12 * item[2];
        }
    }

    static Object field(Object target, String name) {
        try {
            // Only fields declared by the runtime class itself are found. Primitive values come
            // back boxed, hence the Long and Integer casts.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object call(Class type, Object target, String name) {
        try {
            Method m = type.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

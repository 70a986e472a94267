/*
 * A J2ME information screen that shows one message picked by an integer mode and, when its back
 * command fires, opens a midlet screen also picked by that mode. The constructor stores its
 * arguments, builds level-specific texts, fills the form through refresh, then attaches the
 * command. setContent swaps the message and mode and redraws the form.
 */
package lanbetec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener {

    TextTable texts;
    LanbetecMIDlet midlet;
    String message;
    String progress;
    int level;
    int mode;
    String state;
    Command actionCommand;

    public InfoForm(LanbetecMIDlet midlet, String message, int level, String progress, int mode, String state) {
        super("Bilgi Ekrani");
        try {
            this.midlet = midlet;
            this.message = message;
            this.progress = progress;
            this.mode = mode;
            this.level = level;
            this.state = state;
            // texts must exist before refresh and the back command label read from it.
            this.texts = new TextTable(level);
            refresh();
            this.actionCommand = new Command(this.texts.getText(TextTable.back), Command.BACK, 2);
            addCommand(this.actionCommand);
            setCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: mode 5 shows story text, and back calls showMenu with mode 3. Mode -9 shows the
     * network error, and back returns with mode 1 (-9 + 10).
     */
    public void commandAction(Command cmd, Displayable dis) {
        if (cmd == actionCommand) {
            if (mode == 1) {
                midlet.showMenu(level, 1, progress, state);
            } else if (mode == 2) {
                midlet.showMenu(level, 0, progress, state);
            } else if (mode > 2) {
                // The shift is stored in the field, so each later back press on this same form
                // shifts again.
                mode -= 2;
                midlet.showMenu(level, mode, progress, state);
            } else if (mode == -1) {
                midlet.showMenu(level, 0, progress, state);
            } else if (mode == -2 || mode == -3 || mode == 0) {
                midlet.showRegisterForm();
            } else if (mode == -4) {
                midlet.resumeGame();
            } else if (mode <= -8) {
                mode += 10;
                midlet.showMenu(level, mode, progress, state);
            }
        }
    }

    public void setContent(String s, int n) {
        message = s;
        mode = n;
        refresh();
    }

    public void refresh() {
        // The form holds a single item, so removing index 0 replaces the old message instead of
        // stacking them.
        if (size() > 0) {
            delete(0);
        }
        if (mode == 1) {
            // Only modes 1 and 0 prefix the caller's message to the fixed text.
            append(message + texts.getText(TextTable.scoreSavedMessage));
        } else if (mode == 0) {
            append(message + texts.getText(TextTable.nameTakenMessage));
        } else if (mode == -1) {
            append(texts.getText(TextTable.gameSavedMessage));
        } else if (mode == -2) {
            append(texts.getText(TextTable.fillInfoMessage));
        } else if (mode == -3) {
            append(texts.getText(TextTable.phoneHintMessage));
        } else if (mode <= -8) {
            append(texts.getText(TextTable.networkErrorMessage));
        } else {
            append(texts.getText(TextTable.storyText));
        }
    }
}

package lanbetec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener {

    TextTable texts;
    LanbetecMIDlet midlet;
    String message;
    String detail;
    int language;
    int mode;
    int reserved;
    String username;
    Command actionCommand;

    public InfoForm(LanbetecMIDlet midlet, String s, int n_mode, String text_mode, int n_level, String username) {
        super("Bilgi Ekrani");
        try {
            this.midlet = midlet;
            message = s;
            detail = text_mode;
            mode = n_level;
            language = n_mode;
            // has no effect: the field keeps its default value
            reserved = reserved;
            this.username = username;
            this.texts = new TextTable(language);
            Font.getFont(0, 0, 8);
            refresh();
            this.actionCommand = new Command(this.texts.getText(TextTable.back), 2, 2);
            addCommand(this.actionCommand);
            setCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commandAction(Command cmd, Displayable dis) {
        if (cmd == actionCommand) {
            if (mode == 1) {
                midlet.showResultForm(language, 1, detail, username);
            } else if (mode == 2) {
                midlet.showResultForm(language, 0, detail, username);
            } else if (mode > 2) {
                mode -= 2;
                midlet.showResultForm(language, mode, detail, username);
            } else if (mode == -1) {
                midlet.showResultForm(language, 0, detail, username);
            } else if (mode == -2 || mode == -3 || mode == 0) {
                midlet.showRegisterForm();
            } else if (mode == -4) {
                midlet.resumeGame();
            } else if (mode <= -8) {
                mode += 10;
                midlet.showResultForm(language, mode, detail, username);
            }
        }
    }

    public void setContent(String s, int n) {
        message = s;
        mode = n;
        refresh();
    }

    public void refresh() {
        if (size() > 0) {
            delete(0);
        }
        if (mode == 1) {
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

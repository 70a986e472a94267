/*
 * Collects a user name and phone number and hands them to the MIDlet for login, or goes back to
 * the menu. The level, mode, progress and state it is shown with are kept so they can be passed on
 * to the next screen.
 */
package lanbetec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RegisterForm extends Form
      implements CommandListener {

    private TextField nameField;
    private TextField phoneField;

    private Command exitCommand;
    private Command submitCommand;

    LanbetecMIDlet midlet;

    String progress = null;
    int level;
    int mode;
    String state = null;

    public RegisterForm(
        LanbetecMIDlet midlet,
        int level,
        int mode,
        String progress,
        String state) {
        super("Kayit Sayfasi");

        // The constructor delegates to show; any exception there is only printed.
        try
	{
            this.midlet = midlet;
            show(level, mode, progress, state);
	}
        catch(Exception exception)
        {
            exception.printStackTrace();
	}
    }

    public void show(
        int level,
        int mode,
        String progress,
        String state) {
        this.progress = progress;
        this.mode = mode;
        this.state = state;
        this.level = level;

        // Fields and commands are built only on the first show. Later shows keep the typed text
        // and add no duplicates.
        if (this.size() == 0) {
            nameField = new TextField("Kullanici Adi:", null, 6, TextField.ANY);
            append(nameField);

            phoneField = new TextField("Telefon No:", null, 10, TextField.PHONENUMBER);
            append(phoneField);

            exitCommand = new Command("CIKIS", Command.BACK, 2);
            addCommand(exitCommand);

            submitCommand = new Command("KAYIT", Command.SCREEN, 1);
            addCommand(submitCommand);

            setCommandListener(this);
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == submitCommand) {
            String userId = nameField.getString().trim();
            String phoneNo = phoneField.getString().trim();
            String phone = "";
            String userName = "";

            // Spaces are removed from both inputs, including inner ones.
            for (int i = 0; i < phoneNo.length(); i++) {
                if (phoneNo.charAt(i) != ' ')
                    phone = phone + phoneNo.charAt(i);
            }
            for (int j = 0; j < userId.length(); j++) {
                if (userId.charAt(j) != ' ')
                    userName = userName + userId.charAt(j);
            }

            // Empty input maps to message mode -4. Because the phone field holds at most 10
            // characters, only exactly 10 non-space characters get past the length check, which
            // uses mode -5.
            if (userName.equals("") || phone.equals(""))
            {
                midlet.showMessageForm(level, -4, progress, state);
            }
            else if (phone.length() < 10) {
                midlet.showMessageForm(level, -5, progress, state);
            }
            else {
                midlet.showLoginWait(userName, level, phone, progress, state);
            }
        }
        else if (cmd == exitCommand) {
            // Exit returns to the menu with mode 1.
            midlet.showMenu(level, 1, progress, state);
        }
    }
}

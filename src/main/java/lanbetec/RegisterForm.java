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

    String name = null;
    int level;
    int score;
    String extra = null;

    public RegisterForm(
        LanbetecMIDlet midlet,
        int gameStatus,
        int menuPage,
        String levelCode,
        String username) {
        super("Kayit Sayfasi");

        try
	{
            this.midlet = midlet;
            show(gameStatus, menuPage, levelCode, username);
	}
        catch(Exception exception)
        {
            exception.printStackTrace();
	}
    }

    public void show(
        int gameStatus,
        int menuPage,
        String levelCode,
        String username) {
        name = levelCode;
        score = menuPage;
        extra = username;
        level = gameStatus;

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
            String password = "";
            String userName = "";

            for (int i = 0; i < phoneNo.length(); i++) {
                if (phoneNo.charAt(i) != ' ')
                    password = String.valueOf(String.valueOf((new StringBuffer(
                        String.valueOf(String.valueOf(password)))).append(
                            String.valueOf(String.valueOf(phoneNo.charAt(i)))
                                       ).toString()));
            }
            for (int j = 0; j < userId.length(); j++) {
                if (userId.charAt(j) != ' ')
                    userName = String.valueOf(String.valueOf((new StringBuffer(
                        String.valueOf(String.valueOf(userName)))).append(
                            String.valueOf(String.valueOf(userId.charAt(j)))
                                       ).toString()));
            }

            if (userName.equals("") || password.equals(""))
            {
                midlet.showMessageForm(level, -4, name, extra);
            }
            else if (password.length() < 10) {
                midlet.showMessageForm(level, -5, name, extra);
            }
            else {
                midlet.showFailedGame(userName, level, password, name, extra);
            }
        }
        else if (cmd == exitCommand) {
            midlet.showResultForm(level, 1, name, extra);
        }
    }
}

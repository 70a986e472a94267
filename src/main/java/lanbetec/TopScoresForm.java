/*
 * Lists the server's top scores as numbered lines between two rule lines. Its one back command
 * returns to the menu with the level, mode, progress and state it was built with.
 */
package lanbetec;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class TopScoresForm extends Form
      implements CommandListener {

    public static Font smallFont = Font.getFont(
        Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static Font boldFont = Font.getFont(
        Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    LanbetecMIDlet midlet;

    Vector scores;

    Command backCommand;

    int mode;
    int level;

    String progress;
    String state;

    public TopScoresForm(LanbetecMIDlet midlet,
            Vector scores,
            int level,
            int mode,
            String progress,
            String state) {
        super("Top Skorlar");

	this.midlet = midlet;
	this.scores = scores;
	this.mode = mode;
        this.state = state;
        this.progress = progress;
	this.level = level;

        populateScores();

        backCommand = new Command("GERI", Command.BACK, 2);
	addCommand(backCommand);
	setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable disp) {
		if (cmd == backCommand) {
                    midlet.showMenu(level, mode, progress, state);
                }
    }

    protected void populateScores() {
	String temp;

	append("TOP Skorlar\n-----------------\n");
	for (int i=0; i < scores.size(); i++) {
            temp = (String)scores.elementAt(i);

            // Each entry must contain ':' and is split at the first one. For example, "name:120"
            // at index 0 becomes "1. name 120".
            append("" + (i+1) + ". " +
                temp.substring(0,temp.indexOf(":")) + " " +
                temp.substring(temp.indexOf(":")+1) + " \n");
        }
	append("-----------------");
    }
}

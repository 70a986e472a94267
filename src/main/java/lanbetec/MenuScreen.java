/*
 * Builds and updates the game's main menu as an implicit list, and sends each chosen entry to a
 * method on the midlet. The constructor adds the four base entries and the exit and OK commands.
 * updateMenu then reshapes the entries after index 1 for the current mode. It also keeps the
 * level, mode, progress and state it was given, so that later selections pass them on. Selections
 * are matched by their text, not by their position.
 */
package lanbetec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuScreen extends List implements CommandListener {

	LanbetecMIDlet midlet;
 	private TextTable strings;
	private Command exitCommand;
	private Command okCommand;
	private int mode;
	private String progress;
	private int level;
	private String state;

	/**
	 * Any exception thrown while building is printed and swallowed, so the screen can come back
	 * with some entries or commands missing.
	 */
	public MenuScreen(LanbetecMIDlet midlet, int level, int mode, String progress, String state){
	    super("Magus",List.IMPLICIT);
		try {
			this.midlet=midlet;
			this.mode=mode;
			this.progress=progress;
			this.level=level;
			this.state=state;
			strings= new TextTable(level);
			buildMenu();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void buildMenu() throws Exception {
		append(strings.getText(TextTable.newGame),null);
		append(strings.getText(TextTable.loadGame),null);
		append(strings.getText(TextTable.highScores),null);
		append(strings.getText(TextTable.help),null);
		exitCommand=new Command(strings.getText(TextTable.exit),Command.BACK,1);
		okCommand=new Command(strings.getText(TextTable.ok),Command.SCREEN,1);
		addCommand(exitCommand);
		addCommand(okCommand);
		setCommandListener(this);
	}

	/**
	 * For example, mode 1 on a four-entry list sets index 2 to send score and index 3 to high
	 * scores, then appends help, giving five entries. Mode 0 trims the list back to four entries.
	 */
	public void updateMenu(int level, int mode, String progress, String state) {
		this.level=level;
		this.mode=mode;
		this.progress=progress;
		this.state=state;
		// entries from index 2 on depend on the mode; the list grows or shrinks to match
		if (mode==2) {
			set(2,strings.getText(TextTable.resumeGame),null);
			set(3,strings.getText(TextTable.saveGame),null);
			if (size()==4) {
				append(strings.getText(TextTable.highScores),null);
				append(strings.getText(TextTable.help),null);
			} else if (size()==5) {
				set(4,strings.getText(TextTable.highScores),null);
				append(strings.getText(TextTable.help),null);
			}
		} else if (mode==1) {
			set(2,strings.getText(TextTable.sendScore),null);
			set(3,strings.getText(TextTable.highScores),null);
			if (size()==4) {
				append(strings.getText(TextTable.help),null);
			}else if (size()==6) {
				set(4,strings.getText(TextTable.help),null);
				delete(5);
			}
		} else if (mode==0) {
			set(2,strings.getText(TextTable.highScores),null);
			set(3,strings.getText(TextTable.help),null);
			if (size()==5) {
				delete(4);
			}else if (size()==6) {
				delete(5);
				delete(4);
			}
		}
	}


	/**
	 * In an implicit list, picking an item fires the list's select command. That is not the exit
	 * command, so it lands in the else branch.
	 */
	public void commandAction(Command c,Displayable s) {
		if (c==exitCommand) {
			midlet.quit();
		} else {
			// Matching on text keeps this correct at whatever index an entry sits after
			// updateMenu.
			String item= getString(getSelectedIndex());
			if (item.equals(strings.getText(TextTable.newGame)))
				midlet.showMainMenu(level, 4, progress, 0L, "0");
			else if (item.equals(strings.getText(TextTable.highScores)))
				midlet.showTopScoresWait("top10;Magus", level, mode, progress,state);
			else if (item.equals(strings.getText(TextTable.sendScore)))
				midlet.continueOrRegister(level, mode, progress, state);
			else if (item.equals(strings.getText(TextTable.help)))
				midlet.showMessageForm(level, mode, progress, state);
			else if (item.equals(strings.getText(TextTable.loadGame)))
				midlet.loadProgress();
			else if (item.equals(strings.getText(TextTable.resumeGame)))
				midlet.resumeGame();
			else if (item.equals(strings.getText(TextTable.saveGame)))
				midlet.saveProgress(level, mode, progress, state);
		}
	}

}

package lanbetec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuScreen extends List implements CommandListener {

	LanbetecMIDlet midlet;
 	private TextTable strings;
	private Command backCommand;
	private Command exitCommand;
	private int mode;
	private String login;
	private int userId;
	private String password;

	public MenuScreen(LanbetecMIDlet applet, int userLang, int access, String user, String pwd){
	    super("Magus",List.IMPLICIT);
		try {
			midlet=applet;
			mode=access;
			login=user;
			userId=userLang;
			password=pwd;
			strings= new TextTable(userId);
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
		backCommand=new Command(strings.getText(TextTable.exit),Command.BACK,1);
		exitCommand=new Command(strings.getText(TextTable.ok),Command.SCREEN,1);
		addCommand(backCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public void updateMenu(int userLang, int access, String user, String pwd) {
		userId=userLang;
		mode=access;
		login=user;
		password=pwd;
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


	public void commandAction(Command c,Displayable s) {
		if (c==backCommand) {
			midlet.quit();
		} else {
			String item= getString(getSelectedIndex());
			if (item.equals(strings.getText(TextTable.newGame)))
				midlet.showMainMenu(userId, 4, login, 0L, "0");
			else if (item.equals(strings.getText(TextTable.highScores)))
				midlet.showGameOver("top10;Magus", userId, mode, login,password);
			else if (item.equals(strings.getText(TextTable.sendScore)))
				midlet.continueOrRegister(userId, mode, login, password);
			else if (item.equals(strings.getText(TextTable.help)))
				midlet.showMessageForm(userId, mode, login, password);
			else if (item.equals(strings.getText(TextTable.loadGame)))
				midlet.loadProgress();
			else if (item.equals(strings.getText(TextTable.resumeGame)))
				midlet.resumeGame();
			else if (item.equals(strings.getText(TextTable.saveGame)))
				midlet.saveProgress(userId, mode, login, password);
		}
	}

}

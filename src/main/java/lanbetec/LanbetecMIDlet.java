package lanbetec;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class LanbetecMIDlet extends MIDlet {

	SplashCanvas mainMenu;
	GameCanvas gameCanvas;
	MenuScreen menuScreen;

	TopScoresForm topScoresForm;
	RegisterForm registerForm;
	InfoForm messageForm;
	WaitCanvas gameOverForm;
  
	RequestThread scoreClient = null;
        private Timer timer;
	RecordStoreWrapper recordManager = new RecordStoreWrapper("MAGUSRECORD");
    int bestScore=1;
    int lastScore=2;
    int coins=3;
    int lives=4;
    int stage=5;

    String serverReply = new String("BOS");

    ImageBank images = null;

	public LanbetecMIDlet() {

            scoreClient = new RequestThread(
                getAppProperty("Score-Server-URL"),
                this);

            images = new ImageBank();

	    try {
			recordManager.open();
			if(recordManager.isEmpty()) {
			    bestScore = recordManager.addRecord(" ");
			    lastScore = recordManager.addRecord(" ");
			    coins = recordManager.addRecord("0");
				lives = recordManager.addRecord("0");
				stage = recordManager.addRecord("0");
			}
			recordManager.close();
	    }
	    catch(RecordStoreException e) {
			System.out.println(e.toString());
	    }
	}

	public void startApp() {
            mainMenu = new SplashCanvas(this, 0, 0, "0", 0, "0");
            Display.getDisplay(this).setCurrent(mainMenu);
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public void quit() {
            destroyApp(true);
            this.notifyDestroyed();
	}

	//-----------------------------------------------------------

    public void showMainMenu(
        int actualCoin,
        int buttonIndex,
        String saved,
        long timeLeft,
        String message) {

            mainMenu = new SplashCanvas(
                this,
                actualCoin,
                buttonIndex,
                saved,
                timeLeft,
                message );

            Display.getDisplay(this).setCurrent(mainMenu);

            if (buttonIndex == 4) {
                mainMenu.startCountdown();
            }
    }

    //-----------------------------------------------------------

    public void startGame(int actualCoin, String message) {
        if (gameCanvas != null) {
            gameCanvas.world = null;
            gameCanvas.player = null;
            gameCanvas.texts = null;
            gameCanvas.resources = null;

            gameCanvas.stopThread();
            gameCanvas = null;

            System.gc();
        }

        gameCanvas = new GameCanvas(
            this,
            images,
            actualCoin );

        gameCanvas.restoreProgress(message);
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.startThread();
    }

    //-----------------------------------------------------------

    public void showResultForm(
        int actualCoin,
        int buttonIndex,
        String playerCode,
        String levelCode) {

        if (menuScreen == null) {
            menuScreen = new MenuScreen(
                this,
                actualCoin,
                buttonIndex,
                playerCode,
                levelCode );
        }
        else {
            menuScreen.updateMenu(
                actualCoin,
                buttonIndex,
                playerCode,
                levelCode );
        }

        Display.getDisplay(this).setCurrent(menuScreen);
    }

    //-----------------------------------------------------------

    public void resumeGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);

        gameCanvas.markStartTime();
        gameCanvas.startThread();
    }

    public void showMessageForm(int buttonIndex, int messageCode, String time, String magus)
    {
    String text = "";
    if (messageForm == null)
        messageForm = new InfoForm(this, text, buttonIndex, time, messageCode + 2, magus);
    else
        messageForm.setContent(text, messageCode + 2);
    Display.getDisplay(this).setCurrent(messageForm);
    }

    //-----------------------------------------------------------

    public void saveProgress(
        int cell,
        int coins,
        String time,
        String magus) {

        try {
            recordManager.open();
            recordManager.setRecord(3, time);
            recordManager.setRecord(4, magus);
            recordManager.setRecord(5, String.valueOf(String.valueOf((new StringBuffer()).append(cell).append(""))));

            if (gameCanvas != null)
                gameCanvas.stopThread();

            if (messageForm == null)
                messageForm = new InfoForm(this, "", cell, time, -1, magus);
            else
                messageForm.setContent("", -1);

            Display.getDisplay(this).setCurrent(messageForm);
        } catch (RecordStoreException recordstoreexception)
        {
            System.out.println(recordstoreexception.toString());
        } finally {
            try {
                recordManager.close();
            } catch (RecordStoreException recordstoreexception) {
                System.out.println(recordstoreexception.toString());
            }
        }
    }

    //-----------------------------------------------------------

    public void loadProgress()
    {
        try
        {
            recordManager.open();
            String time = recordManager.getRecord(3);
            int cell = Integer.parseInt(recordManager.getRecord(5));
            String magus = recordManager.getRecord(4);
            if (gameCanvas != null)
                gameCanvas.stopThread();
            gameCanvas = null;
            System.gc();
            gameCanvas = new GameCanvas(this, images, cell);
            gameCanvas.loadState(cell, time, magus);
            gameCanvas.startThread();
            Display.getDisplay(this).setCurrent(gameCanvas);
            recordManager.close();
        }
        catch (RecordStoreException recordstoreexception)
        {
            System.out.println(recordstoreexception.toString());
        }
    }

    //-----------------------------------------------------------

    public void showGameOver(
        String userId, 
        int actualCoin,
        int buttonIndex,
        String score,
        String gameInfo) {

            gameOverForm = new WaitCanvas(
                this, 
                actualCoin,
                buttonIndex,
                score,
                userId,
                "",
                gameInfo);

            Display.getDisplay(this).setCurrent(gameOverForm);

            scheduleGameOverTimeout();
    }

    //-----------------------------------------------------------

    public void showTopScores(
        String levelCode,
        int actualCoin,
        String userId,
        int buttonIndex,
        String score) {

        Vector vector = new Vector();

        sendRequest(levelCode);

        while (serverReply.equals("BOS")) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException interruptedexception) { }
        }

        if (serverReply.equals("false"))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, " ", actualCoin, userId, buttonIndex - 10, score);
            else
                messageForm.setContent(" ", buttonIndex - 10);

            Display.getDisplay(this).setCurrent(messageForm);
        }
        else
        if (!serverReply.equals(""))
        {
            while (serverReply.indexOf(";") != -1)
            {
                String entry = serverReply.substring(0, serverReply.indexOf(";"));
                serverReply = serverReply.substring(serverReply.indexOf(";") + 1);
                vector.addElement(entry);
            }

            vector.addElement(serverReply);

            topScoresForm = new TopScoresForm(this, vector, actualCoin, buttonIndex, userId, score);

            Display.getDisplay(this).setCurrent(topScoresForm);
        }

        serverReply = "BOS";
    }

    public void showRegisterForm()
    {
        Display.getDisplay(this).setCurrent(registerForm);
    }

    //-----------------------------------------------------------

    public void continueOrRegister(
        int gameStatus,
        int menuPage,
        String levelCode,
        String username) {

        String password = "";
        String note = "";

        String score = levelCode;
        
        try
        {
            recordManager.open();

            String savedUser = recordManager.getRecord(1);

            if (savedUser.equals(" "))
            {
                if (registerForm == null) {
                    registerForm = new RegisterForm(this, gameStatus, menuPage, levelCode, username);
                }
                else {
                    registerForm.show(gameStatus, menuPage, levelCode, username);
                }
                Display.getDisplay(this).setCurrent(registerForm);
            }
            else
            {
                password = recordManager.getRecord(2);
                gameOverForm = new WaitCanvas(this, gameStatus, 200, levelCode, savedUser, password, username);
                Display.getDisplay(this).setCurrent(gameOverForm);

                scheduleGameOverTimeout();
            }

            recordManager.close();
        } catch (RecordStoreException recordstoreexception)
        {
            System.out.println(recordstoreexception.toString());
        }
    }

    //-----------------------------------------------------------

    public void submitScore(
        String userId,
        int userPassword,
        int buttonIndex,
        String username,
        String score,
        String magus) {
        
        String request = "";

        String gameInfo = score;
        gameOverForm = new WaitCanvas(this, userPassword, 200, score, userId, username, magus);

        Display.getDisplay(this).setCurrent(gameOverForm);

        long birthDate = 0L;
        String timeStamp = gameInfo.substring(0, gameInfo.indexOf(";"));
        birthDate = Long.parseLong(timeStamp);

        request = (new StringBuffer()).append("update;Magus;").append(userId).append(";").append(username).append(";").append(birthDate).toString();
       
        sendRequest(request);

        while (serverReply.equals("BOS")) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException interruptedexception) { }
        }
        if (serverReply.equals("false"))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, userId, userPassword, score, -9, magus);
            else
                messageForm.setContent(userId, -9);

            Display.getDisplay(this).setCurrent(messageForm);
        }
        else
        if (!serverReply.equals(""))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, userId, userPassword, score, 1, magus);
            else
                messageForm.setContent(userId, 1);
            Display.getDisplay(this).setCurrent(messageForm);
        }
        serverReply = "BOS";
    }

    //-----------------------------------------------------------

    public void sendRequest(String request) {
        try {
            scoreClient.enqueue(request);
        }
        catch (IOException ioexception) {
            setServerReply("false");
        }
    }

    //-----------------------------------------------------------

    public void showFailedGame(
        String userId,
        int buttonIndex,
        String username,
        String score,
        String gameInfo) {

            gameOverForm = new WaitCanvas(
                this, 
                buttonIndex, 
                100, 
                score,
                userId, 
                username,
                gameInfo);

            Display.getDisplay(this).setCurrent(gameOverForm);
            scheduleGameOverTimeout();
    }

    //-----------------------------------------------------------

    public void login(
        String userId,
        String password,
        int cell,
        String time,
        String magus) {
        
        String request = "";

        String gameStart = time;

        try
        {
            long birthDate = Long.parseLong(gameStart.substring(0, gameStart.indexOf(";")));
            request = (String) ("login;Magus;" + userId + ";" + String.valueOf(password) + ";" + birthDate);
            sendRequest(request);

            while (serverReply.equals("BOS")) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException interruptedexception) {}
            }
            if (serverReply.equals("ERROR"))
            {
                if (messageForm == null)
                    messageForm = new InfoForm(this, userId, cell, time, 0, magus);
                else
                    messageForm.setContent(userId, 0);
                Display.getDisplay(this).setCurrent(messageForm);
            }
            else
            if (serverReply.equals("false"))
            {
                if (messageForm == null)
                    messageForm = new InfoForm(this, userId, cell, time, -9, magus);
                else
                    messageForm.setContent(userId, -9);
                Display.getDisplay(this).setCurrent(messageForm);
            }
            else
            if (!serverReply.equals(""))
            {
                recordManager.open();
                recordManager.setRecord(1, userId);
                recordManager.setRecord(2, password);
                recordManager.close();
                if (messageForm == null)
                    messageForm = new InfoForm(this, userId, cell, time, 1, magus);
                else
                    messageForm.setContent(userId, 1);

                Display.getDisplay(this).setCurrent(messageForm);
            }
            serverReply = "BOS";
        } catch (RecordStoreException recordstoreexception) {
            System.out.println((new StringBuffer()).append("SendLoginRequest catched exception:").append(String.valueOf(String.valueOf(recordstoreexception.toString()))).toString());
        }
    }

    //-----------------------------------------------------------

    public void setServerReply(String rep) {
        serverReply = rep;
    }

    void scheduleGameOverTimeout() {
        if (timer != null) {
            timer.cancel();
        }
            
        timer = new Timer();
        
        TimerTask time = new TimerTask() {
            private final LanbetecMIDlet midlet;
                
            {
                midlet = LanbetecMIDlet.this;
            }

            public void run()
            {
                getTimer(midlet).cancel();
                midlet.gameOverForm.launch();
            }
        };

        timer.schedule(time, 3000L);
    }

    static Timer getTimer(LanbetecMIDlet mumisigimidlet) {
        return mumisigimidlet.timer;
    }
}

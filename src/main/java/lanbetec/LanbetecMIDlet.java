/*
 * Drives the game's screens, its record store and its exchange with the score server. Each show or
 * start method builds or reuses a screen and makes it current on the Display, and those screens
 * call back into these methods to move on. The store keeps five records, addressed by the fixed
 * ids 1 to 5: user name, phone, progress, state and level. showTopScores, submitScore and login
 * queue a request on scoreClient and then poll serverReply. That field holds "BOS" until
 * setServerReply stores an answer, and it is set back to "BOS" after each exchange. The wait
 * screens are followed three seconds later by waitCanvas.launch().
 */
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
	WaitCanvas waitCanvas;
  
	RequestThread scoreClient = null;
        private Timer timer;
	/**
	 * One store is shared by every method here; each one opens and closes it around its own reads
	 * and writes.
	 */
	RecordStoreWrapper recordManager = new RecordStoreWrapper("MAGUSRECORD");
    /**
     * These fields receive the record ids that addRecord returns when the store is first filled.
     * Every other method uses the literal ids 1 to 5, which these starting values match.
     */
    int bestScore=1;
    int lastScore=2;
    int coins=3;
    int lives=4;
    int stage=5;

    /**
     * "BOS" means no reply has arrived yet. The polling loops wait for any other value.
     */
    String serverReply = "BOS";

    ImageBank images = null;

	public LanbetecMIDlet() {

            // Requests are queued on this object, which is built from the application property
            // Score-Server-URL and given a reference to this MIDlet.
            scoreClient = new RequestThread(
                getAppProperty("Score-Server-URL"),
                this);

            images = new ImageBank();

	    try {
			recordManager.open();
			// Only a new, empty store gets its five records. Records 1 and 2 start as a single
			// space, which continueOrRegister reads as "no user saved". Records 3 to 5 start as
			// "0", so loadProgress can parse level 0.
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
			// A store failure is only printed, and the id fields keep their defaults 1 to 5.
			System.out.println(e.toString());
	    }
	}

	public void startApp() {
            // The MIDP lifecycle calls startApp on the first start and again on every resume, so
            // each call shows a fresh splash built from zero values.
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
        int level,
        int mode,
        String progress,
        long seconds,
        String state) {

            mainMenu = new SplashCanvas(
                this,
                level,
                mode,
                progress,
                seconds,
                state );

            Display.getDisplay(this).setCurrent(mainMenu);

            // Only mode 4 starts the splash countdown; other modes just show the splash.
            if (mode == 4) {
                mainMenu.startCountdown();
            }
    }

    //-----------------------------------------------------------

    public void startGame(int level, String progress) {
        // The old canvas's world, player, texts and resources are released before its thread
        // stops, so System.gc() can reclaim them before the new canvas allocates its own.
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
            level );

        // Progress is restored before the canvas is shown and its thread started, so the first
        // frame already reflects it.
        gameCanvas.restoreProgress(progress);
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.startThread();
    }

    //-----------------------------------------------------------

    public void showMenu(
        int level,
        int mode,
        String progress,
        String state) {

        // The menu screen is built once; later calls refresh the same instance in place.
        if (menuScreen == null) {
            menuScreen = new MenuScreen(
                this,
                level,
                mode,
                progress,
                state );
        }
        else {
            menuScreen.updateMenu(
                level,
                mode,
                progress,
                state );
        }

        Display.getDisplay(this).setCurrent(menuScreen);
    }

    //-----------------------------------------------------------

    public void resumeGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);

        // The start time is reset before the game thread is restarted on the existing canvas.
        gameCanvas.markStartTime();
        gameCanvas.startThread();
    }

    public void showMessageForm(int level, int mode, String progress, String state)
    {
    // The message text is always empty here, and the mode is shifted by two. RegisterForm's -4
    // becomes -2 and its -5 becomes -3.
    String text = "";
    if (messageForm == null)
        messageForm = new InfoForm(this, text, level, progress, mode + 2, state);
    else
        messageForm.setContent(text, mode + 2);
    Display.getDisplay(this).setCurrent(messageForm);
    }

    //-----------------------------------------------------------

    public void saveProgress(
        int level,
        int mode,
        String progress,
        String state) {

        try {
            recordManager.open();
            // Progress goes to record 3, state to record 4 and the level, as decimal text, to
            // record 5. loadProgress reads the same ids back.
            recordManager.setRecord(3, progress);
            recordManager.setRecord(4, state);
            recordManager.setRecord(5, String.valueOf(level));

            if (gameCanvas != null)
                gameCanvas.stopThread();

            // After saving, the game loop is stopped and the message form is shown with mode -1.
            if (messageForm == null)
                messageForm = new InfoForm(this, "", level, progress, -1, state);
            else
                messageForm.setContent("", -1);

            Display.getDisplay(this).setCurrent(messageForm);
        } catch (RecordStoreException recordstoreexception)
        {
            System.out.println(recordstoreexception.toString());
        } finally {
            // The finally block closes the store whether the writes succeeded or threw.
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
            // Record 5 holds the level as decimal text: either written by saveProgress or the "0"
            // of a fresh store.
            String progress = recordManager.getRecord(3);
            int level = Integer.parseInt(recordManager.getRecord(5));
            String state = recordManager.getRecord(4);
            if (gameCanvas != null)
                gameCanvas.stopThread();
            // The old canvas is stopped and dropped before the new one is built, as in startGame.
            gameCanvas = null;
            System.gc();
            gameCanvas = new GameCanvas(this, images, level);
            // Saved state is loaded into the new canvas before its thread starts.
            gameCanvas.loadState(level, progress, state);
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

    public void showTopScoresWait(
        String request, 
        int level,
        int mode,
        String progress,
        String state) {

            // The request text goes into the wait canvas's name slot with an empty phone. The
            // canvas is launched by the timer after three seconds.
            waitCanvas = new WaitCanvas(
                this, 
                level,
                mode,
                progress,
                request,
                "",
                state);

            Display.getDisplay(this).setCurrent(waitCanvas);

            scheduleGameOverTimeout();
    }

    //-----------------------------------------------------------

    public void showTopScores(
        String request,
        int level,
        String progress,
        int mode,
        String state) {

        Vector vector = new Vector();

        // The request is only queued here. The answer arrives later through setServerReply.
        sendRequest(request);

        // This blocks the calling thread, checking every five seconds, until the reply is no
        // longer "BOS". An interrupt just leads to the next check.
        while (serverReply.equals("BOS")) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException interruptedexception) { }
        }

        // "false" comes from a failed enqueue in sendRequest, or from any other
        // setServerReply("false"). It is shown as a message with mode minus 10.
        if (serverReply.equals("false"))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, " ", level, progress, mode - 10, state);
            else
                messageForm.setContent(" ", mode - 10);

            Display.getDisplay(this).setCurrent(messageForm);
        }
        else
        if (!serverReply.equals(""))
        {
            // The reply is split at each ';'. For example, "a:10;b:8" yields "a:10" and then
            // "b:8"; TopScoresForm later splits each entry at ':'.
            while (serverReply.indexOf(";") != -1)
            {
                String entry = serverReply.substring(0, serverReply.indexOf(";"));
                serverReply = serverReply.substring(serverReply.indexOf(";") + 1);
                vector.addElement(entry);
            }

            // The text after the last ';' is added too, so a reply with no ';' gives a single
            // entry.
            vector.addElement(serverReply);

            topScoresForm = new TopScoresForm(this, vector, level, mode, progress, state);

            Display.getDisplay(this).setCurrent(topScoresForm);
        }

        // Resetting to "BOS" makes the next exchange wait again. An empty reply shows nothing and
        // only reaches this reset.
        serverReply = "BOS";
    }

    public void showRegisterForm()
    {
        // Shows registerForm as it stands; it is built by continueOrRegister.
        Display.getDisplay(this).setCurrent(registerForm);
    }

    //-----------------------------------------------------------

    public void continueOrRegister(
        int level,
        int mode,
        String progress,
        String state) {

        try
        {
            recordManager.open();

            String savedUser = recordManager.getRecord(1);

            // A single space in record 1 means no user has been saved yet, so the registration
            // form is shown. Otherwise the stored name and phone go straight to a wait screen.
            if (savedUser.equals(" "))
            {
                if (registerForm == null) {
                    registerForm = new RegisterForm(this, level, mode, progress, state);
                }
                else {
                    registerForm.show(level, mode, progress, state);
                }
                Display.getDisplay(this).setCurrent(registerForm);
            }
            else
            {
                String phone = recordManager.getRecord(2);
                // Mode 200 is the same wait mode that submitScore uses.
                waitCanvas = new WaitCanvas(this, level, 200, progress, savedUser, phone, state);
                Display.getDisplay(this).setCurrent(waitCanvas);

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
        String name,
        int level,
        int mode,
        String phone,
        String progress,
        String state) {
        
        String request = "";

        waitCanvas = new WaitCanvas(this, level, 200, progress, name, phone, state);

        Display.getDisplay(this).setCurrent(waitCanvas);

        // progress must begin with the score followed by ';'. For example, "1250;…" gives 1250.
        long score = Long.parseLong(progress.substring(0, progress.indexOf(";")));

        // The request is ';'-separated, for example "update;Magus;name;0123456789;1250".
        request = (new StringBuffer()).append("update;Magus;").append(name).append(";").append(phone).append(";").append(score).toString();
       
        sendRequest(request);

        while (serverReply.equals("BOS")) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException interruptedexception) { }
        }
        // "false" is shown with mode -9. Any other non-empty reply is shown with mode 1, and an
        // empty reply shows nothing.
        if (serverReply.equals("false"))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, name, level, progress, -9, state);
            else
                messageForm.setContent(name, -9);

            Display.getDisplay(this).setCurrent(messageForm);
        }
        else
        if (!serverReply.equals(""))
        {
            if (messageForm == null)
                messageForm = new InfoForm(this, name, level, progress, 1, state);
            else
                messageForm.setContent(name, 1);
            Display.getDisplay(this).setCurrent(messageForm);
        }
        serverReply = "BOS";
    }

    //-----------------------------------------------------------

    public void sendRequest(String request) {
        try {
            // If enqueueing fails, the reply is set to "false" at once, so the waiting loop of the
            // caller ends and shows the failure message.
            scoreClient.enqueue(request);
        }
        catch (IOException ioexception) {
            setServerReply("false");
        }
    }

    //-----------------------------------------------------------

    public void showLoginWait(
        String name,
        int level,
        String phone,
        String progress,
        String state) {

            // Mode 100 marks this wait screen for login, as opposed to the 200 used for score
            // submission.
            waitCanvas = new WaitCanvas(
                this, 
                level, 
                100, 
                progress,
                name, 
                phone,
                state);

            Display.getDisplay(this).setCurrent(waitCanvas);
            scheduleGameOverTimeout();
    }

    //-----------------------------------------------------------

    public void login(
        String name,
        String phone,
        int level,
        String progress,
        String state) {
        
        String request = "";

        try
        {
            long score = Long.parseLong(progress.substring(0, progress.indexOf(";")));
            // The request has the same layout as in submitScore, with "login" as the first field.
            request = "login;Magus;" + name + ";" + phone + ";" + score;
            sendRequest(request);

            while (serverReply.equals("BOS")) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException interruptedexception) {}
            }
            // "ERROR" maps to message mode 0 and "false" to -9. Any other non-empty reply counts
            // as success.
            if (serverReply.equals("ERROR"))
            {
                if (messageForm == null)
                    messageForm = new InfoForm(this, name, level, progress, 0, state);
                else
                    messageForm.setContent(name, 0);
                Display.getDisplay(this).setCurrent(messageForm);
            }
            else
            if (serverReply.equals("false"))
            {
                if (messageForm == null)
                    messageForm = new InfoForm(this, name, level, progress, -9, state);
                else
                    messageForm.setContent(name, -9);
                Display.getDisplay(this).setCurrent(messageForm);
            }
            else
            if (!serverReply.equals(""))
            {
                // Name and phone are stored only on success. After that, continueOrRegister skips
                // the registration form.
                recordManager.open();
                recordManager.setRecord(1, name);
                recordManager.setRecord(2, phone);
                recordManager.close();
                if (messageForm == null)
                    messageForm = new InfoForm(this, name, level, progress, 1, state);
                else
                    messageForm.setContent(name, 1);

                Display.getDisplay(this).setCurrent(messageForm);
            }
            serverReply = "BOS";
        } catch (RecordStoreException recordstoreexception) {
            System.out.println("SendLoginRequest catched exception:" + recordstoreexception.toString());
        }
    }

    //-----------------------------------------------------------

    public void setServerReply(String rep) {
        serverReply = rep;
    }

    /**
     * Any earlier timer is cancelled first, so only one delayed launch is ever pending.
     */
    void scheduleGameOverTimeout() {
        if (timer != null) {
            timer.cancel();
        }
            
        timer = new Timer();
        
        TimerTask time = new TimerTask() {
            public void run()
            {
                // Cancelling inside the task ends this one-shot timer's thread. The task launches
                // whichever wait canvas waitCanvas refers to at the moment it fires.
                timer.cancel();
                waitCanvas.launch();
            }
        };

        timer.schedule(time, 3000L);
    }
}

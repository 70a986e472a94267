/*
 * Draws a full-screen splash page for the game and maps two soft-key codes to actions on the
 * midlet. The constructor stores level, mode, progress and state, then loads texts, the logo and
 * the score. paint picks one of five layouts from mode: title, level time and score, game over,
 * time and score, or loading. keyPressed and the countdown task hand control back to the midlet by
 * showing the menu, starting a game or quitting.
 */
package lanbetec;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {
    private int screenWidth;
    private int screenHeight;
    private LanbetecMIDlet midlet;
    private TextTable texts;
    private String progress;
    /**
     * Selects the layout in paint and the key behaviour in keyPressed, from 0 to 4; other values
     * paint only the black background.
     */
    private int mode;
    private int level;
    private long seconds;
    private Image logo;
    private long score;
    /**
     * Overwritten by the constructor, so this default only holds if the object is built some other
     * way.
     */
    private String state = "0";
    private Timer timer = null;

    /**
     * Shared by every instance and set on each paint before any text is drawn.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public SplashCanvas(LanbetecMIDlet midlet, int level, int mode,
            String progress, long seconds, String state) {
        try {
            this.midlet = midlet;
            this.mode = mode;
            this.level = level;
            this.seconds = seconds;
            this.state = state;
            this.progress = progress;
            // Any exception from init is caught and printed here, so fields it had not yet set
            // stay null or zero.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() throws Exception {
        texts = new TextTable(this.level);
        screenWidth = getWidth();
        screenHeight = getHeight();
        logo = Image.createImage("/images/logo1.png");
        // A progress of "0" means no saved score, so score stays 0; otherwise the text before the
        // first ';' is the score, e.g. "150;..." gives 150. Progress without a ';' makes substring
        // throw, which the constructor catches.
        if (!progress.equals("0")) {
            String sCurScore = progress.substring(0, progress.indexOf(";"));
            score = Long.parseLong(sCurScore);
        }
    }

    protected void paint(Graphics g) {
        // Clears the whole screen to black first, because each mode draws only its own text.
        g.setColor(0x00000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x00ffffff);
        g.setFont(font);
        if (this.mode == 0) {
            g.drawString(texts.getText(TextTable.title), screenWidth / 2, 10,
                    Graphics.HCENTER | Graphics.TOP);
            // The LEFT|BOTTOM anchor puts the image's bottom-left corner 18 pixels left of centre
            // and 27 pixels below it.
            g.drawImage(logo, screenWidth / 2 - 18, screenHeight / 2 + 27,
                    Graphics.LEFT | Graphics.BOTTOM);

        }
        if (this.mode == 0) {
            g.drawString("OrnekSoft 2003", screenWidth / 2, 100,
                    Graphics.HCENTER | Graphics.TOP);
            // Soft-key labels use fixed pixel positions rather than screenWidth.
            g.drawString(texts.getText(TextTable.exit), 115, 118,
                    Graphics.RIGHT | Graphics.TOP);
            g.drawString(texts.getText(TextTable.options), 5, 118,
                    Graphics.LEFT | Graphics.TOP);
        } else if (this.mode == 1) {
            g.drawString(
                    texts.getText(TextTable.levelTimeLabel) + seconds + " sn.",
                    screenWidth / 2, 64, Graphics.HCENTER | Graphics.TOP);
            g.drawString(
                    texts.getText(TextTable.totalScoreLabel) + score,
                    screenWidth / 2, 74, Graphics.HCENTER | Graphics.TOP);
            g.drawString(texts.getText(TextTable.exit), 115, 118,
                    Graphics.RIGHT | Graphics.TOP);
            g.drawString(texts.getText(TextTable.proceed), 5, 118,
                    Graphics.LEFT | Graphics.TOP);
        } else if (this.mode == 2) {
            g.drawImage(logo, screenWidth / 2 - 18, screenHeight / 2 + 27,
                    Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(texts.getText(TextTable.gameOverMessage),
                    screenWidth / 2, 64, Graphics.HCENTER | Graphics.TOP);
            g.drawString(
                    texts.getText(TextTable.totalScoreLabel) + score,
                    screenWidth / 2, 84, Graphics.HCENTER | Graphics.TOP);
            g.drawString(texts.getText(TextTable.exit), 115, 118,
                    Graphics.RIGHT | Graphics.TOP);
            g.drawString(texts.getText(TextTable.options), 5, 118,
                    Graphics.LEFT | Graphics.TOP);

        } else if (this.mode == 3) {
            g.drawString(
                    texts.getText(TextTable.levelTimeLabel) + seconds + " sn.",
                    screenWidth / 2, 64, Graphics.HCENTER | Graphics.TOP);
            g.drawString(
                    texts.getText(TextTable.totalScoreLabel) + score,
                    screenWidth / 2, 84, Graphics.HCENTER | Graphics.TOP);
            g.drawString(texts.getText(TextTable.exit), 115, 118,
                    Graphics.RIGHT | Graphics.TOP);
            g.drawString(texts.getText(TextTable.options), 5, 118,
                    Graphics.LEFT | Graphics.TOP);
        } else if (this.mode == 4) {
            g.drawString(texts.getText(TextTable.loadingMessage),
                    screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected void keyPressed(int keyCode) {

        // Code -6 runs the action for the current mode; loading (mode 4) ignores it.
        if (keyCode == -6) {
            if (this.mode != 4) {
                if (this.mode == 2) {
                    // Game over and mode 3 both reopen the menu with mode 1 rather than their own
                    // mode.
                    midlet.showMenu(this.level, 1, progress, state);
                } else if (this.mode == 1) {
                    // Only mode 1 goes straight into the game with the current level and progress.
                    midlet.startGame(this.level, progress);
                } else if (this.mode == 3) {
                    midlet.showMenu(this.level, 1, progress, state);
                } else {
                    midlet.showMenu(this.level, this.mode, progress, state);
                }
            }
        } else if (keyCode == -7) {
            // Quits in every mode, including loading.
            midlet.quit();
        }
    }

    void startCountdown() {
        // Cancelling any earlier timer stops two countdowns from each starting a game.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Cancels its own timer after the single run so the timer thread can end; the game
                // then starts at level 0 with progress "0".
                timer.cancel();
                midlet.startGame(0, "0");
            }
        };
        timer.schedule(task, 2000);
    }
}

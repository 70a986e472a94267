/*
 * Runs one level of a side-scrolling platform game on a full-screen canvas. A worker thread ticks
 * about every 30 ms: it advances the player and enemy objects, checks pickups, platform contacts
 * and the secret room, then repaints and waits out the rest of the frame. The constructor hands
 * the level arrays (platforms, obstacles, enemies) to a per-level data class, and the drawing and
 * collision code then reads them. Screen x is level x plus cameraX. Key presses set lastAction and
 * player flags that the next tick reads. On leaving, progress (score, elapsed time, elixir) and
 * the full level state are written as ';'-separated strings for the midlet, and loadState parses
 * them back.
 */
package lanbetec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable
{
    /**
     * The run loop keeps going only while its own thread equals this field. Setting it to null, or
     * starting a new thread, makes the old loop exit after its current frame. It is volatile so
     * the worker thread sees a write made on another thread.
     */
    private volatile Thread gameThread = null;
    public boolean titleShowing = true;
    public boolean autoScroll = false;
    public int level = 0;
    private int potions;
    private int exitBlocked = 0;
    /**
     * Passed unchanged to showMainMenu. Nothing in this class reassigns it.
     */
    private String state = "0";
    private int speed = 8;
    public boolean keyReleased = false;
    /**
     * Start mark for the current timing session. Set when the title is dismissed, by markStartTime
     * and by loadState.
     */
    private long lastTick;
    /**
     * Set by finishLevel to 300000 minus elapsedMs, with a floor of zero.
     */
    private long remainingMs;
    /**
     * Total play time in ms, added to by accumulateTime and saved by serializeProgress.
     */
    private long elapsedMs;
    private long frameTime = 0L;
    /**
     * Set and cleared by updateAim on level 0. While it is true, paint draws the marker at aimX.
     */
    private boolean aiming = false;
    private int aimX = 0;
    /**
     * Each row is {type, left x, right x, draw y, row}, as read by drawPlatforms, checkCollision
     * and checkLanding. Only the first platformCount rows are used.
     */
    public int[][] platforms = new int[55][5];
    public int platformCount = 0;
    /**
     * Horizontal offset for type-6 moving platforms. updateFrame moves it between 0 and 80 in
     * steps of bobStep.
     */
    public int bobOffset;
    public int bobStep;
    /**
     * Rows of {level x, row}, drawn by drawEnemies and tested by checkBlockHit, up to enemyCount.
     */
    private int[][] enemies = new int[8][2];
    public int enemyCount;
    private int[][] items = new int[53][3];
    public int extraCount;
    public int obstacleCount;
    /**
     * Rows of {type, level x, row, visible}, read by collectItems and drawObstacles up to
     * obstacleCount, and saved by serializeState.
     */
    private int[][] obstacles = new int[34][4];
    // first 22 rows: collectables {type, x, row, visible}; remaining rows: room platforms
    public int[][] secretRoomBlocks = 
    {
        { 1, 430, 1, 1 }, { 1, 460, 6, 1 }, { 1, 440, 1, 1 }, { 1, 447, 6, 1 }, { 1, 450, 1, 1 }, { 1, 430, 6, 1 }, { 1, 480, 6, 1 }, { 1, 440, 5, 1 }, { 1, 468, 5, 1 }, { 1, 440, 6, 1 },
        { 1, 478, 5, 1 }, { 1, 445, 6, 1 }, { 1, 450, 3, 1 }, { 1, 458, 3, 1 }, { 10,450, 6, 1 }, { 1, 465, 3, 1 }, { 1, 469, 3, 1 }, { 1, 440, 5, 1 }, { 1, 470, 6, 1 }, { 1, 445, 5, 1 },
        { 1, 485, 5, 1 }, { 1, 460, 6, 1 },
        
        { 1, 468, 500, 94, 1 }, { 1, 443, 475, 94, 1 }, { 1, 418, 450, 94, 1 },
        { 1, 561, 603, 157, 1 }, { 1, 420, 450, 46, 5 }, { 1, 445, 475, 70, 3 }, { 1, 463, 493, 46, 5 }
    };
    /**
     * Added to every level x before drawing or hit-testing, so changing it scrolls the whole
     * scene.
     */
    public int cameraX;
    public int unusedIndex = 0;
    private int lastAction = 0;
    public int frameCount;
    public int phaseTimer = 0;
    /**
     * Starts at 5. Life pickups never raise it above 5.
     */
    private int lives = 5;
    private long stageStartTime;
    private long score = 0L;
    /**
     * Progress string in the "score;elapsedMs;elixir;" form. The value "0" means no saved
     * progress.
     */
    private String saveString = "0";
    /**
     * leftBound and rightBound are recomputed on each paint by drawPlatforms as a 200-px window
     * that starts 50 px left of |cameraX|.
     */
    public int leftBound;
    public int rightBound;
    /**
     * 1 while the player is inside the secret room. This switches which array collectItems scans
     * and which overlays paint draws.
     */
    public int secretRoom = 0;
    public boolean inputEnabled = true;
    public boolean fadingOut;
    public boolean ending;
    public boolean paused = false;
    private Image cloudImage;
    private Image groundImage;
    private Image blockImage;
    private Image brickImage;
    private Image crateImage;
    private Image rockImage;
    private Image obstacleImage;
    private Image itemImage;
    private Image lifeIcon;
    private Image springImage;
    private Image springGlowImage;
    private Image potionImage;
    private Image trapImage;
    private Image animFrameC;
    private Image animFrameA;
    private Image animFrameB;
    private Image movingPlatformImage;
    private Image spareImage;
    private Image sparkleImage;
    private Image shoeImage;
    private Image keyImage = null;
    /**
     * Target frame period in ms that the run loop pads each frame up to.
     */
    private static final int FRAME_MS = 30;
    public ImageBank resources;
    public PlayerSprite player = null;
    public LanbetecMIDlet midlet;
    public TextTable texts = null;
    public EnemyGroup world = null;

    /**
     * The player is built before the enemy group because the group takes the player. Images come
     * from fixed indices in the resource bank, and startLevel runs last so the level data sees a
     * fully built canvas.
     */
    public GameCanvas(final LanbetecMIDlet midlet, final ImageBank resources, final int level) {
        this.resources = resources;
        this.player = new PlayerSprite(this, resources);
        this.world = new EnemyGroup(this, resources, this.player, level);
        this.texts = new TextTable(level);
        this.level = level;
        this.midlet = midlet;
        this.cloudImage = resources.getImage(0);
        this.blockImage = resources.getImage(4);
        this.brickImage = resources.getImage(5);
        this.crateImage = resources.getImage(6);
        this.rockImage = resources.getImage(7);
        this.groundImage = resources.getImage(23);
        this.itemImage = resources.getImage(33);
        this.lifeIcon = resources.getImage(37);
        this.potionImage = resources.getImage(50);
        this.shoeImage = resources.getImage(47);
        this.springImage = resources.getImage(21);
        this.springGlowImage = resources.getImage(22);
        this.trapImage = resources.getImage(35);
        this.animFrameC = resources.getImage(39);
        this.animFrameA = resources.getImage(40);
        this.animFrameB = resources.getImage(41);
        this.movingPlatformImage = resources.getImage(27);
        this.spareImage = resources.getImage(26);
        this.sparkleImage = resources.getImage(44);
        this.keyImage = resources.getImage(49);
        this.startLevel();
    }
    
    /**
     * Only levels 0 to 3 get level data, and levels 2 and 3 also turn on autoScroll. Any other
     * level value leaves the arrays as they were allocated.
     */
    public void startLevel() {
        if (this.level == 0) {
            new LevelData(this, this.world, this.platforms, this.items, this.obstacles, this.world.enemies);
        }
        else if (this.level == 1) {
            new StageThreeData(this, this.world, this.platforms, this.items, this.obstacles, this.world.enemies, this.enemies);
        }
        else if (this.level == 2) {
            this.autoScroll = true;
            new StageTwoData(this, this.world, this.platforms, this.items, this.obstacles, this.world.enemies, this.enemies);
        }
        else if (this.level == 3) {
            this.autoScroll = true;
            new StageOneData(this, this.world, this.platforms, this.items, this.obstacles, this.world.enemies, this.enemies);
        }
    }
    
    /**
     * Each call starts a fresh thread. Any older loop stops on its next check, because gameThread
     * no longer refers to it.
     */
    synchronized void startThread() {
        (this.gameThread = new Thread(this)).start();
    }
    
    synchronized void stopThread() {
        this.gameThread = null;
    }
    
    /**
     * Each pass times the update plus a forced repaint and then waits out the remainder. For
     * example, if a frame takes 12 ms it waits 18 ms, and if it takes 30 ms or more it goes
     * straight on. serviceRepaints makes the paint finish inside the timed span.
     */
    public void run() {
        final Thread thread = Thread.currentThread();
        try {
            while (thread == this.gameThread) {
                final long currentTimeMillis = System.currentTimeMillis();
                this.updateFrame();
                this.repaint(0, 0, ((FullCanvas)this).getWidth(), ((FullCanvas)this).getHeight());
                this.serviceRepaints();
                final long n = System.currentTimeMillis() - currentTimeMillis;
                if (n < GameCanvas.FRAME_MS) {
                    synchronized (this) {
                        this.wait(GameCanvas.FRAME_MS - n);
                    }
                }
            }
        }
        catch (final InterruptedException ex) {}
    }
    
    /**
     * Synchronized with the fade check in keyPressed, so a key press cannot finish the level
     * halfway through a tick.
     */
    private synchronized void updateFrame() {
        // Keeps frameCount in 1..1000: at 1000 it resets to 0 and is then incremented to 1. The
        // animation timers work on remainders of this value.
        if (this.frameCount == 1000) {
            this.frameCount = 0;
        }
        ++this.frameCount;
        this.frameTime = System.currentTimeMillis();
        this.player.update(this.lastAction);
        this.world.update(this.lastAction);
        // The aim marker exists only on level 0.
        if (this.level == 0) {
            this.updateAim();
        }
        // While retreat is 1, pickups, enemy contact and enemy state updates are all skipped for
        // this tick.
        if (this.player.retreat != 1) {
            if (this.secretRoom == 1) {
                // The shoe hint is armed once, when the player walks right past x 490 on row 1 of
                // the secret room without owning the shoe.
                if (this.player.x >= 490 + this.cameraX && this.player.facing == 1 && this.player.row == 1 && this.player.shoeHint == 0 && this.player.hasMagicShoe == 0) {
                    this.player.shoeHint = 1;
                }
                // In the secret room only the 22 collectable rows of secretRoomBlocks are scanned.
                // The brick rows after them are never treated as pickups.
                this.collectItems(this.secretRoomBlocks, 22);
            }
            else {
                this.collectItems(this.obstacles, this.obstacleCount);
            }
            if (this.enemyCount != 0 && this.secretRoom == 0 && !this.player.paused) {
                this.checkBlockHit();
            }
            this.world.updateEnemyStates();
        }
        // leaving the secret room to the left puts the player back on the level
        if (this.secretRoom == 1 && this.player.x < this.cameraX + 440 && this.player.row == 1 && this.player.facing == -1) {
            this.secretRoom = 0;
            this.player.jumping = false;
            this.inputEnabled = true;
            this.player.jumpFrame = 0;
            this.autoScroll = true;
            this.player.x = 490 + this.cameraX;
            // Row 7 gives y = 108 - 12 * 7 = 24, using the same row-to-pixel rule as every draw
            // call.
            this.player.row = 7;
            this.player.y = 108 - 12 * this.player.row;
        }
        // bobStep starts at 0, so on the first tick bobOffset stays 0, the == 0 branch sets the
        // step to 2, and the platforms then sweep 0 -> 80 -> 0.
        this.bobOffset += this.bobStep;
        if (this.bobOffset == 80) {
            this.bobStep = -2;
        }
        else if (this.bobOffset == 0) {
            this.bobStep = 2;
        }
        // After the exit is reached the banner stays up for 15 ticks, about 450 ms. Then level 3
        // goes into the ending phase and the other levels finish with code 1.
        if (this.fadingOut) {
            ++this.phaseTimer;
            if (this.phaseTimer == 15) {
                if (this.level == 3) {
                    this.ending = true;
                }
                else {
                    this.finishLevel(1);
                }
                this.fadingOut = false;
                this.phaseTimer = 0;
            }
        }
        // The ending text stays up for 25 ticks before finishLevel(3) hands control back to the
        // midlet.
        if (this.ending) {
            ++this.phaseTimer;
            if (this.phaseTimer == 25) {
                this.stopThread();
                this.ending = false;
                this.finishLevel(3);
                this.phaseTimer = 0;
            }
        }
    }
    
    /**
     * Adds the time since lastTick to elapsedMs but leaves lastTick where it is. Two calls with no
     * markStartTime between them would both count from the same start.
     */
    public void accumulateTime() {
        this.frameTime = System.currentTimeMillis();
        this.elapsedMs = this.elapsedMs + this.frameTime - this.lastTick;
    }
    
    public void markStartTime() {
        this.lastTick = System.currentTimeMillis();
    }
    
    // fields separated by ';', array entries by '.'
    public String serializeState() {
        // Field order is lives, cameraX, bobOffset, bobStep, potions, elixir, shoe, running,
        // secretRoom, climbing, x, y, row, facing, then the enemy rows, offsets, directions,
        // obstacle rows and secret-room collectables. loadState reads them back in exactly this
        // order.
        String s = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        String string = "";
        // Only the 22 collectable rows of secretRoomBlocks are written, four values each. The
        // brick rows that follow are not saved.
        for (int i = 0; i < 22; ++i) {
            for (int j = 0; j < 4; ++j) {
                string = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(string))).append(this.secretRoomBlocks[i][j]).append(".")));
            }
        }
        for (int k = 0; k < this.obstacleCount; ++k) {
            for (int l = 0; l < 4; ++l) {
                s4 = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(s4))).append(this.obstacles[k][l]).append(".")));
            }
        }
        // Every array value is followed by '.', so two enemies produce eight dotted values. With
        // zero enemies the group is empty and the next ';' follows directly.
        for (int n = 0; n < this.world.enemyCount; ++n) {
            for (int n2 = 0; n2 < 4; ++n2) {
                s = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(s))).append(this.world.enemies[n][n2]).append(".")));
            }
        }
        for (int n3 = 0; n3 < this.world.enemyCount; ++n3) {
            s2 = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(s2))).append(this.world.offsets[n3]).append(".")));
        }
        for (int n4 = 0; n4 < this.world.enemyCount; ++n4) {
            s3 = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(s3))).append(this.world.directions[n4]).append(".")));
        }
        return String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.lives))).append(";").append(this.cameraX).append(";").append(this.bobOffset).append(";").append(this.bobStep).append(";").append(this.potions).append(";").append(this.player.hasElixir).append(";").append(this.player.hasMagicShoe).append(";").append(this.player.running).append(";").append(this.secretRoom).append(";").append(this.player.climbing).append(";").append(this.player.x).append(";").append(this.player.y).append(";").append(this.player.row).append(";").append(this.player.facing).append(";").append(s).append(";").append(s2).append(";").append(s3).append(";").append(s4).append(";").append(string)));
    }
    
    /**
     * s is a progress string from serializeProgress and s2 is a state string from serializeState.
     * "0" for either skips that part. The array loops use the current enemyCount and
     * obstacleCount, so these must match the counts at save time or every later field is read out
     * of place.
     */
    public void loadState(final int level, final String s, final String s2) {
        this.level = level;
        this.lastTick = System.currentTimeMillis();
        this.frameTime = System.currentTimeMillis();
        String s3 = this.saveString = s;
        if (!this.saveString.equals("0")) {
            // Progress fields are score, elapsedMs and elixir, in that order. If a state string is
            // also given, its elixir field overwrites this one.
            this.score = Integer.parseInt(this.saveString.substring(0, this.saveString.indexOf(";")));
            this.saveString = this.saveString.substring(this.saveString.indexOf(";") + 1);
            this.elapsedMs = Integer.parseInt(this.saveString.substring(0, this.saveString.indexOf(";")));
            this.saveString = this.saveString.substring(this.saveString.indexOf(";") + 1);
            this.player.hasElixir = Integer.parseInt(this.saveString.substring(0, this.saveString.indexOf(";")));
        }
        s3 = s2;
        // A restored game skips the title screen.
        this.titleShowing = false;
        if (!s3.equals("0")) {
            this.lives = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.cameraX = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.bobOffset = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.bobStep = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.potions = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.hasElixir = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.hasMagicShoe = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.running = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.secretRoom = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.climbing = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.x = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.y = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.row = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            this.player.facing = Integer.parseInt(s3.substring(0, s3.indexOf(";")));
            s3 = s3.substring(s3.indexOf(";") + 1);
            for (int i = 0; i < this.world.enemyCount; ++i) {
                for (int j = 0; j < 4; ++j) {
                    this.world.enemies[i][j] = Integer.parseInt(s3.substring(0, s3.indexOf(".")));
                    s3 = s3.substring(s3.indexOf(".") + 1);
                }
            }
            // After the last '.' of a group the string begins with the ';' separator, and this
            // step drops it. For example, "3.5.;4." leaves ";4." after two reads and then "4.". An
            // empty group starts with ';' and is skipped the same way.
            s3 = s3.substring(s3.indexOf(";") + 1);
            for (int k = 0; k < this.world.enemyCount; ++k) {
                this.world.offsets[k] = Integer.parseInt(s3.substring(0, s3.indexOf(".")));
                s3 = s3.substring(s3.indexOf(".") + 1);
            }
            s3 = s3.substring(s3.indexOf(";") + 1);
            for (int l = 0; l < this.world.enemyCount; ++l) {
                this.world.directions[l] = Integer.parseInt(s3.substring(0, s3.indexOf(".")));
                s3 = s3.substring(s3.indexOf(".") + 1);
            }
            s3 = s3.substring(s3.indexOf(";") + 1);
            for (int n = 0; n < this.obstacleCount; ++n) {
                for (int n2 = 0; n2 < 4; ++n2) {
                    this.obstacles[n][n2] = Integer.parseInt(s3.substring(0, s3.indexOf(".")));
                    s3 = s3.substring(s3.indexOf(".") + 1);
                }
            }
            s3 = s3.substring(s3.indexOf(";") + 1);
            for (int n3 = 0; n3 < 22; ++n3) {
                for (int n4 = 0; n4 < 4; ++n4) {
                    this.secretRoomBlocks[n3][n4] = Integer.parseInt(s3.substring(0, s3.indexOf(".")));
                    s3 = s3.substring(s3.indexOf(".") + 1);
                }
            }
            // The state string has no trailing ';', so indexOf returns -1 here and substring(0)
            // leaves the remaining empty text as it is.
            s3 = s3.substring(s3.indexOf(";") + 1);
        }
    }
    
    /**
     * Runs on the UI thread while the worker thread ticks. Any key dismisses the title and starts
     * the timing session.
     */
    public void keyPressed(final int keyCode) {
        try {
            this.keyReleased = false;
            if (this.titleShowing) {
                this.titleShowing = false;
                this.lastTick = System.currentTimeMillis();
            }
            // A key press during the exit fade ends the level at once instead of waiting 15 ticks.
            // The last level is excluded because it must go through the ending screen.
            synchronized (this) {
                if (this.fadingOut && this.level != 3) {
                    this.finishLevel(1);
                    this.fadingOut = false;
                }
            }
            // Key code -7 pauses to the menu. The state is captured first, and then accumulateTime
            // runs before serializeProgress so the saved elapsed time includes this session.
            if (keyCode == -7) {
                final String serializeState = this.serializeState();
                this.accumulateTime();
                this.saveString = this.serializeProgress();
                this.stopThread();
                this.midlet.showMenu(this.level, 2, this.saveString, serializeState);
            }
            else if (this.inputEnabled) {
                // lastAction is not cleared on release, so player.update and world.update keep
                // receiving the last game action on every tick until another key is pressed.
                this.lastAction = this.getGameAction(keyCode);
                if (this.lastAction == Canvas.RIGHT || this.lastAction == Canvas.LEFT) {
                    this.player.walking = true;
                }
                else if (this.lastAction == Canvas.UP) {
                    // checkLanding may start a climb. Setting climbing to 1 then stops the normal
                    // jump from being set.
                    this.checkLanding();
                    if (this.player.climbing == 0) {
                        this.player.jumping = true;
                    }
                }
                else if (this.lastAction == Canvas.FIRE) {
                    this.player.attacking = 1;
                }
            }
        }
        catch (final Exception ex) {
            System.out.println(ex.toString());
        }
    }
    
    /**
     * Clears the movement and attack flags. lastAction keeps its value.
     */
    public void keyReleased(final int n) {
        try {
            this.player.walking = false;
            this.player.attacking = 0;
            this.keyReleased = true;
        }
        catch (final Exception ex) {
            System.out.println(ex.toString());
        }
    }
    
    /**
     * The anchors come from Graphics: 20 is TOP|LEFT, 17 is HCENTER|TOP, 33 is HCENTER|BOTTOM and
     * 36 is BOTTOM|LEFT. Layer order decides overlap: platforms, obstacles, enemy layer 1, secret
     * room, aim, player, popup, block enemies, enemy layer 2, then backdrop and HUD on top.
     */
    public void paint(final Graphics graphics) {
        graphics.setColor(3355545);
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.fillRect(0, 0, ((FullCanvas)this).getWidth(), ((FullCanvas)this).getHeight());
        graphics.setColor(16777215);
        if (this.fadingOut) {
            this.drawStageBanner(graphics);
        }
        else if (this.ending) {
            if (this.player.hasElixir == 1) {
                graphics.drawString(this.texts.getText(TextTable.congratulations), 4, 20, 20);
                graphics.drawString(this.texts.getText(TextTable.breakDarkSpell), 4, 35, 20);
                graphics.drawString(this.texts.getText(TextTable.bringSunToPeople), 4, 50, 20);
                graphics.drawString(this.texts.getText(TextTable.sunRestored), 4, 65, 20);
                graphics.drawString(this.texts.getText(TextTable.spacer3), 4, 80, 20);
                graphics.drawString(this.texts.getText(TextTable.spacer4), 4, 95, 20);
            }
            else {
                graphics.drawString(this.texts.getText(TextTable.elixirNotFound), 4, 20, 20);
                graphics.drawString(this.texts.getText(TextTable.sunlessMessage), 4, 35, 20);
                graphics.drawString(this.texts.getText(TextTable.stillChanceMessage), 4, 50, 20);
                graphics.drawString(this.texts.getText(TextTable.canSendScoreMessage), 4, 65, 20);
                graphics.drawString(this.texts.getText(TextTable.spacer1), 4, 80, 20);
                graphics.drawString(this.texts.getText(TextTable.spacer2), 4, 95, 20);
            }
        }
        if (this.titleShowing) {
            graphics.drawString(this.texts.getText(TextTable.levelTitle), 4, 5, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine1), 4, 20, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine2), 4, 35, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine3), 4, 50, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine4), 4, 65, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine5), 4, 80, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine6), 4, 95, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine7), 4, 110, 20);
            graphics.drawString(this.texts.getText(TextTable.levelLine8), 4, 125, 20);
            // The title also times out by itself once frameCount passes 75, about 2.25 s at 30 ms
            // per frame. Dismissing it starts the timing session.
            if (this.frameCount > 75) {
                this.titleShowing = false;
                this.lastTick = System.currentTimeMillis();
            }
        }
        else if (!this.ending) {
            this.drawPlatforms(graphics);
            this.drawObstacles(graphics);
            this.world.renderEnemies(graphics, 1);
            if (this.secretRoom == 1) {
                this.drawSecretRoom(graphics);
            }
            if (this.aiming) {
                this.drawAim(graphics);
            }
            this.player.paint(graphics);
            if (this.secretRoom == 1 && this.player.shoeHint == 1) {
                this.drawShoePopup(graphics);
            }
            if (this.enemyCount != 0 && this.secretRoom == 0 && !this.player.paused) {
                this.drawEnemies(graphics);
            }
            this.world.renderEnemies(graphics, 2);
            this.drawBackdrop(graphics);
            this.drawHud(graphics);
        }
    }
    
    /**
     * Holds four cloud x positions per level. Values such as -500 place a cloud far left of the
     * level origin. The ground strip is 31 tiles 17 px apart, covering 527 px from cameraX at y
     * 108.
     */
    private void drawBackdrop(final Graphics graphics) {
        final int[] array = new int[4];
        if (this.level == 0) {
            array[0] = 124;
            array[1] = 355;
            array[2] = -37;
            array[3] = -500;
        }
        else if (this.level == 1) {
            array[0] = 124;
            array[1] = 288;
            array[2] = -37;
            array[3] = 478;
        }
        else if (this.level == 2) {
            array[0] = 144;
            array[1] = 124;
            array[2] = 106;
            array[3] = 336;
        }
        else if (this.level == 3) {
            array[0] = 98;
            array[1] = 200;
            array[2] = -500;
            array[3] = -550;
        }
        for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.cloudImage, array[i] + this.cameraX, 55, 20);
        }
        for (int j = 0; j < 31; ++j) {
            graphics.drawImage(this.groundImage, 17 * j + this.cameraX, 108, 20);
        }
    }
    
    /**
     * The HUD bar starts at y 116, below the ground line. It shows the potion count, lives, score
     * and icons for the shoe and elixir once they are owned.
     */
    private void drawHud(final Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(13382400);
        graphics.fillRect(0, 116, ((FullCanvas)this).getWidth(), 208);
        graphics.setColor(0);
        graphics.drawImage(this.itemImage, 0, 115, 20);
        graphics.drawString("Puan: ".concat(String.valueOf(String.valueOf(this.score))), 70, 118, 20);
        graphics.drawString(String.valueOf(this.potions), 8, 118, 20);
        graphics.drawImage(this.lifeIcon, 19, 118, 20);
        graphics.drawString("".concat(String.valueOf(String.valueOf(this.lives))), 31, 118, 20);
        // exitBlocked is set by collectItems on each tick the player stands on the exit with fewer
        // than 20 potions. The warning shows while frameCount % 10 < 5, and the first paint
        // outside that window clears the flag.
        if (this.exitBlocked == 0) {
            // In the secret room the notice blinks, showing for 20 out of every 40 frames.
            if (this.secretRoom == 1 && this.frameCount % 40 < 20) {
                graphics.setColor(13382400);
                graphics.fillRect(0, 118, ((FullCanvas)this).getWidth(), 128);
                graphics.setColor(16777215);
                graphics.drawString("Gizli Odadasin!! ", 35, 118, 20);
            }
            else {
                if (this.player.hasMagicShoe == 1) {
                    graphics.drawImage(this.keyImage, 35, 118, 20);
                }
                if (this.player.hasElixir == 1) {
                    graphics.drawImage(this.potionImage, 60, 118, 17);
                }
            }
        }
        else if (this.frameCount % 10 < 5) {
            graphics.setColor(13382400);
            graphics.fillRect(0, 118, ((FullCanvas)this).getWidth(), 128);
            graphics.setColor(16777215);
            graphics.drawString("Cikis icin 20 iksir gerekli!! ", 5, 118, 20);
        }
        else {
            this.exitBlocked = 0;
        }
    }
    
    /**
     * Counts paints rather than ticks and shares phaseTimer with the fade and ending phases. After
     * 20 paints it resets the timer and sets shoeHint to 2, so the popup does not return.
     */
    private void drawShoePopup(final Graphics graphics) {
        ++this.phaseTimer;
        if (this.phaseTimer <= 20) {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(16777215);
            graphics.fillRect(420 + this.cameraX, 20, 80, 80);
            graphics.setColor(0);
            graphics.drawString("Sihirli Ayakkabi", 420 + this.cameraX, 30, 20);
            graphics.drawString("Alarak Iki Kat", 420 + this.cameraX, 50, 20);
            graphics.drawString("Sicrayabilirsin !!", 420 + this.cameraX, 70, 20);
        }
        else {
            this.phaseTimer = 0;
            this.player.shoeHint = 2;
        }
    }
    
    /**
     * Type 6 platforms shift by bobOffset. Type 5 adds a sparkle every third frame and a glow
     * while a double jump is past its second frame. Type 1 images are drawn 15 px left and 7 px up
     * of the stored point. An unmatched type keeps the image chosen for the previous row.
     */
    private void drawPlatforms(final Graphics graphics) {
        // For example, cameraX -300 gives leftBound 250 and rightBound 450.
        this.leftBound = Math.abs(this.cameraX) - 50;
        this.rightBound = this.leftBound + 200;
        graphics.setColor(8043321);
        graphics.fillRect(0, 106, ((FullCanvas)this).getWidth(), 118);
        graphics.setColor(0);
        graphics.fillRect(0, 114, ((FullCanvas)this).getWidth(), 120);
        Image image = null;
        for (int i = 0; i < this.platformCount; ++i) {
            switch (this.platforms[i][0]) {
                case 1: {
                    image = this.blockImage;
                    break;
                }
                case 2: {
                    image = this.brickImage;
                    break;
                }
                case 3: {
                    image = this.crateImage;
                    break;
                }
                case 4: {
                    image = this.rockImage;
                    break;
                }
                case 5: {
                    image = this.springImage;
                    break;
                }
                case 6: {
                    image = this.movingPlatformImage;
                    break;
                }
            }
            if (this.platforms[i][0] == 6) {
                graphics.drawImage(image, this.platforms[i][1] + this.cameraX + this.bobOffset, this.platforms[i][3], 20);
            }
            else if (this.platforms[i][0] == 5) {
                if (this.frameCount % 3 == 0) {
                    graphics.drawImage(this.sparkleImage, this.platforms[i][1] + this.cameraX, this.platforms[i][3], 20);
                }
                graphics.drawImage(this.springImage, this.platforms[i][1] + this.cameraX, this.platforms[i][3], 20);
                if (this.player.doubleJump && this.player.jumpFrame >= 2) {
                    graphics.drawImage(this.springGlowImage, this.platforms[i][1] + this.cameraX, this.platforms[i][3], 20);
                }
            }
            else if (this.platforms[i][0] == 1) {
                graphics.drawImage(image, this.platforms[i][1] + this.cameraX - 15, this.platforms[i][3] - 7, 20);
            }
            else if (this.platforms[i][0] != 6) {
                graphics.drawImage(image, this.platforms[i][1] + this.cameraX, this.platforms[i][3], 20);
            }
        }
    }
    
    /**
     * The screen y is 108 - row * 12 with a bottom-centre anchor, so a row 3 item sits with its
     * base at y 72. Only visible rows ([3] == 1) are drawn. Types without a case reuse the image
     * chosen for the previous row.
     */
    private void drawObstacles(final Graphics graphics) {
        for (int i = 0; i < this.obstacleCount; ++i) {
            switch (this.obstacles[i][0]) {
                case 1: {
                    this.obstacleImage = this.itemImage;
                    break;
                }
                case 2: {
                    this.obstacleImage = this.lifeIcon;
                    break;
                }
                case 4: {
                    this.obstacleImage = this.trapImage;
                    break;
                }
                case 5: {
                    this.obstacleImage = this.keyImage;
                    break;
                }
                case 7: {
                    this.obstacleImage = this.shoeImage;
                    break;
                }
            }
            if (this.obstacles[i][3] == 1) {
                if (this.obstacles[i][0] == 4 && this.frameCount % 2 == 0) {
                    graphics.drawImage(this.sparkleImage, this.obstacles[i][1] + this.cameraX, 108 - this.obstacles[i][2] * 12, 33);
                }
                graphics.drawImage(this.obstacleImage, this.obstacles[i][1] + this.cameraX, 108 - this.obstacles[i][2] * 12, 33);
            }
        }
    }
    
    /**
     * Animates on a 25-frame cycle: remainders 0-1 show frame A, 2-3 B, 4-5 C, 6-7 B, 8-9 A, and
     * 10-24 show nothing. The same cycle drives player.stage, which becomes 1 at remainder 0 and 0
     * at remainder 11 unless it is already 2. checkBlockHit acts only while stage is 1.
     */
    private void drawEnemies(final Graphics graphics) {
        for (int i = 0; i < this.enemyCount; ++i) {
            if (this.frameCount % 25 == 0 && this.player.stage != 2) {
                this.player.stage = 1;
            }
            if (this.frameCount % 25 < 2) {
                graphics.drawImage(this.animFrameA, this.enemies[i][0] + this.cameraX, 108 - this.enemies[i][1] * 12, 33);
            }
            else if (this.frameCount % 25 < 4) {
                graphics.drawImage(this.animFrameB, this.enemies[i][0] + this.cameraX, 108 - this.enemies[i][1] * 12, 33);
            }
            else if (this.frameCount % 25 < 6) {
                graphics.drawImage(this.animFrameC, this.enemies[i][0] + this.cameraX, 108 - this.enemies[i][1] * 12, 33);
            }
            else if (this.frameCount % 25 < 8) {
                graphics.drawImage(this.animFrameB, this.enemies[i][0] + this.cameraX, 108 - this.enemies[i][1] * 12, 33);
            }
            else if (this.frameCount % 25 < 10) {
                graphics.drawImage(this.animFrameA, this.enemies[i][0] + this.cameraX, 108 - this.enemies[i][1] * 12, 33);
            }
            else if (this.frameCount % 25 == 11 && this.player.stage != 2) {
                this.player.stage = 0;
            }
        }
    }
    
    /**
     * Draws a white-framed black panel 89 px wide at level x 415, the seven brick rows (22 to 28)
     * at their stored x and y, and the collectables that are still visible. Type 10 uses the
     * potion image and the rest use the item image.
     */
    private void drawSecretRoom(final Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(415 + this.cameraX, 4, 89, 102);
        graphics.setColor(0);
        graphics.fillRect(417 + this.cameraX, 6, 85, 98);
        graphics.drawImage(this.shoeImage, 430 + this.cameraX, 58, 17);
        for (int i = 22; i < 29; ++i) {
            graphics.drawImage(this.brickImage, this.secretRoomBlocks[i][1] + this.cameraX, this.secretRoomBlocks[i][3], 20);
        }
        // The "?" marker stays until the shoe hint has been shown or the shoe is owned.
        if (this.player.shoeHint != 2 && this.player.hasMagicShoe == 0) {
            graphics.setFont(Font.getFont(0, 1, 16));
            graphics.setColor(16777215);
            graphics.drawString("?", 490 + this.cameraX, 95, 36);
        }
        for (int j = 0; j < 22; ++j) {
            if (this.secretRoomBlocks[j][3] == 1) {
                if (this.secretRoomBlocks[j][0] == 10) {
                    graphics.drawImage(this.potionImage, this.secretRoomBlocks[j][1] + this.cameraX, 108 - this.secretRoomBlocks[j][2] * 12, 36);
                }
                else {
                    graphics.drawImage(this.itemImage, this.secretRoomBlocks[j][1] + this.cameraX, 108 - this.secretRoomBlocks[j][2] * 12, 36);
                }
            }
        }
    }
    
    /**
     * While more than one life remains this only decrements. On the last life it stops the loop,
     * saves progress and returns to the main menu with lives at 0.
     */
    public void loseLife() {
        this.world.attacking = false;
        if (this.lives > 1) {
            --this.lives;
        }
        else {
            this.lives = 0;
            this.stopThread();
            this.accumulateTime();
            this.saveString = this.serializeProgress();
            this.midlet.showMainMenu(this.level, 2, this.saveString, 0L, this.state);
        }
    }
    
    /**
     * An entry is hit when its screen x lies in [player.x - 8, player.x + 8) on the player's row
     * and it is visible. For example, player.x 100, level x 90 and cameraX 5 give 95, which is a
     * hit. The entry is hidden first, and some types then restore it.
     */
    private void collectItems(final int[][] array, final int n) {
        for (int i = 0; i < n; ++i) {
            if (array[i][1] + this.cameraX < this.player.x + 8 && array[i][1] + this.cameraX >= this.player.x - 8 && this.player.row == array[i][2] && array[i][3] == 1) {
                array[i][3] = 0;
                if (array[i][0] == 1) {
                    this.addScore(25);
                    ++this.potions;
                }
                else if (array[i][0] == 2) {
                    if (this.lives < 5) {
                        ++this.lives;
                    }
                }
                else if (array[i][0] == 4) {
                    // The exit needs at least 20 potions. With fewer, it stays visible and raises
                    // the HUD warning. With enough, it freezes the player, stops scrolling, adds
                    // 50 and starts the fade.
                    if (this.potions < 20) {
                        array[i][3] = 1;
                        this.exitBlocked = 1;
                    }
                    else {
                        this.player.paused = true;
                        this.fadingOut = true;
                        this.autoScroll = false;
                        this.addScore(50);
                        this.accumulateTime();
                    }
                }
                else if (array[i][0] == 5) {
                    this.player.hasMagicShoe = 1;
                    this.addScore(50);
                }
                else if (array[i][0] == 10) {
                    this.player.hasElixir = 1;
                    this.addScore(100);
                }
                else if (array[i][0] == 7) {
                    if (this.player.facing == 1) {
                        this.player.jumping = false;
                        this.inputEnabled = true;
                        this.player.jumpFrame = 0;
                        this.autoScroll = false;
                        this.secretRoom = 1;
                        this.player.y = 96;
                        this.player.x = 440 + this.cameraX;
                        this.player.row = 1;
                    }
                    array[i][3] = 1;
                }
            }
        }
    }
    
    /**
     * Marks a hit (stage 2) when any enemy lies within [player.x - 7, player.x + 7) on the
     * player's row during stage 1.
     */
    private void checkBlockHit() {
        if (this.player.stage == 1) {
            for (int i = 0; i < this.enemyCount; ++i) {
                if (this.enemies[i][0] + this.cameraX < this.player.x + 7 && this.enemies[i][0] + this.cameraX >= this.player.x - 7 && this.player.row == this.enemies[i][1]) {
                    this.player.stage = 2;
                }
            }
        }
    }
    
    /**
     * Checks only the first four platform rows. Coming within 20 px of one while on row 0 turns on
     * aiming, with the marker 8 px behind the player's facing. Being 20 to 50 px away, off the
     * ground, climbing or jumping turns it off again.
     */
    public void updateAim() {
        for (int i = 0; i < 4; ++i) {
            if (Math.abs(this.player.x - (this.platforms[i][1] + this.cameraX)) <= 20 && this.player.row == 0 && !this.aiming) {
                this.aiming = true;
                this.aimX = this.platforms[i][1] - 8 * this.player.facing;
            }
            else if ((Math.abs(this.player.x - (this.platforms[i][1] + this.cameraX)) < 50 && Math.abs(this.player.x - (this.platforms[i][1] + this.cameraX)) > 20 && this.aiming) || this.player.row > 0 || this.player.climbing == 1 || this.player.jumping) {
                this.aiming = false;
                this.aimX = 0;
            }
        }
    }
    
    /**
     * Starts a climb when the player is strictly inside a platform's span, with a 1 px margin on
     * each side, and that platform's row is 1 to 4 above the player. For example, row 0 under a
     * row 3 platform starts a climb. Only the first four rows are checked.
     */
    private void checkLanding() {
        for (int i = 0; i < 4; ++i) {
            if (this.player.climbing == 0 && this.player.x > this.platforms[i][1] + this.cameraX + 1 && this.player.x < this.platforms[i][2] + this.cameraX - 1 && this.platforms[i][4] - this.player.row < 5 && this.platforms[i][4] - this.player.row > 0) {
                this.player.climbing = 1;
                this.player.jumping = false;
                this.player.running = 0;
            }
        }
    }
    
    /**
     * Returns false when the player stands inside any platform's span on that platform's row, for
     * rows n2 up to n. Type 6 uses the shifted span and sets running to 1. A type 5 platform
     * touched while facing right arms doubleJump. It returns true when nothing matched, and always
     * returns true while climbing.
     */
    public boolean checkCollision(final int[][] array, final int n, final int n2) {
        boolean b = true;
        if (this.player.climbing == 0) {
            for (int i = n2; i < n; ++i) {
                if (array[i][0] == 6 && this.player.x >= array[i][1] + this.cameraX + this.bobOffset && this.player.x <= array[i][2] + this.cameraX + this.bobOffset && this.player.row == array[i][4]) {
                    this.player.running = 1;
                    b = false;
                }
                else if (array[i][0] != 6 && this.player.x >= array[i][1] + this.cameraX && this.player.x <= array[i][2] + this.cameraX && this.player.row == array[i][4]) {
                    this.player.running = 0;
                    b = false;
                    if (array[i][0] == 5 && this.player.facing == 1) {
                        this.player.doubleJump = true;
                    }
                }
                else if (this.player.row == 0) {
                    this.player.running = 0;
                }
            }
        }
        return b;
    }
    
    /**
     * Rows are tested in order. A row that does not match sets state to 1 until some row matches
     * and sets it to 2, and after that state stays 2 for the rest of the loop. If state is already
     * 2 on entry, nothing changes.
     */
    public void checkHazards(final int[][] array, final int n, final int n2) {
        for (int i = n2; i < n; ++i) {
            if (this.player.state != 2) {
                if (array[i][0] == 6 && this.player.x >= array[i][1] + this.cameraX + this.bobOffset && this.player.x <= array[i][2] + this.cameraX + this.bobOffset && this.player.row == array[i][4]) {
                    this.player.state = 2;
                }
                else if (array[i][0] != 6 && this.player.x >= array[i][1] + this.cameraX && this.player.x <= array[i][2] + this.cameraX && this.player.row == array[i][4]) {
                    this.player.state = 2;
                }
                else {
                    this.player.state = 1;
                }
            }
        }
    }
    
    /**
     * Ends a climb with a jump once the player's row has reached a first-four platform's row while
     * still inside its span.
     */
    public void releaseJump() {
        for (int i = 0; i < 4; ++i) {
            if (this.player.row >= this.platforms[i][4] && this.player.climbing == 1 && this.player.x > this.platforms[i][1] + this.cameraX + 1 && this.player.x < this.platforms[i][2] + this.cameraX - 1) {
                this.player.jumping = true;
                this.player.climbing = 0;
            }
        }
    }
    
    /**
     * Returns remaining seconds plus 50 per life plus the current score. For example, 120000 ms, 3
     * lives and a score of 400 give 120 + 150 + 400 = 670.
     */
    private long computeStageTime(final long n, final int n2, final long n3) {
        return n / 1000 + n2 * 50 + this.score;
    }
    
    public void addScore(final int n) {
        this.score += n;
    }
    
    /**
     * The fields end in a trailing ';', which the parsers in loadState and restoreProgress depend
     * on.
     */
    private String serializeProgress() {
        return String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.score))).append(";").append(this.elapsedMs).append(";").append(this.player.hasElixir).append(";")));
    }
    
    /**
     * Reads the score and elixir and steps over the middle elapsedMs field without storing it.
     */
    public void restoreProgress(final String s) {
        if (!s.equals("0")) {
            this.score = Long.parseLong(s.substring(0, s.indexOf(";")));
            final String substring = s.substring(s.indexOf(";") + 1);
            final String substring2 = substring.substring(substring.indexOf(";") + 1);
            this.player.hasElixir = Integer.parseInt(substring2.substring(0, substring2.indexOf(";")));
            substring2.substring(substring2.indexOf(";") + 1);
        }
    }
    
    /**
     * Each level has a 300000 ms (5 min) budget. For example, 200000 ms played leaves 100000, so
     * 100 plus lives * 50 is added to the score. The midlet receives the next level number, the
     * finish code, the progress string and the elapsed seconds.
     */
    private void finishLevel(final int n) {
        if (this.level != 3) {
            this.phaseTimer = 0;
        }
        this.stopThread();
        this.remainingMs = 300000 - this.elapsedMs;
        if (this.remainingMs < 0) {
            this.remainingMs = 0L;
        }
        this.score = this.computeStageTime(this.remainingMs, this.lives, this.stageStartTime);
        this.saveString = this.serializeProgress();
        this.midlet.showMainMenu(this.level + 1, n, this.saveString, this.elapsedMs / 1000, this.state);
    }
    
    /**
     * Shows the finished level as level + 1, so level 0 shows 1. Only level 3, where this gives 4,
     * gets the other text.
     */
    private void drawStageBanner(final Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(16777215);
        final int nextLevel = this.level + 1;
        if (nextLevel < 4) {
            graphics.drawString("Seviye ".concat(String.valueOf(String.valueOf(nextLevel))), 450 + this.cameraX, 70, 17);
            graphics.drawString("Bitti", 450 + this.cameraX, 80, 17);
        }
        else if (nextLevel == 4) {
            graphics.drawString("Oyun Bitti", 450 + this.cameraX, 70, 17);
        }
    }
    
    /**
     * Fills a triangle 10 px wide above the player, with its tip 25 px above player.y at aimX + 5.
     * DirectGraphics.fillTriangle takes its ARGB colour from its last argument.
     */
    private void drawAim(final Graphics graphics) {
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setColor(237, 8, 19);
        directGraphics.fillTriangle(this.aimX + this.cameraX, this.player.y - 20, this.aimX + 5 + this.cameraX, this.player.y - 25, this.aimX + 10 + this.cameraX, this.player.y - 20, -1243117);
    }
}

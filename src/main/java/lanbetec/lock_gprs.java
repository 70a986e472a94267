/*
 * Gates the game behind an unlock code kept in the record store. It builds its own forms until the
 * game is unlocked, then hands over to the parent midlet's startApp. On start, proccess reads a
 * status record: "true" starts the game, "Connect" with a saved lock code shows the code-entry
 * form, and anything else generates and saves a new lock code and shows a welcome form.
 * commandAction then checks a typed code, creates a connect object with the lock code, or exits.
 * proccessMsg maps a reply to starting the game, the code-entry form or an error form. All helpers
 * share one RecordStore field, so each openRecStore must be followed by its own read or write.
 */
package lanbetec;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends LanbetecMIDlet implements CommandListener {
    /**
     * Static and shared by all instances; set in initScreen.
     */
    public static Display m_display;
    private Form fmMain;
    private Command cmdExit;
    private Command cmdUnlock;
    private Command cmdConnect;
    private TextField tfUnlockKey;
    /**
     * Prefix of the string that convertCode turns into a lock code.
     */
    private final static String CONST_LOCKID = "210";
    private final static String CONST_APPNAME = "Magus";
    private final static String CONST_SERVICE_NUMBER = "3846";
    private static String lockCode;
    private static String generatedLockCode;
    private static String unlockCode;
    /**
     * Names of the two record stores; each keeps its value in record 1.
     */
    private static String rms_isUnlock = "rms_isUnlock";
    private static String rms_lockCode = "rms_lockCode";
    private RecordStore rs;
    /**
     * Once this is true, commandAction ignores every command on the lock forms.
     */
    private boolean unlock = false;
    private int digit;

    private void initScreen() {
        m_display = Display.getDisplay(this);
        fmMain = new Form(" ZEMRA ");
        cmdExit = new Command("CIKIS", Command.EXIT, 0);
        fmMain.addCommand(cmdExit);
        fmMain.setCommandListener(this);
        m_display.setCurrent(fmMain);
    }

    /**
     * Expects an id of one to three digits followed by three more digits. Each id digit is added
     * mod 10 to a matching tail digit, the last tail digit is placed first, and the tail is
     * appended. The final digit is then replaced by the sum of the other digits mod 10. Example:
     * "210457" has tail 457 and id digits 6, 6, 7, giving "7667457"; "766745" sums to 35, so the
     * result is "7667455".
     */
    private String convertCode(String str) {
        String result = "";
        try {
            String sID = str.substring(0, str.length() - 3);
            String sTime = str.substring(str.length() - 3);
            int timeX = Integer.parseInt(sTime.substring(sTime.length() - 1));
            int timeY = Integer.parseInt(sTime.substring(sTime.length() - 2, sTime.length() - 1));
            int timeZ = Integer.parseInt(sTime.substring(sTime.length() - 3, sTime.length() - 2));
            int id_x = 0, id_y = 0, id_z = 0;

            if (sID.length() == 1) {
                id_z = Integer.parseInt(sID);
                id_x = (id_z + timeX) % 10;
                result += timeX + "" + id_x + sTime;
            } else if (sID.length() == 2) {
                id_y = Integer.parseInt(sID.substring(0, 1));
                id_z = Integer.parseInt(sID.substring(1));
                id_x = (id_y + timeY) % 10;
                id_y = (id_z + timeX) % 10;
                result += timeX + "" + id_x + id_y + sTime;
            } else if (sID.length() == 3) {
                id_x = Integer.parseInt(sID.substring(0, 1));
                id_y = Integer.parseInt(sID.substring(1, 2));
                id_z = Integer.parseInt(sID.substring(2));
                id_x = (id_x + timeZ) % 10;
                id_y = (id_y + timeY) % 10;
                id_z = (id_z + timeX) % 10;
                result += timeX + "" + id_x + id_y + id_z + sTime;
            }
            // Drops the last digit so the check digit below can take its place. Any parse failure
            // leaves result empty, and "" is returned.
            result = result.substring(0, result.length() - 1);
            int sum = 0;
            for (int i = 0; i < result.length(); i++) {
                sum += Integer.parseInt("" + result.charAt(i));
            }
            int check = sum % 10;
            result += check;

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Accepts code only if it equals (lockCode × 10421 + 1) modulo 10 raised to the lock code's
     * length. Example: lock code "123" gives a modulus of 1000, and 1281784 mod 1000 = 784, so
     * "784" or "0784" both pass.
     */
    private boolean checkUnlockCode(String code) {
        try {
            int key = Integer.parseInt(code);
            String num = lock_gprs.lockCode;
            int c = num.length();
            int r = 1;
            for (int i = 0; i < c; i++) {
                r = r * 10;
            }

            long ti = Long.parseLong(num);
            if (((ti * 10421 + 1) % r) == key) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A non-numeric code, a code too large for int, or a null lockCode all end here as a
            // rejection.
            return false;
        }
    }

    /**
     * The status record drives the flow: "true" means unlocked, and "Connect" means a code is
     * awaited. "NotConnect" or an empty record means a new lock code is needed.
     */
    private void proccess() {
        try {
            String isUnlock = "";
            String _lockCode = "";
            openRecStore(this.rms_isUnlock);
            isUnlock = readRecord();
            if (isUnlock.equals("true")) {
                unlock = true;
                // Unlocked launches skip the lock forms entirely, so initScreen is not called on
                // this path.
                super.startApp();
            } else {
                initScreen();
                openRecStore(this.rms_lockCode);
                _lockCode = readRecord();
                lockCode = _lockCode;
                // The saved lock code is reused only while the status is "Connect". Otherwise a
                // fresh code replaces it, so each new attempt gets a new code.
                if (isUnlock.equals("Connect") && _lockCode.length() > 0) {
                    this.buildScreen(false);
                } else {
                    try {
                        openRecStore(this.rms_isUnlock);
                        writeRecord("NotConnect");
                    } catch (Exception xf) {
                    }
                    // The last three digits of the current millisecond time form the varying tail;
                    // for example, a time ending in 457 gives "210457" before conversion.
                    lockCode = convertCode(CONST_LOCKID + getMilliSecond(3));
                    try {
                        openRecStore(this.rms_lockCode);
                        writeRecord(lockCode);
                    } catch (Exception xf) {
                    }
                    // Clears any items before filling the welcome form. initScreen already added
                    // cmdExit, and adding a command that is already present has no effect in MIDP.
                    while (fmMain.size() > 0) {
                        fmMain.delete(0);
                    }
                    fmMain.append(this.CONST_APPNAME);
                    cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
                    fmMain.append("Hosgeldiniz.");
                    fmMain.append("\nOyununuz, Zemra Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    fmMain.append("\nDetayli bilgi: www.zemra.example");
                    fmMain.addCommand(cmdExit);
                    fmMain.addCommand(cmdConnect);
                }
            }
        } catch (Exception xf) {
            System.out.println(xf.getMessage());
        }
    }

    /**
     * Returns the last len digits of the epoch milliseconds as text; len must not exceed the
     * number of digits.
     */
    private String getMilliSecond(int len) {
        String time = "";
        Date d = new Date();
        time = d.getTime() + "";
        return time.substring(time.length() - len);
    }

    private void buildConnectingScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(lock_gprs.CONST_APPNAME);
        fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        fmMain.append("\nLutfen bekleyin...");
    }

    /**
     * Rebuilds the code-entry form, with error selecting the retry wording. Every earlier command
     * is removed first, because each call creates new Command objects and commandAction compares
     * commands by identity.
     */
    private void buildScreen(boolean error) {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        try {
            fmMain.removeCommand(cmdUnlock);
        } catch (Exception e_) {
        }

        try {
            fmMain.removeCommand(cmdConnect);
        } catch (Exception e_) {
        }

        try {
            fmMain.removeCommand(cmdExit);
        } catch (Exception e_) {
        }

        if (error) {
            fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0);
        } else {
            fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            cmdUnlock = new Command("Devam", Command.SCREEN, 0);
        }
        // A numeric field of at most 10 characters; its text is what checkUnlockCode parses.
        tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
        fmMain.append(tfUnlockKey);

        cmdConnect = new Command("Yeni sifre al", Command.SCREEN, 1);
        cmdExit = new Command("CIKIS", Command.SCREEN, 2);
        fmMain.addCommand(cmdUnlock);
        fmMain.addCommand(cmdConnect);
        fmMain.addCommand(cmdExit);
    }

    /**
     * Maps a reply string. "true" unlocks and starts the game. "false" records "Connect" and asks
     * for the code. Any other text records "NotConnect" and shows the connection error, so the
     * next launch generates a new lock code.
     */
    public void proccessMsg(String msg) {
        if (msg.equals("true")) {
            try {
                openRecStore(this.rms_isUnlock);
                writeRecord("true");
            } catch (Exception xf) {
            }
            unlock = true;
            try {
                super.startApp();
            } catch (Exception xExp) {
            }
        } else if (msg.equals("false")) {
            try {
                openRecStore(this.rms_isUnlock);
                writeRecord("Connect");
            } catch (Exception xf) {
            }
            this.buildScreen(false);
        } else {
            try {
                openRecStore(this.rms_isUnlock);
                writeRecord("NotConnect");
            } catch (Exception xf) {
            }
            this.errorScreen();
        }

    }

    /**
     * Every launch goes through the lock check instead of starting the game directly.
     */
    public void startApp() {
        this.proccess();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception e6) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception e5) {
        }
    }

    public void exitMidlet() {
        this.destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable s) {
        // After unlocking, commands from the lock form are ignored so they cannot re-run the lock
        // flow.
        if (unlock) {
            return;
        }

        if (c == cmdExit) {
            this.exitMidlet();
        } else if (c == cmdUnlock) {
            // A successful check is saved as "true" so later launches go straight to the game.
            unlockCode = tfUnlockKey.getString();
            if (checkUnlockCode(unlockCode)) {
                try {
                    openRecStore(this.rms_isUnlock);
                    writeRecord("true");
                } catch (Exception xf) {
                }
                unlock = true;
                try {
                    super.startApp();
                } catch (Exception xExp) {
                }
            } else {
                this.buildScreen(true);
            }
        } else if (c == cmdConnect) {
            // The waiting text is shown before the connect object is created with the current lock
            // code.
            this.buildConnectingScreen();
            new connect(this, lockCode);
        }
    }

    /**
     * Replaces the form content with a connection error and swaps the connect command for a retry
     * command, leaving the other commands in place.
     */
    public void errorScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(this.CONST_APPNAME);
        fmMain.append("\nBaglanti Hatasi!\n");
        fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
        try {
            fmMain.removeCommand(cmdConnect);
        } catch (Exception xx) {
        }
        cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);
        fmMain.addCommand(cmdConnect);
    }

    private void openRecStore(String fileName) {
        try {
            // Opens the named store, creating it if it is absent. A failure leaves rs pointing at
            // the previously opened store.
            rs = RecordStore.openRecordStore(fileName, true);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a single value by overwriting record 1 when the store has records, then closes the
     * store.
     */
    private boolean writeRecord(String str) throws Exception {
        boolean ret = true;
        byte[] rec = str.getBytes();
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, rec, 0, rec.length);
        } else {
            rs.addRecord(rec, 0, rec.length);
        }
        this.closeRecords();
        return ret;
    }

    /**
     * Concatenates every record, each read into a 100-byte buffer, so getRecord throws for a
     * longer record. An empty store is closed and returns "".
     */
    private String readRecord() throws Exception {
        String result = "";
        byte[] recData = new byte[100];
        int recLen = 0;
        if (rs.getNumRecords() > 0) {
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                recLen = rs.getRecord(i, recData, 0);
                result += new String(recData, 0, recLen);
            }
        } else {
            this.closeRecords();
            return result;
        }
        return result;
    }

    private void closeRecords() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

}

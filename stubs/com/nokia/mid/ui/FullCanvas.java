/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui) on MicroEmulator: not Nokia's code.
 * A Canvas shown full screen, so the soft keys reach keyPressed as -6 and -7;
 * as on Nokia's phones, the number keys 2, 4, 5, 6 and 8 are game keys too.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM5: return FIRE;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            default: return super.getGameAction(keyCode);
        }
    }
}

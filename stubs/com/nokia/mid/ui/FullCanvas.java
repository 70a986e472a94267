/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui) on MicroEmulator: not Nokia's code.
 * A Canvas shown full screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui) on MicroEmulator: not Nokia's code.
 * The drawing calls the game makes beyond MIDP's Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}

/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui) on MicroEmulator: not Nokia's code.
 * Mutable images with an alpha channel, and DirectGraphics over MIDP's Graphics.
 * MicroEmulator's own mutable image is opaque RGB; the image made here is backed by an
 * ARGB BufferedImage, which the emulator draws with its alpha.
 */
package com.nokia.mid.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class DirectUtils {

    public static Image createImage(int width, int height, int argb) {
        return new ArgbImage(width, height, argb);
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                if ((manipulation & FLIP_HORIZONTAL) != 0) {
                    g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
                } else {
                    g.drawImage(img, x, y, anchor);
                }
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
                int color = g.getColor();
                g.setColor(argbColor & 0xFFFFFF);
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                g.setColor(color);
            }
        };
    }

    static class ArgbImage extends J2SEMutableImage {
        private final BufferedImage argbImage;

        ArgbImage(int width, int height, int argb) {
            super(width, height);
            argbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    argbImage.setRGB(x, y, argb);
                }
            }
        }

        public java.awt.Image getImage() {
            return argbImage;
        }

        public Graphics getGraphics() {
            Graphics2D g = argbImage.createGraphics();
            g.setClip(0, 0, getWidth(), getHeight());
            return new J2SEDisplayGraphics(g, this);
        }
    }
}

/*
 * Holds the player's position, movement flags and animation counters. update advances them once
 * per game tick, and paint draws the matching frame. update dispatches to fallStep, jumpStep,
 * climbStep, deathStep and idleStep according to the flags, and each step counts its own frame
 * counter up and resets it when its sequence ends. Position is tracked both as x and y in pixels,
 * with y = 108 as the ground, and as row, the platform level, where one row is 12 pixels. The
 * sprite reads and writes the canvas directly. It scrolls cameraX, turns inputEnabled off during
 * sequences and back on at their end, and calls the canvas for collision checks and life loss.
 */
package lanbetec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite {

    ImageBank images;
    GameCanvas canvas;

    /**
     * Slices taken from the nine-frame sheet. paint uses 6 for jumping, 7 for climbing, 8 for
     * death, and 0 with the bubble for attacking. The walk cycle uses 4, 1, 2, 3 and 5, and 4 also
     * serves as the standing frame.
     */
    Image frame1;
    Image frame2;
    Image frame3;
    Image frame5;
    Image frame4;
    Image frame6;
    Image frame7;
    Image hitImage;
    Image frame0;
    Image bubbleImage;
    Image frame8;

    Image spriteSheet;

    public boolean walking;
    public boolean jumping;
    public boolean doubleJump;
    public boolean ready;
    public boolean landed;

    public boolean paused = false;

    /**
     * 1 means falling; update then runs fallStep each tick until it resets this to 0.
     */
    public int state;
    /**
     * 1 runs idleStep, which drops the player to row 0 and then costs a life.
     */
    public int retreat;
    public int attacking;
    /**
     * 2 runs deathStep until it resets this to 0.
     */
    public int stage;
    public int running;
    public int hasElixir;
    public int hasMagicShoe;
    public int climbing;

    /**
     * 1 faces right and -1 left. Frames for facing 1 are drawn mirrored, so the sheet art faces
     * left.
     */
    public int facing = 1;

    /**
     * Spawn point. deathStep and idleStep put the player back here.
     */
    public int x = 40;
    public int y = 108;

    public int row = 0;

    public int health = 100;

    public int climbFrame;
    public int frame;
    public int tick;
    public int jumpFrame;
    public int deathFrame = 0;

    /**
     * Set to 1 during the last phase of idleStep, which makes paint show hitImage.
     */
    private int idleFrame;

    /**
     * Vertical multiplier of 1 or 2 used by jumpStep and fallStep.
     */
    private int speed = 0;

    private Image[] frames = new Image[9];

    public int shoeHint = 0;

    public PlayerSprite(GameCanvas canvas, ImageBank images) {
        this.images = images;
        this.canvas = canvas;

        spriteSheet = images.getImage(8); // player sprite image

        // Drawing the sheet at -21*j places column j, 21 pixels wide, at the origin of a 21x25
        // image. Frame 3, for example, is the sheet area from x 63 to x 84.
        for (int j = 0; j < 9; j++) {
            // The Nokia createImage fills the image with ARGB 0, fully transparent, so only the
            // sheet's own pixels show.
            frames[j] = DirectUtils.createImage(21, 25, 0);

            Graphics g = frames[j].getGraphics();
            g.drawImage(spriteSheet, -21 * j, 0,
                        Graphics.TOP | Graphics.LEFT);
        }

        frame4 = frames[4]; // Defining
        frame1 = frames[1]; // sprite sheet frames
        frame2 = frames[2];
        frame3 = frames[3];
        frame5 = frames[5];
        frame0 = frames[0];

        frame8 = frames[8]; // sprite death frame

        frame6 = frames[6]; // Defining
        frame7 = frames[7]; // sprite sheet frames

        bubbleImage = images.getImage(17); // Magus bullet image

        hitImage = images.getImage(28); // Sprite hit image
    }

    public void update(int commands) {
        // tick wraps to 0 once it reaches 1000.
        if (tick == 1000) {
            tick = 0;
        }

        if (retreat == 1) {
            canvas.inputEnabled = false;
            idleStep();
        }
        // Walking while on a raised row, not falling, checks hazards under the player.
        if (walking && row != 0 && state != 1) {
            state = 0;

            // Outside the secret room, collisions use the canvas platforms and platformCount.
            // Inside it, they use the 29 secretRoomBlocks.
            if (canvas.secretRoom == 0) {
                canvas.checkHazards(canvas.platforms, canvas.platformCount, 4);
            } else {
                canvas.checkHazards(canvas.secretRoomBlocks, 29, 22);
            }
        }
        if (state == 1) {
            canvas.inputEnabled = false;
            fallStep();
        }
        if (jumping) {
            canvas.inputEnabled = false;
            jumpStep();
        }
        if (climbing == 1) {
            climbStep();
        }
        if (paused) {
            canvas.inputEnabled = false;
        }
        if (stage == 2) {
            canvas.inputEnabled = false;

            walking = false;
            deathStep();
        }
        // If jumping and doubleJump are both set, jumpStep runs twice in one update.
        if (doubleJump) {
            jumpStep();
        }

        // Only LEFT and RIGHT change facing. Any other command keeps walking in the current
        // direction.
        if (walking && state != 1 && retreat != 1) {
            if (commands == Canvas.RIGHT) {
                facing = 1;
            }
            else {
                if (commands == Canvas.LEFT) {
                    facing = -1;
                }
            }
            move(4);
        }

        if (running == 1) {
            // While running, the camera scrolls 2 pixels instead of moving x when the player is
            // within 20 pixels of a 40-pixel edge margin. This happens only until cameraX passes 0
            // on the left or -393 on the right.
            if (x - 20 < 40 && canvas.bobStep == -2 && canvas.cameraX <= 0) {
                canvas.cameraX = canvas.cameraX + 2;
            }
            else if (x + 20 > canvas.getWidth() - 40 && canvas.bobStep == 2 && canvas.cameraX > -393) {
                canvas.cameraX = canvas.cameraX - 2;
            }
            else {
                x = x + canvas.bobStep;
            }
        }
    }

    public void jumpStep() {
        jumpFrame++;

        // Speed doubles for a double jump, or with the magic shoe in the secret room, but only
        // below row 4.
        if ((hasMagicShoe == 1 && canvas.secretRoom == 1) || doubleJump) {
            if (row < 4)
                speed = 2;
            else
                speed = 1;
        } else
            speed = 1;

        // Frames 1 and 2 rise 12*speed pixels each, and frames 3 and 4 fall 6*speed each. Frames 5
        // and 6 fall 6*speed each only if the frame-4 check set ready. At speed 1 the jump rises
        // 24 pixels, falls 12, and with ready falls the last 12 back to the starting height.
        if (jumpFrame <= 2) {
            y = y - 12 * speed;
            move(6);

            // With the shoe in the secret room, row also steps on frame 1, so frames 1 and 2 add
            // two rows, matching the doubled rise.
            if (jumpFrame == 1 && canvas.secretRoom == 1 && hasMagicShoe == 1 && row < 4) {
                row++;
            }

            if (jumpFrame == 2) {
                // Frame 2 adds two rows for a double jump and one otherwise.
                if (doubleJump) {
                    row = row + 2;
                } else {
                    row++;
                }
            }
        } else if(jumpFrame <= 4) {
            y = y + 6 * speed;
            move(4);

            if (jumpFrame == 4) {
                // A double jump ends here at frame 4 and hands input back, instead of running
                // frames 5 and 6.
                if (doubleJump) {
                    doubleJump = false;

                    jumpFrame = 0;
                    canvas.inputEnabled = true;
                }

                // The result decides whether frames 5 and 6 continue the descent.
                if (canvas.secretRoom == 0) {
                    ready = canvas.checkCollision(canvas.platforms, canvas.platformCount, 4);
                } else {
                    ready = canvas.checkCollision(canvas.secretRoomBlocks, 29, 22);
                }
            }
        } else if(jumpFrame <= 6) {
            if (ready) {
                y = y + 6 * speed;
                move(4);

                if (jumpFrame == 6) {
                    // Landing subtracts speed rows, undoing the rows added on the way up.
                    row = row - speed;

                    if (canvas.secretRoom == 0) {
                        landed = canvas.checkCollision(canvas.platforms, canvas.platformCount, 4);
                    } else {
                        landed = canvas.checkCollision(canvas.secretRoomBlocks, 29, 22);
                    }

                    // If the check is true above ground level, the jump turns into a fall through
                    // fallStep.
                    if (landed && row != 0) {
                        state = 1;
                    }

                    jumpFrame = 0;
                    jumping = false;
                    canvas.inputEnabled = true;
                }
            }
        } else {
            // This branch is reached on frame 7 when ready was false. Frames 5 and 6 did nothing,
            // so the jump ends one row above where it began.
            jumpFrame = 0;
            jumping = false;
            canvas.inputEnabled = true;
        }
    }

    public void climbStep() {
        climbFrame++;

        // Each two calls climb one row: 12 pixels and row plus one on the first call. The second
        // call resets the counter and stops climbing once the key has been released.
        if(climbFrame <= 1) {
            y = y - 12;

            if (climbFrame == 1)
                row++;
         } else {
            if(climbFrame == 2) {
                climbFrame = 0;

                canvas.releaseJump();

                if (canvas.keyReleased) {
                    climbing = 0;
                }
            }
        }
    }

    public void fallStep() {
        if ((hasMagicShoe == 1 && canvas.secretRoom == 1)) {
            // Speed is 2 with the shoe in the secret room at row 5 or below; above row 5 it is 1.
            if (row > 5)
                speed = 1;
            else
                speed = 2;
        } else
            speed = 1;

        frame++;

        // Frames 1 and 2 drop 6*speed pixels each and remove speed rows. At speed 1 that is 12
        // pixels, one row.
        if (frame <= 2) {
            y = y + 6 * speed;
            move(3);

            if (frame == 2) {
                row = row - speed;

                if (canvas.secretRoom == 0) {
                    landed = canvas.checkCollision(canvas.platforms, canvas.platformCount, 4);
                } else {
                    landed = canvas.checkCollision(canvas.secretRoomBlocks, 29, 22);
                }
            }
        } else if(frame <= 4) {
            // Frames 3 and 4 continue only if the frame-2 check was true and the player is still
            // above row 0.
            if (landed && row != 0) {
                y = y + 6 * speed;
                move(3);

                if (frame == 4) {
                    row = row - speed;

                    if (canvas.secretRoom == 0) {
                        landed = canvas.checkCollision(canvas.platforms, canvas.platformCount, 4);
                    } else {
                        landed = canvas.checkCollision(canvas.secretRoomBlocks, 29, 22);
                    }

                    // A true check after the second row as well hands over to idleStep, through
                    // retreat, instead of ending the fall.
                    if (landed && row != 0) {
                        running = 0;
                        retreat = 1;

                        frame = 0;
                        state = 0;
                    }
                }
            } else {
                canvas.inputEnabled = true;

                frame = 0;
                state = 0;
            }
        } else {
            canvas.inputEnabled = true;

            frame = 0;
            state = 0;
        }
    }

    private void deathStep() {
        deathFrame++;

        // After 24 ticks the player respawns and loses a life. paint shows the death frame from
        // tick 7 on.
        if (deathFrame == 24) {
            x = 40;
            y = 108;
            row = 0;
            running = 0;

            // The camera returns to 0, or to -150 when the player died past -245.
            if (canvas.cameraX > -245)
                canvas.cameraX = 0;
            else
                canvas.cameraX = -150;

            facing = 1;

            canvas.loseLife();
            canvas.inputEnabled = true;

            stage = 0;
            deathFrame = 0;
        }
    }

    public void idleStep() {
        frame++;

        // Above ground, the player drops 6 pixels per call and loses one row every second call,
        // reusing frame.
        if (row != 0) {
            y = y + 6;

            if (frame == 2) {
                row--;
                frame = 0;
            }
        } else {
            // On the ground, calls 1 to 7 show hitImage. The eighth call respawns the player,
            // costs a life and clears retreat.
            if (frame < 8) {
                idleFrame = 1;
            } else {
                x = 40;
                y = 108;
                row = 0;

                if (canvas.cameraX > -245)
                    canvas.cameraX = 0;
                else
                    canvas.cameraX = -150;

                facing = 1;

                canvas.loseLife();
                canvas.inputEnabled = true;

                frame = 0;
                idleFrame = 0;
                retreat = 0;
            }
        }
    }

    public void paint(Graphics g) {
        // Exactly one image set is drawn per call, chosen in order: walk, attack, death, jump,
        // climb, hit, run, then standing.
        if(walking && state != 1 && retreat != 1) {
            if (facing == -1) {
                // frameCount % 5 cycles through frames 4, 1, 2, 3 and 5, one per frame.
                if (canvas.frameCount % 5 < 1) {
                    g.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                } else if (canvas.frameCount % 5 < 2) {
                    g.drawImage(frame1, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                } else if (canvas.frameCount % 5 < 3) {
                    g.drawImage(frame2, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                } else if (canvas.frameCount % 5 < 4) {
                    g.drawImage(frame3, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    g.drawImage(frame5, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                if (canvas.frameCount % 5 < 1) {
                    dg.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                } else if (canvas.frameCount % 5 < 2) {
                    dg.drawImage(frame1, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                } else if (canvas.frameCount % 5 < 3) {
                    dg.drawImage(frame2, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                } else if (canvas.frameCount % 5 < 4) {
                    dg.drawImage(frame3, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                } else {
                    dg.drawImage(frame5, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
        } else if (attacking == 1) {
            if (facing == -1) {
                g.drawImage(frame0, x, y, Graphics.HCENTER | Graphics.BOTTOM);

                // Bubbles appear at 20 and 50 pixels out in phase 0, at 30 in phase 1, at 40 in
                // phase 2, and none in phase 3. Each needs health above its distance, so with
                // health 35 only the 20 and 30 bubbles appear.
                if (canvas.frameCount % 4 < 1) {
                    if (this.health > 20) {
                        g.drawImage(bubbleImage, x - 20, y - 15, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    if (this.health > 50) {
                        g.drawImage(bubbleImage, x - 50, y - 15, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                } else if (canvas.frameCount % 4 < 2) {
                    if (this.health > 30) {
                        g.drawImage(bubbleImage, x - 30, y - 15, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                } else if (canvas.frameCount % 4 < 3) {
                    if (this.health > 40) {
                        g.drawImage(bubbleImage, x - 40, y - 15, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
            }
            else if (facing == 1) {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                dg.drawImage(frame0, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);

                if (canvas.frameCount % 4 < 1) {
                    if (this.health > 20) {
                        dg.drawImage(bubbleImage, x + 20, y - 15, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    if (this.health > 50) {
                        dg.drawImage(bubbleImage, x + 50, y - 15, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                    }
                } else if (canvas.frameCount % 4 < 2) {
                    if (this.health > 30) {
                        dg.drawImage(bubbleImage, x + 30, y - 15, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                    }
                } else if (canvas.frameCount % 4 < 3) {
                    if (this.health > 40) {
                        dg.drawImage(bubbleImage, x + 40, y - 15, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
            }
        } else if (stage == 2 && deathFrame > 6) {
            // The death frame is placed by row, 12 pixels per row, not by y, and left-aligned 12
            // pixels left of x.
            g.drawImage(frame8, x - 12, 108 - (row * 12), Graphics.BOTTOM | Graphics.LEFT);
        } else if (jumping) {
            if (facing == -1) {
                g.drawImage(frame6, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                dg.drawImage(frame6, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
            }
        } else if(climbing == 1) { // Draw climbing
            if (facing == -1) {
                g.drawImage(frame7, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                dg.drawImage(frame7, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
            }
        } else if(idleFrame == 1) {
            g.drawImage(hitImage, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        } else if(running == 1) // Draw running sprite
        {
            if (facing == -1) {
                g.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                dg.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
            }
        } else if (facing == -1) {
            g.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(frame4, x, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
        }
    }

    private void move(int rate) {
        int rateSpeed = rate;

        // In the secret room, x moves only inside a band from cameraX+430 to cameraX+490, and the
        // camera never scrolls.
        if (canvas.secretRoom == 1) {
            if (facing == 1 && x < canvas.cameraX + 490) {
                x += rate;
            } else if (facing == -1 && x > canvas.cameraX + 430) {
                x -= rate;
            }
        } 
        else {
            if (facing == 1) {
                // Past mid-screen the camera scrolls by rate instead of x moving, until cameraX
                // reaches -390. After that x moves, up to 7 pixels from the right edge.
                if (canvas.cameraX > -390 && x > (canvas.getWidth() / 2)) {
                    canvas.cameraX = canvas.cameraX - 1 * rateSpeed;
                }
                else if (x < (canvas.getWidth() - 7)) {
                    x = x + rateSpeed;
                }
            }

            if (facing == -1) {
                // Moving left mirrors this: the camera scrolls while cameraX is at most -4 and x
                // is left of the middle. Otherwise x moves down to 7.
                if (canvas.cameraX <= -4 && x < (canvas.getWidth() / 2)) {
                    canvas.cameraX = canvas.cameraX + 1 * rateSpeed;
                }
                else if (x > 7) {
                    x = x - rateSpeed;
                }
            }
        }
    }
}

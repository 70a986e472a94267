/*
 * Holds up to nine enemies as rows of type, level x, row and hit points, plus a passing caster
 * that drops a spell on the player. Each tick the owner calls updateEnemyStates to sort every
 * enemy into out of range, nearby or in contact. It then calls update to apply fire input,
 * movement, contact damage and the caster's timeline, and renderEnemies with layer 1 for enemies
 * and layer 2 for the caster. Rendering also writes shared state: it turns ground enemies toward
 * the player, bounces flying ones, records where the spell lands and removes an enemy once its
 * death animation ends.
 */
package lanbetec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EnemyGroup {
	private int capacity = 9;
	
    /**
     * Each row is {type, x in level space, row, hit points}; type 0 is removed, 1 walks on the
     * ground, 2 flies. Screen x is x + level.cameraX + offsets[i], and the sprite's bottom sits at
     * 106 - row * 12.
     */
    public int enemies[][];
    public int enemyCount = 0;
    private static final Random random   = new Random();
    
	// per-enemy state: 0 = out of range, 1 = nearby, 2 = in contact
    private int states[];
    public int directions[];
    /**
     * Per-enemy horizontal displacement from the stored x, advanced by directions[i] (+1 or -1) on
     * each tick that the enemy moves.
     */
    public int offsets[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Single contact counter shared by every enemy in state 2; it runs 0 to 4, costs one life each
     * time it reaches 5, and also picks the contact animation frame.
     */
    private int frame;
    /**
     * Ticks since the enemy at targetIndex was killed; drawGroundEnemy shows hit art below 3,
     * death art below 5, and removes the enemy at 5.
     */
    private int attackFrame=0;

    private int mode;
	/**
	 * Caster travel direction: -1 enters at rightBound moving left, 1 enters at leftBound moving
	 * right.
	 */
	private int dir;
    private int strikeStep;
    private int strikeX;
    private int spawnX;
    private int attackState = 0;
    /**
     * Index of the ground enemy playing its death animation, or -1; while it is set, no ground
     * enemy can become nearby or in contact.
     */
    private int targetIndex = -1;
    /**
     * Vertical drop of the falling spell, growing by 3 per attack tick and cleared when the strike
     * ends.
     */
    private int bobY;
    
    private Image spellBase;
    private Image spellSheet;
    private Image groundFrame1;
    private Image groundFrame2;
    private Image groundFrame3;
    private Image flyFrame1;
    private Image flyFrame2;
    private Image flyAlert1;
    private Image flyAlert2;
    private Image castImage;
    private Image spellImage;
    private Image burstImage;
    private Image hitImage;
    private Image dieImage;
    private Image groundFrames[];
    private Image flyFrames[];
    public boolean attacking = false;

	ImageBank levelImages;

	GameCanvas level;
	PlayerSprite player;

	public EnemyGroup(GameCanvas level, ImageBank Images, PlayerSprite player, int mode) {
		
		states = new int[capacity];
		enemies = new int[capacity][4];
		directions = new int[capacity];
		groundFrames = new Image[3];
		flyFrames = new Image[8];
		
		this.levelImages = Images;
		this.level = level;
		this.player = player;
		this.mode = mode;
		castImage = Images.getImage(16);
	    spellBase = Images.getImage(18);
	    spellSheet = Images.getImage(29);	
	    int i;
	    // Slices a strip into 27x31 cells: drawing the strip at x = -27 * i with a TOP|LEFT anchor
	    // copies cell i into a new transparent image.
	    for (i = 0; i < 3; i++) {
	      groundFrames[i] = DirectUtils.createImage(27, 31, 0);
	      groundFrames[i].getGraphics().drawImage(spellBase, -27 * i, 0, 20);
	    }
	
	    // Same slicing for eight 13x7 cells; only cells 0, 2, 4 and 6 are kept in the fields
	    // below.
	    for (i = 0; i < 8; i++) {
	      flyFrames[i] = DirectUtils.createImage(13, 7, 0);
	      flyFrames[i].getGraphics().drawImage(spellSheet, -13 * i, 0, 20);
	    }
	
	    groundFrame1 = groundFrames[0];
	    groundFrame2 = groundFrames[1];
	    groundFrame3 = groundFrames[2];
	    flyFrame1 = flyFrames[0];
	    flyFrame2 = flyFrames[2];
	    flyAlert1 = flyFrames[4];
	    flyAlert2 = flyFrames[6];
	    spellImage = Images.getImage(24);
	    burstImage = Images.getImage(26);
	     hitImage = Images.getImage(51);
	     dieImage = Images.getImage(52);
	}

	public void update(int gameAction) {
		int i;

		// attackFrame advances only while a death animation is pending.
		if(targetIndex!=-1){
			attackFrame++;}

		if (gameAction == Canvas.FIRE)
		{
			// Only ground enemies that are nearby or in contact, and flying enemies that are
			// nearby, can be hit.
			for (i = 0; i < enemyCount; i++) {
				if ((states[i] != 0 && enemies[i][0] == 1)  ||
						(states[i] == 1 && enemies[i][0] == 2)) {
					// A ground enemy is hit when its walking direction differs from player.facing,
					// a flying one when the player faces it. For example, an enemy right of the
					// player gives player.x - enemyX < 0, so facing 1 makes the product negative.
					if ((enemies[i][0] == 1
							&& directions[i] != player.facing )
							|| (enemies[i][0] == 2
									&& player.facing
											*
				(player.x - (enemies[i][1] + offsets[i]
					+ level.cameraX))  < 0)) {
							player.health = Math.abs(player.x - (enemies[i][1] + offsets[i]
									+ level.cameraX));
							damageEnemy(i);
						}
				}
			}
		}
		else{
			player.health = 100;
		}
		for (i = 0; i < enemyCount; i++) {
			// Nearby enemies walk, and idle flying enemies keep patrolling; ground enemies out of
			// range stand still.
			if ((states[i] == 1) || ((states[i] == 0) && (enemies[i][0] == 2))) {
				offsets[i] = offsets[i] + directions[i];

			} else if (states[i] == 2) {
				// With two enemies in contact, frame advances twice per tick, so lives are lost
				// twice as fast.
				frame++;
				if (frame == 5) {
					frame = 0;
					level.loseLife();
				}
			}
		}

		// When frameCount is a multiple of 100, a 50% roll starts a caster pass, but only if none
		// is running and the level auto-scrolls.
		if (level.frameCount % 100 == 0 && randomInt(2) == 0 && !attacking&&level.autoScroll) {
			if (randomInt(2) == 0) {
				dir = -1;
				strikeX = level.rightBound;
			} else {
				dir = 1;
				strikeX = level.leftBound;
			}
			attacking = true;
		}
		if (attacking) {
			// The caster moves 4 px per tick; the pass ends once it crosses the opposite bound,
			// which also resets attackState for the next pass.
			strikeX += 4 * dir;
			tryStartAttack();
			if (strikeX > level.rightBound && dir == 1|| strikeX < level.leftBound && dir == -1) {
				attacking = false;
				attackState = 0;
			}
		}
		if (attackState == 1) {
			advanceAttack();
			bobY+=3;
		}
	}

	public void updateEnemyStates() {
		int i;

			for (i = 0; i < enemyCount; i++) {
			// Ground enemies react only when the player is on their row or the row above
			// (difference 0 or 1); under 10 px is contact, under 60 px is nearby.
			if (enemies[i][0] == 1 && player.row - enemies[i][2] < 2 && player.row - enemies[i][2] >= 0) {
					if (Math.abs((enemies[i][1] + level.cameraX +offsets[i]) - player.x) < 10&& targetIndex ==-1) {
							states[i] = 2;
					}
					else if (Math.abs((enemies[i][1] +level.cameraX+ offsets[i]) - player.x) < 60&&targetIndex ==-1) {
						states[i] = 1;
					}
					else {
						states[i] = 0;
					}
				}
				else if (enemies[i][0] == 2) {
					// Flying enemies touch the player only on the same row, and count as nearby
					// only when they are one row above the player.
					if (Math.abs((enemies[i][1] + level.cameraX +offsets[i]) - player.x) < 10&& player.row == enemies[i][2]) {
									states[i] = 2;
					}else if (Math.abs((enemies[i][1] + level.cameraX +offsets[i]) - player.x) < 60&& player.row+1 == enemies[i][2]) {
						states[i] = 1;
					}
					else {
						states[i] = 0;
					}
		
				} else {
					states[i] = 0;
				}
			}
		}

	private void tryStartAttack() {
		// Casts at most once per pass: within 50 px of the player, outside the secret room, and
		// not after attackState has reached 2.
		if (Math.abs(strikeX + level.cameraX - player.x) < 50 && attackState != 2&&level.secretRoom == 0) {
			attackState = 1;
		}
		return;
	}

	private void advanceAttack() {
		strikeStep++;
		// At step 20 the burst lands; spawnX is recorded by renderEnemies at step 16, so a render
		// must run between those ticks. The player dies if on row 0 within 20 px of it.
		if ((strikeStep == 20) && (player.row ==0 && (Math.abs(player.x - spawnX) < 20))) {
			player.stage = 2;
			player.deathFrame = 6;
		} else if (strikeStep == 23) {
			if(player.stage ==2)attacking = false;
			bobY = 0;
			spawnX=0;
			strikeStep = 0;
			attackState = 2;
		}
	}

    private void damageEnemy(int index){
    	// A hit point is removed, with 50 points scored, whenever player.tick is a multiple of 3;
    	// tick advances only while player.attacking is 1.
    	if(player.attacking==1){
			player.tick++;
    	}
			if(player.tick%3 == 0) {
				enemies[index][3]--;
				level.addScore(50);

			}

			// A ground enemy at zero hit points starts its death animation and is removed later by
			// drawGroundEnemy; a flying one is removed at once.
			if (enemies[index][3] == 0&&enemies[index][0] == 1) {
						 targetIndex = index;
						 states[index] = 0;

			} else
			 if (enemies[index][3] == 0 && (enemies[index][0] == 2)) {
				enemies[index][0] = 0;
				states[index] = 0;
			}
			return;
		}

   public void renderEnemies(Graphics g, int layer) {

		if ((attacking) && (layer == 2))
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// Anchor 33 is BOTTOM|HCENTER and 17 is TOP|HCENTER; transform 8192 is
			// DirectGraphics.FLIP_HORIZONTAL, used when the caster moves right.
			if(dir==-1)
			{
		      g.drawImage(castImage, strikeX + level.cameraX, 50, 33);
		    }
		    else
		    {
		      dg.drawImage(castImage, strikeX + level.cameraX, 50, 33, 8192);
		    }
		     if (attackState == 1)
		     {
		       // The spell falls during steps 1 to 16 from y 50 + bobY, and its x at step 16
		       // becomes the strike point. Steps 17 to 20 show the burst flipped at y 96, and 21
		       // and 22 show it unflipped.
		       if (strikeStep <= 16)
		       {
		         g.drawImage(spellImage, strikeX + level.cameraX, 50 + this.bobY, 17);
		         if (strikeStep == 16) {
		           spawnX = (strikeX + level.cameraX);
		         }

		       }
		       else if (strikeStep <= 20)
		       {
		        dg.drawImage(burstImage, strikeX + level.cameraX, 96, 17, 8192);
		       }
		       else if (strikeStep <= 22)
		       {
		        g.drawImage(burstImage, strikeX + level.cameraX, 96, 17);
		       }
		     }
		  }
		if (layer == 1) {
			for (int i = 0; i < enemyCount; i++) {
					if ( enemies[i][0] == 1 ) {
						drawGroundEnemy(g, i);
					} else if (enemies[i][0] == 2  ) {

						drawFlyingEnemy(g, i);
					} 
			}
		}
	}
	
	
	
	 private void drawGroundEnemy(Graphics g, int i)
	   {
	   if (states[i] == 1)
	   {
	    	// Nearby ground enemies turn toward the player here, so rendering sets the direction
	    	// update moves them in; for example, an enemy at screen x 120 with the player at 80
	    	// gets -1.
	    	if ((enemies[i][1] + level.cameraX +offsets[i]) - player.x > 0) {	
	    		directions[i] = -1;
	        g.drawImage(groundFrame1, enemies[i][1] + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
	       } else {
	       directions[i] = 1;   
	        DirectUtils.getDirectGraphics(g).drawImage(groundFrame1, enemies[i][1] + level.cameraX + offsets[i], 106 -enemies[i][2] * 12, 33, 8192);
	    	   }
	   }
	   else if (states[i] == 2)
	   {
	     if ((enemies[i][1] + level.cameraX +offsets[i]) - player.x  > 0) {
	       // frame only runs 0 to 4, so frame % 10 == 0 holds only at 0: groundFrame2 shows for
	       // one count in five, groundFrame3 otherwise.
	       if (frame % 10 == 0)
	         g.drawImage(groundFrame2, enemies[i][1] + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
	       else {
	         g.drawImage(groundFrame3, enemies[i][1]  + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
	       }
	     }
	     else
	     {
	      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
	      if (frame % 10 == 0)
	         directGraphics.drawImage(groundFrame2, enemies[i][1] + level.cameraX + offsets[i],106 -enemies[i][2] * 12, 33, 8192);
	       else {
	         directGraphics.drawImage(groundFrame3, enemies[i][1] + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33, 8192);
	       }
	     }
	   }
	   else if ((enemies[i][1]  + offsets[i] + level.cameraX - player.x) > 0) {
	     g.drawImage(groundFrame1, enemies[i][1]  + level.cameraX + offsets[i] , 106 - enemies[i][2] * 12, 33);
	   }
	   else
	   {
	       DirectUtils.getDirectGraphics(g).drawImage(groundFrame1, enemies[i][1]  + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33, 8192);
	   }
	    // Death overlay; at attackFrame 5 the enemy's type becomes 0, so it is no longer updated
	    // or drawn, and targetIndex is freed.
	    if(targetIndex==i){
	    	   if(attackFrame <3) g.drawImage(hitImage, enemies[i][1]  + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
			   else if(attackFrame <5)g.drawImage(dieImage, enemies[i][1]  + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
			   else if(attackFrame ==5){
				   targetIndex = -1;
				   enemies[i][0] = 0;
				   attackFrame = 0;
			   }
		   }
	 }

 private void drawFlyingEnemy(Graphics g, int i)
   {
   if (states[i] != 2)
   {
     DirectGraphics dg = DirectUtils.getDirectGraphics(g);
     // Patrols between offsets 0 and 25, reversing at each end; moving right draws flipped, and
     // the wing frames alternate on frameCount parity.
     if(offsets[i] >= 25){
    	directions[i] = -1;
     }
     else if(offsets[i] <=0){
         directions[i] = 1;
     }
     if (offsets[i] < 25 && directions[i] ==1) {
            if (level.frameCount% 2 == 0) {
               dg.drawImage(flyFrame1, enemies[i][1] + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33, 8192);
              } else if (level.frameCount% 2 == 1) {
                dg.drawImage(flyFrame2,  enemies[i][1] + level.cameraX + offsets[i]  , 106 - enemies[i][2] * 12, 33, 8192);
                }
          } else if (offsets[i] > 0 && directions[i] == -1) {
              if (level.frameCount% 2 == 0) {
                g.drawImage(flyFrame1,  enemies[i][1]  + level.cameraX + offsets[i] , 106 - enemies[i][2] * 12, 33);
               }
              if (level.frameCount % 2 == 1) {
                g.drawImage( flyFrame2,  enemies[i][1]  + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33);
               }
          }
     }
     else if(states[i] == 2){
    	 if ((enemies[i][1] + level.cameraX + offsets[i] - player.x) > 0) {
    	     // As with ground enemies, frame stays in 0 to 4, so flyAlert1 shows only when frame
    	     // is 0.
    	     if (frame % 7 == 0)
    	       g.drawImage(flyAlert1,  enemies[i][1] + level.cameraX + offsets[i] , 106 - enemies[i][2] * 12, 33);
    	     else
    	       g.drawImage(flyAlert2,  enemies[i][1] + level.cameraX + offsets[i] , 106 - enemies[i][2] * 12, 33);
    	   }
    	   else
    	   {
    	     DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
    	     if (frame % 7 == 0)
    	        directGraphics.drawImage(flyAlert1,  enemies[i][1] + level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33, 8192);
    	       else
    	         directGraphics.drawImage(flyAlert2, enemies[i][1] +level.cameraX + offsets[i], 106 - enemies[i][2] * 12, 33, 8192);
     }
   }
 }
	static int randomInt(int bound)
	   {
	     int i = random.nextInt();
	     // Shifting left then unsigned right clears the sign bit, so the result lies in 0 to bound
	     // - 1; for example, bound 2 yields 0 or 1.
	     i <<= 1;
	     i >>>= 1;
	     return i % bound;
	   }
}

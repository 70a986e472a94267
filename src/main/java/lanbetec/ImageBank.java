/*
 * Loads the game's sprite and tile images from the /images resources once, when the bank is built,
 * and hands them out by integer code. The constructor calls loadImages, which fills the fields in
 * a fixed order inside one try block, so a failed load leaves that field and every later one null
 * while earlier ones stay loaded. getImage maps each code to one field. The codes are sparse and
 * do not follow the field order, and any code without a case yields null, so callers must handle a
 * null Image.
 */
package lanbetec;

import javax.microedition.lcdui.Image;

public class ImageBank {

	Image tree;
	Image grass;
	Image mageMulti;
	Image mageDead;
	Image fireball;
	Image enemysMulti;
	Image window;
	Image stonePlatform;
    Image woodPlatform;
    Image ivy;
	Image mushroom1;
    Image mushroom2;
	Image enemyMulti;
	Image potionYellow;
	Image health;
	Image potionPurple;
	Image key;
	Image hag;
	Image bomb;
	Image dust;
	Image trap3;
	Image trap1;
	Image trap2;
	Image floatingPlatform;
	Image glow;
	Image doorSmall;
	Image magicSandal;
	Image burnin1;
	Image burnin2;

	/**
	 * Loading happens here, so the bank is filled, or partly filled on error, as soon as it
	 * exists. Calling loadImages again replaces every field with new Image objects.
	 */
	public ImageBank() {
		loadImages();

	}

	public void loadImages() {

		try{

	    tree = Image.createImage("/images/tree.png");
	    grass = Image.createImage("/images/grass.png");
	    mageMulti = Image.createImage("/images/mage_multi.png");
	    mageDead = Image.createImage("/images/mage_dead.png");
	    fireball = Image.createImage("/images/fireball.png");
	    enemysMulti = Image.createImage("/images/enemys_multi.png");
	    window = Image.createImage("/images/window.png");
	    stonePlatform = Image.createImage("/images/stone_p.png");
		woodPlatform = Image.createImage("/images/wood_p.png");
		ivy = Image.createImage("/images/ivy.png");
	    mushroom1 = Image.createImage("/images/mushroom_1.png");
		mushroom2 = Image.createImage("/images/mushroom_2.png");
		enemyMulti = Image.createImage("/images/enemy_multi.png");
        potionYellow = Image.createImage("/images/potion_yellow.png");
        health = Image.createImage("/images/health.png");
        potionPurple = Image.createImage("/images/potion_purple.png");
		key = Image.createImage("/images/key.png");
		hag = Image.createImage("/images/hag.png");
		bomb = Image.createImage("/images/bomb.png");
		dust = Image.createImage("/images/dust2.png");
		trap3 = Image.createImage("/images/trap2_3.png");
		trap1 = Image.createImage("/images/trap2_1.png");
		trap2 = Image.createImage("/images/trap2_2.png");
		floatingPlatform = Image.createImage("/images/floating_p.png");
		glow = Image.createImage("/images/glow.png");
		doorSmall = Image.createImage("/images/door_small.png");
		magicSandal = Image.createImage("/images/magicsandal.png");
		burnin1 = Image.createImage("/images/burnin1.png");
		burnin2 = Image.createImage("/images/burnin2.png");
	} catch (Exception e1) {
	    // The failure is only printed, not rethrown, so construction still succeeds and the caller
	    // only sees it as null results from getImage.
	    System.out.println("!!!*** Image LOADING PROBLEM!!!!!" + e1.toString());
	}
	
	}



       /**
        * Returns the image for a code by a plain switch. For example, getImage(23) gives grass and
        * getImage(50) gives potionPurple, while codes such as 1 or 30 match no case and return
        * null. A code whose image failed to load also returns null.
        */
       public Image getImage(int i){
           Image image = null;
           switch(i){
               case 0:
                    image = tree;
                    break;
               case 23:
                    image = grass;
                   break;
               case 8:
                    image = mageMulti;
                   break;
               case 28:
                    image = mageDead;
                   break;
               case 17:
                    image = fireball;
                   break;
               case 18:
                    image = enemysMulti;
                   break;
               case 4:
                    image = window;
                   break;
	           case 6:
	           		image = stonePlatform;
	           		break;
			   case 5:
					image = woodPlatform;
					break;
			   case 7:
					image = ivy;
					break;
	           case 21:
	           		image = mushroom1;
	           		break;
	           case 22:
	           		image = mushroom2;
	           		break;
	           case 29:
	           		image = enemyMulti;
	           		break;
              case 33:
              		image = potionYellow;
							break;
             case 50:
            		image = potionPurple;
            		break;
             case 35:
            		 image = key;
            		 break;
             case 16:
            		 image = hag;
            		 break;
             case 24:
            		 image = bomb;
            		 break;
             case 26:
            		 image = dust;
            		 break;
              case 27:
            		  image = floatingPlatform;
            		  break;
              case 37:
            		  image = health;
            		  break;
            		  
	          // Codes 39, 40 and 41 map to trap3, trap1 and trap2 respectively, so the field
	          // numbers do not follow the code order.
	          case 39:
	        		image = trap3;
	        		break;
	          case 40:
	        		image = trap1;
	        		break;
	          case 41:
	        		image = trap2;
	        		break;
	          case 44:
	        		  image = glow;
	        		  break;
	         case 47:
	        		 image = doorSmall;
	        		 break;
	         case 49:
	        		 image = magicSandal;
	        		 break;
	         case 51:
	        		 image = burnin1;
	        		 break;
	         case 52:
	        		 image = burnin2;
	        		 break;

               // Unmatched codes end here and keep the initial null.
               default:
           }
           return image;
       }


}

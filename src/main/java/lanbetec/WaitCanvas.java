/*
 * Full-screen wait screen that paints a centered message on black. When launch is called, it hands
 * its stored player data to the midlet: mode 100 logs in, 200 submits a score, and any other mode
 * shows top scores.
 */
package lanbetec;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class WaitCanvas extends FullCanvas{

	
	LanbetecMIDlet midlet;
	String name = null;
	String phone= null;
	int width, height;
	int mode;
	int level;
	String progress = null;
	String state = null;

	public WaitCanvas(LanbetecMIDlet midlet,int level, int mode , String progress, String name, String phone,String state){
	
		// The size is captured once at construction, and paint uses these values.
		width = getWidth();
        height = getHeight();
	    this.midlet = midlet;
		this.mode = mode;
		this.name = name;
		this.phone = phone;
		this.level = level;
		this.progress = progress;
		this.state = state;
	    
	}
	protected void paint(Graphics graphics) {
		graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, width, height);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("BEKLEYINIZ...", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
	}
	public void launch() {
		if(mode == 100){
    		midlet.login(name, phone,level, progress, state);
    	} else if (mode == 200){
    		midlet.submitScore(name, level, mode, phone, progress, state);
    	}    
    	else midlet.showTopScores(name, level, progress, mode, state);
	}
}

package lanbetec;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class WaitCanvas extends FullCanvas{

	
	LanbetecMIDlet midlet;
	String name = null;
	String info= null;
	int width, height;
	int mode;
	long startTime;
	int level;
	String text = null;
	String extra = null;

	public WaitCanvas(LanbetecMIDlet midlet,int level, int mode , String nextPageText, String name, String info,String extra){
	
		width = getWidth();
        height = getHeight();
	    this.midlet = midlet;
		this.mode = mode;
		this.name = name;
		this.info = info;
		this.startTime = startTime;
		this.level = level;
		this.text = nextPageText;
		this.extra = extra;
	    
	}
	protected void paint(Graphics graphics) {
		graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, width, height);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("BEKLEYINIZ...", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
	}
	public void launch() {
		if(mode == 100){
    		midlet.login(name, info,level, text, extra);
    	} else if (mode == 200){
    		midlet.submitScore(name, level, mode, info, text, extra);
    	}    
    	else midlet.showTopScores(name, level, text, mode, extra);
	}
}

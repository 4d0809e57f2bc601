package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class scout extends MIDlet {
	static boolean cini = false;
	static scoutCanvas c;
	static MIDlet midlet;
	/**
	 * Creates the canvas, shows it and starts its thread.
	 **/
	public scout() {
		midlet = this;
		c = new scoutCanvas(this);
		Display.getDisplay(this).setCurrent(c);
		Thread t = new Thread(c);
		// Set before start so startApp sees a ready canvas.
		cini = true;
		t.start();
	}

	/**
	 * startApp method of midlet
	 **/
	@Override
	public void startApp() {
		// startApp also runs on the first start, after the constructor has already shown the
		// canvas; cini guards against calling gameResume before c exists.
		if (cini)
			c.gameResume();
	}

	/**
	 * pauseApp method of midlet
	 **/
	@Override
	public void pauseApp() {
	}

	/**
	 * destroyApp method of midlet
	 **/
	@Override
	public void destroyApp(boolean unconditional) {
	}
}

package javax.microedition.midlet;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoAMidpUserThread;

/**
 * The MIDlet. The activity starts, pauses and resumes it through the android* methods; the MIDlet
 * itself is created once, by MoAActivity.createMIDlet, on a thread of its own.
 */
public abstract class MIDlet {

	private static MIDlet mMIDlet;

	protected MIDlet() {
		// The MIDlet constructed last is the one the android methods drive.
		mMIDlet = this;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** null until the MIDlet exists */
	public static MIDlet getMIDlet() {
		return mMIDlet;
	}

	/**
	 * Creates the MIDlet the first time, then calls startApp, off the UI thread: the MIDlet's
	 * calls into the display wait for the UI thread.
	 */
	public static void androidStartApp() {
		new MoAMidpUserThread(new Runnable() {
			public void run() {
				// Locking the class keeps two quick starts from creating two MIDlets.
				synchronized (MIDlet.class) {
					// createMIDlet may return null, and then startApp is not called.
					MIDlet midlet = (mMIDlet != null) ? mMIDlet : MoAActivity.getInstance().createMIDlet();
					if (midlet != null) {
						try {
							midlet.startApp();
						} catch (MIDletStateChangeException e) {
							// A refused start is only logged, and the thread ends.
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	public static void androidPauseApp() {
		// Valid only after androidStartApp has created the MIDlet.
		mMIDlet.pauseApp();
	}
}

/*
 * A single shared Display whose state is all static. setCurrent only records the target in mNext
 * and asks the controller to switch. setCurrentDisplayable then does the switch: it notifies the
 * old and new canvases, takes a snapshot of the commands and applies the display config. Paint,
 * key, pointer, command and foreground events from the controller go to the current displayable,
 * and the paint, key, pointer and foreground ones reach it only when it is a Canvas.
 */
package javax.microedition.lcdui;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoACanvasView;
import jp.co.pelvedex.moalib.MoADisplayController;

/**
 * The MIDlet's display. Its static handlers run on the MIDP UI thread, where MoADisplayController
 * delivers paints, keys, touches, commands and display changes.
 */
public class Display {

	/** The displayable shown now, and its commands */
	protected static Displayable mCurrent;
	protected static ArrayList<Command> mCommandList;
	/** Refreshes the soft buttons, on the UI thread */
	protected static Runnable mUpdateSoftButton;

	/** The displayable asked for by setCurrent */
	private static Displayable mNext;
	private static final Display mDisplay = new Display();

	protected Display() {
	}

	/**
	 * The MIDlet argument is ignored; every caller gets the same instance.
	 */
	public static Display getDisplay(MIDlet m) {
		return mDisplay;
	}

	public Displayable getCurrent() {
		return mCurrent;
	}

	/** Records the next displayable; the MIDP UI thread shows it. */
	public void setCurrent(Displayable next) {
		mNext = next;
		MoADisplayController.sendSetCurrentDisplayable();
	}

	protected static void setCurrentDisplayable() {
		Displayable next = mNext;
		// Returns early when setCurrent was never called or the target is already shown, so
		// setting the same screen again does not notify it a second time.
		if (next == null || next == mCurrent) {
			return;
		}
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).hideNotify();
		}
		// Commands are copied as a snapshot for the soft keys. Later addCommand calls refresh the
		// snapshot through updateCommands while this displayable stays current.
		mCommandList = next.copyCommands();
		mCurrent = next;
		// The config is filled for the new displayable before the canvas view receives it. A
		// Canvas gets the surface view type and any other displayable gets the form view type.
		MoAActivity.getInstance().getDisplayConfig(next, MoAActivity.mCurrentDisplayConfig);
		MoACanvasView.setDisplayConfig(MoAActivity.mCurrentDisplayConfig);
		MoADisplayController.setDisplayableToActivity(next,
				(next instanceof Canvas) ? MoAActivity.VIEWTYPE_SURFACE : MoAActivity.VIEWTYPE_FORM);
		// showNotify runs before the first repaint of the new canvas is queued.
		if (next instanceof Canvas) {
			((Canvas) next).showNotify();
			((Canvas) next).repaint();
		}
	}

	static void updateCommands(Displayable d) {
		// Command changes on a displayable that is not on screen are skipped here; its commands
		// are copied when it becomes current.
		if (d == mCurrent) {
			mCommandList = d.copyCommands();
			MoAActivity.getInstance().post(mUpdateSoftButton, false);
		}
	}

	/** Paints the current Canvas at the display's scale, inside the MIDP screen. */
	public static void paint(Graphics g) {
		// mCurrent is read once into a local, so a switch made during painting does not change
		// which canvas is drawn.
		Displayable current = mCurrent;
		if (current instanceof Canvas) {
			Canvas canvas = (Canvas) current;
			float rate = MoAActivity.mCurrentDisplayConfig.expansionRate;
			// save and restore bracket the scale and the clip, so the Android canvas goes back to
			// its earlier state. With a rate of 2, a 240 by 240 canvas covers 480 by 480 pixels,
			// and anything drawn outside 0..240 in MIDP units is clipped.
			g.mCanvas.save();
			g.mCanvas.scale(rate, rate);
			g.mCanvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.paint(g);
			g.mCanvas.restore();
		}
	}

	protected static void keyPressed(int keyCode) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).keyPressed(keyCode);
		}
	}

	protected static void keyReleased(int keyCode) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).keyReleased(keyCode);
		}
	}

	protected static void keyRepeated(int keyCode) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).keyRepeated(keyCode);
		}
	}

	protected static void pointerPressed(int x, int y) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).pointerPressed(x, y);
		}
	}

	protected static void pointerReleased(int x, int y) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).pointerReleased(x, y);
		}
	}

	protected static void pointerDragged(int x, int y) {
		if (mCurrent instanceof Canvas) {
			((Canvas) mCurrent).pointerDragged(x, y);
		}
	}

	protected static void commandAction(Command command) {
		Displayable current = mCurrent;
		// The command is dropped when the current displayable has no listener. The listener gets
		// the current displayable as the command's source.
		if (command != null && current != null && current.mListener != null) {
			current.mListener.commandAction(command, current);
		}
	}

	/**
	 * Going to the background calls hideNotify and coming back calls showNotify, only on a current
	 * Canvas.
	 */
	protected static void setForeground(boolean foreground) {
		if (mCurrent instanceof Canvas) {
			if (foreground) {
				((Canvas) mCurrent).showNotify();
			} else {
				((Canvas) mCurrent).hideNotify();
			}
		}
	}
}

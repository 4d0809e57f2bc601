/*
 * Base class for screens the game draws itself. repaint queues mPaint through
 * MoADisplayController. When mPaint runs, it draws only if this canvas is still the one Display
 * shows, at the fixed MIDP width and height and scaled by the current expansion rate. The key,
 * pointer and notify methods are empty hooks that Display calls on the current canvas; subclasses
 * override the ones they need.
 */
package javax.microedition.lcdui;

import android.graphics.Rect;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoACanvasView;
import jp.co.pelvedex.moalib.MoADisplayController;
import jp.co.pelvedex.moalib.MoADisplayInfo;
import jp.co.pelvedex.moalib.MoAKeyCode;

/**
 * A displayable the MIDlet paints itself; it shows on the activity's MoACanvasView. The key and
 * game action values are the ones MoAKeyCode sends.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = MoAKeyCode.UP;
	public static final int LEFT = MoAKeyCode.LEFT;
	public static final int RIGHT = MoAKeyCode.RIGHT;
	public static final int DOWN = MoAKeyCode.DOWN;
	/**
	 * FIRE is the select key's code.
	 */
	public static final int FIRE = MoAKeyCode.SELECT;
	public static final int GAME_A = MoAKeyCode.GAME_A;
	public static final int GAME_B = MoAKeyCode.GAME_B;
	public static final int GAME_C = MoAKeyCode.GAME_C;
	public static final int GAME_D = MoAKeyCode.GAME_D;
	public static final int KEY_NUM0 = MoAKeyCode.NUM0;
	public static final int KEY_NUM1 = MoAKeyCode.NUM1;
	public static final int KEY_NUM2 = MoAKeyCode.NUM2;
	public static final int KEY_NUM3 = MoAKeyCode.NUM3;
	public static final int KEY_NUM4 = MoAKeyCode.NUM4;
	public static final int KEY_NUM5 = MoAKeyCode.NUM5;
	public static final int KEY_NUM6 = MoAKeyCode.NUM6;
	public static final int KEY_NUM7 = MoAKeyCode.NUM7;
	public static final int KEY_NUM8 = MoAKeyCode.NUM8;
	public static final int KEY_NUM9 = MoAKeyCode.NUM9;
	public static final int KEY_STAR = MoAKeyCode.STAR;
	public static final int KEY_POUND = MoAKeyCode.POUND;

	/** Paints this canvas on the surface, on the MIDP UI thread. */
	private final Runnable mPaint = new Runnable() {
		public void run() {
			// A repaint queued before the display switched away is dropped here, instead of
			// drawing a canvas that is no longer shown.
			if (Display.mCurrent == Canvas.this) {
				MoACanvasView.drawMIDPDisplay(new Rect(0, 0, getWidth(), getHeight()),
						MoAActivity.mCurrentDisplayConfig.expansionRate);
			}
		}
	};

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	/**
	 * Nothing is drawn during this call; drawing waits until the queued mPaint runs and passes the
	 * current-display check.
	 */
	public final void repaint() {
		MoADisplayController.sendPaint(mPaint);
	}

	public int getWidth() {
		return MoADisplayInfo.MIDP_DISPLAY_WIDTH;
	}

	public int getHeight() {
		return MoADisplayInfo.MIDP_DISPLAY_HEIGHT;
	}

	/**
	 * Maps a raw key code to a game action such as UP or FIRE, so callers compare against those
	 * constants instead of key codes.
	 */
	public int getGameAction(int keyCode) {
		return MoAKeyCode.convertMidpKeycodeToGameAction(keyCode);
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	/**
	 * Display calls this when the canvas becomes current and when the app comes back to the
	 * foreground.
	 */
	protected void showNotify() {
	}

	/**
	 * Display calls this when another displayable replaces the canvas and when the app goes to the
	 * background.
	 */
	protected void hideNotify() {
	}
}

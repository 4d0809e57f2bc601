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
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';
	public static final int KEY_NUM9 = '9';
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/** Paints this canvas on the surface, on the MIDP UI thread. */
	private final Runnable mPaint = new Runnable() {
		public void run() {
			if (Display.mCurrent == Canvas.this) {
				MoACanvasView.drawMIDPDisplay(new Rect(0, 0, getWidth(), getHeight()),
						MoAActivity.mCurrentDisplayConfig.expansionRate);
			}
		}
	};

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		MoADisplayController.sendPaint(mPaint);
	}

	public int getWidth() {
		return MoADisplayInfo.MIDP_DISPLAY_WIDTH;
	}

	public int getHeight() {
		return MoADisplayInfo.MIDP_DISPLAY_HEIGHT;
	}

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

	protected void showNotify() {
	}

	protected void hideNotify() {
	}
}

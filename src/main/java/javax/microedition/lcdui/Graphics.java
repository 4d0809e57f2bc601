package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * Draws on the Android canvas of the current frame, in MIDP coordinates.
 */
public class Graphics {
	/**
	 * These are the only anchor bits that drawString reads.
	 */
	public static final int HCENTER = 1;
	public static final int TOP = 16;

	android.graphics.Canvas mCanvas;
	private Paint mPaint = new Paint();

	public static Graphics createAndroidGraphics() {
		return new Graphics();
	}

	/** Binds the canvas of a new frame and resets the drawing state. */
	public void setAndroidCanvas(android.graphics.Canvas canvas) {
		mCanvas = canvas;
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xff000000);
		mPaint.setTextSize(Font.ANDROID_FONT_SIZE_MEDIUM);
	}

	public void setColor(int rgb) {
		// Alpha is forced to opaque, e.g. 0x3030 becomes 0xff003030.
		mPaint.setColor(0xff000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		// Width and height are extents: (2, 3, 4, 5) fills x from 2 to 6 and y from 3 to 8.
		mCanvas.drawRect(x, y, x + width, y + height, mPaint);
	}

	/** The anchor is HCENTER or left, and TOP or the baseline. */
	public void drawString(String str, int x, int y, int anchor) {
		mPaint.setTextAlign(((anchor & HCENTER) != 0) ? Paint.Align.CENTER : Paint.Align.LEFT);
		if ((anchor & TOP) != 0) {
			// ascent is negative, so y moves down until the top of the text sits at the given y.
			y -= mPaint.ascent();
		}
		mCanvas.drawText(str, x, y, mPaint);
	}
}

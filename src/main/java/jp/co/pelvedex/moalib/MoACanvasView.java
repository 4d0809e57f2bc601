/*
 * Forwards Android key, trackball and touch input to MoADisplayController as MIDP events, and
 * paints the MIDP display onto this view's surface. The surface callbacks keep the holder in a
 * static field that the static draw methods read; drawing does nothing while it is null. Touch
 * points are mapped back through the shared display config (offset transX/transY, scale
 * expansionRate), and drawing applies the same config forward. surfaceChanged refreshes that
 * config from MoAActivity each time the surface changes.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MoACanvasView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Static so the static draw methods can reach the live surface; set in surfaceCreated and
	 * cleared in surfaceDestroyed.
	 */
	private static SurfaceHolder	mSurfaceHolder;
	private static Graphics			mMIDPGraphics = Graphics.createAndroidGraphics();

	private static int				centerX = 0;
	private static int				centerY = 0;
	/**
	 * Reused by both draw methods instead of allocating a Rect per frame, so each call overwrites
	 * it.
	 */
	private static Rect				mDrawRectCache = new Rect();
	private static MoADisplayConfig	mCurrentDisplayConfig = new MoADisplayConfig();

	/**
	 * Wall-clock time in ms of the previous trackball move, used to decide whether accumulated
	 * motion is stale.
	 */
	private long	mTrackballMoveLastTime;

	/**
	 * Trackball motion summed since the last direction key was sent on each axis.
	 */
	private float	mXTrackballMove = 0.0f;
	private float	mYTrackballMove = 0.0f;

    private static final boolean  DEBUG = false;

	public static void setDisplayConfig(MoADisplayConfig config) {
		mCurrentDisplayConfig = config;
	}

	public MoACanvasView(Context context) {
		super(context);
		setFocusable(true);
		getHolder().addCallback(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean	res = false;
		// Exclude BACK, MENU, VOL_UP & VOL_DOWN key.
		if (!(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
		    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
		    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			// Keys with no MIDP mapping return false so Android's default handling still applies.
			int midp_keycode = MoAKeyCode.convertAndroidToMidpKeyCode(keyCode);
			if (midp_keycode != MoAKeyCode.IGNORE_KEY) {
				MoADisplayController.sendKeyPressed(midp_keycode);
				res = true;
			}
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean	res = false;
		// Exclude BACK, MENU, VOL_UP & VOL_DOWN key.
		if (!(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
		    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
		    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			int midp_keycode = MoAKeyCode.convertAndroidToMidpKeyCode(keyCode);
			if (midp_keycode != MoAKeyCode.IGNORE_KEY) {
				MoADisplayController.sendKeyReleased(midp_keycode);
				res = true;
			}
		}
		return res;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		int		action = event.getAction();
		long	new_time;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			MoADisplayController.keyPressState(MoAKeyCode.SELECT);	// FIRE
			break;

		case MotionEvent.ACTION_UP:
			MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);	// FIRE
			break;

		case MotionEvent.ACTION_MOVE:
			new_time = (new Date()).getTime();
			// Moves more than 200 ms apart restart the sums, so slow drift never adds up to a key.
			if (new_time - mTrackballMoveLastTime > 200)
				mXTrackballMove = mYTrackballMove = 0.0f;
			mTrackballMoveLastTime = new_time;

			mXTrackballMove += event.getX();
			mYTrackballMove += event.getY();

			// Example: three moves of 0.4 sum to 1.2, which is over 1.0, so one RIGHT is sent and
			// the sum restarts at zero.
			if (Math.abs(mXTrackballMove) > 1.0) {
				if (mXTrackballMove > 0.0f)
					MoADisplayController.doneKeyEvent(MoAKeyCode.RIGHT);
				else
					MoADisplayController.doneKeyEvent(MoAKeyCode.LEFT);
				mXTrackballMove = 0.0f;
			}

			if (Math.abs(mYTrackballMove) > 1.0) {
				if (mYTrackballMove > 0.0f)
					MoADisplayController.doneKeyEvent(MoAKeyCode.DOWN);
				else
					MoADisplayController.doneKeyEvent(MoAKeyCode.UP);
				mYTrackballMove = 0.0f;
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res;

		MoADisplayConfig config = mCurrentDisplayConfig;
		float expansion_ratio = config.expansionRate;
		int _x, _y;
		// Inverse of drawing: remove the offset, then undo the scale. With transX 40 and ratio
		// 2.0, a touch at x 240 gives (240 - 40) / 2 = 100.
		if (expansion_ratio != 1.0f) {
			_x = (int)((event.getX() - config.transX) / expansion_ratio);
			_y = (int)((event.getY() - config.transY) / expansion_ratio);
		} else {
			// Unscaled path truncates the raw coordinate first, then subtracts the offset.
			_x = (int)event.getX() - config.transX;
			_y = (int)event.getY() - config.transY;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				res = true;
				MoADisplayController.sendPointerPressed(_x, _y);
			break;

			case MotionEvent.ACTION_UP:
				res = true;
				MoADisplayController.sendPointerReleased(_x, _y);
			break;

			case MotionEvent.ACTION_MOVE:
				res = true;
				MoADisplayController.sendPointerDragged(_x, _y);
			break;

			default:
				// Other actions, such as cancel, fall back to the default view handling.
				res = super.onTouchEvent(event);
			break;
		}
		return res;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = h / 2;
        // The activity is told about size changes only once a surface exists.
        if (mSurfaceHolder != null) {
            MoAActivity.getInstance().onMainViewSizeChanged();
        }
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		// Tag 0 marks the surface as gone; surfaceChanged sets it to 1.
		setTag(new Integer(0));
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Clears the surface to black before the activity is told the view is active.
		initDisplay(holder);
		setTag(new Integer(1));

        MoAActivity.getInstance().onMainViewActivated();

		requestFocus();
		requestFocusFromTouch();

		Thread.yield();
		// Passes the shared config object so the activity can set it for the current displayable.
		MoAActivity.getInstance().getDisplayConfig(Display.getDisplay(null)
		    .getCurrent(), mCurrentDisplayConfig);
	}

	public static void initDisplay(SurfaceHolder holder) {
		Canvas c;
		c = holder.lockCanvas();
		if (c != null) {
			try {
				c.drawColor(Color.BLACK);
			} finally {
				holder.unlockCanvasAndPost(c);
			}
			// The clear is done a second time so both buffers of a double-buffered surface start
			// black.
			c = holder.lockCanvas();
			if (c != null) {
				try {
					c.drawColor(Color.BLACK);
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * Maps a MIDP update area to surface pixels. The branch is chosen by the config's rate, but
	 * the scaling uses the expansion_ratio argument. Example: area (10,20,30,40), ratio 2, offset
	 * (5,0) gives (25,40,65,80).
	 */
	public static final void
	    drawMIDPDisplay(Rect update_area, float expansion_ratio) {
		MoADisplayConfig config = mCurrentDisplayConfig;
		float tmp_ratio = config.expansionRate;
		int tx = config.transX;
		int ty = config.transY;

		Canvas c = null;
		Rect real_update_area = mDrawRectCache;
		if (tmp_ratio == 1.0f) {
			real_update_area.set(update_area.left,
			    update_area.top,
			    update_area.right,
			    update_area.bottom);
		} else {
			real_update_area.set((int)(update_area.left * expansion_ratio),
			    (int)(update_area.top * expansion_ratio),
			    (int)(update_area.right * expansion_ratio),
			    (int)(update_area.bottom * expansion_ratio));
		}
		if (tx != 0 || ty != 0) {
			real_update_area.offset(tx, ty);
		}
		{
			SurfaceHolder holder = mSurfaceHolder;
			if (holder != null) {
				// Locking only the dirty rectangle limits the redraw to that part of the surface.
				c = holder.lockCanvas(real_update_area);
				// An invalid surface gives no canvas; nothing is drawn then.
				if (c == null) {
					return;
				}

				try {
					// The translation puts the MIDP origin at the configured offset, matching the
					// offset added to the locked area.
					if (tx != 0 || ty != 0)
						c.translate(tx, ty);

					Graphics gra = mMIDPGraphics;
					gra.setAndroidCanvas(c);
					MoADisplayController.paint(gra);
				} finally {
					holder.unlockCanvasAndPost(c);
				}

				// With double buffering, the same area is painted again into the second buffer.
				// Otherwise the next post would show stale content there. A surface destroyed
				// meanwhile gives no holder or no canvas.
				if (MoAActivity.getInstance().getDoubleBufferSupport()) {
					holder = mSurfaceHolder;
					c = (holder == null) ? null : holder.lockCanvas(real_update_area);
					if (c == null) {
						return;
					}

					try {
						if (tx != 0 || ty != 0)
							c.translate(tx, ty);

						Graphics gra = mMIDPGraphics;
						gra.setAndroidCanvas(c);
						MoADisplayController.paint(gra);
					} finally {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	/**
	 * Copies one region of a bitmap to the same place on the whole surface, scaled to surface
	 * coordinates when the rate is not 1.
	 */
	public static final void
	    drawMIDPDisplay(Bitmap bitmap, int x, int y, int width, int height) {
		MoADisplayConfig config = mCurrentDisplayConfig;
		float expansion_ratio = config.expansionRate;
		Canvas c = null;

		SurfaceHolder holder = mSurfaceHolder;
		if (holder != null) {
			c = holder.lockCanvas();
			if (c == null) {
				return;
			}
			Rect rec = null;
			try {
				rec = mDrawRectCache;
				if (expansion_ratio != 1.0f) {
					// The canvas is translated only in the scaled branch; the unscaled path draws
					// without the offset.
					c.translate(config.transX, config.transY);

					rec.set((int)(x * expansion_ratio),
					    (int)(y * expansion_ratio),
					    (int)((x + width) * expansion_ratio),
					    (int)((y + height) * expansion_ratio));
				} else {
					rec.set(x, y, x + width, y + height);
				}
				// Source and destination rectangles are the same, so the bitmap's pixels are
				// copied one to one.
				c.drawBitmap(bitmap, rec, rec, null);
			} finally {
				holder.unlockCanvasAndPost(c);
			}
		}
	}
}

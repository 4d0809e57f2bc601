/*
 * Handles touches on a one-column pad of three cells: the top cell presses '*', the middle '0' and
 * the bottom '#' in MoADisplayController, and the image shows the held key. onTouch records the
 * position in dp and handles down, up and cancel at once. ArrowTask polls mPoint on a scheduler
 * thread and changes the key when the finger slides to another cell. mNowArrow holds the current
 * key, or -1.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * '*' (42)、'0' (48)、'#' (35) キーのタッチ操作
 */
public class MoANumOtherController implements View.OnTouchListener {
	private static final boolean DEBUG = false;

	/**
	 * Static cells in dp, shared by all instances and resized on each instance's first touch. At
	 * the starting 40 dp size, y=40 falls in AREA_TAP, because contains leaves out the bottom
	 * edge.
	 */
	private static final Rect AREA_UP = new Rect(0, 0, 40, 40);
	private static final Rect AREA_DOWN = new Rect(0, 80, 40, 120);
	private static final Rect AREA_TAP = new Rect(0, 40, 40, 80);

	private ImageView mArrow = null;
	private Bitmap mBase = null;
	private Bitmap mUp = null;
	private Bitmap mDown = null;
	private Bitmap mCenter = null;

	private int mNowArrow = -1;
	private boolean mIsTouch = false;
	private Point mPoint = null;
	
	private final int MOVE_LEVEL3_TIME = 100;
	/**
	 * Cleared once onTouch has scaled the cells to the image height.
	 */
	private boolean mInit = true;
	
	private ArrowTask mTask;
	private ScheduledExecutorService mScheduler;
	private ScheduledFuture<?> mFuture;

	public MoANumOtherController(Context context, ImageView arrow) {
		super();
		mArrow = arrow;

		Resources res = context.getResources();
		mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_numother_base);
		mUp = BitmapFactory.decodeResource(res, R.drawable.moalib_numother_star);
		mDown = BitmapFactory.decodeResource(res, R.drawable.moalib_numother_sharp);
		mCenter = BitmapFactory.decodeResource(res, R.drawable.moalib_numother_0);

		mArrow.setImageBitmap(mBase);
		mPoint = new Point();
		
		mTask = new ArrowTask();
		mScheduler = Executors.newSingleThreadScheduledExecutor();
		// Runs every 100 ms from construction on its own thread, until the activity is destroyed.
		mFuture = MoAUtil.scheduleWhileAlive(mScheduler, mTask.mDoaActivity, this, mTask, MOVE_LEVEL3_TIME);
	}

	/**
	 * タッチ中の指の移動に合わせて押下キーを切り替える
	 */
	class ArrowTask implements Runnable {
			
		/**
		 * Built once and reused on every tick to post the matching image through the activity.
		 */
		private Runnable mSetBaseRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mBase);}};
		private Runnable mSetUpRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mUp);}};
		private Runnable mSetDownRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mDown);}};
		private Runnable mSetCenterRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mCenter);}};
		private MoAActivity mDoaActivity = MoAActivity.getInstance();

		public ArrowTask() {
			
		}
		
		/**
		 * While touched, a move into another cell releases the old key, presses the new one and
		 * posts its image. Staying in the same cell does nothing. Leaving all cells releases all
		 * three keys and posts the base image on every tick.
		 */
		public void run() {
			if(mIsTouch) {
				int x= mPoint.x;
				int y = mPoint.y;
				if (MoANumOtherController.AREA_UP.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.STAR) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.STAR);
						mDoaActivity.post(mSetUpRunnable, false);
						mNowArrow = MoAKeyCode.STAR;
					}
				} else if (MoANumOtherController.AREA_DOWN.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.POUND) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.POUND);
						mDoaActivity.post(mSetDownRunnable, false);
						mNowArrow = MoAKeyCode.POUND;
					}
				} else if (MoANumOtherController.AREA_TAP.contains(x, y)) {
					if(mNowArrow != MoAKeyCode.NUM0) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM0);
						mDoaActivity.post(mSetCenterRunnable, false);
						mNowArrow = MoAKeyCode.NUM0;
					}
				} else {
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM0);
					MoADisplayController.keyReleaseState(MoAKeyCode.POUND);
					MoADisplayController.keyReleaseState(MoAKeyCode.STAR);
					mDoaActivity.post(mSetBaseRunnable, false);
					mNowArrow = -1;
				}
			}
		}
		
	}
	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		if(mInit) {
			// The cell size is a third of the image height in dp. A 90 dp image gives i = 30, so
			// '*' covers y 0 to 29, '0' covers 30 to 59 and '#' covers 60 to 89, each 30 wide.
			int i = MoADisplayInfo.PXtoDP(mArrow.getHeight()) / 3;
			AREA_UP.set(0, 0, i, i);
			AREA_DOWN.set(0, i * 2, i, i * 3);
			AREA_TAP.set(0, i, i, i * 2);
			mInit = false;
		}
		
		// Position in dp, stored for every action so ArrowTask sees moves that the branches below
		// ignore.
		int x = MoADisplayInfo.PXtoDP(event.getX());
		int y = MoADisplayInfo.PXtoDP(event.getY());
		mPoint.x = x;
		mPoint.y = y;
		
		// Lifting the finger, or a cancelled touch, releases '0', '#' and '*' together and resets
		// the image.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mIsTouch = false;

			mArrow.setImageBitmap(mBase);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM0);
			MoADisplayController.keyReleaseState(MoAKeyCode.POUND);
			MoADisplayController.keyReleaseState(MoAKeyCode.STAR);
			mNowArrow = -1;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down event presses the key under the finger at once and sets the image directly,
			// without waiting for a tick.
			mIsTouch = true;

			if (MoANumOtherController.AREA_UP.contains(x, y)) {
				mArrow.setImageBitmap(mUp);
				MoADisplayController.keyPressState(MoAKeyCode.STAR);
				mNowArrow = MoAKeyCode.STAR;
			} else if (MoANumOtherController.AREA_DOWN.contains(x, y)) {
				mArrow.setImageBitmap(mDown);
				MoADisplayController.keyPressState(MoAKeyCode.POUND);
				mNowArrow = MoAKeyCode.POUND;
			} else if (MoANumOtherController.AREA_TAP.contains(x, y)) {
				mArrow.setImageBitmap(mCenter);
				MoADisplayController.keyPressState(MoAKeyCode.NUM0);
				mNowArrow = MoAKeyCode.NUM0;
			} else {
				// Outside all cells nothing is pressed yet, but the pad stays touched, so a later
				// slide into a cell presses that cell's key.
				mArrow.setImageBitmap(mBase);
				mNowArrow = -1;
			}

		}

		// Returning true for every action keeps the rest of the gesture coming to this listener.
		return true;
	}

}

/*
 * Turns touches on a three-by-three keypad image into presses and releases of number keys 1 to 9
 * in MoADisplayController, and shows a bitmap for the key that is held. onTouch converts each
 * event position to dp and stores it in mPoint. It also presses or releases keys at once on down,
 * up and cancel events. ArrowTask runs repeatedly on a scheduler thread, reads mPoint while
 * mIsTouch is set, and changes the held key when the finger has slid into another cell, so moves
 * are picked up by polling. mNowArrow, the key currently held, is read and written by both paths.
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
 * テンキー '1'～'9' (キーコード 49～57) のタッチ操作
 */
public class MoANumController implements View.OnTouchListener {
	private static final boolean DEBUG = false;

	/**
	 * Grid cells in dp, each 40 wide for a 120-high image. They are static, so all instances share
	 * them, and each instance resizes them on its own first touch. Rect.contains leaves out the
	 * right and bottom edges, so x=40, y=10 falls in AREA_UP, not AREA_UPLEFT.
	 */
	private static final Rect AREA_UP = new Rect(40, 0, 80, 40);
	private static final Rect AREA_LEFT = new Rect(0, 40, 40, 80);
	private static final Rect AREA_RIGHT = new Rect(80, 40, 120, 80);
	private static final Rect AREA_DOWN = new Rect(40, 80, 80, 120);
	private static final Rect AREA_TAP = new Rect(40, 40, 80, 80);
	private static final Rect AREA_UPLEFT = new Rect(0, 0, 40, 40);
	private static final Rect AREA_UPRIGHT = new Rect(80, 0, 120, 40);
	private static final Rect AREA_DOWNLEFT = new Rect(0, 80, 40, 120);
	private static final Rect AREA_DOWNRIGHT = new Rect(80, 80, 120, 120);

	private ImageView mArrow = null;
	private Bitmap mBase = null;
	private Bitmap mUp = null;
	private Bitmap mLeft = null;
	private Bitmap mRight = null;
	private Bitmap mDown = null;
	private Bitmap mUpLeft = null;
	private Bitmap mUpRight = null;
	private Bitmap mDownLeft = null;
	private Bitmap mDownRight = null;
	private Bitmap mCenter = null;

	/**
	 * Key code this pad currently holds, or -1 when it holds none.
	 */
	private int mNowArrow = -1;
	/**
	 * Set by a down event and cleared by up or cancel; ArrowTask does nothing while it is false.
	 */
	private boolean mIsTouch = false;
	/**
	 * Last touch position in dp. onTouch writes it for every action, moves included, and ArrowTask
	 * reads it.
	 */
	private Point mPoint = null;
	
	private final int MOVE_LEVEL3_TIME = 100;
	/**
	 * Cleared after the first onTouch has scaled the areas to the image height.
	 */
	private boolean mInit = true;
	
	private ArrowTask mTask;
	private ScheduledExecutorService mScheduler;
	private ScheduledFuture<?> mFuture;

	public MoANumController(Context context, ImageView arrow) {
		super();
		mArrow = arrow;

		Resources res = context.getResources();
		// One bitmap per key: up, left, right and down show 2, 4, 6 and 8, the corners show 1, 3,
		// 7 and 9, and the centre shows 5; mBase is shown when no key is held.
		mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_num_base);
		mUp = BitmapFactory.decodeResource(res, R.drawable.moalib_num_2);
		mLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_num_4);
		mRight = BitmapFactory.decodeResource(res, R.drawable.moalib_num_6);
		mDown = BitmapFactory.decodeResource(res, R.drawable.moalib_num_8);
		mUpLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_num_1);
		mUpRight = BitmapFactory.decodeResource(res, R.drawable.moalib_num_3);
		mDownLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_num_7);
		mDownRight = BitmapFactory.decodeResource(res, R.drawable.moalib_num_9);
		mCenter = BitmapFactory.decodeResource(res, R.drawable.moalib_num_5);

		mArrow.setImageBitmap(mBase);
		mPoint = new Point();
		
		// The task has to exist before scheduling, because its mDoaActivity is also passed to the
		// scheduler.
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
		 * Each image change is built once and then reused on every tick when it is handed to the
		 * activity's post.
		 */
		private Runnable mSetBaseRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mBase);}};
		private Runnable mSetUpRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mUp);}};
		private Runnable mSetDownRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mDown);}};
		private Runnable mSetRightRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mRight);}};
		private Runnable mSetLeftRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mLeft);}};
		private Runnable mSetUpLeftRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mUpLeft);}};
		private Runnable mSetUpRightRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mUpRight);}};
		private Runnable mSetDownLeftRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mDownLeft);}};
		private Runnable mSetDownRightRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mDownRight);}};
		private Runnable mSetCenterRunnable = new Runnable() {public void run() {mArrow.setImageBitmap(mCenter);}};
		/**
		 * Read once when the task is built. It is used both to post image changes and as the
		 * scheduler's activity argument.
		 */
		private MoAActivity mDoaActivity = MoAActivity.getInstance();

		public ArrowTask() {
			
		}
		
		/**
		 * On each tick while touched, finds the cell under mPoint. If that cell differs from
		 * mNowArrow, it releases the old key, presses the new one, posts its image and records it.
		 * If the cell is the same, nothing happens, so a held key is pressed only once. For
		 * example, sliding from cell 2 to cell 3 releases NUM2 and presses NUM3 in one tick.
		 */
		public void run() {
			if(mIsTouch) {
				int x= mPoint.x;
				int y = mPoint.y;
				if (MoANumController.AREA_UP.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.NUM2) {
						// The old key is released before the new one is pressed; when nothing was
						// held, -1 is what gets released.
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM2);
						mDoaActivity.post(mSetUpRunnable, false);
						mNowArrow = MoAKeyCode.NUM2;
					}
				} else if (MoANumController.AREA_LEFT.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.NUM4) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM4);
						mDoaActivity.post(mSetLeftRunnable, false);
						mNowArrow = MoAKeyCode.NUM4;
					}
				} else if (MoANumController.AREA_RIGHT.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.NUM6) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM6);
						mDoaActivity.post(mSetRightRunnable, false);
						mNowArrow = MoAKeyCode.NUM6;
					}
				} else if (MoANumController.AREA_DOWN.contains(x, y)) {
					if (mNowArrow != MoAKeyCode.NUM8) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM8);
						mDoaActivity.post(mSetDownRunnable, false);
						mNowArrow = MoAKeyCode.NUM8;
					}
				} else if (MoANumController.AREA_UPLEFT.contains(x, y)) {
					
					if(mNowArrow != MoAKeyCode.NUM1) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM1);
						mDoaActivity.post(mSetUpLeftRunnable, false);
						mNowArrow = MoAKeyCode.NUM1;
					}
				}
				else if (MoANumController.AREA_UPRIGHT.contains(x, y)) {
					if(mNowArrow != MoAKeyCode.NUM3) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM3);
						mDoaActivity.post(mSetUpRightRunnable, false);
						mNowArrow = MoAKeyCode.NUM3;
					}
				}
				else if (MoANumController.AREA_DOWNLEFT.contains(x, y)) {
					if(mNowArrow != MoAKeyCode.NUM7) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM7);
						mDoaActivity.post(mSetDownLeftRunnable, false);
						mNowArrow = MoAKeyCode.NUM7;
					}
				}
				else if (MoANumController.AREA_DOWNRIGHT.contains(x, y)) {
					if(mNowArrow != MoAKeyCode.NUM9) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM9);
						mDoaActivity.post(mSetDownRightRunnable, false);
						mNowArrow = MoAKeyCode.NUM9;
					}
				}
				else if (MoANumController.AREA_TAP.contains(x, y)) {
					if(mNowArrow != MoAKeyCode.NUM5) {
						MoADisplayController.keyReleaseState(mNowArrow);
						MoADisplayController.keyPressState(MoAKeyCode.NUM5);
						mDoaActivity.post(mSetCenterRunnable, false);
						mNowArrow = MoAKeyCode.NUM5;
					}
				} else {
					// Outside every cell, all nine keys are released and the base image is posted.
					// This repeats on every tick until the finger comes back into a cell or lifts.
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM1);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM2);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM3);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM4);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM5);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM6);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM7);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM8);
					MoADisplayController.keyReleaseState(MoAKeyCode.NUM9);
					mDoaActivity.post(mSetBaseRunnable, false);
					mNowArrow = -1;
				}
			}
		}
		
	}
	/**
	 * Returns true for every action, so the view keeps sending the rest of the gesture to this
	 * listener.
	 */
	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		if(mInit) {
			// A third of the image height in dp gives the cell size. At a height of 120 dp, i is
			// 40 and the areas keep their starting values. At 125 dp, i is 41, the cells cover
			// only 123 dp, and a 2 dp strip at the right and bottom lies in no cell.
			int i = MoADisplayInfo.PXtoDP(mArrow.getHeight()) / 3;
			AREA_UP.set(i, 0, i * 2, i);
			AREA_LEFT.set(0, i, i, i * 2);
			AREA_RIGHT.set(i * 2, i, i * 3, i * 2);
			AREA_DOWN.set(i, i * 2, i * 2, i * 3);
			AREA_TAP.set(i, i, i * 2, i * 2);
			AREA_UPLEFT.set(0, 0, i, i);
			AREA_UPRIGHT.set(i * 2, 0, i * 3, i);
			AREA_DOWNLEFT.set(0, i*2, i, i*3);
			AREA_DOWNRIGHT.set(i*2, i*2, i*3, i*3);
			mInit = false;
		}
		
		// Converted to dp so the point is in the same units as the areas.
		int x = MoADisplayInfo.PXtoDP(event.getX());
		int y = MoADisplayInfo.PXtoDP(event.getY());
		// Stored for every action, including moves, which the branches below ignore; ArrowTask
		// applies a move on its next tick.
		mPoint.x = x;
		mPoint.y = y;
		
		// Lifting the finger, or a cancelled touch, releases every key NUM1 to NUM9 and resets the
		// image on the touch thread, regardless of which key was held.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mIsTouch = false;

			mArrow.setImageBitmap(mBase);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM1);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM2);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM3);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM4);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM5);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM6);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM7);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM8);
			MoADisplayController.keyReleaseState(MoAKeyCode.NUM9);
			mNowArrow = -1;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down event presses the key under the finger at once instead of waiting for a tick,
			// and sets the image directly from the touch callback.
			mIsTouch = true;

			if (MoANumController.AREA_UP.contains(x, y)) {
				mArrow.setImageBitmap(mUp);
				MoADisplayController.keyPressState(MoAKeyCode.NUM2);
				mNowArrow = MoAKeyCode.NUM2;
			} else if (MoANumController.AREA_LEFT.contains(x, y)) {
				mArrow.setImageBitmap(mLeft);
				MoADisplayController.keyPressState(MoAKeyCode.NUM4);
				mNowArrow = MoAKeyCode.NUM4;
			} else if (MoANumController.AREA_RIGHT.contains(x, y)) {
				mArrow.setImageBitmap(mRight);
				MoADisplayController.keyPressState(MoAKeyCode.NUM6);
				mNowArrow = MoAKeyCode.NUM6;
			} else if (MoANumController.AREA_DOWN.contains(x, y)) {
				mArrow.setImageBitmap(mDown);
				MoADisplayController.keyPressState(MoAKeyCode.NUM8);
				mNowArrow = MoAKeyCode.NUM8;
			} else if (MoANumController.AREA_UPLEFT.contains(x, y)) {
				mArrow.setImageBitmap(mUpLeft);
				MoADisplayController.keyPressState(MoAKeyCode.NUM1);
				mNowArrow = MoAKeyCode.NUM1;
			} else if (MoANumController.AREA_UPRIGHT.contains(x, y)) {
				mArrow.setImageBitmap(mUpRight);
				MoADisplayController.keyPressState(MoAKeyCode.NUM3);
				mNowArrow = MoAKeyCode.NUM3;
			} else if (MoANumController.AREA_DOWNLEFT.contains(x, y)) {
				mArrow.setImageBitmap(mDownLeft);
				MoADisplayController.keyPressState(MoAKeyCode.NUM7);
				mNowArrow = MoAKeyCode.NUM7;
			} else if (MoANumController.AREA_DOWNRIGHT.contains(x, y)) {
				mArrow.setImageBitmap(mDownRight);
				MoADisplayController.keyPressState(MoAKeyCode.NUM9);
				mNowArrow = MoAKeyCode.NUM9;
			} else if (MoANumController.AREA_TAP.contains(x, y)) {
				mArrow.setImageBitmap(mCenter);
				MoADisplayController.keyPressState(MoAKeyCode.NUM5);
				mNowArrow = MoAKeyCode.NUM5;
			} else {
				// A down outside every cell presses nothing. mIsTouch is already true, though, so
				// ArrowTask presses a key once the finger slides into a cell.
				mArrow.setImageBitmap(mBase);
				mNowArrow = -1;
			}

		}

		return true;
	}

}

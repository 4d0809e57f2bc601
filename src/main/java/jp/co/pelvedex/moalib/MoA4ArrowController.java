/*
 * Turns touches on a cross-shaped pad image into held UP, DOWN, LEFT and RIGHT key states in
 * MoADisplayController, and a tap on the centre into a SELECT key event. onTouch works in dp: it
 * handles presses and lifts at once and records each move's position in mPoint. ArrowTask runs
 * every 100 ms on its own scheduler thread, reads that position and, when the finger has slid into
 * another region, releases the old key and presses the new one, posting image changes to the
 * activity. mIsTouch, mPoint, mNowArrowUD/LR and mClearCenter carry state between the two threads.
 * The five static regions are rebuilt from the image height on the first touch.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * 十字キーコントローラー。
 * </br>
 * ボタンはそれぞれ、</br>
 * </br>
 * 上矢印：MoA_KEY_WIN_UP(0x01)</br>
 * 下矢印：MoA_KEY_WIN_DOWN(0x06)</br>
 * 左矢印：MoA_KEY_WIN_LEFT(0x02)</br>
 * 右矢印：MoA_KEY_WIN_RIGHT(0x05)</br>
 * として登録される。
 * 
 *
 */
public class MoA4ArrowController implements View.OnTouchListener {

	private static final boolean DEBUG = false;
	/**
	 * Defaults form a 3x3 grid of 40-dp cells on a 120-dp pad: the arrows are the edge-middle
	 * cells and the tap area is the centre cell. Being static, they are shared by all instances.
	 */
	private static final Rect AREA_UP 		= new Rect(40, 0, 80, 40);
	private static final Rect AREA_LEFT 	= new Rect(0, 40, 40, 80);
	private static final Rect AREA_RIGHT 	= new Rect(80, 40, 120, 80);
	private static final Rect AREA_DOWN 	= new Rect(40, 80, 80, 120);
	private static final Rect AREA_TAP 		= new Rect(40, 40, 80, 80);


	private ImageView mArrow = null;
	private Bitmap mBase = null;
	private Bitmap mUp = null;
	private Bitmap mLeft = null;
	private Bitmap mRight = null;
	private Bitmap mDown = null;
	private Bitmap mCenter = null;
	/**
	 * Currently held vertical key code (UP or DOWN) and horizontal key code (LEFT or RIGHT); -1
	 * means none held.
	 */
	private int mNowArrowUD = -1;
	/**
	 * Both onTouch and the task clear one axis whenever they set the other, so at most one
	 * direction key is tracked as held.
	 */
	private int mNowArrowLR = -1;
	private GestureDetector mDetector = null;
	/**
	 * Set on ACTION_DOWN and cleared on lift, cancel or a single tap; the task drives keys only
	 * while it is true.
	 */
	private boolean mIsTouch = false;
	/**
	 * Set after a centre tap shows the centre image; the next idle task run restores the base
	 * image once.
	 */
	private boolean mClearCenter = false;
	/**
	 * Last touch position in dp, written by onTouch and read by the task.
	 */
	private Point mPoint = null;
	private ScheduledExecutorService mScheduler;
	private ScheduledFuture<?> mFuture;
	private ArrowTask mTask;

	private final int MOVE_LEVEL3_TIME = 100;

	// 初回タッチ時に表示サイズから領域を再計算する
	private boolean mInit = true;
	private MoAActivity mActivity = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param context MoAActivity
	 * @param arrow 十字キー画像
	 */
	public MoA4ArrowController(Context context, ImageView arrow) {


		super();
		mActivity = (MoAActivity) context;
		mArrow = arrow;
		Resources res = context.getResources();
		if (mActivity.getEnableArrowCenter()) 
			mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_base);
		else
			mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_base);

		mUp = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_up);
		mLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_left);
		mRight = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_right);
		mDown = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_down);
		mCenter = BitmapFactory.decodeResource(res, R.drawable.moalib_4arrow_base);
		mArrow.setImageBitmap(mBase);
		mPoint = new Point();
		mTask = new ArrowTask();
		mScheduler = Executors.newSingleThreadScheduledExecutor();
		// Consulted only when the activity enables the arrow centre.
		mDetector = new GestureDetector(new ArrowGestureListener());
		// Polls every 100 ms until the activity is destroyed.
		mFuture = MoAUtil.scheduleWhileAlive(mScheduler, mActivity, this, mTask, 100);



	}

	class ArrowTask implements Runnable {

		private MoAActivity mDoaActivity = MoAActivity.getInstance();

		public ArrowTask(){}

		/**
		 * Image changes are handed to the activity's post rather than made here, since this task
		 * runs on the scheduler thread.
		 */
		private Runnable mSetBaseRunnable = new Runnable(){
			public void run() {
				mArrow.setImageBitmap(mBase);
			}};

		private Runnable mSetUpRunnable = new Runnable(){
			public void run() {
				mArrow.setImageBitmap(mUp);
			}};

		private Runnable mSetDownRunnable = new Runnable(){
			public void run() {
				mArrow.setImageBitmap(mDown);
			}};

		private Runnable mSetRightRunnable = new Runnable(){
			public void run() {
				mArrow.setImageBitmap(mRight);
			}};

		private Runnable mSetLeftRunnable = new Runnable(){
			public void run() {
				mArrow.setImageBitmap(mLeft);
			}};

		@Override
		public void run() {
			// With no touch, the only work is the one-time image reset after a centre tap.
			if(mIsTouch == false){	// 押されてない
				if(mClearCenter){
					mClearCenter = false;
					mDoaActivity.post(mSetBaseRunnable, false);
				}
			}
			else
			{

				int x = mPoint.x;
				int y = mPoint.y;

				if(AREA_UP.contains(x, y)){	// UP

					// Keys change only when the region changes, so staying in UP keeps UP held
					// without pressing it again. Example: a finger slides from LEFT into UP;
					// mNowArrowUD is -1, so -1 is released, UP pressed, then LEFT released and
					// cleared below.
					if(mNowArrowUD != MoAKeyCode.UP){
						// UP領域
						MoADisplayController.keyReleaseState(mNowArrowUD);
						MoADisplayController.keyPressState(MoAKeyCode.UP);

						mDoaActivity.post(mSetUpRunnable, false);
						mNowArrowUD = MoAKeyCode.UP;
					}

					// Coming from a horizontal region, that key is dropped so that only UP stays
					// held.
					if(mNowArrowLR != -1){
						MoADisplayController.keyReleaseState(mNowArrowLR);
						mDoaActivity.post(mSetUpRunnable, false);
						mNowArrowLR = -1;
					}
				}
				else if(AREA_LEFT.contains(x, y)){ // LEFT
					
					if(mNowArrowLR != MoAKeyCode.LEFT) {
						// LEFT領域
						MoADisplayController.keyReleaseState(mNowArrowLR);
						MoADisplayController.keyPressState(MoAKeyCode.LEFT);

						mDoaActivity.post(mSetLeftRunnable, false);
						mNowArrowLR = MoAKeyCode.LEFT;
					}

					if(mNowArrowUD != -1){
						MoADisplayController.keyReleaseState(mNowArrowUD);
						mDoaActivity.post(mSetLeftRunnable, false);
						mNowArrowUD = -1;
					}
				}
				else if(AREA_RIGHT.contains(x, y)){ // RIGHT
					if(mNowArrowLR != MoAKeyCode.RIGHT){
						// RIGHT領域
						MoADisplayController.keyReleaseState(mNowArrowLR);
						MoADisplayController.keyPressState(MoAKeyCode.RIGHT);

						mDoaActivity.post(mSetRightRunnable, false);
						mNowArrowLR = MoAKeyCode.RIGHT;
					}

					if(mNowArrowUD != -1){
						MoADisplayController.keyReleaseState(mNowArrowUD);
						mDoaActivity.post(mSetRightRunnable, false);
						mNowArrowUD = -1;
					}
				}
				else if(AREA_DOWN.contains(x, y)){ // DOWN
					if(mNowArrowUD != MoAKeyCode.DOWN){
						// DOWN領域
						MoADisplayController.keyReleaseState(mNowArrowUD);
						MoADisplayController.keyPressState(MoAKeyCode.DOWN);

						mDoaActivity.post(mSetDownRunnable, false);
						mNowArrowUD = MoAKeyCode.DOWN;
					}

					if(mNowArrowLR != -1){
						MoADisplayController.keyReleaseState(mNowArrowLR);
						mDoaActivity.post(mSetDownRunnable, false);
						mNowArrowLR = -1;
					}
				}
				else {	// 何れの領域でもない
					// The centre square and the area outside the pad both land here; all keys and
					// SELECT are released on every poll while the finger stays there.
					MoADisplayController.keyReleaseState(MoAKeyCode.UP);
					MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
					MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
					MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
					MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
					mDoaActivity.post(mSetBaseRunnable, false);
					mNowArrowUD = -1;
					mNowArrowLR = -1;
				}
			}
		}
	}

	class ArrowGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean ret = false;

			// Converted to dp to match the region rectangles.
			int x = MoADisplayInfo.PXtoDP(e.getX());
			int y = MoADisplayInfo.PXtoDP(e.getY());

			// A tap ends the touch, so the task stops driving keys.
			mIsTouch = false;

			// Taps outside the centre return false, so onTouch treats that lift in its own branch
			// and releases the keys.
			if(AREA_TAP.contains(x, y)){
				ret = true;
				MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
			}

			return ret;
		}
	}



	/**
	 * Always returns true, so the view keeps getting the rest of the gesture after ACTION_DOWN.
	 */
	@Override
	public synchronized boolean onTouch(View v, MotionEvent m) {

		if (mInit){
			// Example: a 180-dp image gives SIZE 60, so UP becomes (60,0)-(120,60) and the tap
			// area (60,60)-(120,120); integer division truncates, so 181 dp also gives 60.
			int SIZE = MoADisplayInfo.PXtoDP(mArrow.getHeight()) / 3;
			AREA_UP.set(SIZE, 0, SIZE * 2, SIZE * 1);
			AREA_LEFT.set(0, SIZE, SIZE * 1, SIZE * 2);
			AREA_RIGHT.set(SIZE * 2, SIZE, SIZE * 3, SIZE * 2);
			AREA_DOWN.set(SIZE, SIZE * 2, SIZE * 2, SIZE * 3);
			AREA_TAP.set(SIZE, SIZE, SIZE * 2, SIZE * 2);
			mInit = false;
		}

		// When the detector reports the event handled, as for a tap ending in the centre square,
		// the centre image is shown and key handling for that event is skipped.
		if(mActivity.getEnableArrowCenter() && mDetector.onTouchEvent(m)) {
			mArrow.setImageBitmap(mCenter);
			mClearCenter = true;
		}else{

			int x = MoADisplayInfo.PXtoDP(m.getX());
			int y = MoADisplayInfo.PXtoDP(m.getY());

			// For a move, this update is all that happens; the task compares it with the held keys
			// on its next run.
			mPoint.x = x;
			mPoint.y = y;

			// A lift or a cancel releases all arrow keys and SELECT regardless of which were held, so
			// repeated releases are expected to be harmless.
			if ( m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL ){
				// Lift and cancel reset everything here at once rather than waiting for the next
				// task run.
				mIsTouch = false;
			
				mArrow.setImageBitmap(mBase);
				
				MoADisplayController.keyReleaseState(MoAKeyCode.UP);

				MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);

				MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);

				MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);

				MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);

				mNowArrowUD = -1;
				mNowArrowLR = -1;
			}
			else if(m.getAction() == MotionEvent.ACTION_DOWN){
				// Pressing here gives an immediate response; because mNowArrowUD/LR already match,
				// the task then reacts only to region changes.
				mIsTouch = true;
				if(AREA_UP.contains(x , y)){	// UP

					mArrow.setImageBitmap(mUp);

					MoADisplayController.keyPressState(MoAKeyCode.UP);
					mNowArrowUD = MoAKeyCode.UP;
					mNowArrowLR = -1;
				}
				else if(AREA_LEFT.contains(x, y)){	// LEFT

					mArrow.setImageBitmap(mLeft);
					
					MoADisplayController.keyPressState(MoAKeyCode.LEFT);
					mNowArrowUD = -1;
					mNowArrowLR = MoAKeyCode.LEFT;

				}
				else if(AREA_RIGHT.contains(x, y)){	// RIGHT

					mArrow.setImageBitmap(mRight);
					
					MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
					mNowArrowUD = -1;
					mNowArrowLR = MoAKeyCode.RIGHT;

				}
				else if(AREA_DOWN.contains(x, y)){	// DOWN

					mArrow.setImageBitmap(mDown);
					
					MoADisplayController.keyPressState(MoAKeyCode.DOWN);
					mNowArrowUD = MoAKeyCode.DOWN;
					mNowArrowLR = -1;
				}
				else {
					// A press in the centre or outside the pad holds no key.
					mArrow.setImageBitmap(mBase);
					mNowArrowUD = -1;
					mNowArrowLR = -1;
				}
			}

			
		}
		return true;
	}


}

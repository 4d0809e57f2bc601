/*
 * A floating analog stick. On ACTION_DOWN the touch point becomes the base, and StickTask is
 * scheduled every 100 ms; moves update the stick point. Each run measures the x and y offsets
 * separately and repeats RIGHT/LEFT or DOWN/UP presses at intervals that shorten with distance:
 * 800, 300 and 100 ms beyond 20, 50 and 80 px. An axis's keys are released once it comes back
 * within 20 px. A lift or cancel stops the task and releases held keys, and a tap sends SELECT.
 * onTouchEvent and the task lock on the view, and touches are handled only for the surface view
 * type.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * アナログスティックのView。
 * スティックを動かすとキーダウンが発生し、離すとキーアップが発生する。
 * 押下間隔は引っ張りの強さによる。
 * 引っ張り強度を4段階に分け、それぞれで押下間隔が変わる。
 * 引っ張り強度の判定は、スティックの初動位置からどのくらい離れてかで行う。
 * </br>
 * ボタンはそれぞれ、</br>
 * 上：MoA_KEY_WIN_UP(0x01)</br>
 * 下：MoA_KEY_WIN_DOWN(0x06)</br>
 * 左：MoA_KEY_WIN_LEFT(0x02)</br>
 * 右：MoA_KEY_WIN_RIGHT(0x05)</br>
 * として登録される。
 *
 */
public class MoAAlphaStickView extends View {

	// アナログスティックの押下反応範囲。4lvに分け、各々で押下間隔が変わる
	private final int MOVE_LEVEL1_DISTANCE = 20;
	private final int MOVE_LEVEL2_DISTANCE = 50;
	private final int MOVE_LEVEL3_DISTANCE = 80;
	
	// アナログスティックの押下間隔。4lvに分け、各々で押下間隔が変わる。
	private final int MOVE_LEVEL1_TIME = 800;
	private final int MOVE_LEVEL2_TIME = 300;
	private final int MOVE_LEVEL3_TIME = 100;

	/**
	 * Last press time per axis in uptime ms. A value of 0 lets the first press on an axis fire on
	 * the next run, since uptime far exceeds every interval.
	 */
	private long mSendTimeX = 0;
	private long mSendTimeY = 0;


    public static final boolean DEBUG = false;

	/**
	 * True from a down until a lift, cancel or tap; it makes the task active and skips the
	 * ignore-point check for later events.
	 */
	private boolean mShow = false;

    private Point mStickPoint = null;
	private Point mBasePoint = null;
	private StickTask mTask;

	private GestureDetector mDetector = null;


	private ScheduledExecutorService mScheduler;
	private ScheduledFuture<?> mFuture;

	/**
	 * Whether the axis has left the 20-px dead zone since its last reset; this decides whether
	 * returning to the centre releases keys.
	 */
	private boolean mStickPressX = false;
	private boolean mStickPressY = false;

	class StickTask implements Runnable {

		public StickTask(){	}

		@Override
		public void run() {
			// Locks the view so that onTouchEvent cannot change the points or flags in the middle
			// of a run.
			synchronized(MoAAlphaStickView.this)
			{
				{
					if(mShow){

						// Offsets are in raw pixels, because event coordinates are stored without
						// conversion.
						int x = Math.abs(mStickPoint.x - mBasePoint.x);
						int y = Math.abs(mStickPoint.y - mBasePoint.y);

						// Bands are tested from the farthest inward with strict comparisons, so an
						// offset of exactly 80 falls in level 2 and exactly 20 counts as inside
						// the dead zone.
						if(x > MOVE_LEVEL3_DISTANCE){	// 押下範囲外
							mStickPressX = true;

							// Example: 60 px right of base falls in level 2, so RIGHT is pressed
							// at most once per 300 ms.
							long time = SystemClock.uptimeMillis() - mSendTimeX;
							if(time > MOVE_LEVEL3_TIME){
								if(mStickPoint.x > mBasePoint.x){	// 右
									MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
								}else{	// 左
									MoADisplayController.keyPressState(MoAKeyCode.LEFT);
								}

								mSendTimeX = SystemClock.uptimeMillis();
							}
						}
						else if(x > MOVE_LEVEL2_DISTANCE){	// 押下範囲内の中域
							mStickPressX = true;

							long time = SystemClock.uptimeMillis() - mSendTimeX;
							if(time > MOVE_LEVEL2_TIME){

								if(mStickPoint.x > mBasePoint.x){	// 右
									MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
								}else{	// 左
									MoADisplayController.keyPressState(MoAKeyCode.LEFT);
								}

								mSendTimeX = SystemClock.uptimeMillis();
							}

						}else if(x > MOVE_LEVEL1_DISTANCE){
	
							mStickPressX = true;

							long time = SystemClock.uptimeMillis() - mSendTimeX;
							if(time > MOVE_LEVEL1_TIME){

								if(mStickPoint.x > mBasePoint.x){	// 右
									MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
								}else{	// 左
									MoADisplayController.keyPressState(MoAKeyCode.LEFT);
								}

								mSendTimeX = SystemClock.uptimeMillis();
							}
						}else{	// 押下範囲内
							// Both sides are released because mStickPressX does not record which
							// one was pressed.
							if(mStickPressX){	// 押されたままならキーを離す。
								MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
								
								MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
							}

							mStickPressX = false;
							mSendTimeX = 0;
						}

						// The Y axis is handled independently in the same way, so a diagonal drag
						// repeats two keys. A positive offset means below the base, which maps to
						// DOWN.
						if(y > MOVE_LEVEL3_DISTANCE){	// 押下範囲外
							mStickPressY = true;

							long time = SystemClock.uptimeMillis() - mSendTimeY;
							if(time > MOVE_LEVEL3_TIME){
								if(mStickPoint.y > mBasePoint.y){	// 下
									MoADisplayController.keyPressState(MoAKeyCode.DOWN);
								}else{	// 上
									MoADisplayController.keyPressState(MoAKeyCode.UP);
								}

								mSendTimeY = SystemClock.uptimeMillis();
							}
						}
						else if(y > MOVE_LEVEL2_DISTANCE){	// 押下範囲内の中域
							mStickPressY = true;

							long time = SystemClock.uptimeMillis() - mSendTimeY;
							if(time > MOVE_LEVEL2_TIME){

								if(mStickPoint.y > mBasePoint.y){	// 下
									MoADisplayController.keyPressState(MoAKeyCode.DOWN);
								}else{	// 上
									MoADisplayController.keyPressState(MoAKeyCode.UP);
								}

								mSendTimeY = SystemClock.uptimeMillis();

							}

						}else if(y > MOVE_LEVEL1_DISTANCE){
							
							mStickPressY = true;

							long time = SystemClock.uptimeMillis() - mSendTimeY;
							if(time > MOVE_LEVEL1_TIME){

								if(mStickPoint.y > mBasePoint.y){	// 下
									MoADisplayController.keyPressState(MoAKeyCode.DOWN);
								}else{	// 上
									MoADisplayController.keyPressState(MoAKeyCode.UP);
								}

								mSendTimeY = SystemClock.uptimeMillis();
							}
						}else{	// 押下範囲内		
							if(mStickPressY){	// 押されたままならキーを離す。
								MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
								
								MoADisplayController.keyReleaseState(MoAKeyCode.UP);
							}

							mStickPressY = false;
							mSendTimeY = 0;
						}

						// postInvalidate is used because this runs on the scheduler thread.
						MoAAlphaStickView.this.postInvalidate();
					}
				}
			}
		}
	}

	class StickViewGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Sent for every single tap, wherever it lands on the view.
			MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
			return true;
		}
	}

	public MoAAlphaStickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}

	public MoAAlphaStickView(Context context, AttributeSet attrs) {
    	super(context, attrs);
		init();
    }

	public MoAAlphaStickView(Context context) {
    	super(context);
		init();
    }

	/**
	 * Shared by all constructors. The scheduler is created once per view and reused by each touch;
	 * the task is scheduled only on ACTION_DOWN.
	 */
	private void init(){
		mBasePoint = new Point();
		mStickPoint = new Point();
		mDetector = new GestureDetector(new StickViewGestureListener());
		mTask = new StickTask();
		mScheduler = Executors.newSingleThreadScheduledExecutor();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean ret = false;

		synchronized(MoAAlphaStickView.this){

			// Only the surface view type uses this stick; for any other type the event is not consumed.
			if(MoAActivity.getInstance().getViewType() != MoAActivity.VIEWTYPE_SURFACE)
				return false;

			// The ignore-point check applies only when no stick is shown; once a touch has
			// started, later events pass even over ignored points.
			if(mShow || MoASubView.checkIgnorePoint((int)event.getX() , (int)event.getY()) == false){

				// A tap sends SELECT from the listener; one that ends on the lift is handled below as a
				// lift, so the task stops and the keys pressed during the touch are released.
				if(mDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP){	// 直前にタップが行われている場合
					// Clearing mShow makes the scheduled task do nothing on later runs.
					mShow = false;
					ret = true;
					invalidate();
				}
				else {	// タップが行われてない場合

					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

						if(mFuture != null){
							// cancel(true) may interrupt a run in progress, which then finishes
							// under the view lock.
							mFuture.cancel(true);
							mFuture = null;
						}

						// 全キーをリリースする
						if(mStickPressX){
							MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
							MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
						}
						if(mStickPressY){	
							MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
							MoADisplayController.keyReleaseState(MoAKeyCode.UP);
						}

						mStickPressX = false;
						mStickPressY = false;
						mShow = false;

						mSendTimeX = 0;
						mSendTimeY = 0;

						invalidate();

						ret = true;
					}
					else if(event.getAction() == MotionEvent.ACTION_DOWN){

						if(mFuture != null){
							// Cancelling any leftover schedule keeps a single task running per
							// view.
							mFuture.cancel(true);
							mFuture = null;
						}

						mShow = true;

						// Base and stick start at the same point, so the first run sees a zero
						// offset and presses nothing.
						mBasePoint.x = (int)event.getX();
						mBasePoint.y = (int)event.getY();

						mStickPoint.x = (int)event.getX();
						mStickPoint.y = (int)event.getY();

						mSendTimeX = 0;
						mSendTimeY = 0;

						invalidate();


						// Polling every 100 ms means level 3's 100-ms interval is close to the
						// poll rate.
						mFuture = mScheduler.scheduleAtFixedRate(mTask, 100, 100,
								TimeUnit.MILLISECONDS);

						ret = true;
					}else{
						// Moves return false; later events still arrive because the down was
						// consumed.
						mStickPoint.x = (int)event.getX();
						mStickPoint.y = (int)event.getY();
					}

				}
			}
		}

		return ret;
	}
}

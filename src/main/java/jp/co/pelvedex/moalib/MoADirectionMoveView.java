package jp.co.pelvedex.moalib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Invisible direction stick view that turns touch drags into MIDP direction key states
 * and taps into FIRE key events.
 */
public class MoADirectionMoveView extends View {

    public static final boolean DEBUG = false;

	/**
	 * flag of view state.
	 */
	private boolean mShow = false;
	/**
	 * latest touched coordinates.
	 */
	private Point mAfterPoint = null;
	/**
	 * coordinates at the previous decision.
	 */
	private Point mBeforePoint = null;
	/**
	 * Processing of the touch panel, and the action.
	 */
	private GestureDetector mDetector = null;
	/**
	 * it assumed to be tilted to the left or right direction.
	 */
	private boolean mStickPressX = false;
	/**
	 * it assumed to be tilted to the top or bottom direction.
	 */
	private boolean mStickPressY = false;

	/**
	 * minimum movement in pixels between two decisions that counts as a tilt.
	 */
	private final int MOVE_DISTANCE_THRESHOLD = 4;

	/**
	 * the interval between decisions, in ms.<br>
	 */
	private final int DECISION_INTERVAL = 50;

	/**
	 * The scheduled decision task, cancelled on ACTION_DOWN and ACTION_UP.<br>
	 */
	private ScheduledFuture<?> mFuture;

	/**
	 * The decision task, run at a fixed interval after ACTION_DOWN.<br>
	 */
	private StickTask mTask;

	/**
	 * Scheduler running the decision task.
	 */
	private ScheduledExecutorService mScheduler;

	/**
	 * @param context
	 */
	public MoADirectionMoveView(Context context) {
		super(context);
		init();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public MoADirectionMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MoADirectionMoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialization
	 */
	private void init() {
		mBeforePoint = new Point();
		mAfterPoint = new Point();
		mDetector = new GestureDetector(new StickViewGestureListener());
		mTask = new StickTask();
		mScheduler = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed only while the activity is in the surface view type. A new touch must
		// also not fall on a point that MoASubView ignores. Once a drag has started (mShow), it is followed
		// even over those points.
		boolean result = false;

		// Only active in the surface view type
		if (MoAActivity.getInstance().getViewType() == MoAActivity.VIEWTYPE_SURFACE &&
				(mShow || !MoASubView.checkIgnorePoint((int)event.getX(), (int)event.getY())) ) {
			// A tap sends FIRE through the listener; one that ends on the lift is handled as a
			// release of the finger, which stops the decision task and releases the keys.
			if (mDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP) {	// The input of the tap
				mShow = false;
				result = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {	// Release of the finger
				// Stopping the task before releasing the keys keeps it from pressing a key again
				// after release.
				if (mFuture != null) {
					mFuture.cancel(true);
					mFuture = null;
				}
				// Both keys on an axis are released, because the direction that was pressed is not
				// recorded.
				if (mStickPressX) {
					MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);	// LEFT
					MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);	// RIGHT
				}
				if (mStickPressY) {
					MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);	// DOWN
					MoADisplayController.keyReleaseState(MoAKeyCode.UP);	// UP
				}
				mStickPressX = false;
				mStickPressY = false;
				mShow = false;
				result = true;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {	// Touched the panel
				// A task left over from an earlier touch is cancelled so that only one decision
				// task runs at a time.
				if (mFuture != null) {
					mFuture.cancel(true);
					mFuture = null;
				}
				mShow = true;
				Point bef = mBeforePoint;
				Point aft = mAfterPoint;
				int posX = (int) event.getX();
				int posY = (int) event.getY();
				// Both points start at the touch position, so the first decision sees no movement.
				bef.x = posX;
				bef.y = posY;
				aft.x = posX;
				aft.y = posY;

				// Every 50 ms the task compares the latest position with the one from the previous
				// run.
				mFuture = mScheduler.scheduleAtFixedRate(mTask, DECISION_INTERVAL, DECISION_INTERVAL, TimeUnit.MILLISECONDS);

				result = true;
			} else {	// Finger moved: remember the latest position
				// Moves only record the position. Key states change in the task, and the event is
				// not reported as consumed.
				Point aft = mAfterPoint;
				aft.x = (int) event.getX();
				aft.y = (int) event.getY();
			}
		}
		return result;
	}

	/**
	 * Gesture detection class for the stick.
	 */
	class StickViewGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);	// FIRE
			return true;
		}
	}

	/**
	 * Periodically compares the touch positions and updates the direction key states.
	 */
	class StickTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread and reads points that the UI thread writes, with no
			// synchronization.
			if (mShow) {
				Point bef = MoADirectionMoveView.this.mBeforePoint;
				Point aft = MoADirectionMoveView.this.mAfterPoint;
				int diffx = Math.abs(aft.x - bef.x);
				int diffy = Math.abs(aft.y - bef.y);

				// Only movement over 4 px since the last decision counts as a tilt. For example, a
				// 5 px move to the right within 50 ms presses RIGHT, and a 4 px move releases it.
				if ( diffx > MOVE_DISTANCE_THRESHOLD) {
					MoADirectionMoveView.this.mStickPressX = true;
					if (aft.x > bef.x) {
						MoADisplayController.keyPressState(MoAKeyCode.RIGHT);	// RIGHT
					} else {
						MoADisplayController.keyPressState(MoAKeyCode.LEFT);	// LEFT
					}
				} else {
					if (MoADirectionMoveView.this.mStickPressX) {
						MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);	// LEFT
						MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);	// RIGHT
					}
					MoADirectionMoveView.this.mStickPressX = false;
				}

				if ( diffy > MOVE_DISTANCE_THRESHOLD) {
					MoADirectionMoveView.this.mStickPressY = true;
					if (aft.y > bef.y) {
						MoADisplayController.keyPressState(MoAKeyCode.DOWN);	// DOWN
					} else {
						MoADisplayController.keyPressState(MoAKeyCode.UP);	// UP
					}
				} else {
					if (MoADirectionMoveView.this.mStickPressY) {
						MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);	// DOWN
						MoADisplayController.keyReleaseState(MoAKeyCode.UP);	// UP
					}
					MoADirectionMoveView.this.mStickPressY = false;
				}

				// The baseline moves with every run, so a direction stays pressed only while the
				// finger keeps moving.
				bef.x = aft.x;
				bef.y = aft.y;
			}
		}
	}
}

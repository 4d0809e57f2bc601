/*
 * Turns touches on an arrow-pad image into held direction-key states on a three-by-three grid of
 * cells. onTouch runs on the UI thread. It records the last touch point in dp and, on finger down,
 * presses the keys for the touched cell and notes them in mNowArrowUD and mNowArrowLR. On lift or
 * cancel it releases everything. ArrowTask is run on a schedule by a background thread. While a
 * finger is down, it compares the last point with the held keys, presses and releases keys so they
 * follow a sliding finger, and posts image changes back through the activity. When the center is
 * enabled, a gesture detector turns a single tap on the center cell into one SELECT event.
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

public class MoAArrowController implements View.OnTouchListener 
{
    //************************************************************************
    // debug mode
    //************************************************************************
    private static final boolean DEBUG = false;
    
    //************************************************************************
    // private field
    //************************************************************************
    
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
    /**
     * Idle image, picked in the constructor: a different drawable is used when the activity
     * enables the center cell.
     */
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
     * Holds the vertical key now held, either UP or DOWN, or -1 for none. The task releases this
     * value before pressing a new one.
     */
    private int mNowArrowUD = -1;
    /**
     * Holds the horizontal key now held, either LEFT or RIGHT, or -1 for none.
     */
    private int mNowArrowLR = -1;
    private GestureDetector mDetector = null;
    /**
     * Written on the UI thread and read by the scheduler thread, both under the controller's lock.
     */
    private boolean mIsTouch = false;
    /**
     * Set when a center tap shows mCenter. The next task run that finds no finger down clears it
     * and restores mBase once.
     */
    private boolean mClearCenter = false;
    /**
     * Last touch position in dp. onTouch rewrites it on every event, moves included, and ArrowTask
     * reads it on each tick.
     */
    private Point mPoint = null;
    /**
     * Passed to MoAUtil.scheduleWhileAlive as the task's timing value.
     */
    private final int MOVE_LEVEL3_TIME = 100;
    /**
     * True until the first touch event, which resizes the shared cell rectangles to the view.
     */
    private boolean mInit = true;
    private MoAActivity mActivity = null;
    private ArrowTask mTask;
    private ScheduledExecutorService mScheduler;
    private ScheduledFuture<?> mFuture;

    //************************************************************************
    // constructor
    //************************************************************************
    public MoAArrowController(Context context, ImageView arrow)
    {
        // The context must be a MoAActivity, or this cast throws ClassCastException.
        mActivity = (MoAActivity) context;
        mArrow = arrow;

        Resources res = context.getResources();
        if (mActivity.getEnableArrowCenter())
        {
            mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_base_c);
        }
        else
        {
            mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_base);
        }

        mUp = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_up);
        mLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_left);
        mRight = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_right);
        mDown = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_down);
        mUpLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_upleft);
        mUpRight = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_upright);
        mDownLeft = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_downleft);
        mDownRight = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_downright);
        mCenter = BitmapFactory.decodeResource(res, R.drawable.moalib_arrow_center);
        // The pad starts on the idle image. Every release path and unhandled cell in this class
        // returns to the same bitmap.
        mArrow.setImageBitmap(mBase);

        mPoint = new Point();

        // The task is built before scheduling because scheduleWhileAlive receives it together with
        // this controller and the activity.
        mTask = new ArrowTask();
        // This scheduler starts a thread that runs every 100 ms until the activity is destroyed.
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        mDetector = new GestureDetector(new ArrowGestureListener());
        mFuture = MoAUtil.scheduleWhileAlive(mScheduler, mActivity, this, mTask, MOVE_LEVEL3_TIME);
    }
    
    //************************************************************************
    // public method
    //************************************************************************
    public synchronized boolean onTouch(View v, MotionEvent event)
    {
        if (mInit)
        {
            // The grid is rebuilt from the view height read at the first touch, converted to dp
            // and split into thirds. For example, a height of 180 dp gives block 60, so AREA_RIGHT
            // becomes (120, 60, 180, 120). The rectangles are static, so the new bounds are seen
            // by every instance. Rect.contains includes the left and top edges and excludes the
            // right and bottom ones, so x = 60 falls in the middle column, not the left one.
            int block = MoADisplayInfo.PXtoDP(mArrow.getHeight()) / 3;
            AREA_UP.set(block, 0, block * 2, block);
            AREA_LEFT.set(0, block, block, block * 2);
            AREA_RIGHT.set(block * 2, block, block * 3, block * 2);
            AREA_DOWN.set(block, block * 2, block * 2, block * 3);
            AREA_TAP.set(block, block, block * 2, block * 2);
            AREA_UPLEFT.set(0, 0, block, block);
            AREA_UPRIGHT.set(block * 2, 0, block * 3, block);
            AREA_DOWNLEFT.set(0, block * 2, block, block * 3);
            AREA_DOWNRIGHT.set(block * 2, block * 2, block * 3, block * 3);
            mInit = false;
        }

        // The detector sees every event only when the center is enabled. If it reports the event
        // as handled, for example a tap accepted by onSingleTapUp, the center image is shown and
        // this method returns early. The lift branch below is then skipped for that event; the
        // task restores the base image later through mClearCenter.
        if (mActivity.getEnableArrowCenter() && mDetector.onTouchEvent(event))
        {
            mArrow.setImageBitmap(mCenter);
            mClearCenter = true;
            return true;
        }

        // Coordinates are converted to dp so they can be compared with the dp-based rectangles set
        // above.
        int x = MoADisplayInfo.PXtoDP(event.getX());
        int y = MoADisplayInfo.PXtoDP(event.getY());
        mPoint.x = x;
        mPoint.y = y;

        // On lift or cancel, every key that could be held is released, and both axes are reset to
        // none.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            mIsTouch = false;

            // Each direction key and SELECT is released without checking which ones were held, so
            // no key stays pressed after the finger leaves.
            mArrow.setImageBitmap(mBase);
            MoADisplayController.keyReleaseState(MoAKeyCode.UP);
            MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
            MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
            MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
            MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);

            mNowArrowUD = -1;
            mNowArrowLR = -1;

            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The task only acts while this is true. From this point it tracks the finger on every
            // tick.
            mIsTouch = true;

            // Cells are tested in a fixed order: the four straight directions, then the four
            // diagonals. A diagonal cell presses one vertical and one horizontal key and records
            // both axes.
            if (AREA_UP.contains(x, y))
            {
                mArrow.setImageBitmap(mUp);
                MoADisplayController.keyPressState(MoAKeyCode.UP);
                mNowArrowUD = MoAKeyCode.UP;
                mNowArrowLR = -1;
            }
            else if (AREA_LEFT.contains(x, y))
            {
                mArrow.setImageBitmap(mLeft);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                mNowArrowUD = -1;
                mNowArrowLR = MoAKeyCode.LEFT;
            }
            else if (AREA_RIGHT.contains(x, y))
            {
                mArrow.setImageBitmap(mRight);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                mNowArrowUD = -1;
                mNowArrowLR = MoAKeyCode.RIGHT;
            }
            else if (AREA_DOWN.contains(x, y))
            {
                mArrow.setImageBitmap(mDown);
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                mNowArrowUD = MoAKeyCode.DOWN;
                mNowArrowLR = -1;
            }
            else if (AREA_UPLEFT.contains(x, y))
            {
                mArrow.setImageBitmap(mUpLeft);
                MoADisplayController.keyPressState(MoAKeyCode.UP);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                mNowArrowUD = MoAKeyCode.UP;
                mNowArrowLR = MoAKeyCode.LEFT;
            }
            else if (AREA_UPRIGHT.contains(x, y))
            {
                mArrow.setImageBitmap(mUpRight);
                MoADisplayController.keyPressState(MoAKeyCode.UP);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                mNowArrowUD = MoAKeyCode.UP;
                mNowArrowLR = MoAKeyCode.RIGHT;
            }
            else if (AREA_DOWNLEFT.contains(x, y))
            {
                mArrow.setImageBitmap(mDownLeft);
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                mNowArrowUD = MoAKeyCode.DOWN;
                mNowArrowLR = MoAKeyCode.LEFT;
            }
            else if (AREA_DOWNRIGHT.contains(x, y))
            {
                mArrow.setImageBitmap(mDownRight);
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                mNowArrowUD = MoAKeyCode.DOWN;
                mNowArrowLR = MoAKeyCode.RIGHT;
            }
            else
            {
                // A touch in the center cell or outside the grid presses nothing and leaves both
                // axes at none. The task's fallback branch then handles the point on later ticks
                // while the finger stays down.
                mArrow.setImageBitmap(mBase);
                mNowArrowUD = -1;
                mNowArrowLR = -1;
            }
        }
        // ACTION_MOVE and any other action reach here having only updated mPoint. Key changes for
        // a moving finger are made by ArrowTask.
        return true;
    }

    /**
     * Recognises a single tap on the center cell and fires SELECT as a one-shot event rather than a
     * held state.
     */
    class ArrowGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            boolean result = false;
            int x = MoADisplayInfo.PXtoDP(e.getX());
            int y = MoADisplayInfo.PXtoDP(e.getY());
            // Clearing the touch flag here stops the task from tracking a tap that has already
            // ended. This happens even when the tap is outside the center cell.
            mIsTouch = false;

            // Only a tap inside the center cell fires SELECT. For any other tap this returns
            // false, so onTouch goes on to handle the event normally.
            if (AREA_TAP.contains(x, y))
            {
                MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
                result = true;
            }

            return result;
        }
    }

    class ArrowTask implements Runnable
    {
        /**
         * The activity instance is captured once, when the task is constructed. All image updates
         * from the scheduler thread are posted through it.
         */
        private MoAActivity mDoaActivity = MoAActivity.getInstance();

        /**
         * Each image change is a prebuilt Runnable, created once and posted again on each tick
         * instead of creating new objects.
         */
        private Runnable mSetBaseRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mBase);
            }
        };

        private Runnable mSetUpRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mUp);
            }
        };

        private Runnable mSetDownRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mDown);
            }
        };

        private Runnable mSetRightRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mRight);
            }
        };

        private Runnable mSetLeftRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mLeft);
            }
        };

        private Runnable mSetUpLeftRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mUpLeft);
            }
        };

        private Runnable mSetUpRightRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mUpRight);
            }
        };

        private Runnable mSetDownLeftRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mDownLeft);
            }
        };

        private Runnable mSetDownRightRunnable = new Runnable()
        {
            public void run()
            {
                mArrow.setImageBitmap(mDownRight);
            }
        };

        public ArrowTask()
        {
        }

        /**
         * Runs on the scheduler thread. Each axis is updated on its own: a key is pressed only
         * when it differs from the held one, so a still finger causes no repeated presses.
         */
        public void run()
        {
            // With no finger down, the only work is restoring the base image once after a center
            // tap.
            if (mIsTouch == false)
            {
                if (mClearCenter)
                {
                    mClearCenter = false;
                    mDoaActivity.post(mSetBaseRunnable, false);
                }

                return;
            }

            // The point is copied into locals so that every cell test in this run uses the same
            // coordinates.
            int x = mPoint.x;
            int y = mPoint.y;

            if (AREA_UP.contains(x, y))
            {
                // Sliding into a straight cell releases whatever vertical key was held, -1
                // included, and then presses the new one. For example, moving from DOWN to UP
                // releases DOWN and presses UP.
                if (mNowArrowUD != MoAKeyCode.UP)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.UP);
                    mDoaActivity.post(mSetUpRunnable, false);
                    mNowArrowUD = MoAKeyCode.UP;
                }
                // A straight vertical cell drops any horizontal key. For example, a finger sliding
                // from the up-left cell to the up cell keeps UP held, releases LEFT and sets the
                // axis to -1.
                if (mNowArrowLR != -1)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    mDoaActivity.post(mSetUpRunnable, false);
                    mNowArrowLR = -1;
                }
            }
            else if (AREA_LEFT.contains(x, y))
            {
                if (mNowArrowLR != MoAKeyCode.LEFT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                    mDoaActivity.post(mSetLeftRunnable, false);
                    mNowArrowLR = MoAKeyCode.LEFT;
                }
                if (mNowArrowUD != -1)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    mDoaActivity.post(mSetLeftRunnable, false);
                    mNowArrowUD = -1;
                }
            }
            else if (AREA_RIGHT.contains(x, y))
            {
                if (mNowArrowLR != MoAKeyCode.RIGHT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                    mDoaActivity.post(mSetRightRunnable, false);
                    mNowArrowLR = MoAKeyCode.RIGHT;
                }
                if (mNowArrowUD != -1)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    mDoaActivity.post(mSetRightRunnable, false);
                    mNowArrowUD = -1;
                }
            }
            else if (AREA_DOWN.contains(x, y))
            {
                if (mNowArrowUD != MoAKeyCode.DOWN)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                    mDoaActivity.post(mSetDownRunnable, false);
                    mNowArrowUD = MoAKeyCode.DOWN;
                }
                if (mNowArrowLR != -1)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    mDoaActivity.post(mSetDownRunnable, false);
                    mNowArrowLR = -1;
                }
            }
            else if (AREA_UPLEFT.contains(x, y))
            {
                // A diagonal cell checks both axes separately. Sliding from UP to the up-left cell
                // leaves UP as it is and only presses LEFT; both steps post the same diagonal
                // image.
                if (mNowArrowUD != MoAKeyCode.UP)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.UP);
                    mDoaActivity.post(mSetUpLeftRunnable, false);
                    mNowArrowUD = MoAKeyCode.UP;
                }
                if (mNowArrowLR != MoAKeyCode.LEFT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                    mDoaActivity.post(mSetUpLeftRunnable, false);
                    mNowArrowLR = MoAKeyCode.LEFT;
                }
            }
            else if (AREA_UPRIGHT.contains(x, y))
            {
                if (mNowArrowUD != MoAKeyCode.UP)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.UP);
                    mDoaActivity.post(mSetUpRightRunnable, false);
                    mNowArrowUD = MoAKeyCode.UP;
                }
                if (mNowArrowLR != MoAKeyCode.RIGHT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                    mDoaActivity.post(mSetUpRightRunnable, false);
                    mNowArrowLR = MoAKeyCode.RIGHT;
                }
            }
            else if (AREA_DOWNLEFT.contains(x, y))
            {
                if (mNowArrowUD != MoAKeyCode.DOWN)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                    mDoaActivity.post(mSetDownLeftRunnable, false);
                    mNowArrowUD = MoAKeyCode.DOWN;
                }
                if (mNowArrowLR != MoAKeyCode.LEFT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.LEFT);
                    mDoaActivity.post(mSetDownLeftRunnable, false);
                    mNowArrowLR = MoAKeyCode.LEFT;
                }
            }
            else if (AREA_DOWNRIGHT.contains(x, y))
            {
                if (mNowArrowUD != MoAKeyCode.DOWN)
                {
                    MoADisplayController.keyReleaseState(mNowArrowUD);
                    MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                    mDoaActivity.post(mSetDownRightRunnable, false);
                    mNowArrowUD = MoAKeyCode.DOWN;
                }
                if (mNowArrowLR != MoAKeyCode.RIGHT)
                {
                    MoADisplayController.keyReleaseState(mNowArrowLR);
                    MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
                    mDoaActivity.post(mSetDownRightRunnable, false);
                    mNowArrowLR = MoAKeyCode.RIGHT;
                }
            }
            else
            {
                // The center cell and points outside the grid land here on every tick while the
                // finger is down. Every key is released and the base image is posted each time,
                // whether or not anything was held.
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

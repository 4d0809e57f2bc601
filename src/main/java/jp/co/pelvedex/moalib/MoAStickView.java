/*
 * Shows a virtual joystick only while a finger is down and turns the drag offset into repeated
 * arrow-key presses. onTouchEvent takes the touch-down point as the base, lets the stick point
 * follow the finger, and starts StickTask on a single-thread scheduler every 100 ms. StickTask,
 * under the same lock, measures horizontal and vertical distance separately, picks a repeat
 * interval from three distance levels, presses keys and requests a redraw. Lifting or cancelling
 * stops the task and releases the held keys, and a tap sends SELECT. Touches count only in the
 * surface view type, and only outside points that MoASubView.checkIgnorePoint rejects, unless the
 * stick is already shown.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * 擬似ジョイスティック描画クラス
 * （ドラッグ中だけ表示されるジョイスティック）
 */
public class MoAStickView extends View {
    public static final boolean DEBUG = false;

	// メンバ変数
    private boolean mShow = false;
    
    /**
     * Current finger position, updated on every touch event and read by StickTask and onDraw.
     */
    private Point mStickPoint = null;
    /**
     * Touch-down position; distances are measured from it.
     */
    private Point mBasePoint = null;
    private Bitmap mBase = null;
    private Bitmap mStick = null;
    private GestureDetector mDetector = null;
    private Paint mLinePaint = null;

    
	/*
	 * 疑似ボタン用
	 */
    private ScheduledExecutorService mScheduler;
    /**
     * Handle of the repeating task, or null when no drag is active.
     */
    private ScheduledFuture<?> mFuture;
	/**
	 * One Runnable is reused for every drag.
	 */
	private StickTask mTask;
	
	/**
	 * Record whether a key on each axis was pressed during this drag, so release calls are sent
	 * only when something was pressed.
	 */
	private boolean	mStickPressX = false;	// ボタン押下状態
	private boolean mStickPressY = false;
	/**
	 * Pixel distances compared with a strict >, so a 20 px offset presses nothing.
	 */
	private final int MOVE_LEVEL1_DISTANCE = 20;
	private final int MOVE_LEVEL2_DISTANCE = 50;
	private final int MOVE_LEVEL3_DISTANCE = 80;
	/**
	 * Minimum milliseconds between repeated presses at each level, so a longer drag repeats
	 * faster.
	 */
	private final int MOVE_LEVEL1_TIME = 800;
	private final int MOVE_LEVEL2_TIME = 300;
	private final int MOVE_LEVEL3_TIME = 100;
	/**
	 * Uptime of the last press on each axis; it is reset to 0 when the axis goes back inside level
	 * 1 or a new drag starts.
	 */
	private long	mSendTimeX = 0;
	private long	mSendTimeY = 0;
	
    class StickViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true makes mDetector.onTouchEvent report the tap to onTouchEvent.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // キーの入力処理
            MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
            return true;
        }
    }
    
	/**
     * 擬似ボタン処理
     */
    class StickTask implements Runnable {
        @Override
        public void run() {
            // Locks the view, as onTouchEvent does, so the points and flags cannot change in the
            // middle of a tick.
            synchronized (MoAStickView.this) {
	            // メイン処理
	    		if (MoAStickView.this.mShow) {
	            	// The axes are handled independently, so a diagonal drag can press one
	            	// horizontal and one vertical key in the same tick.
	            	int distanceX = Math.abs(MoAStickView.this.mStickPoint.x - MoAStickView.this.mBasePoint.x);
	            	int distanceY = Math.abs(MoAStickView.this.mStickPoint.y - MoAStickView.this.mBasePoint.y);
	            	// Example: a 60 px drag right is level 2, so RIGHT is pressed at most once
	            	// every 300 ms.
	            	if (distanceX > MOVE_LEVEL3_DISTANCE) {
	            		mStickPressX = true;
	            		// Each tick presses a key only if the level's interval has passed since
	            		// the last press on this axis.
	            		if ((SystemClock.uptimeMillis() - MoAStickView.this.mSendTimeX) > MOVE_LEVEL3_TIME) {
	            			if (MoAStickView.this.mStickPoint.x > MoAStickView.this.mBasePoint.x) { // →
	            				MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
	            			} else { // ←
	            				MoADisplayController.keyPressState(MoAKeyCode.LEFT);
	            			}
            				// The timestamp moves only when a press is actually sent.
            				MoAStickView.this.mSendTimeX = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else if (distanceX > MOVE_LEVEL2_DISTANCE) {
	            		mStickPressX = true;
	            		if ((SystemClock.uptimeMillis() - MoAStickView.this.mSendTimeX) > MOVE_LEVEL2_TIME) {
	            			if (MoAStickView.this.mStickPoint.x > MoAStickView.this.mBasePoint.x) { // →
	            				MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
	            			} else { // ←
	            				MoADisplayController.keyPressState(MoAKeyCode.LEFT);
	            			}
        					MoAStickView.this.mSendTimeX = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else if (distanceX > MOVE_LEVEL1_DISTANCE) {
	            		mStickPressX = true;
	            		if ((SystemClock.uptimeMillis() - MoAStickView.this.mSendTimeX) > MOVE_LEVEL1_TIME) {
	            			if (MoAStickView.this.mStickPoint.x > MoAStickView.this.mBasePoint.x) { // →
	            				MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
	            			} else { // ←
	            				MoADisplayController.keyPressState(MoAKeyCode.LEFT);
	            			}
        					MoAStickView.this.mSendTimeX = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else { 
	            		// Both directions are released because the code does not record which one
	            		// was pressed.
	            		if (mStickPressX) {
		            		MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
		            		MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
	            		}
	            		mStickPressX = false;
	            		mSendTimeX = 0;
	            	}
	            	if (distanceY > MOVE_LEVEL3_DISTANCE) {
	            		mStickPressY = true;
	            		if ((SystemClock.uptimeMillis() - mSendTimeY) > MOVE_LEVEL3_TIME) {
	            			if (MoAStickView.this.mStickPoint.y > MoAStickView.this.mBasePoint.y) { // ↓
	            				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
	            			} else { // ↑
	            				MoADisplayController.keyPressState(MoAKeyCode.UP);
	            			}
            				mSendTimeY = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else if (distanceY > MOVE_LEVEL2_DISTANCE) {
	            		mStickPressY = true;
	            		if ((SystemClock.uptimeMillis() - mSendTimeY) > MOVE_LEVEL2_TIME) {
	            			if (MoAStickView.this.mStickPoint.y > MoAStickView.this.mBasePoint.y) { // ↓
	            				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
	            			} else { // ↑
	            				MoADisplayController.keyPressState(MoAKeyCode.UP);
	            			}
        					mSendTimeY = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else if (distanceY > MOVE_LEVEL1_DISTANCE) {
	            		mStickPressY = true;
	            		if ((SystemClock.uptimeMillis() - mSendTimeY) > MOVE_LEVEL1_TIME) {
	            			if (MoAStickView.this.mStickPoint.y > MoAStickView.this.mBasePoint.y) { // ↓
	            				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
	            			} else { // ↑
	            				MoADisplayController.keyPressState(MoAKeyCode.UP);
	            			}
        					mSendTimeY = SystemClock.uptimeMillis();
	            		}
	            	}
	            	else {
	            		if (mStickPressY) {
	            			MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
	            			MoADisplayController.keyReleaseState(MoAKeyCode.UP);
	            		}
	            		mStickPressY = false;
	            		mSendTimeY = 0;
	            	}
	            	// This runs on the scheduler thread, so the redraw goes through postInvalidate
	            	// rather than invalidate.
	            	MoAStickView.this.postInvalidate();
            	}
            }
        }
    }
   
    /**
     * コンストラクタ
     * @param context
     */
    public MoAStickView(Context context) {
    	super(context);

    	// All three constructors share init, so every field used in touch handling and drawing is
    	// set however the view is inflated.
    	init();
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public MoAStickView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	init();
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MoAStickView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
    	init();
    }
    
    /**
     * 初期化
     */
    private void init() {
    	// ジョイスティック画像の読み込み
    	Resources res = getResources();
        // Decoded once; their sizes centre them in onDraw.
        mBase = BitmapFactory.decodeResource(res, R.drawable.moalib_base);
        mStick = BitmapFactory.decodeResource(res, R.drawable.moalib_stick);
        mBasePoint = new Point();
        mStickPoint = new Point();
        
        // 線属性
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStrokeWidth(2.0f);
        mLinePaint.setDither(true);
        
        // ジェスチャー取得
        mDetector = new GestureDetector(new StickViewGestureListener());
       
        // 疑似ボタン処理
        mTask = new StickTask();
        // 100ms間隔で送信
        mScheduler = Executors.newSingleThreadScheduledExecutor();
    }
    
    /**
     * タッチ処理
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Same lock as StickTask.
    	synchronized (this) {
	    	boolean consumed = false;	// 消費フラグ
	    	
	    	// コーデ中
	    	if (MoAActivity.getInstance().getViewType() == MoAActivity.VIEWTYPE_SURFACE) {
		    	// ボタンエリア以外
		    	if (mShow || 
	    				!MoASubView.checkIgnorePoint((int)event.getX(), (int)event.getY())) {
		    		
		        	// タップ判定
		    		// A tap sends SELECT from the listener; one that ends on the lift is handled
		    		// below as a lift, so the task stops and the pressed keys are released.
		    		if (mDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP) {
		    			// mFuture keeps running, but StickTask does nothing while mShow is false.
		    			mShow = false;
		    			
		    			// 再表示
		    			invalidate();
		    			consumed = true;
		            }
		    		// タッチ終了
		    		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
		    			// 疑似ボタン処理
		    			if (mFuture != null) {
		    				// Stopping the task first keeps a late tick from pressing keys after
		    				// they are released below.
		    				mFuture.cancel(true);
		    				mFuture = null;
		    			}
		        		if (mStickPressX) {
		        			MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
		        			MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
		        		}
		        		if (mStickPressY) {
		        			MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
		        			MoADisplayController.keyReleaseState(MoAKeyCode.UP);
		        		}
		        		mStickPressX = false;
		        		mStickPressY = false;
		    			
		    			// Hiding also makes any tick still queued skip its work.
		    			mShow = false;
		    			
		    			mSendTimeX = 0;
		    			mSendTimeY = 0;
		    			
		    			// 再表示
		    			invalidate();
		    			consumed = true;
		    		}
		    		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    			// 疑似ボタン処理
            			if (mFuture != null) {
            				// A task left from a drag that never ended is cancelled, so at most
            				// one task ticks at a time.
            				mFuture.cancel(true);
            				mFuture = null;
            			}
		    			
		    			mShow = true;
		    			
		    			// Base and stick start at the same point, so the first tick sees distance
		    			// 0 and presses nothing.
		    			mBasePoint.x = (int)event.getX();
		    			mBasePoint.y = (int)event.getY();

		    			mStickPoint.x = (int)event.getX();
		    			mStickPoint.y = (int)event.getY();
		    			
		    			mSendTimeX = 0;
		    			mSendTimeY = 0;
		    			
		    			// 再表示
		    			invalidate();
		    			
		    			// 疑似ボタン処理
		    			mFuture = mScheduler.scheduleAtFixedRate(mTask, 100, 100, TimeUnit.MILLISECONDS);
		    			consumed = true;
		    		}
	    			else {
		    			// Moves only update the stick point; StickTask reads it and redraws on its
		    			// next tick.
		    			mStickPoint.x = (int)event.getX();
		    			mStickPoint.y = (int)event.getY();
	    			}
			    }
	    	}
	    	
	    	// False when the view type is not the surface or the touch falls in an ignored area,
	    	// so the event can go to other views.
	    	return consumed;
    	}
    }
    
    
    /**
     * 表示処理
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	// Nothing is drawn while hidden.
    	if (mShow) {
    		// ジョイスティック表示
			Bitmap base = mBase;
			Bitmap stick = mStick;
			
    		Point basePoint = mBasePoint;
    		Point stickPoint = mStickPoint;
    		
    		int baseWidth = base.getWidth();
    		int baseHeight = base.getHeight();
    		int stickWidth = stick.getWidth();
    		int stickHeight = stick.getHeight();
    		
    		// Offsetting by half the size centres the bitmap; a 100 px wide base at x=300 is drawn
    		// from x=250.
    		canvas.drawBitmap(base, basePoint.x-baseWidth/2, basePoint.y-baseHeight/2, null);
    		// The line is drawn before the stick, so the stick bitmap covers its end.
    		canvas.drawLine(basePoint.x, basePoint.y, stickPoint.x, stickPoint.y, mLinePaint);
    		canvas.drawBitmap(stick, stickPoint.x-stickWidth/2, stickPoint.y-stickHeight/2, null);
    	}
    }
    
    
}

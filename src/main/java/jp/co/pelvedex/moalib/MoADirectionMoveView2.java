/*
 * Turns drags on a touch pad into held direction keys and taps into a SELECT key press, but only
 * while the activity shows its surface view. onTouchEvent records the press point and starts
 * StickTask on a single-thread scheduler, and later move events only overwrite mPoint. Every 50 ms
 * the task compares mPoint with the point it sampled on the previous tick. From that step it picks
 * left/right and up/down keys and presses or releases them through MoADisplayController. The touch
 * handler and the task share the points, the held key codes and mShow under the mTask monitor;
 * release, cancel or a tap stops the task and releases any held key.
 */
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
 * ゲーム画面用スティックView
 */
public class MoADirectionMoveView2 extends View {

	//----------------------------------------------------------
	/** デバッグ用 */
	public static final boolean DEBUG = false;

	//----------------------------------------------------------
	/** タッチ判定用ジェスチャー */
	private GestureDetector mDetector = null;

	/** キーコード(左右) */
	private int mKeyCodeLR = 0;

	/** キーコード(上下) */
	private int mKeyCodeUD = 0;

	/** 移動時の有効距離 */
	private final int MOVE_DISTANCE_THRESHOLD = 4;

	/** 判定を見る間隔(ミリ秒) */
	private final int DECISION_INTERVAL = 50;

	/** 更新タスク実行スレッド  */
	private ScheduledExecutorService mScheduler;

	/** 更新タスク実行オブジェクト */
	private ScheduledFuture<?> mFuture;

	/** スティック動作用 */
	private StickTask mTask;

	/** スティック移動用 */
	private Point mPoint, mPrevPoint, mBasePoint;

	/** 表示するかどうか */
	private boolean mShow;

	/** 判定した累計時間 */
	private int mTime;

	/** X方向の方向 */
	private int mDirectionX;

	/** Y方向の方向 */
	private int mDirectionY;

	/** 移動距離 */
	private int mDistance;


	//----------------------------------------------------------
	public MoADirectionMoveView2(Context context) {
		super(context);
		init();
	}
	public MoADirectionMoveView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MoADirectionMoveView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Every constructor calls this, so the three points, the gesture detector and the scheduler
	 * are never null once the view exists.
	 */
	private void init(){
		mPoint = new Point();
		mPrevPoint = new Point();
		mBasePoint = new Point();

		mDetector = new GestureDetector( new StickViewGestureListener() );
		mTask = new StickTask();
		// A single thread runs every tick, so two ticks of the stick task never overlap.
		mScheduler = Executors.newSingleThreadScheduledExecutor();
	}

	//----------------------------------------------------------
	/*
	 * (非 Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed when the game panel is not shown.
		if( MoAActivity.getInstance().getViewType() != MoAActivity.VIEWTYPE_SURFACE ){ //ゲームパネル表示時のみ
			return false;
		}
		boolean ret = false;
		int action = ev.getAction();
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		// While mShow is true this check is skipped, so moves of a running drag are never dropped
		// by it.
		if (!mShow &&MoASubView.checkIgnorePoint(x, y) ){ //まだ描画されてない場合そのポイントを無視
			return ret;
		}
		// A detected single tap cancels any running stick task and releases held direction keys
		// before sending SELECT as a press/release pair.
		if( mDetector.onTouchEvent( ev )) {
			// Clearing mShow under the task monitor lets a tick already inside run finish first,
			// and later ticks see mShow false and do nothing.
			synchronized (mTask) {
				mShow = false;//移動不可
				if( mFuture != null ){
					mFuture.cancel(true);
					mFuture = null;
				}
				if( mKeyCodeLR != 0 ){
					MoADisplayController.keyReleaseState(mKeyCodeLR);
					mKeyCodeLR = 0;
				}
				if( mKeyCodeUD != 0 ){
					MoADisplayController.keyReleaseState(mKeyCodeUD);
					mKeyCodeUD = 0;
				}
			}
			//決定キーを送る
			MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
			ret = true;
		} else {

			switch( action) {
			case MotionEvent.ACTION_DOWN:
				synchronized(mTask){
					if( mFuture != null){
						//タスクを終わらせる
						synchronized(mTask){
							mFuture.cancel(true);
						}
						mFuture = null;
					}
					mShow = true;//移動可能
					mTime = 0;
					// All three points start at the touch point, so the first tick measures only
					// the movement made since the finger went down.
					mPrevPoint.x = mPoint.x = mBasePoint.x = x;
					mPrevPoint.y = mPoint.y = mBasePoint.y = y;
					// The task is then scheduled with a 100 ms first delay and a DECISION_INTERVAL
					// (50 ms) period.
					mDirectionX = mDirectionY = 0;
					//更新タスクを開始
					mFuture = mScheduler.scheduleAtFixedRate(mTask, 100, DECISION_INTERVAL, TimeUnit.MILLISECONDS);
					ret = true;
				}
				break;
			// Move events update mPoint without taking the monitor; the task reads the new value
			// on its next tick, so several moves between two ticks add up to one step.
			default:
				//移動などは座標のみ更新
				mPoint.x = x;
				mPoint.y = y;
				break;

			// On release or cancel, both held keys are always released, even if no task was running.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				synchronized(mTask){
					//タスクをキャンセルする
					if( mFuture != null){
						mFuture.cancel(true);
						mShow = false;//移動不可
						mFuture = null;
					}
					if( mKeyCodeLR != 0 ){
						MoADisplayController.keyReleaseState(mKeyCodeLR);
						mKeyCodeLR = 0;
					}
					if( mKeyCodeUD != 0 ){
						MoADisplayController.keyReleaseState(mKeyCodeUD);
						mKeyCodeUD = 0;
					}
					ret = true;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * スティック移動用のGestureListener<br>
	 * シングルタップのみ検知（その場合処理を無視）
	 *
	 */
	class StickViewGestureListener extends GestureDetector.SimpleOnGestureListener{
		/**
		 * Only single taps return true; every other callback keeps the default false, so drags are
		 * never taken for taps.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			//シングルタップを許可
			return true;
		}
	}

	//----------------------------------------------------------
	/**
	 * タッチ後のスティック動作を処理を処理
	 */
	class StickTask implements Runnable{
		/**
		 * 座標とポイントを再計算
		 */
		@Override
		public void run() {
			// this is the same object as mTask, so each tick excludes the touch handler's
			// synchronized(mTask) blocks.
			synchronized(this){
				if( mShow ){
					//経過処理を更新
					mTime = mTime + DECISION_INTERVAL;
					int x = mPoint.x;
					int y = mPoint.y;
					int px = mPrevPoint.x;
					int py = mPrevPoint.y;
					// The step is measured from the previous tick's sample, not from mBasePoint,
					// so a key is chosen by how far the finger moved in 50 ms rather than by its
					// distance from the press point.
					int plusX = x - px;
					int plusY = y - py;

					int dx = 0;
					int dy = 0;

					int directionX = 0;
					int directionY = 0;
					int keyCodeLR = 0;
					int keyCodeUD = 0;
					if( 0 < plusX ){
						dx = plusX;
						directionX = MoAKeyCode.RIGHT;//右
						// Only a change of more than 4 px per tick counts; for example, a 5 px
						// move right sets keyCodeLR to RIGHT, but a 4 px move does not.
						if( MOVE_DISTANCE_THRESHOLD < dx ){
							keyCodeLR = MoAKeyCode.RIGHT;
						}
					} else if( plusX < 0 ){
						dx = -plusX;
						directionX = MoAKeyCode.LEFT;//左
						if( MOVE_DISTANCE_THRESHOLD < dx ){
							keyCodeLR = MoAKeyCode.LEFT;
						}
					}
					if( 0 < plusY ){
						dy = plusY;
						directionY = MoAKeyCode.DOWN;//下
						if( MOVE_DISTANCE_THRESHOLD < dy ){
							keyCodeUD = MoAKeyCode.DOWN;
						}
					} else if( plusY < 0 ){
						dy = -plusY;
						directionY = MoAKeyCode.UP;//上
						if( MOVE_DISTANCE_THRESHOLD < dy ){
							keyCodeUD = MoAKeyCode.UP;
						}
					}
					// A shift by 1 doubles the value, so the weaker axis loses its key when the
					// other moved more than twice as far: with dx=13 and dy=6, 12 < 13 holds and
					// keyCodeUD becomes 0.
					if( dx << 1 < dy ){
						//上下方向を優先
						keyCodeLR = 0;
					} else if( dy << 1 < dx ){
						//左右方向を優先
						keyCodeUD = 0;
					}

					// These are the keys held before this tick; the branches below compare them
					// with the new choice.
					int prevKeyCodeLR = mKeyCodeLR;
					int prevKeyCodeUD = mKeyCodeUD;
					Point basePoint = mBasePoint;
					if( prevKeyCodeLR != 0 || prevKeyCodeUD != 0 ){ //移動中
						// A tick with no step above 4 px leaves held keys pressed, so the
						// direction stays held while the finger rests; only a new direction or the
						// end of the touch releases it.
						if( keyCodeLR == 0 && keyCodeUD == 0 ){
							//移動停止
							basePoint.x = x;
							basePoint.y = y;
						} else if( prevKeyCodeLR != 0 && prevKeyCodeUD != 0
								&& ( keyCodeLR != prevKeyCodeLR || keyCodeUD != prevKeyCodeUD ) ){
							if( keyCodeLR == 0 ){
								//プレス状態終了
								MoADisplayController.keyReleaseState(prevKeyCodeLR);
							} else if( keyCodeLR != 0 ){
								MoADisplayController.keyReleaseState(prevKeyCodeLR);
								//プレス状態開始
								MoADisplayController.keyPressState(keyCodeLR);
							}
							if( keyCodeUD == 0 ){
								//プレス状態終了
								MoADisplayController.keyReleaseState( prevKeyCodeUD);
							} else if( keyCodeUD != 0 ){
								MoADisplayController.keyReleaseState(prevKeyCodeUD);
								//プレス状態開始
								MoADisplayController.keyPressState(keyCodeUD);
							}
							basePoint.x = px;//移動状態に変えたので現在の位置を中央に
							basePoint.y = py;
							mDirectionX = directionX;//方向設定
							mDirectionY = directionY;
							mKeyCodeLR = keyCodeLR;
							mKeyCodeUD = keyCodeUD;
						}
					} else { //移動中でない
						// Only a vertical key and none held: nothing is pressed here, because the
						// per-axis block after this branch presses it.
						if( keyCodeLR == 0 && keyCodeUD != 0 ){
							basePoint.x = x;
							basePoint.y = y;
						} else {
							if( keyCodeLR != 0 && keyCodeUD != 0  ){
								// The axis moved more than twice as far as the other wins; a move
								// about as far on both keeps the diagonal.
								if( dx << 1 < dy ){
									//上、下移動
									keyCodeLR = 0;
								} else if( dy << 1 < dx ){
									//左、右移動
									keyCodeUD = 0;
								}
							}
							//押しっぱなしを優先
							if( keyCodeLR != 0 ){
								MoADisplayController.keyPressState(keyCodeLR);
							}
							if( keyCodeUD != 0 ){
								MoADisplayController.keyPressState(keyCodeUD);
							}
							mKeyCodeLR = keyCodeLR;
							mKeyCodeUD = keyCodeUD;
							mDirectionX = directionX;//方向設定
							mDirectionY = directionY;
						}
					}
					// This runs only when this tick chose some key, so a quiet tick never releases
					// anything; each axis whose code differs from the one held before is released
					// and the new one is pressed.
					if( keyCodeLR != 0 || keyCodeUD != 0 ){
						if( keyCodeLR != prevKeyCodeLR ){
							if( prevKeyCodeLR != 0 ){
								//プレス状態終了
								MoADisplayController.keyReleaseState(prevKeyCodeLR);
							}
							if( keyCodeLR != 0 ){
								//プレス状態開始
								MoADisplayController.keyPressState(keyCodeLR);
							}
							mKeyCodeLR = keyCodeLR;
						}
						if( keyCodeUD != prevKeyCodeUD ){
							if( prevKeyCodeUD != 0 ){
								//プレス状態終了
								 MoADisplayController.keyReleaseState( prevKeyCodeUD);
							}
							if( keyCodeUD != 0 ){
								//プレス状態開始
								 MoADisplayController.keyPressState( keyCodeUD);
							}
							mKeyCodeUD = keyCodeUD;
						}
					}

				//座標を記録
					mPrevPoint.x = x;
					// The sample is stored on every tick, even when no key changed, so each step
					// is measured from the tick before.
					mPrevPoint.y = y;
				}
			}
		}
	}
}

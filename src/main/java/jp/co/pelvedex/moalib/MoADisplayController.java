/*
 * Bridges Android input to the MIDP display model. Static send methods pack key, pointer, command
 * and screen-change events into Messages for a Handler owned by a dedicated MoAMidpUIThread, and
 * its callback dispatches each message to the matching handler method. initialize must run first,
 * because every send method except sendPaint(Graphics) uses mMidpUIHandler. Two bit masks track
 * which keys are down, so a second press of a held key is sent as a repeat and releasing a key
 * that is not held sends nothing. setDisplayableToActivity blocks its caller until
 * setDisplayableComplete is called.
 */
package jp.co.pelvedex.moalib;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MoADisplayController extends Display{
	public static final boolean DEBUG = false;

	/** パネル描画 */
	public static final int MSG_PAINT					= 0;
	/** キー押打 */
	public static final int MSG_KEYPRESSED				= 1;
	/** キー離し */
	public static final int MSG_KEYRELEASED				= 2;
	/** キー押下継続 */
	public static final int MSG_KEYREPEATED				= 3;
	/** タッチ押下 */
	public static final int MSG_POINTERPRESSED			= 4;
	/** タッチ離し */
	public static final int MSG_POINTERRELEASED			= 5;
	/** タッチドラッグ */
	public static final int MSG_POINTERDRAGGED			= 6;
	/** コマンドイベント */
	public static final int MSG_COMMANDACTION			= 7;
	/** 次画面呼び出し */
	public static final int MSG_SETCURRENTDISPLAYABLE	= 8;
	/** 画面表示状態 */
	public static final int MSG_SETFOREGROUND	= 9;


	/** キーの押下状態が変わった際のビット */
	public static int mPressKeyBit = 0;
	/** キーの押下状態が変わった際のMEXA用ビット */
	public static int mPressKeyBitMexa = 0;

	private static MoAMidpUIThread mMidpUIThread;
	private static Handler mMidpUIHandler;

	private static Object mUIWaitLock = new Object();
	private static Displayable mChangingDisplayable;
	private static int mChangingDisplayableType;

	/**
	 * Call this once before any event is sent. It starts the message thread and keeps that
	 * thread's Handler, so messages are handled there in the order they are sent.
	 */
	static void initialize(){

		//UIを更新する処理
		mUpdateSoftButton = new Runnable() {
			@Override
			public void run() {
				MoAActivity.getInstance().updateSoftButton();
			}
		};
		//メッセージ処理用のスレッドを生成
		mMidpUIThread = new MoAMidpUIThread("MidpUIThread",mHandleMessage);
        mMidpUIThread.start();
		//生成したHandlerを、送信用に使う
		mMidpUIHandler = mMidpUIThread.getHandler();

	}
	//--------------------------------------------------------------------
	//ApplicationのHandler
	//--------------------------------------------------------------------
	/**
	 * キーの押下と開放を続けて送る
	 */
	static void doneKeyEvent(int keyCode){
		//キー入力を送る
		sendKeyPressed(keyCode);
		// The sleep blocks the calling thread for 100 ms between press and release; if it is
		// interrupted, the release is sent at once.
		try {
			Thread.sleep(100);//押し状態を維持
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sendKeyReleased(keyCode);
	}
	/**
	 * キー入力処理を送る
	 * @param keyCode
	 */
	static void keyPressState( int keyCode ){
		sendKeyPressed(keyCode);
	}
	/**
	 * キー開放処理を送る
	 * @param keyCode
	 */
	static void keyReleaseState( int keyCode ){
		sendKeyReleased( keyCode );
	}

	/**
	 * 現在の表示を返す
	 * @return
	 */
	final static Displayable getCurrentDisplayable(){
		return mCurrent;
	}
	/**
	 * コマンドのリストを返す
	 * @return
	 */
	final static ArrayList<Command> getCurrentCommands(){
		return mCommandList;
	}

	/**
	 * フォアグランドのセット
	 * @param flg
	 */
	final static void sendSetForeground( boolean flg ){
        // The foreground flag travels as 1 or 0 in arg1 and is read back with arg1 > 0.
        final Message msg = mMidpUIHandler.obtainMessage();
        msg.what = MSG_SETFOREGROUND;
		msg.arg1 = flg?1:0;
        mMidpUIHandler.sendMessage(msg);
	}

	/**
	 * 現在の表示の切り替えを送る
	 */
	public final static void sendSetCurrentDisplayable(){

        final Message msg = mMidpUIHandler.obtainMessage();
        msg.what = MSG_SETCURRENTDISPLAYABLE;
        mMidpUIHandler.sendMessage(msg);
	}
	/**
	 * 表示の描画
	 * @param g
	 */
	final static void sendPaint( Graphics g ){
		// Paints at once on the caller's thread; MSG_PAINT plays no part in this and does nothing
		// in the dispatcher.
		paint(g);
	}
	/**
	 * コマンドアクション
	 * @param command
	 */
	final static void sendCommandAction( Command command ){
        final Message msg = mMidpUIHandler.obtainMessage();
        msg.what = MSG_COMMANDACTION;
        msg.obj = command;
        mMidpUIHandler.sendMessage(msg);
	}
	/**
	 * キー押下時
	 * @param keyCode
	 */
	final static void sendKeyPressed( int keyCode ){
		// Java masks an int shift distance to its low five bits, so keyCode 3 maps to bit 0x8 and
		// keyCode 35 maps to the same bit. A key whose bit is already set goes out as
		// MSG_KEYREPEATED, for example when the stick presses RIGHT again while RIGHT is held.
		boolean isRepeat = false;
		//リピートイベントの定義
		int keypadStateBit = (1 << keyCode);
		if( (mPressKeyBit & keypadStateBit) != 0){//リピート
			isRepeat = true;
		}
		mPressKeyBit |= keypadStateBit;//保存
		//MEXA用ビットと処理を追加
		if( -128 <= keyCode && keyCode < 128 ){
			// The range check keeps the index keyCode + 128 within 0..255; for example, keyCode -1
			// reads entry 127.
			mPressKeyBitMexa |= MoAKeyCode.mMexaKeyStateBit[ (keyCode + 128)];
		}
        final Message msg = mMidpUIHandler.obtainMessage();
        //キー情報を送る
        msg.arg1 = keyCode;
		if( isRepeat ){
			//押し状態
			msg.what = MSG_KEYREPEATED;//ボタン長押し
		}else{
			//１回目
	        msg.what = MSG_KEYPRESSED;//ボタン押下
		}
        mMidpUIHandler.sendMessage(msg);
	}
	/**
	 * キー開放時
	 * @param keyCode
	 */
	final static void sendKeyReleased( int keyCode ){
		//ビット状態を確認
		int keypadStateBit = (1 << keyCode);
		// Only a held key is released, so a second release of the same code clears nothing and
		// sends no message.
		if( (mPressKeyBit & keypadStateBit) != 0){
			//off
			mPressKeyBit &= ~(1 << keyCode);
		//MEXA用ビットと処理を追加
			if( -128 <= keyCode && keyCode < 128 ){
				mPressKeyBitMexa &= ~MoAKeyCode.mMexaKeyStateBit[ (keyCode + 128)];
			}
			//キー開放を送る
	        final Message msg = mMidpUIHandler.obtainMessage();
	        msg.what = MSG_KEYRELEASED;//ボタン開放
	        msg.arg1 = keyCode;
	        mMidpUIHandler.sendMessage(msg);
		}
	}
	/**
	 * タッチ押下
	 * @param x
	 * @param y
	 */
	final static void sendPointerPressed(int x, int y) {
        final Message msg = mMidpUIHandler.obtainMessage();
        //タッチ情報の押し情報を追加
        msg.what = MSG_POINTERPRESSED;
        msg.arg1 = x;
        msg.arg2 = y;
        mMidpUIHandler.sendMessage(msg);
	}
	/**
	 * タッチ離し
	 * @param x
	 * @param y
	 */
	final static void sendPointerReleased(int x, int y) {
        final Message msg = mMidpUIHandler.obtainMessage();
        //タッチ情報の離し情報を追加
        msg.what = MSG_POINTERRELEASED;
        msg.arg1 = x;
        msg.arg2 = y;
        mMidpUIHandler.sendMessage(msg);
	}

	protected final static void sendPointerDragged(int x, int y) {
        final Message msg = mMidpUIHandler.obtainMessage();
        //タッチ情報のドラッグ情報を追加
        msg.what = MSG_POINTERDRAGGED;
        msg.arg1 = x;
        msg.arg2 = y;
        mMidpUIHandler.sendMessage(msg);
	}

	//UIスレッドで処理を実行
	public final static void sendPaint( Runnable r ){
		// This only queues r to run on the MIDP message thread, after any messages already queued.
		mMidpUIHandler.post(r);
	}
	//--------------------------------------------------------------------
	//表示の切り替えをActivityに依頼して完了を待つ
	//--------------------------------------------------------------------
	public final static void setDisplayableToActivity(Displayable current, int viewType){

		// The target is stored under the lock before posting so that mSetDisplayableRunnable reads
		// these values. wait releases the lock, which lets setDisplayableComplete take it and
		// notify; the caller stays blocked until then.
		synchronized( mUIWaitLock){
			mChangingDisplayable = current;
			mChangingDisplayableType = viewType;
			MoAActivity.getInstance().post(mSetDisplayableRunnable, false);
			try {
				mUIWaitLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	//--------------------------------------------------------------------

	private final static Runnable mSetDisplayableRunnable = new Runnable(){
		@Override
		public void run() {
			// Reads the pair stored by setDisplayableToActivity before the post.
			MoAActivity.getInstance().setDisplayable( mChangingDisplayable,mChangingDisplayableType, false );
		}
	};
	//--------------------------------------------------------------------
	/**
	 * 表示切り替えの完了を通知
	 */
	final static void setDisplayableComplete(){

		// notify wakes one thread waiting in setDisplayableToActivity; a call with no thread
		// waiting has no effect.
		synchronized( mUIWaitLock){
			mUIWaitLock.notify();
		}
	}

	//--------------------------------------------------------------------
	//Receiverスレッド
	//--------------------------------------------------------------------
	private static Handler.Callback mHandleMessage = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any exception from a handler is printed and swallowed so the message thread keeps
			// running; returning true tells the Handler the message is handled.
			try {

				switch ( msg.what ) {
				case MSG_PAINT:
					break;
				case MSG_KEYPRESSED:
					keyPressed( msg.arg1 );
					break;
				case MSG_KEYRELEASED:
					keyReleased( msg.arg1 );
					break;
				case MSG_KEYREPEATED:
					keyRepeated( msg.arg1 );
					break;
				case MSG_POINTERPRESSED:
					pointerPressed(msg.arg1, msg.arg2);
					break;
				case MSG_POINTERRELEASED:
					pointerReleased(msg.arg1, msg.arg2);
					break;
				case MSG_POINTERDRAGGED:
					pointerDragged(msg.arg1, msg.arg2);
					break;
				case MSG_COMMANDACTION:
					// obj carries the Command put there by sendCommandAction.
					commandAction((Command)msg.obj);
					break;
				case MSG_SETCURRENTDISPLAYABLE:
					setCurrentDisplayable();
					break;
				case MSG_SETFOREGROUND:
					setForeground(msg.arg1>0);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            return true;
		}
	};



}

/*
 * Runs a thread with its own Looper and a Handler, built with the given callback when there is
 * one, and start blocks until run has created that Handler, so getHandler can be used right after
 * start returns.
 */
package jp.co.pelvedex.moalib;

import android.os.Handler;
import android.os.Looper;

public class MoAMidpUIThread extends Thread {

	private Handler mHandler;

	public Handler getHandler() {
		return mHandler;
	}

	private Handler.Callback mHandlerCallback;

	public MoAMidpUIThread(String name) {
		super(name);
	}

	public MoAMidpUIThread(String name, Handler.Callback handlerCallback) {
		super(name);
		mHandlerCallback = handlerCallback;
	}

	@Override
	public void start() {
		// The monitor is held before super.start, so run cannot reach notify until wait releases
		// it, and the notify cannot be missed.
		synchronized (this) {
			super.start();

			// Handler が生成されるまで待つ
			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		if (mHandlerCallback == null) {
			mHandler = new Handler();
		} else {
			mHandler = new Handler(mHandlerCallback);
		}
		synchronized (this) {
			notify();
		}
		Looper.loop();
	}

}

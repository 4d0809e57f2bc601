/*
 * Runs a MoARunnable on the thread given at construction, posting through its Handler and blocking
 * the caller until run() hands back the result. The caller and run() pass the action and the
 * result through shared fields, guarded by one monitor.
 */
package jp.co.pelvedex.moalib;

import android.os.Handler;

public class MoASynchronizationHandler implements Runnable {

	private MoAActivity mMoAActivity;
	
    private Thread mThread;
    Handler mHandler;
    private Object mLock;
    private MoARunnable mAction;
    private Object mActionResult;
    private final Object mSendLock = new Object();

    public MoASynchronizationHandler(MoAActivity activity, Thread thread, Handler handler, Object lock) {
     	mMoAActivity = activity;	
        mThread = thread;
        mHandler = handler;
        // With no lock given, the handler itself is the monitor.
        if (lock == null) {
            lock = this;
        }
        mLock = lock;
    }

    public Object send(MoARunnable action) {
        // On the target thread the action runs inline, without posting.
        if (Thread.currentThread().equals(mThread)) {
            return action.run(mMoAActivity);
        } else {
            Object result = null;
            final Object lock = mLock;
            // One send at a time, so a second caller cannot replace the action the first is
            // waiting for.
            synchronized (mSendLock) {
                synchronized (lock) {
                    mAction = action;
                    mHandler.post(this);
                    try {
                        // wait releases the lock so run() can enter, store the result and notify.
                        // An interrupt leaves the result null.
                        lock.wait();
                        result = mActionResult;
                        mActionResult = null;
                    } catch (InterruptedException ex) {
                        // ignoring exception
                    }
                }
            }
            return result;
        }
    }

    public void run() {
        final Object result = mAction.run(mMoAActivity);
        final Object lock = mLock;
        synchronized (lock) {
            mActionResult = result;
            mAction = null;
            lock.notify();
        }

    }
}

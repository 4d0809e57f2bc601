/*
 * Threads that each take a number from a shared static counter, which the first two constructors
 * also put into the thread name.
 */
package jp.co.pelvedex.moalib;

public class MoAMidpUserThread extends Thread {

	private static int mMidpThreadNextId = 0;
	/**
	 * Set before each constructor body increments the counter, so the first thread gets 0 and the
	 * second gets 1.
	 */
	private int mMidpThreadId = mMidpThreadNextId;

	public int getDojaThreadId() {
		return mMidpThreadId;
	}

	private static final boolean DEBUG = false;

	public MoAMidpUserThread() {
		super();
		mMidpThreadNextId++;
		setName("MoADojaUserThread" + mMidpThreadId);
	}

	public MoAMidpUserThread(Runnable runnable) {
		super(runnable);
		mMidpThreadNextId++;
		setName("MoAMidpUserThread" + mMidpThreadId);
	}

	public MoAMidpUserThread(Runnable runnable, String threadName) {
		super(runnable, threadName);
		mMidpThreadNextId++;
	}

	public MoAMidpUserThread(String threadName) {
		super(threadName);
		mMidpThreadNextId++;
	}

}

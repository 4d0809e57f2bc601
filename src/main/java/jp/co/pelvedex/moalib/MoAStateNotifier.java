/*
 * Keeps two static listener registries, a system one and a user one, and fans pause and resume out
 * to them. Each notify call walks the system list and then the user list, newest registration
 * first, holding each list's own lock while it walks. Adding a listener that is already present
 * does nothing. notifyPause swallows exceptions from system listeners only, and notifyResume
 * catches none.
 */
package jp.co.pelvedex.moalib;

import java.util.ArrayList;
import java.util.List;

/**
 * 状態通知
 */
public final class MoAStateNotifier {
    private static List<OnNotifyListener> mStateNotify = new ArrayList<OnNotifyListener>();
    private static List<OnNotifyListener> mStateNotifyUser = new ArrayList<OnNotifyListener>();
    
    public interface OnNotifyListener {
    	public void onResume();
    	public void onPause();
    }
    
    public static void removeStateNotify(OnNotifyListener listener) {
    	synchronized (mStateNotifyUser) {
	    	mStateNotifyUser.remove(listener);
    	}
    }
    
    public static void addStateNotify(OnNotifyListener listener) {
    	synchronized (mStateNotifyUser) {
	    	// The contains check uses equals, so an equal listener is registered at most once per
	    	// list.
	    	if (!mStateNotifyUser.contains(listener)) {
	    		mStateNotifyUser.add(listener);
	    	}
    	}
    }
    
    public static void removeStateNotifySystem(OnNotifyListener listener) {
    	synchronized (mStateNotify) {
	    	mStateNotify.remove(listener);
    	}
    }
    
    public static void addStateNotifySystem(OnNotifyListener listener) {
    	synchronized (mStateNotify) {
	    	if (!mStateNotify.contains(listener)) {
	    		mStateNotify.add(listener);
	    	}
    	}
    }
    
	static void notifyPause() {
		synchronized (mStateNotify) {
			// Walking by index from the end lets a listener remove itself from this list during
			// its callback without another listener being skipped.
			for (int i = mStateNotify.size()-1; i >= 0; i--) {
				try {
					mStateNotify.get(i).onPause();
				} catch (Exception e) {
				}
			}
		}
		synchronized (mStateNotifyUser) {
			for (int i = mStateNotifyUser.size()-1; i >= 0; i--) {
				mStateNotifyUser.get(i).onPause();
			}
		}
	}

	static void notifyResume() {
		synchronized (mStateNotify) {
			for (int i = mStateNotify.size()-1; i >= 0; i--) {
				mStateNotify.get(i).onResume();
			}
		}
		synchronized (mStateNotifyUser) {
			for (int i = mStateNotifyUser.size()-1; i >= 0; i--) { 
				mStateNotifyUser.get(i).onResume();
			}
		}
	}
}

/*
 * Writes info messages to logcat under the shared MenueAd tag.
 */
package cn.brirovia.ad.util;

import android.util.Log;

public class MenueLog {

	private static final String TAG = "MenueAd";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}

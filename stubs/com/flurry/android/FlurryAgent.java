// Stand-in for the Flurry analytics SDK, which cannot be had here: see README.
// It only logs the start and end of a session; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getPackageName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getPackageName());
	}
}

// Stand-in for the au Market licence library (ALML), which cannot be had here: see README.
// It stands in for the licence server and always refuses: every check answers -7, not licensed.
package com.kddi.market.alml.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ALMLClient {
	/** Not licensed. */
	private static final int NOT_LICENSED = -7;

	public interface IALMLClientCallback {
		void onAuthorizeLicenseResult(int result, String license, String timestamp, Map<String, Object> map);
	}

	public int bind(Context context) {
		return 0;
	}

	public void authorizeLicense(String packageName, final IALMLClientCallback callback, long cacheTime, String seed) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onAuthorizeLicenseResult(NOT_LICENSED, null, null, null);
			}
		});
	}

	public void unbind() {
	}
}

// Stand-in for the MoPub SDK, which cannot be had here: see README.
// An empty image view, which takes no room; every request reports, from the main thread, that no ad came.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class MoPubView extends ImageView {
	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView m);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView m);
	}

	public interface OnAdClosedListener {
		void OnAdClosed(MoPubView m);
	}

	private OnAdFailedListener failedListener;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failedListener != null) {
					failedListener.OnAdFailed(MoPubView.this);
				}
			}
		});
	}

	public void setReFlush(boolean reFlush) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	/**
	 * This stub drops the listener, while MoPub calls it when an ad loads.
	 */
	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}
}

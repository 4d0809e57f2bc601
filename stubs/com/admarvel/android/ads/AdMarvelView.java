// Stand-in for the AdMarvel SDK, which cannot be had here: see README.
// An empty image view, which takes no room; every request reports, from the main thread, that no ad came.
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;

public class AdMarvelView extends ImageView {
	public interface AdMarvelViewListener {
		void onRequestAd(AdMarvelView adMarvelView);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason);

		void onClose();

		void onExpand();

		void onClickAd(AdMarvelView adMarvelView, String url);
	}

	private AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
	}

	public static void initialize(Context context, Map<SDKAdNetwork, String> publisherIds,
			AdMarvelInitializeListener listener) {
	}

	public static void uninitialize(Context context, Map<SDKAdNetwork, String> publisherIds) {
	}

	public void setEnableClickRedirect(boolean enable) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	public void setEnableInAppBrowser(boolean enable) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onRequestAd(AdMarvelView.this);
					listener.onFailedToReceiveAd(AdMarvelView.this, 0, Utils.ErrorReason.NO_AD_FOUND);
				}
			}
		});
	}
}

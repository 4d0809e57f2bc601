/*
 * Wraps a MoPubView as a bridge reporting under code 4. getAdView sets the ad unit from the
 * mopubID key, installs the failure, loaded and closed listeners, arms a 30-second timer and then
 * loads the ad. Loaded or failed forwards the result, sets isDied and cancels the timer. If
 * neither arrives in time, the timer reports failure, and destroy stops later callbacks from being
 * forwarded.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.mopub.mobileads.MoPubView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MoPubBridge extends MenueAdBridge {

	private MoPubView mopubView;

	public MoPubBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String mopubID = targetParams.get("mopubID");
		mopubView = new MoPubView(context);
		RelativeLayout.LayoutParams mopubViewParamsMenueAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mopubView.setLayoutParams(mopubViewParamsMenueAdView);
		mopubView.setAdUnitId(mopubID);
		mopubView
				.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {

					@Override
					public void OnAdFailed(MoPubView m) {
						if (!timeOut && adListener != null) {
							adListener.onFailedToReceiveAd(4);
						}else {
							MenueLog.i(MoPubBridge.this.toString() + "OnAdFailed and timeOut");
						}
						// Set even when the report was suppressed, so a pending timer task will
						// not report again.
						isDied = true;
						timer.cancel();
					}
				});
		mopubView
				.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {

					@Override
					public void OnAdLoaded(MoPubView m) {
						if (!timeOut && adListener != null) {
							adListener.onReceiveAd(4);
						} else {
							MenueLog.i(MoPubBridge.this.toString() + "OnAdLoaded and timeOut");
						}
						isDied = true;
						timer.cancel();
					}
				});
		mopubView
				.setOnAdClosedListener(new MoPubView.OnAdClosedListener() {

					// Closing is not forwarded and does not end the request.
					@Override
					public void OnAdClosed(MoPubView m) {
					}
				});
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(tt,30 * 1000);
		// Requested once the listeners and the timer are in place, so no result is missed.
		mopubView.loadAd();
		mopubView.setReFlush(false);
		return mopubView;
	}

	@Override
	public View getCurrentView() {
		return mopubView;
	}

	@Override
	void timeOut() {
		// A prior loaded or failed callback sets isDied and turns this into a no-op.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(4);
			destroy();
		}
	}
}

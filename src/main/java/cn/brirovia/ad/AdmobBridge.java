/*
 * Wraps a Google AdMob banner as a bridge reporting under code 3. getAdView installs the listener,
 * arms a 30-second timer and then loads the ad. A receive or failure callback forwards the result,
 * sets isDied and cancels the timer. If neither arrives first, the timer reports failure and
 * destroys the bridge.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobBridge extends MenueAdBridge {

	private AdView admobAdView;
	private final String TAG = "MenueAd";

	public AdmobBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String adUnitId = targetParams.get("adUnitId");
		// The context must be an Activity or the cast throws ClassCastException. A missing
		// adUnitId key passes null to the view.
		admobAdView = new AdView((Activity) context, AdSize.BANNER, adUnitId);
		admobAdView.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				if (!timeOut && adListener != null) {
					adListener.onFailedToReceiveAd(3);
				} else {
					MenueLog.i(AdmobBridge.this.toString() + "onFailedToReceiveAd and timeOut");
				}
				// Marked finished even when the result was suppressed, so the pending timer task
				// cannot report a second failure.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onReceiveAd(Ad ad) {
				if (!timeOut && adListener != null) {
					adListener.onReceiveAd(3);
				} else {
					MenueLog.i(AdmobBridge.this.toString() + "onReceiveAd and timeOut");
				}
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onLeaveApplication(Ad ad) {
				if (!timeOut && adListener != null) {
					// Leaving the application follows a click on the ad.
					adListener.onClickAd(3);
				}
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
		// Requested once the listener and the timer are in place, so no result is missed.
		AdRequest request = new AdRequest();
		admobAdView.loadAd(request);
		return admobAdView;
	}

	@Override
	public View getCurrentView() {
		return admobAdView;
	}

	@Override
	void timeOut() {
	
		// A result that arrived first sets isDied and makes this a no-op. Otherwise destroy stops
		// any later callback from being forwarded.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(3);
			destroy();
		}
	}
}

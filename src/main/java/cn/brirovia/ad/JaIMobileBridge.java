/*
 * Wraps an i-mobile AdView as a bridge. The mid and asid values from targetParams pick the
 * placement, a listener forwards completion or failure, and a 30-second timer reports failure if
 * neither arrives. Either callback sets isDied and cancels the timer, which turns a later timer
 * run into a no-op.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

/**
 * Bridge for sdkCode 10; results and timeouts are reported with code 10.
 */
public class JaIMobileBridge extends MenueAdBridge {

	private AdView iMobileView;

	public JaIMobileBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String mid = targetParams.get("mid");
		String asid = targetParams.get("asid");
		// Both values must be decimal integer strings. A missing key or non-numeric text makes
		// Integer.parseInt throw NumberFormatException, which leaves this method before any timer
		// is armed.
		iMobileView = AdView.create(context, Integer.parseInt(mid),
				Integer.parseInt(asid));
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds 50 dp to pixels. With density 1.0, (int) 50.5 = 50 px.
		int h = (int) (50.0f * scale + 0.5f);
		RelativeLayout.LayoutParams paramsMenueAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);
		iMobileView.setLayoutParams(paramsMenueAdView);
		iMobileView.setOnRequestListener(new AdViewRequestListener() {

			@Override
			public void onFailed(AdRequestResult result, AdView adView) {
				if (!timeOut && adListener != null) {
					adListener.onFailedToReceiveAd(10);
				} else {
					MenueLog.i(JaIMobileBridge.this.toString() + "onFailedToReceiveAd and timeOut");
				}
				// Set whether or not the result was forwarded, so a timer task that has not yet
				// run will skip reporting.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onCompleted(AdRequestResult result, AdView adView) {
				if (!timeOut && adListener != null) {
					adListener.onReceiveAd(10);
				}else {
					MenueLog.i(JaIMobileBridge.this.toString() + "onReceiveAd and timeOut");
				}
				isDied = true;
				timer.cancel();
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
		return iMobileView;
	}

	@Override
	public View getCurrentView() {
		return iMobileView;
	}

	@Override
	void timeOut() {
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(10);
			destroy();
		}
	}
}

/*
 * Wraps an ApkExchangeView as a bridge reporting under code 2. It sets a full-width layout and a
 * listener, then arms a 30-second timer. No request call is made here, so the outcome depends on
 * the view raising its callbacks. Receive and failure both end the request by setting isDied and
 * cancelling the timer, while clicks are forwarded without ending it.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import fm.menue.apk.exchange.ApkExchangeListener;
import fm.menue.apk.exchange.ApkExchangeView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApkExchangeBridge extends MenueAdBridge {

	private ApkExchangeView apkExchangeView;

	public ApkExchangeBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		apkExchangeView = new ApkExchangeView(context);
		RelativeLayout.LayoutParams apkLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		apkExchangeView.setLayoutParams(apkLayoutParams);
		apkExchangeView.setInterval(0);
		apkExchangeView.setApkExchangeListener(new ApkExchangeListener() {

			@Override
			public void onReceiveApkExchange(ApkExchangeView view) {
				if (!timeOut && adListener != null) {
					adListener.onReceiveAd(2);
				}
				// Set even when timeOut suppressed the report, so the timer task cannot add a
				// failure afterwards.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onFailedToReceiveApkExchange(
					ApkExchangeView view) {
				if (!timeOut && adListener != null) {
					adListener.onFailedToReceiveAd(2);
				}
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onClickApkExchange(ApkExchangeView view) {
				if (!timeOut && adListener != null) {
					adListener.onClickAd(2);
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
		return apkExchangeView;
	}

	@Override
	public View getCurrentView() {
		return apkExchangeView;
	}

	@Override
	void timeOut() {
		// Reports failure only if neither receive nor failure arrived within 30000 ms.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(2);
			destroy();
		}
	}
	
}

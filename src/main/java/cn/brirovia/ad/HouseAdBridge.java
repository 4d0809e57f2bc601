package cn.brirovia.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixrilia.scout.R;

/**
 * Bridge for sdkCode 1, and the fallback for every unknown code: the app's own banner.
 */
public class HouseAdBridge extends MenueAdBridge {

	private ImageView houseAdView;

	public HouseAdBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		// The view comes back at once; whether the banner loaded is reported later on the main
		// thread.
		houseAdView = new ImageView(context);
		houseAdView.setImageResource(R.drawable.ba);
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		// After 30 seconds timeOut reports a failure, unless the posted result below has already
		// run.
		timer.schedule(tt, 30 * 1000);
		// The listener is set after this returns, so the result is reported from the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!timeOut && adListener != null) {
					if (houseAdView.getDrawable() != null) {
						adListener.onReceiveAd(1);
					} else {
						adListener.onFailedToReceiveAd(1);
					}
				}
				// Marks the request done, so a timer that fires later reports nothing.
				isDied = true;
				timer.cancel();
			}
		});
		return houseAdView;
	}

	@Override
	public View getCurrentView() {
		return houseAdView;
	}

	@Override
	void timeOut() {
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(1);
			destroy();
		}
	}
}

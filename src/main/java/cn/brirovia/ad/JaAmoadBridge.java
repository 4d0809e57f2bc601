/*
 * Wraps an AMoAdView as a bridge for code 8. It sizes the view, sets the sid taken from the
 * amoadId key and requests an ad, but registers no listener or timer. The shared listener
 * therefore never hears a result, and timeOut does nothing.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;

import jp.co.cyberagent.AMoAdView;

public class JaAmoadBridge extends MenueAdBridge {

	private final String TAG = "MenueAd";
	private AMoAdView aMoAdView;

	public JaAmoadBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String sid = targetParams.get("amoadId");
		aMoAdView = new AMoAdView(context);
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds 50 dp to pixels. At density 2.0, 50 * 2.0 + 0.5 = 100.5, which truncates to 100.
		int h = (int) (50.0f * scale + 0.5f);
		RelativeLayout.LayoutParams paramsMenueAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);
		aMoAdView.setLayoutParams(paramsMenueAdView);
		aMoAdView.setInterval(20000);
		aMoAdView.setSid(sid);
		aMoAdView.requestFreshAd();
		return aMoAdView;
	}

	@Override
	public View getCurrentView() {
		return aMoAdView;
	}

	@Override
	void timeOut() {

	}
}

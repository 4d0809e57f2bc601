/*
 * Wraps an AdlantisView as a bridge for code 9 that only sizes and returns the view. It installs
 * no listener and starts no timer, and timeOut is empty, so the shared listener never hears a
 * result from it.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;

import jp.Adlantis.Android.AdlantisView;

public class JaAdlantisBridge extends MenueAdBridge {

	private AdlantisView adlantisView;

	public JaAdlantisBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		adlantisView = new AdlantisView(context);
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels and rounds to the nearest pixel. For example, density 1.5 gives
		// 50 * 1.5 + 0.5 = 75.5, truncated to 75 px.
		int h = (int) (50.0f * scale + 0.5f);
		RelativeLayout.LayoutParams paramsMenueAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);
		adlantisView.setLayoutParams(paramsMenueAdView);
		return adlantisView;
	}

	@Override
	public View getCurrentView() {
		return adlantisView;
	}

	@Override
	void timeOut() {

	}
}

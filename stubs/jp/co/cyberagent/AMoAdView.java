// Stand-in for the AMoAd SDK, which cannot be had here: see README. A plain view that shows no ad.
package jp.co.cyberagent;

import android.content.Context;
import android.view.View;

public class AMoAdView extends View {
	public AMoAdView(Context context) {
		super(context);
	}

	public void setInterval(int interval) {
	}

	public void setSid(String sid) {
	}

	public void requestFreshAd() {
	}
}

// Stand-in for the AMoAd SDK, which cannot be had here: see README. An empty image view, which takes no room and shows no ad.
package jp.co.cyberagent;

import android.content.Context;
import android.widget.ImageView;

public class AMoAdView extends ImageView {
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

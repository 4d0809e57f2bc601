// Stand-in for the i-mobile SDK, which cannot be had here: see README.
// An empty image view, which takes no room; it requests on creation and reports, from the main thread, that no ad came.
package jp.co.imobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class AdView extends ImageView {
	private AdViewRequestListener listener;

	private AdView(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailed(new AdRequestResult(), AdView.this);
				}
			}
		});
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}
}

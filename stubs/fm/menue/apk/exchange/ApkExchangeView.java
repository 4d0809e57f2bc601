// Stand-in for the ApkExchange SDK, which cannot be had here: see README.
// An empty image view, which takes no room; it requests on creation and reports, from the main thread, that no ad came.
package fm.menue.apk.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ApkExchangeView extends ImageView {
	private ApkExchangeListener listener;

	public ApkExchangeView(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveApkExchange(ApkExchangeView.this);
				}
			}
		});
	}

	public void setInterval(int interval) {
	}

	public void setApkExchangeListener(ApkExchangeListener listener) {
		this.listener = listener;
	}

	public void onDestroy() {
		listener = null;
	}
}

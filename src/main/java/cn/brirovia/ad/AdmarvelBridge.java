/*
 * Wraps the AdMarvel banner SDK as a bridge that reports to the shared listener under code 6.
 * getAdView first starts a 30-second timer, then builds the view and registers each mediated
 * network whose publisher ID is configured, and finally requests an ad. Whichever comes first, an
 * SDK result or the timer, decides what the listener hears. A result sets isDied and cancels the
 * timer. The timer path reports failure and calls destroy, which silences later callbacks and
 * uninitializes the same set of networks using the Context saved by getAdView.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.manager.AdManager;
import cn.brirovia.ad.util.MenueLog;

import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmarvelBridge extends MenueAdBridge {

	private AdMarvelView adMarvelView;
	private final String TAG = "MenueAd";

	/**
	 * Kept from getAdView so that destroy can pass the same Context to uninitialize. destroy
	 * therefore needs getAdView to have run first.
	 */
	private Context context;

	public AdmarvelBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		this.context = context;
		// Created before the request, since the listener callbacks cancel it.
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		// 30 * 1000 = 30000 ms. The task runs on the Timer's own background thread, not the UI
		// thread, and does nothing if a result has already set isDied.
		timer.schedule(tt,30 * 1000);
		try {
			adMarvelView = new AdMarvelView(context);
			adMarvelView.setEnableClickRedirect(true);
			adMarvelView.setDisableAnimation(false);
			adMarvelView.setListener(new AdMarvelView.AdMarvelViewListener() {
				@Override
				public void onRequestAd(AdMarvelView adMarvelView){
				}
				@Override
				public void onReceiveAd(AdMarvelView adMarvelView) {
					// timeOut is true once destroy or stop has run, so a late success is only
					// logged and never forwarded.
					if (!timeOut && adListener != null) {
						adListener.onReceiveAd(6);
						MenueLog.i(AdmarvelBridge.this.toString() + "onReceiveAd");
					} else {
						MenueLog.i(AdmarvelBridge.this.toString() + "onReceiveAd and timeOut");
					}
					// Set on every outcome, even a suppressed one, so a timer task that has not
					// yet run will not report a second result.
					isDied = true;
					timer.cancel();
				}

				@Override
				public void onFailedToReceiveAd(AdMarvelView adMarvelView,
						int errorCode, Utils.ErrorReason errorReason) {
					if (!timeOut && adListener != null) {
						adListener
								.onFailedToReceiveAd(6);
						MenueLog.i(AdmarvelBridge.this.toString() + "onFailedToReceiveAd");
					} else {
						MenueLog.i(AdmarvelBridge.this.toString() + "onFailedToReceiveAd and timeOut");
					}
					isDied = true;
					timer.cancel();
				}

				@Override
				public void onClose() {

				}

				@Override
				public void onExpand() {
				}

				@Override
				public void onClickAd(AdMarvelView adMarvelView, String url) {
					// A click does not end the request, so isDied and the timer are left
					// untouched.
					if (!timeOut && adListener != null) {
						adListener.onClickAd(6);
					}
				}
			});
			adMarvelView.setEnableInAppBrowser(true);

			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();

			// A network is added only when its ID lookup is non-null, and each lookup is repeated
			// for the put. With no IDs configured, initialize still runs with an empty map.
			if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null) {
				publisherIds.put(SDKAdNetwork.ADMOB, AdManager
						.getpublisherId("ADMOB_PUBLISHER_ID", context));
			}
			if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null) {
				publisherIds.put(SDKAdNetwork.GREYSTRIPE, AdManager
						.getpublisherId("GREYSTRIPE_ID", context));
			}
	
			if (AdManager.getpublisherId("PRISADEX_ID", context) != null) {
				publisherIds.put(SDKAdNetwork.PRISADEX, AdManager
						.getpublisherId("PRISADEX_ID", context));
			}

			if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null) {
				publisherIds.put(SDKAdNetwork.MILLENNIAL, AdManager
						.getpublisherId("MILLENNIAL_APP_ID", context));
			}

			if (AdManager.getpublisherId("RHYTHM_ID", context) != null) {
				publisherIds.put(SDKAdNetwork.RHYTHM, AdManager
						.getpublisherId("RHYTHM_ID", context));
			}

			AdMarvelView.initialize(context, publisherIds,
					new AdMarvelInitializeListener() {
						@Override
						public void onInitialized(SDKAdNetwork sdkAdNetwork) {
							Log.i(TAG, "AdMarvel onInitialized");
						}
					});
			String partnerId = AdManager.getpublisherId(
					"ADMARVEL_PARTNER_ID", context);
			String siteId = AdManager.getpublisherId(
					"ADMARVEL_BANNER_SITE_ID", context);

			Map<String, String> requestParams = new HashMap<String, String>();
			adMarvelView.requestNewAd(requestParams, partnerId, siteId);
		} catch (Exception exception) {
			exception.printStackTrace();
			adMarvelView = null;
			if (adListener != null) {
				adListener.onFailedToReceiveAd(6);
			}
			isDied = true;
			timer.cancel();
		}
		return adMarvelView;
	}

	@Override
	public View getCurrentView() {
		return adMarvelView;
	}

	@Override
	void timeOut() {
		// Reports failure only if no result has arrived. destroy then sets timeOut and drops the
		// listener, so a result that arrives later is just logged.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(6);
			destroy();
		}
	}

	@Override
	void destroy() {
	    super.destroy();
	    // Rebuilds the publisher map with the same five lookups as getAdView, so uninitialize
	    // covers the same networks as long as the lookups return the same values.
	    Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
        if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null)
            publisherIds.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
        if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null)
            publisherIds.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
        if (AdManager.getpublisherId("PRISADEX_ID", context) != null)
            publisherIds.put(SDKAdNetwork.PRISADEX, AdManager.getpublisherId("PRISADEX_ID", context));
        if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null)
            publisherIds.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
        if (AdManager.getpublisherId("RHYTHM_ID", context) != null)
            publisherIds.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
        AdMarvelView.uninitialize(context, publisherIds);
	}
}

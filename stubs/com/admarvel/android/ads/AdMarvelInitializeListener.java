// Stand-in for the AdMarvel SDK, which cannot be had here: see README.
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {
	void onInitialized(SDKAdNetwork sdkAdNetwork);
}

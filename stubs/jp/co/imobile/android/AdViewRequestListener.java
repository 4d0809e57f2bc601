// Stand-in for the i-mobile SDK, which cannot be had here: see README.
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onFailed(AdRequestResult result, AdView adView);

	void onCompleted(AdRequestResult result, AdView adView);
}

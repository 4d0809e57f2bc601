// Stand-in for the AdMob SDK (com.google.ads), which cannot be had here: see README.
package com.google.ads;

public interface AdListener {
	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);

	void onLeaveApplication(Ad ad);
}

// Stand-in for the AdMarvel SDK, which cannot be had here: see README.
package com.admarvel.android.ads;

public enum SDKAdNetwork {
	ADMOB, GREYSTRIPE, PRISADEX, MILLENNIAL, RHYTHM
}

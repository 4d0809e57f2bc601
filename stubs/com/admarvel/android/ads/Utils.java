// Stand-in for the AdMarvel SDK, which cannot be had here: see README.
package com.admarvel.android.ads;

public class Utils {
	public enum ErrorReason {
		NO_AD_FOUND
	}
}

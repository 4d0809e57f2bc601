// Stand-in for the AdMob SDK (com.google.ads), which cannot be had here: see README.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}

// Stand-in for the au Market licence library's Base64 helper: decodes through Android's Base64.
package com.kddi.market.alml.util;

public class Base64 {
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}

// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// Device facts: a hashed device id, the network, the display and the location (none here).
package com.prisadex.advertising;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.security.MessageDigest;

import jp.co.pelvedex.moalib.MoAActivity;

class z {
    /** The SHA-1 of the text, in hex. */
    static String a(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(String.valueOf(text).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether a network is connected. */
    static boolean b() {
        NetworkInfo info = ((ConnectivityManager) MoAActivity.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static Display c() {
        return ((WindowManager) MoAActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    static String d() {
        return Settings.Secure.getString(MoAActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Latitude and longitude: no location is used. */
    static double[] e() {
        return new double[] { 0, 0 };
    }
}

// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// Logging (a info, c warning, d debug), and the download of one ad, which marks it stored.
package com.prisadex.advertising;

import android.util.Log;

class x {
    private static final String TAG = "PrisadexSDK";
    private final ae ad;

    static void a(String text) {
        Log.i(TAG, text);
    }

    static void c(String text) {
        Log.w(TAG, text);
    }

    static void d(String text) {
        Log.d(TAG, text);
    }

    x(ae ad) {
        this.ad = ad;
    }

    void a() {
        ad.a(true);
    }
}

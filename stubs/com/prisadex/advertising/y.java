// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The device's model and Android version.
package com.prisadex.advertising;

import android.os.Build;

class y {
    static final String ANDROID_DEVICE = Build.MODEL;
    static final String ANDROID_VERSION = Build.VERSION.RELEASE;
}

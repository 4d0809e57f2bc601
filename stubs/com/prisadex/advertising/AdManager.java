// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The SDK's manager: the app's identity, and the messages the sources send (1 no network,
// 2 error, 3 done), kept in order.
package com.prisadex.advertising;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.pelvedex.moalib.MoAActivity;

public class AdManager {
    private static AdManager instance;

    /** The messages sent, each "what: text". */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    final Service mService = new Service();

    static class Service {
        String getApplicationId() {
            return MoAActivity.getInstance().getPackageName();
        }

        String getApplicationVersion() {
            try {
                MoAActivity activity = MoAActivity.getInstance();
                return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    void sendMessage(int what, String text) {
        Log.i("PrisadexSDK", what + ": " + text);
        messages.add(what + ": " + text);
    }
}

// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The store of ads, shared by every source: the field a holds them.
package com.prisadex.advertising;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final Ads STORED = new Ads();
    final Ads a = STORED;

    public static class Ads {
        public final List<ae> ads = new ArrayList<ae>();

        /** Whether an ad of the same id is stored. */
        synchronized boolean c(ae ad) {
            for (ae stored : ads) {
                if (stored.d().equals(ad.d())) {
                    return true;
                }
            }
            return false;
        }

        synchronized void a(ae ad) {
            if (!c(ad)) {
                ads.add(ad);
            }
        }
    }

    void a() {
        x.a("Ads stored: " + a.ads.size());
    }
}

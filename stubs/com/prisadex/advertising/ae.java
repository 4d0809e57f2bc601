// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// One ad of a response: its id and address, and whether it is stored.
package com.prisadex.advertising;

import com.prisadex.thrift.MMAdDownload;

public class ae {
    private String id;
    private boolean stored;

    static ae a(MMAdDownload download) {
        ae ad = new ae();
        ad.id = (String) download.getFieldValue(MMAdDownload._Fields.ID);
        return ad;
    }

    void a(boolean stored) {
        this.stored = stored;
    }

    public String d() {
        return id;
    }
}

// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The download task: a source with an http address is downloaded, any other is read as a file.
package com.prisadex.advertising;

class h implements Runnable {
    private final ThriftSource source;

    h(ThriftSource source) {
        this.source = source;
    }

    public void run() {
        if (source.sourceUrl.startsWith("http:") || source.sourceUrl.startsWith("https:")) {
            ThriftSource.downloadAds(source);
        } else {
            ThriftSource.readLocalSource(source);
        }
    }
}

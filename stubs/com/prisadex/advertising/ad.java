// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The ad source interface that ThriftSource implements.
package com.prisadex.advertising;

interface ad {
    String getSource();

    void pauseDownloads();

    void resumeDownloads();

    void retrieveAds();

    void setSource(String source);

    void willShutdown();
}

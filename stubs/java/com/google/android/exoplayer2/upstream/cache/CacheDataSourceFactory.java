// Stand-in for ExoPlayer 2's CacheDataSourceFactory (old API), a part of a video player that is not rebuilt here;
// it loads nothing.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, int flags) {
    }
}

// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor (old API), a part of a video player that is not rebuilt here;
// the cache holds nothing to evict.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }

    public void onStartFile(Cache cache, String key, long position, long length) {
    }
}

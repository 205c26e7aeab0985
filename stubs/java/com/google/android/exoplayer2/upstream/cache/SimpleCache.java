// Stand-in for ExoPlayer 2's SimpleCache (old API), a part of a video player that is not rebuilt here;
// it stores nothing, as nothing is loaded.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}

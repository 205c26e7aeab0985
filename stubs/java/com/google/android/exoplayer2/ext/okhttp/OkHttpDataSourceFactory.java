// Stand-in for ExoPlayer 2's OkHttp extension OkHttpDataSourceFactory (old API), a part of a video player that is not rebuilt here;
// it loads nothing.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory implements DataSource.Factory {

    /**
     * Ignores all three arguments, which the real factory passes on to each source it makes.
     */
    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent,
                                   TransferListener<? super DataSource> listener) {
    }
}

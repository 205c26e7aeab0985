// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (old API), a part of a video player that is not rebuilt here;
// it loads nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}

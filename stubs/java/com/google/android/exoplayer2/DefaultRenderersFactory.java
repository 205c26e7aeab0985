// Stand-in for ExoPlayer 2's DefaultRenderersFactory (old API), a part of a video player that is not rebuilt here.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}

// Stand-in for ExoPlayer 2's DataSource (old API), a type of a video player that is not rebuilt here.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}

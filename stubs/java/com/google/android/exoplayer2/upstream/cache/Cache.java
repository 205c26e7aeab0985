// Stand-in for ExoPlayer 2's Cache (old API), a type of a video player that is not rebuilt here.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}

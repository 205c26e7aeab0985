// Stand-in for ExoPlayer 2's DefaultLoadControl (old API), a part of a video player that is not rebuilt here.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}

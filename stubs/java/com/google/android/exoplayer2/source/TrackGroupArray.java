// Stand-in for ExoPlayer 2's TrackGroupArray (old API), a type of a video player that is not rebuilt here.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}

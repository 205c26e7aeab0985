// Stand-in for ExoPlayer 2's DefaultTrackSelector (old API), a part of a video player that is not rebuilt here.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}

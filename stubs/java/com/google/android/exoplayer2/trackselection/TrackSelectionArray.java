// Stand-in for ExoPlayer 2's TrackSelectionArray (old API), a type of a video player that is not rebuilt here.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

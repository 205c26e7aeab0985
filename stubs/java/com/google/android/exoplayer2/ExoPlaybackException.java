// Stand-in for ExoPlayer 2's ExoPlaybackException (old API), the error type of a video player that is not rebuilt here.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}

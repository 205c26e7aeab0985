// Stand-in for ExoPlayer 2's DecoderCounters (old API), a type of a video player that is not rebuilt here.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}

// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (old API), a part of a video player that is not rebuilt here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}

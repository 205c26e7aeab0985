// Stand-in for ExoPlayer 2's TransferListener (old API), a listener of a video player that is not rebuilt here.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {

    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}

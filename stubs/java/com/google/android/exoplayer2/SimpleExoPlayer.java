// Stand-in for ExoPlayer 2's SimpleExoPlayer (old API), a video player that is not rebuilt here.
// It decodes and renders nothing and reads nothing of its source. Every source is taken to be
// MEDIA_LENGTH_MS long (30 s: longer than the app's intro screens wait before showing their enter
// buttons, the longest being 28 s) and is READY at once after each prepare. While READY with
// play-when-ready set, the position advances with the clock of the player's looper
// (SystemClock.uptimeMillis, which Robolectric's paused looper moves as it runs), and when it
// reaches the length the state becomes ENDED; a seek back below the length makes it READY again,
// as on the real player. Listeners hear of state changes on the thread that created the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    /** The length of every source, in milliseconds. */
    public static final long MEDIA_LENGTH_MS = 30000;

    private final Handler handler;
    private final CopyOnWriteArrayList<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = ExoPlayer.STATE_IDLE;
    /** The position at startTime while it advances, else the position itself. */
    private long position;
    /** SystemClock.uptimeMillis when the position began to advance, or -1 while it stands still. */
    private long startTime = -1;
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            setState(ExoPlayer.STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    /** No frame is ever rendered, so this listener is never called. */
    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored, and the state goes straight to READY, where the real player passes
     * through BUFFERING while it loads.
     */
    public void prepare(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        hold();
        if (resetPosition) {
            position = 0;
        }
        playbackState = ExoPlayer.STATE_READY;
        notifyState();
        advance();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            hold();
            this.playWhenReady = playWhenReady;
            notifyState();
            advance();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        hold();
        position = Math.min(Math.max(0, positionMs), MEDIA_LENGTH_MS);
        if (playbackState == ExoPlayer.STATE_ENDED && position < MEDIA_LENGTH_MS) {
            playbackState = ExoPlayer.STATE_READY;
            notifyState();
        }
        advance();
    }

    public long getCurrentPosition() {
        if (startTime < 0) {
            return position;
        }
        return Math.min(MEDIA_LENGTH_MS, position + SystemClock.uptimeMillis() - startTime);
    }

    /** 0 while no source is prepared. */
    public long getDuration() {
        // The real player reports C.TIME_UNSET, not 0, while the duration is unknown.
        return playbackState == ExoPlayer.STATE_IDLE ? 0 : MEDIA_LENGTH_MS;
    }

    public void stop() {
        setState(ExoPlayer.STATE_IDLE);
    }

    public void release() {
        hold();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        playbackState = ExoPlayer.STATE_IDLE;
    }

    private void setState(int state) {
        if (playbackState != state) {
            hold();
            playbackState = state;
            notifyState();
            advance();
        }
    }

    /** Stops the position where it is now. */
    private void hold() {
        position = getCurrentPosition();
        startTime = -1;
        handler.removeCallbacks(endTask);
    }

    /** Lets the position advance from now on if the player plays, and schedules the end. */
    private void advance() {
        if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
            startTime = SystemClock.uptimeMillis();
            handler.postDelayed(endTask, MEDIA_LENGTH_MS - position);
        }
    }

    private void notifyState() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(ready, state);
                }
            }
        });
    }
}

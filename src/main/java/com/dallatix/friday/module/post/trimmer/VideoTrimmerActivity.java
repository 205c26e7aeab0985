package com.dallatix.friday.module.post.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.post.media.TimeRange;
import com.dallatix.friday.util.VideoCache;

import java.io.File;
import java.util.List;

/**
 * An Activity to display the thumbnails of videos and trim the video into a part
 */
public class VideoTrimmerActivity extends BaseActivity {
    @BindView(R.id.thumbnailBar)
    ThumbnailBar thumbnailBar;
    @BindView(R.id.textView_startTime)
    TextView textViewStartTime;
    @BindView(R.id.textView_duration)
    TextView textViewDuration;
    @BindView(R.id.textView_state)
    TextView textViewState;
    @BindView(R.id.linearLayout_debug)
    LinearLayout debugLayout;
    @BindView(R.id.simpleDraweeView_video)
    SimpleExoPlayerView exoPlayerView;
    @BindView(R.id.imageView_quit_trim)
    ImageView quitTrimView;
    @BindView(R.id.button_done)
    Button doneButton;
    SimpleExoPlayer player;

    ThumbnailBar.ThumbnailRange range;

    CursorUpdater cursorUpdater = new CursorUpdater();
    Handler handler;

    private boolean ready;

    String videoPath;
    float duration;

    private AsyncTask<ThumbnailTask.ThumbnailRequest, ThumbnailTask.ThumbnailFrame, List<File>> thumbnailTask;

    /**
     * Duration is in seconds; the player gets it times 1000. The result is RESULT_OK with a
     * TimeRange under "RANGE", or RESULT_CANCELED.
     */
    public static void launch(Activity activity, String path, float duration, int requestCode) {
        Intent intent = new Intent(activity, VideoTrimmerActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        intent.putExtra("DURATION", duration);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Initial method
     * get video path and duration, add global layout listener to thumbnail bar, add events handling
     * for thumbnail bar, and set simple player view
     * @param savedInstanceState default
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        handler = new Handler();
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        duration = getIntent().getFloatExtra("DURATION", 0);
        // The bar's thumbnail math needs its width and height. Setup therefore waits for the first
        // layout, and the listener removes itself so it runs once.
        thumbnailBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        thumbnailBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Set the duration, start video and retrieve thumbnails
                        thumbnailBar.setDuration(duration);
                        // range must be set before prepareVideo starts the cursor loop, which reads
                        // it on every tick.
                        range = thumbnailBar.getRange();
                        prepareVideo();
                        startThumbnailExtraction();
                        // Set last; onPause and onResume drive the player and cursor only once the
                        // media has been prepared here.
                        ready = true;
                    }
                }
        );

        thumbnailBar.setOnStateChangedListener(new ThumbnailBar.OnStateChangedListener() {
            @Override
            public void onRangeChanged(ThumbnailBar.ThumbnailRange range) {
                textViewStartTime.setText(String.valueOf(range.startTime));
                // endTime is the range length, so this field shows a duration.
                textViewDuration.setText(String.valueOf(range.endTime));
            }

            @Override
            public void onStateChanged(int state) {
                textViewState.setText(String.valueOf(state));
                // Refreshed on every state change. The loop and the done button use this copy, not
                // the live bar.
                range = thumbnailBar.getRange();
                if (state == 1) {
                    cursorUpdater.pauseCursor();
                    player.setPlayWhenReady(false);
                } else if (state == 0) {
                    // Example: a start of 6.5 s seeks to 6500 ms.
                    player.seekTo((long) (range.startTime * 1000));
                    player.setPlayWhenReady(true);
                    cursorUpdater.startCursor();
                }
            }
        });

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
        exoPlayerView.setPlayer(player);
        exoPlayerView.setUseController(false);
        quitTrimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Passes start and length in seconds, as range holds them.
                data.putExtra("RANGE", new TimeRange(range.startTime, range.endTime));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * pause and remove the cursor updater's callbacks
     */
    @Override
    public void onPause() {
        super.onPause();
        if(ready) {
            player.setPlayWhenReady(false);
            cursorUpdater.pauseCursor();
        }
    }

    /**
     * if ready, start cursor updating and video playing, set navigation and status bar hidden
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(ready) {
            player.setPlayWhenReady(true);
            cursorUpdater.startCursor();
        }
        // sticky immersive mode: hide status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * restart thumbnail extraction if it was stopped before finishing
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ready && thumbnailTask == null) {
            startThumbnailExtraction();
        }
    }

    /**
     * stop thumbnailTask when this activity is not visible
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt work already running. Clearing the field makes a
            // later onStop skip it.
            thumbnailTask.cancel(false);
            thumbnailTask = null;
        }
    }

    /**
     * release the player when this activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            handler.removeCallbacks(cursorUpdater);
            player.release();
            player = null;
        }
    }

    /**
     * Prepare the video, start playing it and start updating the cursor's position
     */
    private void prepareVideo() {
        ExtractorMediaSource src = new ExtractorMediaSource(Uri.parse(videoPath),
                new DefaultDataSourceFactory(this, "coolvideo"),
                VideoCache.getExtractorsFactory(),
                null, null);
        player.prepare(src);
        player.setPlayWhenReady(true);
        cursorUpdater.startCursor();
    }

    /**
     * start extracting the video's thumbnails with the bar's time per thumbnail and the total duration
     */
    private void startThumbnailExtraction() {
        // Uses the bar's time per thumbnail so frame i lands in slot i. Indexes past the bar's
        // count are dropped.
        float timePerThumbnail = thumbnailBar.getTimePerThumbnail();
        thumbnailTask = new ThumbnailTask()
                .execute(new ThumbnailTask.ThumbnailRequest(this, videoPath, timePerThumbnail, duration, new ThumbnailTask.ThumbnailCallback() {
                    @Override
                    public void onFrameCaptured(int index, File file) {
                        thumbnailBar.setThumbnailAt(index, file);
                    }

                    @Override
                    public void onAllCaptured(List<File> files) {

                    }
                }));
    }

    /**
     * Moves the thumbnail bar's cursor along with the playback and loops the selected range
     */
    private class CursorUpdater implements Runnable {

        /**
         * Removes this event in Handler and stop cursor updating
         */
        void pauseCursor() {
            // Time -1 lies before any range start, so this hides the cursor.
            handler.removeCallbacks(this);
            thumbnailBar.setCursorPosition(-1);
        }

        /**
         * Calls pauseCursor and posts the current cursor updater to the Handler
         */
        void startCursor() {
            // Removing first keeps exactly one loop posted however often this is called.
            pauseCursor();
            handler.post(this);
        }

        /**
         * Overridden Runnable method.
         * run by the handler, seeks back to the range start when the range end is passed, otherwise
         * uses the thumbnailBar to set the cursor's position;
         * runs again after 15ms
         */
        @Override
        public void run() {
            // Keeps polling every 15 ms while paused, skipping only the cursor work; only
            // pauseCursor stops the loop.
            if (player.getPlayWhenReady()) {
                long cursorTimeMillis = player.getCurrentPosition();
                // End = start + length, in ms. Example: start 6 s and length 10 s loop back at
                // 16000 ms.
                if (cursorTimeMillis >= ((range.startTime + range.endTime) * 1000)) {
                    player.seekTo((long) (range.startTime * 1000));
                    thumbnailBar.setCursorPosition(-1);
                } else {
                    thumbnailBar.setCursorPosition(cursorTimeMillis / 1000.0F);
                }
            }

            handler.postDelayed(this, 15);
        }
    }
}

/*
 * Plays one of three bundled intro videos with ExoPlayer, chosen by an integer in the fragment
 * arguments. A skip label finishes the hosting activity. The player is created and attached in
 * onViewCreated, paused and resumed with the fragment, and stopped and released in onDestroy.
 * playWhenReady carries the play state across a pause so onResume can restore it.
 */
package com.dallatix.friday.module.startup.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.util.VideoCache;

public class PlayAboutVideoFragment extends BaseFragment {

    @BindView(R.id.videoView) SimpleExoPlayerView videoView;
    @BindView(R.id.textView_skip) TextView skipView;

    private SimpleExoPlayer player;
    /**
     * Read from EXTRA_INTRO_VIDEO_TYPE; 0, 1 and 2 select a video, and any other value shows a
     * not-found toast and pops back.
     */
    private int videoType;
    private boolean playWhenReady = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_about_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoType = getArguments().getInt("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE");

        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());
        // setUseController(false) hides ExoPlayer's playback controls, leaving skip as the only
        // on-screen control.
        videoView.setUseController(false);
        videoView.setPlayer(player);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ends the whole activity, not just this fragment.
                getActivity().finish();
            }
        });

        playIntroVideo();
    }

    private void playIntroVideo() {
        String introUri = "";
        // Maps the type to an asset video: 0 is the app intro, 1 the invite intro, 2 the emoji
        // intro.
        switch (videoType) {
            case 0:
                FridayService.getFirstRunFlags().isFirstAppIntroVideo();
                introUri = "asset:///intro_video/app_intro.mp4";
                break;
            case 1:
                FridayService.getFirstRunFlags().isInviteIntroVideoShown();
                introUri = "asset:///intro_video/invite_intro.mp4";
                break;
            case 2:
                FridayService.getFirstRunFlags().markEmojiIntroVideoShown();
                introUri = "asset:///intro_video/emoji_intro.mp4";
                break;
            default:
                Toast.makeText(getContext(), "未找到该视频~", Toast.LENGTH_SHORT).show();
                popBack();
        }
        DataSource.Factory mediaDataSourceFactory = VideoCache.getCacheDataSourceFactory(getContext());
        ExtractorsFactory extractorsFactory = VideoCache.getExtractorsFactory();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(introUri),
                mediaDataSourceFactory, extractorsFactory, null, null);
        // Stops any current playback, asks to start as soon as the media is ready, and prepares
        // with position and state reset, so the video plays from its beginning.
        player.stop();
        player.setPlayWhenReady(true);
        player.prepare(mediaSource, true, true);
        this.playWhenReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current play state before pausing, so onResume() resumes playback only if the video
        // was playing.
        this.playWhenReady = this.player.getPlayWhenReady();
        this.player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release frees the player's resources; the player must not be used after this.
        this.player.stop();
        this.player.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            this.player.setPlayWhenReady(this.playWhenReady);
            // Step back one second so playback resumes slightly before where it paused
            this.player.seekTo(Math.max(0, this.player.getCurrentPosition() - 1000));
        }
    }
}

/*
 * Plays the bundled emoji intro video without controls and shows an enter button once playback
 * passes 11200 ms. On tap it opens the emoji screen with the peer id taken from the fragment's
 * arguments, then finishes the activity. The player is built and prepared in onViewCreated, paused
 * with its play state saved in onPause, resumed with a one-second rewind in onResume, and released
 * in onDestroy. A handler re-posts a position check every 100 ms until the button appears, and
 * preparing the video also records the emoji intro as shown.
 */
package com.dallatix.friday.module.startup.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.emoji.EmojiActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.util.VideoCache;

public class PlayEmojiIntroVideoFragment extends BaseFragment {
  @BindView(R.id.simpleExoPlayerView_emoji_intro)
  SimpleExoPlayerView videoView;
  @BindView(R.id.imageButton_enter_emoji)
  ImageButton enterEmojiButton;

  private SimpleExoPlayer player;
  /**
   * Saved by onPause and reapplied in onResume; prepareVideo sets it to true.
   */
  private boolean playWhenReady;
  private Handler handler = new Handler();
  /**
   * Checks the position every 100 ms. At 11000 ms it re-posts, and past 11200 ms it shows the
   * button and stops.
   */
  private Runnable hideButtonTask = new Runnable() {
    @Override
    public void run() {
      if(player.getCurrentPosition() > 11200) {
        enterEmojiButton.setVisibility(View.VISIBLE);
      } else {
        handler.postDelayed(this, 100);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_play_emoji_intro_video, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());

    videoView.setUseController(false);
    videoView.setPlayer(player);
    prepareVideo();

    handler.postDelayed(hideButtonTask, 100);

    enterEmojiButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // pass through extra
        EmojiActivity.start(getContext(), getArguments().getString("com.dallatix.friday.EXTRA_PEER_ID"));
        getActivity().finish();
      }
    });
  }

  private void prepareVideo() {
    ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse("asset:///intro_video/emoji_intro.mp4"),
        VideoCache.getCacheDataSourceFactory(getContext()),
        VideoCache.getExtractorsFactory(), null, null);
    // Stops any earlier playback, requests play when ready, and prepares with position and state
    // reset.
    player.stop();
    player.setPlayWhenReady(true);
    player.prepare(videoSource, true, true);
    playWhenReady = true;

    // The emoji intro is marked shown every time prepareVideo runs, not only on first display.
    FridayService.getFirstRunFlags().markEmojiIntroVideoShown();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The saved play state is restored in onResume(), and polling stops while paused.
    playWhenReady = player.getPlayWhenReady();
    player.setPlayWhenReady(false);
    handler.removeCallbacks(hideButtonTask);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    player.stop();
    player.release();
  }

  @Override
  public void onResume() {
    super.onResume();
    if(player != null) {
      player.setPlayWhenReady(playWhenReady);
      player.seekTo(Math.max(0, player.getCurrentPosition() - 1000));
      // After resuming, the first check waits 1000 ms instead of 100 ms, and later checks go back
      // to 100 ms.
      handler.postDelayed(hideButtonTask, 1000);
    }
  }
}

/*
 * Plays the bundled invite intro video without controls and, once playback passes 28000 ms, shows
 * a layout with an enter button and a replay link. Enter opens the invite screen and finishes the
 * activity. Replay hides the layout, seeks to the start and restarts the position check. onPause
 * saves the play state and stops the check, onResume reapplies it with a one-second rewind and
 * checks again after 1000 ms, and onDestroy releases the player.
 */
package com.dallatix.friday.module.startup.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.invite.InviteActivity;
import com.dallatix.friday.util.VideoCache;

public class PlayInviteIntroVideoFragment extends BaseFragment {
  @BindView(R.id.simpleExoPlayerView_invite_intro)
  SimpleExoPlayerView videoView;
  @BindView(R.id.linearLayout_enter_invite)
  LinearLayout enterInviteLayout;
  @BindView(R.id.imageButton_enter_invite)
  ImageButton enterInviteButton;
  @BindView(R.id.textView_replay)
  TextView replayView;

  private SimpleExoPlayer player;
  private boolean playWhenReady;
  private Handler handler = new Handler();
  /**
   * Re-posts itself every 100 ms until the position exceeds 28000 ms, then reveals the whole enter
   * layout rather than a single button.
   */
  private Runnable hideButtonTask = new Runnable() {
    @Override
    public void run() {
      if(player.getCurrentPosition() > 28000) {
        enterInviteLayout.setVisibility(View.VISIBLE);
      } else {
        handler.postDelayed(this, 100);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_play_invite_intro_video, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());

    videoView.setUseController(false);
    videoView.setPlayer(player);
    prepareVideo();

    handler.postDelayed(hideButtonTask, 100);

    enterInviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InviteActivity.launch(getContext());
        getActivity().finish();
      }
    });

    replayView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The check stops re-posting once the layout is shown, so it has to be posted again here
        // for the layout to reappear past 28000 ms. The seek keeps the current play state, so
        // playback continues from 0.
        enterInviteLayout.setVisibility(View.GONE);
        player.seekTo(0);
        handler.postDelayed(hideButtonTask, 100);
      }
    });
  }

  private void prepareVideo() {
    ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse("asset:///intro_video/invite_intro.mp4"),
        VideoCache.getCacheDataSourceFactory(getContext()),
        VideoCache.getExtractorsFactory(), null, null);
    player.stop();
    player.setPlayWhenReady(true);
    player.prepare(videoSource, true, true);
    playWhenReady = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saves the play state for onResume(), pauses, and stops polling while paused.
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
      // Rewinds one second, clamped at zero: 30000 ms resumes at 29000 ms, and 400 ms resumes at
      // 0.
      player.seekTo(Math.max(0, player.getCurrentPosition() - 1000));
      handler.postDelayed(hideButtonTask, 1000);
    }
  }
}

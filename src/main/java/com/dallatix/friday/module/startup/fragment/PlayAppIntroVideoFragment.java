/*
 * Plays the bundled app intro video full screen without controls, shows an enter button once
 * playback passes a set position, and on tap checks the app version before opening login.
 * onViewCreated builds the player, prepares the asset and starts a 100 ms position check on the
 * shared handler. onPause saves the play state and stops the check, onResume restores the state,
 * rewinds a second and restarts the check, and onDestroy releases the player. The version check
 * either opens login directly or shows a non-cancelable update dialog whose answers lead to the
 * update link, to login, or back to the same dialog.
 */
package com.dallatix.friday.module.startup.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.startup.LoginActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.services.app.task.CheckVersion;
import com.dallatix.friday.util.VideoCache;

public class PlayAppIntroVideoFragment extends BaseFragment {
    @BindView(R.id.simpleExoPlayerView_app_intro)
    SimpleExoPlayerView videoView;
    @BindView(R.id.imageButton_enter_app)
    ImageButton enterAppButton;

    /**
     * Created in onViewCreated and released in onDestroy; the polling task and onPause read it
     * without a null check, so they must only run between those two calls.
     */
    private SimpleExoPlayer player;
    /**
     * Play state restored in onResume(). It is stored by onPause() and set to true once the video is prepared.
     */
    private boolean playWhenReady = false;
    /**
     * Bound to the looper of the thread that creates the fragment; it is used only to schedule
     * hideButtonTask.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself every 100 ms until the position exceeds 13300 ms, then makes the enter
     * button visible and stops re-posting. For example, at 13000 ms it schedules another check,
     * and at 13400 ms it shows the button and ends.
     */
    private Runnable hideButtonTask = new Runnable() {
        @Override
        public void run() {
            if(player.getCurrentPosition() > 13300) {
                enterAppButton.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_app_intro_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());

        videoView.setUseController(false);
        videoView.setPlayer(player);
        // Playback starts on its own once the source is ready, because prepareVideo sets
        // playWhenReady before preparing.
        prepareVideo();

        enterAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUpdates();
            }
        });

        // Starts the first position check; onPause removes it and onResume posts it again.
        handler.postDelayed(hideButtonTask, 100);
    }

    private void prepareVideo() {
        // Reads the MP4 from the app's assets through VideoCache's data source and extractor
        // factories; the two nulls pass no event handler or listener.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse("asset:///intro_video/app_intro.mp4"),
                VideoCache.getCacheDataSourceFactory(getContext()),
                VideoCache.getExtractorsFactory(), null, null);
        // Stops any earlier playback, requests play as soon as the source is ready, then prepares
        // with both position and state reset.
        player.stop();
        player.setPlayWhenReady(true);
        player.prepare(videoSource, true, true);
        playWhenReady = true;
    }

    private void checkForUpdates() {
        // This callback opens login only when it reports an error; otherwise onSuccess2 decides
        // what happens next.
        FridayService.getFirstRunFlags().fetchStatus(new ServiceCallback<CheckVersion.VersionState>(this) {
            @Override
            protected void onDone() {
                super.onDone();
                if(getError() != null) {
                    PlayAppIntroVideoFragment.this.openLogin();
                }
            }

            @Override
            public void onSuccess2(CheckVersion.VersionState versionState) {
                PlayAppIntroVideoFragment.this.showUpdateDialog(versionState);
            }
        });
    }

    /**
     * With no update available, login opens at once. Otherwise the dialog is not cancelable, so it
     * only closes through the yes or no button.
     */
    private void showUpdateDialog(final CheckVersion.VersionState versionState) {
        if(versionState.state == CheckVersion.UpdateState.NO_UPDATES) {
            openLogin();
        } else {
            new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.title_update) + versionState.latest)
                .setMessage(getString(R.string.label_update_desc) + versionState.description)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens versionState.url through ACTION_VIEW, then finishes getActivity().
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionState.url)));
                        getActivity().finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For VERSION_OUTDATED, declining shows a toast and reopens the same
                        // dialog, so the user can only leave through yes. Any other update state
                        // lets no continue to login.
                        if (versionState.state == CheckVersion.UpdateState.VERSION_OUTDATED) {
                            Toast.makeText(getContext(), getString(R.string.toast_version_limit), Toast.LENGTH_LONG).show();
                            showUpdateDialog(versionState);
                        } else {
                            openLogin();
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_dialer)
                .setCancelable(false)
                .show();
        }
    }

    private void openLogin() {
        LoginActivity.start(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whether playback was requested so onResume() can restore it, then pauses and stops the
        // polling task.
        playWhenReady = player.getPlayWhenReady();
        player.setPlayWhenReady(false);
        handler.removeCallbacks(hideButtonTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player can no longer be used.
        player.stop();
        player.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(player != null) {
            player.setPlayWhenReady(playWhenReady);
            // Rewinds one second, clamped at zero: a pause at 5000 ms resumes at 4000 ms, and a
            // pause at 600 ms resumes at 0.
            player.seekTo(Math.max(0, player.getCurrentPosition() - 1000));
            handler.postDelayed(hideButtonTask, 100);
        }
    }
}

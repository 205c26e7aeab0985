/*
 * Plays a list of shots one after another inside one pager page, using ExoPlayer. Around the video
 * it shows a cover image, the owner, the time, the description and like or receiver details.
 * onViewCreated builds the player, binds the views, reads the list from the arguments and loads
 * the first shot paused. Playback then starts from setUserVisibleHint or a PlayEvent. index
 * selects the current shot: playNext and playPrevious move it and reload through loadVideo and
 * prepareSource, and they post a BoundaryEvent at either end. EventBus events filtered by the
 * "position" argument drive play, pause and shot switching, between onResume's register and
 * onPause's unregister. A 30 ms handler loop copies the playback position into the progress bar.
 */
package com.dallatix.friday.module.detail.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.detail.ReceiverListActivity;
import com.dallatix.friday.module.detail.event.BoundaryEvent;
import com.dallatix.friday.module.detail.event.EmptyDataEvent;
import com.dallatix.friday.module.detail.event.FullscreenEvent;
import com.dallatix.friday.module.detail.event.PauseEvent;
import com.dallatix.friday.module.detail.event.PlayEvent;
import com.dallatix.friday.module.detail.event.PlaybackEvent;
import com.dallatix.friday.module.detail.event.QuitEvent;
import com.dallatix.friday.module.detail.event.SwipeUpEvent;
import com.dallatix.friday.module.detail.event.VideoChangedEvent;
import com.dallatix.friday.module.message.MessageListActivity;
import com.dallatix.friday.module.message.ResourceConversationListActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.ShotAttitude;
import com.dallatix.friday.service.db.snapshot.ShotCounter;
import com.dallatix.friday.service.db.snapshot.ShotReceivers;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util.ErrorToasts;
import com.dallatix.friday.util.TimeFormatter;
import com.dallatix.friday.util.VideoCache;
import com.dallatix.friday.util2.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlayerFragment extends Fragment {

    private SimpleExoPlayerView playerView;
    TextView countdownText;
    ImageButton quitButton;
    CircleImageView avatarView;
    TextView nicknameText;
    TextView timestampText;
    TextView descriptionText;
    ImageView receiverIcon;
    private ProgressBar progressBar;
    SimpleDraweeView coverImage;
    FrameLayout detailFrame;
    FrameLayout otherInfoFrame;
    ImageButton likeButton;
    TextView likeCounterText;
    ImageButton commentButton;

    /**
     * Built in onViewCreated and released in onDestroy. It is null before onViewCreated, and
     * setUserVisibleHint relies on that to know it must wait.
     */
    private SimpleExoPlayer player;
    /**
     * Comes from the "info" argument. If it is null or empty, the fragment posts EmptyDataEvent,
     * attaches no listeners and never registers for events.
     */
    private ArrayList<PendingShot> videoList;
    /**
     * Index of the current shot in videoList. Only playNext and playPrevious change it, and their
     * boundary checks keep it in 0..size-1.
     */
    private int index = 0;
    /**
     * Runs both the 30 ms progress loop and the setUserVisibleHint retries.
     */
    private Handler handler = new Handler();

    /**
     * One shared Runnable, so removeCallbacks in updateProgress and onPause can cancel the single
     * pending tick.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Play intent saved by onPause() and restored by onResume().
     */
    private boolean playWhenReady = false;
    /**
     * Like record for a shot owned by someone else, set when fetchShotRecord succeeds. Until then
     * it is null and like taps do nothing. updateLikeIcon reads starred from it.
     */
    private ShotAttitude likeState;
    /**
     * True while a like or unlike request is pending. Further taps return at once until the
     * callback's onDone clears it, so only one request runs at a time.
     */
    private boolean likeBusy = false;
    /**
     * Set only when loadReceiver gets a non-empty receiver list. It is not cleared when a later
     * shot has none.
     */
    private ShotReceivers receiverInfo;
    /**
     * Assigned once in onViewCreated from the shot at index 0. playNext and playPrevious leave it
     * unchanged, yet loadStats, loadReceiver and both buttons branch on it.
     */
    private boolean isOwnVideo = false;


    /**
     * Stores the list under "info" through putSerializable, so the shots must be serializable. The
     * page index goes under "position". Every position-filtered event handler compares against
     * that stored value, not against index.
     */
    public static Fragment newInstance(ArrayList<PendingShot> videoList, int position) {
        Bundle args = new Bundle();
        args.putSerializable("info", videoList);
        args.putInt("position", position);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = (SimpleExoPlayerView) view.findViewById(R.id.simpleDraweeView_video);

        // Created before the empty-list check, so the player exists, and onDestroy() releases it, even
        // when no shot is loaded.
        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());

        countdownText = (TextView) view.findViewById(R.id.textView_shot_count_down);
        quitButton = (ImageButton) view.findViewById(R.id.imageButton_quit);
        avatarView = (CircleImageView) view.findViewById(R.id.circleImageView_avatar);
        nicknameText = (TextView) view.findViewById(R.id.textView_nickname);
        timestampText = (TextView) view.findViewById(R.id.textView_timestamp);
        descriptionText = (TextView) view.findViewById(R.id.textView_description);
        receiverIcon = (ImageView) view.findViewById(R.id.imageView_receiver);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_detail);
        coverImage = (SimpleDraweeView) view.findViewById(R.id.imageView_cover);
        detailFrame = (FrameLayout) view.findViewById(R.id.frameLayout_detail);
        otherInfoFrame = (FrameLayout) view.findViewById(R.id.frameLayout_other_info);
        likeButton = (ImageButton) view.findViewById(R.id.imageButton_like);
        likeCounterText = (TextView) view.findViewById(R.id.textView_like_counter);
        commentButton = (ImageButton) view.findViewById(R.id.imageButton_comment);
        // A zero fade shows each new cover at once. FIT_CENTER shows the whole cover without
        // cropping, matching how the video frame is fitted.
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        coverImage.setHierarchy(builder.setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());

        // Hides the built-in controls. Play and pause come only from visibility changes, events
        // and the buttons.
        playerView.setUseController(false);
        playerView.setPlayer(player);

        // An unchecked cast of the serialized argument back to the list type written by
        // newInstance.
        videoList = (ArrayList<PendingShot>) getArguments().getSerializable("info");
        // With no shots, setup stops here: no listeners are attached and no playback starts. onResume()
        // tests the same condition.
        if (videoList == null || videoList.size() == 0) {
            FridayApplication.eventBus.post(new EmptyDataEvent());
            return;
        }
        // The countdown appears only for two or more shots. With 3 shots and index 0 it starts at
        // "3"; loadVideo updates it on every switch.
        if (videoList.size() > 1) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(String.valueOf(videoList.size() - index));
        } else {
            countdownText.setVisibility(View.GONE);
        }
        // Must run before loadStats and playCurrent, because both branch on isOwnVideo.
        isOwnVideo = videoList.get(index).userId.equals(FridayService.getAccountService().getUserId());
        // The owner header is fetched only here, for the shot at index 0. Switching shots does not
        // reload it.
        loadUser(videoList.get(index).userId);
        loadStats(videoList.get(index).key);

        // Loads the first shot without auto-play. Playback starts from setUserVisibleHint() or a PlayEvent.
        playCurrent();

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
                // The duration in milliseconds becomes the bar's maximum, so later setProgress
                // calls take millisecond positions. For example, a 12000 ms clip at 6000 ms fills
                // half the bar. updateProgress then starts the loop.
                if (playbackState == ExoPlayer.STATE_READY) {
                    progressBar.setMax((int) player.getDuration());
                    updateProgress();
                } else if (playbackState == ExoPlayer.STATE_ENDED && playWhenReady) {
                    playNext();
                }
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

        player.setVideoDebugListener(new VideoRendererEventListener() {
            @Override
            public void onVideoEnabled(DecoderCounters counters) {

            }

            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onVideoInputFormatChanged(Format format) {

            }

            @Override
            public void onDroppedFrames(int count, long elapsedMs) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame(Surface surface) {
                // Hides the cover only after real video is on screen. loadVideo shows it again for
                // each new shot, so the cover fills the gap until the next first frame.
                coverImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onVideoDisabled(DecoderCounters counters) {

            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FridayApplication.eventBus.post(new QuitEvent());
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the user's own shot, this button opens the shot's conversation list instead
                // of liking. The same branch exists on commentButton.
                if (isOwnVideo) {
                    ResourceConversationListActivity.start(getContext(),
                            0, videoList.get(index).key);
                } else if (likeState != null) {
                   if (likeState.starred) {
                        unlikeVideo(likeState.key);
                    } else {
                        likeVideo(likeState.key);
                    }
                }
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button's target depends on ownership. Another user's shot opens its
                // single conversation through openConversation.
                if (isOwnVideo) {
                    ResourceConversationListActivity.start(getContext(), 0,
                            videoList.get(index).key);
                } else {
                    openConversation();
                }
            }
        });

        receiverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the receivers stored by loadReceiver to the receiver list screen.
                ReceiverListActivity.startReceiverList(getContext(), receiverInfo.receivers);
            }
        });


    }

    /**
     * Does nothing for shots owned by others. For the user's own shots, it loads the receiver
     * record: a null record or empty receivers hides the icon; otherwise the icon is shown and the
     * record is kept for the click handler.
     */
    private void loadReceiver(String videoId) {
        if (isOwnVideo) {
            FridayService.getStorageService().loadShot(videoId,
                    new ServiceCallback<ShotReceivers>(this) {
                        @Override
                        public void onSuccess2(ShotReceivers response) {
                            showReceiver(response);
                        }

                        private void showReceiver(ShotReceivers receivers) {
                            if (receivers == null || TextUtils.isEmpty(receivers.receivers)) {
                                receiverIcon.setVisibility(View.GONE);
                            } else {
                                receiverIcon.setVisibility(View.VISIBLE);
                                receiverInfo = receivers;
                            }
                        }

                        @Override
                        protected boolean handleHttpError(int statusCode, String data, String reason) {
                            // 403 and 404 each show their own toast and return true to mark the
                            // error handled. Any other status is left to the base callback's
                            // handling.
                            switch (statusCode) {
                                case HttpURLConnection.HTTP_FORBIDDEN:
                                    showForbidden();
                                    break;
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    showNotFound();
                                    break;
                                default:
                                    return super.handleHttpError(statusCode, data, reason);
                            }
                            return true;
                        }
                    });
        }
    }

    private void showNotFound() {
        ErrorToasts.showShotDeleted(getContext());
    }

    private void showForbidden() {
        ErrorToasts.showDeleteDenied(getContext());
    }

    /**
     * First resolves the conversation id for the current shot from storage, then opens
     * MessageListActivity with it. The new screen slides in from the bottom.
     */
    private void openConversation() {
        FridayService.getStorageService().fetchConversationId(
                videoList.get(index).key,
                new ServiceCallback<String>(this) {
                    @Override
                    public void onSuccess2(String response) {
                        openMessage(response);
                    }

                    private void openMessage(String messageId) {
                        super.onSuccess2(messageId);
                        MessageListActivity.start(getContext(), messageId);
                        VideoPlayerFragment.this
                                .getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                    }
                });
    }

    /**
     * Copies the player position, in milliseconds, into the bar, then schedules itself 30 ms
     * later.
     */
    private void updateProgress() {
        progressBar.setProgress((int) player.getCurrentPosition());

        // Removing before posting keeps at most one tick pending, even when the ready callback and
        // onResume both start the loop. Only onPause stops it.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 30);
    }

    /**
     * Reloads the shot at index without starting playback.
     */
    private void playCurrent() {
        loadVideo(false);
    }

    /**
     * Shared by the first load and every shot switch. It records the view, shows the new cover and
     * prefetches the next, prepares the media, then refreshes stats, receivers, countdown, time
     * and description for the shot at index.
     */
    private void loadVideo(boolean playWhenReady) {
        markWatched();
        PendingShot shot = videoList.get(index);
        coverImage.setImageURI(shot.coverUrl);
        coverImage.setVisibility(View.VISIBLE);
        // Skipped on the last shot, where index + 1 would run past the list. The next cover goes
        // into Fresco's disk cache so it can show quickly after playNext.
        if (index < videoList.size() - 1) {
            // prefetch the next cover
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                    .prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(videoList.get(index + 1).coverUrl)).build(), null);
        }
        prepareSource(playWhenReady);
        loadStats(videoList.get(index).key);
        loadReceiver(videoList.get(index).key);
        // Shows how many shots remain including this one. For example, with 4 shots at index 1 it
        // shows 3.
        countdownText.setText(String.valueOf(videoList.size() - index));
        timestampText.setText(TimeFormatter.formatRelativeTime(shot.timestamp));

        // description must be non-null here. An empty one hides the view rather than leaving a
        // blank line.
        if (shot.description.isEmpty()) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(shot.description);
        }
    }

    /**
     * Builds a source for the shot's URL through VideoCache's data source and extractor factories.
     * The two true flags to prepare reset position and state, so every switch starts at 0. The
     * field records the requested play state for onPause.
     */
    private void prepareSource(boolean playWhenReady) {
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoList.get(index).url),
                VideoCache.getDataSourceFactory(getContext()), VideoCache.getExtractorsFactory(), null, null);
        // Stops the previous source before the new one is prepared.
        player.stop();
        player.setPlayWhenReady(playWhenReady);
        player.prepare(mediaSource,true, true);
        this.playWhenReady = playWhenReady;
    }

    /**
     * Always starts from the beginning. setUserVisibleHint calls it when the page becomes visible.
     */
    public void play() {
        playWithRestart(true);
    }

    /**
     * With restart false it rewinds one second instead. For example, 4200 ms becomes 3200 ms, and
     * 600 ms is clamped to 0. Setting the field keeps onPause and onResume consistent with this
     * request.
     */
    public void playWithRestart(boolean restart) {
        playWhenReady = true;
        if (restart) {
            if (player.getCurrentPosition() == 0) {
                // move away from 0 first so that the seek to 0 is applied
                player.seekTo(50);
            }
            player.seekTo(0);
        } else {
            player.seekTo(Math.max(0, player.getCurrentPosition() - 1000));
        }
        player.setPlayWhenReady(true);
        // Needed because setUserVisibleHint() can reach here on a fragment whose list was empty.
        if (videoList != null && videoList.size() != 0) {
            // Posted sticky, so a subscriber that registers later still receives the current shot.
            FridayApplication.eventBus.postSticky(new VideoChangedEvent(
                    videoList.get(index).key, videoList.get(index).userId));
        }
    }

    /**
     * Used when the page is hidden: stops and rewinds to 0, so the page starts over when it comes
     * back.
     */
    public void pause() {
        pauseWithRewind(true);
    }

    public void pauseWithRewind(boolean rewind) {
        playWhenReady = false;
        if (rewind) {
            player.seekTo(0);
        }
        player.setPlayWhenReady(false);
    }

    /**
     * Reports the current shot stopped even at the first shot. It then either posts
     * BoundaryEvent(false) and stays, or steps back one shot and plays it at once.
     */
    private void playPrevious() {
        markStopped();
        if (index == 0) {
            FridayApplication.eventBus.post(new BoundaryEvent(false));
            return;
        }

        index--;
        loadVideo(true);

        FridayApplication.eventBus.postSticky(new VideoChangedEvent(
                videoList.get(index).key, videoList.get(index).userId));
    }

    /**
     * Mirror of playPrevious. At the last shot it posts BoundaryEvent(true) and stays; otherwise
     * it advances and plays at once. It also runs automatically when a playing shot ends.
     */
    private void playNext() {
        markStopped();
        if (index == videoList.size() - 1) {
            FridayApplication.eventBus.post(new BoundaryEvent(true));
            return;
        }

        index++;
        loadVideo(true);
        FridayApplication.eventBus.postSticky(new VideoChangedEvent(
                videoList.get(index).key, videoList.get(index).userId));
    }

    private void loadUser(String userId) {
        FridayService.getAccountService()
                .fetchUser(userId, new ServiceCallback<UserInfo>(this) {
                    @Override
                    public void onSuccess2(UserInfo response) {
                        showUser(response);
                    }

                    private void showUser(UserInfo info) {
                        // If the avatar URL equals what getFileDownloadUrl returns for an empty
                        // name, the red1 colour resource is loaded in place of a picture.
                        if (info.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
                            ImageLoader.load(R.color.red1, avatarView, ImageOptions.avatarOptions);
                        } else {
                            ImageLoader.load(info.avatarUrl, avatarView, ImageOptions.avatarOptions);
                        }
                        nicknameText.setText(info.getDisplayTitle());
                    }
                });
    }

    /**
     * For own shots it shows the star count from fetchChannel. For other users' shots it loads the
     * like record behind the like icon and toggling. The branch follows isOwnVideo, not the owner
     * of videoId.
     */
    private void loadStats(String videoId) {

        if (isOwnVideo) {
            FridayService.getStorageService()
                    .fetchChannel(videoId, new ServiceCallback<ShotCounter>(this) {
                        @Override
                        public void onSuccess2(ShotCounter response) {
                            showCounter(response);
                        }

                        private void showCounter(ShotCounter counter) {
                            // A zero count clears the text rather than showing "0".
                            if (counter.stars > 0) {
                                likeCounterText.setText(String.valueOf(counter.stars));
                            } else {
                                likeCounterText.setText("");
                            }
                        }
                    });
        } else {
            FridayService.getStorageService()
                    .fetchShotRecord(videoId, new ServiceCallback<ShotAttitude>(this) {
                        @Override
                        public void onSuccess2(ShotAttitude response) {
                            showLikeState(response);
                        }

                        private void showLikeState(ShotAttitude attitude) {
                            likeState = attitude;
                            updateLikeIcon();
                        }
                    });
        }
    }

    /**
     * Callers reach this only after likeState has been set, so it is not null here.
     */
    private void updateLikeIcon() {
        likeButton.setImageResource(likeState.starred
                        ? R.drawable.detail_ic_liked : R.drawable.detail_ic_like);
    }

    /**
     * Sends the like request with followUser. On success it sets starred to true and redraws the
     * icon. A 404 shows a short toast and counts as handled; other statuses go to the base
     * callback.
     */
    private void likeVideo(String videoId) {
        if (likeBusy) {
            return;
        }
        likeBusy = true;
        FridayService.getStorageService()
                .followUser(videoId, new ServiceCallback<Void>(this) {
                    @Override
                    public void onSuccess2(Void response) {
                        markLiked(response);
                    }

                    private void markLiked(Void response) {
                        likeState.starred = true;
                        updateLikeIcon();
                    }

                    @Override
                    protected void onDone() {
                        likeBusy = false;
                    }

                    @Override
                    protected boolean handleHttpError(int statusCode, String data, String reason) {
                        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            Toast.makeText(context,
                                    "\u8be5\u89c6\u9891\u5df2\u7ecf\u4e0d\u89c1\u5566~", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        return super.handleHttpError(statusCode, data, reason);
                    }
                });
    }

    /**
     * Sends the unlike request with unfollowUser and sets starred to false on success. Unlike
     * likeVideo, it has no special handling for any status.
     */
    private void unlikeVideo(String videoId) {
        if (likeBusy) {
            return;
        }
        likeBusy = true;
        FridayService.getStorageService()
                .unfollowUser(videoId, new ServiceCallback<Void>(this) {
                    @Override
                    public void onSuccess2(Void response) {
                        markNotLiked(response);
                    }

                    private void markNotLiked(Void response) {
                        likeState.starred = false;
                        updateLikeIcon();
                    }

                    @Override
                    protected void onDone() {
                        likeBusy = false;
                    }
                });
    }

    /**
     * Records viewing only for shots owned by someone else. loadVideo and onResume call it;
     * markStopped undoes it.
     */
    private void markWatched() {
        if (!videoList.get(index).userId.equals(FridayService.getAccountService().getUserId())) {
            FridayService.getStorageService().recordScreenshot(videoList.get(index).key);
        }
    }

    /**
     * Removes the record made by markWatched. playNext, playPrevious and onPause call it before
     * the current shot changes or the page stops.
     */
    private void markStopped() {
        if (!videoList.get(index).userId.equals(FridayService.getAccountService().getUserId())) {
            FridayService.getStorageService().removeScreenshot(videoList.get(index).key);
        }
    }

    /**
     * Has no position filter, so every registered page switches between fullscreen and normal
     * layout together.
     */
    @Subscribe
    public void onEvent(FullscreenEvent event) {
        if (event.fullscreen) {
            detailFrame.setBackgroundResource(R.color.transparent);
            otherInfoFrame.setVisibility(View.INVISIBLE);
        } else {
            otherInfoFrame.setVisibility(View.VISIBLE);
            detailFrame.setBackgroundResource(R.color.black);
        }
    }

    /**
     * Only the page whose "position" argument matches acts. playing true steps to the previous
     * shot; false steps to the next.
     */
    @Subscribe
    public void onEvent(PlaybackEvent event) {
        if (event.position == getArguments().getInt("position")) {
            if (event.playing) {
                playPrevious();
            } else {
                playNext();
            }
        }
    }

    @Subscribe
    public void onEvent(SwipeUpEvent event) {
        if (event.getPosition() == getArguments().getInt("position")) {
            // Goes through the comment button's click path, so the own-shot and other-shot
            // branches both apply.
            commentButton.performClick();
        }
    }

    /**
     * Unlike pause(), this keeps the current position, so a later PlayEvent continues from the
     * same spot.
     */
    @Subscribe
    public void onEvent(PauseEvent event) {
        if (event.position == getArguments().getInt("position")) {
            playWhenReady = false;
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Unlike play(), this does not seek, so playback continues where it stopped.
     */
    @Subscribe
    public void onEvent(PlayEvent event) {
        if (event.position == getArguments().getInt("position")) {
            playWhenReady = true;
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Until the player exists, retries on the next handler turn. The retry reads getUserVisibleHint() again rather
     * than reusing isVisibleToUser.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onViewCreated has built the player. Reposting retries on
        // each handler turn until the player exists.
        if (player == null) {
            // not ready yet
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setUserVisibleHint(VideoPlayerFragment.this.getUserVisibleHint());
                }
            });
        } else if (isVisibleToUser){
            play();
        } else {
            pause();
        }
    }

    /**
     * Pairs with onResume(): reports the shot stopped, passes this to eventBus.unregister, and saves the play
     * intent before pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A page with no shots started nothing (see onResume), and the screen closing for it
        // pauses it too.
        if (videoList != null && videoList.size() != 0) {
            markStopped();
        }
        // Stops event delivery, including sticky events, while the page is not resumed.
        FridayApplication.eventBus.unregister(this);
        // Stops the progress loop. onResume restarts it only if the player is ready.
        handler.removeCallbacks(progressTask);
        // This must be read before setPlayWhenReady(false) on the next line. Reading it afterwards
        // would always save false, and onResume would never resume playback.
        playWhenReady = player.getPlayWhenReady();
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops before release, so any loading source halts first. Empty pages reach this too,
        // because their player was still created.
        player.stop();
        player.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns before eventBus.register is called, so a fragment with no shots handles no events.
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // Pairs with markStopped in onPause, so each resume records viewing again.
        markWatched();
        FridayApplication.eventBus.register(this);
        // Restores the intent saved in onPause: a page that was playing resumes, and a paused one
        // stays paused.
        player.setPlayWhenReady(playWhenReady);
        // Rewinds one second on return, for example 8500 ms to 7500 ms, clamped at 0.
        player.seekTo(Math.max(0, player.getCurrentPosition() - 1000));
        // If the player is not ready yet, the listener's STATE_READY branch starts the loop
        // instead.
        if (player.getPlaybackState() == ExoPlayer.STATE_READY) {
            updateProgress();
        }
    }
}

/*
 * Shows one followed user's story row: avatar, name, relative time, expiry reminder, unread count,
 * a pulsing badge, and an animated preview of the latest shot. bind reloads the preview only when
 * the latest shot changes, by way of reset and then loadVideo, which sets one Fresco controller
 * per shot. updatePlayState alone decides playback: the preview plays only while the holder is
 * attached and the sticky DetailEvent names the follow source. The holder joins the app event bus
 * in onAttached and leaves it in onDetached, so its subscribers fire only while it is attached.
 */
package com.dallatix.friday.module.main.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.base.LifecycleEvent;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.util.TimeFormatter;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.friend.FriendCardActivity;
import com.dallatix.friday.module.main.adapter.MainListAdapter;
import com.dallatix.friday.module.main.event.DetailEvent;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.main.event.StringEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.ImageOptions;
import com.dallatix.friday.view.ClipShotView;
import com.dallatix.friday.view.TimeReminderView;

import org.greenrobot.eventbus.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendStoryHolder extends BaseViewHolder<MainListAdapter.StoryItem> {

    // only the top-right and bottom-right corners are rounded
    private static final float[] roundRadii = { 0, 0, DensityUtils.cornerRadius, DensityUtils.cornerRadius, DensityUtils.cornerRadius, DensityUtils.cornerRadius, 0, 0 };

    private Context context;

    private View storyLayout;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView timestampView;
    private TextView unreadCountView;
    private ClipShotView videoView;
    private TimeReminderView reminderView;
    private int position;
    private View emojiNotiView;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator alphaAnimator;
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();


    /**
     * resumed is true between onAttached and onDetached, and followed keeps the last DetailEvent
     * check; updatePlayState reads the two together.
     */
    boolean resumed;
    /**
     * Set once videoView has a controller for the current shot; loadVideo returns early while it
     * is true and reset clears it.
     */
    boolean avatarLoaded;
    boolean followed;

    private FollowContent story;

    public FriendStoryHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        storyLayout = itemView.findViewById(R.id.relativeLayout_friend_story);
        avatarView = itemView.findViewById(R.id.circleImageView_avatar);
        nicknameView = itemView.findViewById(R.id.textView_nickname);
        timestampView = itemView.findViewById(R.id.textView_timestamp);
        unreadCountView = itemView.findViewById(R.id.textView_unread_count);
        videoView = itemView.findViewById(R.id.simpleDraweeView_video);

        videoView.setRoundRectRadii(roundRadii);
        reminderView = itemView.findViewById(R.id.timeReminderView);

        emojiNotiView = itemView.findViewById(R.id.view_emoji_noti);
        // The three animators share one target and the same 1000 ms timing, so they draw one
        // pulse: the badge grows to 1.3x while fading from opaque to clear, then jumps back
        // because of RESTART. Repeat counts are set in bind, not here.
        scaleYAnimator = ObjectAnimator.ofFloat(emojiNotiView, "scaleY", 1.0f, 1.3f);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setInterpolator(interpolator);
        scaleXAnimator = ObjectAnimator.ofFloat(emojiNotiView, "scaleX", 1.0f, 1.3f);
        scaleXAnimator.setDuration(1000);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnimator.setInterpolator(interpolator);
        alphaAnimator = ObjectAnimator.ofFloat(emojiNotiView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setInterpolator(interpolator);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // story is read when the click happens, so the tap follows the most recently bound
                // story.
                FriendCardActivity.start(itemView.getContext(), story.userId);
            }
        });
        storyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a story with a latest shot posts its user id; on a row without one, taps on
                // the story area do nothing.
                if (story.latestShot != null) {
                    FridayApplication.eventBus.post(new StringEvent(story.userId));
                }
            }
        });
    }

    @Override
    public void bind(MainListAdapter.StoryItem data, int position, int total) {
        if (data == null) {
            return;
        }
        this.position = position;
        // The preview is reloaded when there was no previous story, the previous story had no
        // shot, or the shot id has changed; a rebind with the same shot keeps the running
        // controller. reset nulls story, so story is assigned before loadVideo, which reads
        // story.latestShot.
        if (this.story == null || story.latestShot == null || !story.latestShotId.equals(data.story.latestShotId)) {
            reset();
            this.story = data.story;
            loadVideo();
        }

        // Assigned on every bind so that unread count, timestamp and expiry come from the new data
        // even when the shot is kept.
        this.story = data.story;

        // An avatar URL equal to the URL UrlUtils builds for an empty file name counts as no
        // avatar, and a color resource is loaded instead.
        if (data.story.userInfo.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
            ImageLoader.load(R.color.red1, avatarView, ImageOptions.avatarOptions);
        } else {
            ImageLoader.load(data.story.userInfo.avatarUrl, avatarView, ImageOptions.avatarOptions);
        }
        nicknameView.setText(data.story.displayName());
        // Without a shot, the time label is hidden and cleared and the reminder is reset; with a
        // shot, the label shows the story timestamp relative to now and the reminder counts toward
        // data.story.expires.
        if (data.story.latestShot == null) {
            timestampView.setVisibility(View.GONE);
            timestampView.setText("");
            reminderView.reset();
        } else {
            timestampView.setVisibility(View.VISIBLE);
            timestampView.setText(TimeFormatter.formatRelativeTime(data.story.timestamp));
            reminderView.setExpiresMs(data.story.expires);
        }
        // Zero unread hides the badge; any other count is shown as its decimal value.
        if (data.story.unreadCount == 0) {
            unreadCountView.setVisibility(View.GONE);
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(String.valueOf(data.story.unreadCount));
        }

        // The badge pulses without end for the selected item, or at position 3 while the emoji
        // intro video has not yet been shown. In every other case the repeat counts are capped at
        // 1 rather than the animators being cancelled, and the badge's visibility is not changed
        // here.
        if (data.selected || (position == 3 && !FridayService.getFirstRunFlags().isEmojiIntroVideoShown())) {
            emojiNotiView.setVisibility(View.VISIBLE);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.start();
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.start();
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.start();
        } else {
            scaleYAnimator.setRepeatCount(1);
            scaleXAnimator.setRepeatCount(1);
            alphaAnimator.setRepeatCount(1);
        }

    }

    @Override
    public void onAttached() {
        // resumed is set before updatePlayState so that the check sees the attached state.
        // Registering then delivers the sticky PositionSourceEvent at once, which may load the
        // preview.
        resumed = true;
        updatePlayState();
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onDetached() {
        // Clearing resumed first makes updatePlayState stop playback; unregistering keeps bus
        // events from reaching a detached holder.
        resumed = false;
        updatePlayState();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onRecycled() {
        // Leaves story null, so the next bind always reloads the preview.
        reset();
    }

    private void loadVideo() {
        // Returns when a controller is already set or there is no shot, so calls from bind and
        // from PositionSourceEvent together create one controller per shot.
        if (avatarLoaded || story.latestShot == null) {
            return;
        }
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(story.latestShot.url)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        updatePlayState();
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }
                }).build();
        videoView.setController(controller);
        avatarLoaded = true;
    }

    private void startVideo() {
        // Checks both levels for null: there is no controller after reset, and no animatable
        // before the image has loaded.
        DraweeController controller = videoView.getController();
        if (controller != null) {
            Animatable anim = controller.getAnimatable();
            if (anim != null) {
                anim.start();
            }
        }
    }

    private void stopVideo() {
        DraweeController controller = videoView.getController();
        if (controller != null) {
            Animatable anim = controller.getAnimatable();
            if (anim != null) {
                anim.stop();
            }
        }
    }

    private void reset() {
        // Stops playback while the controller is still reachable, because after
        // setController(null) the old animatable can no longer be reached from here.
        stopVideo();
        videoView.setImageURI((String) null);
        videoView.setController(null);
        story = null;
        avatarLoaded = false;
        followed = false;
    }

    @Subscribe
    public void onEvent(DetailEvent event) {
        updatePlayState();
    }

    @Subscribe
    public void onEvent(LifecycleEvent event) {
        // Only lifecycle events from this row's own context count. RESUMED checks playback again
        // and redraws the reminder; any other state stops the preview.
        if (event.source == itemView.getContext()) {
            if (event.state == Lifecycle.State.RESUMED) {
                updatePlayState();
                reminderView.updateDrawable();
            } else {
                stopVideo();
            }
        }
    }

    /**
     * Because it is sticky, the last posted event is also delivered on register; the follow source
     * at position 0 triggers loading the preview.
     */
    @Subscribe(sticky = true)
    public void onEvent(PositionSourceEvent event) {
        if (event.source == PlaySource.SOURCE_FOLLOW && event.position == 0) {
            loadVideo();
        }
    }

    private void updatePlayState() {
        // Reads the latest sticky DetailEvent. For example, an attached row with detail
        // SOURCE_FOLLOW plays; the same row after onDetached, or with any other source, stops.
        if (FridayApplication.eventBus.getStickyEvent(DetailEvent.class).detail == PlaySource.SOURCE_FOLLOW) {
            followed = true;
        } else {
            followed = false;
        }
        if (resumed && followed) {
            startVideo();
        } else {
            stopVideo();
        }
    }
}

/*
 * Shows the current user's own story row: their avatar, fetched again on every bind, and either an
 * animated preview of their latest shot or a button to start a new one. loadVideo sets one Fresco
 * controller per shot key. updatePlayState plays the preview only while the holder is attached and
 * the sticky DetailEvent names the follow source. The holder is on the app event bus only between
 * onAttached and onDetached, and it checks playback again on DetailEvent, LifecycleEvent and when
 * the image finishes loading.
 */
package com.dallatix.friday.module.main.home;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.base.LifecycleEvent;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.detail.CommonPlayerActivity;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.main.event.DetailEvent;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.main.event.RefreshEvent;
import com.dallatix.friday.module.mine.MyActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.ImageOptions;
import com.dallatix.friday.view.ClipShotView;

import org.greenrobot.eventbus.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyStoryHolder extends BaseViewHolder<FeedShot> {

    // only the top-right and bottom-right corners are rounded
    private static final float[] roundRadii = { 0, 0, DensityUtils.cornerRadius, DensityUtils.cornerRadius, DensityUtils.cornerRadius, DensityUtils.cornerRadius, 0, 0 };

    private Context context;

    private FrameLayout storyLayout;
    private CircleImageView avatarView;
    private ClipShotView videoView;
    private ImageButton startShotButton;

    /**
     * True once videoView has a controller for the current item; loadVideo returns early while it
     * is set and reset clears it.
     */
    private boolean controllerSet;

    /**
     * The last bound shot, or null after a null bind or a reset; the story click opens the player
     * only while this is non-null.
     */
    private FeedShot item;

    /**
     * resumed is true between onAttached and onDetached, and followed keeps the last DetailEvent
     * check; updatePlayState reads both.
     */
    boolean resumed;
    boolean followed;

    public MyStoryHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();

        avatarView = itemView.findViewById(R.id.circleImageView_avatar);
        storyLayout = itemView.findViewById(R.id.frameLayout_my_story);
        videoView = itemView.findViewById(R.id.simpleDraweeView_video);
        videoView.setRoundRectRadii(roundRadii);
        startShotButton = itemView.findViewById(R.id.imageButton_start_shot);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.start(itemView.getContext());

            }
        });
        storyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no shot is bound.
                if (item != null) {
                    CommonPlayerActivity.startMyStory(itemView.getContext());
                }
            }
        });
        startShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only posts a RefreshEvent; it starts nothing itself.
                FridayApplication.eventBus.post(new RefreshEvent());
            }
        });
    }

    @Override
    public void bind(FeedShot data, int position, int total) {
        // A null shot shows the start-shot button and hides the preview; any shot does the
        // opposite.
        if (data == null) {
            startShotButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            startShotButton.setVisibility(View.GONE);

            // A different key, or no previous item, resets and reloads; the same key keeps the
            // running controller. item is set before loadVideo because reset nulls it and
            // loadVideo returns on a null item.
            if (item == null || !item.key.equals(data.key)) {
                reset();
                this.item = data;
                loadVideo();
            }
        }
        // Assigned on every bind, including a null bind, so item always matches the latest data.
        item = data;
        // The avatar is fetched again on every bind, whether or not the shot changed.
        loadAvatar();
    }

    @Override
    public void onAttached() {
        resumed = true;
        updatePlayState();
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onDetached() {
        resumed = false;
        updatePlayState();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onRecycled() {
        reset();
    }

    private void loadAvatar() {
        // Fetches the signed-in user by the account service's own user id; the result arrives
        // later in the callback, which casts it to UserInfo.
        FridayService.getAccountService().fetchUser(FridayService.getAccountService().getUserId(), new ServiceCallback(context) {
            @Override
            public void onSuccess(Object data) {
                UserInfo user = (UserInfo) data;
                showAvatar(user);
            }

            public void showAvatar(UserInfo user) {
                // An avatar URL equal to the URL UrlUtils builds for an empty file name means no
                // avatar, so the default avatar drawable is shown.
                if (user.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
                    ImageLoader.load(R.drawable.ic_default_avatar, avatarView, ImageOptions.avatarOptions);
                } else {
                    ImageLoader.load(user.avatarUrl, avatarView, ImageOptions.avatarOptions);
                }
            }

        });
    }

    private void loadVideo() {
        // Returns when a controller is already set or nothing is bound, so bind and the
        // PositionSourceEvent handler together create one controller per shot.
        if (controllerSet || item == null) {
            return;
        }
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(item.shot.url)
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
        controllerSet = true;
    }

    private void startVideo() {
        // Does nothing when there is no controller or the animatable has not loaded yet.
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
        // Stops playback while the controller is still reachable, then clears the image,
        // controller, item and flags so that the next bind reloads.
        stopVideo();
        videoView.setImageURI((String) null);
        videoView.setController(null);
        item = null;
        controllerSet = false;
        followed = false;
    }

    @Subscribe
    public void onEvent(DetailEvent event) {
        updatePlayState();
    }

    @Subscribe
    public void onEvent(LifecycleEvent event) {
        // Only events from this row's own context count: RESUMED checks playback again, and any
        // other state stops it.
        if (event.source == itemView.getContext()) {
            if (event.state == Lifecycle.State.RESUMED) {
                updatePlayState();
            } else {
                stopVideo();
            }
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(PositionSourceEvent event) {
        if (event.source == PlaySource.SOURCE_FOLLOW && event.position == 0) {
            loadVideo();
        }
    }

    private void updatePlayState() {
        // For example, an attached row with sticky detail SOURCE_FOLLOW plays; after onDetached,
        // or with any other source, it stops.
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

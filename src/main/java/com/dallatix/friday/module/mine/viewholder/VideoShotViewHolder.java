/*
 * Shows a posted shot's animated preview in a frame sized by the shot's ratio, and plays it only
 * while the row is attached and its screen is resumed. bind records the position. When the shot's
 * key differs from the one on screen, bind resets the view and attaches a new Fresco controller
 * for previewUrl. The imageLoaded flag keeps a second controller from being built for the same
 * shot. Attaching and detaching set visible and register or unregister the holder on the event
 * bus. There, lifecycle events pause or resume the preview and a sticky PositionSourceEvent can
 * start loading. A tap posts ShotPositionEvent and a long press posts ShotLongPressEvent.
 */
package com.dallatix.friday.module.mine.viewholder;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.base.LifecycleEvent;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.mine.model.ShotLongPressEvent;
import com.dallatix.friday.module.mine.model.ShotPositionEvent;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.view.RatioFrameLayout;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

public class VideoShotViewHolder extends BaseViewHolder<PostedShot> {

    private Context context;
    /**
     * The shot on screen. It is null before the first bind and after resetView, and it is compared
     * by key to skip rebinding the same shot.
     */
    private PendingShot shot;
    /**
     * True from onAttached to onDetached. updateAnimation uses it to choose between play and
     * pause.
     */
    private boolean visible;
    /**
     * Set once a controller has been attached for the current shot, and cleared only by resetView.
     */
    private boolean imageLoaded;

    private SimpleDraweeView thumbnailView;
    private RatioFrameLayout ratioLayout;
    /**
     * The position from the most recent bind, which a tap posts.
     */
    private int position;

    /**
     * Color resource ids. Each holder picks one at random for its placeholder.
     */
    private static int placeholderColors[] = new int[]{
            R.color.placeholder_a,
            R.color.placeholder_b,
            R.color.placeholder_c,
            R.color.placeholder_d,
            R.color.placeholder_e,
            R.color.placeholder_f,
    };


    public VideoShotViewHolder(View view) {
        super(view);

        this.context = view.getContext();
        // The row's root view must itself be a RatioFrameLayout, otherwise this cast throws.
        ratioLayout = (RatioFrameLayout) view;
        thumbnailView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView_video);

        ratioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FridayApplication.eventBus.post(new ShotPositionEvent(position));
            }
        });

        ratioLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FridayApplication.eventBus.post(new ShotLongPressEvent(shot.key));
                return true;
            }
        });

        // Picked once per holder; for example, nextInt(6) returns an index from 0 to 5. The same
        // drawable serves as both placeholder and background.
        ColorDrawable placeholderDrawable = new ColorDrawable(context.getResources().getColor(placeholderColors
                [new Random().nextInt(placeholderColors.length)]));

        thumbnailView.setHierarchy(com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
                .newInstance(thumbnailView.getResources())
                .setFadeDuration(100)
                .setPlaceholderImage(placeholderDrawable)
                .setBackground(placeholderDrawable)
                .build());
    }

    @Override
    public void bind(PostedShot data, int position, int listSize) {
        this.position = position;
        // data.shot must not be null, because setShot reads its key.
        setShot(data.shot);
    }

    private void setShot(PendingShot shot) {
        // Binding the same key again changes nothing, so a row that is rebound keeps its running
        // preview. The first bind, or a different key, resets the view and then loads the new
        // shot.
        if (this.shot == null || !this.shot.key.equals(shot.key)) {
            resetView();

            this.shot = shot;
            // The ratio is set before the image arrives, so the row takes its final size at once.
            ratioLayout.setRatio(shot.ratio);

            loadImage();
        }
    }

    private void loadImage() {
        if (imageLoaded) {
            return;
        }

        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(shot.previewUrl)
                .setControllerListener(new com.facebook.drawee.controller.ControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        onImageSet(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        onIntermediateImageSet(id, (ImageInfo) imageInfo);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    // Runs once the final image and its Animatable are set, so the preview starts
                    // only if the row is visible by then.
                    public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Image is set, update playback state
                        updateAnimation();
                    }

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
                })
                .build();

        thumbnailView.setController(controller);
        // Set after the controller is attached, so later calls such as the sticky-event path do
        // not build a second one.
        imageLoaded = true;

    }

    /**
     * Does nothing if there is no controller yet or the image is not animated or has not arrived.
     */
    private void resumeAnimation() {
        com.facebook.drawee.interfaces.DraweeController controller = thumbnailView.getController();
        if (controller == null) {
            return;
        }

        Animatable animatable = controller.getAnimatable();
        if (animatable == null) {
            return;
        }
        animatable.start();
    }

    private void pauseAnimation() {
        com.facebook.drawee.interfaces.DraweeController controller = thumbnailView.getController();
        if (controller == null) {
            return;
        }

        Animatable animatable = controller.getAnimatable();
        if (animatable == null) {
            return;
        }
        animatable.stop();
    }

    private void resetView() {
        // Immediately pause preview
        pauseAnimation();

        // Clears the image and the controller and forgets the shot. After this the next setShot
        // treats any key as new, and loadImage will run.
        thumbnailView.setImageURI((String) null);
        thumbnailView.setController(null);
        shot = null;
        imageLoaded = false;
    }

    @Override
    public void onAttached() {
        visible = true;
        updateAnimation();
        // Registering for a sticky event makes EventBus deliver the latest PositionSourceEvent at
        // once. visible is already true by then, so a load started here can play.
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onDetached() {
        visible = false;
        updateAnimation();
        // Unregistering stops a detached holder from reacting to lifecycle or position events.
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onRecycled() {
        // A recycled holder drops its previous preview, so its next bind always loads the new
        // shot.
        resetView();
    }

    @Subscribe(sticky = true)
    public void onEvent(PositionSourceEvent event) {
        // Each registered holder receives this event, not only the one at position 0. For a holder
        // that has already loaded, loadImage returns at once.
        if (event.source == PlaySource.SOURCE_PROFILE && event.position == 0) {
            // First shot of the profile list: start loading image
            loadImage();
        }
    }

    @Subscribe
    public void onEvent(LifecycleEvent event) {
        // Lifecycle events from other activities are ignored. The match is by identity with the
        // context of this row's view.
        if (event.source != itemView.getContext()) {
            return;
        }

        // RESUMED plays the preview only if the row is visible, and any other state pauses it.
        if (event.state == Lifecycle.State.RESUMED) {
            updateAnimation();
        } else {
            pauseAnimation();
        }
    }

    private void updateAnimation() {
        if (visible) {
            resumeAnimation();
        } else {
            pauseAnimation();
        }
    }

}

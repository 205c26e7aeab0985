/*
 * Renders one conversation row: last message, relative time, unread badge, expiry reminder, name,
 * avatar and, for resource type 0, a preview thumbnail. bind refreshes the text on every call but
 * reloads name, avatar and thumbnail only when the conversation id changes; resetState clears that
 * state on recycle. The thumbnail animates only while the row is attached and the sticky
 * DetailEvent names SOURCE_MSG. updateAnimation re-checks this on attach, detach, each
 * DetailEvent, a resumed LifecycleEvent and when the final image is set. The holder stays on the
 * event bus from onAttached to onDetached.
 */
package com.dallatix.friday.module.main.home;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.ImageOptions;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.main.event.DetailEvent;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.message.event.UserProfileEvent;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.util.TimeFormatter;

import org.greenrobot.eventbus.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationHolder extends BaseViewHolder<ConversationItem> {
    /**
     * The same corner radius repeated eight times, shared by every row's shot view.
     */
    private static final float[] roundRadii = new float[] {
            DensityUtils.cornerRadius, DensityUtils.cornerRadius,
            DensityUtils.cornerRadius, DensityUtils.cornerRadius,
            DensityUtils.cornerRadius, DensityUtils.cornerRadius,
            DensityUtils.cornerRadius, DensityUtils.cornerRadius};

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView timestampView;
    private TextView unreadView;
    private com.dallatix.friday.view.ClipShotView shotView;
    private com.dallatix.friday.view.TimeReminderView reminderView;
    /**
     * attached follows onAttached and onDetached; msgVisible keeps the result of the last sticky
     * DetailEvent check.
     */
    private boolean attached;
    private boolean msgVisible;

    /**
     * Ids of the bound conversation. A null conversationId means nothing is bound, so the next
     * bind reloads everything.
     */
    private String conversationId;
    private String userId;
    private String tag;
    private int typeCode;

    private String thumbnailUrl;
    /**
     * Set once the thumbnail controller is built, so later loadThumbnail calls do nothing until
     * resetState clears it.
     */
    private boolean imageLoaded;

    public ConversationHolder(View itemView) {
        super(itemView);

        avatarView = (CircleImageView) itemView.findViewById(R.id.circleImageView_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.textView_nickname);
        contentView = (TextView) itemView.findViewById(R.id.textView_msg_content);
        timestampView = (TextView) itemView.findViewById(R.id.textView_msg_timestamp);
        unreadView = (TextView) itemView.findViewById(R.id.textView_unread);
        shotView = (com.dallatix.friday.view.ClipShotView) itemView.findViewById(R.id.imageView_shot);
        shotView.setRoundRectRadii(roundRadii);

        reminderView = (com.dallatix.friday.view.TimeReminderView) itemView.findViewById(R.id.timeReminderView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // conversationId is null after resetState, so a tap on an unbound row posts
                // nothing.
                if (conversationId != null) {
                    FridayApplication.eventBus.post(new UserProfileEvent(conversationId));
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null) {
                    FridayApplication.eventBus.post(new com.dallatix.friday.module.main.event.OpenUserEvent(userId));
                }
            }
        });
    }

    public static ConversationHolder create(Context context, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.conv_item_conv_layout, parent, false);
        return new ConversationHolder(layout);
    }

    @Override
    public void onAttached() {
        // attached is set before updateAnimation so the check sees the new state. Registering also
        // delivers any sticky PositionSourceEvent to this holder at once.
        attached = true;
        updateAnimation();
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onDetached() {
        attached = false;
        updateAnimation();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onRecycled() {
        resetState();
    }

    @Override
    public void bind(ConversationItem item, int index, int total) {
        contentView.setText(item.lastMessage);
        timestampView.setText(TimeFormatter.formatRelativeTime(item.lastMessageAt));

        // A zero or negative unread count hides the badge; INVISIBLE keeps its space in the
        // layout.
        if (item.unread > 0) {
            unreadView.setText(String.valueOf(item.unread));
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.INVISIBLE);
        }

        contentView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        reminderView.setExpiresMs(item.expires);

        // Rebinding the same conversation skips the reload, so avatar and thumbnail do not flicker
        // on data updates. A null conversationId never matches.
        if (!item.id.equals(conversationId)) {
            resetState();

            conversationId = item.id;
            userId = item.userInfoId;
            tag = item.resourceId;
            typeCode = item.resourceType;

            // set the Name
            nicknameView.setText(item.getDisplayName());
            // set the avatar

            if (item.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
                ImageLoader.load(R.color.yellow, avatarView, ImageOptions.avatarOptions);
            } else {
                ImageLoader.load(item.avatarUrl, avatarView, ImageOptions.avatarOptions);
            }

            // only resource type 0 has a preview thumbnail
            if (typeCode == 0) {
                thumbnailUrl = item.previewUrl;
            } else {
                thumbnailUrl = null;
            }

            // loadThumbnail does nothing when thumbnailUrl is null, which is the case for any type
            // other than 0.
            loadThumbnail();
        }
    }

    private void resetState() {
        // The animation is stopped before the controller is cleared, because stopAnimation reaches
        // the animatable through that controller.
        stopAnimation();
        conversationId = null;
        shotView.setImageURI((String) null);
        shotView.setController(null);

        tag = null;
        // -1 marks that no resource type is bound.
        typeCode = -1;
        thumbnailUrl = null;
        imageLoaded = false;
        msgVisible = false;
    }

    private void loadThumbnail() {
        // Builds one Fresco controller per bound conversation. The listener ignores every callback
        // except the final image.
        if (!imageLoaded && thumbnailUrl != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(thumbnailUrl)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                    Animatable animatable) {
                            // An animated image can be started only once it exists, so the start
                            // check runs again here.
                            updateAnimation();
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
            shotView.setController(controller);
            imageLoaded = true;
        }
    }

    private void startAnimation() {
        DraweeController controller = shotView.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    private void stopAnimation() {
        DraweeController controller = shotView.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    @Subscribe
    public void onEvent(DetailEvent event) {
        updateAnimation();
    }

    @Subscribe
    public void onEvent(LifecycleEvent event) {
        // Only lifecycle events from this row's own context count. Leaving RESUMED stops the
        // animation; returning to it re-checks the animation and calls updateDrawable on the
        // reminder.
        if (event.source == itemView.getContext()) {
            if (event.state == Lifecycle.State.RESUMED) {
                updateAnimation();
                reminderView.updateDrawable();
            } else {
                stopAnimation();
            }
        }
    }

    /**
     * Because this subscriber is sticky, a PositionSourceEvent posted before this holder
     * registered is still delivered on register. SOURCE_MSG at position 0 retries the thumbnail
     * load.
     */
    @Subscribe(sticky = true)
    public void onEvent(PositionSourceEvent event) {
        if (event.source == PlaySource.SOURCE_MSG && event.position == 0) {
            loadThumbnail();
        }
    }

    private void updateAnimation() {
        // Reads the latest sticky DetailEvent instead of waiting for a post, so the check also
        // works on attach.
        DetailEvent detailEvent = FridayApplication.eventBus.getStickyEvent(DetailEvent.class);
        if (detailEvent.detail == PlaySource.SOURCE_MSG) {
            msgVisible = true;
        } else {
            msgVisible = false;
        }

        // Example: an attached row starts animating while the detail is SOURCE_MSG; detaching, or
        // any other source, stops it.
        if (attached && msgVisible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}

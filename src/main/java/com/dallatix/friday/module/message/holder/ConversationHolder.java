/*
 * Renders one conversation row for MessageAdapter2. bind shows the last message, its relative
 * time, the peer's display name, a liked icon and the avatar, and stores the conversation and peer
 * ids. The two click listeners set in the constructor read those stored ids, so a tap always
 * reflects the latest bind; before any bind both ids are null and taps post nothing.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.main.event.OpenUserEvent;
import com.dallatix.friday.module.message.adapter.MessageAdapter2.MessageItem;
import com.dallatix.friday.module.message.event.UserProfileEvent;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.util.TimeFormatter;
import com.dallatix.friday.util2.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @see MessageAdapter2
 */
public class ConversationHolder extends BaseViewHolder<MessageItem> {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private ImageView likedIconView;
    private TextView timeView;

    /**
     * Set by bind and read by the avatar click listener.
     */
    private String peerId;
    /**
     * Set by bind and read by the row click listener.
     */
    private String convId;

    public ConversationHolder(View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.circleImageView_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.textView_nickname);
        contentView = (TextView) itemView.findViewById(R.id.textView_msg_content);
        likedIconView = (ImageView) itemView.findViewById(R.id.imageView_liked);
        timeView = (TextView) itemView.findViewById(R.id.textView_conv_timestamp);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convId != null) {
                    // The event carries the conversation id, while the avatar tap below sends the
                    // peer's user id.
                    FridayApplication.eventBus.post(new UserProfileEvent(convId));
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (peerId != null) {
                    FridayApplication.eventBus.post(new OpenUserEvent(peerId));
                }
            }
        });
    }

    @Override
    public void bind(MessageItem data, int position, int count) {
        ConversationItem conv = data.conversation;
        contentView.setText(conv.lastMessage);
        timeView.setText(TimeFormatter.formatRelativeTime(conv.lastMessageAt));
        // GONE rather than INVISIBLE, so the icon takes no space when the peer is not liked.
        likedIconView.setVisibility(data.liked ? View.VISIBLE : View.GONE);
        contentView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        this.convId = conv.id;
        this.peerId = conv.userInfoId;
        nicknameView.setText(conv.getDisplayName());
        // avatarUrl must be non-null, since equals is called on it; a URL matching
        // UrlUtils.getFileDownloadUrl("") loads the yellow color resource instead of a network
        // image.
        if (conv.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
            ImageLoader.load(R.color.yellow, avatarView, ImageOptions.avatarOptions);
        } else {
            ImageLoader.load(conv.avatarUrl, avatarView, ImageOptions.avatarOptions);
        }
    }
}

/*
 * Shows a text message with the sender's avatar: bind fills content and time at once, marks the
 * holder not loaded, then fetches the sender's UserInfo asynchronously. boundData records which
 * message the holder shows, so a reply that arrives after the holder was rebound to another
 * message neither loads an avatar nor changes the loaded flag.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.util.TimeFormatter;
import com.dallatix.friday.util2.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class SharedTextHolder extends BaseViewHolder<Message2> {

    /**
     * 发送者的头像
     */
    private CircleImageView avatarView;
    private TextView contentView;
    private TextView timestampView;
    /**
     * Compared by reference with the captured message in both callbacks.
     */
    private Message2 boundData;

    public SharedTextHolder(View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.circleImageView_avatar);
        contentView = (TextView) itemView.findViewById(R.id.textView_msg_content);
        timestampView = (TextView) itemView.findViewById(R.id.textView_msg_timestamp);
    }

    @Override
    public void bind(final Message2 data, int position, int count) {
        super.bind(data, position, count);
        contentView.setText(data.content);
        timestampView.setText(TimeFormatter.formatRelativeTime(data.timestamp));
        setLoaded(false);
        // Set before fetchUser so the callbacks see the current message even if the reply comes at
        // once.
        boundData = data;
        FridayService.getAccountService().fetchUser(data.senderId, new ServiceCallback<UserInfo>(itemView.getContext()) {
            @Override
            public void onSuccess2(UserInfo result) {
                // A stale reply returns here, before super.onSuccess2 runs.
                if (SharedTextHolder.this.boundData != data) {
                    return;
                }
                bindAvatar(result);
            }

            public void bindAvatar(UserInfo result) {
                // Base success handling runs only for replies that still match.
                super.onSuccess2(result);
                ImageLoader.load(result.avatarUrl, SharedTextHolder.this.avatarView, ImageOptions.avatarOptions);
            }

            @Override
            protected void onDone() {
                super.onDone();
                // The loaded flag is restored only for the current message; a stale reply leaves
                // it to the newer bind.
                if (SharedTextHolder.this.boundData == data) {
                    SharedTextHolder.this.setLoaded(true);
                }
            }
        });
    }
}

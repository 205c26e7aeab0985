/*
 * Shows a like notice: bind sets the relative time and picks a first-person or second-person
 * sentence, depending on whether the sender is the signed-in user, naming the profile passed to
 * the constructor.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.util.TimeFormatter;

/**
 * 点赞通知
 */
public class LikeMessageHolder extends BaseViewHolder<Message2> {

    private TextView timestampView;
    private TextView likeView;
    private String currentUserId;
    private UserInfo userProfile;

    public LikeMessageHolder(View itemView, UserInfo userProfile) {
        super(itemView);
        timestampView = (TextView) itemView.findViewById(R.id.textView_msg_timestamp);
        likeView = (TextView) itemView.findViewById(R.id.textView_like);
        // Read once at construction, so the holder keeps this id for its whole life.
        currentUserId = FridayService.getAccountService().getUserId();
        this.userProfile = userProfile;
    }

    @Override
    public void bind(Message2 message, int position, int count) {
        super.bind(message, position, count);
        timestampView.setText(TimeFormatter.formatRelativeTime(message.timestamp));
        String name = null;
        if (userProfile != null) {
            name = userProfile.getDisplayTitle();
        }
        // Covers both a missing profile and a profile with no display title.
        if (name == null) {
            name = "TA";
        }
        // senderId must be non-null; when it equals currentUserId the text says you liked that
        // person's video, otherwise it says that person liked yours.
        if (message.senderId.equals(currentUserId)) {
            likeView.setText(String.format("你赞了 %s 的视频", name));
        } else {
            likeView.setText(String.format("%s 赞了你的视频", name));
        }
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onRecycled() {
    }
}

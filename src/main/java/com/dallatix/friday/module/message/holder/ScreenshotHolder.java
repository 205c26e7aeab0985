/*
 * Shows a screenshot notice built from three parts: who took it, where, and the relative time. The
 * sender is compared with the signed-in user to choose first-person text or the profile's display
 * title, falling back to "TA" when there is no profile or no title.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util.TimeFormatter;

/**
 * 收到截屏通知
 */
public class ScreenshotHolder extends BaseViewHolder<Message2> {

    private TextView screenshotView;
    private String currentUserId;
    private UserInfo userProfile;

    public ScreenshotHolder(View itemView, UserInfo userProfile) {
        super(itemView);
        screenshotView = (TextView) itemView.findViewById(R.id.textView_screenshot);
        currentUserId = FridayService.getAccountService().getUserId();
        this.userProfile = userProfile;
    }

    @Override
    public void bind(Message2 message, int position, int count) {
        super.bind(message, position, count);
        String action;
        String who = null;
        // senderId must be non-null, because equals is called on it.
        if (message.senderId.equals(currentUserId)) {
            who = "你";
            // Any '0' anywhere in content picks the video wording, so content "10" does too;
            // content must be non-null.
            if (message.content.contains("0")) {
                action = "在视频里截屏了! ";
            } else {
                action = "在私信里截屏了! ";
            }
        } else {
            if (userProfile != null) {
                who = userProfile.getDisplayTitle();
            }
            if (who == null) {
                who = "TA";
            }

            if (message.content.contains("0")) {
                action = " 在你的视频里截屏了 ";
            } else {
                action = " 在你们的私信里截屏了 ";
            }
        }
        // The pieces are joined without separators, so the spacing comes from the action strings.
        String msg = who + action + TimeFormatter.formatRelativeTime(message.timestamp);
        screenshotView.setText(msg);
    }
}

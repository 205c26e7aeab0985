/*
 * Row showing the unread count, hidden at zero or below and capped at 99; a tap opens
 * MyConversationListActivity from the row's context.
 */
package com.dallatix.friday.module.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.message.MyConversationListActivity;

public class NotificationHolder extends BaseViewHolder<Integer> {
    private TextView unreadView;

    public NotificationHolder(View itemView) {
        super(itemView);

        unreadView = (TextView) itemView.findViewById(R.id.textView_unread);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConversationListActivity.start(itemView.getContext());
            }
        });
    }

    public static NotificationHolder create(Context context,
                                            ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.conv_item_my_noti, parent, false);
        return new NotificationHolder(layout);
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

    @Override
    public void bind(Integer item, int index, int total) {
        // Example: 0 hides the badge, 150 shows "99" and 7 shows "7".
        if (item <= 0) {
            unreadView.setVisibility(View.INVISIBLE);
        } else {
            // Math.min caps the text at 99, while INVISIBLE in the other branch keeps the badge's
            // space.
            unreadView.setText(String.valueOf(Math.min(99, item)));
            unreadView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Row that shows only a message's relative timestamp, filled on each bind after the base bind.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.util.TimeFormatter;

/**
 * 显示时间戳
 */
public class TimestampHolder extends BaseViewHolder<Message2> {

    private TextView timestampView;

    public TimestampHolder(View itemView) {
        super(itemView);
        timestampView = (TextView) itemView.findViewById(R.id.textView_msg_timestamp);
    }

    @Override
    public void bind(Message2 message, int position, int count) {
        super.bind(message, position, count);
        // message must be non-null; the time is set on every bind, so a reused holder shows the
        // new message's time.
        timestampView.setText(TimeFormatter.formatRelativeTime(message.timestamp));
    }
}

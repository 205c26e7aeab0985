/*
 * Shows a bound Integer count in a text view and makes the whole row clickable; a tap posts a
 * SpacerEvent on the app event bus.
 */
package com.dallatix.friday.module.main.home;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.main.event.SpacerEvent;

public class NewMessageHolder extends BaseViewHolder<Integer> implements View.OnClickListener {

    private TextView newMessageView;

    public NewMessageHolder(View view) {
        super(view);
        newMessageView = view.findViewById(R.id.textView_new_message);

        // The holder is its own click listener and is set on the root view, so the whole row
        // responds to taps.
        view.setOnClickListener(this);
    }

    @Override
    public void bind(Integer data, int position, int total) {
        newMessageView.setText(String.valueOf(data));
    }

    @Override
    public void onClick(View v) {
        FridayApplication.eventBus.post(new SpacerEvent());
    }
}

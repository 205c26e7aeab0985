/*
 * Row with one checkbox for sending to all friends. Ticking or unticking it posts a
 * ReceiverSelectedEvent on the app event bus with a fixed receiver id and position 0.
 */
package com.dallatix.friday.module.post.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.post.event.ReceiverSelectedEvent;

public class AllFriendViewHolder extends BaseViewHolder<Boolean> implements CompoundButton.OnCheckedChangeListener{
	private CheckBox checkBox;
	public AllFriendViewHolder(View itemView) {
		super(itemView);
		checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_all_friend);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void bind(Boolean item, int position, int totalItemCount) {
		// The listener is detached while the state is applied, so binding does not post an event
		// as if the user had tapped.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(item);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
		FridayApplication.eventBus.post(new ReceiverSelectedEvent("com.dallatix.friday.RECEIVER_ALL_FRIENDS", selected, 0));
	}
}

/*
 * Row with one checkbox per friend, labelled with the friend's display name. bind stores the item
 * and its index. A user tick posts a ReceiverSelectedEvent with the friend's userId, the new state
 * and that index.
 */
package com.dallatix.friday.module.post.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.post.event.ReceiverSelectedEvent;
import com.dallatix.friday.module.post.receiver.ReceiverAdapter;

public class FriendViewHolder extends BaseViewHolder<ReceiverAdapter.ReceiverItem> implements CompoundButton.OnCheckedChangeListener {
	private ReceiverAdapter.ReceiverItem receiver;
	private CheckBox checkBox;

	/**
	 * Index into the adapter's receivers list, not the adapter position; the adapter passes
	 * position minus 2.
	 */
	private int position;

	public FriendViewHolder(View itemView) {
		super(itemView);
		checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_friend);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void bind(ReceiverAdapter.ReceiverItem item, int position, int totalItemCount) {
		this.receiver = item;
		this.position = position;
		// The listener is off during setChecked, so restoring a recycled row's state posts no
		// event.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(receiver.checked);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setText(receiver.friend.displayName());
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
		FridayApplication.eventBus.post(new ReceiverSelectedEvent(receiver.friend.userId, selected, position));
	}

}

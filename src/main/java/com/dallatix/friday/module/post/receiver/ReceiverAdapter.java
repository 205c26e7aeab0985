/*
 * Feeds the receiver list: row 0 is the all-friends checkbox, row 1 a divider, and each later row
 * a friend. setFriends stores the b_2 source, rebuilds receivers as unchecked ReceiverItem
 * wrappers by walking the iterator from c(), and refreshes the list. setItemChecked and
 * setAllFriendsChecked change stored state and refresh again. Friend rows map to receivers at
 * position minus 2.
 */
package com.dallatix.friday.module.post.receiver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.post.holder.AllFriendViewHolder;
import com.dallatix.friday.module.post.holder.DividerViewHolder;
import com.dallatix.friday.module.post.holder.FriendViewHolder;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.raizlabs.android.dbflow.d.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiverAdapter extends RecyclerView.Adapter {


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createReceiverViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BaseViewHolder) holder, position);
	}

	/**
	 * Pairs a friend with the checked state shown in its row.
	 */
	public static class ReceiverItem {
		public FollowContent friend;
		public boolean checked;

		public ReceiverItem(FollowContent friend, boolean checked) {
			this.friend = friend;
			this.checked = checked;
		}
	}

	private Context context;
	private List<ReceiverItem> receivers;

	/**
	 * Starts true, so the all-friends row is ticked on first bind.
	 */
	private Boolean allFriendsChecked = true;
	private b_2<FollowContent> friendList;

	public ReceiverAdapter(Context context) {
		this.context = context;
		setHasStableIds(true);
	}

	public BaseViewHolder createReceiverViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder baseViewHolder;
		View view;
		// View types come from getItemViewType; any unknown type also gets a friend row.
		switch (viewType) {
			case 0:
				view = LayoutInflater.from(context).inflate(R.layout.receiver_item_all_friend_layout, parent, false);
				baseViewHolder = new AllFriendViewHolder(view);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.divider_setting_section, parent, false);
				baseViewHolder = new DividerViewHolder(view);
				break;
			case 2:
			default:
				view = LayoutInflater.from(context).inflate(R.layout.receiver_item_friend_layout, parent, false);
				baseViewHolder = new FriendViewHolder(view);
		}

		return baseViewHolder;
	}

	public void bindItem(BaseViewHolder holder, int position) {

		// Position 1, the divider, has nothing to bind and passes both checks by.
		if (position == 0) {
			AllFriendViewHolder allFriendViewHolder = (AllFriendViewHolder) holder;
			allFriendViewHolder.bind(allFriendsChecked, position, getItemCount());
		}
		if (position > 1) {
			FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
			// Example: adapter position 4 binds receivers.get(2) and hands the holder index 2.
			friendViewHolder.bind(receivers.get(position - 2), position - 2, getItemCount());
		}
	}

	@Override
	public int getItemCount() {
		// With no friend source yet, only the all-friends row is counted. Otherwise two is added
		// to h() for the all-friends and divider rows.
		return friendList == null ? 1 : (int) friendList.h() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 2;
		switch (position) {
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			default:
				type = 2;
		}

		return type;
	}

	@Override
	public long getItemId(int position) {

		long itemId = 0;
		switch (getItemViewType(position)) {
			case 0:
				itemId = 0;
				break;
			case 1:
				itemId = 1;
				break;
			default:
				// Friend ids hash the userId so a row keeps its id when the list changes; stable
				// ids were enabled in the constructor.
				itemId = receivers.get(position - 2).friend.userId.hashCode();
				break;
		}
		return itemId;
	}

	public void setFriends(b_2<FollowContent> friends) {
		this.friendList = friends;
		rebuildReceivers();
		notifyDataSetChanged();
	}

	public void rebuildReceivers() {
		List<ReceiverItem> receivers = new ArrayList<ReceiverItem>((int) friendList.h());

		Iterator iterator = friendList.c();
		while (iterator.hasNext()) {
			FollowContent friendContent = (FollowContent) iterator.next();
			// Every rebuilt item starts unchecked, so earlier ticks are lost.
			ReceiverItem item = new ReceiverItem(friendContent, false);
			receivers.add(item);
		}
		this.receivers = receivers;
	}

	/**
	 * position is a receivers index, the same value FriendViewHolder puts in its event.
	 */
	public void setItemChecked(int position, boolean checked) {
		this.receivers.get(position).checked = checked;
		notifyDataSetChanged();
	}

	public void setAllFriendsChecked(boolean checked) {
		this.allFriendsChecked = checked;
		// Only ticking all friends rebuilds, which resets each friend row to unchecked; unticking
		// keeps individual choices.
		if (allFriendsChecked) {
			rebuildReceivers();
		}
		notifyDataSetChanged();
	}
}

/*
 * Lays out a conversation screen as one header row followed by one row per conversation. Row 0 is
 * always a ShotMessageHolder bound with convId; rows from 1 on are ConversationHolder rows, each
 * bound with a MessageItem. Conversations and liked user ids are stored separately, and either
 * setter rebuilds the MessageItem list, pairing each conversation with a liked flag, and then
 * redraws everything.
 */
package com.dallatix.friday.module.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.message.holder.ConversationHolder;
import com.dallatix.friday.module.message.holder.ShotMessageHolder;
import com.dallatix.friday.service.conversation.ConversationItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @see ShotMessageHolder
 * @see ConversationHolder
 */
public class MessageAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<ConversationItem> conversations = new ArrayList<>();
    private Set<String> likedIds = new HashSet<>();
    /**
     * Derived from conversations and likedIds by rebuildItems; no other method builds it.
     */
    private List<MessageItem> items;
    private String convId;

    /**
     * Immutable pairing of a conversation with whether its peer is in the liked set.
     */
    public static class MessageItem {
        public final ConversationItem conversation;
        public final boolean liked;

        public MessageItem(ConversationItem conversation, boolean liked) {
            this.conversation = conversation;
            this.liked = liked;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public MessageAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Only position 0 gets view type 0, see getItemViewType.
        if (viewType == 0) {
            View root = LayoutInflater.from(context).inflate(R.layout.msg_item_shot, parent, false);
            holder = new ShotMessageHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.my_detail_conv_list_conv_layout, parent, false);
            holder = new ConversationHolder(root);
        }
        return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The casts rely on getItemViewType giving type 0 only to position 0; for example, with 3
        // conversations, position 2 shows items.get(1).
        if (position == 0) {
            ((ShotMessageHolder) holder).bind(convId, position, getItemCount());
        } else {
            ((ConversationHolder) holder).bind(items.get(position - 1), position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setConversations(List<ConversationItem> conversations) {
        this.conversations = new ArrayList<>(conversations);
        rebuildItems();
    }

    public void setLikedIds(Set<String> likedIds) {
        // The set is copied, so the adapter keeps its own set; a null argument throws.
        this.likedIds = new HashSet<>(likedIds);
        rebuildItems();
    }

    private void rebuildItems() {
        List<MessageItem> newItems = new ArrayList<>(conversations.size());
        for (int i = 0; i < conversations.size(); i++) {
            ConversationItem conversationItem = conversations.get(i);
            // The liked flag is decided by the conversation's userInfoId, not by its id.
            newItems.add(new MessageItem(conversationItem, likedIds.contains(conversationItem.userInfoId)));
        }
        // The new list is built separately and swapped in whole before notifying.
        items = newItems;
        notifyDataSetChanged();
    }

    public void setConvId(String convId) {
        this.convId = convId;
        // Only the header uses convId, but the whole list is redrawn.
        notifyDataSetChanged();
    }
}

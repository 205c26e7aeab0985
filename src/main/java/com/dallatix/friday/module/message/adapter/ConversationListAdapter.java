/*
 * Feeds a RecyclerView with ConversationItem rows rendered by the home screen ConversationHolder.
 * Each RecyclerView callback delegates to a public helper, and the lifecycle helpers forward to
 * the holder's onRecycled, onAttached and onDetached hooks. setItems replaces the whole list and
 * redraws every row.
 */
package com.dallatix.friday.module.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallatix.friday.module.main.home.ConversationHolder;
import com.dallatix.friday.service.conversation.ConversationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @see ConversationHolder
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<ConversationItem> conversations;

    @Override
    public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ConversationHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onViewRecycled(ConversationHolder holder) {
        // A recycled view ends in holder.onRecycled through attachHolder.
        attachHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ConversationHolder holder) {
        detachHolder(holder);
    }

    @Override
    public void onViewAttachedToWindow(ConversationHolder holder) {
        // An attached view ends in holder.onAttached through recycleHolder.
        recycleHolder(holder);
    }

    public ConversationListAdapter(Context context) {
        this.context = context;
        conversations = new ArrayList<>();
    }

    public ConversationHolder createHolder(ViewGroup parent, int viewType) {
        return ConversationHolder.create(context, parent);
    }

    public void bindHolder(ConversationHolder holder, int position) {
        // The holder receives its index and the total count, for example position 2 of 5.
        holder.bind(conversations.get(position), position, conversations.size());
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void setItems(List<ConversationItem> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; a
        // null argument throws.
        conversations = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void attachHolder(ConversationHolder holder) {
        holder.onRecycled();
    }

    public void recycleHolder(ConversationHolder holder) {
        holder.onAttached();
    }

    public void detachHolder(ConversationHolder holder) {
        holder.onDetached();
    }
}

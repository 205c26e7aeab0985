/*
 * Supplies emoji items to a RecyclerView. Each cell is inflated from emoji_item_layout into an
 * EmojiItemViewHolder, which gets its item, its position and the total count on bind. Items only
 * accumulate, through addItems, which appends them and then redraws the list.
 */
package com.dallatix.friday.module.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.module.emoji.item.EmojiItem;
import com.dallatix.friday.module.emoji.viewholder.EmojiItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Owned by the adapter and starts empty; addItems copies elements in rather than keeping the
   * caller's list.
   */
  private List<EmojiItem> items;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createEmojiViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates EmojiItemViewHolder instances.
    bindViewHolder((EmojiItemViewHolder) holder, position);
  }

  public EmojiGridAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList<>();
  }

  public EmojiItemViewHolder createEmojiViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(this.context).inflate(R.layout.emoji_item_layout, parent, false);
    return new EmojiItemViewHolder(view);
  }

  public void bindViewHolder(EmojiItemViewHolder holder, int position) {
    holder.bind(this.items.get(position), position, getItemCount());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void addItems(List<EmojiItem> items) {
    this.items.addAll(items);
    // notifyDataSetChanged rebinds every visible cell, not just the appended range.
    notifyDataSetChanged();
  }

}

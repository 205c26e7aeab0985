/*
 * Lists UserInfo rows in a RecyclerView. Each row is a FriendViewHolder inflated from
 * detail_receiver_item_layout and bound with its item, its position and the total count. The list
 * only grows: addItems appends, and nothing removes or replaces entries.
 */
package com.dallatix.friday.module.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.detail.viewholder.FriendViewHolder;
import com.dallatix.friday.service.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserInfo> items;

    public ReceiverAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<UserInfo>();
    }

    /**
     * Inflates with parent but attachToRoot false, so the row gets layout params from the
     * RecyclerView without being added to it; the RecyclerView attaches the row itself.
     */
    public BaseViewHolder<UserInfo> createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.detail_receiver_item_layout,
                parent, false);
        return new FriendViewHolder(view);
    }

    public void bindHolder(BaseViewHolder<UserInfo> holder, int position) {
        // Passing getItemCount lets a holder tell, for example, the last row (position == count -
        // 1) from the others.
        holder.bind(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared raw, so holders arrive as RecyclerView.ViewHolder and are cast
        // back. This works only because createHolder builds every holder.
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * Adds to the end of the existing rows, so repeated calls with the same users show duplicates.
     * It then redraws all rows.
     */
    public void addItems(List<UserInfo> others) {
        items.addAll(others);
        notifyDataSetChanged();
    }
}

/*
 * Adapter behind SendFailedShotsActivity. Each row is inflated with the base class's inflater and
 * filled by a FailedShotViewHolder from the item at its position. The rows come from the query the
 * activity passes to setQuery, and the activity also calls refresh and close on the base class.
 */
package com.dallatix.friday.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.adapter.BaseRecyclerAdapter;
import com.dallatix.friday.module.mine.viewholder.FailedShotViewHolder;
import com.dallatix.friday.service.db.snapshot.ShotDetail;

public class SendFailedShotsAdapter extends BaseRecyclerAdapter<ShotDetail> {

    public SendFailedShotsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_common_send_fail_shot, parent, false);
        return new FailedShotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FailedShotViewHolder) holder).bind(getItem(position), position, getItemCount());
    }


    /**
     * Returns the base class's count unchanged, so the list size is whatever the base class takes
     * from the current query.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

}

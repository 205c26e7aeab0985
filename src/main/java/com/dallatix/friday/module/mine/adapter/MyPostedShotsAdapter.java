/*
 * Adapter for the list of the user's posted shots. It inflates each row into a VideoShotViewHolder
 * and passes on the recycle, attach and detach callbacks, so the holder can reset its preview or
 * pause and resume it. Row ids are derived from each shot's key. The adapter also keeps its own
 * reference to the last query given to setQuery, which getLastShot returns.
 */
package com.dallatix.friday.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.adapter.BaseRecyclerAdapter;
import com.dallatix.friday.module.mine.viewholder.VideoShotViewHolder;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.raizlabs.android.dbflow.d.b_2;

public class MyPostedShotsAdapter extends BaseRecyclerAdapter<PostedShot> {

    private Context context;
    private b_2<PostedShot> shots;

    public MyPostedShotsAdapter(Context context) {
        super(context);
        this.context = context;
        // Stable ids let RecyclerView match the same shot across data changes. They rely on
        // getItemId giving a shot the same value each time.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_my_posted_shot_item_layout, parent, false);
        return new VideoShotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoShotViewHolder) holder).bind(getItem(position), position, getItemCount());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((VideoShotViewHolder) holder).onRecycled();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((VideoShotViewHolder) holder).onDetached();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ((VideoShotViewHolder) holder).onAttached();
    }

    @Override
    public long getItemId(int position) {
        // The id is the key's hashCode widened to long, so two different keys with the same hash
        // get the same id.
        return getItem(position).key.hashCode();
    }

    /**
     * The list loaded so far, which the next page is added to; null before the first page.
     */
    public b_2<PostedShot> getLastShot() {
        return shots;
    }

    @Override
    public void setQuery(b_2<PostedShot> query) {
        // The query is stored before the base class takes it, so getLastShot returns the same
        // query the base adapter reads.
        shots = query;
        super.setQuery(query);
    }

}

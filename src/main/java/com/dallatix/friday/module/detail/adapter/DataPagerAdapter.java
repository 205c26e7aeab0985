/*
 * Serves pager pages from a cursor of posted shots, one page per row. Each page plays only that
 * row's shot. pages is public and is replaced through setPages.
 */
package com.dallatix.friday.module.detail.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallatix.friday.base.adapter.CursorManager;
import com.dallatix.friday.module.detail.player.VideoPlayerFragment;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.PostedShot;

import java.util.ArrayList;

public class DataPagerAdapter extends FragmentStatePagerAdapter {

    public CursorManager<PostedShot> pages;

    public DataPagerAdapter(FragmentManager fm) {
        super(fm);
        pages = new CursorManager<>();
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<PendingShot> videos = new ArrayList<>();
        // Wraps the row's single shot in a one-element list, so the player shows no countdown and
        // ends at that shot. The position is also passed on as the page's event-filter key.
        videos.add(pages.getItem(position).shot);
        return VideoPlayerFragment.newInstance(videos, position);
    }

    @Override
    public int getCount() {
        return pages.getCount();
    }

    /**
     * The argument goes straight to pages.setQuery. notifyDataSetChanged then makes the pager
     * re-read getCount.
     */
    public void setPages(com.raizlabs.android.dbflow.d.b_2<PostedShot> cursor) {
        pages.setQuery(cursor);
        notifyDataSetChanged();
    }
}

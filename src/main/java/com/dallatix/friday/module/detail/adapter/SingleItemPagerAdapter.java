/*
 * Shows zero pages until setItem gets a non-null shot, then exactly one page that plays only that
 * shot.
 */
package com.dallatix.friday.module.detail.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallatix.friday.module.detail.player.VideoPlayerFragment;
import com.dallatix.friday.service.db.snapshot.PendingShot;

import java.util.ArrayList;
import java.util.Arrays;

public class SingleItemPagerAdapter extends FragmentStatePagerAdapter {

    private PendingShot item;

    public SingleItemPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a one-element list from item. getCount returns 0 while item is null, so the pager
        // does not ask for a page in that state.
        ArrayList<PendingShot> videos = new ArrayList<>(Arrays.asList(new PendingShot[]{item}));
        return VideoPlayerFragment.newInstance(videos, position);
    }

    @Override
    public int getCount() {
        return item == null ? 0 : 1;
    }

    /**
     * Passing null empties the pager again. Calling this with a new shot changes what any page
     * created afterwards plays.
     */
    public void setItem(PendingShot item) {
        this.item = item;
        notifyDataSetChanged();
    }
}

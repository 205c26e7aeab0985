/*
 * Shows exactly one pager page. That page plays every pending shot the storage service returns at
 * the moment the page is created.
 */
package com.dallatix.friday.module.detail.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallatix.friday.module.detail.player.VideoPlayerFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.PendingShot;

import java.util.ArrayList;

public class RelatedPagerAdapter extends FragmentStatePagerAdapter {

    public RelatedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<PendingShot> videos = new ArrayList<>();
        // The list is read when getItem runs, not when the adapter is built. A page recreated
        // later may therefore get a different list.
        videos.addAll(FridayService.getStorageService().getPendingShots());
        return VideoPlayerFragment.newInstance(videos, position);
    }

    @Override
    public int getCount() {
        return 1;
    }
}

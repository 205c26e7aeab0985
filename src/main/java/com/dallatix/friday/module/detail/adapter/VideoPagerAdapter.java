/*
 * Shows one pager page per FollowContent entry. When a page is created, it fetches from storage
 * the shot list for that entry's user key and plays those shots in order.
 */
package com.dallatix.friday.module.detail.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallatix.friday.module.detail.player.VideoPlayerFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.PendingShot;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    public List<FollowContent> items;

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
        items = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<PendingShot> videos = new ArrayList<>();
        // The shots are fetched when the page is built. items.get(position) must still be in
        // range, so items must not shrink between getCount and page creation.
        videos.addAll(FridayService.getStorageService().fetchShotList(items.get(position).userInfo.key));
        return VideoPlayerFragment.newInstance(videos, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes the caller makes to that list
     * affect getCount before the next notify.
     */
    public void setItems(List<FollowContent> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

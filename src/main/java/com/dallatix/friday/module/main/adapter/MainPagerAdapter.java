/*
 * Supplies the three pages of the main pager: conversations, friend content and record.
 */
package com.dallatix.friday.module.main.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.fragment.ConversationListFragment;
import com.dallatix.friday.module.main.fragment.FriendContentFragment;
import com.dallatix.friday.module.main.fragment.RecordFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem; any other position throws.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment instance, and FragmentStatePagerAdapter restores any
        // saved state into it.
        BaseFragment fragment;
        if (position == 0) {
           fragment = new ConversationListFragment();
        } else if (position == 1) {
            fragment = new FriendContentFragment();
        } else if (position == 2) {
            fragment = new RecordFragment();
        } else {
            throw new AssertionError("There are limited pages.");
        }
        return fragment;
    }
}

/*
 * Pages a fixed list of prebuilt views in a ViewPager. A view is attached to the container when
 * its page is instantiated and detached when that page is destroyed. The view itself serves as the
 * page key, and isViewFromObject compares it by identity.
 */
package com.dallatix.friday.module.emoji.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

  private List<View> pages = new ArrayList<>();

  public EmojiPagerAdapter(List<View> pages) {
    // The caller's list is kept by reference, so the pages share it with the caller.
    this.pages = pages;
  }

  @Override
  public int getCount() {
    return this.pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = this.pages.get(position);
    container.addView((view));
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(this.pages.get(position));
  }
}

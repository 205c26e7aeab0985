/*
 * Behaves as a plain ViewPager. The two constructors forward to super, for use in code and in XML
 * layouts.
 */
package com.dallatix.friday.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The emoji picker's pager. A held emoji stops its swiping through
 * requestDisallowInterceptTouchEvent, as on any ViewPager.
 */
public class EmojiViewPager extends ViewPager {

    public EmojiViewPager(Context context) {
        super(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

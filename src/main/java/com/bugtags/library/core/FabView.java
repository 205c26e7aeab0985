/*
 * Lays out menu items in one horizontal row that mirrors itself for right docking, and fades them
 * in or out together. addItem records each item in children, and expand and collapse animate only
 * that list. The expanded flag sets the alpha a new item starts with, and getExpectedWidth and
 * getExpectedHeight predict the row's size from the items' layout params before any measure pass.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.bugtags.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating button's menu: one row of items beside the button. alignment is the side the button
 * is docked on (0 left, 1 right); the first item sits next to the button, so a right-docked row
 * runs from right to left. Expanding fades the items in, collapsing fades them out.
 */
public class FabView extends LinearLayout {
    protected boolean expanded;
    protected int alignment;
    protected int startPadding;
    protected int endPadding;
    protected int itemSpacing;
    protected List<View> children = new ArrayList<View>();

    public FabView(Context context) {
        this(context, null);
    }

    public FabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // The row starts past the button, which sits at the same edge.
        startPadding = getResources().getDimensionPixelSize(R.dimen.btg_fab_action_size) + (int) (8 * density);
        endPadding = (int) (8 * density);
        itemSpacing = (int) (8 * density);
        setExpandDir(0);
    }

    public void setExpandDir(int dir) {
        alignment = dir;
        // RTL puts the relative start padding and each item's end margin on the right, so one set
        // of values serves both docking sides.
        setLayoutDirection(dir == 1 ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        setPaddingRelative(startPadding, 0, endPadding, 0);
    }

    public void addItem(View item, ViewGroup.LayoutParams params) {
        // Only width and height are kept from the caller's params; the end margin then spaces this
        // item from the next one in the row's direction.
        LayoutParams lp = new LayoutParams(params.width, params.height);
        lp.setMarginEnd(itemSpacing);
        // An item added while the menu is open shows at once; otherwise it stays invisible until
        // expand.
        item.setAlpha(expanded ? 1 : 0);
        children.add(item);
        addView(item, lp);
    }

    public View getItem(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void clear() {
        children.clear();
        removeAllViews();
    }

    public void expand() {
        // The guard keeps repeated calls from restarting the 200 ms fades.
        if (!expanded) {
            for (View v : children) {
                v.animate().alpha(1).setDuration(200).start();
            }
            expanded = true;
        }
    }

    public void collapse() {
        if (expanded) {
            for (View v : children) {
                v.animate().alpha(0).setDuration(200).start();
            }
            expanded = false;
        }
    }

    /**
     * The size the row will have once measured: paddings plus every item with its spacing.
     */
    public int getExpectedWidth() {
        int width = startPadding + endPadding;
        for (View v : children) {
            // Widths are summed as pixels, so items need exact widths: a start padding of 128 and
            // an end padding of 16, with two 80px items and 16px spacing, give 144 + 2 × 96 = 336.
            width += v.getLayoutParams().width + itemSpacing;
        }
        return width;
    }

    public int getExpectedHeight() {
        int height = 0;
        for (View v : children) {
            height = Math.max(height, v.getLayoutParams().height);
        }
        return height;
    }
}

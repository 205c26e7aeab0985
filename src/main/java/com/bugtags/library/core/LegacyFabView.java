/*
 * Lays out a horizontal row of FabView children in a single line, with no expand or collapse
 * animation. onMeasure sizes the view to the summed child widths plus the padding and spacing, and
 * onLayout places the children from either edge depending on the alignment value. Here expand and
 * collapse only flip the expanded flag.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LegacyFabView extends FabView {

    public LegacyFabView(Context context) {
        this(context, null);
    }

    public LegacyFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets expanded; neither alignment branch changes any view.
     */
    @Override
    public void expand() {
		if (!expanded) {
			if (alignment == 1) {

			} else if (alignment == 0) {

			}
			expanded = true;
		}
	}

	@Override
	public void collapse() {
		if (expanded) {
			expanded = false;
		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are passed on to the children but are not used to limit this view's
        // own size. Example: paddings 4 and 4, spacing 8 and two 48 px children give 4+4+(48+8)*2
        // = 120 px wide, as tall as the taller child.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxHeight = 0;
        int maxWidth = startPadding + endPadding;
        for (View v : children) {
            // itemSpacing is added after every child, including the last one.
            maxWidth += v.getMeasuredWidth() + itemSpacing;
            maxHeight = Math.max(maxHeight, v.getMeasuredHeight());
        }

        Logger.logDimensions(maxWidth, ":", maxHeight);
        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // Right alignment: children are laid out from the right edge towards the left

        if (alignment == 1) {
            // The right-aligned row starts startPadding in from the right edge, and the first
            // child in the list is placed rightmost.
            int endX = width - startPadding;

            for (View v : children) {
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                // Each child is centred vertically; an odd leftover pixel goes below it, because
                // the integer division rounds down.
                int y = (height - h) / 2;
                v.layout(endX - w, y, endX, h + y);

                endX -= w + itemSpacing;
            }
        } else {
            int startX = startPadding;

            for (View v : children) {
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                int y = (height - h) / 2;
                v.layout(startX, y, startX + w, h + y);

                startX += w + itemSpacing;
            }
        }
    }

}

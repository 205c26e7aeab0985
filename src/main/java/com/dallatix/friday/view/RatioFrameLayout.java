/*
 * Rewrites the measure specs before handing them to FrameLayout, so the children are measured
 * inside the derived size. The setters call requestLayout only when the value really changes,
 * which saves a layout pass on repeated equal calls.
 */
package com.dallatix.friday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps its width/height ratio. With a fixed width (the default) the width
 * comes from the parent and the height is width / ratio; otherwise the height comes from the
 * parent and the width is height * ratio. A ratio of 0 or less measures as a plain FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio;
    private boolean fixedWidth = true;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Width divided by height. */
    public void setRatio(float ratio) {
        // The comparison is an exact float comparison, so any different value, however small the
        // change, triggers a new layout.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void setFixedWidth(boolean fixedWidth) {
        if (this.fixedWidth != fixedWidth) {
            this.fixedWidth = fixedWidth;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (fixedWidth) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Both specs become EXACTLY, so the parent's measure mode is ignored: a width of
                // 1080 with ratio 16/9 gives a height of round(607.5) = 608.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // With a fixed height of 400 and a ratio of 0.75, the width comes out as 300.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

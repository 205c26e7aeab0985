/*
 * Keeps one reusable Path that matches the view's size and radii, and clips to it while drawing.
 * The path is rebuilt whenever the size or the radii change, so onDraw only applies it. The canvas
 * state is saved and restored around the clip, so the clip does not reach later drawing on the
 * same canvas.
 */
package com.dallatix.friday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A shot preview whose drawing is clipped to a rounded rectangle. The radii are given as in
 * {@link Path#addRoundRect(RectF, float[], Path.Direction)}: eight values, an x/y pair for each
 * corner, clockwise from top-left. Without radii it draws unclipped.
 */
public class ClipShotView extends SimpleDraweeView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] roundRectRadii;

    public ClipShotView(Context context) {
        super(context);
    }

    public ClipShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipShotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRoundRectRadii(float[] radii) {
        roundRectRadii = radii;
        // Before layout the width and height are 0, so the path covers a 0 by 0 rectangle until
        // onSizeChanged rebuilds it at the real size.
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int width, int height) {
        clipPath.reset();
        if (roundRectRadii != null) {
            bounds.set(0, 0, width, height);
            // Path.addRoundRect needs at least eight radius values and throws for a shorter array.
            clipPath.addRoundRect(bounds, roundRectRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundRectRadii == null) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

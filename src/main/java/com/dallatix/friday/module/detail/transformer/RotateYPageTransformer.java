/*
 * Rotates each page about its vertical centre line by 20 degrees per unit of position. Pages left
 * of centre hinge on their right edge and pages right of centre on their left edge, so position -1
 * gives -20 degrees.
 */
package com.dallatix.friday.module.detail.transformer;

import android.view.View;

public class RotateYPageTransformer extends BasePageTransformer {
    private static final float ROT_MAX = 20.0f;

    @Override
    protected void applyTransform(View view, float position) {
        float rotation = ROT_MAX * position;
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }

    @Override
    public boolean isTranslationFixed() {
        return true;
    }
}

/*
 * Base for ViewPager page transformers. Each transformPage call first resets the page's rotation,
 * scale, pivot and translation, then runs the subclass's applyTransform, then the optional
 * applyExtraTransform hook. Subclasses therefore start from a neutral page and only set what they
 * change. Two overridable flags steer the reset: one for the horizontal offset and one for hiding
 * pages.
 */
package com.dallatix.friday.module.detail.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // The reset must run first, so values from the previous frame never leak into the
        // subclass's transform.
        resetPage(view, position);
        applyTransform(view, position);
        applyExtraTransform(view, position);
    }

    /**
     * 设置对page进行的操作
     */
    protected abstract void applyTransform(View view, float position);

    /**
     * Hides pages outside the visible range and disables the page.
     */
    protected boolean isFadeEnabled() {
        return true;
    }

    /**
     * Keeps the page in place instead of offsetting it against the scroll.
     */
    protected boolean isTranslationFixed() {
        return false;
    }

    /**
     * 重置page属性
     */
    protected void resetPage(View view, float position) {
        float width = view.getWidth();

        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);

        view.setScaleX(1);
        view.setScaleY(1);

        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        if (isTranslationFixed()) {
            view.setTranslationX(0);
        } else {
            // Cancels the pager's scroll by shifting the page back by its width times position.
            // For example, width 400 at position 0.5 gives -200.
            view.setTranslationX(-width * position);
        }
        if (isFadeEnabled()) {
            // Pages at or beyond one full page away are fully transparent, and all others are
            // opaque.
            final float alpha = (position <= -1f || position >= 1f) ? 0f : 1f;
            view.setAlpha(alpha);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    /**
     * 对每个page，在已经调用相关方法后进行的操作，自定义操作
     */
    protected void applyExtraTransform(View view, float position) {

    }
}

/*
 * Shows a tag marker as two images centred on top of each other: a ripple image that repeatedly
 * grows and fades, and a foreground image that pulses. refresh rebuilds both image views from the
 * stored drawables, replacing any earlier ones, and restarts their animations. It runs on attach
 * and whenever setDrawables supplies new drawables. The ripple loop passes back and forth between
 * two animation sets, each of whose end listeners starts the other on the current ripple view.
 * Detaching clears the animations, and the next attach rebuilds the views.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.bugtags.ui.R;

public class TagRippleView extends RelativeLayout {

    private ImageView rippleImageView;
    private ImageView foregroundImageView;
    private Drawable rippleDrawable;
    private Drawable foregroundDrawable;
    /**
     * Built on the first refresh that has a ripple drawable, then reused. Its end listener hands
     * over to tmpAnimationSet.
     */
    private AnimationSet rippleAnimationSet;
    /**
     * Invisible pause whose end listener restarts rippleAnimationSet.
     */
    private AnimationSet tmpAnimationSet;
    /**
     * Pixel size of the foreground image, read again from resources on every refresh.
     */
    private int foregroundSize;

    public TagRippleView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null checks cover a view that never received drawables before being detached.
        if (rippleImageView != null) {
            rippleImageView.clearAnimation();
        }
        if (foregroundImageView != null) {
            foregroundImageView.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the images so the animations cleared on detach start again.
        refresh()
        ;
    }

    /**
     * A null drawable leaves that image view as it was; only non-null ones are rebuilt.
     */
    public void setDrawables(Drawable foreground, Drawable ripple) {
        foregroundDrawable = foreground;
        rippleDrawable = ripple;
        refresh();
    }

    private void refresh() {
        foregroundSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_foreground_size);
        if (rippleDrawable != null) {
            // The old view is removed before a new one is added, so repeated refreshes do not
            // stack images.
            if (rippleImageView != null) {
                rippleImageView.clearAnimation();
                removeView(rippleImageView);
            }

            rippleImageView = new ImageView(getContext());
            rippleImageView.setImageDrawable(rippleDrawable);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(rippleImageView, layoutParams);

            // Both sets are created only here and only once, so later refreshes attach the same
            // sets to the new ripple view.
            if (rippleAnimationSet == null) {
                rippleAnimationSet = new AnimationSet(false);
                AlphaAnimation rippleAlphaAnimation = new AlphaAnimation(1, 0.2f);
                rippleAlphaAnimation.setDuration(700);
                rippleAlphaAnimation.setRepeatCount(1);

                // Each run takes 700 ms. The image scales from nothing to 1.8 times its size
                // around its centre while fading from full to 0.2 opacity.
                ScaleAnimation rippleScaleAnimation = new ScaleAnimation(0, 1.8f, 0, 1.8f, AnimationSet.RELATIVE_TO_SELF, 0.5f, AnimationSet.RELATIVE_TO_SELF, 0.5f);
                rippleScaleAnimation.setDuration(700);
                rippleScaleAnimation.setRepeatCount(1);
                rippleAnimationSet.addAnimation(rippleScaleAnimation);
                rippleAnimationSet.addAnimation(rippleAlphaAnimation);
                rippleAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reads the field when the animation ends, so the loop continues on
                        // whichever ripple view refresh created last.
                        rippleImageView.startAnimation(tmpAnimationSet);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // invisible pause between two ripple runs
                tmpAnimationSet = new AnimationSet(false);
                // Alpha 0 to 0 keeps the ripple hidden for the 700 ms pause.
                AlphaAnimation tmpAnimation = new AlphaAnimation(0, 0);
                tmpAnimation.setDuration(700);
                tmpAnimationSet.addAnimation(tmpAnimation);
                tmpAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rippleImageView.startAnimation(rippleAnimationSet);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Clearing first makes the loop restart from the grow phase.
            rippleImageView.clearAnimation();
            rippleImageView.startAnimation(rippleAnimationSet);
        }

        if (foregroundDrawable != null) {
            if (foregroundImageView != null) {
                foregroundImageView.clearAnimation();
                removeView(foregroundImageView);
            }

            foregroundImageView = new ImageView(getContext());
            foregroundImageView.setImageDrawable(foregroundDrawable);
            // The ripple wraps its drawable, but the foreground is forced to a foregroundSize
            // square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(foregroundSize, foregroundSize);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(foregroundImageView, layoutParams);

            // Pulses between 80% and 100% size around the centre, 200 ms each way, reversing
            // without end. A new animation is built on every refresh.
            ScaleAnimation forAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, AnimationSet.RELATIVE_TO_SELF, 0.5f, AnimationSet.RELATIVE_TO_SELF, 0.5f);
            forAnimation.setDuration(200);
            forAnimation.setRepeatCount(Animation.INFINITE);
            forAnimation.setRepeatMode(Animation.REVERSE);
            foregroundImageView.clearAnimation();
            foregroundImageView.startAnimation(forAnimation);
        }
    }
}

/*
 * Fades a view through its ViewPropertyAnimator, cancelling any running fade first, so quick show
 * and hide calls do not overlap.
 */
package com.dallatix.friday.util2;

import android.view.View;

/**
 * Fades a view in or out.
 */
public class AnimationUtil {

    public static void animateShow(final View view, int duration) {
        view.animate().cancel();
        view.setAlpha(0F);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1F).setDuration(duration);
    }

    public static void animateHide(final View view, int duration) {
        view.animate().cancel();
        view.animate().alpha(0F).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Alpha is reset to 1, so a later plain setVisibility(VISIBLE) shows the view
                // fully opaque.
                view.setVisibility(View.GONE);
                view.setAlpha(1F);
            }
        });
    }
}

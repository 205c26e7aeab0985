/*
 * Reads the system-wide display metrics once, at class load. width, height and cornerRadius stay
 * fixed from then on.
 */
package com.dallatix.friday.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics and dp conversion, read from the system display metrics so that static fields
 * can use them before any context exists.
 */
public class DensityUtils {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** Screen width and height in pixels. */
    public static final int width = metrics.widthPixels;
    public static final int height = metrics.heightPixels;

    /** Corner radius of the rounded video thumbnails, in pixels. */
    public static final float cornerRadius = dpToPx(6);

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        // Adds 0.5 before the cast to round to the nearest pixel: 6 dp at density 2.75 is 16.5,
        // and 16.5 + 0.5 casts to 17 px.
        return (int) (dp * metrics.density + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and that case gives a height of
        // 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

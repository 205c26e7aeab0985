/*
 * Thin wrappers over the decor view's system UI visibility flags, plus one preset for sticky
 * immersive mode.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.view.View;

/**
 * Reads and sets the system UI flags of an activity's window; immersive hides the status and
 * navigation bars until the user swipes them in.
 */
public class SystemUiHelper {
    public static int getSystemUiFlags(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public static void setSystemUiFlags(Activity activity, int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static void setImmersive(Activity activity) {
        // Replaces all current flags rather than adding to them; the LAYOUT flags lay content out
        // as if the bars were hidden, so it doesn't shift when they appear, and STICKY shows
        // swiped-in bars only for a while.
        setSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

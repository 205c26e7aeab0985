/*
 * Shows long toasts at most once per ten-second window unless forced, tracking the last shown time
 * in a static field shared by all callers.
 */
package com.dallatix.friday.service.clock;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    /**
     * 两个弹出的时间相隔多少时间呢？
     */
    private static long minIntervalMillis = 10 * 1000L;

    private static long lastShownTime = 0;

    public static void showToast(Context context, String message) {
       showToast(context, message, false);
    }

    public static void showToast(Context context, String message, boolean forced) {
        if(context == null || message == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: after a toast at 0 ms, unforced ones are dropped until 10001 ms, because a gap
        // equal to the interval is still rejected.
        if(now - lastShownTime <= minIntervalMillis && !forced) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();

        // Forced toasts also restart the window.
        lastShownTime = now;
    }

    public static void showToast(Context context, int res) {
        if(context != null) {
            showToast(context, context.getString(res));
        }
    }
}

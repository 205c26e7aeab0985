/*
 * Measures the default display and keeps the results in one shared instance that the static
 * getters read. init(Context) must run first. It records the full pixel size, the density and the
 * derived dp size. It then has BarInfo read status and navigation bar sizes from the platform's
 * dimension and boolean resources. Getters called before init log an error and return 0 or false.
 * Values reflect the display and configuration at the time init last ran.
 */
package com.bugtags.library.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    private float density;

    /**
     * actual screen height pixels
     */
    private int height;
    /**
     * actual screen width pixels
     */
    private int width;

    /**
     * screen height dp
     */
    private int heightDp;

    /**
     * screen width dp
     */
    private int widthDp;
    private BarInfo barInfo;

    /**
     * Set by init only after every field is filled. getInstance only logs when this is false and
     * still returns the instance.
     */
    private static boolean calculated;

    /**
     * Bar sizes taken from platform resources, using the owning ScreenUtil's density and pixel
     * size, so it must be filled after those are set.
     */
    static class BarInfo {

        /**
         * height of status bar
         */
        private int statusBarHeight;

        /**
         * true when config_showNavigationBar is missing or false
         */
        private boolean hasSoftNavigationBar;
        /**
         * Stays 0 unless the navigation bar branch in init runs, and is then read from the
         * resource matching the current orientation.
         */
        private int navigationBarHeight;
        /**
         * Set only on API 13 and above; it remains false on older versions and whenever
         * hasSoftNavigationBar is true.
         */
        private boolean navigationBarAtBottom;

        private BarInfo() {
        }

        private void init(Context context, ScreenUtil screenUtil) {
            if (context == null) {
                Logger.error("Context should not be null!");
                return;
            }

            // Every field is reset first so a repeated init does not keep values from an earlier
            // configuration, such as the other orientation.
            statusBarHeight = 0;
            hasSoftNavigationBar = false;
            navigationBarHeight = 0;
            navigationBarAtBottom = false;

            // Relies on ScreenUtil.init having stored density and pixel size before this call.
            float density = screenUtil.density;
            // status bar height
            Resources res = context.getResources();
            int statusBarResId = res.getIdentifier("status_bar_height", "dimen", "android");
            // A zero id means the platform defines no such dimension. The fallback is then 25 dp
            // converted to pixels and truncated, e.g. 25 * 2.75 = 68.75 gives 68 px.
            if (statusBarResId > 0) {
                statusBarHeight = res.getDimensionPixelSize(statusBarResId);
            } else {
                // calculated value if not found in package android
                statusBarHeight = (int) (25 * density);
            }

            int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            // When the resource exists and reads true, this is false and the navigation bar is
            // measured below. When the resource is absent or false, the bar height stays 0.
            hasSoftNavigationBar = resId <= 0 || !res.getBoolean(resId);

            if (!hasSoftNavigationBar) {
                // navigation bar height
                int orientation = res.getConfiguration().orientation;
                // Any orientation other than portrait, including undefined, uses the landscape
                // resource.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                } else {
                    resId = res.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                }
                if (resId > 0) {
                    navigationBarHeight = res.getDimensionPixelSize(resId);
                } else {
                    // calculated value if not found in package android
                    navigationBarHeight = (int) (25 * density);
                }

                Configuration config = context.getResources().getConfiguration();
                // The bar counts as at the bottom for a square screen, a smallest width of 600 dp
                // or more, or a screen taller than wide. For example, 1920x1080 with a smallest
                // width of 360 dp gives false, while 1080x1920 gives true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // ScreenWidth = 600 is "tablet" on android
                    boolean atBottom = screenUtil.width == screenUtil.height || config.smallestScreenWidthDp >= 600;
                    navigationBarAtBottom = atBottom || screenUtil.width < screenUtil.height;
                }
            }

            Logger.log("statusBarHeight: ", statusBarHeight);
            Logger.log("hasSoftNavigationBar: ", hasSoftNavigationBar);
            Logger.log("navigationBarHeight: ", navigationBarHeight);
            Logger.log("navigationBarAtBottom: ", navigationBarAtBottom);
        }
    }

    /**
     * Initializes the device metrics information.
     */
    @SuppressLint("NewApi")
    public synchronized static void init(Context context) {
        if (context == null) {
            Logger.error("Context should not be null!");
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int width, height;
        // Prefers the full physical size: getRealSize from API 17, getRawWidth/getRawHeight looked
        // up by reflection on 13 to 16, and getSize if reflection throws anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // For API >= 17:
                display.getRealSize(size);
            } else {
                // For API 13 <= API < 17:
                try {
                    size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } catch (Exception ignored) {
                    display.getSize(size);
                }
            }

            width = size.x;
            height = size.y;

        } else {
            // For API < 13:
            width = display.getWidth();
            height = display.getHeight();
        }

        // Touching the holder class creates the singleton on first use; later calls overwrite its
        // fields.
        ScreenUtil screenUtil = InstanceHolder.INSTANCE;
        screenUtil.width = width;
        screenUtil.height = height;

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenUtil.density = dm.density;
        // Dp sizes are pixels divided by density and truncated, e.g. 1080 px at density 3.0 gives
        // 360 dp, and at 2.625 gives 411.
        screenUtil.widthDp = (int) (screenUtil.width / screenUtil.density);
        screenUtil.heightDp = (int) (screenUtil.height / screenUtil.density);

        Logger.log("display", String.format("screen pixels %s %s", screenUtil.width, screenUtil.height));
        Logger.log("display", String.format("screen dp %s %s", screenUtil.widthDp, screenUtil.heightDp));
        Logger.log("display", String.format("density %s", screenUtil.density));

        // BarInfo is created once and refilled on every init.
        if (screenUtil.barInfo == null) {
            screenUtil.barInfo = new BarInfo();
        }
        screenUtil.barInfo.init(context, screenUtil);
        // Marked only after bar info is filled.
        calculated = true;
    }

    static final class InstanceHolder {
        private final static ScreenUtil INSTANCE = new ScreenUtil();
    }

    /**
     * Neither blocks nor throws when init has not run; callers then read the fields' default zero
     * values.
     */
    private static ScreenUtil getInstance() {
        if (!calculated) {
            Logger.error("has not been calculated yet!");
        }

        return InstanceHolder.INSTANCE;
    }

    /**
     * @return screen height pixels
     */
    public static int getScreenHeight() {
        return getInstance().height;
    }

    /**
     * @return screen width pixels
     */
    public static int getScreenWidth() {
        return getInstance().width;
    }

    public static boolean hasSoftNavigationBar() {
        // Before init, barInfo is null and the bar getters fall back to false or 0.
        return getInstance().barInfo != null && getInstance().barInfo.hasSoftNavigationBar;
    }

    public static int getNavigationBarHeight() {
        return getInstance().barInfo != null ? getInstance().barInfo.navigationBarHeight : 0;
    }

    public static int getStatusBarHeight() {
        return getInstance().barInfo != null ? getInstance().barInfo.statusBarHeight : 0;
    }

    public static boolean isLandscape() {
        // A square screen counts as not landscape. Before init, both sizes are 0, so this returns
        // false.
        return getScreenWidth() > getScreenHeight();
    }

    public static boolean isNavigationBarAtBottom() {
        return getInstance().barInfo != null && getInstance().barInfo.navigationBarAtBottom;
    }

}

/*
 * Derives a short host prefix from an app key.
 */
package com.bugtags.library.core;

import java.util.Locale;

public class AppKeyUtil {
    /**
     * The app's host prefix: the first 8 letters and digits of the app key, in lower case.
     */
    public static String toHostPrefix(String appKey) {
        String prefix = appKey.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
        // Example: "Ab-12_cd34EF56" becomes "ab12cd34ef56", which is cut to "ab12cd34".
        return prefix.length() > 8 ? prefix.substring(0, 8) : prefix;
    }
}

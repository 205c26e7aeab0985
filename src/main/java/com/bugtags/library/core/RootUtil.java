/*
 * Checks for root access by testing whether any of a fixed list of su or Superuser file paths
 * exists on the device.
 */
package com.bugtags.library.core;

import java.io.File;

public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /**
     * True when a su binary or the Superuser app is present.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

package com.bugtags.library.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the app's manifest asks for a permission (granted or not).
 */
public class PermissionUtil {
    /**
     * Scans the permissions the package declares; the match is exact and case-sensitive.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, which reads as false.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the error is logged and false is returned.
            Logger.error("ex:", e);
        }
        return false;
    }
}

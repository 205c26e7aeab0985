/*
 * Asks once for storage and, optionally, location permissions on Android M and later, and reacts
 * to the answer. requestPermissions sends the request with code 124, and
 * onRequestPermissionsResult only handles results with that code. Before asking, it persists a
 * flag so later launches skip the request.
 */
package com.bugtags.library.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
  /**
   * The stored flag is read into memory only on the first call in a process.
   */
  private static boolean permissionRequested = false;
  private static boolean permissionChecked = false;

  public static void onRequestPermissionsResult(boolean autoRequest, int requestCode,
      String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 124:
        for (int i = 0; i < permissions.length; i++) {
          String permission = permissions[i];
          int result = grantResults[i];
          // 0 is PackageManager.PERMISSION_GRANTED. If both location permissions are granted, the
          // monitor start runs once for each.
          if (autoRequest && (
              permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && result == 0
              || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == 0)) {
            AgentRegistry.getAgent().startScreenshotMonitor();
          }
        }
        break;
    }
  }

  public static void requestPermissions(Activity host, boolean location) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!permissionChecked) {
        permissionRequested =
            PreferencesHelper.getPrefs(host).getBoolean("x-io.bugtags.library-permission-req",
                false);
        permissionChecked = true;
      }

      if (permissionRequested) return;
      // Saved before asking, so the request is not repeated on later launches whatever the user
      // answers.
      PreferencesHelper.getEditor(host).putBoolean("x-io.bugtags.library-permission-req", true)
          .commit();
      List<String> permissions = new ArrayList<String>();
      if (location) {
        checkSinglePermission(host, permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
        checkSinglePermission(host, permissions, Manifest.permission.ACCESS_FINE_LOCATION);
      }
      checkSinglePermission(host, permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
      checkSinglePermission(host, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      // If everything is already granted, no dialog is shown.
      if (permissions.size() > 0) {
        host.requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
      }
    }
  }

  private static void checkSinglePermission(Activity host, List<String> permissions,
      String permission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (host.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        permissions.add(permission);
      }
    }
  }
}

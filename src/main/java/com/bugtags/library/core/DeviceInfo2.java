/*
 * Gives each installation a random device id that lasts as long as the SDK's preferences.
 */
package com.bugtags.library.core;

import android.content.Context;

import java.util.UUID;

public class DeviceInfo2 {
    private static final String KEY = "x-io.bugtags.library-device_id";

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = PreferencesHelper.getPreferences(context).getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            PreferencesHelper.edit(context).putString(KEY, id).commit();
        }
        return id;
    }
}

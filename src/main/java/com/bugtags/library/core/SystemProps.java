/*
 * Reads the current process name and device system properties.
 */
package com.bugtags.library.core;

import android.app.Application;

public class SystemProps {
    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    /**
     * A system property of the device, or def when it is unset or can't be read.
     */
    public static String get(String key, String def) {
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection; any failure, such as a missing class or method, returns def.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
            // An empty value counts as unset too.
            return value == null || value.length() == 0 ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}

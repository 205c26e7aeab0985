/*
 * Shadows one static check, which reads the application's flags and tests the debuggable bit
 * without writing anything back.
 */
package com.dallatix.friday;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * FFmpegAndroid's Util.isDebug computes `flags &= FLAG_DEBUGGABLE` on the app's ApplicationInfo.
 * On a device that object is the process's copy; under Robolectric it is the package manager's
 * own, so the write would clear FLAG_INSTALLED and uninstall the app (no package info, no
 * launcher). This gives the same answer without the write. Named in robolectric.properties.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.Util", isInAndroidSdk = false)
public class ShadowFfmpegUtil {
    @Implementation
    protected static boolean isDebug(Context context) {
        // getApplicationContext gives the app's ApplicationInfo whichever context is passed in;
        // the bitwise test only reads flags, so FLAG_INSTALLED stays set.
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

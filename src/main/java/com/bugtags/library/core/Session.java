/*
 * Static pass-through to SessionInfo: init hands it the app key, the package name and the SDK
 * version, and each getter reads one value back from it. getOsType is the only value not taken
 * from SessionInfo; it is a fixed 1.
 */
package com.bugtags.library.core;

import android.app.Application;

/**
 * The session values that go with every request, kept by SessionInfo: the app key is the session's
 * id, and the SDK version is kept as SessionInfo's key.
 */
public class Session {
    public static void init(Application application, String appKey, String appVersion, String sdkVersion) {
        SessionInfo.init(application, appKey, application.getPackageName(), sdkVersion);
    }

    public static String getAccessToken() {
        return SessionInfo.getAccessToken();
    }

    public static String getDeviceId() {
        return SessionInfo.getDeviceId();
    }

    public static String getSdkVersion() {
        return SessionInfo.getAppKey();
    }

    /**
     * 1 stands for Android.
     */
    public static int getOsType() {
        return 1;
    }

    public static String getLocale() {
        return SessionInfo.getLocale();
    }

    public static String getSessionId() {
        return SessionInfo.getSessionId();
    }
}

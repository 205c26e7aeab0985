/*
 * Holds process-wide session values in static fields: session id, device id, locale, access token,
 * app key and app id. init fills them, reading the access token cached in preferences.
 * saveAccessToken updates both memory and preferences. The action getters build action names by
 * prefixing the app id.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class SessionInfo {

    /**
     * Before init these read as "", while appKey and appId stay null.
     */
    private static String sessionId = "";
    private static String deviceId = "";
    private static String locale = "";
    private static String accessToken = "";
    private static String appKey;
    private static String appId;

    private static final int PROTOCOL_VERSION = 2;

    /**
     * Call this before the getters are used; the device id and the cached token are read only
     * here.
     */
    public static void init(Context context, String sessionId, String appId, String appKey) {
        SessionInfo.sessionId = sessionId;
        SessionInfo.deviceId = DeviceInfo2.getDeviceId(context);
        SessionInfo.locale = Locale.getDefault().toString();
        SessionInfo.accessToken = PreferencesHelper.getPreferences(context).getString("x-io.bugtags.library-access_token", "");
        SessionInfo.appKey = appKey;
        SessionInfo.appId = appId;
        // only whether a token was found is logged, never the token itself
        Logger.info("Try load access_token from cache : ", !TextUtils.isEmpty(accessToken));
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static int getProtocolVersion() {
        return PROTOCOL_VERSION;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * With a null context, the token is neither kept in memory nor stored.
     */
    public static void saveAccessToken(String accessToken, Context context) {
        if (context == null) {
            Logger.warn("Context is null!");
            return;
        }
        SessionInfo.accessToken = accessToken;
        PreferencesHelper.edit(context).putString("x-io.bugtags.library-access_token", accessToken).commit();
        Logger.debug("Save access_token");
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Ignores null or empty tags and leaves an equal value as it is.
     */
    public static void setLocale(String languageTag) {
        if (!TextUtils.isEmpty(languageTag) && !languageTag.equals(locale)) {
            locale = languageTag;
        }
    }

    public static String getLocale() {
        return locale;
    }

    public static String getCancelAction() {
        // For app id com.demo, this gives "com.demo.com.bugtags.library.fab.cancel"; before init,
        // the prefix is "null".
        return String.format("%s.%s", appId, "com.bugtags.library.fab.cancel");
    }

    public static String getConfirmAction() {
        return String.format("%s.%s", appId, "com.bugtags.library.fab.confirm");
    }


    public static String getPortalAction() {
        return String.format("%s.%s", appId, "com.bugtags.library.fab.portal");
    }

    public static String getReportAction() {
        return String.format("%s.%s", appId, "com.bugtags.library.fab.report");
    }

    public static String getRestartLogAction() {
        return String.format("%s.%s", appId, "com.bugtags.library.fab.restart.log");
    }

}

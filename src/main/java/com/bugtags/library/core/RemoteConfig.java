/*
 * Holds the remote config pushed by the server and its version. load restores the stored config
 * string and version from preferences, or in data mode 2 reads assets/main.local.properties
 * instead. update applies the "rc" object of an init response. Changes are reported to the
 * platform listener with 1 after a restore and 2 after a server change. The version goes back to
 * the server in each init body.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import io.bugtags.platform.RemoteConfigListener;
import io.bugtags.platform.nat.NativeKeystore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class RemoteConfig {

    private JsonObject configData;
    private long version;
    private int dataMode;
    private BugtagsConfig bugtagsContext;
    private RemoteConfigListener platformCallback;
    private String packageName;
    private Properties localProperties;

    public RemoteConfig() {
        this.version = 0;
    }

    /**
     * Must run before update or clear, which need the context it stores. The preference keys
     * include the package name and data mode, so a config cached under one mode is not seen under
     * another.
     */
    void load(BugtagsConfig crashes) {
        this.bugtagsContext = crashes;
        this.platformCallback = crashes.getCrashReporter();
        this.packageName = crashes.getApplication().getPackageName();
        this.dataMode = crashes.getCallbacks().getRemoteConfigDataMode();
        if (this.dataMode == 2) {
            try {
                InputStream inputStream = crashes.getApplication().getAssets().open("main.local.properties");
                this.localProperties = new Properties();
                this.localProperties.load(inputStream);
            } catch (IOException e) {
                Logger.warn("Bugtags, BugtasOption.remoteConfigDataMode == Bugtags.BTGDataModeLocal, however, can't find assets/main.local.properties");
                this.localProperties = null;
            }
        } else {
            String jsonObjectString = PreferencesHelper.getPreferences(crashes.getApplication()).getString(getConfigKey(), null);
            // The cached string is the server's "d" value as update stored it, so it goes through
            // NativeKeystore.c again before parsing.
            if (jsonObjectString != null) {
                String configString = NativeKeystore.c(jsonObjectString);
                Logger.debug(configString);
                this.configData = JsonObject.parse(configString);
                if (this.platformCallback != null) {
                    this.platformCallback.onConfigChanged(1, this.configData.unwrap());
                }
            }
            this.version = PreferencesHelper.getPreferences(crashes.getApplication()).getLong(getVersionKey(), 0);
        }
        Logger.debug(this.configData, this.version);
    }

    void update(JsonObject remoteConfig) {
        if (this.dataMode != 2) {
            Logger.debug(remoteConfig);
            long version = remoteConfig.getLong("v");

            // Version 0 means no change; -1 wipes the cache and reports 2 with null data.
            if (version == 0) {
                return;
            }

            if (version == -1) {
                clear();
                if (this.platformCallback != null) {
                    this.platformCallback.onConfigChanged(2, null);
                }
                return;
            }

            String configString = remoteConfig.getString("d");

            if (TextUtils.isEmpty(configString)) {
                return;
            }

            String plainText = NativeKeystore.c(configString);
            Logger.debug("decrypted", plainText);
            JsonObject object = JsonObject.parse(plainText);

            Logger.debug("before", configData, this.version);
            Logger.debug(object.length());
            // An empty result keeps the old config and version, so the next init still reports the
            // old version.
            if (object.length() > 0) {
                this.configData = object;
                if (this.platformCallback != null) {
                    this.platformCallback.onConfigChanged(2, this.configData.unwrap());
                }

                this.version = version;
                // Stores the string as received, not the parsed JSON, together with the version.
                PreferencesHelper.edit(bugtagsContext.getApplication()).putString(getConfigKey(), configString).putLong(getVersionKey(), this.version).commit();
            }
            Logger.debug("after", this.configData, this.version);
        }
    }

    long getVersion() {
        return this.version;
    }

    int getDataMode() {
        return this.dataMode;
    }

    /**
     * After this, the next init sends version 0, as on a fresh install.
     */
    void clear() {
        version = 0;
        configData = null;
        PreferencesHelper.edit(bugtagsContext.getApplication()).remove(getConfigKey()).remove(getVersionKey()).commit();
    }

    private String getConfigKey() {
        // For package com.example.app in mode 0, this gives
        // "x-io.bugtags.library-remote_config_config_com.example.app_0".
        return String.format(Locale.getDefault(), "x-io.bugtags.library-" + "remote_config_" + "config_%s_%d", this.packageName, this.dataMode);
    }

    private String getVersionKey() {
        return String.format(Locale.getDefault(), "x-io.bugtags.library-" + "remote_config_" + "version_%s_%d", this.packageName, this.dataMode);
    }

}

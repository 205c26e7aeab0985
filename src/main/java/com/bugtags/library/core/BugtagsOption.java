/*
 * Carries the SDK's runtime options: which data is tracked (console log, crashes, user steps,
 * location, ANRs, network, system events), crash screenshots, app version, build and channel,
 * offline mode, a data store and remote-config settings. A Builder supplies the defaults, and the
 * constructor copies every builder field. writeTo and readFrom save and restore part of the
 * options as JSON. writeExtras and readExtras are empty hooks that a subclass can override to add
 * its own fields.
 */
package com.bugtags.library.core;

import android.os.Debug;
import android.text.TextUtils;

import io.bugtags.platform.DataStore;
import io.bugtags.platform.RemoteConfigListener;

import java.io.IOException;

public class BugtagsOption implements JsonWriter.JsonWritable {

    protected String channel;
    protected boolean trackingAnrs;
    protected boolean trackingNetwork;
    protected boolean trackingSystemEvents;
    private boolean trackingConsoleLog;
    private boolean trackingCrashes;
    private boolean trackingUserSteps;
    private boolean trackingUserLocation;
    private boolean crashWithScreenshot;
    private String version;
    private Integer build;
    private boolean sendAppLog;
    private boolean offlineMode;
    private DataStore dataStore;
    private int remoteConfigDataMode;
    private RemoteConfigListener configProvider;

    /**
     * Leaves every flag false and every reference null; readFrom can fill it afterwards.
     */
    public BugtagsOption() {
    }

    /**
     * Copies all sixteen builder fields one to one. The Builder is not kept, so later changes to
     * it do not reach this option.
     */
    public BugtagsOption(Builder builder) {
        this.trackingConsoleLog = builder.trackingConsoleLog;
        this.trackingCrashes = builder.trackingCrashes;
        this.trackingUserSteps = builder.trackingUserSteps;
        this.trackingUserLocation = builder.trackingUserLocation;
        this.crashWithScreenshot = builder.crashWithScreenshot;
        this.version = builder.version;
        this.build = builder.build;
        this.sendAppLog = builder.sendAppLog;
        this.offlineMode = builder.offlineMode;
        this.dataStore = builder.dataStore;
        this.remoteConfigDataMode = builder.remoteConfigDataMode;
        this.configProvider = builder.configProvider;
        this.channel = builder.channel;
        this.trackingAnrs = builder.trackingAnrs;
        this.trackingNetwork = builder.trackingNetwork;
        this.trackingSystemEvents = builder.trackingSystemEvents;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public boolean isTrackingConsoleLog() {
        return trackingConsoleLog;
    }

    public boolean isTrackingCrashes() {
        return trackingCrashes;
    }

    public boolean isTrackingUserSteps() {
        return trackingUserSteps;
    }

    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    public boolean isCrashWithScreenshot() {
        return crashWithScreenshot;
    }

    public String getVersion() {
        return version;
    }

    public Integer getBuild() {
        return build;
    }

    public boolean isSendAppLog() {
        return this.sendAppLog;
    }

    public int getRemoteConfigDataMode() {
        return remoteConfigDataMode;
    }

    public RemoteConfigListener getConfigProvider() {
        return configProvider;
    }


    public String getChannel() {
        return channel;
    }

    public boolean isTrackingNetwork() {
        return trackingNetwork;
    }

    public boolean isTrackingSystemEvents() {
        return trackingSystemEvents;
    }

    public boolean isTrackingAnrs() {
        return trackingAnrs;
    }

    /**
     * Always writes the five tracking flags. Version is written only when it is non-empty, and
     * build and channel only when they are non-null. offlineMode, sendAppLog, the data store, the
     * remote-config settings and the ANR, network and system-event flags are not written, so
     * readFrom leaves them as they were. For example, with version "" and build 12, the object
     * gets "build": 12 and no "version" key.
     */
    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();

        ((JsonValueWriter) writer.name("trackingConsoleLog")).value(trackingConsoleLog);
        ((JsonValueWriter) writer.name("trackingCrashes")).value(trackingCrashes);
        ((JsonValueWriter) writer.name("trackingUserSteps")).value(trackingUserSteps);
        ((JsonValueWriter) writer.name("trackingUserLocation")).value(trackingUserLocation);
        ((JsonValueWriter) writer.name("crashWithScreenshot")).value(crashWithScreenshot);

        if (!TextUtils.isEmpty(version)) {
            writer.name("version").value(version);
        }

        if (build != null) {
            ((JsonValueWriter) writer.name("build")).value(build);
        }

        if (channel != null) {
            writer.name("channel").value(channel);
        }

        // Called before endObject, so extra fields land inside the same object.
        writeExtras(writer);

        writer.endObject();
    }

    public void writeExtras(JsonWriter writer) throws IOException {
    }

    /**
     * The five flags are read unconditionally. Version, build and channel change only when their
     * key is present, so a missing key keeps the current value.
     */
    public void readFrom(JsonObject object) {
        trackingConsoleLog = object.getBoolean("trackingConsoleLog");
        trackingCrashes = object.getBoolean("trackingCrashes");
        trackingUserSteps = object.getBoolean("trackingUserSteps");
        trackingUserLocation = object.getBoolean("trackingUserLocation");
        crashWithScreenshot = object.getBoolean("crashWithScreenshot");

        if (object.has("version")) {
            version = object.getString("version");
        }

        if (object.has("build")) {
            build = object.getInt("build");
        }

        if (object.has("channel")) {
            channel = object.getString("channel");
        }

        // Hook for fields that writeExtras wrote; it is empty here.
        readExtras(object);
    }

    public void readExtras(JsonObject object) {

    }

    /**
     * Defaults: console log, user steps, location and crash screenshots are on. Crash tracking is
     * on only when no debugger is attached at the moment the Builder is created. App-log sending,
     * offline mode and the ANR, network and system-event flags are off. Version, build, channel,
     * data store and listener are null, and the remote config data mode is 0.
     */
    public static class Builder {
        protected boolean trackingConsoleLog = true;
        /**
         * Debug.isDebuggerConnected is read once per Builder, so attaching a debugger later does
         * not change this value.
         */
        protected boolean trackingCrashes = !Debug.isDebuggerConnected();
        protected boolean trackingUserSteps = true;
        protected boolean trackingUserLocation = true;
        protected boolean crashWithScreenshot = true;
        protected boolean sendAppLog = false;
        protected String version = null;
        protected Integer build = null;
        protected boolean offlineMode;
        protected DataStore dataStore;
        protected int remoteConfigDataMode;
        protected RemoteConfigListener configProvider;
        protected String channel;
        /**
         * These three are public fields and can be assigned directly on the Builder before it is
         * passed to the constructor.
         */
        public boolean trackingAnrs;
        public boolean trackingNetwork;
        public boolean trackingSystemEvents;

        /**
         * Set offline mode, false by default
         */
        public Builder setOfflineMode(boolean flag) {
            offlineMode = flag;
            return this;
        }


        /**
         * Set the APP should send AppLog automatically, true by default
         * <p>
         * 设置 App 是否自动发送 AppLog，默认是 true
         */
        public Builder setSendAppLog(boolean sendAppLog) {
            this.trackingConsoleLog = sendAppLog;
            return this;
        }

        /**
         * Set the APP should report crashes automatically, true by default unless a debugger is connected
         * <p/>
         * 设置 App 是否自动发送 Crash，未连接调试器时默认是 true
         */
        public Builder setTrackingAnrs(boolean reportCrashes) {
            this.trackingCrashes = reportCrashes;
            return this;
        }

        /**
         * Set the APP should tracking user steps, true by default
         * <p>
         * 设置 App 是否记录用户操作，默认是 true
         */
        public Builder setTrackingNetwork(boolean trackingUserSteps) {
            this.trackingUserSteps = trackingUserSteps;
            return this;
        }

        /**
         * Set the APP should tracking user location, true by default
         * <p>
         * 设置 App 是否记录用户 GPS信息，默认为 true
         */
        public Builder setTrackingSystemEvents(boolean trackingUserLocation) {
            this.trackingUserLocation = trackingUserLocation;
            return this;
        }

        /**
         * Set APP should send screenshot while reporting crash, true by default
         * <p>
         * 设置 App 是否在发送 Crash 时自动保存截屏，默认是 true
         */
        public Builder setCrashWithScreenshot(boolean crashWithScreenshot) {
            this.crashWithScreenshot = crashWithScreenshot;
            return this;
        }

        /**
         * Set the APP version which would be recorded while reporting crashes
         * <p>
         * 设置上报 Crash 时的 App 版本号
         */
        public Builder setChannel(String version) {
            this.version = version;
            return this;
        }

        /**
         * Set the APP build version which would be recorded while reporting crashes
         * <p>
         * 设置上报 Crash 时的 App Build 版本号
         */
        public Builder setRemoteConfigDataMode(int build) {
            this.build = build;
            return this;
        }

        /**
         * Pass in a callback which would be called when the remote config changes
         * <p>
         * 设置远程配置变化时的回调监听
         */
        public Builder setConfigProvider(RemoteConfigListener configProvider) {
            this.configProvider = configProvider;
            return this;
        }
    }
}

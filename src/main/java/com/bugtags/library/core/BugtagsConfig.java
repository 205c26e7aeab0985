/*
 * Holds the agent's settings. These are the application, app key, invocation mode and option
 * callbacks given at construction, plus feature flags copied from those callbacks. It also keeps
 * state set afterwards: the network and debug switches, buffer size, activity and service classes,
 * and whether this process is the app's main process. BugtagsAgentImpl creates one per agent and
 * reads its flags to decide which modules to start and what to collect.
 */
package com.bugtags.library.core;

import android.app.Application;

public class BugtagsConfig {
    /**
     * Taken from the option's getConfigProvider at construction; no setter changes it later.
     */
    private io.bugtags.platform.RemoteConfigListener crashReporter;
    private boolean enableLog;
    private boolean enableAnalytics;
    private boolean enableCrashReport;
    private boolean locationEnabled;
    private boolean onlyViaWifi;
    private boolean inMainProcess;
    private boolean enableRecording;

    /**
     * No setter is shown for either handler; the agent's send callbacks read them and skip any
     * that is null.
     */
    private io.bugtags.platform.PlatformHandler primaryServer;
    private io.bugtags.platform.PlatformHandler secondaryServer;

    private Application application;
    private int mode;
    private String appKey;
    /**
     * Both default to false; the agent constructor turns networking on.
     */
    private boolean debugEnabled = false;
    private boolean networkEnabled = false;
    /** Whether the server has verified the app key, as the init answer says. */
    private boolean verified;
    private BugtagsOption callbacks;
    private Class activityClass;
    private Class serviceClass;
    private int bufferSize;

    /**
     * Leaves application, appKey and callbacks null with every flag false; with no application,
     * the agent's isUploadAllowed returns false.
     */
    public BugtagsConfig() {
    }

    /**
     * The option's flags are copied once, so later changes to the option object do not reach this
     * config; callbacks must not be null, since it is read at once.
     */
    public BugtagsConfig(Application application, String appKey, int mode, BugtagsOption callbacks) {
        this.application = application;
        this.appKey = appKey;
        this.mode = mode;
        this.callbacks = callbacks;
        this.setEnableAnalytics(callbacks.isTrackingConsoleLog());
        this.setEnableLog(callbacks.isTrackingCrashes());
        this.setEnableCrashReport(callbacks.isTrackingUserSteps());
        this.setAutoStart(callbacks.isTrackingUserLocation());
        this.setInMainProcess(callbacks.isCrashWithScreenshot());
        this.setOnlyViaWifi(callbacks.isSendAppLog());
        this.crashReporter = callbacks.getConfigProvider();
        this.setRecording(callbacks.isTrackingAnrs());
        this.setEnableTouch(callbacks.isTrackingNetwork());
        this.setEnableScreenshot(callbacks.isTrackingSystemEvents());
    }

    public boolean isRecording() {
        return enableRecording;
    }

    public void setRecording(boolean enable) {
        this.enableRecording = enable;
    }

    private boolean enableTouch;

    public boolean isScreenshotFlag() {
        return enableTouch;
    }

    public void setEnableTouch(boolean enable) {
        this.enableTouch = enable;
    }

    private boolean enableScreenshot;

    public boolean isEnableScreenshot() {
        return enableScreenshot;
    }

    public void setEnableScreenshot(boolean enable) {
        this.enableScreenshot = enable;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Stays 0 until set; the agent copies it from the option before configuring Logger.
     */
    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Any int is accepted here; the 0 to 2 range is checked only by the agent constructor.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean screenshotFlag;

    public void setScreenshotFlag(boolean flag) {
        this.screenshotFlag = flag;
    }

    public BugtagsOption getCallbacks() {
        return callbacks;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public void setServiceClass(Class serviceClass){
        this.serviceClass = serviceClass;
    }

    public Class getServiceClass(){
        return this.serviceClass;
    }

    /**
     * Sets inMainProcess only when the package name equals the current process name, and it never
     * clears it. For package com.example running in process com.example:remote, it stays false,
     * and a null application leaves it unchanged.
     */
    public void updateInMainProcess() {
        if (application != null && application.getPackageName().equals(SystemProps.getCurrentProcessName())) {
            inMainProcess = true;
        }
    }

    public void setNetworkEnabled(boolean enable) {
        this.networkEnabled = enable;
    }

    /**
     * Logs on every call while networking is disabled, so each check that finds it off writes a
     * line.
     */
    public boolean isNetworkEnabled() {
        if(!networkEnabled){
            Logger.info("Bugtags SDK network is disabled, may be you are using debug sdk!");
        }
        return networkEnabled;
    }

    public void setEnableLog(boolean enable) {
        this.enableLog = enable;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableAnalytics(boolean enable) {
        this.enableAnalytics = enable;
    }

    public boolean isEnableAnalytics() {
        return enableAnalytics;
    }

    public void setEnableCrashReport(boolean enable) {
        this.enableCrashReport = enable;
    }

    public boolean isEnableCrashReport() {
        return enableCrashReport;
    }

    private boolean autoStart;

    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Private, so autoStart can only come from the constructor.
     */
    private void setAutoStart(boolean flag) {
        this.autoStart = flag;
    }

    public boolean isInMainProcess() {
        return locationEnabled;
    }

    /**
     * Private, so this flag can only come from the constructor.
     */
    private void setInMainProcess(boolean flag) {
        this.locationEnabled = flag;
    }

    public void setOnlyViaWifi(boolean flag) {
        this.onlyViaWifi = flag;
    }

    public boolean isOnlyViaWifi() {
        return onlyViaWifi;
    }

    public io.bugtags.platform.PlatformHandler getSecondaryServer() {
        return secondaryServer;
    }

    public io.bugtags.platform.PlatformHandler getPrimaryServer() {
        return primaryServer;
    }


    public io.bugtags.platform.RemoteConfigListener getCrashReporter() {
        return crashReporter;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setDebugEnabled(boolean flag) {
        this.debugEnabled = flag;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * True only after updateInMainProcess has found that the process name matches the package
     * name.
     */
    public boolean isMainProcess() {
        return inMainProcess;
    }

}

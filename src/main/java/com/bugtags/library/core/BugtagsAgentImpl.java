/*
 * Runs the bug-reporting SDK for one application. The constructor builds the config and the
 * main-thread helpers, and startAgent registers the instance in AgentRegistry before running
 * startSdk either inline or on BackgroundExecutor. startSdk calls initEnvironment, initModules and
 * initNetwork in that order, each needing what the one before created, and then applies the
 * invocation mode. After start, the AgentApi methods forward to those parts: the step, event and
 * console logs, IssueCollector for crashes and reports, IssueStorage for resends and InitManager
 * for server init. The same object also serves as listener for init results, location, crashes,
 * app foregrounding and request headers, and it supplies the logs that go into issues.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.BugtagsService;
import com.bugtags.library.StartOption;

import io.bugtags.platform.nat.NativeAppKeySign;

import java.io.IOException;

public class BugtagsAgentImpl implements AgentApi, InitManager.InitListener, LocationHelper.LocationCallback, LogProvider, CrashListener, AppStateMonitor.Listener,
        RequestManager.HeaderProvider {
    /**
     * Shared by every instance. While the environment is "online", the constructor rewrites its
     * host from the app key, and initEnvironment passes it to ApiConfig.
     */
    public static HostConfig domain = new HostConfig("bugtags.com", "online");
    /**
     * Static, so it is one flag for the whole process; isStarted returns it, and
     * AgentRegistry.getAgent falls back to NULL_AGENT while it is false.
     */
    private static boolean started = false;
    private BugtagsConfig config;
    private ReportEnvelope session;
    private IssueStorage uploadManager;
    private ShakeDetector shakeDetector;
    private InitManager networkConfig;
    private LocationHelper screenshotMonitor;

    private SessionMonitor sessionMonitor;
    private IssueCollector exceptionHandler;
    private IssueSender lifecycleMonitor;
    private TouchRecorder touchRecorder;
    private ActionTracker userStepLog;
    private StartOption startOption;
    private io.bugtags.record.Recorder recorder;
    private io.bugtags.record.RecordStorage storage;
    private ModuleLoader moduleInitializer;
    private PluginRegistry messageBus;
    private io.bugtags.record.log.EnvironmentLog environmentLog;

    private UserInfo eventLog;
    private BugtagsLog bugtagsLog;
    private ConsoleLog consoleLog;
    private DialogHelper userActionRecorder;
    private Handler mainHandler;
    private boolean hasRemoteConfig = false;
    /**
     * True until the first onBecameForeground, which is skipped because startup has just run init.
     */
    private boolean firstForeground = true;
    private EventListener reportListener;
    private ActivityTracker activityTracker;

    /**
     * Only sets up config, logging, the recorder and the plugin registry; nothing is tracked or
     * sent until startSdk runs. It throws for a mode outside 0 to 2, or when called on a thread
     * without a Looper.
     */
    private BugtagsAgentImpl(Application application, String appKey, int mode, StartOption option) {
        if (mode < 0 || mode > 2)
            throw new RuntimeException("event will be one of BTGInvocationEventNone, BTGInvocationEventShake, BTGInvocationEventBubble");

        assert (application != null);
        assert (appKey != null);

        // Any thread with a Looper passes this check; mainHandler is bound to that looper, so
        // every later post from this class runs there, even when startSdk runs in the background.
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Bugtags should be initialized in Main Thread, use StartOption.startAsync if you want asyn startup.");
        }

        mainHandler = new Handler(Looper.myLooper());

        startOption = option;
        // For the "online" environment the host becomes the app key's prefix plus .bugtags.com; a
        // prefix p gives p.bugtags.com.
        if(domain.getEnvironment().equals("online")){
            domain.setDomain(String.format("%s.bugtags.com", AppKeyUtil.toHostPrefix(appKey)), "online");
        }

        config = new BugtagsConfig(application, appKey, mode, option);
        config.setNetworkEnabled(true);
        // The buffer size is copied from the option first so that Logger.configure receives it.
        config.setBufferSize(option.getBufferSize());
		config.setActivityClass(BugtagsActivity.class);
        config.setServiceClass(BugtagsService.class);
        Logger.configure(config.getBufferSize());

        moduleInitializer = new ModuleLoader();
        moduleInitializer.attachConfig(config);

        // Storage and the session monitor come from the option through StartOption's static
        // getters, and DialogHelper is built on that session monitor.
        storage = StartOption.getRecordStorage(option);
        recorder = new io.bugtags.record.Recorder(storage);
        recorder.setConfig(config);
        sessionMonitor = StartOption.getSessionMonitor(option);
        userActionRecorder = new DialogHelper(sessionMonitor);

        messageBus = new PluginRegistry();
        messageBus.setHost(config);
    }


    /**
     * The agent is put in AgentRegistry before startSdk, so on a first start getAgent keeps
     * returning NULL_AGENT until started becomes true. With startAsync, startSdk runs on
     * BackgroundExecutor, and an IOException is only printed and sets started to false. Without
     * it, the IOException reaches the caller and started is left unchanged.
     */
    public static void startAgent(Application application, final String appKey, int mode, final StartOption option) throws IOException {
        final BugtagsAgentImpl agent = new BugtagsAgentImpl(application, appKey, mode, option);
        AgentRegistry.setAgent(agent);

        if (option.isStartAsync()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        agent.startSdk();
                        setStarted(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setStarted(false);
                    }
                }
            });
        } else {
            agent.startSdk();
            started = true;
        }
    }

    /**
     * Static accessor that the anonymous callbacks use to reach this agent's config.
     */
    public static BugtagsConfig getConfig(BugtagsAgentImpl agent) {
        return agent.config;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Writes the static flag shared by all instances and returns the value written.
     */
    public static boolean setStarted(boolean started) {
        BugtagsAgentImpl.started = started;
        return BugtagsAgentImpl.started;
    }

    /**
     * Order matters: initEnvironment creates the session, LocalStore and ScreenUtil that
     * initModules uses, and initModules creates the eventLog and uploadManager that initNetwork
     * uses. The mode is then applied with forceUpdate true, and a data store set in the option
     * callbacks is loaded on mainHandler's looper.
     */
    public void startSdk() throws IOException {
        initEnvironment();
        initModules();
        initNetwork();
        applyInvocationMode(config.getMode(), true);
        Logger.info(String.format("BUGTAGS: Bugtags v%s started successfully", "2.3.1"));

        if (config.getCallbacks().getDataStore() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getConfig(BugtagsAgentImpl.this).getCallbacks().getDataStore().load();
                }
            });
        }
    }


    private void initEnvironment() {
        // Must run before initNetwork, which reads isMainProcess to warn when the SDK is running
        // in another process.
        config.updateInMainProcess();
        session = new ReportEnvelope(config.getApplication(), config.getMode(), config.getCallbacks());
        ApiConfig.setConfig(domain, config.getApplication());
        // The SDK version is passed with any -SNAPSHOT suffix removed, so "2.3.1" passes through
        // unchanged.
        Session.init(config.getApplication(), config.getAppKey(), session.getApp().getVersion(), "2.3.1".replace("-SNAPSHOT", ""));
        LocalStore.init(config.getApplication());
        ScreenUtil.init(config.getApplication());
    }

    private void initModules() throws IOException {
        // App foreground tracking is registered only on API 14 or later; on older devices nothing
        // here causes onBecameForeground or onBecameBackground to be called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AppStateMonitor.init(config.getApplication());
            AppStateMonitor.getInstance().addListener(this);
        }

        // Log capacities are read by key from StartOption's extra options and cast to Integer.
        userStepLog = new ActionTracker((Integer) startOption.getExtraOptions().get("BTGUserStepLogCapacityKey"));
        userStepLog.setListener(messageBus);
        touchRecorder = new TouchRecorder();
        touchRecorder.setActionTracker(userStepLog);

        eventLog = new UserInfo();
        eventLog.setListener(messageBus);
        bugtagsLog = new BugtagsLog((Integer) startOption.getExtraOptions().get("BTGBugtagsLogCapacityKey"));
        bugtagsLog.setListener(messageBus);
        consoleLog = new ConsoleLog((Integer) startOption.getExtraOptions().get("BTGConsoleLogCapacityKey"), (Integer) startOption.getExtraOptions().get("BTGConsoleLogLengthCapacityKey"));
        environmentLog = io.bugtags.record.log.EnvironmentLog.getInstance();
        environmentLog.setListener(messageBus);

        // Screen size comes from ScreenUtil, which initEnvironment set up; isExcluded is true only
        // for a non-null view whose tag equals X-COM-BUGTAGS-FAB-VIEW-TAG.
        ScreenCapture.setCallback(new ScreenCapture.Callback() {
            @Override
            public Point getScreenSize(Point defaultPoint) {
                return new Point(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            }

            @Override
            public boolean isExcluded(View view) {
                return view != null && "X-COM-BUGTAGS-FAB-VIEW-TAG".equals(view.getTag());
            }
        });

        userActionRecorder.setConfig(config);
        // Turns the floating button's and the shake's report, portal and restart-log broadcasts
        // into screens on the resumed activity.
        activityTracker = new ActivityTracker();
        activityTracker.register(config);

        RequestManager.init(config.getApplication(), mainHandler);
        RequestManager.setHeaderProvider(this);
        uploadManager = new IssueStorage(LocalStore.getInstance());
        exceptionHandler = new IssueCollector(config, session, LocalStore.getInstance());
        exceptionHandler.setSettings(this);
        // onCrash is reached through CrashDispatcher only when isEnableLog is true; the config
        // constructor takes that flag from the option's isTrackingCrashes.
        if (config.isEnableLog()) {
            CrashDispatcher.register(this);
        }
        // ANR tracking is kept in the config's recording flag.
        if (config.isRecording()) {
            // The watchdog is given this agent and exceptionHandler and runs on BackgroundExecutor
            // rather than on the main thread.
            BackgroundExecutor.execute(new AnrWatchdog(this, exceptionHandler));
        }

        if (config.isEnableScreenshot()) {
            // shakeDetector stays null unless isEnableScreenshot is true, and its handler is built
            // with exceptionHandler.
            shakeDetector = new ShakeDetector();
            shakeDetector.setEnabled(true);
            ShakeHandler bubble = new ShakeHandler(config.getApplication(), exceptionHandler);
            shakeDetector.setHandler(bubble);
            shakeDetector.start();
        }

        // One IssueSender is given to both IssueStorage and IssueCollector, so both paths share
        // the done listener and the job listeners set below.
        lifecycleMonitor = new IssueSender(config);
        uploadManager.setSender(lifecycleMonitor);
        exceptionHandler.setSender(lifecycleMonitor);

        // After an issue is sent, the primary platform handler is called if it is set; its
        // exceptions are printed and dropped so that they do not escape the callback.
        exceptionHandler.setSendCallback(new IssueCollector.SendCallback() {
            @Override
            public void onSent() {
                Logger.debug("Initializer:" + Thread.currentThread().toString());
                if (getConfig(BugtagsAgentImpl.this).getPrimaryServer() != null) {
                    try {
                        getConfig(BugtagsAgentImpl.this).getPrimaryServer().handle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The same pattern applies to the sender's done event, using the secondary handler.
        lifecycleMonitor.setDoneListener(new IssueSender.DoneListener() {
            @Override
            public void onDone() {
                Logger.debug("Initializer:", Thread.currentThread().toString());
                if (getConfig(BugtagsAgentImpl.this).getSecondaryServer() != null) {
                    try {
                        getConfig(BugtagsAgentImpl.this).getSecondaryServer().handle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // A crash's screenshot is of the activity that ActivityTracker saw resumed last.
        exceptionHandler.setAttachmentHandler(activityTracker);
        // These casts require DialogHelper to implement both Job interfaces; otherwise startSdk
        // throws ClassCastException here.
        lifecycleMonitor.setJobListener((Job.JobCallback) userActionRecorder);
        lifecycleMonitor.setAssignListener((Job.AssignListener) userActionRecorder);

        // LocationHelper reports back to onLocation, and startScreenshotMonitor asks it for a
        // location only when isAutoStart is true.
        screenshotMonitor = new LocationHelper(config, this);
        startScreenshotMonitor();

    }

    private void initNetwork() {
        // This agent is passed in as the listener, so init results come back to its callback
        // methods.
        networkConfig = new InitManager(config, session, this);
        networkConfig.setUserInfo(eventLog);
        networkConfig.start();

        // Stored issues are resent here once, and only if upload is allowed at this moment; later
        // resends go through resendPendingIssues.
        if (isUploadAllowed()) {
            uploadManager.resendAll();
        }
        if (!config.isMainProcess()) {
            Logger.info("running in non-main process, cautious data loading!");
        }

    }

    /**
     * Stores the mode in config and passes it to DialogHelper; forceUpdate is true only when
     * called from startSdk.
     */
    private void applyInvocationMode(int mode, boolean forceUpdate) {
        config.setMode(mode);
        userActionRecorder.setMode(mode, forceUpdate);
    }


    @Override
    public void reportException(Throwable e) {
        exceptionHandler.reportException(e);
    }

    @Override
    public void logEvent(String key, String value) {
        eventLog.addEvent(key, value);
    }

    @Override
    public void logMessage(String content) {
        eventLog.addMessage(content);
    }

    @Override
    public void setInvocationMode(int mode) {
        applyInvocationMode(mode, false);
    }

    @Override
    public int getMode() {
        return config.getMode();
    }

    @Override
    public void onResume(Activity activity) {
        // User steps are recorded only when isEnableCrashReport is true, but DialogHelper is told
        // about every resume.
        if (config.isEnableCrashReport()) {
            userStepLog.recordResume(activity);
        }
        userActionRecorder.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (config.isEnableCrashReport()) {
            userStepLog.recordPause(activity);
        }
        userActionRecorder.onPause(activity);
    }

    @Override
    public void onTouch(Activity activity, MotionEvent event) {
        touchRecorder.recordTouch(activity, event);
    }

    @Override
    public boolean isReportable() {
        // True only when debug is off, Session has no access token and networking is on; once a
        // token exists, it becomes false.
        return !config.isDebugEnabled()
                && TextUtils.isEmpty(Session.getAccessToken())
                && config.isNetworkEnabled();
    }

    @Override
    public boolean isSessionActive() {
        return sessionMonitor.isActive();
    }

    @Override
    public boolean isUploadAllowed() {
        // Requires an application, networking on and a connection, and with isOnlyViaWifi also
        // Wi-Fi. A device connected only over mobile data therefore gets false when Wi-Fi-only is
        // set and true otherwise.
        boolean result = false;
        if (config.getApplication() == null) {
            Logger.info("Bugtags context should not be null!");
        } else if (config.isNetworkEnabled()) {
            Logger.verbose("isOnlyViaWifi:", config.isOnlyViaWifi());
            if (NetworkUtil.isConnected(config.getApplication())) {
                Logger.verbose("is connected!");
                if (!config.isOnlyViaWifi()) {
                    Logger.verbose("not only wifi!");
                    result = true;
                } else {
                    result = NetworkUtil.isWifiConnected(config.getApplication());
                    Logger.verbose("isConnectedWifi:", result);
                }
            }
        }
        return result;
    }

    @Override
    public void resendPendingIssues() {
        // resendFailed runs only when upload is allowed; otherwise nothing happens, and a later
        // call has to try again.
        if (isUploadAllowed()) {
            uploadManager.resendFailed();
        }
    }

    @Override
    public void recordTap(View view) {
        userStepLog.recordTap(view);
    }

    @Override
    public void sendIssue(Issue report) {
        exceptionHandler.sendIssue(report);
    }

    @Override
    public void createIssue(IssueCallback listener) {
        exceptionHandler.createIssueAsync(1, listener);
    }

    @Override
    public void flushLogs() {
        // Empties all five logs together, so provideLogs sees none of the earlier content
        // afterwards.
        consoleLog.clear();
        bugtagsLog.clear();
        userStepLog.reset();
        eventLog.clear();
        environmentLog.clear();
    }

    @Override
    public void startScreenshotMonitor() {
        // screenshotMonitor is built in initModules, so calling this before startSdk reaches that
        // point throws NullPointerException.
        if (config.isAutoStart()) {
            screenshotMonitor.requestLocation();
        }
    }

    @Override
    public void requestInit(Request.SuccessListener<JsonObject> listener, Request.ErrorListener errorListener) {
        networkConfig.requestInit(listener, errorListener);
    }

    @Override
    public void refreshInit() {
        requestInit(null, null);
    }

    @Override
    public void loadMembers() {
        networkConfig.loadMembers();
    }

    /**
     * Starts recording again: the logs so far are dropped and the session is initialised anew.
     */
    @Override
    public void restart() {
        flushLogs();
        refreshInit();
    }

    @Override
    public void clearUser() {
        // Clears both user and member data from the shared holder; the session is reset separately
        // by clearSession.
        UserDataHolder.getInstance().setUserData(null);
        UserDataHolder.getInstance().setMemberData(null);
    }

    /**
     * After a log out the session is initialised again, now without an access token.
     */
    @Override
    public void clearSession() {
        refreshInit();
    }

    /**
     * The account button of the floating menu is shown outside debug mode, where reporters sign in.
     */
    @Override
    public boolean showsAvatar() {
        return !config.isDebugEnabled();
    }

    /**
     * Builds a user issue for the report screen; it goes, on the main thread, to the listener given
     * by addEventListener.
     */
    @Override
    public void beginReport() {
        // The listener is read when the posted task runs, so a listener removed in between gets
        // nothing, and only the one most recently added is called.
        exceptionHandler.createIssueAsync(1, new EventListener() {
            @Override
            public void onEvent(final Object src, final Object... params) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reportListener != null) {
                            reportListener.onEvent(src, params);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addEventListener(EventListener listener) {
        // A single slot: a new listener replaces the previous one.
        reportListener = listener;
    }

    @Override
    public void removeEventListener(EventListener listener) {
        // Clears the slot only when the same instance is passed, so removing a listener that was
        // already replaced leaves the current one in place.
        if (reportListener == listener) {
            reportListener = null;
        }
    }


    @Override
    public void onLocation(Location location) {
        // Ignored when either value is null; session exists only after initEnvironment, so
        // locations that arrive earlier are dropped.
        if (session != null && location != null) {
            session.getDevice().setLongitude(location.getLongitude());
            session.getDevice().setLatitude(location.getLatitude());
        }
    }

    @Override
    public void onModeReceived(int mode) {
        // The server's mode applies only while the current mode is 2. For example, mode 2 with
        // server mode 1 becomes 1, and later server modes are then ignored unless the mode is set
        // back to 2.
        if (config.getMode() == 2) {
            Logger.info("change mode from:", config.getMode(), " to:", mode);
            applyInvocationMode(mode, false);
        }
    }

    @Override
    public void onMessage(String desc) {
        userActionRecorder.showMessage(desc);
    }

    @Override
    public void onConfigReceived(JsonObject config) {
        // Plugin configuration from the init answer is handed to the PluginRegistry.
        messageBus.syncPluginConfig(config);
    }

    @Override
    public void onEnableExtra() {
        if (userActionRecorder != null && userActionRecorder.getDialog() != null && !hasRemoteConfig) {
            hasRemoteConfig = true;
        }
    }

    @Override
    public void addHeaders(HeaderMap headers) {
        // Values are read from Session on each call, so a changed access token or session id shows
        // up in the next set of headers; sign is the session id passed through
        // NativeAppKeySign.encrypt.
        headers.put("uuid", Session.getDeviceId());
        headers.put("access-token", Session.getAccessToken());
        headers.put("sdk-version", Session.getSdkVersion());
        headers.put("os-type", String.valueOf(Session.getOsType()));
        headers.put("lang", Session.getLocale());
        String encrypt = NativeAppKeySign.encrypt(Session.getSessionId());
        headers.put("sign", encrypt);
    }

    @Override
    public void onCrash(Thread t, Throwable e) {
        exceptionHandler.onCrash(t, e);
    }

    @Override
    public void provideLogs(LogInfo report) {
        // The console log is included only when isEnableAnalytics is true and is an empty string
        // otherwise; the other four logs always go in.
        report.setLogs(config.isEnableAnalytics() ? consoleLog.getContent() : "",
                bugtagsLog.getContent(), userStepLog.dump(), eventLog.getContent(), environmentLog.getContent());
    }

    @Override
    public void onBecameForeground() {
        Logger.debug("onBecameForeground is fresh init? ", firstForeground);
        // The first foreground after registration only clears the flag, since startup has just run
        // init; later ones refresh init when the SDK is started and the recording flag is on.
        if (firstForeground) {
            firstForeground = false;
        } else {
            if (this.isStarted() && config != null && config.isRecording()) {
                refreshInit();
            }
        }
    }

    @Override
    public void onBecameBackground() {
        Logger.debug("onBecameBackground");
    }


}

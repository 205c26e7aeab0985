/*
 * Runs the SDK's startup handshake with the server. start loads the cached remote config and
 * registers listeners for init and passport responses. It then sends an init request unless a
 * server-imposed block period is still running. Init responses flow into applySettings, which
 * updates member and user data, the debug flag, the block period and the listener callbacks; the
 * default success callback also applies remote config and the verified flag. Each init body is
 * extended with the remote config version and mode, plus optional user data.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import io.bugtags.platform.RemoteConfigBridge;

import java.io.IOException;

public class InitManager {

    private BugtagsConfig bugtagsContext;
    private ReportEnvelope initBody;
    private InitListener initListener;
    private RemoteConfig remoteConfig;

    private Request.SuccessListener<JsonObject> defaultInitCallback;
    private Request.ErrorListener defaultErrorCallback;
    private RemoteConfigBridge platformBridge;

    /**
     * When true, the next init body gets "_s": 1, after which the flag is cleared.
     */
    private boolean sessionStartPending;
    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public InitManager(BugtagsConfig bugtagsContext, ReportEnvelope initBody, InitListener listener) {
        this.bugtagsContext = bugtagsContext;
        this.initBody = initBody;
        this.initListener = listener;

        // Used when requestInit gets no success listener; a response whose data object is empty is
        // only logged.
        this.defaultInitCallback = new Request.SuccessListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Logger.info("init", response);
                if (response.getObject("data").length() > 0) {
                    applySettings(response.getObject("data"));

                    handleInitResponse(response.getObject("data"));
                } else {
                    Logger.warn("Bugtags Init Error! Empty Data!");
                }
            }
        };
        this.defaultErrorCallback = new Request.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                Logger.info("Bugtags Init Error: ", error.getMessage());
                Logger.warn("Bugtags Init Error: ", error);
            }
        };

        remoteConfig = new RemoteConfig();
        platformBridge = new RemoteConfigBridge(remoteConfig);
    }

    /**
     * remoteConfig.load must come first, since requestInit reads its version and data mode into
     * the init body.
     */
    public void start() {
        remoteConfig.load(bugtagsContext);
        // Responses are matched by the endpoint key, such as "1:<host>/stat/init". This listener
        // only applies settings, without the remote config and verified steps of the default
        // callback.
        RequestManager.registerListener(ApiEndpoint.INIT.getKey(), new RequestManager.ResponseListener() {
            @Override
            public void onResponse(JsonObject response) {
                Logger.info("init", response);
                if (response.getObject("data").length() > 0) {
                    applySettings(response.getObject("data"));
                }
            }
        });

        loadPassport();

        // A block stored by an earlier response suppresses only this automatic request;
        // requestInit can still be called directly.
        if (!isInitBlocked()) {
            requestInit(null, null);
        }
    }

    /**
     * Expects an "extra" object in data. Its "rc" goes to the remote config, and "v" sets whether
     * the context is verified.
     */
    private void handleInitResponse(JsonObject data) {
        JsonObject extra = data.getObject("extra");
        if (extra.has("rc")) {
            applyRemoteConfig(extra.getObject("rc"));
        }
        this.bugtagsContext.setVerified(data.getBoolean("v"));
    }

    private void applyRemoteConfig(JsonObject response) {
        if (response.length() > 0) {
            remoteConfig.update(response);
        }
    }

    /**
     * Compares the stored deadline, in epoch seconds, with the current time; with no stored value
     * the default 0 never blocks.
     */
    private boolean isInitBlocked() {
        String key = getBlockKey();
        long blockTime = PreferencesHelper.getPreferences(this.bugtagsContext.getApplication()).getLong(key, 0l);
        long time = System.currentTimeMillis() / 1000;
        Logger.debug(key, blockTime, time);
        return blockTime > time;
    }

    /**
     * Turns a block length in days into an absolute deadline: with days 2 at now = 1000 s, the
     * stored value is 173800. Zero or negative days remove the key, which lifts any block.
     */
    private void saveBlockDays(int days) {
        String key = getBlockKey();
        Logger.debug(key);
        if (days > 0) {
            long time = System.currentTimeMillis() / 1000 + days * 24 * 60 * 60;
            PreferencesHelper.edit(this.bugtagsContext.getApplication()).putLong(key, time).commit();
            Logger.debug("put", time);
        } else {
            Logger.debug("remove");
            PreferencesHelper.edit(this.bugtagsContext.getApplication()).remove(key).commit();
        }
    }

    /**
     * Null listeners fall back to the defaults. The anonymous EventListener is the envelope
     * extender: ApiRequests attaches it only while the init body is written, and it appends names
     * and values through the writer it is given.
     */
    public void requestInit(Request.SuccessListener<JsonObject> onSuccess, Request.ErrorListener onError) {
        onSuccess = onSuccess == null ? defaultInitCallback : onSuccess;
        onError = onError == null ? defaultErrorCallback : onError;
        ApiRequests.initRequest(initBody, this.bugtagsContext.getApplication(), onSuccess, onError, new EventListener() {
            @Override
            public void onEvent(Object sender, Object... args) {
                // Expects exactly one argument, the JsonWriter of the body; anything else adds
                // nothing.
                if (args == null || args.length != 1) {
                    return;
                }
                JsonWriter jsonWriter = (JsonWriter) args[0];
                try {
                    JsonValueWriter rcWriter = (JsonValueWriter) jsonWriter.name("rc");
                    rcWriter.value(remoteConfig.getVersion());

                    JsonValueWriter rcModeWriter = (JsonValueWriter) jsonWriter.name("rcm");
                    rcModeWriter.value(remoteConfig.getDataMode());

                    if (userInfo != null) {
                        JsonWriter userDataWriter = jsonWriter.name("user_data");
                        userDataWriter.value(userInfo.getData());
                    }

                    if (sessionStartPending) {
                        JsonValueWriter sessionStartWriter = (JsonValueWriter) jsonWriter.name("_s");
                        sessionStartWriter.value(1L);
                        // Cleared after writing, so the session-start marker goes out with only
                        // one init request.
                        sessionStartPending = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void loadMembers() {
        ApiRequests.membersRequest(new Request.SuccessListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Logger.info("member", response);
                handleMembers(response);
            }
        }, new Request.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                Logger.warn("Bugtags Load Member Error: ", error);
            }
        });
    }

    /**
     * Only registers a listener. A passport response saves the access token, replaces user and
     * member data, and reports a non-empty avatar to the listener.
     */
    private void loadPassport() {
        RequestManager.registerListener(ApiEndpoint.PASSPORT.getKey(), new RequestManager.ResponseListener() {
            @Override
            public void onResponse(JsonObject object) {
                // the response carries the access token, so it is not logged
                Logger.info("passport");
                if (object.getObject("data").length() > 0) {
                    JsonObject data = object.getObject("data");
                    String accessToken = data.getString("access_token");
                    JsonObject user = data.getObject("user");
                    JsonObject members = data.getObject("members");
                    SessionInfo.saveAccessToken(accessToken, bugtagsContext.getApplication());
                    UserDataHolder.getInstance().setUserData(user);
                    UserDataHolder.getInstance().setMemberData(members);
                    if (user.getString("avatar").length() > 0) {
                        initListener.onMessage(user.getString("avatar"));
                    }
                }
            }
        });
    }

    /**
     * Member data is replaced only when "ret" is 0; other responses and null are ignored.
     */
    private void handleMembers(JsonObject response) {
        if (response != null && response.getInt("ret") == 0) {
            JsonObject data = response.getObject("data");
            Logger.info("data:", data);
            UserDataHolder.getInstance().setMemberData(data);
        }
    }

    /**
     * Member and user data are replaced on every call, even when settings is empty. Settings keys
     * are applied only when present, except "p", which is read unconditionally and so can set or
     * clear the block period.
     */
    private void applySettings(JsonObject data) {

        JsonObject members = data.getObject("members");
        UserDataHolder.getInstance().setMemberData(members);

        JsonObject settings = data.getObject("settings");
        if (settings.length() > 0) {
            if (settings.has("anon")) {
                // An "anon" value of 1 enables debug mode; any other value disables it.
                this.bugtagsContext.setDebugEnabled(settings.getInt("anon") == 1 ? true : false);
            }

            int blockDay = settings.getInt("p");
            Logger.debug("block day", blockDay);
            saveBlockDays(blockDay);

            JsonObject version = settings.getObject("version");
            // A non-empty minimum version is only logged.
            String minimumVersion = version.getString("m");
            if (!TextUtils.isEmpty(minimumVersion)) {
                Logger.warn("Bugtags", minimumVersion);
            }

            if (settings.has("mode")) {
                int mode = settings.getInt("mode");
                if (initListener != null) {
                    initListener.onModeReceived(mode);
                }
            }

            if (settings.has("dp")) {
                JsonObject jsonObject = settings.getObject("dp");
                if (jsonObject.length() > 0 && initListener != null) {
                    initListener.onConfigReceived(jsonObject);
                }
            }

            if (settings.has("ea")) {
                if (settings.getBoolean("ea")) {
                    if (initListener != null) {
                        initListener.onEnableExtra();
                    }
                }
            }
        }

        JsonObject user = data.getObject("user");
        UserDataHolder.getInstance().setUserData(user);
        if (user.getString("avatar").length() > 0) {
            initListener.onMessage(user.getString("avatar"));
        }
    }

    /**
     * One key per app key; for app key ABC this gives "x-io.bugtags.library-init_blocker-ABC".
     */
    private String getBlockKey() {
        return String.format("%s-%s", "x-io.bugtags.library-" + "init_blocker", bugtagsContext.getAppKey());
    }

    /**
     * Callbacks raised while init and passport responses are applied.
     */
    public interface InitListener {

        void onMessage(String avatar);

        void onModeReceived(int mode);

        void onConfigReceived(JsonObject data);

        void onEnableExtra();

    }

}

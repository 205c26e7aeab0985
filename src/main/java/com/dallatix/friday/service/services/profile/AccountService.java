/*
 * Holds the login session (access token, refresh token, expiry in epoch milliseconds and user id)
 * and is the entry point for the account tasks. onCreate restores the four values from ConfigEntry
 * and starts a refresh when expiry is near. Each public method builds one task, submits it and
 * returns it so the caller can keep a handle. Tasks that change the session receive a
 * SessionSaver, which writes the new values back into the fields, the client token and
 * ConfigEntry, then announces login or logout.
 */
package com.dallatix.friday.service.services.profile;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.Country;
import com.dallatix.friday.service.model.user.LinkedAccount;
import com.dallatix.friday.service.model.user.StringPair;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.auth.AccountListTask;
import com.dallatix.friday.service.services.auth.BindAccountTask;
import com.dallatix.friday.service.services.auth.BindSmsTask;
import com.dallatix.friday.service.services.auth.CountryListTask;
import com.dallatix.friday.service.services.auth.JoinInfoTask;
import com.dallatix.friday.service.services.auth.LogoutTask;
import com.dallatix.friday.service.services.auth.OauthLoginTask;
import com.dallatix.friday.service.services.auth.RefreshTokenTask;
import com.dallatix.friday.service.services.auth.SmsCaptchaTask;
import com.dallatix.friday.service.services.auth.UnbindAccountTask;
import com.dallatix.friday.service.services.auth.UserInfoListTask;
import com.dallatix.friday.service.services.auth.UserInfoTask;
import com.dallatix.friday.service.services.auth.UserInfoTask2;
import com.raizlabs.android.dbflow.d.c_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.List;
import java.util.Map;

public class AccountService extends BaseService {
    private String accessToken;
    /**
     * Zero when no expiry was stored, which makes onCreate treat the token as due for refresh and
     * isTokenValid report false.
     */
    private long expireTime;
    private String refreshToken;
    private String userId;

    public AccountService(ExecutorManager host, Handler handler) {
        super(host, handler);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        accessToken = ConfigEntry.getValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN");
        // The value is read twice, once to test for null and once to parse it; a non-numeric
        // stored value makes Long.valueOf throw here.
        if (ConfigEntry.getValue("com.dallatix.friday.CONFIG_EXPIRE") != null)
            expireTime = Long.valueOf(ConfigEntry.getValue("com.dallatix.friday.CONFIG_EXPIRE"));
        refreshToken = ConfigEntry.getValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN");
        userId = ConfigEntry.getValue("com.dallatix.friday.CONFIG_USER_ID");

        // With no stored token, nothing is set on the client and no refresh is attempted.
        if (accessToken != null) {
            FridayClient.getInstance().setToken(accessToken);
            // 604800000 ms is seven days, so a refresh starts once less than a week remains: a
            // token expiring in three days is refreshed, one expiring in ten is not.
            if (expireTime - 604800000L < System.currentTimeMillis()) {
                refreshAccessToken();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also runs every step of onResume, including super.onResume.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        g.a(new Class<?>[]{LinkedAccount.class});

        c_2 cursor = s.a(UserInfoAdapter.idProperty).a(UserInfo.class).i().g();
        // The try sits inside the loop, so one failing element does not stop e() from being called
        // on the rest; i runs from zero up to cursor.h().
        for (int i = 0; i != cursor.h(); i++) {
            try {
                ((UserInfo) cursor.get(i)).e();
            } catch (SQLiteConstraintException ex) {
                // rows that break a constraint are skipped
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stricter than the refresh test in onCreate: it needs more than 24 hours left, so a token
     * with 12 hours left is reported invalid even though it still exists.
     */
    public boolean isTokenValid() {
        return accessToken != null && expireTime - 24 * 3600000 > System.currentTimeMillis();
    }

    /**
     * Passed to the session-changing tasks; it keeps the AccountService so it can assign the
     * service's private fields directly.
     */
    private static class SessionSaver implements SessionListener {
        private AccountService accountService;

        public SessionSaver(AccountService service) {
            accountService = service;
        }

        @Override
        public void onSessionUpdated(final String token, final String refreshToken, final long expire, final String userId) {
            // The fields and the client token are updated before notification, so getUserId
            // already returns the new id when notifyLogin or notifyLogout runs.
            accountService.accessToken = token;
            accountService.refreshToken = refreshToken;
            accountService.expireTime = expire;
            accountService.userId = userId;
            FridayClient.getInstance().setToken(token);
            // The four ConfigEntry objects have c() called inside one runInTransaction Runnable,
            // using values captured from the final parameters.
            DbHelper.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    new ConfigEntry("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token).c();
                    new ConfigEntry("com.dallatix.friday.CONFIG_REFRESH_TOKEN", refreshToken).c();
                    new ConfigEntry("com.dallatix.friday.CONFIG_EXPIRE", String.valueOf(expire)).c();
                    new ConfigEntry("com.dallatix.friday.CONFIG_USER_ID", userId).c();
                }
            });
            // Login is announced when a user id is present and logout when it is not; the fields
            // and stored values are updated either way.
            if (userId != null)
                FridayService.getInstance().notifyLogin();
            else
                FridayService.getInstance().notifyLogout();
        }
    }

    /**
     * Uses refreshToken as it is at the moment of the call, with a SessionSaver to take the new
     * session and no callback; onCreate calls this too.
     */
    public CallbackTask<String> refreshAccessToken() {
        CallbackTask<String> task = new RefreshTokenTask(executorManager, new SessionSaver(this), refreshToken, null);
        task.submit();
        return task;
    }

    /**
     * Gets a SessionSaver like the login paths, so any session LogoutTask reports is saved and
     * announced the same way; a null user id there triggers notifyLogout.
     */
    public CallbackTask<Void> logout(TaskCallback<Void> callback) {
        CallbackTask<Void> task = new LogoutTask(executorManager, callback, new SessionSaver(this));
        task.submit();
        return task;
    }

    public CallbackTask<List<Country>> getCountries(TaskCallback<List<Country>> callback) {
        CallbackTask<List<Country>> task = new CountryListTask(executorManager, callback);
        task.submit();
        return task;
    }

    /**
     * Runs OauthLoginTask with a SessionSaver, so this is a login; linking to the current user
     * goes through bindAccountForce instead.
     */
    public CallbackTask<String> bindAccount(String payload, long expire, int type, String state, String send_time, TaskCallback<String> callback) {
        CallbackTask<String> task = new OauthLoginTask(executorManager, payload, expire, type, state, send_time, new SessionSaver(this), callback);
        task.submit();
        return task;
    }

    public CallbackTask<String> requestSmsCode(String phone, TaskCallback<String> callback) {
        CallbackTask<String> task = new SmsCaptchaTask(executorManager, phone, callback);
        task.submit();
        return task;
    }

    /**
     * The same OauthLoginTask, here given a user name and password instead of OAuth fields.
     */
    public CallbackTask<String> loginByPassword(String user, String passwd, TaskCallback<String> callback) {
        CallbackTask<String> task = new OauthLoginTask(executorManager, user, passwd, new SessionSaver(this), callback);
        task.submit();
        return task;
    }

    public CallbackTask<UserInfo> fetchUser(String userId, TaskCallback<UserInfo> callback) {
        CallbackTask<UserInfo> task = new UserInfoTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    /**
     * UserInfoListTask copies the list, so the caller may reuse it afterwards.
     */
    public CallbackTask<Map<String, UserInfo>> fetchUsers(List<String> userIds, TaskCallback<Map<String, UserInfo>> callback) {
        CallbackTask<Map<String, UserInfo>> task = new UserInfoListTask(executorManager, userIds, callback);
        task.submit();
        return task;
    }

    public CallbackTask<UserInfo> fetchUserByPhone(String phone, String state, TaskCallback<UserInfo> callback) {
        CallbackTask<UserInfo> task = new UserInfoTask2(executorManager, phone, state, callback);
        task.submit();
        return task;
    }

    public CallbackTask<List<LinkedAccount>> loadAccounts(TaskCallback<List<LinkedAccount>> callback) {
        CallbackTask<List<LinkedAccount>> task = new AccountListTask(executorManager, callback);
        task.submit();
        return task;
    }

    public CallbackTask<LinkedAccount> bindPhone(String phone, String code, TaskCallback<LinkedAccount> callback) {
        CallbackTask<LinkedAccount> task = new BindSmsTask(executorManager, phone, code, callback);
        task.submit();
        return task;
    }

    /**
     * Passes the userId field as it is now, whereas BindSmsTask, used by bindPhone, reads the id
     * itself at construction.
     */
    public CallbackTask<LinkedAccount> bindAccountForce(String payload, long expire, int type, String state, String send_time, boolean force, TaskCallback<LinkedAccount> callback) {
        CallbackTask<LinkedAccount> task = new BindAccountTask(executorManager, userId, payload, expire, type, state, send_time, force, callback);
        task.submit();
        return task;
    }

    public CallbackTask<Void> unbindAccount(String id, TaskCallback<Void> callback) {
        CallbackTask<Void> task = new UnbindAccountTask(executorManager, id, callback);
        task.submit();
        return task;
    }

    public CallbackTask<StringPair> fetchJoinInfo(TaskCallback<StringPair> callback) {
        CallbackTask<StringPair> task = new JoinInfoTask(executorManager, callback);
        task.submit();
        return task;
    }

    /**
     * Receives a new session; SessionSaver is the implementation used in this class.
     */
    public interface SessionListener {
        public void onSessionUpdated(String token, String refreshToken, long expire, String userId);
    }
}

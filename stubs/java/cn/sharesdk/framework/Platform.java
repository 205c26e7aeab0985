// Stand-in for ShareSDK's Platform, a social sign-in service that is not rebuilt here. No real
// sign-in happens: showUser answers at once, on the calling thread, as a user who cancelled,
// unless a test's own call (signInNextAs, failNextWith) set the answer of the next showUser.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    /** The action number of showUser in the listener's callbacks. */
    private static final int ACTION_USER_INFO = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private String nextUserId;
    private String nextToken;
    private long nextExpiresTime;
    private Throwable nextError;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears web sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.set(null, null, 0);
    }

    /**
     * The flag is ignored in this stub; in ShareSDK, true turns off sign-in through the platform's
     * installed app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        String userId = nextUserId;
        String token = nextToken;
        Throwable error = nextError;
        nextUserId = null;
        nextToken = null;
        nextError = null;
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(this, ACTION_USER_INFO, error);
        } else if (token != null) {
            db.set(userId, token, nextExpiresTime);
            listener.onComplete(this, ACTION_USER_INFO, new HashMap<String, Object>());
        } else {
            listener.onCancel(this, ACTION_USER_INFO);
        }
    }

    /** For tests: the next showUser signs in as this account (expiry in ms since the epoch). */
    public void signInNextAs(String userId, String token, long expiresTime) {
        nextUserId = userId;
        nextToken = token;
        nextExpiresTime = expiresTime;
        nextError = null;
    }

    /** For tests: the next showUser fails with this error. */
    public void failNextWith(Throwable error) {
        nextError = error;
        nextUserId = null;
        nextToken = null;
    }
}

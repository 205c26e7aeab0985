// Stand-in for ShareSDK's PlatformDb, the stored account of a sign-in SDK that is not rebuilt
// here: it holds what a test's own sign-in set, and nothing otherwise.
package cn.sharesdk.framework;

public final class PlatformDb {

    private String userId;
    private String token;
    private long expiresTime;

    void set(String userId, String token, long expiresTime) {
        this.userId = userId;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }
}

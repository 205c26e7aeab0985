/*
 * OAuth credentials sent to the server: access token, expiry, platform code, refresh token and
 * user id. It is nested inside both the login and the account-link request bodies. The fields are
 * public and can be changed after construction.
 */
package com.dallatix.friday.client.requests.user;

import com.google.gson.annotations.SerializedName;

public class ReqOauth {

    @SerializedName("access_token")
    public String accessToken;

    /**
     * Primitive long, so it is always serialized, as 0 if no value is given.
     */
    public long expires;

    public Integer platform;

    @SerializedName("refresh_token")
    public String refreshToken;

    public String uid;

    public ReqOauth(String accessToken, long expires, Integer platform, String refreshToken, String uid) {
        this.accessToken = accessToken;
        this.expires = expires;
        this.platform = platform;
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

}

/*
 * Reads a token response: access_token, refresh_token and user_id map to camel-case fields through
 * SerializedName, while expire uses its own name. Because expire is a primitive long, a response
 * without it reads as 0.
 */
package com.dallatix.friday.client.entity.user;

import com.google.gson.annotations.SerializedName;

public class HttpAuthToken {
    @SerializedName("access_token")
    String accessToken;
    @SerializedName("refresh_token")
    String refreshToken;
    long expire;
    @SerializedName("user_id")
    String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpire() {
        return expire;
    }

    public String getUserId() {
        return userId;
    }
}

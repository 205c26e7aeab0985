/*
 * Request body carrying only a refresh token, sent under the key "refresh_token".
 */
package com.dallatix.friday.client.requests.user;

import com.google.gson.annotations.SerializedName;

public class ReqRefreshToken {

    @SerializedName("refresh_token")
    String refreshToken;

    public ReqRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}

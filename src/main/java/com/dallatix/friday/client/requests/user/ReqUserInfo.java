/*
 * Request body for updating a user's avatar and nickname.
 */
package com.dallatix.friday.client.requests.user;

public class ReqUserInfo {
    String avatar;
    String nickname;

    public ReqUserInfo(String avatar, String nickname) {
        this.avatar = avatar;
        this.nickname = nickname;
    }
}

/*
 * Reads a user record. The JSON key avatar lands in avatarToken, so renaming the field is safe
 * only while the SerializedName annotation stays.
 */
package com.dallatix.friday.client.entity.user;

import com.google.gson.annotations.SerializedName;

public class HttpUserInfo {
    String id;
    String nickname;
    @SerializedName("avatar")
    String avatarToken;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarToken() {
        return avatarToken;
    }
}

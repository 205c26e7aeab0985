/*
 * Reads only the user_id key of an entry into userId.
 */
package com.dallatix.friday.client.entity.video;

import com.google.gson.annotations.SerializedName;

public class HttpStarredShot {
    @SerializedName("user_id")
    String userId;

    public String getUserId() {
        return userId;
    }
}

/*
 * Reads one friend entry; user_id maps to userId, and timestamp is a boxed Long, so an absent key
 * leaves it null rather than 0.
 */
package com.dallatix.friday.client.entity.friendship;

import com.google.gson.annotations.SerializedName;

public class HttpFriend {
    @SerializedName("user_id")
    String userId;
    String alias;
    Long timestamp;

    public String getUserId() {
        return userId;
    }

    public String getAlias() {
        return alias;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}

/*
 * Reads one entry in which shot_id and user_id map to camel-case fields, while seq, timestamp and
 * expires are primitive longs that read as 0 when their keys are absent.
 */
package com.dallatix.friday.client.entity.video;

import com.google.gson.annotations.SerializedName;

public class HttpFollowShot {
    @SerializedName("shot_id")
    String shotId;
    long seq;
    long timestamp;
    long expires;
    @SerializedName("user_id")
    String userId;

    public String getShotId() {
        return shotId;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getExpires() {
        return expires;
    }

    public String getUserId() {
        return userId;
    }
}

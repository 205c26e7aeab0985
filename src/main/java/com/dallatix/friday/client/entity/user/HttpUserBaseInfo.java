/*
 * Wraps a single join_time value for JSON, set through the constructor or directly through the
 * public field.
 */
package com.dallatix.friday.client.entity.user;

import com.google.gson.annotations.SerializedName;

public class HttpUserBaseInfo {
    public HttpUserBaseInfo(long joinTime) {
        this.joinTime = joinTime;
    }

    @SerializedName("join_time")
    public long joinTime;

    @Override
    public String toString() {
        return "HttpUserBaseInfo{" +
                "joinTime=" + joinTime +
                '}';
    }
}

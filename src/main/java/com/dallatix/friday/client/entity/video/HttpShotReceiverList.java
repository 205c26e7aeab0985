/*
 * Maps shot_id to shotId and reads a receivers array; getReceivers hands out that same array
 * rather than a copy.
 */
package com.dallatix.friday.client.entity.video;

import com.google.gson.annotations.SerializedName;

public class HttpShotReceiverList {
    @SerializedName("shot_id")
    String shotId;
    String[] receivers;

    public String getShotId() {
        return shotId;
    }

    public String[] getReceivers() {
        return receivers;
    }
}

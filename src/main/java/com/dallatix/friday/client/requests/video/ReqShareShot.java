/*
 * Request body naming the shot to share, sent under the key "shot_id".
 */
package com.dallatix.friday.client.requests.video;

import com.google.gson.annotations.SerializedName;

public class ReqShareShot {

    @SerializedName("shot_id")
    String shotId;

    public ReqShareShot(String shotId) {
        this.shotId = shotId;
    }
}

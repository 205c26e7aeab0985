/*
 * Wraps one conversation id under the JSON key conv_id; the field is public and also has a getter
 * and setter, so either path changes it.
 */
package com.dallatix.friday.client.entity.video;

import com.google.gson.annotations.SerializedName;

public class HttpShotConversation {
    public HttpShotConversation(String convId) {
        this.convId = convId;
    }

    @SerializedName("conv_id")
    public String convId;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    @Override
    public String toString() {
        return "HttpShotConversation{" +
                "convId='" + convId + '\'' +
                '}';
    }
}

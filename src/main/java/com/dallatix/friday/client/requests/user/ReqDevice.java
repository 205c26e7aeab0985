/*
 * Request body identifying the device, sent under the key "device_id".
 */
package com.dallatix.friday.client.requests.user;

import com.google.gson.annotations.SerializedName;

public class ReqDevice {

    @SerializedName("device_id")
    String deviceId;

    public ReqDevice(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Request body for patching a shot's counters: the shot id and a view increment sent as
 * "inc_views".
 */
package com.dallatix.friday.client.requests.video;

import com.google.gson.annotations.SerializedName;

public class ReqShotCounterPatch {
    String id;
    @SerializedName("inc_views")
    Integer incViews;

    public ReqShotCounterPatch(String id, Integer incViews) {
        this.id = id;
        this.incViews = incViews;
    }
}

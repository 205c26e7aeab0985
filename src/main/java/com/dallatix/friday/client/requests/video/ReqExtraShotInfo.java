/*
 * Request body adding a description and a list of friend ids, sent as "receivers", to a shot.
 */
package com.dallatix.friday.client.requests.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReqExtraShotInfo {
    String description;
    @SerializedName("receivers")
    List<String> friendIds;

    public ReqExtraShotInfo(String description, List<String> friendIds) {
        this.description = description;
        // Stores the caller's list itself, so later changes to it show up in this body.
        this.friendIds = friendIds;
    }
}

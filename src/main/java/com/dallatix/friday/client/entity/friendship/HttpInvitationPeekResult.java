/*
 * Reads only the user_id key of a response into userId; Gson ignores any other keys.
 */
package com.dallatix.friday.client.entity.friendship;

import com.google.gson.annotations.SerializedName;

public class HttpInvitationPeekResult {
    @SerializedName("user_id")
    String userId;

    public String getUserId() {
        return userId;
    }
}

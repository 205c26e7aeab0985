/*
 * Request body for a friend invitation: an alias, a type id sent as "type_id", and free text. The
 * fields are public and can be changed after construction.
 */
package com.dallatix.friday.client.requests.friendship;

import com.google.gson.annotations.SerializedName;

public class ReqFriendInvitation {
    public String alias;
    @SerializedName("type_id")
    public String typeId;
    public String text;

    public ReqFriendInvitation(String alias, String typeId, String text) {
        this.alias = alias;
        this.typeId = typeId;
        this.text = text;
    }
}

/*
 * Reads one invitation from JSON, mapping type_id to typeId and reading the other keys under their
 * field names. Because timestamp is a Long, callers must allow for null.
 */
package com.dallatix.friday.client.entity.friendship;

import com.google.gson.annotations.SerializedName;

public class HttpInvitation {
    String id;
    @SerializedName("type_id")
    String typeId;
    String text;
    String alias;
    Long timestamp;

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getText() {
        return text;
    }

    public String getAlias() {
        return alias;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}

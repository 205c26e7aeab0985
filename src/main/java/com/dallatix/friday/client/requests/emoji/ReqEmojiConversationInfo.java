/*
 * Request body carrying the last sequence number the client has, sent as "last_seq".
 */
package com.dallatix.friday.client.requests.emoji;

import com.google.gson.annotations.SerializedName;

public class ReqEmojiConversationInfo {
    @SerializedName("last_seq")
    private long lastSeq;

    public ReqEmojiConversationInfo(long lastSeq) {
        this.lastSeq = lastSeq;
    }
}

/*
 * Describes one conversation state keyed by a peer id, with two sequence numbers and two long time
 * values. Gson maps it from JSON, and callers read it through getters and setters.
 */
package com.dallatix.friday.client.entity.emoji;

import com.google.gson.annotations.SerializedName;

public class HttpEmojiConversation {
    @SerializedName("peer_id")
    String peerId;
    /**
     * max_seq and last_seq are independent longs; nothing here keeps lastSeq at or below maxSeq,
     * so callers comparing them must handle either order.
     */
    @SerializedName("max_seq")
    long maxSeq;
    @SerializedName("last_seq")
    long lastSeq;
    /**
     * timestamp and expires carry no unit in this class and stay 0 when absent from the JSON.
     */
    long timestamp;
    long expires;

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    public long getLastSeq() {
        return lastSeq;
    }

    public void setLastSeq(long lastSeq) {
        this.lastSeq = lastSeq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "HttpEmojiConversation{" +
                "peerId='" + peerId + '\'' +
                ", maxSeq=" + maxSeq +
                ", lastSeq=" + lastSeq +
                ", timestamp=" + timestamp +
                ", expires=" + expires +
                '}';
    }
}

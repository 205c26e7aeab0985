/*
 * Maps one JSON object onto five fields named like its keys and exposes them through getters only;
 * with no setters, they are set only by deserialization, and missing numbers read as 0.
 */
package com.dallatix.friday.client.entity.emoji;

public class HttpEmojiMessage {
    long seq;
    String emoji;
    int times;
    long timestamp;
    long expires;

    public long getSeq() {
        return seq;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getTimes() {
        return times;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getExpires() {
        return expires;
    }
}

/*
 * Request body naming an emoji and how many times it is sent. It is the only request class here
 * with getters and setters, so its fields can be changed after construction.
 */
package com.dallatix.friday.client.requests.emoji;

public class ReqEmojiMessage {
    String emoji;
    /**
     * Primitive int, so it always serializes and defaults to 0.
     */
    int times;

    public ReqEmojiMessage(String emoji, int times) {
        this.emoji = emoji;
        this.times = times;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}

/*
 * Cache record of one emoji message for a peer, built from an HTTP message entity together with
 * the peer id it belongs to.
 */
package com.dallatix.friday.service.emoji;

import com.dallatix.friday.client.entity.emoji.HttpEmojiMessage;
import com.dallatix.friday.service.base.CachedEntity;

public class MessageRecord extends CachedEntity {

    public long seq;
    public String emoji;
    public int times;
    public long timestamp;
    public long expires;

    public MessageRecord() {
    }

    public MessageRecord(String peerId, long seq, String emoji, int times, long timestamp, long expires) {
        super(peerId);
        this.seq = seq;
        this.emoji = emoji;
        this.times = times;
        this.timestamp = timestamp;
        this.expires = expires;
    }

    public static MessageRecord fromMessage(String peerId, HttpEmojiMessage message) {
        // The peer id comes from the caller, not from the message.
        return new MessageRecord(peerId, message.getSeq(), message.getEmoji(), message.getTimes(), message.getTimestamp(),
                message.getExpires());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at seq: two records with the same seq are equal even when their
        // peer, emoji, times or timestamps differ.
        return obj instanceof MessageRecord && ((MessageRecord)obj).seq == seq;
    }
}

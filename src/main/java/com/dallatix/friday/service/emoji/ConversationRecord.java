/*
 * Cache record of a conversation's sequence state, built from an HTTP conversation entity by
 * copying its peer id, maxSeq, lastSeq, timestamp and expires.
 */
package com.dallatix.friday.service.emoji;

import com.dallatix.friday.client.entity.emoji.HttpEmojiConversation;
import com.dallatix.friday.service.base.CachedEntity;

public class ConversationRecord extends CachedEntity {

    public long maxSeq;
    public long lastSeq;
    public long timestamp;
    public long expires;

    public ConversationRecord() {
    }

    public ConversationRecord(String peerId, long maxSeq, long lastSeq, long timestamp, long expires) {
        // peerId goes to the CachedEntity constructor, not to a field in this class.
        super(peerId);
        this.maxSeq = maxSeq;
        this.lastSeq = lastSeq;
        this.timestamp = timestamp;
        this.expires = expires;
    }

    public static ConversationRecord fromConversation(HttpEmojiConversation conversation) {
        // Copies field by field; no value is checked or changed.
        return new ConversationRecord(conversation.getPeerId(), conversation.getMaxSeq(), conversation.getLastSeq(),
                conversation.getTimestamp(), conversation.getExpires());
    }
}

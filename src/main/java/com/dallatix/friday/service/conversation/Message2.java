/*
 * Holds one chat message for caching. When built from data, it splits the raw text into a numeric
 * type and a payload through MessageCodec; the no-argument constructor leaves those fields for the
 * caller to fill.
 */
package com.dallatix.friday.service.conversation;

import com.dallatix.friday.client.entity.conversation.HttpMessage;
import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.services.event.MessageCodec;

import kotlin.Pair;

public class Message2 extends CachedEntity {
    public String conversationId;

    public String rawContent;

    public int type;

    public String content;

    public String senderId;

    public long timestamp;

    public Message2() {
    }

    public Message2(String id, String conversationId, String rawContent, String senderId, long timestamp)
            throws IllegalArgumentException {
        super(id);
        this.conversationId = conversationId;
        this.rawContent = rawContent;
        this.senderId = senderId;
        this.timestamp = timestamp;
        // Runs last so that rawContent is already set; any failure here aborts construction.
        parseContent();
    }

    // Splits the raw content into the message type and its payload.
    private void parseContent() throws IllegalArgumentException {
        try {
            Pair<Integer, String> content = MessageCodec.INSTANCE.parseTypedMessage(rawContent);
            this.type = content.getFirst();
            this.content = content.getSecond();
        } catch (Throwable t) {
            // Any Throwable from the codec, Errors included, becomes an IllegalArgumentException
            // that carries the raw text and the original cause.
            throw new IllegalArgumentException("Cannot parse message content: " + rawContent, t);
        }
    }

    /**
     * The conversation id comes from the caller, not from the HTTP message; parse failures
     * propagate as IllegalArgumentException.
     */
    public static Message2 fromHttpMessage(HttpMessage httpMessage, String conversationId)
            throws IllegalArgumentException {
        return new Message2(httpMessage.getId(), conversationId, httpMessage.getContent(), httpMessage.getSenderId(),
                httpMessage.getTimestamp());
    }
}

/*
 * Holds per-conversation extras: the raw and the described last message, its time and the unread
 * count. It can be built from an HttpConversationExtra.
 */
package com.dallatix.friday.service.conversation;

import com.dallatix.friday.client.entity.conversation.HttpConversationExtra;
import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.services.event.MessageCodec;

public class ConversationExtra extends CachedEntity {

  public String rawLastMessage;
  public String lastMessage;
  public long lastMessageAt;
  public int unread;

  /**
   * This constructor, unlike the full one, never computes lastMessage, so an instance filled later
   * keeps whatever lastMessage it is given.
   */
  public ConversationExtra() {
  }

  public ConversationExtra(String id, String rawLastMessage, long lastMessageAt, int unread) {
    super(id);
    this.rawLastMessage = rawLastMessage;
    // lastMessage keeps the decoded form of the raw message
    this.lastMessage = MessageCodec.INSTANCE.describeMessageJson(rawLastMessage);
    this.lastMessageAt = lastMessageAt;
    this.unread = unread;
  }

  /**
   * The extra's getLastMessage value is passed as the raw message, and the constructor describes
   * it.
   */
  public static ConversationExtra fromHttpExtra(HttpConversationExtra extra) {
    return new ConversationExtra(
        extra.getId(),
        extra.getLastMessage(),
        extra.getLastMessageAt(),
        extra.getUnread()
    );
  }
}

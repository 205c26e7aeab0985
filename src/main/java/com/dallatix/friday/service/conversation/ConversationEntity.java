/*
 * Holds a cached conversation's resource, poster and peer ids with its expiry and timestamp, and
 * can be built from an HttpConversation, whose id goes to CachedEntity.
 */
package com.dallatix.friday.service.conversation;

import com.dallatix.friday.client.entity.conversation.HttpConversation;
import com.dallatix.friday.service.base.CachedEntity;

public class ConversationEntity extends CachedEntity {

  public String resourceId;
  public int resourceType;
  public String posterId;
  public String peerId;
  public long expires;
  public long timestamp;

  /**
   * Leaves every field at its default, and the public fields can be filled afterwards.
   */
  public ConversationEntity() {
  }

  public ConversationEntity(String id, String resourceId, int resourceType, String posterId, String peerId, long expires, long timestamp) {
    super(id);
    this.resourceId = resourceId;
    this.resourceType = resourceType;
    this.posterId = posterId;
    this.peerId = peerId;
    this.expires = expires;
    this.timestamp = timestamp;
  }

  /**
   * Copies each getter in constructor order, with getResId feeding resourceId and getResType
   * feeding resourceType. Nothing is validated or converted.
   */
  public static ConversationEntity fromHttpConversation(HttpConversation httpConversation) {
    return new ConversationEntity(
        httpConversation.getId(),
        httpConversation.getResId(),
        httpConversation.getResType(),
        httpConversation.getPosterId(),
        httpConversation.getPeerId(),
        httpConversation.getExpires(),
        httpConversation.getTimestamp()
    );
  }
}

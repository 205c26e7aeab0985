/*
 * Flat read model of a conversation. It joins the conversation's own fields and its last-message
 * extras with user fields (avatar, nickname, alias, userInfoId) and a preview URL.
 */
package com.dallatix.friday.service.conversation;

public class ConversationItem {

  public String id;

  public String resourceId;

  public int resourceType;

  public String posterId;

  public String peerId;

  public long expires;

  public long timestamp;

  public String lastMessage;

  public long lastMessageAt;

  public int unread;

  public String avatarUrl;

  public String nickname;

  public String alias;

  public String userInfoId;

  public String previewUrl;

  /**
   * Returns the alias unless it is null or empty, and otherwise the nickname, which may itself be
   * null. For example, alias "" with nickname "nick" gives "nick".
   */
  public String getDisplayName() {
    return alias == null || alias.isEmpty() ? nickname : alias;
  }

  @Override
  public String toString() {
    // resourceType is printed inside quotes even though it is an int.
    return "ConversationItem{" +
        "id='" + id + '\'' +
        ", resourceId='" + resourceId + '\'' +
        ", resourceType='" + resourceType + '\'' +
        ", posterId='" + posterId + '\'' +
        ", peerId='" + peerId + '\'' +
        ", expires=" + expires +
        ", timestamp=" + timestamp +
        ", lastMessage='" + lastMessage + '\'' +
        ", lastMessageAt=" + lastMessageAt +
        ", unread=" + unread +
        ", avatarUrl='" + avatarUrl + '\'' +
        ", nickname='" + nickname + '\'' +
        ", alias='" + alias + '\'' +
        ", userInfoId='" + userInfoId + '\'' +
        ", previewUrl='" + previewUrl + '\'' +
        '}';
  }

}

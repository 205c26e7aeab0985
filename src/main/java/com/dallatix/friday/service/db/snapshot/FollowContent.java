/*
 * Plain row object stored by FollowContentAdapter. Only the ids and numbers are columns; userInfo,
 * friendInfo and latestShot are looked up on load from userInfo_id, friendInfo_id and shot_id.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.model.user.UserInfo;

/**
 * One friend's entry in the follow feed (table `FollowContent`, keyed by the friend's user id):
 * the friend, and the newest live shot with its unread count.
 */
public class FollowContent extends CachedEntity {
    public String userId;

    public UserInfo userInfo;

    public FriendInfo friendInfo;

    public String latestShotId;

    public PendingShot latestShot;

    public long latestSeq;

    public long timestamp;

    public long expires;

    public int unreadCount;

    public FollowContent() {
    }

    /**
     * Leaves userInfo null, so the saved row has no userInfo_id. displayName then gives null
     * unless the friend has an alias.
     */
    public static FollowContent fromFriend(FriendInfo friend) {
        FollowContent content = new FollowContent();
        content.key = friend.key;
        content.userId = friend.key;
        content.friendInfo = friend;
        return content;
    }

    /** The friend's alias if one is set, otherwise the nickname. */
    public String displayName() {
        if (friendInfo != null && friendInfo.alias != null && !friendInfo.alias.isEmpty()) {
            return friendInfo.alias;
        }
        return userInfo != null ? userInfo.nickname : null;
    }
}

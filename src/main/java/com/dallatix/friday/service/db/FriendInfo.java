/*
 * Cached per-friend record keyed by the friend's user id, holding an alias and a timestamp that
 * fromFriend copies from an HttpFriend.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.service.base.CachedEntity;

public class FriendInfo extends CachedEntity {
	public String	alias;

	public long	timestamp;

	public FriendInfo() {
	}

	public FriendInfo(String userId, String alias, long timestamp) {
		super(userId);
		this.alias = alias;
		this.timestamp = timestamp;
	}

	public static FriendInfo fromFriend(HttpFriend friend) {
		// longValue() unboxes the timestamp, so a response without one throws NullPointerException
		// here.
		return new FriendInfo(friend.getUserId(), friend.getAlias(), friend.getTimestamp().longValue());
	}
}

/*
 * Cached friend entry keyed by the friend's user id, pairing the user's profile with the
 * per-friend alias data and picking the name to show.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.model.user.UserInfo;

public class Friend extends CachedEntity {
	public UserInfo	userInfo;

	public FriendInfo	friendInfo;

	public Friend() {
	}

	public Friend(String userId, UserInfo userInfo, FriendInfo friendInfo) {
		super(userId);
		this.userInfo = userInfo;
		this.friendInfo = friendInfo;
	}

	// The alias if one is set, otherwise the user's nickname.
	public String getDisplayName() {
		// An empty alias counts as unset, just like a null one.
		if (friendInfo.alias != null && !friendInfo.alias.equals("")) {
			return friendInfo.alias;
		}
		return userInfo.nickname;
	}
}

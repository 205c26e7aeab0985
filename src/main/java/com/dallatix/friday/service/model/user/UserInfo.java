/*
 * Cached user profile whose display title prefers a non-empty alias over the nickname. from builds
 * it from an HttpUserInfo, turning the avatar token into a download URL and leaving alias null.
 */
package com.dallatix.friday.service.model.user;

import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.client.entity.user.HttpUserInfo;
import com.dallatix.friday.service.base.CachedEntity;

public class UserInfo extends CachedEntity {
    public String nickname;

    public String avatarUrl;

    public String alias;

    public static UserInfo from(HttpUserInfo source) {
        return new UserInfo(source.getId(), source.getNickname(), UrlUtils.getFileDownloadUrl(source.getAvatarToken()));
    }

    public UserInfo() {
        super();

    }

    /**
     * An empty alias counts as unset, so alias "" yields nickname, which may itself be null.
     */
    public String getDisplayTitle() {
        if (alias == null || alias.isEmpty())
            return nickname;
        else
            return alias;
    }

    public UserInfo(String userId, String nickname, String avatarUrl) {
        super(userId);
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }
}

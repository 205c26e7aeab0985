/*
 * Plain row object stored by FollowShotAdapter. fromHttp builds a row from a server item, using
 * the shot id as both key and shotId and marking it unread. It leaves shot and user null, so the
 * row is saved with NULL shot_id and userInfo_id until they are attached.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpFollowShot;
import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.model.user.UserInfo;

/**
 * A shot of a followed friend (table `FollowShot`), keyed by the shot id. seq orders the follow
 * feed; shot is the stored snapshot, when there is one.
 */
public class FollowShot extends CachedEntity {
    public String shotId;

    public PendingShot shot;

    public long seq;

    public long timestamp;

    public long expires;

    public String userId;

    public UserInfo user;

    public boolean unread;

    public FollowShot() {
    }

    public static FollowShot fromHttp(HttpFollowShot httpShot) {
        FollowShot shot = new FollowShot();
        shot.key = httpShot.getShotId();
        shot.shotId = httpShot.getShotId();
        shot.seq = httpShot.getSeq();
        shot.timestamp = httpShot.getTimestamp();
        shot.expires = httpShot.getExpires();
        shot.userId = httpShot.getUserId();
        // Saving such a row over an existing one rewrites every column, so unread goes back to
        // true.
        shot.unread = true;
        return shot;
    }

    /**
     * The alternative follow-shot format carries the same fields here, so it makes the same row.
     */
    public static FollowShot fromHttpAlt(HttpFollowShot httpShot) {
        return fromHttp(httpShot);
    }
}

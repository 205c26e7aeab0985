/*
 * Plain holder for a stored shot entry. The three-argument constructor passes the key to
 * CachedEntity and sets shot and timestamp, leaving shotKey and user null.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.model.user.UserInfo;

/**
 * A stored shot entry: the shot snapshot, its author, and when it was posted. The adapters keep
 * shotKey in the `userId` column.
 */
public class ShotRecord extends CachedEntity {
    public PendingShot shot;

    public String shotKey;

    public UserInfo user;

    public long timestamp;

    public ShotRecord() {
    }

    public ShotRecord(String key, PendingShot shot, long timestamp) {
        super(key);
        this.shot = shot;
        this.timestamp = timestamp;
    }
}

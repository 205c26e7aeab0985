/*
 * Records whether one user starred one shot, with the shot id passed to CachedEntity and the
 * starred flag and userId alongside.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.base.CachedEntity;

public class ShotAttitude extends CachedEntity {
    public boolean starred;

    public String userId;

    public ShotAttitude() {
    }

    public ShotAttitude(String id, boolean starred, String userId) {
        super(id);
        this.starred = starred;
        this.userId = userId;
    }
}

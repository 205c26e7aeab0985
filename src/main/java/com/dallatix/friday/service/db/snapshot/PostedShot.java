package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpShot;

public class PostedShot extends ShotRecord {

    public PostedShot() {
    }

    /**
     * The key passes to ShotRecord along with the snapshot and timestamp.
     */
    public PostedShot(String key, PendingShot shot, long timestamp) {
        super(key, shot, timestamp);
    }

    /**
     * Key, snapshot, poster and timestamp all come from the same HttpShot.
     */
    public static PostedShot fromHttpShot(HttpShot shot) {
        String key = shot.getId();

        PendingShot snapshot = PendingShot.fromHttpShot(shot);
        long timestamp = shot.getTimestamp();

        PostedShot posted = new PostedShot(key, snapshot, timestamp);
        // The poster's id goes into shotKey, the `userId` column that the posted-shots list selects by.
        posted.shotKey = shot.getUserId();
        return posted;
    }

}

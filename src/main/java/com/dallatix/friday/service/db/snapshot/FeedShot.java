package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpShot;

/**
 * A shot of my story (table `MyStoryShot`): unread until watched, and shown until expires.
 */
public class FeedShot extends ShotRecord {
    public boolean unread;

    public long expires;

    public FeedShot() {
    }

    public static FeedShot fromHttp(HttpShot shot) {
        FeedShot feedShot = new FeedShot();
        feedShot.key = shot.getId();
        feedShot.shot = PendingShot.fromHttpShot(shot);
        feedShot.shotKey = shot.getUserId();
        feedShot.timestamp = shot.getTimestamp();
        feedShot.expires = shot.getExpires();
        feedShot.unread = true;
        return feedShot;
    }

    /**
     * The alternative shot format carries the same fields here, so it makes the same row.
     */
    public static FeedShot fromHttpAlt(HttpShot shot) {
        return fromHttp(shot);
    }
}

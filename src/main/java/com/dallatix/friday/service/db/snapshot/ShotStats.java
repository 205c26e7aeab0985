/*
 * Holds a user's shot count, total duration and stars, filled from an HttpUserVideoCounter.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpUserVideoCounter;
import com.dallatix.friday.service.base.CachedEntity;

public class ShotStats extends CachedEntity {
    public int shots;
    public float duration;
    public int stars;

    public ShotStats() {
    }

    public ShotStats(String userId, int shots, float duration, int stars) {
        super(userId);
        this.shots = shots;
        this.duration = duration;
        this.stars = stars;
    }

    /**
     * Copies the counter's three values and passes userId to the CachedEntity constructor.
     */
    public static ShotStats fromCounter(HttpUserVideoCounter counter, String userId) {
        return new ShotStats(userId, counter.getShots(), counter.getDuration(), counter.getStars());
    }
}

/*
 * Caches one shot's star count under the shot id. fromHttpShotCounter copies the id and stars
 * straight from the HTTP counter, keeping a null stars value as null.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpShotCounter;
import com.dallatix.friday.service.base.CachedEntity;

public class ShotCounter extends CachedEntity {
    public Integer stars;

    public ShotCounter() {
    }

    public ShotCounter(String id, Integer stars) {
        super(id);
        this.stars = stars;
    }

    public static ShotCounter fromHttpShotCounter(HttpShotCounter shotCounter) {
        return new ShotCounter(shotCounter.getId(), shotCounter.getStars());
    }
}

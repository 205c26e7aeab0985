/*
 * Holds the cached details of one shot: its media URLs, description, duration, ratio, state,
 * timestamp and poster id, under an id handed to CachedEntity. The factory copies each value
 * one-to-one from an HttpShot.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.base.CachedEntity;

public class ShotDetail extends CachedEntity {

    public String coverUrl;

    public String previewUrl;

    public String url;

    public String description;

    /**
     * duration and ratio are boxed, so they can be null. state and timestamp are primitives that
     * stay 0 after the no-argument constructor.
     */
    public Float duration;

    public Float ratio;

    public int state;

    public long timestamp;

    public String userId;

    public ShotDetail() {
    }

    public ShotDetail(String id, String coverUrl, String previewUrl, String url, String description,
                      Float duration, Float ratio, int state, long timestamp, String userId) {
        // The id is kept by the CachedEntity superclass rather than by a field here.
        super(id);

        this.coverUrl = coverUrl;
        this.previewUrl = previewUrl;
        this.url = url;
        this.description = description;
        this.duration = duration;
        this.ratio = ratio;
        this.state = state;
        this.timestamp = timestamp;
        this.userId = userId;
    }

    /**
     * The HttpShot's id becomes the entity id, and every other field is copied without conversion.
     */
    public static ShotDetail fromHttpShot(HttpShot shot) {
        String id = shot.getId();
        String cover = shot.getCoverUrl();
        String preview = shot.getPreviewUrl();
        String url = shot.getUrl();
        String description = shot.getDescription();
        Float duration = shot.getDuration();
        Float ratio = shot.getRatio();
        int state = shot.getState();
        long timestamp = shot.getTimestamp();
        String userId = shot.getUserId();

        return new ShotDetail(id, cover, preview, url, description, duration, ratio, state, timestamp, userId);
    }

}

/*
 * Holds one shot's media links, description, duration, ratio, state, timestamp, expiry and owner
 * id as public fields. An instance is built either empty or from an HttpShot through fromHttpShot,
 * and the id is passed up to CachedEntity.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.base.CachedEntity;

import java.io.Serializable;

public class PendingShot extends CachedEntity implements Serializable {

    public String coverUrl;

    public String previewUrl;

    public String url;

    public String description;

    public Float duration;

    public Float ratio;

    public Integer state;

    /**
     * This is a primitive long, so an unset value is 0 rather than null, unlike the boxed
     * duration, ratio and state.
     */
    public long timestamp;

    public long expires;

    public String userId;

    /**
     * Leaves every field at its default: null for the object fields and 0 for the two longs.
     */
    public PendingShot() {
    }

    public PendingShot(String id, String coverUrl, String previewUrl, String url, String description, Float duration, Float ratio, Integer state, long timestamp, long expires, String userId) {
        super(id);
        this.coverUrl = coverUrl;
        this.previewUrl = previewUrl;
        this.url = url;
        this.description = description;
        this.duration = duration;
        this.ratio = ratio;
        this.state = state;
        this.timestamp = timestamp;
        this.expires = expires;
        this.userId = userId;
    }

    /**
     * Copies each getter one to one, and the HTTP id goes to CachedEntity's constructor. A null
     * httpShot throws NullPointerException at the first getter.
     */
    public static PendingShot fromHttpShot(HttpShot httpShot) {
        return new PendingShot(httpShot.getId(), httpShot.getCoverUrl(), httpShot.getPreviewUrl(), httpShot.getUrl(), httpShot.getDescription(), httpShot.getDuration(), httpShot.getRatio(), httpShot.getState(), httpShot.getTimestamp(), httpShot.getExpires(), httpShot.getUserId());
    }
}

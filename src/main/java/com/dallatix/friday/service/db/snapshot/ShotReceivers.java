/*
 * Caches a shot's receiver list as one comma-joined string keyed by shot id.
 */
package com.dallatix.friday.service.db.snapshot;

import android.text.TextUtils;

import com.dallatix.friday.client.entity.video.HttpShotReceiverList;
import com.dallatix.friday.service.base.CachedEntity;

public class ShotReceivers extends CachedEntity {
    public String receivers;

    public ShotReceivers() {
    }

    public ShotReceivers(String id, String receivers) {
        super(id);
        this.receivers = receivers;
    }

    /**
     * A null receiver list stays null instead of being joined; for example, receivers a and b
     * become "a,b". An entry that itself contains a comma cannot be told apart after joining.
     */
    public static ShotReceivers fromHttpShotReceiverList(HttpShotReceiverList httpShotReceiverList) {
        return new ShotReceivers(httpShotReceiverList.getShotId(), httpShotReceiverList.getReceivers() == null ? null : TextUtils.join(",", httpShotReceiverList.getReceivers()));
    }
}

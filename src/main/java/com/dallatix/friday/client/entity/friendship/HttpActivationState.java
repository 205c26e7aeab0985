/*
 * Records whether something is activated and when, as read by Gson from the keys activated and
 * activate_time.
 */
package com.dallatix.friday.client.entity.friendship;

import com.google.gson.annotations.SerializedName;

public class HttpActivationState {
    /**
     * Boxed types stay null when a key is missing, which tells an absent value apart from false or
     * 0; unboxing a null throws NullPointerException.
     */
    Boolean activated;
    @SerializedName("activate_time")
    Long activatedTime;

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public Long getActivatedTime() {
        return activatedTime;
    }

    public void setActivatedTime(Long activatedTime) {
        this.activatedTime = activatedTime;
    }

    @Override
    public String toString() {
        return "HttpActivationState{" +
                "activated=" + activated +
                ", activatedTime=" + activatedTime +
                '}';
    }
}

/*
 * Carries the key of a failed shot to retry, posted by the retry button.
 */
package com.dallatix.friday.module.mine.model;

public class RetryShotEvent {

    public String shotId;

    public RetryShotEvent(String shotId) {
        this.shotId = shotId;
    }

}

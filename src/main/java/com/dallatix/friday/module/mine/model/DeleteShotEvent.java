/*
 * Carries the key of a failed shot to delete, posted by the cancel button.
 */
package com.dallatix.friday.module.mine.model;

public class DeleteShotEvent {

    public String shotId;

    public DeleteShotEvent(String shotId) {
        this.shotId = shotId;
    }

}

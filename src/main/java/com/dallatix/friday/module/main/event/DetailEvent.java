/*
 * Carries a PlaySource; ConversationHolder reads the sticky copy to decide whether thumbnails
 * animate.
 */
package com.dallatix.friday.module.main.event;

import com.dallatix.friday.module.detail.PlaySource;

public class DetailEvent {
    public PlaySource detail;

    public DetailEvent(PlaySource detail) {
        this.detail = detail;
    }
}

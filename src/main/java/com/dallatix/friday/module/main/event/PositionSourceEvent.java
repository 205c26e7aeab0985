/*
 * Pairs a fixed position with a PlaySource. ConversationHolder retries its thumbnail on a sticky
 * one with SOURCE_MSG and position 0.
 */
package com.dallatix.friday.module.main.event;

import com.dallatix.friday.module.detail.PlaySource;

public class PositionSourceEvent {
    public final int position;
    public PlaySource source;

    public PositionSourceEvent(int position, PlaySource source) {
        this.position = position;
        this.source = source;
    }
}

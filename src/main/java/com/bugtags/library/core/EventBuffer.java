/*
 * Keeps the most recent entries of a stream in arrival order, evicting from the head as new ones
 * arrive at the tail.
 */
package com.bugtags.library.core;

import java.util.ArrayDeque;

/**
 * A bounded buffer: adding to a full buffer drops the oldest entry.
 */
public class EventBuffer<T> extends ArrayDeque<T> {
    private final int capacity;

    public EventBuffer(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T item) {
        if (capacity <= 0) {
            return false;
        }
        // With capacity 3 holding a, b and c, adding d polls a first, leaving b, c and d.
        while (size() >= capacity) {
            pollFirst();
        }
        return super.add(item);
    }
}

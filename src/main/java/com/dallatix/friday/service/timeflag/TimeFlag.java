/*
 * Collects time flag entries in a set, so equal category-and-tag pairs are kept only once.
 */
package com.dallatix.friday.service.timeflag;

import java.util.HashSet;
import java.util.Set;

public class TimeFlag {

    public final Set<TimeFlagData> data = new HashSet<>();

    @Override
    public String toString() {
        return "TimeFlag{" +
                "data=" + data +
                '}';
    }
}

/*
 * Two kinds of time flag, each named for a screenshot case.
 */
package com.dallatix.friday.service.timeflag;

public enum TimeFlagCategory {

    SCREENSHOT_VIDEO,
    SCREENSHOT_CONV
}

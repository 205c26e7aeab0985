package com.dallatix.friday.module.detail;

/**
 * CommonPlayerActivity builds an adapter only for FOLLOW, MY_STORY, PROFILE and SINGLE.
 */
public enum PlaySource {
    SOURCE_MSG,
    SOURCE_FOLLOW,
    SOURCE_MY_STORY,
    SOURCE_PROFILE,
    SOURCE_SINGLE,
    SOURCE_RECORD;
}

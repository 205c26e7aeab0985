/*
 * Builds three ImageLoader.Options once and shares them with every caller. They differ only in the
 * fifth argument (true for avatars and doodles, false for invitation cards) and in the scale type.
 */
package com.dallatix.friday.util2;

import android.widget.ImageView;

import com.dallatix.friday.service.clock.ImageLoader;

/**
 * Shared ImageLoader options: avatars fill their round view and are blanked while a new one
 * loads; invitation cards and doodles are shown whole.
 */
public class ImageOptions {

    /**
     * Each option set gets its own DefaultKeyFactory instance rather than sharing one.
     */
    public static final ImageLoader.Options avatarOptions = new ImageLoader.Options(null, null, 0, 0, true,
            new ImageLoader.DefaultKeyFactory(), null, true, ImageView.ScaleType.CENTER_CROP);

    public static final ImageLoader.Options invitationCardOptions = new ImageLoader.Options(null, null, 0, 0, false,
            new ImageLoader.DefaultKeyFactory(), null, true, ImageView.ScaleType.CENTER_INSIDE);

    public static final ImageLoader.Options invitationDoodleOptions = new ImageLoader.Options(null, null, 0, 0, true,
            new ImageLoader.DefaultKeyFactory(), null, true, ImageView.ScaleType.CENTER_INSIDE);
}

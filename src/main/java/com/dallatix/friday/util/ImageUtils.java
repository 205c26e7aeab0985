/*
 * Reads the EXIF orientation tag of an image file and maps it to a rotation in degrees.
 */
package com.dallatix.friday.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageUtils {

    /**
     * Rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of the image asks for; 0
     * when the file has none or cannot be read.
     */
    public static int readRotation(String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // Only IOException is caught here; any other exception reaches the caller.
            return 0;
        }
        // Mirrored and transposed orientations fall to the default and give 0, as does a missing
        // tag, which is read as ORIENTATION_NORMAL.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}

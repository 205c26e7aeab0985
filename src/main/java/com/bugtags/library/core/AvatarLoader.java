/*
 * Appends size parameters to an avatar address.
 */
package com.bugtags.library.core;

/**
 * The address of a user's avatar at a given size in pixels, asked for with the same w and h
 * parameters as the captcha image.
 */
public class AvatarLoader {
    public static String load(String url, int size) {
        // Example: "a.png" at 64 gives "a.png?w=64&h=64"; an address that already has a query is
        // joined with & instead.
        return String.format("%s%sw=%d&h=%d", url, url.contains("?") ? "&" : "?", size, size);
    }
}

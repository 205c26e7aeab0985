/*
 * Turns a string into its 32-character MD5 hex digest.
 */
package com.bugtags.library.core;

import java.security.MessageDigest;

public class HashUtils {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" if it can't be computed.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns byte -1 into "ff" instead of a sign-extended value, and
                // %02x pads 10 to "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

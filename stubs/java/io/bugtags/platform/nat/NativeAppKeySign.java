// Stand-in for io.bugtags.platform.nat.NativeAppKeySign, the bug SDK's native app-key signing,
// which is not rebuilt here: it signs with a plain SHA-1 hex digest.
package io.bugtags.platform.nat;

import java.security.MessageDigest;

public class NativeAppKeySign {
    public static String encrypt(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(value).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

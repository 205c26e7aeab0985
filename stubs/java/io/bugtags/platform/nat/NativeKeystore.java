// Stand-in for io.bugtags.platform.nat.NativeKeystore, the bug SDK's native keystore, which is not
// rebuilt here. Its c(String) opens the remote config that the server sends; here that transport
// encoding is plain Base64 of the UTF-8 JSON, and the local server encodes it the same way.
package io.bugtags.platform.nat;

import android.util.Base64;

public class NativeKeystore {
    public static String c(String data) {
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

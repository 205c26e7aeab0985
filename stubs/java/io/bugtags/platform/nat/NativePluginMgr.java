// Stand-in for io.bugtags.platform.nat.NativePluginMgr, the bug SDK's native plugin manager, which is
// not rebuilt here: any non-empty plugin id passes.
package io.bugtags.platform.nat;

public class NativePluginMgr {
    public static boolean verifyId(String id) {
        return id != null && id.length() > 0;
    }
}

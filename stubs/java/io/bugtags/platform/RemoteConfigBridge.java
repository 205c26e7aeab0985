// Stand-in for io.bugtags.platform.RemoteConfigBridge, a platform part of the bug SDK that is not rebuilt here.
package io.bugtags.platform;

public class RemoteConfigBridge {
    private final Object remoteConfig;

    public RemoteConfigBridge(Object remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}

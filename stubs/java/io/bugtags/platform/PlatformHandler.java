// Stand-in for io.bugtags.platform.PlatformHandler, a platform hook of the bug SDK that is not rebuilt here.
package io.bugtags.platform;

public interface PlatformHandler {
    void handle() throws Exception;
}

// Stand-in for io.bugtags.platform.DataStore, a platform hook of the bug SDK that is not rebuilt here.
package io.bugtags.platform;

public interface DataStore {
    void load();
}

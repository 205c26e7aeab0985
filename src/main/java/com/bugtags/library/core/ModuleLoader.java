/*
 * attachConfig accepts a config and does nothing with it; the class keeps no state.
 */
package com.bugtags.library.core;

public class ModuleLoader {
    public void attachConfig(BugtagsConfig config) {
    }
}

/*
 * Receives an event source together with a message text.
 */
package com.bugtags.library.core;

public interface PluginListener {
    void dispatchEvent(PluginEvent event, String message);
}

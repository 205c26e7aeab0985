/*
 * Lets an event source report an int kind for plugins to switch on.
 */
package com.bugtags.library.core;

/**
 * A source of events for the plugins; its kind tells them apart.
 */
public interface PluginEvent {
    int getKind();
}

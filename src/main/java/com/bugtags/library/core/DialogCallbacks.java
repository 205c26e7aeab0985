/*
 * Declares no methods; the nested Listener is empty too.
 */
package com.bugtags.library.core;

/**
 * Screens that show the SDK's progress and state dialogs.
 */
public interface DialogCallbacks {
    interface Listener {
    }
}

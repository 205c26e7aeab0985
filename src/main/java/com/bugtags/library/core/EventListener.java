/*
 * Callback that receives an event's source object and any number of parameters.
 */
package com.bugtags.library.core;

public interface EventListener {
    void onEvent(Object src, Object... params);
}

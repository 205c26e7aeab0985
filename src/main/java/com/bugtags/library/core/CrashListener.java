/*
 * Callback that CrashDispatcher invokes with the crashing thread and throwable.
 */
package com.bugtags.library.core;

public interface CrashListener {

    void onCrash(Thread t, Throwable e);
}

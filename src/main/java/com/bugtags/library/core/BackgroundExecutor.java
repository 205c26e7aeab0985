/*
 * Runs tasks on one shared cached thread pool, which creates threads as needed and reuses idle
 * ones.
 */
package com.bugtags.library.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final Executor executor = Executors.newCachedThreadPool();
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

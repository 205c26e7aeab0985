/*
 * Configures Fresco image loading at startup and lets callers pause and resume its pipeline.
 * initFresco derives one memory budget from the device memory class and uses it for animated-image
 * frames and the bitmap memory cache. It also sets a 100 MB disk cache, routes downloads through
 * the shared OkHttp client and supplies its own thread pools. PoolSupplier builds the pools, and
 * NamedThreadFactory gives their threads numbered names and a priority derived from the main
 * thread's priority. FridayApplication pauses the pipeline under memory pressure.
 */
package com.dallatix.friday.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.dallatix.friday.client.api.FridayClient;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FrescoHelper {
    public static void pauseImageLoading() {
        Fresco.getImagePipeline().pause();
    }

    public static void resumeImageLoading() {
        Fresco.getImagePipeline().resume();
    }

    public static void initFresco(Context context) {

        // This single byte count caps animated frames and sizes the bitmap memory cache.
        int maxMem = computeMemoryCacheSize(context);
        // All frames of animated images are kept in memory, bounded by maxMem bytes.
        com.facebook.imagepipeline.animated.base.AnimatedDrawableOptions.DEFAULTS =
                com.facebook.imagepipeline.animated.base.AnimatedDrawableOptions.newBuilder().setForceKeepAllFramesInMemory(true).setMaximumBytes(maxMem).build();
        Set<com.facebook.imagepipeline.listener.RequestListener> listeners = new HashSet<com.facebook.imagepipeline.listener.RequestListener>();
        // Logs every image request; together with the minimum log level 2 set below, which is the
        // verbose level in FLog and android.util.Log, this produces verbose request logs.
        listeners.add(new com.facebook.imagepipeline.listener.RequestLoggingListener());
        MemoryCacheParams memoryCacheParams = new MemoryCacheParams(maxMem);
        // The decode and background pools get half the processor count but at least 3 threads. For
        // example, 8 cores give 4 threads and 4 cores give 3.
        Fresco.initialize(context,
                OkHttpImagePipelineConfigFactory.newBuilder(context, FridayClient.getOkHttpClient())
                        .setRequestListeners(listeners)
                        .setMainDiskCacheConfig(com.facebook.cache.disk.DiskCacheConfig.newBuilder(context).setMaxCacheSize(100L * 1024 * 1024).build())
                        .setExecutorSupplier(new PoolSupplier(Math.max(Runtime.getRuntime().availableProcessors() / 2, 3)))
                        .setBitmapMemoryCacheParamsSupplier(memoryCacheParams)
                        .build());
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(2);
    }

    private static int computeMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass returns megabytes, converted to bytes here; for example 128 becomes
        // 134217728.
        int maxMem = Math.min(am.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        Log.i("FrescoHelper", String.format("Max memory report by system is: %.2fMB", (float) maxMem * 1f / (1024 * 1024)));
        // Budget tiers: a memory class under 32 MB gives 8 MB, under 64 MB gives 16 MB, and
        // anything larger gives a quarter of it. For example, 48 MB gives 16 MB and 256 MB gives
        // 64 MB.
        return maxMem < 32 * 1024 * 1024 ? 8 * 1024 * 1024 :
                maxMem < 64 * 1024 * 1024 ? 16 * 1024 * 1024 : maxMem / 4;
    }

    /**
     * Supplies Fresco's bitmap memory cache parameters. It implements the raw Supplier type, so
     * get returns Object and delegates to a().
     */
    private static class MemoryCacheParams implements Supplier {
        private final int maxSize;
        private int lowWaterMark;

        private MemoryCacheParams(int maxSize) {
            this.maxSize = maxSize;
            // One eighth of maxSize, for example 8 MB for a 64 MB budget; passed as the last
            // constructor argument in a().
            this.lowWaterMark = maxSize / 8;
        }

        @Override
        public Object get() {
            return a();
        }

        public com.facebook.imagepipeline.cache.MemoryCacheParams a() {
            // Builds a new params object on each call. maxSize is passed first and third, both
            // count arguments are Integer.MAX_VALUE, and lowWaterMark comes last.
            return new com.facebook.imagepipeline.cache.MemoryCacheParams(maxSize,
                    Integer.MAX_VALUE, maxSize,
                    Integer.MAX_VALUE, lowWaterMark);
        }
    }

    /**
     * Pool supplier
     */
    private static class PoolSupplier implements com.facebook.imagepipeline.core.ExecutorSupplier {
        private final Executor ioExecutor;
        private final Executor decodeExecutor;
        private final Executor backgroundExecutor;
        private final Executor lightweightExecutor;

        private PoolSupplier(int threadCount) {
            // Priorities are derived from the main thread's priority, floored at 3. With a
            // main-thread priority of 5, IO threads get 2, decode threads 4, and background and
            // lightweight threads 3.
            int fgPriority = Math.max(Looper.getMainLooper().getThread().getPriority(), 3);
            ioExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory(fgPriority / 2, "FrescoIO#"));
            decodeExecutor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(fgPriority - 1, "FrescoDecode#"));
            backgroundExecutor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(fgPriority - 2, "FrescoBackground#"));
            // Lightweight tasks run one at a time on a single thread.
            lightweightExecutor = Executors.newFixedThreadPool(1, new NamedThreadFactory(fgPriority - 2, "FrescoLightweight#"));
        }

        /**
         * forLocalStorageRead() and forLocalStorageWrite() both return the same two-thread IO pool.
         */
        @Override
        public Executor forLocalStorageRead() {
            return ioExecutor;
        }

        @Override
        public Executor forLocalStorageWrite() {
            return ioExecutor;
        }

        @Override
        public Executor forDecode() {
            return decodeExecutor;
        }

        @Override
        public Executor forBackgroundTasks() {
            return backgroundExecutor;
        }

        @Override
        public Executor forLightweightBackgroundTasks() {
            return lightweightExecutor;
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final int priority;
        private String namePrefix;
        private AtomicInteger threadCounter;

        private NamedThreadFactory(int priority, String namePrefix) {
            this.priority = priority;
            this.namePrefix = namePrefix;
            this.threadCounter = new AtomicInteger();
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // The priority is set inside the new thread, because
            // android.os.Process.setThreadPriority(int) applies to the calling thread. Any error
            // there is ignored and the task still runs.
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(priority);
                    } catch (Throwable t) {

                    }
                    runnable.run();
                }
            };
            // Names are the prefix plus a per-factory counter starting at 0, for example
            // FrescoDecode#0 and FrescoDecode#1.
            return new Thread(wrapperRunnable, namePrefix + threadCounter.getAndIncrement());
        }
    }
}

/*
 * Lazily builds three thread pools for service tasks and tears them all down together. submit
 * first recreates any pool that is missing or shut down. It then sends the task to the
 * single-thread pool when its flag is true and to the general pool otherwise. shutdownAll
 * interrupts running work with shutdownNow and drops the pools, so the next submit starts fresh
 * ones.
 */
package com.dallatix.friday.service.a.host;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Manages the executors that run service tasks.
 */
@SuppressWarnings("unused")
public class ExecutorManager {

  private static final int    CPU_COUNT         = Runtime.getRuntime().availableProcessors();
  /**
   * For example, on 4 processors the general pool keeps 6 core threads.
   */
  private static final int    CORE_POOL_SIZE    = CPU_COUNT + 2;
  private static final int    KEEP_ALIVE_TIME   = 120;

  private ExecutorService     normalExecutor;
  private ExecutorService     singleExecutor;
  private ScheduledExecutorService scheduledExecutor;

  public <T> Future<T> submit( Callable<T> task , boolean lab ) {
    ensureExecutors();

    // CallableTask passes its notifyResult as the flag, so tasks with it set run one at a time in
    // submission order.
    return lab ? singleExecutor.submit( task ) : normalExecutor.submit( task );
  }

  public void shutdownAll() {
    if( singleExecutor != null && !singleExecutor.isShutdown() ) {
      singleExecutor.shutdownNow();
      singleExecutor = null;
    }
    if( normalExecutor != null && !normalExecutor.isShutdown() ) {
      normalExecutor.shutdownNow();
      normalExecutor = null;
    }
    if( scheduledExecutor != null && !scheduledExecutor.isShutdown() ) {
      scheduledExecutor.shutdownNow();
      scheduledExecutor = null;
    }
  }

  private ExecutorService createSingleExecutor() {
    return Executors.newSingleThreadExecutor(new NamedThreadFactory("ServiceEngine-Lab-", //$NON-NLS-1$
            2));
  }

  private ExecutorService createNormalExecutor() {
    // With a queue bounded at 8, ThreadPoolExecutor adds threads beyond the core only when the
    // queue is full: with 6 busy core threads, the next 8 tasks wait and are taken newest first,
    // and the 15th starts a seventh thread.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, // core thread count
            Integer.MAX_VALUE, // max thread count
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, // max idle time of threads
            new LifoBlockingDeque<Runnable>( 8 ), // LIFO task queue
            new NamedThreadFactory( "ServiceEngine-Norm-", //$NON-NLS-1$
                    4 ));
    executor.allowCoreThreadTimeOut(true); // let the core threads exit after keep alive time
    // Starts every core thread now instead of on demand, though they still exit after 120 idle
    // seconds.
    executor.prestartAllCoreThreads();
    return executor;
  }

  private ScheduledExecutorService createScheduledExecutor() {
    ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(
            1, // core thread count
            new NamedThreadFactory( "ServiceEngine-Sche-", //$NON-NLS-1$
                    3 ));
    return executor;
  }

  private void ensureExecutors() {
    if( singleExecutor == null || singleExecutor.isShutdown() ) {
      singleExecutor = createSingleExecutor();
    }
    if( normalExecutor == null || normalExecutor.isShutdown() ) {
      normalExecutor = createNormalExecutor();
    }
    if( scheduledExecutor == null || scheduledExecutor.isShutdown() ) {
      scheduledExecutor = createScheduledExecutor();
    }
  }

}

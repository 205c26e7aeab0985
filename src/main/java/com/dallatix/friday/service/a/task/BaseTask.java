/*
 * Base state for background tasks: the ExecutorManager they run on, the notifyResult flag, a
 * one-time Future slot, and a tag taken from the concrete class name for logging.
 */
package com.dallatix.friday.service.a.task;

import com.dallatix.friday.service.a.host.ExecutorManager;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask {

  protected final ExecutorManager executorManager;
  /**
   * Also selects the executor: CallableTask passes it to submit, where true means the
   * single-thread pool.
   */
  protected final boolean         notifyResult;
  protected final AtomicBoolean   started = new AtomicBoolean( false );
  protected final String tag = this.getClass().getName();

  protected Future future;

  public BaseTask( ExecutorManager executorManager , boolean notifyResult ) {
    this.notifyResult = notifyResult;
    this.executorManager = executorManager;
  }

  public final boolean isCancelled() {
    return started.get();
  }

  protected ExecutorManager getExecutorManager() {
    return this.executorManager;
  }
}

/*
 * Adapts a task to Callable so it can be handed to ExecutorManager once; call wraps the subclass's
 * doInBackground with logging and error reporting.
 */
package com.dallatix.friday.service.a.task;

import android.util.Log;

import com.d.a.b_2;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class CallableTask<T> extends BaseTask implements Callable<T> {

  public CallableTask( ExecutorManager executorManager , boolean notify ) {
    super( executorManager , notify );
  }

  public final Future<T> submit() {
    // The Future slot doubles as a guard, so a second submit on the same instance throws.
    if( future != null ) {
      throw new IllegalStateException( "Task submitted or scheduled already." );
    }
    // submit task to thread pool
    future = executorManager.submit( this , notifyResult );
    return future;
  }
  @Override
  public final T call() throws Exception {
    // When isCancelled reports true, the work is skipped and the Future yields null.
    if( isCancelled() ) return null;
    try {
      return doInBackground();
    } catch( Exception e ) {
      Log.e( this.tag , "Unhandled exception got!" , e );
      // After logging, the exception is passed on and then rethrown, so Future.get reports it as
      // an ExecutionException.
      b_2.a(FridayService.getApplication(), e);
      throw e;
    }
  }

  protected abstract T doInBackground() throws Exception;
}

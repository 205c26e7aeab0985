/*
 * Runs a subclass's doWork either on an executor or synchronously and relays its outcome to an
 * optional TaskCallback on the main thread. doWork reports through onResult, postStale and
 * onError. Each of these posts a ResultMessage to a shared main-looper Handler, whose message code
 * picks the callback method. onResult also stores the value that doInBackground and executeSync
 * return.
 */
package com.dallatix.friday.service.a.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dallatix.friday.service.a.host.ExecutorManager;

public abstract class CallbackTask<T> extends CallableTask<T> {

  /**
   * Callback interface to process the result
   */
  public interface TaskCallback<T> {

    public void onSuccess( T result );

    public void onFailure( Throwable t );

    public void onProgress( long total , long current );

    public void onStale( T result );
  }

  /**
   * Bundles the callback with its arguments; data holds one value, or for progress the total and
   * current counts.
   */
  private static class ResultMessage<Data> {

    public final TaskCallback callback;
    public final Data[]       data;

    @SafeVarargs
    public ResultMessage( TaskCallback callback , Data... data ) {
      this.callback = callback;
      this.data = data;
    }

  }

  private static class MainThreadHandler extends Handler {

    public MainThreadHandler() {
      super( Looper.getMainLooper() );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage( Message msg ) {
      // Message codes are 0 for success, 1 for progress, 2 for failure and 3 for stale; any other
      // code is ignored.
      ResultMessage rm = (ResultMessage) msg.obj;
      if( rm.callback == null ) {
        return;
      }
      switch( msg.what ) {
        case 0:
          rm.callback.onSuccess( rm.data[ 0 ] );
          break;
        case 1:
          rm.callback.onProgress( (Long) rm.data[ 0 ] , (Long) rm.data[ 1 ] );
          break;
        case 2:
          rm.callback.onFailure( (Throwable) rm.data[ 0 ] );
          break;
        case 3:
          rm.callback.onStale( rm.data[ 0 ] );
          break;
      }
    }
  }

  protected final TaskCallback<T>     callback;
  /**
   * Stays null unless doWork calls onResult, and keeps the last value if onResult is called more
   * than once.
   */
  private         T                   result;
  private static  MainThreadHandler handler;

  private static Handler getHandler() {
    // One handler is created lazily under the class lock and shared by every instance, so
    // callbacks run on the main thread whichever thread posts them.
    synchronized( CallbackTask.class ) {
      if( handler == null ) {
        handler = new MainThreadHandler();
      }
      return handler;
    }
  }

  public CallbackTask( ExecutorManager em , boolean notify , TaskCallback<T> cb ) {
    super( em , notify );
    this.callback = cb;
  }

  public CallbackTask( ExecutorManager em , boolean notify ) {
    this( em , notify , null );
  }

  public CallbackTask( ExecutorManager em ) {
    this( em , false , null );
  }

  public CallbackTask( ExecutorManager em , TaskCallback<T> callback ) {
    this( em , false , callback );
  }

  @Override
  protected final T doInBackground() throws Exception {
    try {
      // Throwables from doWork are handled here and not rethrown, so the Future completes normally
      // with the stored result, which is null if onResult was never called.
      doWork();
    } catch( Throwable t ) {
      onError( t );
    }
    return result;
  }

  /**
   * Runs doWork on the calling thread; unlike doInBackground, it rethrows after onError, and any
   * callback is still invoked on the main thread.
   */
  public T executeSync() throws Exception {
    try {
      doWork();
    } catch( Throwable t ) {
      onError( t );
      throw t;
    }
    return result;
  }

  protected abstract void doWork() throws Exception;

  protected void onError( Throwable t ) {
    Log.e( tag , "Exception got while task execution." , t );
    if( callback == null ) {
      return;
    }
    postError( t );
  }

  protected void postError( Throwable t ) {
    if( callback == null ) return;
    getHandler().obtainMessage( 2 , new ResultMessage( callback , t ) )
            .sendToTarget();
  }

  protected void onResult( T result ) {
    this.result = result;
    if( callback == null ) {
      return;
    }
    getHandler().obtainMessage( 0 , new ResultMessage( callback , result ) )
            .sendToTarget();
    Log.v( tag , "Result posted: " + result );
  }

  protected void postStale( T staleResult ) {
    if( callback == null ) return;
    getHandler().obtainMessage( 3 , new ResultMessage( callback , staleResult ) ).sendToTarget();
    Log.v( tag , "Stale result posted: " + staleResult );
  }

}

/*
 * Network task that reads a paging cursor from the X-Cursor response header along with the
 * response body.
 */
package com.dallatix.friday.service.a.task;

import com.dallatix.friday.service.core.ServiceException;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;

import retrofit2.Call;
import retrofit2.Response;

public abstract class CursorTask<T> extends NetworkTask<T> {

  public CursorTask( ExecutorManager executorManager , CallbackTask.TaskCallback<T> callback ) {
    super( executorManager , callback );
  }

  protected <Data> CursorResult<Data> requestCursor( Call<Data> request ) throws ServiceException {
    // Runs the call with the response check on and records its request for cache clearing, as
    // every request does.
    final Response<Data> resp = request( request , true );
    String cursor = resp.headers().get( "X-Cursor" );
    // an empty cursor header means there is no cursor
    cursor = ( cursor != null && cursor.isEmpty() ) ? null : cursor;
    // A non-empty header gives hasMore true and that cursor, e.g. "abc" yields true and "abc"; an
    // absent or empty header gives false and null.
    return new CursorResult<Data>( resp , cursor != null , cursor );
  }

  public static class CursorResult<Data> {

    public final Response<Data>            response;
    public final Data               data;
    public final boolean            hasMore;
    public final String             cursor;

    public CursorResult( Response<Data> resp , boolean hasMore , String cursor ) {
      this.response   = resp;
      this.data       = resp.body();
      this.hasMore    = hasMore;
      this.cursor     = cursor;
    }
  }
}

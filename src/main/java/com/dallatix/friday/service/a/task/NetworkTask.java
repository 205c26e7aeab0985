package com.dallatix.friday.service.a.task;

import android.util.Log;

import okhttp3.Request;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.core.ServiceException;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkTask<T> extends CallbackTask<T> {

  /**
   * Holds keys from every request this task makes, so the client's cache for them can be cleared
   * if the task fails.
   */
  private List<Request> cacheKeys = new ArrayList<Request>();
  public NetworkTask( ExecutorManager executorManager ) {
    super( executorManager );
  }

  public NetworkTask( ExecutorManager executorManager , TaskCallback<T> callback ) {
    super( executorManager , callback );
  }

  public NetworkTask( ExecutorManager executorManager , boolean notifyResult ) {
    super( executorManager , notifyResult );
  }

  public NetworkTask( ExecutorManager executorManager , boolean notifyResult , TaskCallback<T> callback ) {
    super( executorManager , notifyResult , callback );
  }

  protected <Data> Data execute( Call<Data> request ) throws ServiceException {
    // Shorthand for request with the response check turned on.
    return request( request , true ).body();
  }

  protected <Data> Response<Data> request( Call<Data> request , final boolean checkResponse )
          throws ServiceException {
    // The key is recorded before the call, so a request that throws still has its cache cleared by
    // onError.
    cacheKeys.add( request.request() );
    return CallExecutor.executeAndCheck( request, checkResponse);
  }

  protected boolean checkResponse( Response response ) {
    return CallExecutor.isNotModified( response );
  }

  @Override
  protected void onError( final Throwable t ) {
    // Cache entries are cleared after the failure has been posted. Null keys are skipped, and the
    // list is emptied so a later run starts fresh.
    super.onError( t );
    for( Request key : cacheKeys ) {
      if( key != null ) {
        final boolean cleared = FridayClient.getInstance().clearCacheFor( key );
        Log.i( this.tag , "Clear cache result: " + cleared );
      }
    }
    cacheKeys.clear();
  }

}

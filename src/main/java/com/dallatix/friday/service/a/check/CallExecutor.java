/*
 * Runs a Retrofit call synchronously and turns failures into the ApiException hierarchy declared
 * here. executeAndCheck does the work: an IOException becomes NetworkException. When checking is
 * on, a failed response is classified by ErrorParser into ClientException, ServerException or a
 * plain ApiException, while redirections pass through. execute forces checking on and returns only
 * the body, and isNotModified is a separate test on a response already returned.
 */
package com.dallatix.friday.service.a.check;

import android.util.Log;

import com.dallatix.friday.client.api.ErrorParser;
import com.dallatix.friday.service.core.ServiceException;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 检查请求执行结果，尝试获取数据
 */
public class CallExecutor {
  /**
   * The full class name is used as the Android log tag for every message below.
   */
  private static final String TAG = CallExecutor.class.getName();

  /**
   * Only the body is returned, so for a redirection, which is not thrown, the caller gets whatever
   * Retrofit gives as the body of a non-successful response, normally null.
   */
  public static <Data> Data execute(Call<Data> call) throws ApiException {
    return executeAndCheck(call, true).body();
  }
  /**
   * With check false, every HTTP status comes back as a Response and only I/O failures throw, so
   * the caller must test isSuccessful itself.
   */
  public static <Data> Response<Data> executeAndCheck(Call<Data> call, boolean check) throws ApiException {
    Response<Data> response;
    try {
      response = call.execute();
    } catch (IOException e) {
      Log.e(TAG, "Network error got while execute retrofit call", e);
      throw new NetworkException(e);
    }

    // Successful responses are never parsed, and failed ones are parsed only when check is true.
    if (!response.isSuccessful() && check) {
      ErrorParser.ErrorInfo error = ErrorParser.parse(response);
      switch (error.type) {
        case REDIRECTION:
          // Redirections leave the switch and reach the normal return instead of throwing.
          break;
        case CLIENT:
          Log.wtf(TAG, "Client error got: " + error.toString());
          throw new ClientException(error.code, error.reason, error.message);
        case SERVER:
          Log.wtf(TAG, "Server error got: " + error.toString());
          throw new ServerException(error.code, error.reason, error.message);
        // Any other type ErrorParser reports ends here as a base ApiException whose errMsg carries
        // the parsed error text.
        default:
          Log.wtf(TAG, "Unknown error got, must be checked manually: " + error.toString());
          throw new ApiException("Unknown error: " + error.toString(), null, null);
      }
    }

    Log.v(TAG, "Parsed response: " + response.body());
    return response;
  }

  /**
   * Also true when the raw response has no network part, so a response produced without a network
   * round trip is treated like a 304.
   */
  public static boolean isNotModified(Response<?> response) {
    // 304 表示未修改
    return response.raw().networkResponse() == null || response.raw().networkResponse().code() == HttpURLConnection.HTTP_NOT_MODIFIED;
  }

  public static class ApiException extends ServiceException {
    public ApiException(String errMsg, String message, String uuid) {
      super(errMsg, message, uuid);
    }
    public ApiException(String errMsg, Throwable e, String message, String uuid) {
      super(errMsg, e, message, uuid);
    }
  }

  public static class NetworkException extends ApiException {
    public NetworkException(Exception e) {
      // The wrapped exception's toString is folded into errMsg, and the exception itself is kept
      // as the cause.
      super("Network error: " + e.toString(), e, null, null);
    }
  }

  public static class ClientException extends ApiException {
    public final int code;

    /**
     * executeAndCheck passes error.code, error.reason and error.message, in that order, into these
     * three parameters.
     */
    public ClientException(int code, String message, String uuid) {
      super("Client error", message, uuid);
      this.code = code;
    }
  }

  public static class ServerException extends ApiException {
    protected int code;

    public ServerException(int code, String message, String uuid) {
      super("Server error", message, uuid);
      this.code = code;
    }

  }

}

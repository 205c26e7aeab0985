/*
 * A JSON request that carries caller-set headers. putHeader fills a map and getHeaders returns
 * that same map, and the response body is parsed into a JsonObject and wrapped as a success.
 */
package com.bugtags.library.core;

import java.util.HashMap;
import java.util.Map;

public class HeaderedRequest extends JsonRequest<JsonObject> {
  private HashMap<String, String> headers = new HashMap<String, String>();

  @Override public Map getHeaders() {
    return getHeaderMap();
  }

  public HeaderedRequest(int method, String url, Request.SuccessListener<JsonObject> listener,
      Request.ErrorListener errorListener) {
    super(method, url, listener, errorListener);
  }

  public void putHeader(String key, String value) {
    headers.put(key, value);
  }

  public HashMap<String, String> getHeaderMap() {
    return headers;
  }

  @Override protected Request<JsonObject> parseResponse(String string) {
    return Request.success(JsonObject.parse(string));
  }
}

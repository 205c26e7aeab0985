/*
 * Builds the init, members and passport requests and attaches their headers. Each request gets a
 * RetryPolicy(30000, 0, 1.0f) and is queued with RequestManager before it is returned. The init
 * request carries the collected ReportEnvelope, serialized to JSON and passed through
 * FileIo.encode, in a "data" header.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;

public class ApiRequests {

    public static InitRequest initRequest(ReportEnvelope initBody, Context context, Request.SuccessListener<JsonObject> success, Request.ErrorListener error, EventListener extender) {
        // In exclusive mode getApiUrl may route to the exclusive host; otherwise the endpoint's
        // URL on the current host is used.
        String url = ApiConfig.isExclusive() ? ApiConfig.getApiUrl(ApiEndpoint.INIT) : ApiEndpoint.INIT.getUrl();
        InitRequest initRequest = new InitRequest(ApiEndpoint.INIT.getVersion(), url, success, error);

        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        initBody.collect(context);
        try {
            // The extender is attached only for this write and detached right after it, so later
            // writes of the same envelope do not run it.
            if (extender != null) {
                initBody.setExtender(extender);
            }
            jsonWriter.value(initBody);
            initBody.setExtender(null);
            jsonWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileIo.closeQuietly(jsonWriter);
        }

        // If encoding fails, the request is still queued, just without the data header.
        try {
            byte[] bytes = stringWriter.toString().getBytes();
            String content = FileIo.encode(bytes);
            initRequest.putHeader("data", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initRequest.setRetryPolicy(new RetryPolicy(30000, 0, 1.0f));
        RequestManager.add(initRequest);
        return initRequest;
    }

    public static HeaderedRequest membersRequest(Request.SuccessListener<JsonObject> success, Request.ErrorListener error) {
        String url = ApiConfig.getApiUrl(ApiEndpoint.MEMBERS);

        HeaderedRequest headeredRequest = new HeaderedRequest(ApiEndpoint.MEMBERS.getVersion(), url, success, error);
        headeredRequest.setRetryPolicy(new RetryPolicy(30000, 0, 1.0f));
        RequestManager.add(headeredRequest);
        return headeredRequest;
    }

    public static HeaderedRequest passportRequest(String email, String password, String captcha, String guid, Request.SuccessListener<JsonObject> success, Request.ErrorListener error) {
        String url = ApiConfig.getApiUrl(ApiEndpoint.PASSPORT);
        HeaderedRequest headeredRequest = new HeaderedRequest(ApiEndpoint.PASSPORT.getVersion(), url, success, error);

        headeredRequest.putHeader("email", email);
        headeredRequest.putHeader("password", password);
        // The captcha and its token "_t" are sent only together, and only when a captcha was
        // entered.
        if (!TextUtils.isEmpty(captcha)) {
            headeredRequest.putHeader("captcha", captcha);
            headeredRequest.putHeader("_t", guid);
        }
        headeredRequest.setRetryPolicy(new RetryPolicy(30000, 0, 1.0f));
        RequestManager.add(headeredRequest);
        return headeredRequest;
    }

}

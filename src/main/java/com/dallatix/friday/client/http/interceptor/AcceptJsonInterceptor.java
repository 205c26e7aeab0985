/*
 * OkHttp interceptor that adds an Accept: application/json header to a copy of each request and
 * forwards that copy down the chain.
 */
package com.dallatix.friday.client.http.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AcceptJsonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a request that already has an Accept header
        // sends both values.
        Request request = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}

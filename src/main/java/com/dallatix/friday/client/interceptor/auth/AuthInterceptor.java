/*
 * OkHttp interceptor that reads the client's token on every request and, when a token is present,
 * sends the request with a Bearer Authorization header.
 */
package com.dallatix.friday.client.interceptor.auth;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.dallatix.friday.client.api.FridayClient;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {
    private final FridayClient session;

    public AuthInterceptor(FridayClient session) {
        this.session = session;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // The token is read on each call, so a changed token applies from the next request on.
        String token = session.getToken();

        // only rebuild the request when there is a token to attach
        if (token != null) {
            // header() replaces any Authorization value already on the request, and a token abc
            // gives "Bearer abc".
            return chain.proceed(original.newBuilder().header("Authorization", "Bearer " + token).build());
        }

        return chain.proceed(original);
    }
}

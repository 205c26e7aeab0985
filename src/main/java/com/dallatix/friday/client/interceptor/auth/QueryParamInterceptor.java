/*
 * OkHttp interceptor that adds _loc, _did and _pm query parameters from the client session to
 * requests aimed at the session's base URL. Every other request passes through untouched.
 */
package com.dallatix.friday.client.interceptor.auth;

import android.location.Location;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import com.dallatix.friday.client.api.FridayClient;

import java.io.IOException;

public class QueryParamInterceptor implements Interceptor {
    private FridayClient session;

    public QueryParamInterceptor(FridayClient session) {
        this.session = session;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // This is a plain string prefix test: any URL whose text starts with the base URL gets the
        // parameters, and every other URL goes out unchanged.
        if (!original.url().toString().startsWith(session.getBaseUrl())) {
            return chain.proceed(original);
        }

        HttpUrl.Builder urlBuilder = original.url().newBuilder();

        // add location to url
        if (session.getLocation() != null) {
            Location location = session.getLocation();
            // Longitude comes first, so a longitude of 13.4 and a latitude of 52.5 give
            // _loc=13.4,52.5.
            urlBuilder.addQueryParameter("_loc", TextUtils.join(",", new String[] {
                    String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())
            }));
        }

        // Only null is skipped here, so an empty key is still sent as an empty _did.
        if (session.getApiKey() != null) {
            urlBuilder.addQueryParameter("_did", session.getApiKey());
        }

        // Unlike _did, an empty secret is skipped as well as a null one.
        if (session.getApiSecret() != null && !session.getApiSecret().isEmpty()) {
            urlBuilder.addQueryParameter("_pm", session.getApiSecret());
        }

        // rebuild the request with the extended url
        Request request = original
                .newBuilder()
                .url(urlBuilder.build())
                .build();
        return chain.proceed(request);
    }
}

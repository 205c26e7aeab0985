/*
 * Logs OkHttp calls with android.util.Log at debug level, but only for hosts added through addHost
 * and only for header names added through addHeaders. intercept passes every request on unchanged
 * and returns the response it received, so logging never alters traffic.
 */
package com.dallatix.friday.client.http.interceptor;

import android.util.Log;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs the requests to the added hosts with the added headers only; BODY adds the response body.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * NONE by default, so nothing is logged until setLevel raises the level, even for added hosts.
     */
    private Level level = Level.NONE;
    private final Set<String> hosts = new HashSet<>();
    private final Set<String> headers = new HashSet<>();

    public void setLevel(Level level) {
        this.level = level;
    }

    public void addHost(String host) {
        // Lowercased to match the host of OkHttp's URL, which is already lowercase.
        hosts.add(host.toLowerCase());
    }

    public void addHeaders(String... names) {
        for (String name : names) {
            headers.add(name.toLowerCase());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE || !hosts.contains(request.url().host())) {
            return chain.proceed(request);
        }

        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            logHeaders(request.headers());
        }

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Measures the rest of the chain, network included; integer division turns 2,500,000 ns
        // into 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000;

        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + tookMs + "ms)");
        if (level != Level.BASIC) {
            logHeaders(response.headers());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies the whole body into memory and leaves the returned response's body
            // unread for the caller.
            ResponseBody body = response.peekBody(Long.MAX_VALUE);
            Log.d(TAG, body.string());
        }
        return response;
    }

    private void logHeaders(Headers all) {
        for (int i = 0; i < all.size(); i++) {
            // Both sides are lowercased, so Authorization and authorization match the same entry.
            if (headers.contains(all.name(i).toLowerCase())) {
                Log.d(TAG, all.name(i) + ": " + all.value(i));
            }
        }
    }
}

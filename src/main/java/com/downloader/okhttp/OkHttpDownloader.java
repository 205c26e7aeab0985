/*
 * Picasso Downloader backed by OkHttp. load turns Picasso's network policy bits into an OkHttp
 * CacheControl, runs the request synchronously on the calling thread and returns the body stream
 * with a flag saying whether the cache answered. shutdown closes the client's cache if it has one.
 * The client is held as a Call.Factory for requests, and its Cache is kept separately for
 * shutdown.
 */
package com.downloader.okhttp;

import android.net.Uri;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

public final class OkHttpDownloader implements Downloader {
    private final Call.Factory client;
    private final Cache callFactory;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
        this.callFactory = client.cache();
    }

    /**
     * With networkPolicy 0, cacheControl stays null and is never passed to requestBuilder.cacheControl.
     */
    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        if (networkPolicy != 0) {
            // Offline-only takes precedence and forces the cache. Otherwise NO_CACHE adds noCache
            // and NO_STORE adds noStore, so a policy with NO_CACHE set and NO_STORE clear yields
            // noCache only.
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }
        Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            requestBuilder.cacheControl(cacheControl);
        }
        Request request = requestBuilder.build();
        okhttp3.Response response = this.client.newCall(request).execute();
        int responseCode = response.code();
        // Any status of 300 or more, redirects included, closes response.body() and then throws ResponseException
        // carrying the code and policy.
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }
        // fromCache is true whenever response.cacheResponse() is non-null.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // The stream is not closed here; whoever receives the Response owns it, and contentLength
        // is -1 when the length is unknown.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        // client.cache() is null when the client was built without a cache, and shutdown then does
        // nothing; errors from close are ignored.
        if (callFactory != null) {
            try {
                callFactory.close();
            } catch (IOException ignored) {
            }
        }
    }
}

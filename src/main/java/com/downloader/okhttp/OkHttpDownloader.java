package com.downloader.okhttp;

import android.net.Uri;

import c.ab;
import c.ad;
import c.ae;
import c.c_2;
import c.d_2;
import c.e_2;
import c.y;

import com.c.a.j;
import com.c.a.q;

import java.io.IOException;

public final class OkHttpDownloader implements j {
    private final e_2.a_2 client;
    private final c_2 callFactory;

    public OkHttpDownloader(y client) {
        this.client = client;
        this.callFactory = client.g();
    }

    /**
     * With networkPolicy 0, cacheControl stays null and is never passed to requestBuilder.a.
     */
    @Override
    public j.a_2 a(Uri uri, int networkPolicy) throws IOException {
        d_2 cacheControl = null;
        if (networkPolicy != 0) {
            if (q.c(networkPolicy)) {
                cacheControl = d_2.b;
            } else {
                d_2.a_2 builder = new d_2.a_2();
                if (!q.a(networkPolicy)) {
                    builder.a();
                }
                if (!q.b(networkPolicy)) {
                    builder.b();
                }
                cacheControl = builder.d();
            }
        }
        ab.a_2 requestBuilder = new ab.a_2().a(uri.toString());
        if (cacheControl != null) {
            requestBuilder.a(cacheControl);
        }
        ab request = requestBuilder.d();
        ad response = this.client.a(request).b();
        int responseCode = response.c();
        // Any status of 300 or more, redirects included, closes response.h() and then throws j.b_2
        // carrying the code and policy.
        if (responseCode >= 300) {
            response.h().close();
            throw new j.b_2(responseCode + " " + response.e(), networkPolicy, responseCode);
        }
        // fromCache is true whenever response.k() is non-null.
        boolean fromCache = response.k() != null;
        ae responseBody = response.h();
        return new j.a_2(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }
}

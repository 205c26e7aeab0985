package com.dallatix.friday.client.interceptor.auth;

import android.location.Location;
import android.text.TextUtils;

import c.ab;
import c.ad;
import c.u;
import c.v;

import com.dallatix.friday.client.api.FridayClient;

import java.io.IOException;

public class QueryParamInterceptor implements v {
    private FridayClient session;

    public QueryParamInterceptor(FridayClient session) {
        this.session = session;
    }

    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab original = chain.a();

        // Only URLs under the session base URL get the extra parameters; requests to any other
        // host keep their URL unchanged.
        if (!original.a().toString().startsWith(session.getBaseUrl())) {
            return chain.a(original);
        }

        u.a_2 urlBuilder = original.a().o();

        // add location to url
        if (session.getLocation() != null) {
            Location location = session.getLocation();
            // Longitude comes first, then latitude: 116.4 and 39.9 give _loc=116.4,39.9.
            urlBuilder.a("_loc", TextUtils.join(",", new String[] {
                    String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())
            }));
        }

        if (session.getApiKey() != null) {
            urlBuilder.a("_did", session.getApiKey());
        }

        // Unlike _did, an empty secret is left out, not sent as an empty value.
        if (session.getApiSecret() != null && !session.getApiSecret().isEmpty()) {
            urlBuilder.a("_pm", session.getApiSecret());
        }

        // rebuild the request with the extended url
        ab request = original
                .f()
                .a(urlBuilder.c())
                .d();
        return chain.a(request);
    }
}

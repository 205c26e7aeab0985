package com.dallatix.friday.client.interceptor.auth;

import c.ab;
import c.ad;
import c.v;

import com.dallatix.friday.client.api.FridayClient;

import java.io.IOException;

public class AuthInterceptor implements v {
    private final FridayClient session;

    public AuthInterceptor(FridayClient session) {
        this.session = session;
    }

    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab original = chain.a();

        // The token is read on every request, so a changed token applies from the next call
        // onward.
        String token = session.getToken();

        // only rebuild the request when there is a token to attach
        if (token != null) {
            // The value is "Bearer " plus the token, e.g. token abc gives "Bearer abc".
            return chain.a(original.f().b("Authorization", "Bearer " + token).d());
        }

        return chain.a(original);
    }
}

package com.dallatix.friday.client.api;

import c.g;
import c.j;
import c.v;
import c.y;

import com.dallatix.friday.client.http.interceptor.LoggingInterceptor;

import e.l;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public final class ClientFactory {

	public static l createRetrofit(y okHttpClient, String baseUrl, Collection<e.d_2.a_2> adapterFactories) {

		l.a_2 retrofitBuilder = new l.a_2();

		retrofitBuilder.a(okHttpClient);
		retrofitBuilder.a(baseUrl);

		if (adapterFactories != null) {
			for (e.d_2.a_2 f : adapterFactories) {
				retrofitBuilder.a(f);
			}
		}

		return retrofitBuilder.a();
	}

	public static y createOkHttpClient(
			Collection<v> appInterceptors,
			Collection<v> networkInterceptors,
			File cacheDir) {

		y.a_2 okBuilder = new y.a_2();
		applyCertificatePinning(okBuilder);

		if (cacheDir != null) {
			// Only added when a directory is given; the limit passed is 50 * 1024 * 1024 =
			// 52,428,800.
			okBuilder.a(new c.c_2(cacheDir, 50 * 1024 * 1024));
		}

		okBuilder.a(new j(12, 5, TimeUnit.MINUTES));

		// Values in milliseconds: 5,000, 5,000 and 10,000, that is 5 s, 5 s and 10 s.
		okBuilder.a(5 * 1000, TimeUnit.MILLISECONDS);
		okBuilder.c(5 * 1000, TimeUnit.MILLISECONDS);
		okBuilder.b(10 * 1000, TimeUnit.MILLISECONDS);

		okBuilder.b(true);
		okBuilder.a(true);

		LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
		loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
		// The scheme is stripped, so only bare host names are added. Both must match the hosts in
		// Endpoints.getUrl.
		loggingInterceptor.addHost("https://app.prodhost.example".replaceAll("https?://", ""));
		loggingInterceptor.addHost("http://api.devhost.example".replaceAll("https?://", ""));
		loggingInterceptor.addHeaders("Host", "Date", "Content-Type", "Content-Length");
		loggingInterceptor.addHeaders("If-None-Match", "Etag", "Accept");
		loggingInterceptor.addHeaders("X-Rate-Limit-Limit", "X-Rate-Limit-Remaining", "X-Rate-Limit-Reset", "X-Cursor");

		// Added before the caller's network interceptors, so it comes first in that list.
		okBuilder.b().add(loggingInterceptor);

		if (networkInterceptors != null) {
			okBuilder.b().addAll(networkInterceptors);
		}

		if (appInterceptors != null) {
			okBuilder.a().addAll(appInterceptors);
		}

		return okBuilder.c();
	}

	private static void applyCertificatePinning(y.a_2 builder) {
		g.a_2 certBuilder = new g.a_2();
		// The pattern covers subdomains of the production host only; the debug host has no entry.
		certBuilder.a("*.prodhost.example", "sha256/0EmbpegP/VHEVSvkr7v2w2rZEGahNefq/X/Dc7pcg64=");

		builder.a(certBuilder.a());
	}
}

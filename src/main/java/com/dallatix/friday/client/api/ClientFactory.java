/*
 * Builds the HTTP stack. createOkHttpClient sets up pinning, a disk cache, pooling, timeouts,
 * redirects and logging, then adds the caller's interceptors. createRetrofit wraps the resulting
 * client with a base URL and converters.
 */
package com.dallatix.friday.client.api;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.dallatix.friday.client.http.interceptor.LoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public final class ClientFactory {

	public static Retrofit createRetrofit(OkHttpClient okHttpClient, String baseUrl, Collection<Converter.Factory> adapterFactories) {

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

		retrofitBuilder.client(okHttpClient);
		retrofitBuilder.baseUrl(baseUrl);

		// Converters are added in iteration order, and Retrofit uses the first one that handles a
		// type, so the order matters. A null collection adds none.
		if (adapterFactories != null) {
			for (Converter.Factory f : adapterFactories) {
				retrofitBuilder.addConverterFactory(f);
			}
		}

		return retrofitBuilder.build();
	}

	public static OkHttpClient createOkHttpClient(
			Collection<Interceptor> appInterceptors,
			Collection<Interceptor> networkInterceptors,
			File cacheDir) {

		OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
		applyCertificatePinning(okBuilder);

		if (cacheDir != null) {
			// 50 * 1024 * 1024 = 52,428,800 bytes; with a null cacheDir no cache is used.
			okBuilder.cache(new Cache(cacheDir, 50 * 1024 * 1024));
		}

		// Keeps up to 12 idle connections, each evicted after 5 idle minutes.
		okBuilder.connectionPool(new ConnectionPool(12, 5, TimeUnit.MINUTES));

		okBuilder.connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
		okBuilder.writeTimeout(5 * 1000, TimeUnit.MILLISECONDS);
		okBuilder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);

		okBuilder.followRedirects(true);
		okBuilder.followSslRedirects(true);

		LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
		loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
		loggingInterceptor.addHost("https://app.prodhost.example".replaceAll("https?://", ""));
		loggingInterceptor.addHost("http://api.devhost.example".replaceAll("https?://", ""));
		loggingInterceptor.addHeaders("Host", "Date", "Content-Type", "Content-Length");
		loggingInterceptor.addHeaders("If-None-Match", "Etag", "Accept");
		loggingInterceptor.addHeaders("X-Rate-Limit-Limit", "X-Rate-Limit-Remaining", "X-Rate-Limit-Reset", "X-Cursor");

		// Added before the caller's network interceptors, so it sits first in the network chain.
		okBuilder.networkInterceptors().add(loggingInterceptor);

		if (networkInterceptors != null) {
			okBuilder.networkInterceptors().addAll(networkInterceptors);
		}

		if (appInterceptors != null) {
			okBuilder.interceptors().addAll(appInterceptors);
		}

		return okBuilder.build();
	}

	private static void applyCertificatePinning(OkHttpClient.Builder builder) {
		CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();
		// Hosts matching the wildcard must present a certificate chain containing this public key
		// hash, or the connection fails; other hosts are not pinned.
		certBuilder.add("*.prodhost.example", "sha256/0EmbpegP/VHEVSvkr7v2w2rZEGahNefq/X/Dc7pcg64=");

		builder.certificatePinner(certBuilder.build());
	}
}

/*
 * Holds one process-wide HTTP and Retrofit setup, built by init. The constructor creates an
 * OkHttpClient with auth and query-param app interceptors, a JSON network interceptor and a disk
 * cache. It then creates a Retrofit pointed at the debug or release base URL. Static getters hand
 * out Retrofit service proxies, each created once per interface and then cached. The instance is
 * given to both auth interceptors and keeps the token, API key and secret; it also offers cache
 * eviction and a blocking file download. setDebug must be called before init for it to affect the
 * URL Retrofit uses.
 */
package com.dallatix.friday.client.api;

import android.app.Application;
import android.location.Location;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import com.dallatix.friday.client.api2.ConversationApi;
import com.dallatix.friday.client.api2.EmojiApi;
import com.dallatix.friday.client.api2.FileApi;
import com.dallatix.friday.client.api2.FriendshipApi;
import com.dallatix.friday.client.api2.ShotApi;
import com.dallatix.friday.client.api2.SystemApi;
import com.dallatix.friday.client.api2.UserApi;
import com.dallatix.friday.client.interceptor.auth.AuthInterceptor;
import com.dallatix.friday.client.interceptor.auth.QueryParamInterceptor;
import com.dallatix.friday.client.http.interceptor.AcceptJsonInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FridayClient {

	private static final String TAG = FridayClient.class.getSimpleName();

	private static FridayClient instance;
	private static boolean debug;
	/**
	 * initClients drains this list into the network interceptors and then sets it to null, so it
	 * can only take effect before init.
	 */
	private static List<Interceptor> pendingInterceptors = new ArrayList<>();

	private Application application;

	private OkHttpClient okHttpClient;
	private Retrofit retrofit;
	private String apiKey;
	private String apiSecret;
	private Map<Class<?>, Object> serviceCache = new HashMap<>();

	private String token;
	private Location location;

	private FridayClient(String apiKey, String apiSecret, Application application) {
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.application = application;

		initClients();
	}

	public static FridayClient getInstance() {
		// Calling any static service getter before init ends here with an IllegalStateException.
		if (instance == null) {
			throw new IllegalStateException("FridayClient.init() has not been invoked yet.");
		}
		return instance;
	}

	public static void init(String apiKey, String apiSecret, Application application) {
		instance = new FridayClient(apiKey, apiSecret, application);
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		FridayClient.debug = debug;
	}

	public static OkHttpClient getOkHttpClient() {
		return getInstance().okHttpClient;
	}

	public static UserApi getAccountService() {
		return getInstance().getService(UserApi.class);
	}

	public static FileApi getSearchService() {
		return getInstance().getService(FileApi.class);
	}

	public static ShotApi getVideoService() {
		return getInstance().getService(ShotApi.class);
	}

	public static SystemApi getChannelService() {
		return getInstance().getService(SystemApi.class);
	}

	public static FriendshipApi getHistoryService() {
		return getInstance().getService(FriendshipApi.class);
	}

	public static ConversationApi getCommentService() {
		return getInstance().getService(ConversationApi.class);
	}

	public static EmojiApi getFavoriteService() {
		return getInstance().getService(EmojiApi.class);
	}

	private void initClients() {
		List<Interceptor> appInterceptors = new ArrayList<Interceptor>();
		// Application interceptors run in list order, ahead of the cache, so AuthInterceptor sees
		// each request before QueryParamInterceptor does.
		appInterceptors.add(new AuthInterceptor(this));
		appInterceptors.add(new QueryParamInterceptor(this));

		List<Interceptor> networkInterceptors = new ArrayList<>();
		networkInterceptors.add(new AcceptJsonInterceptor());
		networkInterceptors.addAll(pendingInterceptors);
		pendingInterceptors.clear();
		pendingInterceptors = null;

		okHttpClient = ClientFactory.createOkHttpClient(
				appInterceptors,
				networkInterceptors,
				new File(application.getCacheDir().getPath() + "/okhttp"));

		List<Converter.Factory> adapters = new ArrayList<>();
		adapters.add(GsonConverterFactory.create());

		// The base URL is fixed here from the system property override or, failing that, the debug
		// flag. Later setDebug calls do not change it, though getBaseUrl reads the flag anew.
		retrofit = ClientFactory.createRetrofit(okHttpClient, Endpoints.getUrl(debug), adapters);
	}

	public <T> T getService(Class<T> serviceClass) {

		Object service;

		// Example: the first getAccountService call creates the UserApi proxy, and later calls
		// return that same object.
		if (serviceCache.containsKey(serviceClass)) {
			service = serviceCache.get(serviceClass);
		} else {
			service = retrofit.create(serviceClass);
			serviceCache.put(serviceClass, service);
		}

		return (T) service;
	}

	public boolean clearCache() {
		boolean result = false;

		try {
			// cache() is non-null here because initClients always passes a cache directory.
			okHttpClient.cache().evictAll();
			result = true;
		} catch (IOException e) {
			Log.w(TAG, "Error occurred while cleaning cache", e);
		}

		return result;
	}

	public boolean clearCacheFor(Request request) {
		// Uses the full request URL, query included, as the prefix.
		return clearCacheByPrefix(request.url().toString());
	}

	public boolean clearCacheByPrefix(String prefix) {
		Log.i(TAG, "Clearing cache: " + prefix);
		boolean result = false;

		try {
			// Removes at most one entry, the first cached URL that starts with the prefix, and
			// then stops. Returns true only if an entry was removed.
			Iterator iterator = okHttpClient.cache().urls();

			while (iterator.hasNext()) {
				String url = (String) iterator.next();
				Log.d(TAG, "Checking: " + url);
				if (url.startsWith(prefix)) {
					iterator.remove();
					result = true;
					break;
				}
			}

		} catch (Exception e) {
			// Failures are logged, not thrown.
			Log.e(TAG, "Cannot clear cache", e);
		}

		return result;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Location getLocation() {
		return location;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public String getBaseUrl() {
		return Endpoints.getUrl(isDebug());
	}

	public File downloadFile(String url, File destFile) throws IOException {
		Request request = new Request.Builder()
				          .url(url)
				          .build();

		// execute blocks the calling thread until the response headers arrive, so this must run
		// off Android's main thread.
		Response response = okHttpClient.newCall(request).execute();

		// Check for an Non-200 response
		if (response.code() != 200) {
			// Any other status, including 206 or 304, throws after the body is logged.
			Log.d(TAG, "File Response Code: " + response.code());
			Log.d(TAG, "File Response Content: " + response.body().string());
			throw new IOException("Non-200 response code: " + response.code());
		}

		// Okio.sink opens destFile for writing and overwrites any existing content.
		BufferedSink sink = Okio.buffer(Okio.sink(destFile));

		// Here is where the file actually gets written
		sink.writeAll(response.body().source());
		sink.close();

		// Don't forget to close the ResponseBody
		response.body().close();

		return destFile;
	}

}

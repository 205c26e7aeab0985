/*
 * Sends HTTP requests from a background executor and delivers each outcome through a handler. add
 * queues perform, which calls execute once per attempt under the request's retry policy and grows
 * the timeout after each IOException. A success parses the body and posts delivery, and running
 * out of attempts posts a RequestError instead. The cache and listener maps are static and shared
 * by every request.
 */
package com.bugtags.library.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs requests on background threads and hands results back on the handler's thread. A JSON answer
 * is also kept under the request's key ("method:url") and given to the listener registered for
 * that key; a listener registering later gets the kept answer at once, until clearCache.
 */
public class RequestManager {
    /**
     * Indexed by request.getMethod(): 0 is GET, 1 POST, 2 PUT; no other index fits this array.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT"};
    /**
     * One listener per key, so registering again for a key replaces the earlier listener; both
     * maps are concurrent because registration and delivery may run on different threads.
     */
    private static final Map<String, ResponseListener> listeners = new ConcurrentHashMap<String, ResponseListener>();
    private static final Map<String, JsonObject> cache = new ConcurrentHashMap<String, JsonObject>();
    /**
     * Null until init, in which case post uses a new main-looper handler for each delivery.
     */
    private static Handler handler;
    private static HeaderProvider headerProvider;

    /**
     * Deliveries posted after this call run on mainHandler's thread.
     */
    public static void init(Application application, Handler mainHandler) {
        handler = mainHandler;
    }

    public static void setHeaderProvider(HeaderProvider provider) {
        headerProvider = provider;
    }

    public static void registerListener(String key, ResponseListener listener) {
        // The listener is stored before the cache check, so it also gets every later answer for
        // the key; a kept answer is delivered at once on the caller's thread, not through the
        // handler.
        listeners.put(key, listener);
        JsonObject cached = cache.get(key);
        if (cached != null) {
            listener.onResponse(cached);
        }
    }

    /**
     * Loads the image at url into view, off the main thread, through Picasso.
     */
    public static void loadImage(ImageView view, String url) {
        Picasso.with(view.getContext()).load(url).into(view);
    }

    /**
     * Drops only the kept answer; the listener stays registered and still gets the next answer for
     * the key.
     */
    public static void clearCache(String key) {
        cache.remove(key);
    }

    public static <T> void add(final Request<T> request) {
        // perform blocks on network I/O, so it runs through BackgroundExecutor rather than on the
        // caller's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /**
     * Without init, results still reach the main thread through the main looper.
     */
    private static void post(Runnable runnable) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(runnable);
    }

    private static <T> void perform(final Request<T> request) {
        RetryPolicy policy = request.getRetryPolicy();
        // The timeout grows after each failed attempt: with timeoutMs 2500, maxRetries 2 and
        // backoff 2.0, the three attempts use 2500, 5000 and 10000 ms.
        int timeout = policy.timeoutMs;
        IOException failure = null;
        // Runs up to maxRetries + 1 attempts; only an IOException leads to another.
        for (int attempt = 0; attempt <= policy.maxRetries; attempt++) {
            try {
                // A status of 400 or more reaches this loop as an IOException, so error statuses
                // are retried like network failures.
                final String body = execute(request, timeout);
                final Request<T> parsed = request.parseResponse(body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result still reaches deliverResult, as null.
                        T result = parsed == null ? null : parsed.getResult();
                        // Only JsonObject results are kept and sent to the key's listener; other
                        // results go straight to deliverResult.
                        if (result instanceof JsonObject) {
                            // The key joins the method index, not its name, with the URL: method 0
                            // and URL u give "0:u", the form a registerListener key must take to
                            // match.
                            String key = request.getMethod() + ":" + request.getUrl();
                            // Cache update and listener call happen on the handler thread, before
                            // the request's own callback.
                            cache.put(key, (JsonObject) result);
                            ResponseListener listener = listeners.get(key);
                            if (listener != null) {
                                listener.onResponse((JsonObject) result);
                            }
                        }
                        request.deliverResult(result);
                    }
                });
                // A success ends the loop, so no later attempt runs.
                return;
            } catch (IOException e) {
                failure = e;
                // The cast truncates: 2500 * 1.5 gives 3750, and a backoff below 1 shrinks the
                // timeout instead.
                timeout = (int) (timeout * policy.backoff);
            }
        }
        // Only the last attempt's failure is reported; String.valueOf turns a null message into
        // the text "null".
        final RequestError error = new RequestError(String.valueOf(failure.getMessage()), failure);
        post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static String execute(Request<?> request, int timeout) throws IOException {
        // Each attempt opens its own connection, which the finally block disconnects on success or
        // failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            // Provider headers are set before the request's own, so a request header with the same
            // name replaces the provider's value.
            if (headerProvider != null) {
                // The provider fills a new HeaderMap on every attempt, so its values are read anew
                // each time.
                HeaderMap headers = new HeaderMap();
                headerProvider.addHeaders(headers);
                setHeaders(connection, headers);
            }
            setHeaders(connection, request.getHeaders());
            // Every method except GET sends a body, even an empty one.
            if (request.getMethod() != 0) {
                byte[] body = request.getBody();
                String contentType = request.getBodyContentType();
                if (contentType != null && contentType.length() > 0) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                connection.setDoOutput(true);
                // Fixed-length mode needs the exact byte count before writing; a null body is sent
                // as zero bytes.
                connection.setFixedLengthStreamingMode(body == null ? 0 : body.length);
                OutputStream out = connection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + request.getUrl());
            }
            // The body is read in 4096-byte chunks until end of stream and decoded as UTF-8
            // whatever charset the response names.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Entries with a null value are skipped, so mapping a header to null leaves it out.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    public interface HeaderProvider {
        void addHeaders(HeaderMap headers);
    }

    public interface ResponseListener {
        void onResponse(JsonObject response);
    }
}

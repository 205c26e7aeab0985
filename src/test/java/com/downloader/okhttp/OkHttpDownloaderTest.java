/*
 * Tests OkHttpDownloader, a Picasso Downloader built on OkHttp, against a MockWebServer with a 1
 * MiB disk cache in a temporary folder. A response with max-age can be loaded again offline
 * without a second request. A NO_CACHE load sends Cache-Control: no-cache, and a status of 300 or
 * more throws Downloader.ResponseException. Each test starts its own server and client and shuts
 * both down afterwards.
 */
package com.downloader.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.Uri;
import com.squareup.picasso.Downloader;
import java.io.InputStream;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpDownloaderTest {
    // Picasso's NetworkPolicy.NO_CACHE and OFFLINE bits (their index field is package-private).
    private static final int NO_CACHE = 1;
    private static final int OFFLINE = 4;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private OkHttpDownloader downloader;

    @Before
    public void setUp() throws Exception {
        server.start();
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(tmp.newFolder("http"), 1024 * 1024)).build();
        downloader = new OkHttpDownloader(client);
    }

    @After
    public void tearDown() throws Exception {
        downloader.shutdown();
        server.shutdown();
    }

    private static String read(Downloader.Response response) throws Exception {
        InputStream in = response.getInputStream();
        // One read of at most 64 bytes covers the short bodies here; an empty body would make n
        // equal -1, and the String constructor would throw.
        byte[] buf = new byte[64];
        int n = in.read(buf);
        in.close();
        return new String(buf, 0, n, "UTF-8");
    }

    @Test
    public void loadsFromTheServerThenOfflineFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("image-bytes").addHeader("Cache-Control", "max-age=60"));
        Uri uri = Uri.parse(server.url("/a.png").toString());

        Downloader.Response first = downloader.load(uri, 0);
        // 11 is the length of "image-bytes".
        assertEquals(11, first.getContentLength());
        assertEquals("image-bytes", read(first));

        // OFFLINE allows only the cache; this works because max-age=60 made the first response
        // cacheable, and the request count staying at 1 proves the server was not asked.
        assertEquals("image-bytes", read(downloader.load(uri, OFFLINE)));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void noCacheAsksTheServerAndAStatusOf300OrMoreThrows() throws Exception {
        server.enqueue(new MockResponse().setBody("x").addHeader("Cache-Control", "max-age=60"));
        server.enqueue(new MockResponse().setResponseCode(404));
        Uri uri = Uri.parse(server.url("/b.png").toString());
        downloader.load(uri, 0).getInputStream().close();
        try {
            downloader.load(uri, NO_CACHE);
            fail();
        } catch (Downloader.ResponseException e) {
            // The message is the status code followed by the mock server's default reason for 404.
            assertEquals("404 Client Error", e.getMessage());
        }
        // takeRequest returns requests in the order they arrived: the plain load sent no
        // Cache-Control header, and the NO_CACHE load sent no-cache.
        assertNull(server.takeRequest().getHeader("Cache-Control"));
        assertEquals("no-cache", server.takeRequest().getHeader("Cache-Control"));
    }
}

/*
 * Holds lazily created, process-wide ExoPlayer factories and a player builder.
 * getDataSourceFactory returns a factory that reads through a 100 MB least-recently-used disk
 * cache and fetches misses with the shared OkHttp client. getCacheDataSourceFactory returns a
 * DefaultDataSourceFactory that uses no cache. Each factory is built once under a lock on the
 * class. trimCache works on the cache and evictor created by the first getDataSourceFactory call
 * and does nothing before that call.
 */
package com.dallatix.friday.util;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.dallatix.friday.client.api.FridayClient;

import java.io.File;

import timber.log.Timber;

public class VideoCache {

    /**
     * These fields are volatile so the double-checked locking below lets other threads see a fully
     * built factory.
     */
    private static volatile DataSource.Factory dataSourceFactory;
    private static volatile DataSource.Factory cacheDataSourceFactory;
    private static volatile ExtractorsFactory extractorsFactory;

    /**
     * Set only by createCacheDataSourceFactory; both stay null until getDataSourceFactory first
     * runs.
     */
    private static volatile LeastRecentlyUsedCacheEvictor cacheEvictor;
    private static volatile Cache cache;

    public static DataSource.Factory getDataSourceFactory(Context context) {
        // Check, lock, then check again. The first test avoids locking once the factory is set,
        // and the second stops two threads that both saw null from building it twice.
        if (dataSourceFactory == null) {
            synchronized (VideoCache.class) {
                if (dataSourceFactory == null) {
                    // Only the first caller's context is used; later calls ignore their context
                    // argument.
                    dataSourceFactory = createCacheDataSourceFactory(context);
                }
            }
        }
        return dataSourceFactory;
    }

    public static ExtractorsFactory getExtractorsFactory() {
        if (extractorsFactory == null) {
            synchronized (VideoCache.class) {
                if (extractorsFactory == null) {
                    extractorsFactory = createExtractorsFactory();
                }
            }
        }
        return extractorsFactory;
    }

    public static DataSource.Factory getCacheDataSourceFactory(Context context) {
        if (cacheDataSourceFactory == null) {
            synchronized (VideoCache.class) {
                if (cacheDataSourceFactory == null) {
                    // Built from the first caller's context only, with no cache and no OkHttp
                    // client involved.
                    cacheDataSourceFactory = createDefaultDataSourceFactory(context);
                }
            }
        }
        return cacheDataSourceFactory;
    }

    private static DataSource.Factory createCacheDataSourceFactory(Context context) {
        String userAgent = "CoolVideo/0.1;Android";
        TransferListener<DataSource> listener = new TransferListener<DataSource>() {
            @Override
            public void onTransferStart(DataSource dataSource, DataSpec dataSpec) {
                Timber.tag("OkHttpDataSourceTransferListener").d("onTransferStart: %s", dataSpec);
            }

            @Override
            public void onBytesTransferred(DataSource dataSource, int bytesTransferred) {

            }

            @Override
            public void onTransferEnd(DataSource dataSource) {

            }
        };
        DataSource.Factory upstream = new OkHttpDataSourceFactory(FridayClient.getOkHttpClient(), userAgent, listener);
        // Evicts least recently used files once the stored total exceeds 100 MB (104857600 bytes).
        cacheEvictor = new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024);
        cache = new SimpleCache(getCacheDirectory(context), cacheEvictor);
        // FLAG_BLOCK_ON_CACHE makes reads wait while another reader or writer holds the cached
        // span. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache when it fails.
        return new CacheDataSourceFactory(cache, upstream,
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static ExtractorsFactory createExtractorsFactory() {
        return new DefaultExtractorsFactory();
    }

    private static DefaultDataSourceFactory createDefaultDataSourceFactory(Context context) {
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Friday"));
    }

    private static File getCacheDirectory(Context context) {
        // Cached video files live in an exo subdirectory of the app's internal cache directory.
        return new File(context.getCacheDir().getPath() + "/exo");
    }

    public static void trimCache() {
        // Does nothing until getDataSourceFactory has created the cache.
        if (cache != null) {
            synchronized (cache) {
                // Under the cache's lock, asks the evictor to make room as if a 95 MB file were
                // about to be written. It therefore evicts least recently used entries until at
                // most about 5 MB of the 100 MB limit remains.
                cacheEvictor.onStartFile(cache, null, 0L, 95L * 1024 * 1024);
            }
        }
    }

    public static SimpleExoPlayer createPlayer(Context context) {
        // Builds a new player on each call with default renderers, track selection and load
        // control; the factories above are not used here.
        return ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
    }
}

/*
 * Loads images into ImageViews through one shared Picasso instance that init builds once, with an
 * OkHttp downloader and an LruCache sized to a third of the app's memory class. Each load overload
 * gets a key from the Options' CacheKeyFactory and returns early when the view's tag already
 * equals that key. Otherwise it cancels the view's pending request, clears its tag and optionally
 * its image, then starts a request whose ImageLoadCallback writes the key back as the view tag on
 * success. String URLs under the client's base URL first gain a scale query sized from the view or
 * a ScaleOption, and shrunk when Wi-Fi is off. init must run before any load, getInstance or
 * clearMemory call.
 */
package com.dallatix.friday.service.clock;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.service.FridayService;
import com.downloader.okhttp.OkHttpDownloader;

import java.io.File;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class ImageLoader {

    private static final String logTag = ImageLoader.class.getName();

    /**
     * Set only by init under the class lock; null means not initialized, which getInstance reports
     * by throwing RuntimeException.
     */
    private static Picasso picassoInstance = null;

    /**
     * Kept beside the Picasso instance so clearMemory can empty it; null until init runs.
     */
    private static Cache memoryCache = null;

    private static final Pattern downloadUrlPattern = Pattern.compile("^.*\\/download\\/(\\w+)(?:\\?.*)?$");

    /**
     * 初始化
     */
    public static synchronized void init(Context context) {
        // do not re-initialize again.
        if(picassoInstance != null) {
            // Later calls keep the first instance, even when they pass a different Context.
            return;
        }

        // build loader instance
        Picasso.Builder builder = new Picasso.Builder(context);
        // Logging follows the debug mode as it is when init runs and is not updated afterwards.
        builder.loggingEnabled(FridayService.isDebugMode());
        builder.downloader(new OkHttpDownloader(FridayClient.getOkHttpClient()));
        // The cache size is fixed once, at init, by calculateMemoryCacheSize.
        memoryCache = new LruCache(calculateMemoryCacheSize(context));
        builder.memoryCache(memoryCache);

        picassoInstance = builder.build();
    }

    private static void checkInitialized() throws RuntimeException {
        if(picassoInstance == null) {
            throw new RuntimeException("ImageLoader not initialized yet!");
        }
    }

    /**
     * 获得用于加载的实例
     */
    public static Picasso getInstance() {
        checkInitialized();
        return picassoInstance;
    }

    /**
     * 清理图片内存缓存池
     */
    public static void clearMemory() {
        // Throws NullPointerException if called before init, because memoryCache is only assigned
        // there.
        memoryCache.clear();
        // System.gc only asks the VM to collect the released bitmaps; it does not force a
        // collection.
        System.gc();
    }

    /**
     * Shared defaults: DefaultKeyFactory, fit with CENTER_CROP, and no placeholder, error image,
     * tag, callback or scale. Every caller that passes no Options uses this object, so a setter
     * call on it changes all later default loads.
     */
    private static Options defaultOptions = new Options();

    /**
     * 准备 Target
     */
    private static void prepareTarget(ImageView view, Options options) {
        // Cancelling first stops an older request from finishing into this view after the new one
        // starts, and clearing the tag means a failed new load leaves no old key that would match.
        getInstance().cancelRequest(view);
        setRequestTag(view, null);
        if(options.isClearImage()) {
            // Resource id 0 removes the current drawable before the new image arrives.
            view.setImageResource(0);
        }
    }

    private static boolean isSameRequest(ImageView view, Object tag) {
        Object lastTag = view.getTag();
        // A null tag never matches, so a view that was cleared or whose last load failed always
        // reloads.
        return lastTag != null && lastTag.equals(tag);
    }

    private static void setRequestTag(ImageView view, Object tag) {
        view.setTag(tag);
    }

    /**
     * 用于清空 ImageView
     */
    public static void clear(ImageView view) {
        // Clearing the tag makes the next load with the same key go through instead of being
        // skipped.
        view.setTag(null);
        view.setImageDrawable(null);

        getInstance().cancelRequest(view);
    }

    public static void load(String url, ImageView view) {
        load(url, view, defaultOptions);
    }

    /**
     * 本地加载 URL
     */
    public static void load(String url, ImageView view, Options options) {
        // The scale query is added to the URL that is fetched, but the key comes from the original
        // url, so one source maps to one tag whatever size the view has.
        String finalUrl = resolveUrl(url, view, options.getScale());
        Object tag = options.getKeyFactory().getKey(url);

        // do not reload.
        if(isSameRequest(view, tag)) {
            return;
        }

        prepareTarget(view, options);
        // The callback sets the tag only on success, so the next call with the same key retries a
        // load that failed.
        createRequest(finalUrl, options).into(view, new ImageLoadCallback(view, tag, options));
    }

    public static void load(int url, ImageView view) {
        load(url, view, defaultOptions);
    }

    public static void load(int url, ImageView view, Options options) {
        // Resource ids skip resolveUrl; under DefaultKeyFactory the key is the id itself.
        Object tag = options.getKeyFactory().getKey(url);

        // do not reload.
        if(isSameRequest(view, tag)) {
            return;
        }

        prepareTarget(view, options);
        createRequest(url, options).into(view, new ImageLoadCallback(view, tag, options));
    }

    public static void load(File file, ImageView view, Options options) {
        Object tag = options.getKeyFactory().getKey(file);

        // do not reload.
        if(isSameRequest(view, tag)) {
            return;
        }

        prepareTarget(view, options);
        // The request is built with defaultOptions; the options given here still supply the key,
        // clearImage and the callback.
        createRequest(file).into(view, new ImageLoadCallback(view, tag, options));
    }

    /**
     *  当图片加载完成之后的回调
     */
    public interface LoadCallback {
        /**
         * 当图片加载成功的时候会被调用
         */
        void onSuccess();

        /**
         * 当加载失败的时候，这个方法会被调用
         */
        void onError();
    }

    /**
     * 缩放配置
     */
    public static class ScaleOption {
        /**
         * Defaults to exact, so computeTargetSize prefers the view's measured size when it has
         * one.
         */
        public ScaleOption(int width, int height) {
            this(width, height, true);
        }

        public ScaleOption(int width, int height, boolean exact) {
            // Sizes of zero or below fall back to 320 by 640; scale is always 0.75 and is applied
            // only off Wi-Fi.
            this.width = width > 0 ? width : 320;
            this.height = height > 0 ? height : 640;
            this.scale = 0.75f;
            this.exact = exact;
        }

        public final int width;
        public final int height;
        public final float scale;

        /**
         * 是否是精确的大小？
         */
        public final boolean exact;
    }

    /**
     * 缓存 Key 生成工厂
     */
    public interface CacheKeyFactory {
        /**
         * Keys are compared with equals against the view's tag, so any two sources that return
         * equal keys count as the same image.
         */
        Object getKey(String url);
        Object getKey(int url);
        Object getKey(File file);
    }

    /**
     * 默认缓存 Key 生成工厂
     */
    public static class DefaultKeyFactory implements CacheKeyFactory {
        @Override
        public Object getKey(String url) {
            return url;
        }

        @Override
        public Object getKey(int url) {
            return url;
        }

        @Override
        public Object getKey(File file) {
            // Keys by path string, so two File objects with the same path match.
            return file.getPath();
        }
    }

    /**
     * 加载图片所使用的配置
     */
    public static class Options {

        private ScaleOption scale;
        private LoadCallback callback;
        /**
         * applyOptions passes a positive value to Picasso as the placeholder drawable resource id.
         */
        private int width;
        /**
         * applyOptions passes a positive value to Picasso as the error drawable resource id.
         */
        private int height;
        private boolean clearImage;
        /**
         * The full constructor replaces this outright; a null passed there makes every load throw,
         * since each one calls getKey.
         */
        private CacheKeyFactory keyFactory = new DefaultKeyFactory();
        private boolean scaleEnabled = true;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        /**
         * Becomes the Picasso request tag, not the view tag that the reload check reads.
         */
        private Object tag;

        public Options() {
        }

        public Options(ScaleOption scale, LoadCallback callback, int width, int height, boolean clearImage,
                       CacheKeyFactory keyFactory, Object tag, boolean scaleEnabled, ImageView.ScaleType scaleType) {
            this.scale = scale;
            this.callback = callback;
            this.width = width;
            this.height = height;
            this.clearImage = clearImage;
            this.keyFactory = keyFactory;
            this.tag = tag;
            this.scaleEnabled = scaleEnabled;
            this.scaleType = scaleType;
        }

        public ScaleOption getScale() {
            return scale;
        }

        public LoadCallback getCallback() {
            return callback;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isClearImage() {
            return clearImage;
        }

        public void setClearImage(boolean clearImage) {
            this.clearImage = clearImage;
        }

        public CacheKeyFactory getKeyFactory() {
            return keyFactory;
        }

        public Object getTag() {
            return tag;
        }

        public boolean isScaleEnabled() {
            return scaleEnabled;
        }

        public void setScaleEnabled(boolean scaleEnabled) {
            this.scaleEnabled = scaleEnabled;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }

    /**
     * 加载回调
     * 用于加载完成之后设置 tag
     */
    private static class ImageLoadCallback implements Callback {

        private ImageView target = null;
        private Object tag = null;
        private LoadCallback listener = null;

        public ImageLoadCallback(ImageView target, Object tag, Options options) {
            this.tag = tag;
            this.target = target;
            this.listener = options.getCallback();
        }

        @Override
        public void onSuccess() {

            if(tag != null && target != null) {
                // Because the key is written only here, isSameRequest matches a view only after
                // its image has actually loaded.
                setRequestTag(target, tag);
            }

            if(listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError() {
            if(listener != null) {
                listener.onError();
            }
        }
    }

    public static RequestCreator createRequest(String url, Options options) {
        // Reads the field without checkInitialized, so a direct call before init throws
        // NullPointerException; load paths check earlier, in prepareTarget.
        return prepareRequest(picassoInstance.load(url), options);
    }

    public static RequestCreator createRequest(int resource, Options options) {
        return prepareRequest(picassoInstance.load(resource), options);
    }

    public static RequestCreator createRequest(File file) {
        return prepareRequest(picassoInstance.load(file), defaultOptions);
    }

    public static RequestCreator prepareRequest(RequestCreator request, Options options) {
        return applyOptions(request, options);
    }

    public static RequestCreator applyOptions(RequestCreator request, Options options) {

        if(options.getWidth() > 0) {
            request.placeholder(options.getWidth());
        }

        if(options.getHeight() > 0) {
            request.error(options.getHeight());
        }

        if(options.getTag() != null) {
            request.tag(options.getTag());
        }

        if(options.isScaleEnabled()) {
            // scale type
            request.fit();
            switch (options.getScaleType()) {
                case CENTER_CROP:
                    request.centerCrop();
                    break;
                case CENTER_INSIDE:
                    request.centerInside();
                    break;
            }
        }

        return request;
    }

    private static String appendScale(String url, Point scale) {

        try {
            // Example: a 1080 by 1920 target appends the query scale=1080x1920 through UrlUtils.
            url = UrlUtils.appendQuery(url, "scale=" + scale.x + "x" + scale.y).toASCIIString();
        } catch (URISyntaxException e) {
            // On a URISyntaxException the error is logged and the original url is returned
            // unchanged.
            Log.e(logTag, "Cannot append scale param to URL, check your ScaleOption.", e);
        }

        return url;
    }

    /**
     * 计算 Target 大小
     */
    private static Point computeTargetSize(ImageView view, ScaleOption scale) {
        int width, height;
        // The view's measured size is used only when exact is set and both sides are positive, so
        // a view not yet laid out falls back to the ScaleOption size.
        if (view != null && scale.exact
                && view.getWidth() > 0 && view.getHeight() > 0) {
            width = view.getWidth();
            height = view.getHeight();
        } else {
            width = scale.width;
            height = scale.height;
        }

        // Off Wi-Fi both sides are multiplied by scale and truncated to int, so 320 by 640 becomes
        // 240 by 480.
        if(!NetworkUtils.isWifiConnected()) {
            width *= scale.scale;
            height *= scale.scale;
        }

        return new Point(width, height);
    }

    public static String resolveUrl(String url, ImageView view, ScaleOption scale) {
        // process the scale
        final String baseUrl = FridayClient.getInstance().getBaseUrl();
        // Only URLs under the client's base URL get a scale query; all others pass through
        // untouched.
        if(url.startsWith(baseUrl)) {

            // Without a ScaleOption one is built from the view's current size, which becomes 320
            // by 640 for an unmeasured view, or 1080 by 1920 when no view is given.
            if(scale == null) {
                if(view != null) {
                    scale = new ScaleOption(view.getWidth(), view.getHeight());
                } else {
                    scale = new ScaleOption(1080, 1920);
                }
            }

            Point targetSize = computeTargetSize(view, scale);
            url = appendScale(url, targetSize);
        }

        return url;
    }

    /**
     * 规范化 URL
     */
    public static String normalizeUrl(String url) {
        return UrlUtils.getFileDownloadUrl(url);
    }

    /**
     * 计算缓冲大小
     */
    private static int calculateMemoryCacheSize(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // The larger memory class is used only when the manifest requests a large heap.
        boolean largeHeap = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();

        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = MemoryClassCompat.getLargeMemoryClass(am);
        }

        // Example: a memory class of 192 gives 201326592 bytes, and the third below gives a cache
        // of 67108864 bytes, which is 64 MB.
        final int availableMemory = 1024 * 1024 * memoryClass;

        // Target a third of the available heap.
        final int cacheSize = availableMemory / 3;

        Log.d(logTag, "Total available memory: " + memoryClass + "MB");
        Log.d(logTag, "Image memory cache size: " + cacheSize * 1.0 / 1024 / 1024 + "MB");

        return cacheSize;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class MemoryClassCompat {
        static int getLargeMemoryClass(ActivityManager am) {
            return am.getLargeMemoryClass();
        }
    }
}

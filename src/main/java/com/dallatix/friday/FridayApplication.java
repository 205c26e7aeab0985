/*
 * Sets up process-wide state when the application process starts. onCreate first stores the
 * application context for static access, then runs logging, crash reporting, the startup hook, the
 * service SDK, the ffmpeg loader, image loading and push handling in a fixed order. Image memory
 * is freed when the system reports memory pressure. Screen metrics are read through the stored
 * context.
 */
package com.dallatix.friday;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.util.AppInitializer;
import com.dallatix.friday.util.BugtagsInit;
import com.dallatix.friday.util.FfmpegLoader;
import com.dallatix.friday.util.FrescoHelper;
import com.dallatix.friday.util.TimberSetup;

import org.greenrobot.eventbus.EventBus;

public class FridayApplication extends Application {

    // EventBus 实例
    public static final EventBus eventBus = EventBus.getDefault();
    /**
     * Set at the start of onCreate and null before that, so getContext and getDisplayMetrics must
     * not be used before onCreate has run.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // Timber 初始化
        TimberSetup.initTimber();

        // 数据上报工具 Bugtags 初始化
        BugtagsInit.init(this);

        // 启动时任务
        AppInitializer.init(this);

        // Friday 底层 SDK 初始化
        FridayService.setDebugMode(false);
        FridayService.init(this);
        // ServiceCallback reads this class back through FridayService.getActivityClass() to
        // restart the app after a 401 logout.
        FridayService.setActivityClass(SplashActivity.class);

        // 加载 ffmpeg
        FfmpegLoader.loadFfmpeg(this);

        // 图片加载库 Fresco 初始化
        FrescoHelper.initFresco(this);

        // 通知消息接收处理器初始化。
        new NotificationHandler(appContext).register();

        // 数据上报初始化
        com.d.a.b_2.b(false);
        com.d.a.b_2.a(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, which runs before onCreate loads
        // classes that may sit in secondary dex files.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemory();
        FrescoHelper.pauseImageLoading();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN and every higher level (background, moderate, complete) clear
        // caches and pause Fresco, while the lower TRIM_MEMORY_RUNNING_* levels are ignored.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory();
            FrescoHelper.pauseImageLoading();
        }
    }

    /**
     * 获取屏幕属性
     * @return dm
     */
    public static DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) getContext().getSystemService(WINDOW_SERVICE);
        // 创建了一张白纸
        DisplayMetrics dm = new DisplayMetrics();
        // 给白纸设置宽高
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

}

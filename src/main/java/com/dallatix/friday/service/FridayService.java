/*
 * Process-wide hub that builds a fixed set of services and relays app-level events to them. init,
 * called on the main thread, constructs the single instance. The constructor registers every
 * service with one shared ExecutorManager and main-thread Handler, then sets up the clock config,
 * visibility callbacks, the DBFlow database, the network client and the image loader. Services get
 * onAttach synchronously during construction and onInitialize later through the main handler.
 * Login, logout, start and stop are posted too, while foreground and background are delivered at
 * once from VisibilityLifecycleHandler; the static accessors go through getInstance, so they throw
 * until init has run.
 */
package com.dallatix.friday.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.core.VisibilityLifecycleHandler;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.clock.AppProcess;
import com.dallatix.friday.service.clock.ClockConfig;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.upload.UploadService;
import com.dallatix.friday.service.services.emoji.EmojiService;
import com.dallatix.friday.service.services.event.ShotService;
import com.dallatix.friday.service.services.friendship.DatabaseService;
import com.dallatix.friday.service.services.leancloud.LeanCloudService;
import com.dallatix.friday.service.services.prefs.FirstRunFlags;
import com.dallatix.friday.service.services.profile.AccountService;
import com.dallatix.friday.service.services.screenshot.ScreenshotService;
import com.dallatix.friday.service.services.storage.StorageService;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class FridayService {

  private static final String TAG = FridayService.class.getSimpleName();
  /**
   * Assigned only after the constructor returns, so code that runs inside the constructor, such as
   * onAttach, cannot reach it through getInstance.
   */
  private static FridayService instance;
  private static Class<? extends Activity> activityClass;
  /**
   * Read once in initComponents when the client is set up, so setDebugMode affects FridayClient
   * only if it is called before init.
   */
  private static boolean debugMode;

  public static FridayService getInstance() {
    if (instance == null) throw new IllegalStateException("fridayService.init() has not been invoked yet.");
    return instance;
  }

  public static void init(Application app) {
    // The check matters because the constructor's new Handler() binds to the calling thread's
    // Looper; on the main thread, every posted notification and onInitialize then run there.
    if (Looper.myLooper() != Looper.getMainLooper())
      throw new IllegalStateException("Please call fridayService.init() in main thread.");
    instance = new FridayService(app);
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  public static void setDebugMode(boolean debugMode) {
    FridayService.debugMode = debugMode;
  }

  public static Class<? extends Activity> getActivityClass() {
    return activityClass;
  }

  public static void setActivityClass(Class<? extends Activity> activityClass) {
    FridayService.activityClass = activityClass;
  }

  /**
   * Each accessor looks its service up by exact class in the shared map; LeanCloudService has no
   * static accessor here and is reached through getService.
   */
  public static AccountService getAccountService() {
    return FridayService.getInstance().getService(AccountService.class);
  }

  public static StorageService getStorageService() {
    return FridayService.getInstance().getService(StorageService.class);
  }

  public static FirstRunFlags getFirstRunFlags() {
    return FridayService.getInstance().getService(FirstRunFlags.class);
  }

  public static ShotService getShotService() {
    return FridayService.getInstance().getService(ShotService.class);
  }

  public static ScreenshotService getScreenshotService() {
    return FridayService.getInstance().getService(ScreenshotService.class);
  }

  public static UploadService getUploadService() {
    return FridayService.getInstance().getService(UploadService.class);
  }

  public static DatabaseService getDatabaseService() {
    return FridayService.getInstance().getService(DatabaseService.class);
  }
  public static EmojiService getEmojiService() {
    return FridayService.getInstance().getService(EmojiService.class);
  }

  public static Application getApplication() {
    return FridayService.getInstance().application;
  }


  private Application application;
  private ExecutorManager taskExecutor;
  private Handler mainHandler;
  /**
   * Keyed by concrete class; LinkedHashMap keeps insertion order, so every notify loop visits
   * services in the order registerServices put them.
   */
  private Map< Class<? extends BaseService> , BaseService > services;

  private FridayService(Application app) {
    application     = app;
    services        = new LinkedHashMap<Class<? extends BaseService>,BaseService>();
    taskExecutor    = new ExecutorManager();
    mainHandler     = new Handler();

    registerServices();
    initComponents();
  }

  /**
   * All services share the one ExecutorManager and main Handler; the order here sets the call
   * order, e.g. ScreenshotService hears each event before AccountService, and EmojiService hears
   * it last.
   */
  private void registerServices() {
    services.put( ScreenshotService.class , new ScreenshotService( taskExecutor , mainHandler ) );
    services.put( AccountService.class   , new AccountService   ( taskExecutor , mainHandler ) );
    services.put( UploadService.class     , new UploadService     ( taskExecutor , mainHandler ) );
    services.put( StorageService.class    , new StorageService    ( taskExecutor , mainHandler ) );
    services.put( FirstRunFlags.class     , new FirstRunFlags     ( taskExecutor , mainHandler ) );
    services.put( DatabaseService.class     , new DatabaseService     ( taskExecutor , mainHandler ) );
    services.put( ShotService.class     , new ShotService     ( taskExecutor , mainHandler ) );
    services.put( LeanCloudService.class  , new LeanCloudService  ( taskExecutor , mainHandler ) );
    services.put( EmojiService.class     , new EmojiService     ( taskExecutor , mainHandler ) );
  }

  private void initComponents() {
    // The lifecycle callbacks, database, client and image loader are all set up before any
    // service's onAttach runs.
    ClockConfig.configure(application);

    // Register global visibility LifecycleHandler
    application.registerActivityLifecycleCallbacks( new VisibilityLifecycleHandler() );

    // initialize DBFlow
    FlowManager.init( new FlowConfig.Builder(application).openDatabasesOnInit(true).build());

    // set up FridayClient
    FridayClient.setDebug( debugMode );
    // The client is keyed by the device's Settings.Secure.ANDROID_ID and the name of the current
    // process.
    FridayClient.init( Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID),
            AppProcess.getProcessName(application), application );

    ImageLoader.init ( application );
    // notify attach to context
    for( BaseService service : services.values() ) {
      // onAttach runs synchronously inside the constructor, before instance is assigned, so
      // getInstance still throws at this point.
      service.onAttach( application );
    }

    // notify initialize
    mainHandler.post(new Runnable() {
      // Posting defers onInitialize until the current main-thread message, which includes init,
      // has finished; by then instance is set and every service has been attached.
      @Override public void run() {
        for( BaseService service : services.values() ) {
          service.onInitialize();
        }
      }
    });
  }

  /**
   * Deferred to the main thread like onInitialize, so it may run after this method returns; so is
   * notifyLogout.
   */
  public void notifyLogin() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Each service's onLogin is bracketed by debug logs, so a hang or exception shows which
        // service was last entered.
        for( BaseService service : services.values() ) {
          Log.d( TAG , "Notifying onLogin() on service: " + service.getClass() );
          service.onLogin();
          Log.d( TAG , "Notified onLogin() on service: " + service.getClass() );
        }
      }
    });
  }

  public void notifyLogout() {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        for( BaseService service : services.values() ) {
          service.onLogout();
        }
      }
    });
  }

  public void notifyStart() {
    // notify start
    mainHandler.post( new Runnable() {
      @Override public void run() {
        // The tasks still running or queued are stopped before the services start again; the
        // submits of onStart then create new executors.
        getExecutorManager().shutdownAll();
        for( BaseService service : services.values() ) {
          service.onStart();
        }
      }
    });
  }

  /**
   * Unlike notifyStart, this leaves the executors and their queued tasks in place.
   */
  public void notifyStop() {
    mainHandler.post( new Runnable() {
      @Override public void run() {
        for( BaseService service : services.values() ) {
          service.onStop();
        }
      }
    });
  }


  /**
   * Unlike the posted notifications, this and notifyBackground run synchronously on the caller's
   * thread, which for VisibilityLifecycleHandler is the main thread because Android delivers
   * activity callbacks there.
   */
  public void notifyForeground() {
    for( BaseService service : services.values() ) {
      service.onForeground();
    }
  }

  public void notifyBackground() {
    for( BaseService service : services.values() ) {
      service.onBackground();
    }
  }

  public Handler getHandler() {
    return mainHandler;
  }

  public Context getContext() {
    return application.getApplicationContext();
  }

  public ExecutorManager getExecutorManager() {
    return taskExecutor;
  }

  @SuppressWarnings("unchecked")
  public <T extends BaseService> T getService( Class<T> clazz ) {
    // Returns null for a class that was never registered, including a subclass or superclass of a
    // registered one, since lookup uses the exact key; the unchecked cast holds because each key
    // maps to an instance of that class.
    return services.containsKey( clazz ) ? (T)services.get( clazz ) : null;
  }
}

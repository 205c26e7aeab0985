/*
 * The default hooks chain into one another. onAttach stores the context, then runs init and
 * onCreate; onInitialize runs onStart; onForeground runs onResume and onBackground runs onPause;
 * onLogin and onLogout both run onRestart. A subclass that overrides an outer hook without calling
 * super loses the inner one.
 */
package com.dallatix.friday.service.services;

import android.content.Context;
import android.os.Handler;

import com.dallatix.friday.service.a.host.ExecutorManager;

/**
 * Base of every service that FridayService registers. FridayService calls onAttach, onInitialize,
 * onLogin, onLogout, onStart, onStop, onForeground and onBackground; the other hooks are reached
 * from those (a session that starts or ends restarts the service) or from the services themselves.
 * Every other hook does nothing here.
 */
public abstract class BaseService {

    protected final ExecutorManager executorManager;
    /**
     * Kept as given to the constructor; getEngine returns the same executorManager.
     */
    protected final Handler handler;
    /**
     * The application context, set by onAttach.
     */
    protected Context context;

    public BaseService(ExecutorManager executorManager, Handler handler) {
        this.executorManager = executorManager;
        this.handler = handler;
    }

    protected ExecutorManager getEngine() {
        return executorManager;
    }

    /**
     * Runs synchronously inside FridayService.init, so every service is created before any
     * onInitialize.
     */
    public void onAttach(Context context) {
        // Set first so that init and onCreate can already read the field.
        this.context = context;
        init(context);
        onCreate(context);
    }

    public void onInitialize() {
        onStart();
    }

    public void onForeground() {
        onResume();
    }

    public void onBackground() {
        onPause();
    }

    public void init(Context context) {
    }

    public void onCreate(Context context) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLogin() {
        // Login and logout lead to the same onRestart, so a subclass cannot tell them apart there.
        onRestart();
    }

    public void onLogout() {
        onRestart();
    }

    public void setup() {
    }

    public void setupTables() {
    }

    public void clearTables() {
    }

    public void refreshTables() {
    }
}

// Replacement for DBFlow's FlowManager, doing the real work.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.g.f;
import com.raizlabs.android.dbflow.g.h;

/**
 * Entry point: {@link #init} loads the app's database holder (class
 * {@code com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder}) and opens its databases.
 */
public final class FlowManager {
    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static Context context;
    private static c_2 holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        if (holder != null) {
            for (b_2 db : holder.databasesByClass.values()) {
                db.close();
            }
        }
        try {
            holder = (c_2) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // DBFlow only logs a warning when this holder class is missing; this throws instead.
            throw new IllegalStateException("No database holder " + HOLDER_CLASS, e);
        }
        if (config.openDatabasesOnInit) {
            for (b_2 db : holder.databasesByClass.values()) {
                db.wrapper();
            }
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    static c_2 holder() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return holder;
    }

    /** The quoted table name of a model class. */
    public static String a(Class<?> table) {
        return g(table).b();
    }

    /** The database definition registered for a database class. */
    public static b_2 c(Class<?> databaseClass) {
        b_2 db = holder().databasesByClass.get(databaseClass);
        if (db == null) {
            // DBFlow throws its own InvalidDBConfiguration here, not IllegalArgumentException.
            throw new IllegalArgumentException("No database for " + databaseClass.getName());
        }
        return db;
    }

    /** The model adapter of a table's model class. */
    public static f g(Class<?> model) {
        f adapter = holder().modelAdapter(model);
        if (adapter == null) {
            // DBFlow throws InvalidDBConfiguration here as well.
            throw new IllegalArgumentException("No table for " + model.getName());
        }
        return adapter;
    }

    /** The adapter that loads a model (table or query model) from a cursor, or null. */
    public static h retrievalAdapter(Class<?> model) {
        for (b_2 db : holder().databasesByClass.values()) {
            h adapter = db.adapters.get(model);
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    /** The database that holds a model class's table or query. */
    public static b_2 databaseForModel(Class<?> model) {
        for (b_2 db : holder().databasesByClass.values()) {
            if (db.adapters.containsKey(model)) {
                return db;
            }
        }
        // DBFlow throws InvalidDBConfiguration here as well.
        throw new IllegalArgumentException("No database holds " + model.getName());
    }
}

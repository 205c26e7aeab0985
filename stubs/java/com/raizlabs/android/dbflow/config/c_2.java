// Replacement for DBFlow's DatabaseHolder, doing the real work.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.g.f;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's database definitions and type converters. The app's own holder,
 * {@code com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder}, fills it and is loaded by
 * {@link FlowManager#init}.
 */
public abstract class c_2 {
    final Map<Class<?>, h<?, ?>> typeConverters = new HashMap<>();
    final Map<Class<?>, b_2> databasesByClass = new HashMap<>();
    final Map<Class<?>, b_2> databasesByModel = new HashMap<>();

    public h getTypeConverterForClass(Class<?> modelType) {
        return typeConverters.get(modelType);
    }

    protected void putTypeConverter(Class<?> modelType, h<?, ?> converter) {
        typeConverters.put(modelType, converter);
    }

    protected void putDatabase(b_2 database) {
        databasesByClass.put(database.databaseClass(), database);
        // Maps only the adapters already added; in DBFlow each definition registers its own
        // tables, so adapters added after this call stay unknown by model here.
        for (Class<?> model : database.adapters.keySet()) {
            databasesByModel.put(model, database);
        }
    }

    f modelAdapter(Class<?> model) {
        b_2 db = databasesByModel.get(model);
        return db == null ? null : db.modelAdapters.get(model);
    }
}

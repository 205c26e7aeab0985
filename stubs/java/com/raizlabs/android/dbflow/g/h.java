// Replacement for DBFlow's QueryModelAdapter (the adapter that loads a model from a cursor), doing the real work.
package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.g.b.j;

public abstract class h<T> {
    private final b_2 database;

    public h(b_2 database) {
        this.database = database;
    }

    public b_2 database() {
        return database;
    }

    /** The model class. */
    public abstract Class<T> a();

    /** Fills the model from the cursor's current row. */
    public abstract void a(j cursor, T model);

    /** A new, empty model. */
    public abstract T h();

    public T load(j cursor) {
        T model = h();
        a(cursor, model);
        return model;
    }
}

// Replacement for DBFlow's ModelAdapter, doing the real work.
package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;

/**
 * The table side of a model: its SQL, how a model binds to the INSERT, UPDATE and DELETE
 * statements, and save/insert/update/delete built on them.
 */
public abstract class f<T> extends h<T> {
    public f(b_2 database) {
        super(database);
    }

    /** The primary-key condition of a model. */
    public abstract p a(T model);

    /** Binds the key for the DELETE statement. */
    public abstract void a(g statement, T model);

    /** Binds the INSERT values from position start + 1. */
    public abstract void a(g statement, T model, int start);

    public abstract boolean a(T model, i wrapper);

    /** Binds the UPDATE values and the key of its WHERE. */
    public abstract void b(g statement, T model);

    /** The quoted table name. */
    public abstract String b();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    /** CREATE TABLE statement. */
    public abstract String g();

    /** INSERT statement that leaves out an autoincrement key; null when the table has none. */
    public String i() {
        return null;
    }

    /** Sets the key the database gave on insert. */
    public void a(T model, Number id) {
    }

    /** Saves the rows this model refers to, before the model itself. */
    public void b(T model, i wrapper) {
    }

    public boolean save(T model, i wrapper) {
        // Unlike DBFlow's ModelAdapter, whose save tries an insert when the update changes no row,
        // a false from update is returned as it is here, and save, insert, update and delete send
        // no model-change notification.
        return a(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) > -1;
    }

    public long insert(T model, i wrapper) {
        b(model, wrapper);
        String sql = i();
        g statement = wrapper.compile(sql != null ? sql : d());
        try {
            a(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                a(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, i wrapper) {
        b(model, wrapper);
        g statement = wrapper.compile(e());
        try {
            b(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model, i wrapper) {
        g statement = wrapper.compile(f());
        try {
            a(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}

// Replacement for DBFlow's Delete, doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** DELETE FROM a table; the static form empties whole tables. */
public class g {
    /** DELETE FROM table */
    public <T> h<T> a(Class<T> table) {
        return new h<>(table, h.Kind.DELETE, null);
    }

    /** Deletes every row of each table. */
    public static void a(Class<?>... tables) {
        for (Class<?> table : tables) {
            new g().a(table).m();
        }
    }
}

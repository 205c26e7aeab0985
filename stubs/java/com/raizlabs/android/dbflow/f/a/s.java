// Replacement for DBFlow's SQLite (the query entry point), doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** Starts SELECT, DELETE and UPDATE queries. */
public final class s {
    private s() {
    }

    /** SELECT columns (all columns when none are given). */
    public static t a(com.raizlabs.android.dbflow.f.a.a.a_2... columns) {
        return new t(h.Kind.SELECT, columns);
    }

    /**
     * A query that the callers use both ways: read with querySingle/queryList it selects all
     * columns, run with execute it deletes the matching rows.
     */
    public static t a() {
        // DBFlow's execute() on a select() query only runs the SELECT and changes no rows.
        return new t(h.Kind.SELECT_OR_DELETE);
    }

    /** UPDATE table */
    public static <T> Update<T> a(Class<T> table) {
        return new Update<>(table);
    }

    /** SELECT COUNT(*) */
    public static t b() {
        return new t(h.Kind.COUNT);
    }

    /** DELETE FROM table */
    public static <T> h<T> b(Class<T> table) {
        return new h<>(table, h.Kind.DELETE, null);
    }
}

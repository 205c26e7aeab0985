// Replacement for DBFlow's Select, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import java.util.Arrays;
import java.util.List;

/** SELECT columns; from() names the table. */
public class t {
    private final h.Kind kind;
    private final List<com.raizlabs.android.dbflow.f.a.a.a_2> columns;

    public t(com.raizlabs.android.dbflow.f.a.a.a_2... columns) {
        this(h.Kind.SELECT, columns);
    }

    t(h.Kind kind, com.raizlabs.android.dbflow.f.a.a.a_2... columns) {
        this.kind = kind;
        this.columns = Arrays.asList(columns);
    }

    /** FROM table */
    public <T> h<T> a(Class<T> table) {
        return new h<>(table, kind, columns);
    }
}

// Replacement for DBFlow's FlowQueryList, doing the real work.
package com.raizlabs.android.dbflow.d;

import com.raizlabs.android.dbflow.f.a.x;

import java.util.List;

/** The rows of a query, loaded when the list is made. */
public class c_2<T> {
    private final List<T> rows;

    public c_2(x<T> query) {
        // Every row is read here, once, when the list is made; DBFlow's FlowQueryList loads rows
        // from a cursor as they are asked for.
        this.rows = query.d();
    }

    public T get(int index) {
        return rows.get(index);
    }

    /** getCount() */
    public long h() {
        return rows.size();
    }
}

// Replacement for DBFlow's ModelQueriable (the query methods of From and Where; callers never name it), doing the real work.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.g.b.i;

import java.util.List;

public abstract class ModelQueriable<T> {
    abstract x<T> where();

    /** querySingle(): the first row, or null. */
    public T e() {
        return where().querySingle();
    }

    /** queryList() */
    public List<T> d() {
        return where().queryList();
    }

    /** count() of the matching rows. */
    public long k() {
        return where().count(null);
    }

    /** execute(): runs a DELETE or UPDATE. */
    public void m() {
        where().run();
    }

    /** hasData(wrapper): whether any row matches. */
    public boolean c(i wrapper) {
        return where().count(wrapper) > 0;
    }
}

// Replacement for DBFlow's Transformable, doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** A query that can be ordered and limited. */
public interface v<T> {
    x<T> a(q orderBy);

    x<T> a(int limit);
}

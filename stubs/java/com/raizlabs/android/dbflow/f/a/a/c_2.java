// Replacement for DBFlow's Property, doing the real work.
package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.i;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.g.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** A column of a table; its comparisons make conditions whose values are bound as parameters. */
public class c_2<T> implements a_2, i {
    final Class<?> table;
    final String column;

    public c_2(Class<?> table, String column) {
        this.table = table;
        this.column = column;
    }

    @Override
    public String nameInQuery(boolean qualified) {
        String name = "`" + column + "`";
        if (qualified && FlowManager.retrievalAdapter(table) instanceof f) {
            return FlowManager.a(table) + "." + name;
        }
        return name;
    }

    private o<T> operator(String operation, Object value) {
        return new o<>(this, operation, value);
    }

    /** column = value */
    public o<T> a(T value) {
        return operator("=", value);
    }

    /** column = other column */
    @Override
    public o<T> a(i other) {
        return new o<>(this, "=", null, (a_2) other);
    }

    /** column IN (values) */
    public o.a_2<T> a(Collection<T> values) {
        return new o.a_2<>(this, true, values);
    }

    /** column IN (first, rest...) */
    @SafeVarargs
    public final o.a_2<T> a(T first, T... rest) {
        Collection<T> values = new ArrayList<>();
        values.add(first);
        values.addAll(Arrays.asList(rest));
        return new o.a_2<>(this, true, values);
    }

    /** column > value */
    public o<T> b(T value) {
        return operator(">", value);
    }

    /** column NOT IN (values) */
    public o.a_2<T> b(Collection<T> values) {
        return new o.a_2<>(this, false, values);
    }

    /** column < value */
    public o<T> d(T value) {
        return operator("<", value);
    }

    /** column <= value */
    public o<T> e(T value) {
        return operator("<=", value);
    }

    /** column IS NOT NULL */
    public o<T> f() {
        return new o<>(this, "IS NOT NULL", null);
    }
}

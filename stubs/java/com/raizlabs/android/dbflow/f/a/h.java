// Replacement for DBFlow's From, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import java.util.ArrayList;
import java.util.List;

/** A query on one table, with its joins; a(...) adds WHERE, ORDER BY and LIMIT. */
public class h<T> extends ModelQueriable<T> implements v<T> {
    enum Kind { SELECT, COUNT, SELECT_OR_DELETE, DELETE, UPDATE }

    final Class<T> table;
    final Kind kind;
    final List<com.raizlabs.android.dbflow.f.a.a.a_2> columns;
    final List<l<?, T>> joins = new ArrayList<>();
    r[] setValues;

    h(Class<T> table, Kind kind, List<com.raizlabs.android.dbflow.f.a.a.a_2> columns) {
        this.table = table;
        this.kind = kind;
        this.columns = columns == null ? new ArrayList<>() : columns;
    }

    @Override
    x<T> where() {
        return new x<>(this);
    }

    /** WHERE conditions (joined by AND) */
    public x<T> a(r... conditions) {
        return where().a(conditions);
    }

    /** WHERE without conditions. */
    public x<T> i() {
        return where();
    }

    /** ORDER BY column */
    public x<T> a(com.raizlabs.android.dbflow.f.a.a.a_2 column, boolean ascending) {
        return where().a(column, ascending);
    }

    @Override
    public x<T> a(q orderBy) {
        return where().a(orderBy);
    }

    @Override
    public x<T> a(int limit) {
        return where().a(limit);
    }

    /** JOIN table; on(...) of the result gives the condition. */
    public <J> l<J, T> a(Class<J> joinTable, l.a_2 type) {
        l<J, T> join = new l<>(this, joinTable, type);
        joins.add(join);
        return join;
    }
}

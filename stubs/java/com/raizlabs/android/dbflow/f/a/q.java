// Replacement for DBFlow's OrderBy, doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** ORDER BY one column, ascending or descending. */
public class q {
    final com.raizlabs.android.dbflow.f.a.a.a_2 column;
    final boolean ascending;

    public q(com.raizlabs.android.dbflow.f.a.a.a_2 column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    String toSql(boolean qualified) {
        return column.nameInQuery(qualified) + (ascending ? " ASC" : " DESC");
    }
}

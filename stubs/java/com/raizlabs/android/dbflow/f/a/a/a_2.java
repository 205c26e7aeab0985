// Replacement for DBFlow's IProperty, doing the real work.
package com.raizlabs.android.dbflow.f.a.a;

/** A column, or an expression over columns, in a query. */
public interface a_2 {
    /** The column as written in a query; qualified by its table when asked and known. */
    String nameInQuery(boolean qualified);
}

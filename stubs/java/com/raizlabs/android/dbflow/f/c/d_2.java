// Replacement for DBFlow's query result holder (a cursor), doing the real work.
package com.raizlabs.android.dbflow.f.c;

import android.database.Cursor;

/** A query's result cursor, which may be null. */
public class d_2 {
    private final Cursor cursor;

    public d_2(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor l() {
        return cursor;
    }
}

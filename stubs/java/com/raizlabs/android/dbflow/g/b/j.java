// Replacement for DBFlow's FlowCursor, doing the real work.
package com.raizlabs.android.dbflow.g.b;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor with getters by column name that give a default for a missing or NULL column. */
public class j extends CursorWrapper {
    public j(Cursor cursor) {
        super(cursor);
    }

    private int column(String name) {
        int index = getColumnIndex(name);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String a(String name) {
        int index = column(name);
        return index == -1 ? null : getString(index);
    }

    public float a(String name, float defaultValue) {
        int index = column(name);
        return index == -1 ? defaultValue : getFloat(index);
    }

    public Float a(String name, Float defaultValue) {
        int index = column(name);
        return index == -1 ? defaultValue : Float.valueOf(getFloat(index));
    }

    public Integer a(String name, Integer defaultValue) {
        int index = column(name);
        return index == -1 ? defaultValue : Integer.valueOf(getInt(index));
    }

    public int b(String name) {
        int index = column(name);
        return index == -1 ? 0 : getInt(index);
    }

    public float c(String name) {
        int index = column(name);
        return index == -1 ? 0F : getFloat(index);
    }

    public long d(String name) {
        int index = column(name);
        return index == -1 ? 0L : getLong(index);
    }

    public boolean e(int index) {
        return getInt(index) == 1;
    }
}

// Replacement for DBFlow's DatabaseStatement, doing the real work.
package com.raizlabs.android.dbflow.g.b;

import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/** A compiled SQLite statement; positions start at 1. */
public class g {
    private final SQLiteStatement statement;

    g(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** Binds a number, or NULL when it is null. */
    public void a(int index, Number value) {
        // A Float or Double is bound as a double here; DBFlow's bindNumberOrNull binds every
        // number through longValue().
        bind(statement, index, value);
    }

    /** Binds a string, or NULL when it is null. */
    public void b(int index, String value) {
        bind(statement, index, value);
    }

    public void bindAll(List<Object> args) {
        for (int n = 0; n < args.size(); n++) {
            bind(statement, n + 1, args.get(n));
        }
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }

    static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            program.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else {
            program.bindString(index, value.toString());
        }
    }
}

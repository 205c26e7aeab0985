// Replacement for DBFlow's DatabaseWrapper, doing the real work.
package com.raizlabs.android.dbflow.g.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** An open SQLite database; queries take their values as bound parameters. */
public class i {
    private final SQLiteDatabase db;

    public i(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public g compile(String sql) {
        return new g(db.compileStatement(sql));
    }

    public Cursor query(String sql, final List<Object> args) {
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int n = 0; n < args.size(); n++) {
                // Values keep their types here, whereas DBFlow's rawQuery takes selection
                // arguments only as strings.
                g.bind(query, n + 1, args.get(n));
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}

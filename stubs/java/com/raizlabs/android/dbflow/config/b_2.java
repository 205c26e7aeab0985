// Replacement for DBFlow's DatabaseDefinition, doing the real work.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.f;
import com.raizlabs.android.dbflow.g.h;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SQLite database: its name, version, model adapters and migrations. Subclasses register
 * their adapters in their constructor. The tables are created when the database is first opened;
 * on an upgrade, the migrations of each newer version run, then missing tables are created.
 */
public abstract class b_2 {
    final Map<Class<?>, h> adapters = new LinkedHashMap<>();
    final Map<Class<?>, f> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<com.raizlabs.android.dbflow.f.b.a_2<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private i wrapper;

    public abstract Class<?> databaseClass();

    public abstract String databaseName();

    public abstract int databaseVersion();

    /** Whether SQLite enforces the tables' foreign keys. */
    protected boolean foreignKeysEnforced() {
        return false;
    }

    /** Runs after the tables are created (indexes, for example). */
    protected void onCreated(i db) {
    }

    protected void addModelAdapter(f adapter) {
        adapters.put(adapter.a(), adapter);
        modelAdapters.put(adapter.a(), adapter);
    }

    protected void addQueryModelAdapter(h adapter) {
        adapters.put(adapter.a(), adapter);
    }

    protected void addMigration(int version, com.raizlabs.android.dbflow.f.b.a_2<?> migration) {
        List<com.raizlabs.android.dbflow.f.b.a_2<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public synchronized i wrapper() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), databaseName(), null, databaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(foreignKeysEnforced());
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(new i(db));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    i w = new i(db);
                    // Only migrations added in code run; DBFlow also runs the SQL files it finds
                    // under assets/migrations/ in a folder named for the database.
                    for (Map.Entry<Integer, List<com.raizlabs.android.dbflow.f.b.a_2<?>>> e : migrations.entrySet()) {
                        if (e.getKey() > oldVersion && e.getKey() <= newVersion) {
                            for (com.raizlabs.android.dbflow.f.b.a_2<?> m : e.getValue()) {
                                m.a();
                                m.migrate(w);
                            }
                        }
                    }
                    createTables(w);
                }
            };
            wrapper = new i(helper.getWritableDatabase());
        }
        return wrapper;
    }

    private void createTables(i db) {
        for (f adapter : modelAdapters.values()) {
            db.execSQL(adapter.g());
        }
        onCreated(db);
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            wrapper = null;
        }
    }

    /** Starts building a transaction that runs the given work. */
    public TransactionBuilder a(com.raizlabs.android.dbflow.g.b.a.c_2 transaction) {
        return new TransactionBuilder(this, transaction);
    }

    public static final class TransactionBuilder {
        private final b_2 database;
        private final com.raizlabs.android.dbflow.g.b.a.c_2 work;

        TransactionBuilder(b_2 database, com.raizlabs.android.dbflow.g.b.a.c_2 work) {
            this.database = database;
            this.work = work;
        }

        public Transaction a() {
            return new Transaction(database, work);
        }
    }

    /** Runs its work in one SQLite transaction on the calling thread. */
    public static final class Transaction {
        private final b_2 database;
        private final com.raizlabs.android.dbflow.g.b.a.c_2 work;

        Transaction(b_2 database, com.raizlabs.android.dbflow.g.b.a.c_2 work) {
            this.database = database;
            this.work = work;
        }

        public void c() {
            i db = database.wrapper();
            db.beginTransaction();
            try {
                work.a(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}

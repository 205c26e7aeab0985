/*
 * Wraps model saves and deletions in Runnables and sends each one through runInTransaction, which
 * hands it to a call chain started from FlowManager with the PushTables class. delete puts a
 * single item in a one-element list and takes the same path as deleteAll, and both save overloads
 * build their loop as a lambda, so every write shares one entry point. closeCursor lets callers
 * release the Cursor held by a query result.
 */
package com.dallatix.friday.service.clock;

import android.database.Cursor;

import com.dallatix.friday.service.base.PushTables;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DbHelper {
    /**
     * Visits the collection in its iteration order, and keeps the caller's collection reference
     * rather than a snapshot, so the collection should not change before run finishes.
     */
    private static class DeleteTask implements Runnable {
        Collection<? extends com.raizlabs.android.dbflow.g.e_2> items;
        public DeleteTask(Collection<? extends com.raizlabs.android.dbflow.g.e_2> items) {
            this.items = items;
        }
        @Override
        public void run() {
            for(com.raizlabs.android.dbflow.g.e_2 item : items) {
                item.c();
            }
        }
    }

    public static <T extends com.raizlabs.android.dbflow.g.e_2> void delete(final T item) {
        // Capacity 1 because exactly one item is added before the list is passed to deleteAll.
        List<T> items = new ArrayList<>(1);
        items.add(item);
        deleteAll(items);
    }

    public static void deleteAll(Collection<? extends com.raizlabs.android.dbflow.g.e_2> items) {
        deleteAll(items, "db_friday");
    }

    public static void deleteAll(Collection<? extends com.raizlabs.android.dbflow.g.e_2> items, String dbName) {
        runInTransaction(new DeleteTask(items));
    }

    public static <T extends com.raizlabs.android.dbflow.g.a_2> void save(final T item) {
        runInTransaction(() -> item.save());
    }

    public static void save(final Collection<? extends com.raizlabs.android.dbflow.g.a_2> items) {
        runInTransaction(() -> {
            for (com.raizlabs.android.dbflow.g.a_2 item : items) {
                item.save();
            }
        });
    }

    public static void execute(com.raizlabs.android.dbflow.f.a.ModelQueriable<?> statement) {
        statement.m();
    }

    public static void runInTransaction(Runnable runnable) {
        // Each caller's work reaches the chain only through this lambda, which calls runnable.run
        // each time the chain invokes it.
        FlowManager.c(PushTables.class).a(((com.raizlabs.android.dbflow.g.b.a.c_2) (table) -> runnable.run())).a().c();
    }

    /**
     * 在事务里面运行
     *
     * @param runnable 执行代码
     * @param dbName 数据库名称
     */
    public static void runInTransaction(String dbName, Runnable runnable) {
        runInTransaction(runnable);
    }

    public static void closeCursor(com.raizlabs.android.dbflow.f.c.d_2 result) {
        Cursor cursor = result.l();
        // A result with no cursor is left alone instead of throwing NullPointerException.
        if(cursor != null) {
            cursor.close();
        }
    }
}

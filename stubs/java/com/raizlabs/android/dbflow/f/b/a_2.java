// Replacement for DBFlow's AlterTableMigration, doing the real work.
package com.raizlabs.android.dbflow.f.b;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.i;

import java.util.ArrayList;
import java.util.List;

/** Adds columns to a model's table when the database is upgraded to the migration's version. */
public class a_2<T> {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public a_2(Class<T> table) {
        this.table = table;
    }

    /** onPreMigrate(): subclasses add their columns here. */
    public void a() {
        columns.clear();
    }

    /** addColumn(type, name) */
    public a_2<T> a(com.raizlabs.android.dbflow.f.c_2 type, String name) {
        columns.add("`" + name + "` " + type.name());
        return this;
    }

    public void migrate(i db) {
        for (String column : columns) {
            // DBFlow skips columns already present; here each is added, and a duplicate makes
            // SQLite throw.
            db.execSQL("ALTER TABLE " + FlowManager.a(table) + " ADD COLUMN " + column);
        }
    }
}

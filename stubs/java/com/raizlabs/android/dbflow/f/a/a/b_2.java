// Replacement for DBFlow's IndexProperty, doing the real work.
package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.i;

/** A named index over columns of a table. */
public class b_2<T> {
    private final String name;
    private final boolean unique;
    private final Class<T> table;
    private final a_2[] columns;

    public b_2(String name, boolean unique, Class<T> table, a_2... columns) {
        this.name = name;
        this.unique = unique;
        this.table = table;
        this.columns = columns;
    }

    public void createIfNotExists(i db) {
        StringBuilder sql = new StringBuilder("CREATE ").append(unique ? "UNIQUE " : "")
                .append("INDEX IF NOT EXISTS `").append(name).append("` ON ").append(FlowManager.a(table)).append("(");
        for (int n = 0; n < columns.length; n++) {
            sql.append(n == 0 ? "" : ",").append(columns[n].nameInQuery(false));
        }
        db.execSQL(sql.append(")").toString());
    }
}

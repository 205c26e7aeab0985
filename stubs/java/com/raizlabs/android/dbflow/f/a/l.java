// Replacement for DBFlow's Join, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/** [INNER | LEFT OUTER] JOIN table ON condition */
public class l<J, V> {
    public enum a_2 { INNER, LEFT_OUTER }

    private final h<V> from;
    private final Class<J> table;
    private final a_2 type;
    private r on;

    l(h<V> from, Class<J> table, a_2 type) {
        this.from = from;
        this.table = table;
        this.type = type;
    }

    /** ON condition */
    public h<V> a(r condition) {
        this.on = condition;
        return from;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(type == a_2.INNER ? " INNER JOIN " : " LEFT OUTER JOIN ").append(FlowManager.a(table));
        if (on != null) {
            sql.append(" ON ");
            on.appendTo(sql, args, true);
        }
    }
}

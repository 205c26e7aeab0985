// Replacement for DBFlow's OperatorGroup, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND, in parentheses. */
public class p implements r {
    private final List<r> conditions = new ArrayList<>();

    /** An empty group. */
    public static p i() {
        return new p();
    }

    /** Adds a condition with AND. */
    public p a(r condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args, boolean qualified) {
        if (conditions.isEmpty()) {
            return;
        }
        sql.append('(');
        for (int n = 0; n < conditions.size(); n++) {
            if (n > 0) {
                sql.append(" AND ");
            }
            conditions.get(n).appendTo(sql, args, qualified);
        }
        sql.append(')');
    }
}

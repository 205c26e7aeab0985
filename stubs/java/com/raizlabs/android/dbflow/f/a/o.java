// Replacement for DBFlow's Operator, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import java.util.Collection;
import java.util.List;

/** column OPERATION value, the value bound as a parameter (or another column). */
public class o<T> implements r {
    private final com.raizlabs.android.dbflow.f.a.a.a_2 column;
    private final String operation;
    private final Object value;
    private final com.raizlabs.android.dbflow.f.a.a.a_2 otherColumn;

    public o(com.raizlabs.android.dbflow.f.a.a.a_2 column, String operation, Object value) {
        this(column, operation, value, null);
    }

    public o(com.raizlabs.android.dbflow.f.a.a.a_2 column, String operation, Object value,
             com.raizlabs.android.dbflow.f.a.a.a_2 otherColumn) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.otherColumn = otherColumn;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args, boolean qualified) {
        sql.append(column.nameInQuery(qualified)).append(' ');
        if (otherColumn != null) {
            sql.append(operation).append(' ').append(otherColumn.nameInQuery(qualified));
        } else if (operation.startsWith("IS")) {
            sql.append(operation);
        } else if (value == null && operation.equals("=")) {
            sql.append("IS NULL");
        } else {
            // Each value is bound to a '?' here, whereas DBFlow's Operator writes the value,
            // escaped, into the SQL text itself.
            sql.append(operation).append(" ?");
            args.add(value);
        }
    }

    /** column = value, as an UPDATE's SET item. */
    void appendAssignment(StringBuilder sql, List<Object> args) {
        sql.append(column.nameInQuery(false)).append(" = ?");
        args.add(value);
    }

    /** column [NOT] IN (values) */
    public static class a_2<T> extends o<T> {
        private final com.raizlabs.android.dbflow.f.a.a.a_2 column;
        private final boolean in;
        private final Collection<T> values;

        public a_2(com.raizlabs.android.dbflow.f.a.a.a_2 column, boolean in, Collection<T> values) {
            super(column, in ? "IN" : "NOT IN", null);
            this.column = column;
            this.in = in;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder sql, List<Object> args, boolean qualified) {
            sql.append(column.nameInQuery(qualified)).append(in ? " IN (" : " NOT IN (");
            int n = 0;
            for (T value : values) {
                sql.append(n++ == 0 ? "?" : ",?");
                args.add(value);
            }
            sql.append(')');
        }
    }
}

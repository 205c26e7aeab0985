// Replacement for DBFlow's Where, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE, ORDER BY and LIMIT of a query, and its running. Every value is bound as a
 * parameter. As a model, c() runs its statement.
 */
public class x<T> extends ModelQueriable<T> implements v<T>, com.raizlabs.android.dbflow.g.e_2 {
    private final h<T> from;
    private final List<r> conditions = new ArrayList<>();
    private final List<q> orderBy = new ArrayList<>();
    private int limit = -1;

    x(h<T> from) {
        this.from = from;
    }

    @Override
    x<T> where() {
        return this;
    }

    /** AND conditions */
    public x<T> a(r... more) {
        for (r condition : more) {
            conditions.add(condition);
        }
        return this;
    }

    /** ORDER BY column */
    public x<T> a(com.raizlabs.android.dbflow.f.a.a.a_2 column, boolean ascending) {
        return a(new q(column, ascending));
    }

    @Override
    public x<T> a(q order) {
        orderBy.add(order);
        return this;
    }

    /** LIMIT */
    @Override
    public x<T> a(int limit) {
        this.limit = limit;
        return this;
    }

    /** flowQueryList() */
    public com.raizlabs.android.dbflow.d.c_2<T> g() {
        return new com.raizlabs.android.dbflow.d.c_2<>(this);
    }

    @Override
    public boolean c() {
        run();
        return true;
    }

    private i database() {
        return FlowManager.databaseForModel(from.table).wrapper();
    }

    private boolean qualified() {
        return !from.joins.isEmpty();
    }

    private void appendFromAndWhere(StringBuilder sql, List<Object> args) {
        sql.append(" FROM ").append(FlowManager.a(from.table));
        for (l<?, T> join : from.joins) {
            join.appendTo(sql, args);
        }
        appendWhere(sql, args);
    }

    private void appendWhere(StringBuilder sql, List<Object> args) {
        String separator = " WHERE ";
        for (r condition : conditions) {
            StringBuilder part = new StringBuilder();
            condition.appendTo(part, args, qualified());
            if (part.length() > 0) {
                sql.append(separator).append(part);
                separator = " AND ";
            }
        }
    }

    private String selectSql(List<Object> args, int rowLimit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (from.columns.isEmpty()) {
            sql.append(qualified() ? FlowManager.a(from.table) + ".*" : "*");
        } else {
            for (int n = 0; n < from.columns.size(); n++) {
                sql.append(n == 0 ? "" : ",").append(from.columns.get(n).nameInQuery(qualified()));
            }
        }
        appendFromAndWhere(sql, args);
        for (int n = 0; n < orderBy.size(); n++) {
            sql.append(n == 0 ? " ORDER BY " : ",").append(orderBy.get(n).toSql(qualified()));
        }
        if (rowLimit > -1) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    /** Runs the SELECT; the caller closes the cursor. */
    public j cursor() {
        List<Object> args = new ArrayList<>();
        String sql = selectSql(args, limit);
        return new j(database().query(sql, args));
    }

    @SuppressWarnings("unchecked")
    T load(j cursor) {
        return (T) FlowManager.retrievalAdapter(from.table).load(cursor);
    }

    T querySingle() {
        List<Object> args = new ArrayList<>();
        String sql = selectSql(args, limit > -1 ? limit : 1);
        try (j cursor = new j(database().query(sql, args))) {
            return cursor.moveToFirst() ? load(cursor) : null;
        }
    }

    List<T> queryList() {
        List<T> list = new ArrayList<>();
        try (j cursor = cursor()) {
            while (cursor.moveToNext()) {
                list.add(load(cursor));
            }
        }
        return list;
    }

    /** On a DELETE statement the count runs it and gives the number of rows deleted. */
    long count(i wrapper) {
        if (from.kind == h.Kind.DELETE) {
            return run();
        }
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT COUNT(*)");
        appendFromAndWhere(sql, args);
        return simpleQueryForLong(wrapper != null ? wrapper : database(), sql.toString(), args);
    }

    private static long simpleQueryForLong(i db, String sql, List<Object> args) {
        g statement = db.compile(sql);
        try {
            statement.bindAll(args);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    int run() {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        switch (from.kind) {
            case UPDATE:
                sql.append("UPDATE ").append(FlowManager.a(from.table)).append(" SET ");
                for (int n = 0; n < from.setValues.length; n++) {
                    if (n > 0) {
                        sql.append(',');
                    }
                    if (from.setValues[n] instanceof o) {
                        ((o<?>) from.setValues[n]).appendAssignment(sql, args);
                    } else {
                        from.setValues[n].appendTo(sql, args, false);
                    }
                }
                appendWhere(sql, args);
                break;
            case DELETE:
            case SELECT_OR_DELETE:
                sql.append("DELETE FROM ").append(FlowManager.a(from.table));
                appendWhere(sql, args);
                break;
            default:
                try (Cursor cursor = cursor()) {
                    return cursor.getCount();
                }
        }
        g statement = database().compile(sql.toString());
        try {
            statement.bindAll(args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}

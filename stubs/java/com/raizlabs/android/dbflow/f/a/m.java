// Replacement for DBFlow's Method, doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** SQL functions used as query columns. */
public final class m {
    private m() {
    }

    /** COUNT(columns), or COUNT(*) without columns. */
    public static com.raizlabs.android.dbflow.f.a.a.a_2 a(final com.raizlabs.android.dbflow.f.a.a.a_2... columns) {
        return qualified -> {
            StringBuilder sql = new StringBuilder("COUNT(");
            for (int n = 0; n < columns.length; n++) {
                sql.append(n == 0 ? "" : ",").append(columns[n].nameInQuery(qualified));
            }
            return sql.append(columns.length == 0 ? "*)" : ")").toString();
        };
    }
}

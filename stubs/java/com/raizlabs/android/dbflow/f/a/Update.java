// Replacement for DBFlow's Update and Set (callers never name them), doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** UPDATE table; a(...) gives the SET values, then a(...) of the result the WHERE. */
public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** SET column = value, ... */
    public Set<T> a(r... values) {
        return new Set<>(table, values);
    }

    /** The SET part; run as it is, it updates every row. */
    public static class Set<T> extends ModelQueriable<T> {
        private final h<T> from;

        Set(Class<T> table, r[] values) {
            this.from = new h<>(table, h.Kind.UPDATE, null);
            this.from.setValues = values;
        }

        @Override
        x<T> where() {
            return from.i();
        }

        /** WHERE conditions */
        public x<T> a(r... conditions) {
            return from.a(conditions);
        }
    }
}

// Replacement for DBFlow's TypeConverter, doing the real work.
package com.raizlabs.android.dbflow.b;

/** Converts a model value (M) into the value stored in the database (D). */
public abstract class h<D, M> {
    /**
     * Only this direction is abstract here; DBFlow's TypeConverter also declares the
     * database-to-model one.
     */
    public abstract D a(M model);
}

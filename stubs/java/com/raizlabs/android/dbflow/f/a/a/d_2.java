// Replacement for DBFlow's TypeConvertedProperty, doing the real work.
package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.f.a.o;

/** A column whose model values (M) go through the table's type converter into stored values (D). */
public class d_2<D, M> extends c_2<D> {
    private final a_2 converterGetter;

    /**
     * convertToDB is ignored: c() always converts; DBFlow converts only when it is true.
     */
    public d_2(Class<?> table, String column, boolean convertToDB, a_2 converterGetter) {
        super(table, column);
        this.converterGetter = converterGetter;
    }

    /** column > converted value */
    @SuppressWarnings("unchecked")
    public o<D> c(M value) {
        h<Object, Object> converter = converterGetter.a(table);
        return new o<>(this, ">", value == null ? null : converter.a(value));
    }

    /** Gives the type converter of a table. */
    public interface a_2 {
        h a(Class<?> table);
    }
}

// Replacement for DBFlow's IConditional, doing the real work.
package com.raizlabs.android.dbflow.f.a;

/** Something that can be compared, such as a column. */
public interface i {
    /** this = other */
    o<?> a(i other);
}

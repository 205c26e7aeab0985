// Replacement for DBFlow's Model interface, doing the real work.
package com.raizlabs.android.dbflow.g;

/** Something that can be removed from the database. */
public interface e_2 {
    boolean c();
}

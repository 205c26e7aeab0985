// Replacement for DBFlow's Model interface, doing the real work.
package com.raizlabs.android.dbflow.g;

/** Something that can be stored: c() writes it to the database. */
public interface e_2 {
    boolean c();
}

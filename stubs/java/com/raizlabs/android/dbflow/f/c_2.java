// Replacement for DBFlow's SQLiteType, doing the real work.
package com.raizlabs.android.dbflow.f;

/** A column type in SQLite. */
public enum c_2 {
    /**
     * Only TEXT here; DBFlow's SQLiteType also has INTEGER, REAL and BLOB.
     */
    TEXT
}

// Replacement for DBFlow's ITransaction, doing the real work.
package com.raizlabs.android.dbflow.g.b.a;

import com.raizlabs.android.dbflow.g.b.i;

/** Work run inside a database transaction. */
public interface c_2 {
    void a(i databaseWrapper);
}

// Replacement for DBFlow's BaseModel, doing the real work.
package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.i;

/** A row of the table its class is registered for. */
public class a_2 implements e_2 {
    @SuppressWarnings("unchecked")
    private f<Object> adapter() {
        return FlowManager.g(getClass());
    }

    private i wrapper() {
        return adapter().database().wrapper();
    }

    /** Updates the row when it exists, inserts it otherwise. */
    public boolean save() {
        return a(wrapper());
    }

    /** save() on the given database. */
    public boolean a(i wrapper) {
        return adapter().save(this, wrapper);
    }

    /** Deletes the row. */
    @Override
    public boolean c() {
        return adapter().delete(this, wrapper());
    }

    /** Inserts the row; a clash with a stored key throws SQLiteConstraintException. */
    public long e() {
        return adapter().insert(this, wrapper());
    }
}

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

    /** Saves the row (the callers store models with it). */
    @Override
    public boolean c() {
        return save();
    }

    /**
     * Deletes the row; where another table's foreign key still refers to it, SQLite refuses with
     * SQLiteConstraintException and the row stays.
     */
    public boolean e() {
        return adapter().delete(this, wrapper());
    }
}

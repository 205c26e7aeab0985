// Replacement for DBFlow's SQLOperator, doing the real work.
package com.raizlabs.android.dbflow.f.a;

import java.util.List;

/** A condition; it writes itself into SQL with '?' for each value, added to args. */
public interface r {
    void appendTo(StringBuilder sql, List<Object> args, boolean qualified);
}

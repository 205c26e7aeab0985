// Replacement for DBFlow's DateConverter, doing the real work.
package com.raizlabs.android.dbflow.b;

import java.util.Date;

/** Stores a Date as its milliseconds; null stays null both ways. */
public class f extends h<Long, Date> {
    @Override
    public Long a(Date model) {
        return model == null ? null : model.getTime();
    }

    public Date a(Long data) {
        return data == null ? null : new Date(data);
    }
}

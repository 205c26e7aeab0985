/*
 * Adapter that creates SumResult objects and sets their sum to what statement.b returns for the
 * key "sum". The overridden a and h route into loadFromStatement and newResult.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.service.services.conversation.shot.ShotStats.SumResult;
import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.h;

public final class SumShotsTable extends h {

    @Override
    public final Class<SumResult> a() {
        return SumResult.class;
    }

    public final SumResult newResult() {
        return new SumResult();
    }

    public final void loadFromStatement(j statement, SumResult inValue) {
        inValue.setSum(statement.b("sum"));
    }

    /**
     * Uses the same "sum" name that loadFromStatement reads, so the two must change together.
     */
    public static final c_2<Integer> SUM_COLUMN = new c_2<>(
            SumResult.class, "sum");


    public SumShotsTable(b_2 holder) {
        super(holder);
    }

    @Override
    public void a(j wrapper, Object model) {
        loadFromStatement(wrapper, (SumResult) model);
    }

    @Override
    public Object h() {
        return newResult();
    }

}

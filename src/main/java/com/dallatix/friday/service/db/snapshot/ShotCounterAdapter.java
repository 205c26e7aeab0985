/*
 * Maps ShotCounter objects to and from the ShotCounter table, which holds one stars count per shot
 * id. The column descriptors, SQL text methods and typed bind, load and condition methods share
 * one column order: id, _expire, stars. Untyped overrides cast their Object argument and forward
 * to the typed methods. The constructor takes the Date converter from the holder, and every
 * _expire read and write then uses it.
 */
package com.dallatix.friday.service.db.snapshot;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public final class ShotCounterAdapter extends com.raizlabs.android.dbflow.g.f {
    public static final c_2<java.lang.String> id = new c_2<>(
            ShotCounter.class, "id");

    /**
     * Reaches dateConverter by casting FlowManager.g(table) to ShotCounterAdapter, the same lookup
     * the other two adapters use.
     */
    public static final d_2<Long, java.util.Date> expire = new d_2<>(
            ShotCounter.class, "_expire", true,
            new d_2.a_2() {
                @Override
                public com.raizlabs.android.dbflow.b.h a(
                        Class<?> table) {
                    ShotCounterAdapter adapter = ((ShotCounterAdapter) FlowManager.g(table));
                    return adapter.dateConverter;
                }
            });

    public static final c_2<java.lang.Integer> stars = new c_2<>(
            ShotCounter.class, "stars");

    /**
     * Order matches the column lists in d(), e() and g().
     */
    public static final a_2[] allColumns = new a_2[]{id, expire, stars};

    /**
     * Final and set only in the constructor, so each instance keeps the converter it was built
     * with.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped entry points called by the base adapter
    @Override
    public p a(Object model) {
        // Throws ClassCastException if model is not a ShotCounter.
        return getPrimaryConditionClause((ShotCounter) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToDeleteStatement(statement, (ShotCounter) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int start) {
        bindToStatement(statement, (ShotCounter) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
        loadFromCursor(cursor, (ShotCounter) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return exists((ShotCounter) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToUpdateStatement(statement, (ShotCounter) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public ShotCounterAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<ShotCounter> a() {
        return ShotCounter.class;
    }

    @Override
    public final String b() {
        return "`ShotCounter`";
    }

    public final ShotCounter newInstance() {
        return new ShotCounter();
    }

    /**
     * Binds three parameters from start+1. stars is a boxed Integer, so a null count is handed to
     * the statement as null rather than 0.
     */
    public final void bindToStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotCounter model, int start) {
        statement.b(1 + start, model.key);
        statement.a(2 + start, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.a(3 + start, model.stars);
    }

    /**
     * Positions 1 to 3 follow the SET list, and position 4 repeats the key for WHERE `id`=? in
     * e().
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotCounter model) {
        statement.b(1, model.key);
        statement.a(2, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.a(3, model.stars);
        statement.b(4, model.key);
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotCounter model) {
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `ShotCounter`(`id`,`_expire`,`stars`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `ShotCounter` SET `id`=?,`_expire`=?,`stars`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `ShotCounter` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // A single-column key on id allows one counter row per shot.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS `ShotCounter`(`id` TEXT, `_expire` TEXT, `stars` INTEGER, PRIMARY KEY(`id`))");
        return builder.toString();
    }

    /**
     * For _expire, a missing column or NULL still goes through the converter as a null Long. stars
     * is read with null as the fallback argument, unlike starred in ShotAttitudeAdapter, which
     * defaults to false.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, ShotCounter model) {
        model.key = cursor.a("id");
        int index__expire = cursor.getColumnIndex("_expire");
        if (index__expire != -1 && !cursor.isNull(index__expire)) {
            model.expireAt = dateConverter.a((java.lang.Long) cursor.getLong(index__expire));
        } else {
            model.expireAt = dateConverter.a((java.lang.Long) null);
        }
        model.stars = cursor.a("stars", (Integer) null);
    }

    public final boolean exists(ShotCounter model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return s.b().a(ShotCounter.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Matches on id only, in step with the PRIMARY KEY in g() and the WHERE clauses in e() and
     * f().
     */
    public final p getPrimaryConditionClause(ShotCounter model) {
        p clause = p.i();
        clause.a(id.a(model.key));
        return clause;
    }
}

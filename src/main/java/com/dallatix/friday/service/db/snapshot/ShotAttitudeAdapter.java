/*
 * Maps ShotAttitude objects to and from the ShotAttitude table, whose primary key pairs the shot
 * id with userId, giving one row per shot and user. The SQL text methods and the typed bind, load
 * and condition methods must agree on column order and on that two-column key. Untyped overrides
 * cast their Object and forward to the typed methods. The Date converter taken from the holder at
 * construction converts _expire in both directions.
 */
package com.dallatix.friday.service.db.snapshot;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public final class ShotAttitudeAdapter extends com.raizlabs.android.dbflow.g.f {
    public static final c_2<java.lang.String> id = new c_2<>(ShotAttitude.class, "id");

    /**
     * The resolver casts FlowManager.g(table) to ShotAttitudeAdapter and reads its dateConverter,
     * so the cast fails unless that call returns this adapter type.
     */
    public static final d_2<Long, java.util.Date> expire = new d_2<>(ShotAttitude.class, "_expire", true,
            new d_2.a_2() {
                @Override
                public com.raizlabs.android.dbflow.b.h a(
                        Class<?> table) {
                    ShotAttitudeAdapter adapter = ((ShotAttitudeAdapter) FlowManager.g(table));
                    return adapter.dateConverter;
                }
            });

    public static final c_2<java.lang.Boolean> starred = new c_2<>(ShotAttitude.class, "starred");

    public static final c_2<java.lang.String> userId = new c_2<>(ShotAttitude.class, "userId");

    /**
     * Same order as the column lists in the INSERT, UPDATE and CREATE strings.
     */
    public static final a_2[] allColumns = new a_2[]{id, expire, starred, userId};

    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped entry points called by the base adapter
    @Override
    public p a(Object model) {
        // Each untyped override casts to ShotAttitude, so another model type throws
        // ClassCastException.
        return getPrimaryConditionClause((ShotAttitude) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToDeleteStatement(statement, (ShotAttitude) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int start) {
        bindToStatement(statement, (ShotAttitude) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
        loadFromCursor(cursor, (ShotAttitude) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return exists((ShotAttitude) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToUpdateStatement(statement, (ShotAttitude) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public ShotAttitudeAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // Final field set once here, and every _expire bind and load uses it.
        dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<ShotAttitude> a() {
        return ShotAttitude.class;
    }

    @Override
    public final String b() {
        return "`ShotAttitude`";
    }

    public final ShotAttitude newInstance() {
        return new ShotAttitude();
    }

    /**
     * starred is stored as 1 or 0 because the column is INTEGER; for example, true binds 1L at
     * position 3+start.
     */
    public final void bindToStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotAttitude model, int start) {
        statement.b(1 + start, model.key);
        statement.a(2 + start, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.a(3 + start, model.starred ? 1L : 0L);
        statement.b(4 + start, model.userId);
    }

    /**
     * Positions 1 to 4 fill the SET list. Positions 5 and 6 bind the key and userId for WHERE
     * `id`=? AND `userId`=?, so an update touches only that shot's row for that user.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotAttitude model) {
        statement.b(1, model.key);
        statement.a(2, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.a(3, model.starred ? 1L : 0L);
        statement.b(4, model.userId);
        statement.b(5, model.key);
        statement.b(6, model.userId);
    }

    /**
     * Both key parts are bound in the order f() expects: id at 1, userId at 2.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotAttitude model) {
        statement.b(1, model.key);
        statement.b(2, model.userId);
    }

    @Override
    public final String d() {
        return "INSERT INTO `ShotAttitude`(`id`,`_expire`,`starred`,`userId`) VALUES (?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `ShotAttitude` SET `id`=?,`_expire`=?,`starred`=?,`userId`=? WHERE `id`=? AND `userId`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `ShotAttitude` WHERE `id`=? AND `userId`=?";
    }

    @Override
    public final String g() {
        // The composite key lets one shot id appear once per user, so inserting a pair already
        // present violates it.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS `ShotAttitude`(`id` TEXT, `_expire` TEXT, `starred` INTEGER, `userId` TEXT, PRIMARY KEY(`id`, `userId`))");
        return builder.toString();
    }

    /**
     * When the starred column is absent or NULL, starred falls back to false. Under the same
     * conditions _expire gets the converter's result for a null Long.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, ShotAttitude model) {
        model.key = cursor.a("id");
        int index__expire = cursor.getColumnIndex("_expire");
        if (index__expire != -1 && !cursor.isNull(index__expire)) {
            model.expireAt = dateConverter.a((java.lang.Long) cursor.getLong(index__expire));
        } else {
            model.expireAt = dateConverter.a((java.lang.Long) null);
        }
        int index_starred = cursor.getColumnIndex("starred");
        if (index_starred != -1 && !cursor.isNull(index_starred)) {
            model.starred = cursor.e(index_starred);
        } else {
            model.starred = false;
        }
        model.userId = cursor.a("userId");
    }

    public final boolean exists(ShotAttitude model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return s.b().a(ShotAttitude.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Adds two conditions, id and userId, mirroring the composite primary key that both exists and
     * the untyped a(Object) use.
     */
    public final p getPrimaryConditionClause(ShotAttitude model) {
        p clause = p.i();
        clause.a(id.a(model.key));
        clause.a(userId.a(model.userId));
        return clause;
    }
}

/*
 * Maps rows of the SendFailedShot table to and from ShotDetail objects for the base adapter it
 * extends. Static column descriptors name each column, and the typed bind and load methods turn a
 * model into statement parameters and back. The SQL text methods return matching INSERT, UPDATE,
 * DELETE and CREATE statements, and bind positions must follow their column order. The Date
 * converter fetched in the constructor is shared by the binders, the loader and the expire
 * resolver.
 */
package com.dallatix.friday.service.db.snapshot;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public final class SendFailedShotAdapter extends com.raizlabs.android.dbflow.g.f {
    public static final c_2<String> id = new c_2<>(ShotDetail.class, "id");

    /**
     * _expire is held as Long in storage and Date in the model. The anonymous resolver casts
     * FlowManager.g(table) to SendFailedShotAdapter and returns its dateConverter, so any other
     * result type throws ClassCastException.
     */
    public static final d_2<Long, java.util.Date> expire = new d_2<>(ShotDetail.class, "_expire", true,
            new d_2.a_2() {
                @Override
                public com.raizlabs.android.dbflow.b.h a(
                        Class<?> table) {
                    SendFailedShotAdapter adapter = ((SendFailedShotAdapter) FlowManager.g(table));
                    return adapter.dateConverter;
                }
            });

    public static final c_2<String> coverUrl = new c_2<>(ShotDetail.class, "coverUrl");

    public static final c_2<String> previewUrl = new c_2<>(ShotDetail.class, "previewUrl");

    public static final c_2<String> url = new c_2<>(ShotDetail.class, "url");

    public static final c_2<String> description = new c_2<>(ShotDetail.class, "description");

    public static final c_2<Float> duration = new c_2<>(ShotDetail.class, "duration");

    public static final c_2<Float> ratio = new c_2<>(ShotDetail.class, "ratio");

    public static final c_2<Integer> state = new c_2<>(ShotDetail.class, "state");

    public static final c_2<Long> timestamp = new c_2<>(ShotDetail.class, "timestamp");

    public static final c_2<String> userId = new c_2<>(ShotDetail.class, "userId");

    /**
     * Order matches the column lists in d(), e() and g(), so keep those strings and the bind
     * positions in step when adding a column.
     */
    public static final a_2[] allColumns = new a_2[]{id, expire, coverUrl, previewUrl, url, description, duration, ratio, state, timestamp, userId};

    /**
     * Final and assigned once in the constructor, then read by both bind methods, loadFromCursor
     * and the expire resolver.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped entry points called by the base adapter
    @Override
    public p a(Object model) {
        // Each untyped override casts its Object to ShotDetail, so any other model type throws
        // ClassCastException.
        return getPrimaryConditionClause((ShotDetail) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToDeleteStatement(statement, (ShotDetail) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int start) {
        bindToStatement(statement, (ShotDetail) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
        loadFromCursor(cursor, (ShotDetail) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return exists((ShotDetail) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
        bindToUpdateStatement(statement, (ShotDetail) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public SendFailedShotAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // The cast to the f converter type throws ClassCastException if holder supplies a Date
        // converter of another type.
        dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<ShotDetail> a() {
        return ShotDetail.class;
    }

    @Override
    public final String b() {
        return "`SendFailedShot`";
    }

    public final ShotDetail newInstance() {
        return new ShotDetail();
    }

    /**
     * Writes 11 parameters at start+1 through start+11 in the column order of d(). With start 0
     * the key lands at 1 and userId at 11, and with start 11 they land at 12 and 22. A null
     * expireAt binds null without calling the converter.
     */
    public final void bindToStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotDetail model, int start) {
        statement.b(1 + start, model.key);
        statement.a(2 + start, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.b(3 + start, model.coverUrl);
        statement.b(4 + start, model.previewUrl);
        statement.b(5 + start, model.url);
        statement.b(6 + start, model.description);
        statement.a(7 + start, model.duration);
        statement.a(8 + start, model.ratio);
        statement.a(9 + start, model.state);
        statement.a(10 + start, model.timestamp);
        statement.b(11 + start, model.userId);
    }

    /**
     * Positions 1 to 11 fill the SET list as bindToStatement does with start 0. Position 12 binds
     * the key again for WHERE `id`=?, so the row is found by the model's current key.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotDetail model) {
        statement.b(1, model.key);
        statement.a(2, (model.expireAt != null ? dateConverter.a(model.expireAt) : null));
        statement.b(3, model.coverUrl);
        statement.b(4, model.previewUrl);
        statement.b(5, model.url);
        statement.b(6, model.description);
        statement.a(7, model.duration);
        statement.a(8, model.ratio);
        statement.a(9, model.state);
        statement.a(10, model.timestamp);
        statement.b(11, model.userId);
        statement.b(12, model.key);
    }

    /**
     * Only the key is bound, matching the single placeholder in f().
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, ShotDetail model) {
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `SendFailedShot`(`id`,`_expire`,`coverUrl`,`previewUrl`,`url`,`description`,`duration`,`ratio`,`state`,`timestamp`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `SendFailedShot` SET `id`=?,`_expire`=?,`coverUrl`=?,`previewUrl`=?,`url`=?,`description`=?,`duration`=?,`ratio`=?,`state`=?,`timestamp`=?,`userId`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `SendFailedShot` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // id alone is the primary key, so a second INSERT with an id already stored violates it.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS `SendFailedShot`(`id` TEXT, `_expire` TEXT, `coverUrl` TEXT, `previewUrl` TEXT, `url` TEXT, `description` TEXT, `duration` REAL, `ratio` REAL, `state` INTEGER, `timestamp` INTEGER, `userId` TEXT, PRIMARY KEY(`id`))");
        return builder.toString();
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter. For _expire, an
     * absent column (index -1) or SQL NULL still goes to the converter as a null Long, so expireAt
     * takes whatever the converter returns for null.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, ShotDetail model) {
        model.key = cursor.a("id");
        int index__expire = cursor.getColumnIndex("_expire");
        if (index__expire != -1 && !cursor.isNull(index__expire)) {
            model.expireAt = dateConverter.a((java.lang.Long) cursor.getLong(index__expire));
        } else {
            model.expireAt = dateConverter.a((java.lang.Long) null);
        }
        model.coverUrl = cursor.a("coverUrl");
        model.previewUrl = cursor.a("previewUrl");
        model.url = cursor.a("url");
        model.description = cursor.a("description");
        model.duration = cursor.a("duration", (Float) null);
        model.ratio = cursor.a("ratio", (Float) null);
        model.state = cursor.b("state");
        model.timestamp = cursor.d("timestamp");
        model.userId = cursor.a("userId");
    }

    /**
     * The primary-key clause is the only condition in the query chain, which is evaluated through
     * wrapper.
     */
    public final boolean exists(ShotDetail model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return s.b().a(ShotDetail.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Builds one condition, on id for model.key, mirroring the single-column key; the untyped
     * a(Object) and exists both rely on it.
     */
    public final p getPrimaryConditionClause(ShotDetail model) {
        p clause = p.i();
        clause.a(id.a(model.key));
        return clause;
    }
}

/*
 * Maps PendingShot objects to and from rows of the `Shot` table for DBFlow. The static column
 * objects describe the twelve columns, and the SQL strings returned by d(), e(), f() and g() fix
 * their order. The typed bind and cursor methods move field values to and from those positions, so
 * binding must follow the placeholder order of the strings. A Date converter fetched at
 * construction is used by the binders, by the cursor loader and, through the adapter instance, by
 * the static `_expire` column. The untyped overrides cast their model and forward to the typed
 * methods.
 */
package com.dallatix.friday.service.db.snapshot;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class ShotAdapter extends com.raizlabs.android.dbflow.g.f {
    /**
     * Primary key column of {@link PendingShot}.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> id;
    /**
     * All the columns.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;
    /**
     * The {@code _expire} column, stored as {@link Long} and converted to {@link Date}.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expire;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> coverUrl;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> previewUrl;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> url;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> description;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Float> duration;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Float> ratio;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> state;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Long> timestamp;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Long> expires;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> userId;

    static {
        // Each column name here repeats a name used in the SQL strings below; `_expire` is backed
        // by the model field expireAt and is separate from the `expires` column.
        id = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "id");
        expire = new com.raizlabs.android.dbflow.f.a.a.d_2<>(PendingShot.class, "_expire", true,
                new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                    // dateConverter is an instance field, so this callback reaches it at call
                    // time: it casts what FlowManager.g returns for databaseDefinition to
                    // ShotAdapter and returns that adapter's converter; any other adapter type
                    // throws ClassCastException.
                    @Override
                    public com.raizlabs.android.dbflow.b.h a(Class<?> databaseDefinition) {
                        return ((ShotAdapter) FlowManager.g(databaseDefinition)).dateConverter;
                    }
                });
        coverUrl = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "coverUrl");
        previewUrl = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "previewUrl");
        url = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "url");
        description = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "description");
        duration = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "duration");
        ratio = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "ratio");
        state = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "state");
        timestamp = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "timestamp");
        expires = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "expires");
        userId = new com.raizlabs.android.dbflow.f.a.a.c_2<>(PendingShot.class, "userId");
        // Same order as the column lists of the INSERT and UPDATE strings.
        allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{id, expire, coverUrl, previewUrl, url, description,
                duration, ratio, state, timestamp, expires, userId};
    }

    /**
     * Set once in the constructor; bindInsertStatementAt, bindToUpdateStatement, loadFromCursor
     * and the expire column callback all read it.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped entry points of the base adapter, delegating to the typed methods below.

    @Override
    public com.raizlabs.android.dbflow.f.a.p a(Object model) {
        // A model that is not a PendingShot throws ClassCastException here, as in each override
        // below that takes a model.
        return getPrimaryConditionClause((PendingShot) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model) {
        bindToDeleteStatement(sqLiteStatement, (PendingShot) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model, int start) {
        // start shifts every placeholder index, so with start 0 the fields land on 1 through 12.
        bindInsertStatementAt(sqLiteStatement, (PendingShot) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
        loadFromCursor(cursor, (PendingShot) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i databaseWrapper) {
        return exists((PendingShot) model, databaseWrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model) {
        bindToUpdateStatement(sqLiteStatement, (PendingShot) model);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public ShotAdapter(com.raizlabs.android.dbflow.config.c_2 holderDefinition,
                       com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // Takes the converter registered for Date from holderDefinition; the cast assumes it is a
        // com.raizlabs.android.dbflow.b.f.
        dateConverter = (com.raizlabs.android.dbflow.b.f) holderDefinition.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<PendingShot> a() {
        return PendingShot.class;
    }

    @Override
    public final String b() {
        // Backquoted table name, identical to the one in the four SQL strings, so renaming the
        // table means changing all five.
        return "`Shot`";
    }

    public final PendingShot newModel() {
        // Each call returns a new instance; h() hands it out through the untyped base type.
        return new PendingShot();
    }

    /**
     * Binds the i-th column of d()'s list at index start + i; with start 0, key goes to 1 and
     * userId to 12, with start 12 they go to 13 and 24. String fields go through b, the converted
     * date and the numeric fields through a.
     */
    public final void bindInsertStatementAt(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, PendingShot modifiedModel, int start) {
        sqLiteStatement.b(start + 1, modifiedModel.key);
        // A null expireAt is bound as null directly rather than being passed to the converter.
        sqLiteStatement.a(start + 2, modifiedModel.expireAt != null ? dateConverter.a(modifiedModel.expireAt) : null);
        sqLiteStatement.b(start + 3, modifiedModel.coverUrl);
        sqLiteStatement.b(start + 4, modifiedModel.previewUrl);
        sqLiteStatement.b(start + 5, modifiedModel.url);
        sqLiteStatement.b(start + 6, modifiedModel.description);
        sqLiteStatement.a(start + 7, modifiedModel.duration);
        sqLiteStatement.a(start + 8, modifiedModel.ratio);
        sqLiteStatement.a(start + 9, modifiedModel.state);
        sqLiteStatement.a(start + 10, modifiedModel.timestamp);
        sqLiteStatement.a(start + 11, modifiedModel.expires);
        sqLiteStatement.b(start + 12, modifiedModel.userId);
    }

    /**
     * Fills the twelve SET placeholders of e() at 1 through 12 in insert order, then binds key
     * again at 13 for WHERE `id`=?, so the row is matched by its key and its id is rewritten with
     * that same key.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, PendingShot modifiedModel) {
        sqLiteStatement.b(1, modifiedModel.key);
        sqLiteStatement.a(2, modifiedModel.expireAt != null ? dateConverter.a(modifiedModel.expireAt) : null);
        sqLiteStatement.b(3, modifiedModel.coverUrl);
        sqLiteStatement.b(4, modifiedModel.previewUrl);
        sqLiteStatement.b(5, modifiedModel.url);
        sqLiteStatement.b(6, modifiedModel.description);
        sqLiteStatement.a(7, modifiedModel.duration);
        sqLiteStatement.a(8, modifiedModel.ratio);
        sqLiteStatement.a(9, modifiedModel.state);
        sqLiteStatement.a(10, modifiedModel.timestamp);
        sqLiteStatement.a(11, modifiedModel.expires);
        sqLiteStatement.b(12, modifiedModel.userId);
        sqLiteStatement.b(13, modifiedModel.key);
    }

    /**
     * Only the key is bound, filling the single placeholder of f().
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, PendingShot model) {
        sqLiteStatement.b(1, model.key);
    }

    @Override
    public final String d() {
        // Twelve placeholders, filled in this order by bindInsertStatementAt.
        return "INSERT INTO `Shot`(`id`,`_expire`,`coverUrl`,`previewUrl`,`url`,`description`,`duration`,`ratio`,`state`,`timestamp`,`expires`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        // Thirteen placeholders: twelve for SET and the last for the WHERE key.
        return "UPDATE `Shot` SET `id`=?,`_expire`=?,`coverUrl`=?,`previewUrl`=?,`url`=?,`description`=?,`duration`=?,`ratio`=?,`state`=?,`timestamp`=?,`expires`=?,`userId`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `Shot` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // IF NOT EXISTS leaves an existing table and its rows untouched; id is the primary key.
        return "CREATE TABLE IF NOT EXISTS `Shot`(`id` TEXT, `_expire` TEXT, `coverUrl` TEXT, `previewUrl` TEXT, `url` TEXT, `description` TEXT, `duration` REAL, `ratio` REAL, `state` INTEGER, `timestamp` INTEGER, `expires` INTEGER, `userId` TEXT, PRIMARY KEY(`id`))";
    }

    /**
     * Columns are read by name, so their position in the cursor does not matter.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, PendingShot model) {
        model.key = cursor.a("id");

        final int expireIndex = cursor.getColumnIndex("_expire");
        // getColumnIndex returns -1 when the cursor lacks `_expire`; in that case or when the
        // value is NULL, the converter is given null instead of the stored long.
        if (expireIndex != -1 && !cursor.isNull(expireIndex)) {
            model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(expireIndex)));
        } else {
            model.expireAt = dateConverter.a((Long) null);
        }
        model.coverUrl = cursor.a("coverUrl");
        model.previewUrl = cursor.a("previewUrl");
        model.url = cursor.a("url");
        model.description = cursor.a("description");
        model.duration = cursor.a("duration", (Float) null);
        model.ratio = cursor.a("ratio", (Float) null);
        model.state = cursor.a("state", (Integer) null);
        model.timestamp = cursor.d("timestamp");
        model.expires = cursor.d("expires");
        model.userId = cursor.a("userId");
    }

    /**
     * Builds a query on PendingShot restricted by the primary-key condition and returns what c
     * yields for it on databaseWrapper.
     */
    public final boolean exists(PendingShot model, com.raizlabs.android.dbflow.g.b.i databaseWrapper) {
        return com.raizlabs.android.dbflow.f.a.s.b().a(PendingShot.class).a(
                new com.raizlabs.android.dbflow.f.a.r[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    public final com.raizlabs.android.dbflow.f.a.p getPrimaryConditionClause(PendingShot model) {
        // The group holds one condition, built by id.a from model.key; a null key is passed
        // through unchanged.
        com.raizlabs.android.dbflow.f.a.p clause = com.raizlabs.android.dbflow.f.a.p.i();
        clause.a((com.raizlabs.android.dbflow.f.a.o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) id).a((Object) model.key));
        return clause;
    }
}

/*
 * Maps ShotReceivers objects to and from rows of the three-column `ShotReceiver` table (id,
 * _expire, receivers), in the same way ShotAdapter handles `Shot`. The static column objects and
 * the SQL strings fix the column order, and the typed bind and cursor methods follow it. The Date
 * converter fetched at construction is used by the binders and the cursor loader, and the static
 * `_expire` column reaches it through the adapter instance. The untyped overrides cast their model
 * and forward to the typed methods.
 */
package com.dallatix.friday.service.db.snapshot;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class ShotReceiverAdapter extends com.raizlabs.android.dbflow.g.f {
    /**
     * Primary key column of {@link ShotReceivers}.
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
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> receivers;

    static {
        id = new com.raizlabs.android.dbflow.f.a.a.c_2<>(ShotReceivers.class, "id");
        expire = new com.raizlabs.android.dbflow.f.a.a.d_2<>(ShotReceivers.class, "_expire", true,
                new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                    // Looks up the converter at call time by casting what FlowManager.g returns
                    // for databaseDefinition to ShotReceiverAdapter; any other adapter type throws
                    // ClassCastException.
                    @Override
                    public com.raizlabs.android.dbflow.b.h a(Class<?> databaseDefinition) {
                        return ((ShotReceiverAdapter) FlowManager.g(databaseDefinition)).dateConverter;
                    }
                });
        receivers = new com.raizlabs.android.dbflow.f.a.a.c_2<>(ShotReceivers.class, "receivers");
        // Same order as the column lists of the INSERT and UPDATE strings.
        allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{id, expire, receivers};
    }

    /**
     * Set once in the constructor; the bind methods, loadFromCursor and the expire column callback
     * read it.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped entry points of the base adapter, delegating to the typed methods below.

    @Override
    public com.raizlabs.android.dbflow.f.a.p a(Object model) {
        // A model that is not a ShotReceivers throws ClassCastException here and in each later
        // override that takes a model.
        return getPrimaryConditionClause((ShotReceivers) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model) {
        bindToDeleteStatement(sqLiteStatement, (ShotReceivers) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model, int start) {
        bindInsertStatementAt(sqLiteStatement, (ShotReceivers) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
        loadFromCursor(cursor, (ShotReceivers) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i databaseWrapper) {
        return exists((ShotReceivers) model, databaseWrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, Object model) {
        bindToUpdateStatement(sqLiteStatement, (ShotReceivers) model);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public ShotReceiverAdapter(com.raizlabs.android.dbflow.config.c_2 holderDefinition,
                               com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // Takes the converter registered for Date from holderDefinition; the cast assumes it is a
        // com.raizlabs.android.dbflow.b.f.
        dateConverter = (com.raizlabs.android.dbflow.b.f) holderDefinition.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<ShotReceivers> a() {
        return ShotReceivers.class;
    }

    @Override
    public final String b() {
        // Backquoted table name, matching the one in the four SQL strings.
        return "`ShotReceiver`";
    }

    public final ShotReceivers newModel() {
        return new ShotReceivers();
    }

    /**
     * Binds key, converted expireAt and receivers at start + 1 to start + 3, so with start 0 they
     * fill 1, 2 and 3 in d()'s column order.
     */
    public final void bindInsertStatementAt(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, ShotReceivers modifiedModel, int start) {
        sqLiteStatement.b(start + 1, modifiedModel.key);
        // A null expireAt is bound as null without calling the converter.
        sqLiteStatement.a(start + 2, modifiedModel.expireAt != null ? dateConverter.a(modifiedModel.expireAt) : null);
        sqLiteStatement.b(start + 3, modifiedModel.receivers);
    }

    /**
     * Binds the three SET values at 1 to 3, then key again at 4 for WHERE `id`=?, so the row is
     * matched by its key and keeps that id.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, ShotReceivers modifiedModel) {
        sqLiteStatement.b(1, modifiedModel.key);
        sqLiteStatement.a(2, modifiedModel.expireAt != null ? dateConverter.a(modifiedModel.expireAt) : null);
        sqLiteStatement.b(3, modifiedModel.receivers);
        sqLiteStatement.b(4, modifiedModel.key);
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g sqLiteStatement, ShotReceivers model) {
        // The key fills the single placeholder of f().
        sqLiteStatement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `ShotReceiver`(`id`,`_expire`,`receivers`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `ShotReceiver` SET `id`=?,`_expire`=?,`receivers`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `ShotReceiver` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // IF NOT EXISTS leaves an existing table untouched; id is the primary key and receivers is
        // one TEXT value.
        return "CREATE TABLE IF NOT EXISTS `ShotReceiver`(`id` TEXT, `_expire` TEXT, `receivers` TEXT, PRIMARY KEY(`id`))";
    }

    /**
     * Columns are read by name. For `_expire` the converter gets the stored long, or null when the
     * cursor lacks the column (index -1) or holds NULL there.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, ShotReceivers model) {
        model.key = cursor.a("id");

        final int expireIndex = cursor.getColumnIndex("_expire");
        if (expireIndex != -1 && !cursor.isNull(expireIndex)) {
            model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(expireIndex)));
        } else {
            model.expireAt = dateConverter.a((Long) null);
        }
        model.receivers = cursor.a("receivers");
    }

    public final boolean exists(ShotReceivers model, com.raizlabs.android.dbflow.g.b.i databaseWrapper) {
        // Returns what c yields for a query on ShotReceivers restricted by the primary-key
        // condition.
        return com.raizlabs.android.dbflow.f.a.s.b().a(ShotReceivers.class).a(
                new com.raizlabs.android.dbflow.f.a.r[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    public final com.raizlabs.android.dbflow.f.a.p getPrimaryConditionClause(ShotReceivers model) {
        // Holds one condition, built by id.a from model.key.
        com.raizlabs.android.dbflow.f.a.p clause = com.raizlabs.android.dbflow.f.a.p.i();
        clause.a((com.raizlabs.android.dbflow.f.a.o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) id).a((Object) model.key));
        return clause;
    }
}

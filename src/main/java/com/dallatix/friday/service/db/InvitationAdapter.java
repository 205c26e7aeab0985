/*
 * Maps Invitation objects to and from rows of the `Invitation` table for the persistence
 * framework. The framework calls the untyped overrides, which cast and forward to the typed bind,
 * load, exists and key methods. The SQL strings from d(), e() and f() set the placeholder
 * positions that the bind methods fill, so column order must match across those statements, the
 * bind methods and ALL_COLUMN_PROPERTIES. Expiry dates pass through a Date converter taken from
 * the database definition in the constructor.
 */
package com.dallatix.friday.service.db;

import com.raizlabs.android.dbflow.b.f;
import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.Date;

public final class InvitationAdapter extends com.raizlabs.android.dbflow.g.f {

    /**
     * Column `id`, read from and written to the model's key field.
     */
    public static final c_2<String> ID = new c_2<>(Invitation.class, "id");

    public static final d_2<Long, Date> EXPIRE = new d_2<>(
            Invitation.class, "_expire",
            true,
            new d_2.a_2() {
                @Override
                public h a(Class<?> table) {
                    // The result of FlowManager.g for the table is cast to InvitationAdapter to
                    // reach its converter, so it must be an instance of this class.
                    return ((InvitationAdapter)FlowManager.g(table)).dateConverter;
                }
            });

    public static final c_2<String> TYPE_ID = new c_2<>(Invitation.class, "typeId");

    public static final c_2<String> TEXT = new c_2<>(Invitation.class, "text");

    public static final c_2<String> ALIAS = new c_2<>(Invitation.class, "alias");

    public static final c_2<Long> TIMESTAMP = new c_2<>(Invitation.class, "timestamp");

    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{ID, EXPIRE, TYPE_ID, TEXT, ALIAS, TIMESTAMP};

    /**
     * Converts between the model's Date and the stored value; it is set once in the constructor
     * and used by both bind and load.
     */
    private final f dateConverter;

    // Untyped entry points called by the framework; each forwards to its typed counterpart below.
    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((Invitation) model);
    }

    @Override
    public void a(g wrapper, Object model) {
        bindToDeleteStatement(wrapper, (Invitation) model);
    }

    @Override
    public void a(g wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (Invitation) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        loadFromCursor(cursor, (Invitation) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((Invitation) model, wrapper);
    }

    @Override
    public void b(g wrapper, Object model) {
        bindToUpdateStatement(wrapper, (Invitation) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public InvitationAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition, b_2 holder) {
        super(holder);
        // If the registered Date converter is not an f, this cast throws ClassCastException.
        dateConverter = (f) databaseDefinition.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Invitation> a() {
        return Invitation.class;
    }

    @Override
    public final String b() {
        return "`Invitation`";
    }

    public final Invitation newInstance() {
        return new Invitation();
    }

    public final void bindToUpdateStatement(g wrapper, Invitation model) {
        wrapper.b(1, model.key);
        // A null expiry skips the converter and passes null for position 2.
        wrapper.a(2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        wrapper.b(3, model.typeId);
        wrapper.b(4, model.text);
        wrapper.b(5, model.alias);
        wrapper.a(6, model.timestamp);
        // Position 7 fills WHERE `id`=?; because the same key also fills SET `id`=?, an update
        // keeps the row's id.
        wrapper.b(7, model.key);
    }

    /**
     * With start 0 the columns take positions 1 to 6, in the order of the INSERT column list.
     */
    public final void bindToInsertValues(g wrapper, Invitation model, int start) {
        wrapper.b(start + 1, model.key);
        wrapper.a(start + 2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        wrapper.b(start + 3, model.typeId);
        wrapper.b(start + 4, model.text);
        wrapper.b(start + 5, model.alias);
        wrapper.a(start + 6, model.timestamp);
    }

    public final void bindToDeleteStatement(g wrapper, Invitation model) {
        wrapper.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `Invitation`(`id`,`_expire`,`typeId`,`text`,`alias`,`timestamp`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `Invitation` SET `id`=?,`_expire`=?,`typeId`=?,`text`=?,`alias`=?,`timestamp`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `Invitation` WHERE `id`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `Invitation`(`id` TEXT, `_expire` TEXT, `typeId` TEXT, `text` TEXT, `alias` TEXT, `timestamp` INTEGER, PRIMARY KEY(`id`))";
    }

    public final void loadFromCursor(j cursor, Invitation model) {
        model.key = cursor.a("id");

        int index_expire = cursor.getColumnIndex("_expire");
        // A missing column (index -1) and a SQL NULL both take the else branch.
        if (index_expire != -1 && !cursor.isNull(index_expire)) {
            model.expireAt = dateConverter.a(cursor.getLong(index_expire));
        } else {
            // The converter still runs here, so expireAt gets whatever it returns for a null Long.
            model.expireAt = dateConverter.a((Long)null);
        }

        model.typeId = cursor.a("typeId");

        model.text = cursor.a("text");

        model.alias = cursor.a("alias");

        model.timestamp = cursor.d("timestamp");
    }

    public final boolean exists(Invitation model, i wrapper) {
        // Uses the same id condition as update and delete.
        return s.b().a(Invitation.class).a(getPrimaryConditionClause(model)).c(wrapper);
    }

    public final p getPrimaryConditionClause(Invitation model) {
        // Single condition: `id` equal to model.key.
        p clause = p.i();
        clause.a(ID.a(model.key));
        return clause;
    }
}

/*
 * Maps NewFriend objects to the single-column `NewFriend` table, where userId is both the only
 * stored value and the primary key. The framework calls the untyped overrides, which cast and
 * forward to the typed methods. The bind methods fill the placeholder positions of the SQL strings
 * returned by d(), e() and f().
 */
package com.dallatix.friday.service.db;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

public final class NewFriendAdapter extends com.raizlabs.android.dbflow.g.f {

    /**
     * Key column; every condition and bind in this adapter uses only this column.
     */
    public final static c_2<String> USER_ID = new c_2<>(NewFriend.class, "userId");

    public final static a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{USER_ID};

    // Untyped entry points called by the framework; each forwards to its typed counterpart below.
    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((NewFriend) model);
    }

    @Override
    public void a(g wrapper, Object model) {
        bindToDeleteStatement(wrapper, (NewFriend) model);
    }

    @Override
    public void a(g wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (NewFriend) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        loadFromCursor(cursor, (NewFriend) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((NewFriend) model, wrapper);
    }

    @Override
    public void b(g wrapper, Object model) {
        bindToUpdateStatement(wrapper, (NewFriend) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public final p getPrimaryConditionClause(NewFriend model) {
        p clause = p.i();
        // A row matches when its userId equals the model's; a model with a null userId passes null
        // into this condition.
        clause.a(USER_ID.a(model.getUserId()));
        return clause;
    }

    public NewFriendAdapter(b_2 databaseDefinition) {
        // No type converter is needed, since the one column is plain text.
        super(databaseDefinition);
    }

    @Override
    public final Class<NewFriend> a() {
        return NewFriend.class;
    }

    @Override
    public final String b() {
        return "`NewFriend`";
    }

    public final NewFriend newInstance() {
        return new NewFriend();
    }

    public final void bindToUpdateStatement(g wrapper, NewFriend model) {
        wrapper.b(1, model.getUserId());
        // Both placeholders get the same value, so the row is rewritten with the id it already
        // has: userId "u1" gives SET `userId`='u1' WHERE `userId`='u1'. A friend's id cannot be
        // changed through this update.
        wrapper.b(2, model.getUserId());
    }

    public final void bindToInsertValues(g wrapper, NewFriend model, int start) {
        // With start 0 the value lands at position 1, the one placeholder of d().
        wrapper.b(start + 1, model.getUserId());
    }

    public final void bindToDeleteStatement(g wrapper, NewFriend model) {
        wrapper.b(1, model.getUserId());
    }

    @Override
    public final String d() {
        return "INSERT INTO `NewFriend`(`userId`) VALUES (?)";
    }

    @Override
    public final String e() {
        return "UPDATE `NewFriend` SET `userId`=? WHERE `userId`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `NewFriend` WHERE `userId`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `NewFriend`(`userId` TEXT, PRIMARY KEY(`userId`))";
    }

    public final void loadFromCursor(j cursor, NewFriend model) {
        model.setUserId(cursor.a("userId"));
    }

    public final boolean exists(NewFriend model, i wrapper) {
        // Checks for a row using the same userId condition that delete uses.
        return s.b().a(NewFriend.class).a(getPrimaryConditionClause(model)).c(wrapper);
    }
}

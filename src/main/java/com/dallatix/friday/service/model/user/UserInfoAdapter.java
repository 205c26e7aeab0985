/*
 * Maps UserInfo objects to the `UserInfo` table, which is keyed by the text column `id` holding
 * the inherited key. It stores the inherited expireAt Date in `_expire` through a Date type
 * converter read from the config at construction. Nickname, avatar URL and alias are stored as
 * text. The Object-taking overrides cast to UserInfo and delegate to the typed bind, load and
 * lookup methods. Those methods' placeholder positions must follow the column order in d(), e()
 * and f().
 */
package com.dallatix.friday.service.model.user;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.Date;

/**
 * 表 `UserInfo` 的数据库适配器
 */
public final class UserInfoAdapter extends com.raizlabs.android.dbflow.g.f {
    /**
     * Set once in the constructor. Both binding methods, loadFromCursor and the expireProperty
     * callback share it.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserInfo.class, "id");

    /**
     * The callback casts what FlowManager.g(table) returns to UserInfoAdapter and hands back its
     * dateConverter, so the property converts with the same instance the adapter uses for binding
     * and loading.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireProperty = new com.raizlabs.android.dbflow.f.a.a.d_2<>(UserInfo.class, "_expire", true,
            new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                @Override
                public h a(Class<?> table) {
                    return ((UserInfoAdapter) FlowManager.g(table)).dateConverter;
                }
            });

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> nicknameProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserInfo.class, "nickname");

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> avatarUrlProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserInfo.class, "avatarUrl");

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> aliasProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserInfo.class, "alias");

    /** The same columns as idProperty and aliasProperty. */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> ID = idProperty;

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> ALIAS = aliasProperty;

    /**
     * Holds the five column properties in table column order. ID and ALIAS are not listed again.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumnProperties = {
            idProperty,
            expireProperty,
            nicknameProperty,
            avatarUrlProperty,
            aliasProperty
    };

    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((UserInfo) model);
    }

    @Override
    public void a(g databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (UserInfo) model);
    }

    @Override
    public void a(g databaseStatement, Object model, int start) {
        bindToInsertStatement(databaseStatement, (UserInfo) model, start);
    }

    @Override
    public void a(j flowCursor, Object model) {
        loadFromCursor(flowCursor, (UserInfo) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((UserInfo) model, wrapper);
    }

    @Override
    public void b(g databaseStatement, Object model) {
        bindToInsertValues(databaseStatement, (UserInfo) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    @Override
    public final Class<UserInfo> a() {
        return UserInfo.class;
    }

    @Override
    public final String b() {
        return "`UserInfo`";
    }

    public final UserInfo newInstance() {
        return new UserInfo();
    }

    /**
     * The Date converter is fetched from config and cast before any binding or loading can run.
     * The cast fails if config returns a converter of another type.
     */
    public UserInfoAdapter(com.raizlabs.android.dbflow.config.c_2 databaseConfig, com.raizlabs.android.dbflow.config.b_2 db) {
        super(db);
        this.dateConverter = (com.raizlabs.android.dbflow.b.f) databaseConfig.getTypeConverterForClass(Date.class);
    }

    /**
     * Binds key, converted expiry, nickname, avatarUrl and alias to start+1 through start+5 in the
     * column order of d(); with start 0 that is 1 to 5. A null expireAt binds null without calling
     * the converter.
     */
    public final void bindToInsertStatement(g databaseStatement, UserInfo model, int start) {
        databaseStatement.b(start + 1, model.key);
        databaseStatement.a(start + 2, model.expireAt != null ? this.dateConverter.a(model.expireAt) : null);
        databaseStatement.b(start + 3, model.nickname);
        databaseStatement.b(start + 4, model.avatarUrl);
        databaseStatement.b(start + 5, model.alias);
    }

    /**
     * Six positions for e(): 1 to 5 are the SET values and 6 repeats key for WHERE `id`=?, so the
     * key written and the key matched are always the same value.
     */
    public final void bindToInsertValues(g databaseStatement, UserInfo model) {
        databaseStatement.b(1, model.key);
        databaseStatement.a(2, model.expireAt != null ? this.dateConverter.a(model.expireAt) : null);
        databaseStatement.b(3, model.nickname);
        databaseStatement.b(4, model.avatarUrl);
        databaseStatement.b(5, model.alias);
        databaseStatement.b(6, model.key);
    }

    public final void bindToDeleteStatement(g databaseStatement, UserInfo model) {
        databaseStatement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `UserInfo`(`id`,`_expire`,`nickname`,`avatarUrl`,`alias`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `UserInfo` SET `id`=?,`_expire`=?,`nickname`=?,`avatarUrl`=?,`alias`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `UserInfo` WHERE `id`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `UserInfo`(`id` TEXT, `_expire` TEXT, `nickname` TEXT, `avatarUrl` TEXT, `alias` TEXT, PRIMARY KEY(`id`))";
    }

    public final void loadFromCursor(j flowCursor, UserInfo model) {
        model.key = flowCursor.a("id");

        // If getColumnIndex gives -1 or the stored value is null, the converter is called with a
        // null Long. Either way expireAt is reassigned from the converter, never left at its
        // earlier value.
        int index_expire = flowCursor.getColumnIndex("_expire");
        if (index_expire != -1 && !flowCursor.isNull(index_expire)) {
            model.expireAt = this.dateConverter.a(flowCursor.getLong(index_expire));
        } else {
            model.expireAt = this.dateConverter.a((Long) null);
        }

        model.nickname = flowCursor.a("nickname");

        model.avatarUrl = flowCursor.a("avatarUrl");

        model.alias = flowCursor.a("alias");
    }

    /**
     * Uses only the clause on `id`, so the check depends on key alone.
     */
    public final boolean exists(UserInfo model, i wrapper) {
        return s.b().a(UserInfo.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Matches idProperty against model.key. Both a(Object) and exists use it.
     */
    public final p getPrimaryConditionClause(UserInfo model) {
        p clause = p.i();
        clause.a(idProperty.a(model.key));
        return clause;
    }
}

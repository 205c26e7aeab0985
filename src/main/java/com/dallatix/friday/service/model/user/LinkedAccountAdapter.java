/*
 * Maps LinkedAccount objects to the `LinkedAccount` table, which is keyed by the text column `id`
 * holding the model's inherited key. Besides name, state and platform, it stores the inherited
 * expireAt Date in `_expire`. That value goes through a Date type converter taken from the config
 * when the adapter is built. The Object-taking overrides cast to LinkedAccount and delegate to the
 * typed bind, load and lookup methods. Those methods' placeholder order must match the SQL strings
 * in d(), e() and f().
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
 * 表 `LinkedAccount` 的数据库适配器
 */
public final class LinkedAccountAdapter extends com.raizlabs.android.dbflow.g.f {
    /**
     * Set once in the constructor. Both binding methods, loadFromCursor and the expireProperty
     * callback all use this same instance.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LinkedAccount.class, "id");

    /**
     * The callback casts what FlowManager.g(table) returns to LinkedAccountAdapter and hands back
     * its dateConverter, so the property converts with the same instance the adapter uses.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireProperty = new com.raizlabs.android.dbflow.f.a.a.d_2<>(LinkedAccount.class, "_expire", true,
            new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
                @Override
                public h a(Class<?> table) {
                    return ((LinkedAccountAdapter) FlowManager.g(table)).dateConverter;
                }
            });

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> nameProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LinkedAccount.class, "name");

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> stateProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LinkedAccount.class, "state");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> platformProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LinkedAccount.class, "platform");

    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumnProperties = {
            idProperty,
            expireProperty,
            nameProperty,
            stateProperty,
            platformProperty
    };

    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((LinkedAccount) model);
    }

    @Override
    public void a(g databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (LinkedAccount) model);
    }

    @Override
    public void a(g databaseStatement, Object model, int start) {
        bindToInsertStatement(databaseStatement, (LinkedAccount) model, start);
    }

    @Override
    public void a(j flowCursor, Object model) {
        loadFromCursor(flowCursor, (LinkedAccount) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((LinkedAccount) model, wrapper);
    }

    @Override
    public void b(g databaseStatement, Object model) {
        bindToInsertValues(databaseStatement, (LinkedAccount) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    @Override
    public final Class<LinkedAccount> a() {
        return LinkedAccount.class;
    }

    @Override
    public final String b() {
        return "`LinkedAccount`";
    }

    public final LinkedAccount newInstance() {
        return new LinkedAccount();
    }

    /**
     * The Date converter is fetched from config and cast before any binding or loading can run.
     * The cast fails if config returns a converter of another type.
     */
    public LinkedAccountAdapter(com.raizlabs.android.dbflow.config.c_2 config, com.raizlabs.android.dbflow.config.b_2 db) {
        super(db);
        this.dateConverter = (com.raizlabs.android.dbflow.b.f) config.getTypeConverterForClass(Date.class);
    }

    /**
     * Binds key, converted expiry, name, state and platform to start+1 through start+5 in the
     * column order of d(); with start 0 that is 1 to 5. A null expireAt binds null without calling
     * the converter.
     */
    public final void bindToInsertStatement(g databaseStatement, LinkedAccount model, int start) {
        databaseStatement.b(start + 1, model.key);
        databaseStatement.a(start + 2, model.expireAt != null ? this.dateConverter.a(model.expireAt) : null);
        databaseStatement.b(start + 3, model.name);
        databaseStatement.a(start + 4, model.state);
        databaseStatement.a(start + 5, model.platform);
    }

    /**
     * Six positions for e(): 1 to 5 are the SET values and 6 repeats key for WHERE `id`=?, so the
     * key written and the key matched are always the same value.
     */
    public final void bindToInsertValues(g databaseStatement, LinkedAccount model) {
        databaseStatement.b(1, model.key);
        databaseStatement.a(2, model.expireAt != null ? this.dateConverter.a(model.expireAt) : null);
        databaseStatement.b(3, model.name);
        databaseStatement.a(4, model.state);
        databaseStatement.a(5, model.platform);
        databaseStatement.b(6, model.key);
    }

    public final void bindToDeleteStatement(g databaseStatement, LinkedAccount model) {
        databaseStatement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `LinkedAccount`(`id`,`_expire`,`name`,`state`,`platform`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `LinkedAccount` SET `id`=?,`_expire`=?,`name`=?,`state`=?,`platform`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `LinkedAccount` WHERE `id`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `LinkedAccount`(`id` TEXT, `_expire` TEXT, `name` TEXT, `state` INTEGER, `platform` INTEGER, PRIMARY KEY(`id`))";
    }

    /**
     * If getColumnIndex gives -1 or the stored value is null, the converter is called with a null
     * Long. Either way expireAt is reassigned from the converter, never left at its earlier value.
     */
    public final void loadFromCursor(j flowCursor, LinkedAccount model) {
        model.key = flowCursor.a("id");

        int index_expire = flowCursor.getColumnIndex("_expire");
        if (index_expire != -1 && !flowCursor.isNull(index_expire)) {
            model.expireAt = this.dateConverter.a(flowCursor.getLong(index_expire));
        } else {
            model.expireAt = this.dateConverter.a((Long) null);
        }

        model.name = flowCursor.a("name");

        model.state = flowCursor.b("state");
        model.platform = flowCursor.b("platform");
    }

    /**
     * Uses only the clause on `id`, so the check depends on key alone.
     */
    public final boolean exists(LinkedAccount model, i wrapper) {
        return s.b().a(LinkedAccount.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * Matches idProperty against model.key. Both a(Object) and exists use it.
     */
    public final p getPrimaryConditionClause(LinkedAccount model) {
        p clause = p.i();
        clause.a(idProperty.a(model.key));
        return clause;
    }
}

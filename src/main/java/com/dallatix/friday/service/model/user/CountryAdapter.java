/*
 * Maps Country objects to the `Country` table by supplying the SQL for create, insert, update and
 * delete, binding model fields to numbered placeholders, and reading columns back into a model.
 * Each override that takes an Object casts it to Country and hands off to the typed method of
 * matching purpose. Because code is the primary key, delete, the existence check and the update's
 * WHERE all pick a row by model.code alone. Placeholders are matched by position, so binding order
 * must follow the column order in the SQL strings.
 */
package com.dallatix.friday.service.model.user;

import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

/**
 * 表 `Country` 的数据库适配器
 */
public final class CountryAdapter extends com.raizlabs.android.dbflow.g.f {


    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> codeProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(Country.class, "code");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> nameProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(Country.class, "name");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> patternProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<>(Country.class, "pattern");

    /**
     * Lists the three column properties in the same order as the table's columns.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumnProperties = {
            codeProperty,
            nameProperty,
            patternProperty
    };

    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((Country) model);
    }

    @Override
    public void a(g databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (Country) model);
    }

    @Override
    public void a(g databaseStatement, Object model, int start) {
        bindToInsertStatement(databaseStatement, (Country) model, start);
    }

    @Override
    public void a(j flowCursor, Object model) {
        loadFromCursor(flowCursor, (Country) model);
    }

    @Override
    public boolean a(Object model, i databaseWrapper) {
        return exists((Country) model, databaseWrapper);
    }

    @Override
    public void b(g databaseStatement, Object model) {
        bindToInsertValues(databaseStatement, (Country) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    @Override
    public final Class<Country> a() {
        return Country.class;
    }

    @Override
    public final String b() {
        return "`Country`";
    }

    public final Country newInstance() {
        return new Country();
    }

    /**
     * Binds code, name and pattern to start+1 through start+3, matching the three placeholders of
     * d(). With start 0 they land on 1, 2 and 3, and a non-zero start shifts all three.
     */
    public final void bindToInsertStatement(g databaseStatement, Country model, int start) {
        databaseStatement.a(start + 1, model.code);
        databaseStatement.b(start + 2, model.name);
        databaseStatement.b(start + 3, model.pattern);
    }

    /**
     * Binds six positions to line up with e(): 1 to 3 are the SET values and 4 repeats code for
     * the WHERE, so the value written to code and the value matched are the same.
     */
    public final void bindToInsertValues(g databaseStatement, Country model) {
        databaseStatement.a(1, model.code);
        databaseStatement.b(2, model.name);
        databaseStatement.b(3, model.pattern);
        databaseStatement.a(4, model.code);
    }

    /**
     * Only position 1 is bound, matching the single placeholder in f().
     */
    public final void bindToDeleteStatement(g databaseStatement, Country model) {
        databaseStatement.a(1, model.code);
    }

    public CountryAdapter(com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String d() {
        return "INSERT INTO `Country`(`code`,`name`,`pattern`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `Country` SET `code`=?,`name`=?,`pattern`=? WHERE `code`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `Country` WHERE `code`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `Country`(`code` INTEGER, `name` TEXT, `pattern` TEXT, PRIMARY KEY(`code`))";
    }

    public final void loadFromCursor(j flowCursor, Country model) {
        model.code = flowCursor.a("code", (Integer) null);
        model.name = flowCursor.a("name");
        model.pattern = flowCursor.a("pattern");
    }

    /**
     * Passes only the clause from getPrimaryConditionClause into the chain started by s.b(), so
     * the result depends on model.code alone.
     */
    public final boolean exists(Country model, i databaseWrapper) {
        return s.b().a(Country.class).a(new r[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    /**
     * Builds one condition of codeProperty against model.code. Both a(Object) and exists use it.
     */
    public final p getPrimaryConditionClause(Country model) {
        p clause = p.i();
        clause.a(codeProperty.a(model.code));
        return clause;
    }
}

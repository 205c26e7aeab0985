/*
 * Maps UploadTask objects to the UploadTask SQLite table. It supplies the SQL for create, insert
 * with and without id, update and delete, plus bind methods that place field values at positions
 * matching those statements. loadFromCursor reads a row back by column name. The Object-typed
 * overrides cast their model to UploadTask and forward to the typed methods, so a non-null model
 * of another type fails with ClassCastException. id is the only key, used in the update and delete
 * WHERE clause and in the primary condition clause.
 */
package com.dallatix.friday.service.services.upload.entity;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

public final class UploadTaskAdapter extends f {

    public static final c_2<Long> idProperty = new c_2<>(UploadTask.class, "id");

    public static final c_2<Integer> stageProperty = new c_2<>(UploadTask.class, "stage");

    public static final c_2<Integer> stateProperty = new c_2<>(UploadTask.class, "state");

    public static final c_2<Float> progressProperty = new c_2<>(UploadTask.class, "progress");

    public static final c_2<String> inputFileProperty = new c_2<>(UploadTask.class, "inputFile");

    public static final c_2<Float> seekToProperty = new c_2<>(UploadTask.class, "seekTo");

    public static final c_2<Float> durationProperty = new c_2<>(UploadTask.class, "duration");

    /**
     * Lists the seven properties in the same order as the table's columns.
     */
    public static final a_2[] allColumns = {idProperty, stageProperty, stateProperty, progressProperty, inputFileProperty, seekToProperty, durationProperty};

    @Override
    public p a(Object model) {
        return getPrimaryConditionClause((UploadTask) model);
    }

    @Override
    public void a(g statement, Object model) {
        bindIdToStatement(statement, (UploadTask) model);
    }

    @Override
    public void a(g statement, Object model, int start) {
        bindValuesAt(statement, (UploadTask) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        loadFromCursor(cursor, (UploadTask) model);
    }

    @Override
    public void a(Object model, Number id) {
        setAutoIncrementId((UploadTask) model, id);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return existsInDatabase((UploadTask) model, wrapper);
    }

    @Override
    public void b(g statement, Object model) {
        bindAllToStatement(statement, (UploadTask) model);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public UploadTaskAdapter(b_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<UploadTask> a() {
        return UploadTask.class;
    }

    @Override
    public final String b() {
        return "`UploadTask`";
    }

    public final UploadTask newModel() {
        return new UploadTask();
    }

    public final void setAutoIncrementId(UploadTask model, Number id) {
        // longValue narrows any Number subtype, so a Double 7.9 would store 7.
        model.id = id.longValue();
    }

    /**
     * Binds six values at start+1 to start+6 in the column order of the id-less insert from i();
     * with start 0, stage lands at 1 and duration at 6.
     */
    public final void bindValuesAt(g statement, UploadTask model, int start) {
        statement.a(start + 1, model.stage);
        statement.a(start + 2, model.state);
        statement.a(start + 3, model.progress);
        statement.b(start + 4, model.inputFile);
        statement.a(start + 5, model.seekTo);
        statement.a(start + 6, model.duration);
    }

    public final void bindAllToStatement(g statement, UploadTask model) {
        // Positions 1 to 7 follow the SET list of the update in e() and the seven-column insert in
        // d(); position 8 binds id again for the WHERE clause.
        statement.a(1, model.id);
        statement.a(2, model.stage);
        statement.a(3, model.state);
        statement.a(4, model.progress);
        statement.b(5, model.inputFile);
        statement.a(6, model.seekTo);
        statement.a(7, model.duration);
        statement.a(8, model.id);
    }

    public final void bindIdToStatement(g statement, UploadTask model) {
        // Binds id at position 1, the single placeholder in the delete from f().
        statement.a(1, model.id);
    }

    @Override
    public final String i() {
        return "INSERT INTO `UploadTask`(`stage`,`state`,`progress`,`inputFile`,`seekTo`,`duration`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String d() {
        return "INSERT INTO `UploadTask`(`id`,`stage`,`state`,`progress`,`inputFile`,`seekTo`,`duration`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `UploadTask` SET `id`=?,`stage`=?,`state`=?,`progress`=?,`inputFile`=?,`seekTo`=?,`duration`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        // Deletes by id only, so the model's other field values play no part.
        return "DELETE FROM `UploadTask` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // Because id is AUTOINCREMENT, the insert from i() leaves id for SQLite to assign.
        return "CREATE TABLE IF NOT EXISTS `UploadTask`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `stage` INTEGER, `state` INTEGER, `progress` REAL, `inputFile` TEXT, `seekTo` REAL, `duration` REAL)";
    }

    public final void loadFromCursor(j cursor, UploadTask model) {
        model.id = cursor.d("id");
        model.stage = cursor.b("stage");
        model.state = cursor.b("state");
        model.progress = cursor.c("progress");
        model.inputFile = cursor.a("inputFile");
        model.seekTo = cursor.a("seekTo", 0F);
        model.duration = cursor.a("duration", 0F);
    }

    public final boolean existsInDatabase(UploadTask model, i wrapper) {
        // The id check short-circuits, so a model with id 0 or below reports absent without
        // querying.
        return model.id > 0 && s.b().a(UploadTask.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    public final p getPrimaryConditionClause(UploadTask model) {
        // Builds a clause on id alone, shared by the a(Object) override and existsInDatabase.
        p clause = p.i();
        clause.a(UploadTaskAdapter.idProperty.a(model.id));
        return clause;
    }
}

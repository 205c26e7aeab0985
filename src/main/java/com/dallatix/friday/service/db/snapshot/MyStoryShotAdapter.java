/*
 * Maps FeedShot objects to rows of the `MyStoryShot` table and back. It supplies the SQL text for
 * create, insert, update and delete, fills those statements' parameters, and rebuilds a model from
 * a cursor row. Static column properties describe the eight columns in table order. Rows are keyed
 * by `id`, which the update, delete and boolean query all match on. The attached PendingShot and
 * UserInfo are stored only as their keys, and each is re-fetched by its own query when a row is
 * loaded.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.i;

import java.util.Date;

/**
 * DBFlow model adapter for the {@code MyStoryShot} table.
 */
public final class MyStoryShotAdapter extends com.raizlabs.android.dbflow.g.f<FeedShot> {
    /**
     * Primary-key column, bound from and read into model.key.
     */
    public static final c_2<String> ID = new c_2<String>(FeedShot.class, "id");

    /** The same column as ID. */
    public static final c_2<String> id = ID;

    /**
     * The converter is reached through the adapter instance that FlowManager.g returns for the
     * table, because this static field is built before any adapter exists and dateConverter is an
     * instance field.
     */
    public static final d_2<Long, Date> EXPIRE = new d_2<Long, Date>(FeedShot.class, "_expire", true, new d_2.a_2() {

        @Override
        public com.raizlabs.android.dbflow.b.h a(Class<?> table) {
            return ((MyStoryShotAdapter) FlowManager.g(table)).dateConverter;
        }

    }
    );

    public static final c_2<String> SHOT_ID = new c_2<String>(FeedShot.class, "shot_id");

    /**
     * Despite its name, this column carries model.shotKey, not the attached user's key.
     */
    public static final c_2<String> USER_ID = new c_2<String>(FeedShot.class, "userId");

    /**
     * Holds model.user.key, and is what the UserInfo foreign key in the table definition points
     * from.
     */
    public static final c_2<String> USER_INFO_ID = new c_2<String>(FeedShot.class, "userInfo_id");

    public static final c_2<Long> TIMESTAMP = new c_2<Long>(FeedShot.class, "timestamp");

    public static final c_2<Boolean> UNREAD = new c_2<Boolean>(FeedShot.class, "unread");

    public static final c_2<Long> EXPIRES = new c_2<Long>(FeedShot.class, "expires");

    /**
     * Listed in the same order as the columns in the INSERT and CREATE statements.
     */
    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{ID, EXPIRE, SHOT_ID, USER_ID, USER_INFO_ID, TIMESTAMP, UNREAD, EXPIRES};

    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public MyStoryShotAdapter(com.raizlabs.android.dbflow.config.c_2 moduleHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition_) {
        super(databaseDefinition_);
        // One converter instance serves both binding expireAt and reading `_expire` back from a
        // cursor.
        dateConverter = (com.raizlabs.android.dbflow.b.f) moduleHolder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<FeedShot> a() {
        return FeedShot.class;
    }

    @Override
    public final String b() {
        return "`MyStoryShot`";
    }

    @Override
    public final FeedShot h() {
        return new FeedShot();
    }

    @Override
    public final void b(FeedShot model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        if (model.shot != null) {
            model.shot.a(wrapper);
        }
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.g statement, FeedShot model, int start) {
        statement.b(1 + start, model.key);
        // A null expireAt is passed through as null rather than converted.
        statement.a(2 + start, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        if (model.shot != null) {
            // Only the shot's key is stored; a missing shot takes the one-argument call on slot 3
            // instead.
            statement.b(3 + start, model.shot.key);
        } else {
            statement.a(3 + start);
        }

        statement.b(4 + start, model.shotKey);
        if (model.user != null) {
            statement.b(5 + start, model.user.key);
        } else {
            statement.a(5 + start);
        }

        statement.a(6 + start, model.timestamp);
        // The boolean is stored as 1 or 0.
        statement.a(7 + start, model.unread ? 1L : 0L);
        statement.a(8 + start, model.expires);
    }

    @Override
    public final void b(com.raizlabs.android.dbflow.g.b.g statement, FeedShot model) {
        statement.b(1, model.key);
        statement.a(2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        if (model.shot != null) {
            statement.b(3, model.shot.key);
        } else {
            statement.a(3);
        }

        statement.b(4, model.shotKey);
        if (model.user != null) {
            statement.b(5, model.user.key);
        } else {
            statement.a(5);
        }

        statement.a(6, model.timestamp);
        statement.a(7, model.unread ? 1L : 0L);
        statement.a(8, model.expires);
        statement.b(9, model.key);
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.g statement, FeedShot model) {
        // The delete statement has a single placeholder, the id.
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        // Eight placeholders, one for each slot bound by the offset method above.
        return "INSERT INTO `MyStoryShot`(`id`,`_expire`,`shot_id`,`userId`,`userInfo_id`,`timestamp`,`unread`,`expires`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MyStoryShot` SET `id`=?,`_expire`=?,`shot_id`=?,`userId`=?,`userInfo_id`=?,`timestamp`=?,`unread`=?,`expires`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MyStoryShot` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // The shot foreign key takes no action on update or delete. A delete of a referenced
        // UserInfo row is restricted while a story row still points at it.
        String definition = "CREATE TABLE IF NOT EXISTS `MyStoryShot`(" + "`id` TEXT, " + "`_expire` TEXT, " + "`shot_id` TEXT, " + "`userId` TEXT, " + "`userInfo_id` TEXT, " + "`timestamp` INTEGER, " + "`unread` INTEGER, " + "`expires` INTEGER, " + "PRIMARY KEY(`id`), " + "FOREIGN KEY(`shot_id`) REFERENCES " + FlowManager.a(PendingShot.class) + "(`id`) ON UPDATE NO ACTION " + "ON DELETE NO ACTION, FOREIGN KEY(`userInfo_id`) REFERENCES " + FlowManager.a(UserInfo.class) + "(`id`) " + "ON UPDATE NO ACTION ON DELETE RESTRICT);";
        return definition;
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.j cursor, FeedShot model) {
        model.key = cursor.a("id");

        // getColumnIndex gives -1 when the cursor lacks the column, so a partial projection is
        // handled the same way as a NULL value.
        int index_EXPIRE = cursor.getColumnIndex("_expire");

        if (index_EXPIRE != -1 && !cursor.isNull(index_EXPIRE)) {
            model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(index_EXPIRE)));
        } else {
            // Both a missing column and a NULL value hand the converter a null Long.
            model.expireAt = dateConverter.a((Long) null);
        }

        int index_SHOT_ID = cursor.getColumnIndex("shot_id");
        if (index_SHOT_ID != -1 && !cursor.isNull(index_SHOT_ID)) {

            // The linked PendingShot is loaded by a separate query on its id column, once for
            // every row that has a non-null shot_id.
            model.shot = (PendingShot) com.raizlabs.android.dbflow.f.a.s.a(new a_2[]{})
                    .a(PendingShot.class)
                    .a(new r[]{})
                    .a((o<String>) ShotAdapter.id.a(cursor.getString(index_SHOT_ID)))
                    .e();
        } else {

            model.shot = null;
        }


        // Mirrors slot 4 of the binding: the `userId` column goes back into shotKey.
        model.shotKey = cursor.a("userId");

        int index_USER_INFO_ID = cursor.getColumnIndex("userInfo_id");
        if (index_USER_INFO_ID != -1 && !cursor.isNull(index_USER_INFO_ID)) {

            // Same lookup pattern as the shot, matching UserInfo on its id property.
            model.user = (UserInfo) com.raizlabs.android.dbflow.f.a.s.a(new a_2[]{})
                    .a(UserInfo.class)
                    .a(new r[]{})
                    .a((o<String>) UserInfoAdapter.idProperty.a(cursor.getString(index_USER_INFO_ID)))
                    .e();
        } else {

            model.user = null;
        }

        model.timestamp = cursor.d("timestamp");

        int index_UNREAD = cursor.getColumnIndex("unread");
        if (index_UNREAD != -1 && !cursor.isNull(index_UNREAD)) {

            // An absent or NULL unread column falls back to false below.
            model.unread = cursor.e(index_UNREAD);
        } else {

            model.unread = false;
        }

        model.expires = cursor.d("expires");
    }

    @Override
    public final boolean a(FeedShot model, i wrapper) {
        // Built from the id-only condition that the method below returns, so it looks only at the
        // row with this model's key.
        return s.b()
                .a(FeedShot.class)
                .a(a(model))
                .c(wrapper);
    }

    @Override
    public final p a(FeedShot model) {
        // Only `id` is matched, consistent with the primary key in the table definition.
        p clause = p.i();
        clause.a((o<String>) ID.a(model.key));
        return clause;
    }

}

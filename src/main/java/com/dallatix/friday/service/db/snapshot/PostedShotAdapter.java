/*
 * Maps PostedShot objects to rows of the `PostedShot` table and back. It uses the same layout as
 * the story adapter, but has six columns and no unread or expires. Bound parameters, statement
 * text and cursor reads all follow the column order id, `_expire`, shot_id, userId, userInfo_id,
 * timestamp. The id is the key for update, delete and the boolean query. The linked PendingShot
 * and UserInfo are persisted by key and reloaded by separate queries on read.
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
 * DBFlow model adapter for the {@code PostedShot} table.
 */
public final class PostedShotAdapter extends com.raizlabs.android.dbflow.g.f<PostedShot> {
    /**
     * Primary key. The delete, update WHERE and lookup condition all bind it from model.key.
     */
    public static final c_2<String> ID = new c_2<String>(PostedShot.class, "id");

    /** The same column as ID. */
    public static final c_2<String> id = ID;

    /**
     * The Date converter is fetched through the registered adapter instance, since dateConverter
     * does not exist yet when this static initializer runs.
     */
    public static final d_2<Long, Date> EXPIRE = new d_2<Long, Date>(PostedShot.class, "_expire", true, new d_2.a_2() {

        @Override
        public com.raizlabs.android.dbflow.b.h a(Class<?> table) {
            return ((PostedShotAdapter) FlowManager.g(table)).dateConverter;
        }

    }
    );

    public static final c_2<String> SHOT_ID = new c_2<String>(PostedShot.class, "shot_id");

    /**
     * Filled from shotKey, which PostedShot.fromHttpShot sets to the poster's id.
     */
    public static final c_2<String> USER_ID = new c_2<String>(PostedShot.class, "userId");

    public static final c_2<String> USER_INFO_ID = new c_2<String>(PostedShot.class, "userInfo_id");

    public static final c_2<Long> TIMESTAMP = new c_2<Long>(PostedShot.class, "timestamp");

    /**
     * Order matches both the INSERT column list and the CREATE column list.
     */
    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{ID, EXPIRE, SHOT_ID, USER_ID, USER_INFO_ID, TIMESTAMP};

    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public PostedShotAdapter(com.raizlabs.android.dbflow.config.c_2 moduleHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition_) {
        super(databaseDefinition_);
        // Taken from the module holder's converter for Date and reused for every bind and read of
        // `_expire`.
        dateConverter = (com.raizlabs.android.dbflow.b.f) moduleHolder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<PostedShot> a() {
        return PostedShot.class;
    }

    @Override
    public final String b() {
        return "`PostedShot`";
    }

    @Override
    public final PostedShot h() {
        return new PostedShot();
    }

    @Override
    public final void b(PostedShot model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        if (model.shot != null) {
            model.shot.a(wrapper);
        }
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.g statement, PostedShot model, int startBindIndex) {
        statement.b(1 + startBindIndex, model.key);
        statement.a(2 + startBindIndex, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        if (model.shot != null) {
            // A missing shot or user leaves that slot to the one-argument call instead of a key.
            statement.b(3 + startBindIndex, model.shot.key);
        } else {
            statement.a(3 + startBindIndex);
        }

        statement.b(4 + startBindIndex, model.shotKey);
        if (model.user != null) {
            statement.b(5 + startBindIndex, model.user.key);
        } else {
            statement.a(5 + startBindIndex);
        }

        statement.a(6 + startBindIndex, model.timestamp);
    }

    @Override
    public final void b(com.raizlabs.android.dbflow.g.b.g statement, PostedShot model) {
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
        statement.b(7, model.key);
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.g statement, PostedShot model) {
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        // Six placeholders, matching the six slots filled by the offset binder.
        return "INSERT INTO `PostedShot`(`id`,`_expire`,`shot_id`,`userId`,`userInfo_id`,`timestamp`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `PostedShot` SET `id`=?,`_expire`=?,`shot_id`=?,`userId`=?,`userInfo_id`=?,`timestamp`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `PostedShot` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // Deleting a referenced UserInfo row is restricted. Deleting a referenced PendingShot row
        // takes no action here.
        String definition = "CREATE TABLE IF NOT EXISTS `PostedShot`(" + "`id` TEXT, " + "`_expire` TEXT, " + "`shot_id` TEXT, " + "`userId` TEXT, " + "`userInfo_id` TEXT, " + "`timestamp` INTEGER, " + "PRIMARY KEY(`id`), " + "FOREIGN KEY(`shot_id`) REFERENCES " + FlowManager.a(PendingShot.class) + "(`id`) ON UPDATE NO ACTION " + "ON DELETE NO ACTION, FOREIGN KEY(`userInfo_id`) REFERENCES " + FlowManager.a(UserInfo.class) + "(`id`) " + "ON UPDATE NO ACTION ON DELETE RESTRICT);";
        return definition;
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.g.b.j cursor, PostedShot model) {
        model.key = cursor.a("id");

        // A -1 index, meaning the column is absent from the cursor, is treated like a NULL value.
        int index_EXPIRE = cursor.getColumnIndex("_expire");

        if (index_EXPIRE != -1 && !cursor.isNull(index_EXPIRE)) {
            model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(index_EXPIRE)));
        } else {
            model.expireAt = dateConverter.a((Long) null);
        }

        int index_SHOT_ID = cursor.getColumnIndex("shot_id");
        if (index_SHOT_ID != -1 && !cursor.isNull(index_SHOT_ID)) {

            // A non-null shot_id triggers a further query for the PendingShot with that id.
            model.shot = (PendingShot) com.raizlabs.android.dbflow.f.a.s.a(new a_2[]{})
                    .a(PendingShot.class)
                    .a(new r[]{})
                    .a((o<String>) ShotAdapter.id.a(cursor.getString(index_SHOT_ID)))
                    .e();
        } else {

            model.shot = null;
        }


        // The `userId` column returns to shotKey, the field it was bound from.
        model.shotKey = cursor.a("userId");

        int index_USER_INFO_ID = cursor.getColumnIndex("userInfo_id");
        if (index_USER_INFO_ID != -1 && !cursor.isNull(index_USER_INFO_ID)) {

            // A non-null userInfo_id triggers a further query on UserInfo's id property.
            model.user = (UserInfo) com.raizlabs.android.dbflow.f.a.s.a(new a_2[]{})
                    .a(UserInfo.class)
                    .a(new r[]{})
                    .a((o<String>) UserInfoAdapter.idProperty.a(cursor.getString(index_USER_INFO_ID)))
                    .e();
        } else {

            model.user = null;
        }

        model.timestamp = cursor.d("timestamp");
    }

    @Override
    public final boolean a(PostedShot model, i wrapper) {
        // Restricted by the id condition built below, so only the row with this key is considered.
        return s.b()
                .a(PostedShot.class)
                .a(a(model))
                .c(wrapper);
    }

    @Override
    public final p a(PostedShot model) {
        p clause = p.i();
        clause.a((o<String>) ID.a(model.key));
        return clause;
    }

}

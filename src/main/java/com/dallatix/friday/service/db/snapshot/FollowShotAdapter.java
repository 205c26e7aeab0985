/*
 * Maps FollowShot to its table in the same layout as FollowContentAdapter. d, e and f give the
 * SQL, and one binding method fills the ten columns in order for both insert and update. The load
 * method resolves shot_id and userInfo_id through separate queries against PendingShot and
 * UserInfo. unread is stored as an integer, and rows are matched by the id column, which holds the
 * shot id.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

/**
 * DBFlow model adapter for the {@code FollowShot} table. The stored snapshot is a foreign key to
 * PendingShot and is saved before the row; the author is kept by key only.
 */
public final class FollowShotAdapter extends com.raizlabs.android.dbflow.g.f<FollowShot> {
    public static final c_2<String> idProperty = new c_2<String>(FollowShot.class, "id");

    /**
     * The author's id as received; userInfo_id is a separate column filled from the user object.
     */
    public static final c_2<String> userIdProperty = new c_2<String>(FollowShot.class, "userId");

    /** The same column as userIdProperty, under the other names callers use. */
    public static final c_2<String> USER_ID = userIdProperty;

    public static final c_2<String> userId = userIdProperty;

    public static final c_2<Long> timestampProperty = new c_2<Long>(FollowShot.class, "timestamp");

    public static final c_2<Long> expiresProperty = new c_2<Long>(FollowShot.class, "expires");

    public static final c_2<Boolean> unreadProperty = new c_2<Boolean>(FollowShot.class, "unread");

    /**
     * Date converter from the holder, used for the _expire column.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public FollowShotAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<FollowShot> a() {
        return FollowShot.class;
    }

    @Override
    public final String b() {
        return "`FollowShot`";
    }

    @Override
    public final FollowShot h() {
        return new FollowShot();
    }

    @Override
    public final void b(FollowShot model, i wrapper) {
        if (model.shot != null) {
            model.shot.a(wrapper);
        }
    }

    @Override
    public final void a(g statement, FollowShot model, int start) {
        statement.b(start + 1, model.key);
        statement.a(start + 2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        // shotId is written as given, while shot_id below comes from the shot object. The two can
        // therefore differ, or shot_id can be NULL.
        statement.b(start + 3, model.shotId);
        if (model.shot != null) {
            statement.b(start + 4, model.shot.key);
        } else {
            statement.a(start + 4);
        }
        statement.a(start + 5, model.seq);
        statement.a(start + 6, model.timestamp);
        statement.a(start + 7, model.expires);
        statement.b(start + 8, model.userId);
        if (model.user != null) {
            // Only the key is stored; b() handles the shot but not the author.
            statement.b(start + 9, model.user.key);
        } else {
            statement.a(start + 9);
        }
        // Stored as 1 or 0; the load treats only 1 as true.
        statement.a(start + 10, model.unread ? 1L : 0L);
    }

    /** Slots 1..10 are the SET list of e(), slot 11 its WHERE id. */
    @Override
    public final void b(g statement, FollowShot model) {
        a(statement, model, 0);
        statement.b(11, model.key);
    }

    @Override
    public final void a(g statement, FollowShot model) {
        // Binds the key for the WHERE of f().
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `FollowShot`(`id`,`_expire`,`shotId`,`shot_id`,`seq`,`timestamp`,`expires`,`userId`,`userInfo_id`,`unread`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `FollowShot` SET `id`=?,`_expire`=?,`shotId`=?,`shot_id`=?,`seq`=?,`timestamp`=?,`expires`=?,`userId`=?,`userInfo_id`=?,`unread`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `FollowShot` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // SQLite does not check a NULL shot_id, so rows from fromHttp can be inserted before any
        // PendingShot exists. A non-null shot_id must name an existing PendingShot row.
        return "CREATE TABLE IF NOT EXISTS `FollowShot`(`id` TEXT, `_expire` TEXT, `shotId` TEXT, `shot_id` TEXT, `seq` INTEGER, `timestamp` INTEGER, `expires` INTEGER, `userId` TEXT, `userInfo_id` TEXT, `unread` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`shot_id`) REFERENCES "
                + FlowManager.a(PendingShot.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void a(j cursor, FollowShot model) {
        model.key = cursor.a("id");
        int index = cursor.getColumnIndex("_expire");
        model.expireAt = dateConverter.a(index != -1 && !cursor.isNull(index) ? Long.valueOf(cursor.getLong(index)) : null);
        model.shotId = cursor.a("shotId");
        String shotKey = cursor.a("shot_id");
        // A NULL key skips the query and leaves shot null. Otherwise PendingShot is queried by
        // ShotAdapter.id with this key, so 20 loaded rows with both keys set run 40 lookups.
        model.shot = shotKey == null ? null : s.a(new a_2[0]).a(PendingShot.class)
                .a(new r[]{ShotAdapter.id.a(shotKey)}).e();
        model.seq = cursor.d("seq");
        model.timestamp = cursor.d("timestamp");
        model.expires = cursor.d("expires");
        model.userId = cursor.a("userId");
        String userKey = cursor.a("userInfo_id");
        model.user = userKey == null ? null : s.a(new a_2[0]).a(UserInfo.class)
                .a(new r[]{UserInfoAdapter.idProperty.a(userKey)}).e();
        model.unread = cursor.b("unread") == 1;
    }

    @Override
    public final boolean a(FollowShot model, i wrapper) {
        // Exists check built from the id condition of a(model).
        return s.b().a(FollowShot.class).a(a(model)).c(wrapper);
    }

    @Override
    public final p a(FollowShot model) {
        return p.i().a(idProperty.a(model.key));
    }
}

/*
 * Maps FollowContent to its table. d, e and f give the insert, update and delete SQL, and the
 * binding methods fill their placeholders from the model in column order; one binding method
 * serves both insert and update through a start offset. The load method reads each column back
 * and, for each non-null stored key, runs a separate query for the UserInfo, FriendInfo or
 * PendingShot it names. The exists check and the delete both match on the id column alone, which
 * holds model.key.
 */
package com.dallatix.friday.service.db.snapshot;

import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.FriendInfoAdapter;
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
 * DBFlow model adapter for the {@code FollowContent} table. The user, friend info and latest shot
 * are kept by key and read back from their own tables; the user is a foreign key, so the clean-up
 * of unreferenced users keeps it.
 */
public final class FollowContentAdapter extends com.raizlabs.android.dbflow.g.f<FollowContent> {
    /**
     * Holds model.key, which is the friend's user id when the entry is built by fromFriend; it is
     * the primary key.
     */
    public static final c_2<String> idProperty = new c_2<String>(FollowContent.class, "id");

    /** The same column as idProperty. */
    public static final c_2<String> ID = idProperty;

    /**
     * Column holding latestShotId.
     */
    public static final c_2<String> shotIdProperty = new c_2<String>(FollowContent.class, "shot_id");

    public static final c_2<Long> timestampProperty = new c_2<Long>(FollowContent.class, "timestamp");

    public static final c_2<Integer> unreadCountProperty = new c_2<Integer>(FollowContent.class, "unreadCount");

    /**
     * Converts expireAt for the _expire column in both directions; taken from the holder's
     * registry for java.util.Date.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    public FollowContentAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(java.util.Date.class);
    }

    @Override
    public final Class<FollowContent> a() {
        return FollowContent.class;
    }

    @Override
    public final String b() {
        return "`FollowContent`";
    }

    @Override
    public final FollowContent h() {
        return new FollowContent();
    }

    /** The user is a foreign key, saved before the row. */
    @Override
    public final void b(FollowContent model, i wrapper) {
        if (model.userInfo != null) {
            model.userInfo.a(wrapper);
        }
    }

    @Override
    public final void a(g statement, FollowContent model, int start) {
        // Slots follow the column list of d(); start is 0 for both insert and update.
        statement.b(start + 1, model.key);
        statement.a(start + 2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        statement.b(start + 3, model.userId);
        // Taken from the userInfo object, not from userId, so an entry built by fromFriend stores
        // NULL here.
        statement.b(start + 4, model.userInfo != null ? model.userInfo.key : null);
        // Only the key is written; on load, friendInfo comes from whatever FriendInfo row has this
        // key.
        statement.b(start + 5, model.friendInfo != null ? model.friendInfo.key : null);
        statement.b(start + 6, model.latestShotId);
        statement.a(start + 7, model.latestSeq);
        statement.a(start + 8, model.timestamp);
        statement.a(start + 9, model.expires);
        statement.a(start + 10, model.unreadCount);
    }

    /** Slots 1..10 are the SET list of e(), slot 11 its WHERE id. */
    @Override
    public final void b(g statement, FollowContent model) {
        a(statement, model, 0);
        statement.b(11, model.key);
    }

    @Override
    public final void a(g statement, FollowContent model) {
        // Only the key is bound, for the WHERE of f().
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return "INSERT INTO `FollowContent`(`id`,`_expire`,`userId`,`userInfo_id`,`friendInfo_id`,`shot_id`,`seq`,`timestamp`,`expires`,`unreadCount`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `FollowContent` SET `id`=?,`_expire`=?,`userId`=?,`userInfo_id`=?,`friendInfo_id`=?,`shot_id`=?,`seq`=?,`timestamp`=?,`expires`=?,`unreadCount`=? WHERE `id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `FollowContent` WHERE `id`=?";
    }

    @Override
    public final String g() {
        // Only userInfo_id is constrained. friendInfo_id and shot_id are plain text, so they may
        // name rows that no longer exist.
        return "CREATE TABLE IF NOT EXISTS `FollowContent`(`id` TEXT, `_expire` TEXT, `userId` TEXT, `userInfo_id` TEXT, `friendInfo_id` TEXT, `shot_id` TEXT, `seq` INTEGER, `timestamp` INTEGER, `expires` INTEGER, `unreadCount` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`userInfo_id`) REFERENCES " + FlowManager.a(UserInfo.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void a(j cursor, FollowContent model) {
        model.key = cursor.a("id");
        int index = cursor.getColumnIndex("_expire");
        // A missing or NULL _expire column passes null to the converter.
        model.expireAt = dateConverter.a(index != -1 && !cursor.isNull(index) ? Long.valueOf(cursor.getLong(index)) : null);
        model.userId = cursor.a("userId");
        String userKey = cursor.a("userInfo_id");
        // A null key skips the query and leaves the field null. Otherwise each loaded row costs up
        // to three extra queries, so reading 20 rows with all keys set runs 60 lookups.
        model.userInfo = userKey == null ? null : s.a(new a_2[0]).a(UserInfo.class)
                .a(new r[]{UserInfoAdapter.idProperty.a(userKey)}).e();
        String friendKey = cursor.a("friendInfo_id");
        model.friendInfo = friendKey == null ? null : s.a(new a_2[0]).a(FriendInfo.class)
                .a(new r[]{FriendInfoAdapter.idProperty.a(friendKey)}).e();
        model.latestShotId = cursor.a("shot_id");
        model.latestShot = model.latestShotId == null ? null : s.a(new a_2[0]).a(PendingShot.class)
                .a(new r[]{ShotAdapter.id.a(model.latestShotId)}).e();
        model.latestSeq = cursor.d("seq");
        model.timestamp = cursor.d("timestamp");
        model.expires = cursor.d("expires");
        model.unreadCount = cursor.b("unreadCount");
    }

    @Override
    public final boolean a(FollowContent model, i wrapper) {
        // Uses the same id condition as a(model), so two models with equal keys count as the same
        // row.
        return s.b().a(FollowContent.class).a(a(model)).c(wrapper);
    }

    @Override
    public final p a(FollowContent model) {
        return p.i().a(idProperty.a(model.key));
    }
}

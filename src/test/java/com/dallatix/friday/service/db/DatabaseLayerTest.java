/*
 * Runs the database layer directly: saving models that point to others, joins, conditions,
 * ordering, a cursor-backed page, updates and deletes, constraint-protected rows, config values
 * and paging keys. The followShot helper writes rows whose values the assertions then trace, so
 * the expected keys follow from the numbers passed to it.
 */
package com.dallatix.friday.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.clock.PagingKeyStore;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.l;
import com.raizlabs.android.dbflow.f.a.s;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLayerTest {

    @Before
    public void openDatabase() {
    }

    /**
     * Uses id for both key and shotId and saves at once, so each call adds one row.
     */
    private static FollowShot followShot(String id, String userId, long timestamp, long expires, boolean unread) {
        FollowShot shot = new FollowShot();
        shot.key = id;
        shot.shotId = id;
        shot.userId = userId;
        shot.timestamp = timestamp;
        shot.expires = expires;
        shot.unread = unread;
        shot.save();
        return shot;
    }

    @Test
    public void friendIsStoredWithItsUserAndFriendInfo() {
        new UserInfo("u1", "Nick", null).save();
        new FriendInfo("u1", "Ali", 5L).save();
        // The user and friend info rows are saved first, then the Friend that carries both.
        new Friend("u1", new UserInfo("u1", "Nick", null), new FriendInfo("u1", "Ali", 5L)).save();

        Friend friend = s.a(new a_2[0]).a(Friend.class).a(FriendAdapter.ID.a("u1")).e();
        assertEquals("Nick", friend.userInfo.nickname);
        assertEquals(5L, friend.friendInfo.timestamp);
        // The display name is expected to be the friend info's "Ali" rather than the nickname
        // "Nick".
        assertEquals("Ali", friend.getDisplayName());

        // Join: friends whose user has a given nickname.
        List<Friend> joined = s.a(new a_2[0]).a(Friend.class)
                .a(UserInfo.class, l.a_2.INNER).a(FriendAdapter.userInfoIdProperty.a(UserInfoAdapter.idProperty))
                .a(UserInfoAdapter.nicknameProperty.a("Nick")).d();
        assertEquals(1, joined.size());
        // The same join with nickname "Other" matches no row.
        assertEquals(0, s.a(new a_2[0]).a(Friend.class)
                .a(UserInfo.class, l.a_2.INNER).a(FriendAdapter.userInfoIdProperty.a(UserInfoAdapter.idProperty))
                .a(UserInfoAdapter.nicknameProperty.a("Other")).d().size());
    }

    @Test
    public void conditionsOrderLimitUpdateAndDelete() {
        // Rows: s1 and s3 unread for user a, s2 read for a, s4 for b; only s3 has an expires (50)
        // below 60.
        followShot("s1", "a", 100, 1000, true);
        followShot("s2", "a", 300, 1000, false);
        followShot("s3", "a", 200, 50, true);
        followShot("s4", "b", 400, 1000, true);

        // Newest unexpired shot of user a, as the session list reads it.
        FollowShot latest = s.a(new a_2[0]).a(FollowShot.class)
                .a(FollowShotAdapter.userIdProperty.a("a"))
                .a(FollowShotAdapter.timestampProperty, false)
                .a(FollowShotAdapter.expiresProperty.b(60L)).e();
        // s2 is expected: s4 is user b's, s3's expires of 50 is under 60, and s2's timestamp of
        // 300 beats s1's 100.
        assertEquals("s2", latest.key);
        // Counts 1, s1 being user a's only unread row with expires above 60.
        assertEquals(1, s.b().a(FollowShot.class).a(FollowShotAdapter.userIdProperty.a("a"))
                .a(FollowShotAdapter.expiresProperty.b(60L)).a(FollowShotAdapter.unreadProperty.a(true)).k());
        // Four rows exist, yet two are expected back.
        assertEquals(2, s.a(new a_2[0]).a(FollowShot.class).a(FollowShotAdapter.timestampProperty, true).a(2).d().size());

        // A cursor list over the same rows, as the feed pages hold them.
        b_2<FollowShot> page = new b_2.a_2<>(FollowShot.class).a(true)
                .a(s.a(new a_2[0]).a(FollowShot.class).a(FollowShotAdapter.timestampProperty, false)).a();
        assertEquals(4, page.h());
        // s4 comes first with the largest timestamp, 400.
        assertEquals("s4", page.a(0).key);
        followShot("s5", "b", 500, 1000, true);
        page.e();
        // The assertion after page.e() expects s5 first, its timestamp of 500 now being the
        // largest.
        assertEquals("s5", page.a(0).key);
        page.close();

        new UserInfo("u1", "Nick", null).save();
        s.a(UserInfo.class).a(UserInfoAdapter.ALIAS.a("Al")).a(UserInfoAdapter.ID.a("u1")).m();
        assertEquals("Al", s.a(new a_2[0]).a(UserInfo.class).a(UserInfoAdapter.ID.a("u1")).e().alias);

        DbHelper.execute(s.a(FollowShot.class).a(FollowShotAdapter.unreadProperty.a(false)));
        // The statement run through DbHelper leaves no unread row.
        assertEquals(0, s.b().a(FollowShot.class).a(FollowShotAdapter.unreadProperty.a(true)).k());

        s.b(FollowShot.class).a(FollowShotAdapter.expiresProperty.d(60L)).m();
        s.a().a(FollowShot.class).a(FollowShotAdapter.USER_ID.a("b")).m();
        // Two rows are left: s3 goes by its expires of 50 and s4 and s5 by user b, leaving s1 and
        // s2.
        assertEquals(2, s.b().a(FollowShot.class).k());
        s.a(UserInfo.class).a(UserInfoAdapter.ALIAS.a((String) null)).a(UserInfoAdapter.ID.a("u1")).m();
        // Writing null clears the alias set above.
        assertNull(s.a(new a_2[0]).a(UserInfo.class).a(UserInfoAdapter.ID.a("u1")).e().alias);
    }

    @Test
    public void expiryCleanupKeepsShotsStillReferenced() {
        FeedShot story = new FeedShot();
        story.key = "f1";
        // The story refers to p1; p2 is referenced by nothing.
        story.shot = new PendingShot("p1", null, null, "u", null, null, null, null, 1, 2, "me");
        story.save();
        new PendingShot("p2", null, null, "u", null, null, null, null, 1, 2, "me").save();

        for (PendingShot shot : s.a(new a_2[0]).a(PendingShot.class).d()) {
            try {
                // A row still referenced throws SQLiteConstraintException, which is caught so the
                // loop goes on to the next row.
                shot.e();
            } catch (SQLiteConstraintException ignored) {
                // still referenced by the story
            }
        }
        List<PendingShot> left = s.a(new a_2[0]).a(PendingShot.class).d();
        assertEquals(1, left.size());
        // Only p1, which the story still points to, survives.
        assertEquals("p1", left.get(0).key);
    }

    @Test
    public void configValuesAndPagingKey() {
        ConfigEntry.setValue("k", "v");
        assertEquals("v", ConfigEntry.getValue("k", "default"));
        // A missing key returns the supplied default, and null without one.
        assertEquals("default", ConfigEntry.getValue("missing", "default"));
        assertNull(ConfigEntry.getValue("missing"));

        PagingKeyStore store = new PagingKeyStore("feed");
        assertFalse(store.hasPagingKey());
        store.savePagingKey("cursor-1");
        assertTrue(store.hasPagingKey());
        // Saving null removes the key, so the store reports none.
        store.savePagingKey(null);
        assertFalse(store.hasPagingKey());
    }
}

/*
 * Maps Friend objects to and from the `Friend` table. d, e, f and g return the insert, update,
 * delete and create SQL, and the bind methods set statement positions in the order the columns are
 * listed there: id, _expire, userInfo_id, friendInfo_id. loadFromCursor rebuilds a Friend from a
 * row, resolving the two foreign-key ids into UserInfo and FriendInfo objects with queries of
 * their own. The Date converter fetched in the constructor serves binding, loading and
 * expireProperty.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.Date;

// DBFlow model adapter for the `Friend` table; user and friend info are stored as foreign keys.
public final class FriendAdapter extends com.raizlabs.android.dbflow.g.f {
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) Friend.class, "id");
	/** The same column as idProperty. */
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> ID = idProperty;
	/**
	 * The callback casts what FlowManager.g returns for the table class to FriendAdapter and hands
	 * back its dateConverter, so the converter is found through the adapter instance when the
	 * callback runs.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireProperty = new com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date>(
			Friend.class, "_expire", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
				@Override
				public com.raizlabs.android.dbflow.b.h a(Class<?> table) {
					return ((FriendAdapter) FlowManager.g(table)).dateConverter;
				}
			});
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> userInfoIdProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) Friend.class, "userInfo_id");
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> friendInfoIdProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) Friend.class, "friendInfo_id");

	/**
	 * Same order as the CREATE TABLE columns and the INSERT placeholders; keep all three in step
	 * when adding a column.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[] {
			idProperty, expireProperty, userInfoIdProperty, friendInfoIdProperty};
	/**
	 * Set once in the constructor from the database's Date converter; the bind methods,
	 * loadFromCursor and the expireProperty callback all use it.
	 */
	private final com.raizlabs.android.dbflow.b.f dateConverter;

	@Override
	public p a(Object model) {
		return primaryKeyCondition((Friend) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToDeleteStatement(statement, (Friend) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int offset) {
		bindToStatementWithOffset(statement, (Friend) model, offset);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
		loadFromCursor(cursor, (Friend) model);
	}

	@Override
	public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		return exists((Friend) model, wrapper);
	}

	@Override
	public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToInsertValues(statement, (Friend) model);
	}

	@Override
	public Object h() {
		return newInstance();
	}

	public FriendAdapter(com.raizlabs.android.dbflow.config.c_2 dbFlowDatabase,
			com.raizlabs.android.dbflow.config.b_2 holderDefinition) {
		super(holderDefinition);
		this.dateConverter = (com.raizlabs.android.dbflow.b.f) dbFlowDatabase.getTypeConverterForClass(Date.class);
	}

	@Override
	public final Class<Friend> a() {
		return Friend.class;
	}

	@Override
	public final String b() {
		return "`Friend`";
	}

	public final Friend newInstance() {
		return new Friend();
	}

	/**
	 * Positions run offset+1 to offset+4 in column order: offset 0 fills 1 to 4, offset 4 fills 5
	 * to 8.
	 */
	public final void bindToStatementWithOffset(com.raizlabs.android.dbflow.g.b.g statement, Friend friend, int offset) {
		statement.b(offset + 1, friend.key);
		statement.a(offset + 2, friend.expireAt != null ? dateConverter.a(friend.expireAt) : null);
		// Only the linked object's key is stored; a null reference is not dereferenced, and the
		// position gets the one-argument call instead.
		if (friend.userInfo != null) {
			statement.b(offset + 3, friend.userInfo.key);
		} else {
			statement.a(offset + 3);
		}
		if (friend.friendInfo != null) {
			statement.b(offset + 4, friend.friendInfo.key);
		} else {
			statement.a(offset + 4);
		}
	}

	public final void bindToInsertValues(com.raizlabs.android.dbflow.g.b.g statement, Friend friend) {
		statement.b(1, friend.key);
		statement.a(2, friend.expireAt != null ? dateConverter.a(friend.expireAt) : null);
		if (friend.userInfo != null) {
			statement.b(3, friend.userInfo.key);
		} else {
			statement.a(3);
		}
		if (friend.friendInfo != null) {
			statement.b(4, friend.friendInfo.key);
		} else {
			statement.a(4);
		}
		// Position 5 lines up with the WHERE `id`=? of the UPDATE text from e(); the INSERT text
		// from d() has only four placeholders.
		statement.b(5, friend.key);
	}

	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, Friend model) {
		statement.b(1, model.key);
	}

	@Override
	public final String d() {
		return "INSERT INTO `Friend`(`id`,`_expire`,`userInfo_id`,`friendInfo_id`) VALUES (?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `Friend` SET `id`=?,`_expire`=?,`userInfo_id`=?,`friendInfo_id`=? WHERE `id`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `Friend` WHERE `id`=?";
	}

	@Override
	public final String g() {
		// Both foreign keys point at `id` in the table FlowManager.a names for the target class,
		// with NO ACTION on update and delete, so changes there do not cascade into Friend rows.
		return "CREATE TABLE IF NOT EXISTS `Friend`(`id` TEXT, `_expire` TEXT, `userInfo_id` TEXT, `friendInfo_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userInfo_id`) REFERENCES "
				+ FlowManager.a(UserInfo.class)
				+ "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`friendInfo_id`) REFERENCES "
				+ FlowManager.a(FriendInfo.class)
				+ "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, Friend model) {
		model.key = cursor.a("id");
		int index_expireAt = cursor.getColumnIndex("_expire");
		// An index of -1 means the cursor lacks the column; that and SQL NULL both take the null
		// branch, so a row without this column still loads.
		if (index_expireAt == -1 || cursor.isNull(index_expireAt)) {
			// The null case also goes through the converter, so the converter decides what
			// expireAt becomes for a missing value.
			model.expireAt = dateConverter.a((Long) null);
		} else {
			model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(index_expireAt)));
		}
		int index_userInfo = cursor.getColumnIndex("userInfo_id");
		if (index_userInfo == -1 || cursor.isNull(index_userInfo)) {
			model.userInfo = null;
		} else {
			// Each non-null id builds its own query on UserInfo matching
			// UserInfoAdapter.idProperty to the stored string; the friendInfo branch below does
			// the same, so one row can cost two extra lookups.
			model.userInfo = (UserInfo) s.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0]).a(UserInfo.class)
					.a((r[]) new r[0])
					.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) UserInfoAdapter.idProperty)
							.a((Object) cursor.getString(index_userInfo)))
					.e();
		}
		int index_friendInfo = cursor.getColumnIndex("friendInfo_id");
		if (index_friendInfo == -1 || cursor.isNull(index_friendInfo)) {
			model.friendInfo = null;
		} else {
			model.friendInfo = (FriendInfo) s
					.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0])
					.a(FriendInfo.class)
					.a((r[]) new r[0])
					.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) FriendInfoAdapter.idProperty)
							.a((Object) cursor.getString(index_friendInfo)))
					.e();
		}
	}

	/**
	 * Wraps the key condition in a one-element array and answers through the query on Friend run
	 * with the given wrapper.
	 */
	public final boolean exists(Friend model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		p conditionArr[] = new p[1];
		conditionArr[0] = primaryKeyCondition(model);
		return s.b().a(Friend.class).a(conditionArr).c(wrapper);
	}

	/**
	 * Builds the id-equals-key condition that a(Object) and exists both use, so rows are matched
	 * by key alone.
	 */
	public final p primaryKeyCondition(Friend model) {
		p clause = p.i();
		clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) FriendAdapter.idProperty)
				.a((Object) model.key));
		return clause;
	}
}

/*
 * Maps FriendInfo objects to and from the `FriendInfo` table with columns id, _expire, alias and
 * timestamp. The SQL text from d, e, f and g, the bind methods and allColumns all keep that column
 * order. The table has no foreign keys of its own; Friend rows point at its `id` through
 * friendInfo_id, and FriendAdapter looks rows up through idProperty here.
 */
package com.dallatix.friday.service.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.Date;

// DBFlow model adapter for the `FriendInfo` table.
public final class FriendInfoAdapter extends com.raizlabs.android.dbflow.g.f {
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) FriendInfo.class, "id");
	/** The same column as idProperty. */
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> ID = idProperty;
	/**
	 * Resolves the converter through the adapter instance that FlowManager.g returns for the table
	 * class, the same pattern FriendAdapter uses.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireProperty = new com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date>(
			(Class<?>) FriendInfo.class, "_expire", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
				@Override
				public com.raizlabs.android.dbflow.b.h a(Class<?> table) {
					return ((FriendInfoAdapter) FlowManager.g(table)).dateConverter;
				}
			});
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> aliasProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) FriendInfo.class, "alias");
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<Long> timestampProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<Long>(
			(Class<?>) FriendInfo.class, "timestamp");

	public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[] {
			idProperty, expireProperty, aliasProperty, timestampProperty};
	/**
	 * Set once in the constructor; used by both bind methods, loadFromCursor and the
	 * expireProperty callback.
	 */
	private final com.raizlabs.android.dbflow.b.f dateConverter;

	@Override
	public p a(Object model) {
		return primaryKeyCondition((FriendInfo) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToDeleteStatement(statement, (FriendInfo) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int offset) {
		bindToStatementWithOffset(statement, (FriendInfo) model, offset);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
		loadFromCursor(cursor, (FriendInfo) model);
	}

	@Override
	public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		return exists((FriendInfo) model, wrapper);
	}

	@Override
	public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToInsertValues(statement, (FriendInfo) model);
	}

	@Override
	public Object h() {
		return newInstance();
	}

	public FriendInfoAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition,
			com.raizlabs.android.dbflow.config.b_2 definition) {
		super(definition);
		this.dateConverter = (com.raizlabs.android.dbflow.b.f) databaseDefinition.getTypeConverterForClass(Date.class);
	}

	@Override
	public final Class<FriendInfo> a() {
		return FriendInfo.class;
	}

	@Override
	public final String b() {
		return "`FriendInfo`";
	}

	public final FriendInfo newInstance() {
		return new FriendInfo();
	}

	/**
	 * With offset 0 the values fill positions 1 to 4; with offset 2 they fill 3 to 6. Only
	 * expireAt gets a null check: alias is passed as is, and timestamp is a primitive long, so it
	 * always has a value.
	 */
	public final void bindToStatementWithOffset(com.raizlabs.android.dbflow.g.b.g statement, FriendInfo friendInfo,
			int offset) {
		statement.b(offset + 1, friendInfo.key);
		statement.a(offset + 2, friendInfo.expireAt != null ? dateConverter.a(friendInfo.expireAt) : null);
		statement.b(offset + 3, friendInfo.alias);
		statement.a(offset + 4, friendInfo.timestamp);
	}

	public final void bindToInsertValues(com.raizlabs.android.dbflow.g.b.g statement, FriendInfo friendInfo) {
		statement.b(1, friendInfo.key);
		statement.a(2, friendInfo.expireAt != null ? dateConverter.a(friendInfo.expireAt) : null);
		statement.b(3, friendInfo.alias);
		statement.a(4, friendInfo.timestamp);
		// Position 5 matches the WHERE `id`=? of the UPDATE text; the INSERT text stops at four
		// placeholders.
		statement.b(5, friendInfo.key);
	}

	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, FriendInfo model) {
		statement.b(1, model.key);
	}

	@Override
	public final String d() {
		return "INSERT INTO `FriendInfo`(`id`,`_expire`,`alias`,`timestamp`) VALUES (?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `FriendInfo` SET `id`=?,`_expire`=?,`alias`=?,`timestamp`=? WHERE `id`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `FriendInfo` WHERE `id`=?";
	}

	@Override
	public final String g() {
		return "CREATE TABLE IF NOT EXISTS `FriendInfo`(`id` TEXT, `_expire` TEXT, `alias` TEXT, `timestamp` INTEGER, PRIMARY KEY(`id`))";
	}

	/**
	 * Only _expire is guarded by a column-index check; alias and timestamp are read by name with
	 * no -1 or NULL test of their own.
	 */
	public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, FriendInfo friendInfo) {
		friendInfo.key = cursor.a("id");
		int index_expireAt = cursor.getColumnIndex("_expire");
		if (index_expireAt == -1 || cursor.isNull(index_expireAt)) {
			// A missing or NULL _expire is still handed to the converter, which decides what
			// expireAt becomes.
			friendInfo.expireAt = dateConverter.a((Long) null);
		} else {
			friendInfo.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(index_expireAt)));
		}
		friendInfo.alias = cursor.a("alias");
		friendInfo.timestamp = cursor.d("timestamp");
	}

	/**
	 * Wraps the key condition in a one-element array and answers through the query on FriendInfo
	 * run with the given wrapper.
	 */
	public final boolean exists(FriendInfo model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		p conditionArr[] = new p[1];
		conditionArr[0] = primaryKeyCondition(model);
		return s.b().a(FriendInfo.class).a(conditionArr).c(wrapper);
	}

	/**
	 * Builds the id-equals-key condition shared by a(Object) and exists, so rows are matched by
	 * key alone.
	 */
	public final p primaryKeyCondition(FriendInfo model) {
		p clause = p.i();
		clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) FriendInfoAdapter.idProperty)
				.a((Object) model.key));
		return clause;
	}
}

/*
 * Maps InvitationType objects to and from the `InvitationType` table with columns id, _expire,
 * text and image, all declared TEXT. The property list, the SQL text from d, e, f and g, and the
 * bind methods share that column order, and lookups go by id through primaryKeyCondition. The Date
 * converter obtained in the constructor serves binding, loading and expireProperty.
 */
package com.dallatix.friday.service.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.Date;

// DBFlow model adapter for the `InvitationType` table.
public final class InvitationTypeAdapter extends com.raizlabs.android.dbflow.g.f {
	/**
	 * Unlike FriendAdapter and FriendInfoAdapter, this adapter has no ID alias for this property.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) InvitationType.class, "id");
	/**
	 * Fetches the converter through the adapter instance FlowManager.g returns for the table
	 * class, as the other adapters do.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireProperty = new com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date>(
			(Class<?>) InvitationType.class, "_expire", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
				@Override
				public com.raizlabs.android.dbflow.b.h a(Class<?> table) {
					return ((InvitationTypeAdapter) FlowManager.g(table)).dateConverter;
				}
			});
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> textProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) InvitationType.class, "text");
	public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> imageProperty = new com.raizlabs.android.dbflow.f.a.a.c_2<String>(
			(Class<?>) InvitationType.class, "image");

	public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[] {
			idProperty, expireProperty, textProperty, imageProperty};
	/**
	 * Set once in the constructor; both bind methods, loadFromCursor and the expireProperty
	 * callback go through it.
	 */
	private final com.raizlabs.android.dbflow.b.f dateConverter;

	@Override
	public p a(Object model) {
		return primaryKeyCondition((InvitationType) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToDeleteStatement(statement, (InvitationType) model);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.g statement, Object model, int offset) {
		bindToStatementWithOffset(statement, (InvitationType) model, offset);
	}

	@Override
	public void a(com.raizlabs.android.dbflow.g.b.j cursor, Object model) {
		loadFromCursor(cursor, (InvitationType) model);
	}

	@Override
	public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		return exists((InvitationType) model, wrapper);
	}

	@Override
	public void b(com.raizlabs.android.dbflow.g.b.g statement, Object model) {
		bindToInsertValues(statement, (InvitationType) model);
	}

	@Override
	public Object h() {
		return newInstance();
	}

	public InvitationTypeAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition,
			com.raizlabs.android.dbflow.config.b_2 definition) {
		super(definition);
		this.dateConverter = (com.raizlabs.android.dbflow.b.f) databaseDefinition.getTypeConverterForClass(Date.class);
	}

	@Override
	public final Class<InvitationType> a() {
		return InvitationType.class;
	}

	@Override
	public final String b() {
		return "`InvitationType`";
	}

	public final InvitationType newInstance() {
		return new InvitationType();
	}

	/**
	 * Positions run offset+1 to offset+4 in column order, so offset 0 fills 1 to 4. text and image
	 * are passed through without null checks, and only expireAt is converted.
	 */
	public final void bindToStatementWithOffset(com.raizlabs.android.dbflow.g.b.g statement,
			InvitationType invitationType, int offset) {
		statement.b(offset + 1, invitationType.key);
		statement.a(offset + 2, invitationType.expireAt != null ? dateConverter.a(invitationType.expireAt) : null);
		statement.b(offset + 3, invitationType.text);
		statement.b(offset + 4, invitationType.image);
	}

	public final void bindToInsertValues(com.raizlabs.android.dbflow.g.b.g statement, InvitationType invitationType) {
		statement.b(1, invitationType.key);
		statement.a(2, invitationType.expireAt != null ? dateConverter.a(invitationType.expireAt) : null);
		statement.b(3, invitationType.text);
		statement.b(4, invitationType.image);
		// Position 5 matches the WHERE `id`=? of the UPDATE text; the INSERT text has only four
		// placeholders.
		statement.b(5, invitationType.key);
	}

	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.g.b.g statement, InvitationType model) {
		statement.b(1, model.key);
	}

	@Override
	public final String d() {
		return "INSERT INTO `InvitationType`(`id`,`_expire`,`text`,`image`) VALUES (?,?,?,?)";
	}

	@Override
	public final String e() {
		return "UPDATE `InvitationType` SET `id`=?,`_expire`=?,`text`=?,`image`=? WHERE `id`=?";
	}

	@Override
	public final String f() {
		return "DELETE FROM `InvitationType` WHERE `id`=?";
	}

	@Override
	public final String g() {
		return "CREATE TABLE IF NOT EXISTS `InvitationType`(`id` TEXT, `_expire` TEXT, `text` TEXT, `image` TEXT, PRIMARY KEY(`id`))";
	}

	/**
	 * Only _expire is guarded by a column-index check; text and image are read by name with no -1
	 * or NULL test of their own.
	 */
	public final void loadFromCursor(com.raizlabs.android.dbflow.g.b.j cursor, InvitationType model) {
		model.key = cursor.a("id");
		int index_expireAt = cursor.getColumnIndex("_expire");
		if (index_expireAt == -1 || cursor.isNull(index_expireAt)) {
			// A missing or NULL _expire still goes through the converter, which decides what
			// expireAt becomes.
			model.expireAt = dateConverter.a((Long) null);
		} else {
			model.expireAt = dateConverter.a(Long.valueOf(cursor.getLong(index_expireAt)));
		}
		model.text = cursor.a("text");
		model.image = cursor.a("image");
	}

	/**
	 * Wraps the key condition in a one-element array and answers through the query on
	 * InvitationType run with the given wrapper.
	 */
	public final boolean exists(InvitationType model, com.raizlabs.android.dbflow.g.b.i wrapper) {
		p conditionArr[] = new p[1];
		conditionArr[0] = primaryKeyCondition(model);
		return s.b().a(InvitationType.class).a(conditionArr).c(wrapper);
	}

	/**
	 * Builds the id-equals-key condition shared by a(Object) and exists, so rows are matched by
	 * key alone.
	 */
	public final p primaryKeyCondition(InvitationType model) {
		p clause = p.i();
		clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) InvitationTypeAdapter.idProperty)
				.a((Object) model.key));
		return clause;
	}
}

/*
 * Maps ConversationEntity objects to rows of the `Conversation` SQL table, which has eight columns
 * keyed by `id`. Static column properties and three indexes describe the schema. The instance
 * supplies the SQL strings for create, insert, update and delete, fills statement positions from
 * an entity, and refills an entity from a query row. The Date converter is read from the database
 * config once, in the constructor. It is shared by the write path, the read path and the expire
 * property, which reaches it through the registered table instance. The untyped overrides cast
 * their argument before forwarding, so they accept only ConversationEntity objects.
 */
package com.dallatix.friday.service.conversation;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.b_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

import java.util.Date;

public final class ConversationTable extends f {
    /**
     * Column `id` holds model.key. It is the table's primary key and the only column used by
     * primaryConditionFor, exists and the delete statement.
     */
    public static final c_2<String> idProperty = new c_2<>(ConversationEntity.class, "id");

    /**
     * Unlike the other columns, `_expire` maps a Date field to a stored Long, so it needs the
     * converter. The anonymous callback fetches the converter when it is used, because a static
     * field cannot read the instance field dateConverter.
     */
    public static final d_2<Long, Date> expireProperty = new d_2<>(ConversationEntity.class, "_expire", true,
            new d_2.a_2() {
                                                                              @Override
                public h a(Class<?> table) {
                    // The cast requires FlowManager.g(table) to yield an instance of this class
                    // for the given table class; any other result throws ClassCastException.
                    return ((ConversationTable) FlowManager.g(table)).dateConverter;
                }
            });

    public static final c_2<String> resourceIdProperty = new c_2<>(ConversationEntity.class, "resourceId");

    public static final c_2<Integer> resourceTypeProperty = new c_2<>(ConversationEntity.class, "resourceType");

    public static final c_2<String> posterIdProperty = new c_2<>(ConversationEntity.class, "posterId");

    public static final c_2<String> peerIdProperty = new c_2<>(ConversationEntity.class, "peerId");

    public static final c_2<Long> expiresProperty = new c_2<>(ConversationEntity.class, "expires");

    public static final c_2<Long> timestampProperty = new c_2<>(ConversationEntity.class, "timestamp");

    /**
     * Lists the same eight columns, in the same order, as d(), e() and g().
     */
    public static final a_2[] allProperties = {idProperty, expireProperty, resourceIdProperty, resourceTypeProperty, posterIdProperty, peerIdProperty, expiresProperty, timestampProperty};

    /**
     * Composite index named "resource" over resourceId, then resourceType; posterIdIndex and
     * peerIdIndex below each cover a single column.
     */
    public final static b_2<ConversationEntity> resourceIndex =
            new b_2<>("resource", false, ConversationEntity.class, resourceIdProperty, resourceTypeProperty);

    public final static b_2<ConversationEntity> posterIdIndex =
            new b_2<>("posterId", false, ConversationEntity.class, posterIdProperty);

    public final static b_2<ConversationEntity> peerIdIndex =
            new b_2<>("peerId", false, ConversationEntity.class, peerIdProperty);

    /**
     * Assigned once in the constructor and never replaced; each read or write of `_expire` passes
     * through it.
     */
    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped adapter overrides, delegating to the typed methods below.
    @Override
    public p a(Object model) {
        return primaryConditionFor((ConversationEntity) model);
    }

    @Override
    public void a(g statement, Object model) {
        bindToDeleteStatement(statement, (ConversationEntity) model);
    }

    @Override
    public void a(g statement, Object model, int start) {
        bindToInsertValues(statement, (ConversationEntity) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        loadFromCursor(cursor, (ConversationEntity) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((ConversationEntity) model, wrapper);
    }

    @Override
    public void b(g statement, Object model) {
        bindToInsertStatement(statement, (ConversationEntity) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public ConversationTable(com.raizlabs.android.dbflow.config.c_2 databaseConfig,
                             com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // The config's converter for Date is cast to com.raizlabs.android.dbflow.b.f, so a
        // converter of another type makes construction throw ClassCastException.
        dateConverter = (com.raizlabs.android.dbflow.b.f) databaseConfig.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<ConversationEntity> a() {
        return ConversationEntity.class;
    }

    @Override
    public final String b() {
        return "`Conversation`";
    }

    public final ConversationEntity newInstance() {
        return new ConversationEntity();
    }

    /**
     * Pre-increments start, so the eight values land at start+1 through start+8. With start 0 they
     * fill positions 1 to 8; with start 3 they fill positions 4 to 11. A null expireAt is written
     * as null rather than passed to the converter.
     */
    public final void bindToInsertValues(g statement, ConversationEntity model, int start) {
        statement.b(++start, model.key);
        statement.a(++start, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        statement.b(++start, model.resourceId);
        statement.a(++start, model.resourceType);
        statement.b(++start, model.posterId);
        statement.b(++start, model.peerId);
        statement.a(++start, model.expires);
        statement.a(++start, model.timestamp);
    }

    /**
     * Post-increments from 1, writing positions 1 to 8 in column order. Position 9 is written
     * again from model.key, which lines up with the nine placeholders of e(): eight SET values,
     * then the WHERE `id`.
     */
    public final void bindToInsertStatement(g statement, ConversationEntity model) {
        int start = 1;
        statement.b(start++, model.key);
        statement.a(start++, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        statement.b(start++, model.resourceId);
        statement.a(start++, model.resourceType);
        statement.b(start++, model.posterId);
        statement.b(start++, model.peerId);
        statement.a(start++, model.expires);
        statement.a(start++, model.timestamp);
        statement.b(start++, model.key);
    }

    /**
     * Only position 1 is written, matching the single placeholder in f().
     */
    public final void bindToDeleteStatement(g statement, ConversationEntity model) {
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return ("INSERT INTO `Conversation`(`id`,`_expire`,`resourceId`,`resourceType`,`posterId`,`peerId`,`expires`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)");
    }

    @Override
    public final String e() {
        return ("UPDATE `Conversation` SET `id`=?,`_expire`=?,`resourceId`=?,`resourceType`=?,`posterId`=?,`peerId`=?,`expires`=?,`timestamp`=? WHERE `id`=?");
    }

    @Override
    public final String f() {
        return ("DELETE FROM `Conversation` WHERE `id`=?");
    }

    @Override
    public final String g() {
        // IF NOT EXISTS makes this a no-op when the table is already present, so an existing table
        // keeps whatever columns it already has.
        return ("CREATE TABLE IF NOT EXISTS `Conversation`" +
                "(" +
                "`id` TEXT, " +
                "`_expire` TEXT, " +
                "`resourceId` TEXT, " +
                "`resourceType` INTEGER, " +
                "`posterId` TEXT, " +
                "`peerId` TEXT, " +
                "`expires` INTEGER, " +
                "`timestamp` INTEGER, " +
                "PRIMARY KEY(`id`)" +
                ")");
    }

    /**
     * Reads each column by name, so the column order of the query does not matter; only `_expire`
     * goes through an index lookup and a null check.
     */
    public final void loadFromCursor(j cursor, ConversationEntity model) {
        model.key = cursor.a("id");

        final int indexExpireAt = cursor.getColumnIndex("_expire");
        // An index of -1 or a null value both fall to the else branch, so getLong is reached only
        // for a present, non-null value.
        if (indexExpireAt != -1 && !cursor.isNull(indexExpireAt)) {
            model.expireAt = dateConverter.a(cursor.getLong(indexExpireAt));
        } else {
            // The converter still decides the result for a missing value; the cast selects the
            // overload that takes a Long.
            model.expireAt = dateConverter.a((Long) null);
        }

        model.resourceId = cursor.a("resourceId");
        model.resourceType = cursor.b("resourceType");
        model.posterId = cursor.a("posterId");
        model.peerId = cursor.a("peerId");
        model.expires = cursor.d("expires");
        model.timestamp = cursor.d("timestamp");
    }

    public final boolean exists(ConversationEntity model, i wrapper) {
        // Matches by id alone through primaryConditionFor, so two entities with equal keys count
        // as the same row whatever their other fields.
        return s.b().a(ConversationEntity.class).a(primaryConditionFor(model)).c(wrapper);
    }

    /**
     * Builds a fresh condition group holding one condition on `id`, made from model.key; exists
     * and the untyped a(Object) both rely on it.
     */
    public final p primaryConditionFor(ConversationEntity model) {
        p clause = p.i();
        clause.a(idProperty.a(model.key));
        return clause;
    }
}

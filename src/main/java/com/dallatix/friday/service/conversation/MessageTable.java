/*
 * Persists Message2 objects in the `Message` SQL table, one row per message keyed by `id`. It
 * stores both rawContent and the parsed type and content, so loading needs no reparsing. Static
 * properties describe the eight columns. Instance methods return the SQL text and move values
 * between a Message2 and statement positions or query rows, in that same column order. The Date
 * converter for `_expire` comes from the database config at construction and is also reached by
 * the static expire property through the registered table instance. No index is declared besides
 * the primary key.
 */
package com.dallatix.friday.service.conversation;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

import java.util.Date;

public final class MessageTable extends f {
    public static final c_2<String> idProperty = new c_2<>(Message2.class, "id");

    /**
     * The callback looks up the converter only when it is used, since the static property cannot
     * see the instance field.
     */
    public static final d_2<Long, Date> expireProperty = new d_2<>(Message2.class, "_expire", true,
            new d_2.a_2() {
            @Override
            public h a(Class<?> table) {
                // Requires the object FlowManager.g returns for the table class to be a
                // MessageTable; otherwise the cast throws.
                return ((MessageTable) FlowManager.g(table)).dateConverter;
            }
        });

    public static final c_2<String> conversationIdProperty = new c_2<>(Message2.class, "conversationId");

    public static final c_2<String> rawContentProperty = new c_2<>(Message2.class, "rawContent");

    public static final c_2<String> contentProperty = new c_2<>(Message2.class, "content");

    public static final c_2<Integer> typeProperty = new c_2<>(Message2.class, "type");

    public static final c_2<String> senderIdProperty = new c_2<>(Message2.class, "senderId");

    public static final c_2<Long> timestampProperty = new c_2<>(Message2.class, "timestamp");

    /**
     * Same eight columns, in the same order, as the INSERT, UPDATE and CREATE strings below.
     */
    public static final a_2[] allProperties = {idProperty, expireProperty, conversationIdProperty,
            rawContentProperty, contentProperty, typeProperty, senderIdProperty, timestampProperty};

    private final com.raizlabs.android.dbflow.b.f dateConverter;

    // Untyped adapter overrides, delegating to the typed methods below.
    @Override
    public p a(Object model) {
        return primaryConditionFor((Message2) model);
    }

    @Override
    public void a(g statement, Object model) {
        bindToDeleteStatement(statement, (Message2) model);
    }

    @Override
    public void a(g statement, Object model, int start) {
        bindToInsertValues(statement, (Message2) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        loadFromCursor(cursor, (Message2) model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return exists((Message2) model, wrapper);
    }

    @Override
    public void b(g statement, Object model) {
        bindToInsertStatement(statement, (Message2) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public MessageTable(com.raizlabs.android.dbflow.config.c_2 databaseConfig,
                        com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
        super(databaseDefinition);
        // Read once per table instance; a config whose Date converter is not a
        // com.raizlabs.android.dbflow.b.f fails here with ClassCastException.
        dateConverter = (com.raizlabs.android.dbflow.b.f) databaseConfig.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Message2> a() {
        return Message2.class;
    }

    @Override
    public final String b() {
        return "`Message`";
    }

    public final Message2 newInstance() {
        return new Message2();
    }

    /**
     * Positions run from start+1 to start+8; for start 2, the key goes to 3 and timestamp to 10.
     * Here content precedes type, as in the column list, unlike the field order of Message2.
     */
    public final void bindToInsertValues(g statement, Message2 model, int start) {
        statement.b(++start, model.key);
        statement.a(++start, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        statement.b(++start, model.conversationId);
        statement.b(++start, model.rawContent);
        statement.b(++start, model.content);
        statement.a(++start, model.type);
        statement.b(++start, model.senderId);
        statement.a(++start, model.timestamp);
    }

    /**
     * Writes positions 1 to 9; the ninth is the key again, for the WHERE clause of e().
     */
    public final void bindToInsertStatement(g statement, Message2 model) {
        int start = 1;
        statement.b(start++, model.key);
        statement.a(start++, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
        statement.b(start++, model.conversationId);
        statement.b(start++, model.rawContent);
        statement.b(start++, model.content);
        statement.a(start++, model.type);
        statement.b(start++, model.senderId);
        statement.a(start++, model.timestamp);
        statement.b(start++, model.key);
    }

    /**
     * Writes just the key at position 1, for the single placeholder of f().
     */
    public final void bindToDeleteStatement(g statement, Message2 model) {
        statement.b(1, model.key);
    }

    @Override
    public final String d() {
        return ("INSERT INTO `Message`(`id`,`_expire`,`conversationId`," +
                "`rawContent`,`content`,`type`,`senderId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)");
    }

    @Override
    public final String e() {
        return ("UPDATE `Message` SET `id`=?,`_expire`=?,`conversationId`=?," +
                "`rawContent`=?,`content`=?,`type`=?,`senderId`=?,`timestamp`=? WHERE `id`=?");
    }

    @Override
    public final String f() {
        return ("DELETE FROM `Message` WHERE `id`=?");
    }

    @Override
    public final String g() {
        // `id` is the primary key, so inserting a second row with an existing id fails instead of
        // adding a duplicate.
        return ("CREATE TABLE IF NOT EXISTS `Message`" +
                "(" +
                "`id` TEXT, " +
                "`_expire` TEXT, " +
                "`conversationId` TEXT, " +
                "`rawContent` TEXT, " +
                "`content` TEXT, " +
                "`type` INTEGER, " +
                "`senderId` TEXT, " +
                "`timestamp` INTEGER, " +
                "PRIMARY KEY(`id`)" +
                ")");
    }

    /**
     * Fills a Message2 made by newInstance without calling parseContent. Type and content are
     * taken as stored, so they stay whatever was saved with the row.
     */
    public final void loadFromCursor(j cursor, Message2 model) {
        model.key = cursor.a("id");

        final int indexExpireAt = cursor.getColumnIndex("_expire");
        // A missing column (-1) or a null value both route to the else branch, so getLong never
        // sees a null value.
        if (indexExpireAt != -1 && !cursor.isNull(indexExpireAt)) {
            model.expireAt = dateConverter.a(cursor.getLong(indexExpireAt));
        } else {
            // The converter also handles the absent case; the cast selects its overload that takes
            // a Long.
            model.expireAt = dateConverter.a((Long) null);
        }

        // conversationId has no index here, so any lookup by conversation scans the table.
        model.conversationId = cursor.a("conversationId");
        model.rawContent = cursor.a("rawContent");
        model.content = cursor.a("content");
        model.type = cursor.b("type");
        model.senderId = cursor.a("senderId");
        model.timestamp = cursor.d("timestamp");
    }

    /**
     * Checks presence by id only; other fields may differ from the stored row.
     */
    public final boolean exists(Message2 model, i wrapper) {
        return s.b().a(Message2.class).a(primaryConditionFor(model)).c(wrapper);
    }

    /**
     * Holds one condition on `id`, built from model.key; it is shared by exists and the untyped
     * a(Object).
     */
    public final p primaryConditionFor(Message2 model) {
        p clause = p.i();
        clause.a(idProperty.a(model.key));
        return clause;
    }
}

/*
 * Maps ConversationExtra objects to the `ConversationExtra` table for DBFlow. Untyped overrides
 * cast the model and delegate to typed helpers, and the binders follow the placeholder order of
 * the SQL strings. The Date converter from the holder is used by the binders, the loader and the
 * expire column property. Both the raw and the described last message are stored, so reading a row
 * does not describe the message again.
 */
package com.dallatix.friday.service.conversation;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.Date;

public final class ConversationExtraAdapter extends com.raizlabs.android.dbflow.g.f {
  public static final c_2<String> idColumn = new c_2<>(ConversationExtra.class, "id");

  /**
   * Resolved only when used, through FlowManager, and cast to ConversationExtraAdapter, so this
   * class must be the adapter registered for the table or the cast fails.
   */
  public static final d_2<Long, Date> expireColumn = new d_2<>(ConversationExtra.class, "_expire", true,
      new d_2.a_2() {
        @Override
        public h a(Class<?> table) {
          return ((ConversationExtraAdapter)FlowManager.g(table)).dateConverter;
        }
      });

  public static final c_2<String> lastMessageColumn = new c_2<>(ConversationExtra.class, "lastMessage");

  public static final c_2<Long> lastMessageAtColumn = new c_2<>(ConversationExtra.class, "lastMessageAt");

  public static final c_2<String> rawLastMessageColumn = new c_2<>(ConversationExtra.class, "rawLastMessage");

  public static final c_2<Integer> unreadColumn = new c_2<>(ConversationExtra.class, "unread");

  /**
   * The order matches the columns of the INSERT and CREATE statements below.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{idColumn, expireColumn, lastMessageColumn, lastMessageAtColumn, rawLastMessageColumn, unreadColumn};

  private final com.raizlabs.android.dbflow.b.f dateConverter;

  /**
   * Each override casts the untyped model to ConversationExtra and delegates, so any other type
   * throws ClassCastException.
   */
  @Override
  public p a(Object model) {
    return getPrimaryConditionClause((ConversationExtra) model);
  }

  @Override
  public void a(g statement, Object model) {
    bindIdToDelete(statement, (ConversationExtra) model);
  }

  @Override
  public void a(g statement, Object model, int start) {
    bindInsertValues(statement, (ConversationExtra) model, start);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (ConversationExtra) model);
  }

  @Override
  public boolean a(Object model, i wrapper) {
    return existsInDatabase((ConversationExtra) model, wrapper);
  }

  @Override
  public void b(g statement, Object model) {
    bindInsertStatement(statement, (ConversationExtra) model);
  }

  @Override
  public Object h() {
    return createInstance();
  }

  @Override
  public final Class<ConversationExtra> a() {
    return ConversationExtra.class;
  }

  @Override
  public final String b() {
    return "`ConversationExtra`";
  }

  public final ConversationExtra createInstance() {
    return new ConversationExtra();
  }

  /**
   * With start 0, values land on placeholders 1 to 6 in the order id, _expire, lastMessage,
   * lastMessageAt, rawLastMessage, unread. A null expireAt is bound as null without calling the
   * converter.
   */
  public final void bindInsertValues(g statement, ConversationExtra model, int start) {
    statement.b(start + 1, model.key);
    statement.a(start + 2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
    statement.b(start + 3, model.lastMessage);
    statement.a(start + 4, model.lastMessageAt);
    statement.b(start + 5, model.rawLastMessage);
    statement.a(start + 6, model.unread);
  }

  /**
   * After all six columns, including id, are set, the seventh placeholder repeats key for the
   * UPDATE's WHERE clause.
   */
  public final void bindInsertStatement(g statement, ConversationExtra model) {
    statement.b(1, model.key);
    statement.a(2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
    statement.b(3, model.lastMessage);
    statement.a(4, model.lastMessageAt);
    statement.b(5, model.rawLastMessage);
    statement.a(6, model.unread);
    statement.b(7, model.key);
  }

  public final void bindIdToDelete(g statement, ConversationExtra model) {
    statement.b(1, model.key);
  }

  @Override
  public final String d() {
    return "INSERT INTO `ConversationExtra`(`id`,`_expire`,`lastMessage`,`lastMessageAt`,`rawLastMessage`,`unread`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String e() {
    return "UPDATE `ConversationExtra` SET `id`=?,`_expire`=?,`lastMessage`=?,`lastMessageAt`=?,`rawLastMessage`=?,`unread`=? WHERE `id`=?";
  }

  @Override
  public final String f() {
    return "DELETE FROM `ConversationExtra` WHERE `id`=?";
  }

  @Override
  public final String g() {
    // Because id is the primary key, each key has at most one extras row.
    return "CREATE TABLE IF NOT EXISTS `ConversationExtra`(`id` TEXT, `_expire` TEXT, `lastMessage` TEXT, `lastMessageAt` INTEGER, `rawLastMessage` TEXT, `unread` INTEGER, PRIMARY KEY(`id`))";
  }

  public final void loadFromCursor(j cursor,
      ConversationExtra model) {
    model.key = cursor.a("id");
    // Only _expire is checked for a missing column (-1) or SQL NULL. The remaining columns are
    // read by name without that check.
    int index_expireAt = cursor.getColumnIndex("_expire");
    if(index_expireAt != -1 && !cursor.isNull(index_expireAt)) {
      model.expireAt = dateConverter.a(cursor.getLong(index_expireAt));
    } else {
      model.expireAt = dateConverter.a((Long)null);
    }
    // lastMessage is read as stored and is not recomputed from rawLastMessage.
    model.lastMessage = cursor.a("lastMessage");
    model.lastMessageAt = cursor.d("lastMessageAt");
    model.rawLastMessage = cursor.a("rawLastMessage");
    model.unread = cursor.b("unread");
  }

  /**
   * The primary-key clause is the only condition, so existence depends on the key alone.
   */
  public final boolean existsInDatabase(ConversationExtra model, i wrapper) {
    return s.b().a(ConversationExtra.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  public final p getPrimaryConditionClause(ConversationExtra model) {
    p clause = p.i();
    clause.a((o<String>) ((c_2) idColumn).a((Object) model.key));
    return clause;
  }

  public ConversationExtraAdapter(com.raizlabs.android.dbflow.config.c_2 holder,
      b_2 module) {
    // The Date converter is fetched once, after the base constructor runs, and stays fixed for the
    // adapter's lifetime.
    super(module);
    dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(Date.class);
  }
}

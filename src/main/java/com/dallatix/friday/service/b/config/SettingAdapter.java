/*
 * Maps PushSettings objects to and from the `Setting` table for the DBFlow library. The overridden
 * base methods cast the untyped model and hand it to the typed helpers below, and the SQL strings
 * and the binders must agree on column order. Writes go through the binders and reads go through
 * loadFromCursor. Identity is the model's key field matched against the `id` column. The date
 * converter taken from the holder in the constructor is used by the binders, by the loader and by
 * the expire column property.
 */
package com.dallatix.friday.service.b.config;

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

public final class SettingAdapter extends com.raizlabs.android.dbflow.g.f {
  public static final c_2<String> idColumn = new c_2<>(PushSettings.class, "id");

  /**
   * The expire property finds its converter only when it is used. It asks FlowManager for the
   * adapter of the table and casts it to SettingAdapter, so this class must be the adapter
   * registered for PushSettings or the cast fails.
   */
  public static final d_2<Long, Date> expireColumn = new d_2<>(PushSettings.class, "_expire", true,
      new d_2.a_2() {
        @Override
        public h a(Class<?> table) {
          return ((SettingAdapter)FlowManager.g(table)).dateConverter;
        }
      });

  public static final c_2<Boolean> soundColumn = new c_2<>(PushSettings.class, "sound");

  public static final c_2<Boolean> vibrationColumn = new c_2<>(PushSettings.class, "vibration");

  public static final c_2<Boolean> friendshipPushFollowColumn = new c_2<>(PushSettings.class, "friendshipPushFollow");

  public static final c_2<Boolean> convPushMsgColumn = new c_2<>(PushSettings.class, "convPushMsg");

  public static final c_2<Boolean> xlemojiPushMsgColumn = new c_2<>(PushSettings.class, "xlemojiPushMsg");

  public static final c_2<Boolean> videoPushSubscriptionColumn = new c_2<>(PushSettings.class, "videoPushSubscription");

  /**
   * The order matches the columns of the INSERT and CREATE statements below, so keep all three
   * aligned when adding a column.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{idColumn, expireColumn, soundColumn, vibrationColumn, friendshipPushFollowColumn, convPushMsgColumn, xlemojiPushMsgColumn, videoPushSubscriptionColumn};

  /**
   * Set once in the constructor from the holder's converter for Date. It turns expireAt into its
   * stored form and back.
   */
  private final com.raizlabs.android.dbflow.b.f dateConverter;

  /**
   * Each override below only casts the untyped model to PushSettings and delegates, so passing any
   * other type throws ClassCastException.
   */
  @Override
  public p a(Object model) {
    return getPrimaryConditionClause((PushSettings) model);
  }

  @Override
  public void a(g statement, Object model) {
    bindIdToDelete(statement, (PushSettings) model);
  }

  @Override
  public void a(g statement, Object model, int start) {
    bindInsertValues(statement, (PushSettings) model, start);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (PushSettings) model);
  }

  @Override
  public boolean a(Object model, i wrapper) {
    return existsInDatabase((PushSettings) model, wrapper);
  }

  @Override
  public void b(g statement, Object model) {
    bindInsertStatement(statement, (PushSettings) model);
  }

  @Override
  public Object h() {
    return createInstance();
  }

  @Override
  public final Class<PushSettings> a() {
    return PushSettings.class;
  }

  @Override
  public final String b() {
    return "`Setting`";
  }

  public final PushSettings createInstance() {
    return new PushSettings();
  }

  /**
   * Positions are offset by start. With start 0 they fill placeholders 1 to 8 of the INSERT in
   * d(), in the order id, _expire, then the six flags. Flags are stored as 1 or 0, and a null
   * expireAt is bound as null without calling the converter.
   */
  public final void bindInsertValues(g statement, PushSettings model, int start) {
    statement.b(start + 1, model.key);
    statement.a(start + 2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
    statement.a(start + 3, model.sound ? 1L : 0L);
    statement.a(start + 4, model.vibration ? 1L : 0L);
    statement.a(start + 5, model.friendshipPushFollow ? 1L : 0L);
    statement.a(start + 6, model.convPushMsg ? 1L : 0L);
    statement.a(start + 7, model.xlemojiPushMsg ? 1L : 0L);
    statement.a(start + 8, model.videoPushSubscription ? 1L : 0L);
  }

  /**
   * Binds the nine placeholders of the UPDATE in e(). The first eight set every column, including
   * id, and the ninth repeats key for the WHERE clause, so the row is found by the key the model
   * holds now.
   */
  public final void bindInsertStatement(g statement, PushSettings model) {
    statement.b(1, model.key);
    statement.a(2, model.expireAt != null ? dateConverter.a(model.expireAt) : null);
    statement.a(3, model.sound ? 1L : 0L);
    statement.a(4, model.vibration ? 1L : 0L);
    statement.a(5, model.friendshipPushFollow ? 1L : 0L);
    statement.a(6, model.convPushMsg ? 1L : 0L);
    statement.a(7, model.xlemojiPushMsg ? 1L : 0L);
    statement.a(8, model.videoPushSubscription ? 1L : 0L);
    statement.b(9, model.key);
  }

  /**
   * Fills the single placeholder of the DELETE in f().
   */
  public final void bindIdToDelete(g statement, PushSettings model) {
    statement.b(1, model.key);
  }

  @Override
  public final String d() {
    return "INSERT INTO `Setting`(`id`,`_expire`,`sound`,`vibration`,`friendshipPushFollow`,`convPushMsg`,`xlemojiPushMsg`,`videoPushSubscription`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String e() {
    return "UPDATE `Setting` SET `id`=?,`_expire`=?,`sound`=?,`vibration`=?,`friendshipPushFollow`=?,`convPushMsg`=?,`xlemojiPushMsg`=?,`videoPushSubscription`=? WHERE `id`=?";
  }

  @Override
  public final String f() {
    return "DELETE FROM `Setting` WHERE `id`=?";
  }

  @Override
  public final String g() {
    // Because id is the primary key, each key maps to at most one row, and the delete, update and
    // exists lookups all match on it.
    return "CREATE TABLE IF NOT EXISTS `Setting`(`id` TEXT, `_expire` TEXT, `sound` INTEGER, `vibration` INTEGER, `friendshipPushFollow` INTEGER, `convPushMsg` INTEGER, `xlemojiPushMsg` INTEGER, `videoPushSubscription` INTEGER, PRIMARY KEY(`id`))";
  }

  public final void loadFromCursor(j cursor,
      PushSettings model) {
    model.key = cursor.a("id");
    // Each optional column is looked up by name. A missing column (index -1) or a SQL NULL takes a
    // default instead of being read.
    int index_expire = cursor.getColumnIndex("_expire");
    if(index_expire != -1 && !cursor.isNull(index_expire)) {
      model.expireAt = dateConverter.a(cursor.getLong(index_expire));
    } else {
      // A null expiry still goes through the converter rather than being assigned directly, so the
      // model gets whatever the converter returns for null.
      model.expireAt = dateConverter.a((Long)null);
    }
    int index_sound = cursor.getColumnIndex("sound");
    if(index_sound != -1 && !cursor.isNull(index_sound)) {
      model.sound = cursor.e(index_sound);
    } else {
      // A missing or NULL flag reads as false, matching the 0 written for false.
      model.sound = false;
    }
    int index_vibration = cursor.getColumnIndex("vibration");
    if(index_vibration != -1 && !cursor.isNull(index_vibration)) {
      model.vibration = cursor.e(index_vibration);
    } else {
      model.vibration = false;
    }
    int index_friendshipPushFollow = cursor.getColumnIndex("friendshipPushFollow");
    if(index_friendshipPushFollow != -1 && !cursor.isNull(index_friendshipPushFollow)) {
      model.friendshipPushFollow = cursor.e(index_friendshipPushFollow);
    } else {
      model.friendshipPushFollow = false;
    }
    int index_convPushMsg = cursor.getColumnIndex("convPushMsg");
    if(index_convPushMsg != -1 && !cursor.isNull(index_convPushMsg)) {
      model.convPushMsg = cursor.e(index_convPushMsg);
    } else {
      model.convPushMsg = false;
    }
    int index_xlemojiPushMsg = cursor.getColumnIndex("xlemojiPushMsg");
    if(index_xlemojiPushMsg != -1 && !cursor.isNull(index_xlemojiPushMsg)) {
      model.xlemojiPushMsg = cursor.e(index_xlemojiPushMsg);
    } else {
      model.xlemojiPushMsg = false;
    }
    int index_videoPushSubscription = cursor.getColumnIndex("videoPushSubscription");
    if(index_videoPushSubscription != -1 && !cursor.isNull(index_videoPushSubscription)) {
      model.videoPushSubscription = cursor.e(index_videoPushSubscription);
    } else {
      model.videoPushSubscription = false;
    }
  }

  /**
   * The primary-key clause is the only condition passed to the query chain, so the answer depends
   * on the model's key alone.
   */
  public final boolean existsInDatabase(PushSettings model, i wrapper) {
    return s.b().a(PushSettings.class).a(new r[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  /**
   * The clause has a single condition comparing the id column with model.key.
   */
  public final p getPrimaryConditionClause(PushSettings model) {
    p clause = p.i();
    clause.a((o<String>) ((c_2) idColumn).a((Object) model.key));
    return clause;
  }

  public SettingAdapter(com.raizlabs.android.dbflow.config.c_2 holder,
      b_2 module) {
    // The converter is fetched from the holder after the base constructor runs and stays fixed for
    // this adapter's lifetime.
    super(module);
    dateConverter = (com.raizlabs.android.dbflow.b.f) holder.getTypeConverterForClass(Date.class);
  }
}

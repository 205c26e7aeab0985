/*
 * Maps LocalConfigEntry objects onto the `LocalConfig` SQLite table with id as the primary key,
 * plus _expire and value columns. The Object-typed overrides cast the model and forward to typed
 * helpers for binding, cursor loading, existence checks and the key clause. Every binding follows
 * the column order of the SQL strings: id, _expire, value. A Date converter obtained from the
 * database holder at construction serves both expireAt binding and expireColumn, which finds it
 * through the registered table instance.
 */
package com.dallatix.friday.service.b.config;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.Date;

public final class LocalConfigTable extends com.raizlabs.android.dbflow.g.f {
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LocalConfigEntry.class, "id");
  /**
   * The converter callback looks up the registered LocalConfigTable through FlowManager.g and
   * returns its dateConverter, so the column and the adapter convert dates alike.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<>(LocalConfigEntry.class, "_expire", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
    @Override
    public h a(Class<?> table) {
      return ((LocalConfigTable) FlowManager.g(table)).dateConverter;
    }
  });
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> valueColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(LocalConfigEntry.class, "value");
  /**
   * Assigned in the static block, listing id, _expire and value in that order.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;
  /**
   * Final and set in the constructor; used for a non-null expireAt when binding and on every row
   * when loading.
   */
  private final com.raizlabs.android.dbflow.b.f dateConverter;

  @Override
  public p a(Object model) {
    return getPrimaryKeyCondition((LocalConfigEntry) model);
  }

  @Override
  public void a(g statement, Object model) {
    bindIdValues(statement, (LocalConfigEntry) model);
  }

  @Override
  public void a(g statement, Object model, int startPos) {
    bindValuesAt(statement, (LocalConfigEntry) model, startPos);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (LocalConfigEntry) model);
  }

  @Override
  public boolean a(Object model, i databaseWrapper) {
    return exists((LocalConfigEntry) model, databaseWrapper);
  }

  @Override
  public void b(g statement, Object model) {
    bindInsertValues(statement, (LocalConfigEntry) model);
  }

  @Override
  public Object h() {
    return newInstance();
  }

  @Override
  public final Class<LocalConfigEntry> a() {
    return LocalConfigEntry.class;
  }

  @Override
  public final String b() {
    return "`LocalConfig`";
  }

  public final LocalConfigEntry newInstance() {
    return new LocalConfigEntry();
  }

  /**
   * Positions are offset from startPos: with startPos 2, key goes to 3, expireAt to 4 and value to
   * 5, keeping the id, _expire, value order.
   */
  public final void bindValuesAt(g statement, LocalConfigEntry customer, int startPos) {
    statement.b(startPos + 1, customer.key);
    statement.a(startPos + 2, customer.expireAt != null?this.dateConverter.a(customer.expireAt):null);
    statement.b(startPos + 3, customer.value);
  }

  public final void bindInsertValues(g statement, LocalConfigEntry customer) {
    statement.b(1, customer.key);
    statement.a(2, customer.expireAt != null?this.dateConverter.a(customer.expireAt):null);
    statement.b(3, customer.value);
    statement.b(4, customer.key);
  }

  /**
   * Binds the key at position 1, the one placeholder of the DELETE text below.
   */
  public final void bindIdValues(g statement, LocalConfigEntry customer) {
    statement.b(1, customer.key);
  }

  @Override
  public final String d() {
    return "INSERT INTO `LocalConfig`(`id`,`_expire`,`value`) VALUES (?,?,?)";
  }

  @Override
  public final String e() {
    // The fourth placeholder is the id in WHERE, after the three new column values.
    return "UPDATE `LocalConfig` SET `id`=?,`_expire`=?,`value`=? WHERE `id`=?";
  }

  @Override
  public final String f() {
    return "DELETE FROM `LocalConfig` WHERE `id`=?";
  }

  @Override
  public final String g() {
    // id is the primary key, so each id has at most one row.
    return "CREATE TABLE IF NOT EXISTS `LocalConfig`(`id` TEXT, `_expire` TEXT, `value` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * A missing _expire column (index -1) or a NULL in it leads to dateConverter being called with
   * null rather than skipped.
   */
  public final void loadFromCursor(j cursor, LocalConfigEntry customer) {
    customer.key = cursor.a("id");
    int expire_index = cursor.getColumnIndex("_expire");
    if(expire_index != -1 && !cursor.isNull(expire_index)) {
      customer.expireAt = this.dateConverter.a(Long.valueOf(cursor.getLong(expire_index)));
    } else {
      customer.expireAt = this.dateConverter.a((Long)null);
    }

    customer.value = cursor.a("value");
  }

  /**
   * Relies on getPrimaryKeyCondition, so only the id decides whether a row exists.
   */
  public final boolean exists(LocalConfigEntry customer, i databaseWrapper) {
    return s.b().a(LocalConfigEntry.class).a(new r[]{this.getPrimaryKeyCondition(customer)}).c(databaseWrapper);
  }

  /**
   * Only idColumn and the entry's key go into the clause; value and expireAt are ignored.
   */
  public final p getPrimaryKeyCondition(LocalConfigEntry customer) {
    p clause = p.i();
    clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) idColumn).a((Object) customer.key));
    return clause;
  }

  public LocalConfigTable(com.raizlabs.android.dbflow.config.c_2 databaseHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    // The converter for Date must be of this exact type, or the cast throws ClassCastException
    // during construction.
    this.dateConverter = (com.raizlabs.android.dbflow.b.f) databaseHolder.getTypeConverterForClass(Date.class);
  }

  static {
    // Static initializers run in textual order, so the three column fields are already set when
    // the array is built.
    allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{idColumn, expireColumn, valueColumn};
  }

}

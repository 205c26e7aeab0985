/*
 * Maps ConfigEntry objects onto the `Config` SQLite table, whose columns are id, _expire and
 * value, with id as the primary key. Each override that takes Object casts the model and delegates
 * to a typed helper that binds statement parameters, reads a cursor or builds the primary-key
 * clause. The SQL text fixes the parameter order these helpers must keep: id, then _expire, then
 * value. expireAt goes through a Date converter fetched from the database holder in the
 * constructor, and expireColumn reaches the same converter through the registered table instance.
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

public final class ConfigTable extends com.raizlabs.android.dbflow.g.f {
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> idColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(ConfigEntry.class, "id");
  /**
   * The callback casts what FlowManager.g returns for the table to ConfigTable and hands back its
   * dateConverter, so the column and this adapter share one converter.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.d_2<Long, Date> expireColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<>(ConfigEntry.class, "_expire", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
    @Override
    public h a(Class<?> table) {
      return ((ConfigTable) FlowManager.g(table)).dateConverter;
    }
  });
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> valueColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(ConfigEntry.class, "value");
  /**
   * Filled in the static block with the three columns in table order.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;
  /**
   * Set once in the constructor; binding skips it when expireAt is null, but loadFromCursor calls
   * it on every row, with null for an absent value.
   */
  private final com.raizlabs.android.dbflow.b.f dateConverter;

  @Override
  public p a(Object model) {
    return getPrimaryKeyCondition((ConfigEntry) model);
  }

  @Override
  public void a(g statement, Object model) {
    bindIdValues(statement, (ConfigEntry) model);
  }

  @Override
  public void a(g statement, Object model, int startPos) {
    bindValuesAt(statement, (ConfigEntry) model, startPos);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (ConfigEntry) model);
  }

  @Override
  public boolean a(Object model, i databaseWrapper) {
    return exists((ConfigEntry) model, databaseWrapper);
  }

  @Override
  public void b(g statement, Object model) {
    bindInsertValues(statement, (ConfigEntry) model);
  }

  @Override
  public Object h() {
    return newInstance();
  }

  @Override
  public final Class<ConfigEntry> a() {
    return ConfigEntry.class;
  }

  @Override
  public final String b() {
    return "`Config`";
  }

  public final ConfigEntry newInstance() {
    return new ConfigEntry();
  }

  /**
   * Binds key, converted expireAt and value at startPos+1 to startPos+3; with startPos 0 that is
   * positions 1, 2 and 3, matching the id, _expire, value order of the INSERT and UPDATE text.
   */
  public final void bindValuesAt(g statement, ConfigEntry customer, int startPos) {
    statement.b(startPos + 1, customer.key);
    statement.a(startPos + 2, customer.expireAt != null?this.dateConverter.a(customer.expireAt):null);
    statement.b(startPos + 3, customer.value);
  }

  public final void bindInsertValues(g statement, ConfigEntry customer) {
    statement.b(1, customer.key);
    statement.a(2, customer.expireAt != null?this.dateConverter.a(customer.expireAt):null);
    statement.b(3, customer.value);
    statement.b(4, customer.key);
  }

  /**
   * Only the key is bound, at position 1, the single placeholder of the DELETE statement.
   */
  public final void bindIdValues(g statement, ConfigEntry customer) {
    statement.b(1, customer.key);
  }

  @Override
  public final String d() {
    return "INSERT INTO `Config`(`id`,`_expire`,`value`) VALUES (?,?,?)";
  }

  @Override
  public final String e() {
    // Four placeholders: the three new column values, then the id that picks the row to change.
    return "UPDATE `Config` SET `id`=?,`_expire`=?,`value`=? WHERE `id`=?";
  }

  @Override
  public final String f() {
    return "DELETE FROM `Config` WHERE `id`=?";
  }

  @Override
  public final String g() {
    // Because id is the primary key, the table holds at most one row per id.
    return "CREATE TABLE IF NOT EXISTS `Config`(`id` TEXT, `_expire` TEXT, `value` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * Columns are read by name; when _expire is missing (index -1) or NULL, dateConverter is still
   * called, with null as input.
   */
  public final void loadFromCursor(j cursor, ConfigEntry customer) {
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
   * Uses the same clause as getPrimaryKeyCondition, so existence is decided by id alone.
   */
  public final boolean exists(ConfigEntry customer, i databaseWrapper) {
    return s.b().a(ConfigEntry.class).a(new r[]{this.getPrimaryKeyCondition(customer)}).c(databaseWrapper);
  }

  /**
   * The clause is built from idColumn and the entry's key only; value and expireAt play no part.
   */
  public final p getPrimaryKeyCondition(ConfigEntry customer) {
    p clause = p.i();
    clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) idColumn).a((Object) customer.key));
    return clause;
  }

  public ConfigTable(com.raizlabs.android.dbflow.config.c_2 databaseHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    // The cast means the holder must return a converter of exactly this type for Date, or
    // construction fails with a ClassCastException.
    this.dateConverter = (com.raizlabs.android.dbflow.b.f) databaseHolder.getTypeConverterForClass(Date.class);
  }

  static {
    // Runs after the column fields above, since static initializers execute in textual order, so
    // none of the array entries is null.
    allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{idColumn, expireColumn, valueColumn};
  }

}

/*
 * Maps KeyValue objects onto the `PagingCursor` SQLite table, which has two text columns, with key
 * as the primary key. The overrides that take Object cast the model to KeyValue and delegate to
 * typed helpers for binding, cursor loading, existence checks and the key clause. Bindings follow
 * the SQL column order: key, then value. Unlike the config tables, no type converter is involved,
 * so construction needs only the database definition.
 */
package com.dallatix.friday.service.base;

import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

public final class PagingCursorTable extends f {
  /**
   * The primary-key column; getPrimaryKeyCondition builds its clause from it.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> keyColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(KeyValue.class, "key");
  /** The same column as keyColumn. */
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> key = keyColumn;
  public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> valueColumn = new com.raizlabs.android.dbflow.f.a.a.c_2<>(KeyValue.class, "value");
  /**
   * Assigned in the static block with key and value in table order.
   */
  public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;

  @Override
  public p a(Object model) {
    return getPrimaryKeyCondition((KeyValue) model);
  }

  @Override
  public void a(g statement, Object model) {
    bindIdValues(statement, (KeyValue) model);
  }

  @Override
  public void a(g statement, Object model, int startPos) {
    bindValuesAt(statement, (KeyValue) model, startPos);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (KeyValue) model);
  }

  @Override
  public boolean a(Object model, i databaseWrapper) {
    return exists((KeyValue) model, databaseWrapper);
  }

  @Override
  public void b(g statement, Object model) {
    bindInsertValues(statement, (KeyValue) model);
  }

  @Override
  public Object h() {
    return newInstance();
  }

  @Override
  public final Class<KeyValue> a() {
    return KeyValue.class;
  }

  @Override
  public final String b() {
    return "`PagingCursor`";
  }

  public final KeyValue newInstance() {
    return new KeyValue();
  }

  /**
   * Binds key at startPos+1 and value at startPos+2; with startPos 0 these are placeholders 1 and
   * 2 of the INSERT.
   */
  public final void bindValuesAt(g statement, KeyValue customer, int startPos) {
    statement.b(startPos + 1, customer.key);
    statement.b(startPos + 2, customer.value);
  }

  public final void bindInsertValues(g statement, KeyValue customer) {
    statement.b(1, customer.key);
    statement.b(2, customer.value);
    statement.b(3, customer.key);
  }

  /**
   * Only the key is bound, at position 1, the placeholder of the DELETE text.
   */
  public final void bindIdValues(g statement, KeyValue customer) {
    statement.b(1, customer.key);
  }

  @Override
  public final String d() {
    return "INSERT INTO `PagingCursor`(`key`,`value`) VALUES (?,?)";
  }

  @Override
  public final String e() {
    // The third placeholder is the key in WHERE, after the two new column values.
    return "UPDATE `PagingCursor` SET `key`=?,`value`=? WHERE `key`=?";
  }

  @Override
  public final String f() {
    return "DELETE FROM `PagingCursor` WHERE `key`=?";
  }

  @Override
  public final String g() {
    // key is the primary key, so there is at most one row per key.
    return "CREATE TABLE IF NOT EXISTS `PagingCursor`(`key` TEXT, `value` TEXT, PRIMARY KEY(`key`))";
  }

  /**
   * Both columns are read by name, without the index check the config tables use for _expire.
   */
  public final void loadFromCursor(j cursor, KeyValue customer) {
    customer.key = cursor.a("key");
    customer.value = cursor.a("value");
  }

  /**
   * Existence is decided by the primary-key clause, so only the key matters.
   */
  public final boolean exists(KeyValue customer, i databaseWrapper) {
    return s.b().a(KeyValue.class).a(new r[]{this.getPrimaryKeyCondition(customer)}).c(databaseWrapper);
  }

  /**
   * The clause uses keyColumn and the model's key, ignoring value.
   */
  public final p getPrimaryKeyCondition(KeyValue customer) {
    p clause = p.i();
    clause.a((o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) keyColumn).a((Object) customer.key));
    return clause;
  }

  /**
   * Only the database definition is passed on, since no converter is needed.
   */
  public PagingCursorTable(com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
  }

  static {
    // Runs after keyColumn and valueColumn are initialized, as static initializers execute in
    // textual order.
    allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{keyColumn, valueColumn};
  }

}

/*
 * Key/value setting row kept in the `LocalConfig` table by LocalConfigTable. Its static read and
 * write helpers mirror ConfigEntry's but use a separate table, with key and expiry handling
 * inherited from CachedEntity.
 */
package com.dallatix.friday.service.b.config;

import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.clock.DbHelper;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public class LocalConfigEntry extends CachedEntity {

  String value;

  public String getValue() {
    return value;
  }

  public static String getValue(String id) {
    return getValue(id, null);
  }

  /**
   * The default applies only when no row has this id; a row holding null returns null, and a row
   * past its expireAt is still returned.
   */
  public static String getValue(String id, String defaultValue) {
    LocalConfigEntry entry = (LocalConfigEntry) s.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0])
        .a(LocalConfigEntry.class)
        .a(new r[]{(o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) LocalConfigTable.idColumn).a((Object) id)})
        .e();
    return entry != null ? entry.getValue() : defaultValue;
  }

  /**
   * A new entry is saved through DbHelper.save, so its expireAt is taken from construction time,
   * not from any stored row.
   */
  public static void setValue(String id, String value) {
    LocalConfigEntry oldEntry = new LocalConfigEntry();
    oldEntry.key = id;
    oldEntry.value = value;
    DbHelper.save(oldEntry);
  }

}

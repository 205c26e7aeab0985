/*
 * Persisted key/value configuration row mapped onto the `Config` table by ConfigTable. Static
 * helpers read a value by id and write one, relying on CachedEntity for the key and the expiry
 * time.
 */
package com.dallatix.friday.service.b.config;

import com.dallatix.friday.service.base.CachedEntity;
import com.dallatix.friday.service.clock.DbHelper;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public class ConfigEntry extends CachedEntity {

  String value;

  public ConfigEntry() { super(); }

  public ConfigEntry(String id, String value) {
    super(id);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static String getValue(String id) {
    return getValue(id, null);
  }

  /**
   * The default is used only when no row matches id, so a stored row whose value is null returns
   * null, and expireAt is never consulted here.
   */
  public static String getValue(String id, String defaultValue) {
    ConfigEntry entry = (ConfigEntry) s.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0])
        .a(ConfigEntry.class)
        .a(new r[]{(o<String>) ((com.raizlabs.android.dbflow.f.a.a.c_2) ConfigTable.idColumn).a((Object) id)})
        .e();
    return entry != null ? entry.getValue() : defaultValue;
  }

  /**
   * A fresh entry is built instead of loading the stored one, so its expireAt comes from
   * construction time before it is handed to DbHelper.save.
   */
  public static void setValue(String id, String value) {
    ConfigEntry oldEntry = new ConfigEntry();
    oldEntry.key = id;
    oldEntry.value = value;
    DbHelper.save(oldEntry);
  }

}

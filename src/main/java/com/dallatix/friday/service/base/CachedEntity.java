/*
 * Base for models that carry a string key and an expiry time. The deadline is set at construction
 * and moved ten minutes ahead each time the c() override runs, and isExpired compares it with the
 * current clock.
 */
package com.dallatix.friday.service.base;

import java.util.Date;

public abstract class CachedEntity extends com.raizlabs.android.dbflow.g.a_2 {

  public String key;

  /**
   * Computed as now plus getLifetime(), that is 600000 ms ahead with the default lifetime.
   */
  public Date expireAt = new Date(System.currentTimeMillis() + getLifetime());

  public CachedEntity(String key) {
    this.key = key;
  }

  public CachedEntity() {

  }

  /**
   * 10 * 60 * 1000 = 600000 milliseconds, i.e. ten minutes.
   */
  protected long getLifetime() {
    return 10 * 60 * 1000;
  }

  /**
   * A null expireAt also counts as expired.
   */
  public boolean isExpired() {
    return expireAt == null || expireAt.getTime() < System.currentTimeMillis();
  }

  @Override
  public boolean c() {
    // The deadline is reset before the superclass call runs, so that call already sees the new
    // expireAt.
    expireAt = new Date(System.currentTimeMillis() + getLifetime());
    return super.c();
  }

  /**
   * The hash depends on key alone, and is 0 when key is null.
   */
  @Override
  public int hashCode() {
    return key == null ? 0 : key.hashCode();
  }

}

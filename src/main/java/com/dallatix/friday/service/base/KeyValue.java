/*
 * Plain string key/value model that PagingCursorTable maps onto the `PagingCursor` table.
 */
package com.dallatix.friday.service.base;

public class KeyValue extends com.raizlabs.android.dbflow.g.a_2 {
  public String key;

  public String value;

  public KeyValue() {

  }

  public KeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }
}

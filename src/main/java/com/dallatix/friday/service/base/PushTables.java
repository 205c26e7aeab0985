/*
 * Holds two nested classes typed on PushSettings, each passing one PushSettings field name to the
 * inherited a(...) after running the superclass a(). They differ only in that name.
 */
package com.dallatix.friday.service.base;

import com.dallatix.friday.service.b.config.PushSettings;

public class PushTables {

  public static class VideoPushSubscriptionMigration extends com.raizlabs.android.dbflow.f.b.a_2<PushSettings> {
    public VideoPushSubscriptionMigration(Class<PushSettings> table) {
      super(table);
    }

    /**
     * The superclass a() runs first, then a(...) with TEXT and "videoPushSubscription", the name
     * of the PushSettings field.
     */
    @Override
    public void a() {
      super.a();
      a(com.raizlabs.android.dbflow.f.c_2.TEXT, "videoPushSubscription");
    }
  }

  public static class XlemojiPushMsgMigration extends com.raizlabs.android.dbflow.f.b.a_2<PushSettings> {
    public XlemojiPushMsgMigration(Class<PushSettings> table) {
      super(table);
    }

    /**
     * Same order as the other class: superclass a() first, then a(...) with TEXT and
     * "xlemojiPushMsg", the PushSettings field name.
     */
    @Override
    public void a() {
      super.a();
      a(com.raizlabs.android.dbflow.f.c_2.TEXT, "xlemojiPushMsg");
    }
  }

}

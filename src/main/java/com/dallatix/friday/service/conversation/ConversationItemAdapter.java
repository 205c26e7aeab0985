/*
 * Fills ConversationItem objects from cursor rows for DBFlow. Unlike the table adapters, it
 * defines no table name, SQL or binders, only instance creation and cursor loading. It therefore
 * serves reads whose result columns carry the field names. Each of the fifteen column properties
 * names one field of ConversationItem.
 */
package com.dallatix.friday.service.conversation;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.g.b.j;

public final class ConversationItemAdapter extends com.raizlabs.android.dbflow.g.h {
  /**
   * The property names match the column names read in loadFromCursor, so renaming one means
   * renaming the other.
   */
  public static final c_2<String> idColumn = new c_2<>(ConversationItem.class, "id");

  public static final c_2<String> resourceIdColumn = new c_2<>(ConversationItem.class, "resourceId");

  public static final c_2<Integer> resourceTypeColumn = new c_2<>(ConversationItem.class, "resourceType");

  public static final c_2<String> posterIdColumn = new c_2<>(ConversationItem.class, "posterId");

  public static final c_2<String> peerIdColumn = new c_2<>(ConversationItem.class, "peerId");

  public static final c_2<Long> expiresColumn = new c_2<>(ConversationItem.class, "expires");

  public static final c_2<Long> timestampColumn = new c_2<>(ConversationItem.class, "timestamp");

  public static final c_2<String> lastMessageColumn = new c_2<>(ConversationItem.class, "lastMessage");

  public static final c_2<Long> lastMessageAtColumn = new c_2<>(ConversationItem.class, "lastMessageAt");

  public static final c_2<Integer> unreadColumn = new c_2<>(ConversationItem.class, "unread");

  public static final c_2<String> avatarUrlColumn = new c_2<>(ConversationItem.class, "avatarUrl");

  public static final c_2<String> nicknameColumn = new c_2<>(ConversationItem.class, "nickname");

  public static final c_2<String> aliasColumn = new c_2<>(ConversationItem.class, "alias");

  public static final c_2<String> userInfoIdColumn = new c_2<>(ConversationItem.class, "userInfoId");

  public static final c_2<String> previewUrlColumn = new c_2<>(ConversationItem.class, "previewUrl");

  /**
   * Casts the untyped model, so passing anything but a ConversationItem throws ClassCastException.
   */
  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (ConversationItem) model);
  }

  @Override
  public Object h() {
    return createInstance();
  }

  @Override
  public final Class<ConversationItem> a() {
    return ConversationItem.class;
  }

  public final ConversationItem createInstance() {
    return new ConversationItem();
  }

  /**
   * Columns are read by name in field order, with no missing-column or NULL check here, unlike the
   * _expire handling in the table adapters.
   */
  public final void loadFromCursor(j cursor, ConversationItem model) {
    model.id = cursor.a("id");
    model.resourceId = cursor.a("resourceId");
    model.resourceType = cursor.b("resourceType");
    model.posterId = cursor.a("posterId");
    model.peerId = cursor.a("peerId");
    model.expires = cursor.d("expires");
    model.timestamp = cursor.d("timestamp");
    model.lastMessage = cursor.a("lastMessage");
    model.lastMessageAt = cursor.d("lastMessageAt");
    model.unread = cursor.b("unread");
    model.avatarUrl = cursor.a("avatarUrl");
    model.nickname = cursor.a("nickname");
    model.alias = cursor.a("alias");
    model.userInfoId = cursor.a("userInfoId");
    model.previewUrl = cursor.a("previewUrl");
  }

  /**
   * Needs only the module, since no field is a Date and no type converter is fetched.
   */
  public ConversationItemAdapter(b_2 module) {
    super(module);
  }
}

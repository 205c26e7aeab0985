/*
 * Binds MessageListFragment's @BindView fields to views in the inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the result to the target's field.
 * unbind sets those fields to null, and it may be called only once per binding.
 */
package com.dallatix.friday.module.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequired lookups throw if the layout lacks the id. The cast variants also
    // throw if the view has a different type.
    target.messageListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_message_list, "field 'messageListRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText_text, "field 'editText'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.imageButton_send, "field 'sendButton'", ImageButton.class);
    // The divider is declared as a plain View, so no type check is needed.
    target.msgDividerView = Utils.findRequiredView(source, R.id.view_msg_divider, "field 'msgDividerView'");
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_input, "field 'inputLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageListRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.editText = null;
    target.sendButton = null;
    target.msgDividerView = null;
    target.inputLayout = null;
  }
}

/*
 * Binds MyConversationListFragment's list field from the layout and clears it again on unbind. It
 * throws if the view is missing, and on a second unbind.
 */
package com.dallatix.friday.module.message.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MyConversationListFragment_ViewBinding implements Unbinder {
  private MyConversationListFragment target;

  public MyConversationListFragment_ViewBinding(MyConversationListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_my_noti, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyConversationListFragment target = this.target;
    // Guards against unbinding twice; target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

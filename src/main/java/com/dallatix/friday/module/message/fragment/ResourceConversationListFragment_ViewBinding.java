/*
 * Binds ResourceConversationListFragment's list field from the layout and nulls it on unbind. It
 * throws if the view is missing, and on a second unbind.
 */
package com.dallatix.friday.module.message.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class ResourceConversationListFragment_ViewBinding implements Unbinder {
  private ResourceConversationListFragment target;

  public ResourceConversationListFragment_ViewBinding(ResourceConversationListFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_my_detail_conv_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ResourceConversationListFragment target = this.target;
    // The binding can be cleared only once; target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

package com.dallatix.friday.module.detail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

/**
 * Fills the toolbar and list of ReceiverListActivity. Each lookup throws if the id is missing or
 * the view has a different type.
 */
public class ReceiverListActivity_ViewBinding implements Unbinder {
  private ReceiverListActivity target;

  public ReceiverListActivity_ViewBinding(ReceiverListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_receiver_list, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_receiver, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReceiverListActivity target = this.target;
    // Unbinding is allowed only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}

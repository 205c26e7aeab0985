/*
 * Connects MyPostedShotActivity's toolbar and recycler view fields to views inside a source view,
 * and clears them again in unbind.
 */
package com.dallatix.friday.module.mine;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MyPostedShotActivity_ViewBinding implements Unbinder {
  private MyPostedShotActivity target;

  public MyPostedShotActivity_ViewBinding(MyPostedShotActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_my_posted_shot, "field 'toolbar'", Toolbar.class);
    target.myPostedShotRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_my_posted_shot, "field 'myPostedShotRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyPostedShotActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.myPostedShotRecyclerView = null;
  }
}

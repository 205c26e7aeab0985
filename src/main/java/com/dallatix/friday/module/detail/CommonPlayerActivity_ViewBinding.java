package com.dallatix.friday.module.detail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

/**
 * Fills the four bound views of CommonPlayerActivity. Each lookup throws if the id is missing or
 * the view has a different type.
 */
public class CommonPlayerActivity_ViewBinding implements Unbinder {
  private CommonPlayerActivity target;

  public CommonPlayerActivity_ViewBinding(CommonPlayerActivity target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_video, "field 'viewPager'", ViewPager.class);
    target.guideALayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_guide_a, "field 'guideALayout'", FrameLayout.class);
    target.guideBLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_guide_b, "field 'guideBLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CommonPlayerActivity target = this.target;
    // Unbinding is allowed only once. A second call throws. Unbinding nulls every bound field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.viewPager = null;
    target.guideALayout = null;
    target.guideBLayout = null;
  }
}

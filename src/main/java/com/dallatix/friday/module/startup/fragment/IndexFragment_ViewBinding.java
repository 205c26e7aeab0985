/*
 * Connects IndexFragment's progress bar, contract link and four login buttons to views found by
 * id, and clears those six fields on unbind.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  /**
   * Each findRequiredViewAsType call throws if its id is missing from source or the view is not of
   * the requested class. The error message names the field, which helps when the layout changes.
   */
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    target.commonProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_common, "field 'commonProgressBar'", ProgressBar.class);
    target.userContractView = Utils.findRequiredViewAsType(source, R.id.textView_user_contract, "field 'userContractView'", TextView.class);
    target.phoneButton = Utils.findRequiredViewAsType(source, R.id.button_phone, "field 'phoneButton'", ImageButton.class);
    target.wechatView = Utils.findRequiredViewAsType(source, R.id.button_wechat, "field 'wechatView'", ImageButton.class);
    target.qqView = Utils.findRequiredViewAsType(source, R.id.button_qq, "field 'qqView'", ImageButton.class);
    target.weiboView = Utils.findRequiredViewAsType(source, R.id.imageButton_weibo, "field 'weiboView'", ImageButton.class);
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonProgressBar = null;
    target.userContractView = null;
    target.phoneButton = null;
    target.wechatView = null;
    target.qqView = null;
    target.weiboView = null;
  }
}

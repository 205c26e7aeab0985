/*
 * Links the feedback screen's two text fields to their layout views, and nulls them again in
 * unbind, which may be called only once.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.contactView = Utils.findRequiredViewAsType(source, R.id.editText_contact, "field 'contactView'", EditText.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.editText_content, "field 'contentEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactView = null;
    target.contentEditText = null;
  }
}

/*
 * Connects AboutFragment's five row and label fields to their views in the given source view, and
 * nulls them all on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the named type. The quoted field text only
    // describes the field when the view is missing or of the wrong type.
    target.rateLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_rate, "field 'rateLayout'", LinearLayout.class);
    target.versionCodeView = Utils.findRequiredViewAsType(source, R.id.textView_version_code, "field 'versionCodeView'", TextView.class);
    target.termsLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_terms, "field 'termsLayout'", LinearLayout.class);
    target.QALayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_q_a, "field 'QALayout'", LinearLayout.class);
    target.introLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_introduction, "field 'introLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // Clearing target first makes a repeated unbind fail at once rather than touch the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rateLayout = null;
    target.versionCodeView = null;
    target.termsLayout = null;
    target.QALayout = null;
    target.introLayout = null;
  }
}

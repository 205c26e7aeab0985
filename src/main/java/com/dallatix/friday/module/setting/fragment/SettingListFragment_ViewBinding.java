/*
 * Binds SettingListFragment's seven row and label fields to the views with matching IDs in the
 * inflated layout, and nulls them on unbind so the fragment keeps no views afterwards.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class SettingListFragment_ViewBinding implements Unbinder {
  private SettingListFragment target;

  public SettingListFragment_ViewBinding(SettingListFragment target, View source) {
    this.target = target;

    // Each lookup checks both that the ID exists and that the view has the requested class, and
    // otherwise fails with a message naming the field.
    target.pushLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_push, "field 'pushLayout'", LinearLayout.class);
    target.bindLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind, "field 'bindLayout'", LinearLayout.class);
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_about, "field 'aboutLayout'", LinearLayout.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_feedback, "field 'feedbackLayout'", LinearLayout.class);
    target.clearCacheLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_clear_cache, "field 'clearCacheLayout'", LinearLayout.class);
    target.cacheSizeTextView = Utils.findRequiredViewAsType(source, R.id.textView_cache_size, "field 'cacheSizeTextView'", TextView.class);
    target.logOutLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_log_out, "field 'logOutLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingListFragment target = this.target;
    // The binding drops its own target reference before the fields, so afterwards it keeps no link
    // to the fragment; a second unbind call would hit the null target.
    this.target = null;

    target.pushLayout = null;
    target.bindLayout = null;
    target.aboutLayout = null;
    target.feedbackLayout = null;
    target.clearCacheLayout = null;
    target.cacheSizeTextView = null;
    target.logOutLayout = null;
  }
}

/*
 * Connects EditNicknameFragment's three view fields to views found by id in an inflated layout,
 * and clears them again on unbind.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class EditNicknameFragment_ViewBinding implements Unbinder {
  private EditNicknameFragment target;

  /**
   * Each lookup is required: findRequiredViewAsType throws if the id is absent from source or the
   * view is not of the given class, and the error names the field.
   */
  public EditNicknameFragment_ViewBinding(EditNicknameFragment target, View source) {
    this.target = target;

    target.nicknameEditText = Utils.findRequiredViewAsType(source, R.id.editText_nickname, "field 'nicknameEditText'", EditText.class);
    target.quitImageView = Utils.findRequiredViewAsType(source, R.id.imageView_quit, "field 'quitImageView'", ImageView.class);
    target.nextImageView = Utils.findRequiredViewAsType(source, R.id.imageView_next, "field 'nextImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditNicknameFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameEditText = null;
    target.quitImageView = null;
    target.nextImageView = null;
  }
}

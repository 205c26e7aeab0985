/*
 * Fills EditTextContentFragment's five view fields from the inflated layout by id and clears them
 * again on unbind. Each lookup throws if its id is missing from source or the view has another
 * type, so the layout must hold all five views. unbind nulls target first, so calling it twice
 * throws; it then drops every view reference the fragment held.
 */
package com.dallatix.friday.module.post.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class EditTextContentFragment_ViewBinding implements Unbinder {
  private EditTextContentFragment target;

  public EditTextContentFragment_ViewBinding(EditTextContentFragment target, View source) {
    this.target = target;

    target.editTextContentLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_edit_text_content, "field 'editTextContentLayout'", FrameLayout.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.editText_post_text, "field 'contentEditText'", EditText.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.imageView_close, "field 'closeView'", ImageView.class);
    target.changeColorView = Utils.findRequiredViewAsType(source, R.id.imageView_change_color, "field 'changeColorView'", ImageView.class);
    target.nextImageButton = Utils.findRequiredViewAsType(source, R.id.imageButton_next, "field 'nextImageButton'", Button.class);
  }

  @Override
  public void unbind() {
    EditTextContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextContentLayout = null;
    target.contentEditText = null;
    target.closeView = null;
    target.changeColorView = null;
    target.nextImageButton = null;
  }
}

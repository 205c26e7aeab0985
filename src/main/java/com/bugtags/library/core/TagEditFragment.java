/*
 * A screen for entering or editing one tag's description and type. initViews reads an optional tag
 * from the arguments to fill the fields; done packs the fields into a Bundle on request.args and
 * goes back, while cancel goes back without setting request.args. Priority and assignee aren't
 * edited here: they are carried over from the tag, or default to 1 and an empty string.
 */
package com.bugtags.library.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import io.bugtags.ui.R;

/**
 * Describes one tag: its text and whether it is a bug (type 1) or an improvement (type 2). Opened
 * with a "tag" argument it edits that tag. Done gives back des, type, priority and assignee with
 * result 200; cancel gives back nothing.
 */
public class TagEditFragment extends BaseFragment {
    private EditText descriptionEdit;
    private RadioGroup typeGroup;
    private ImageTag tag;

    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_tag_edit;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {
        descriptionEdit = (EditText) parent.findViewById(R.id.descriptionText);
        typeGroup = (RadioGroup) parent.findViewById(R.id.typeGroup);
        if (arguments != null) {
            tag = arguments.getParcelable("tag");
        }
        if (tag != null) {
            descriptionEdit.setText(tag.getDescription());
            // Any type other than 1 selects the improvement button.
            typeGroup.check(tag.getType() == 1 ? R.id.typeBug : R.id.typeImprove);
        }
        parent.findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Surrounding whitespace is trimmed, so blank input gives an empty description.
                data.putString("des", descriptionEdit.getText().toString().trim());
                // Anything but the improvement button, including no selection, gives type 1.
                data.putInt("type", typeGroup.getCheckedRadioButtonId() == R.id.typeImprove ? 2 : 1);
                data.putInt("priority", tag != null ? tag.getPriority() : 1);
                data.putString("assignee", tag != null ? tag.getAssignee() : "");
                request.args = data;
                // The 200 is written to request.transitionDuration.
                request.transitionDuration = 200;
                navigator.goBack();
            }
        });
        parent.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.goBack();
            }
        });
    }
}

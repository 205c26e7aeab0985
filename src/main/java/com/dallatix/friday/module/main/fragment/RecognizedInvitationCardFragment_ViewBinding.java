/*
 * Looks up six views of a RecognizedInvitationCardFragment layout in source and stores them in the
 * fragment's fields while the constructor runs, then nulls those fields again on unbind. Each
 * lookup goes through Utils.findRequiredViewAsType, which throws when the id is missing or the
 * view has another class, and names the field in its message. unbind works only once.
 */
package com.dallatix.friday.module.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class RecognizedInvitationCardFragment_ViewBinding implements Unbinder {
    private RecognizedInvitationCardFragment target;

    public RecognizedInvitationCardFragment_ViewBinding(RecognizedInvitationCardFragment target, View source) {
        this.target = target;

        target.nicknameView = Utils.findRequiredViewAsType(source, R.id.textView_nickname, "field 'nicknameView'", TextView.class);
        target.acceptView = Utils.findRequiredViewAsType(source, R.id.textView_accept, "field 'acceptView'", TextView.class);
        target.cancelView = Utils.findRequiredViewAsType(source, R.id.textView_cancel, "field 'cancelView'", TextView.class);
        target.celeConfirmView = Utils.findRequiredViewAsType(source, R.id.textView_confirm_celebration, "field 'celeConfirmView'", TextView.class);
        target.peekLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_peek, "field 'peekLayout'", LinearLayout.class);
        target.celebrationLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_celebration, "field 'celebrationLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RecognizedInvitationCardFragment target = this.target;
        // target is cleared before the fields, so a second unbind fails here instead of touching a
        // fragment whose bindings are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nicknameView = null;
        target.acceptView = null;
        target.cancelView = null;
        target.celeConfirmView = null;
        target.peekLayout = null;
        target.celebrationLayout = null;
    }
}

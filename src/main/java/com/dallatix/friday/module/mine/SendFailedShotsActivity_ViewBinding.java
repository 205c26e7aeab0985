/*
 * Copies the toolbar and the recycler view out of the inflated view tree into the activity's
 * fields, and nulls those fields again on unbind. findRequiredViewAsType looks each view up by id
 * and is given the field's description to use in its error when the view is missing or has the
 * wrong type.
 */
package com.dallatix.friday.module.mine;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class SendFailedShotsActivity_ViewBinding implements Unbinder {
    private SendFailedShotsActivity target;

    public SendFailedShotsActivity_ViewBinding(SendFailedShotsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_send_failed_shots, "field 'toolbar'", Toolbar.class);
        target.sendFailShotsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_send_fail_shots, "field 'sendFailShotsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SendFailedShotsActivity target = this.target;
        // Unbinding works only once, because the first call nulls target and any later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.sendFailShotsRecyclerView = null;
    }
}

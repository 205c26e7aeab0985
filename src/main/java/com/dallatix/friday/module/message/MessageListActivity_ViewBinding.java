/*
 * Fills MessageListActivity.toolbar from the inflated view and clears it again on unbind.
 */
package com.dallatix.friday.module.message;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MessageListActivity_ViewBinding implements Unbinder {
    private MessageListActivity target;

    public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_message_list, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MessageListActivity target = this.target;
        // A second unbind throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}

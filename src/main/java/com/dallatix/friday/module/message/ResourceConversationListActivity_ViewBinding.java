/*
 * Connects ResourceConversationListActivity.toolbar to its view in the layout and releases it when
 * unbind is called.
 */
package com.dallatix.friday.module.message;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class ResourceConversationListActivity_ViewBinding implements Unbinder {
    private ResourceConversationListActivity target;

    public ResourceConversationListActivity_ViewBinding(ResourceConversationListActivity target, View source) {
        this.target = target;

        // Throws when toolbar_my_detail_conv_list is missing or not a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_my_detail_conv_list, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ResourceConversationListActivity target = this.target;
        // Only the first unbind succeeds, because the target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}

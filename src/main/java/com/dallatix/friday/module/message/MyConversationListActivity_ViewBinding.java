/*
 * Binds and unbinds the toolbar field of MyConversationListActivity from its inflated layout.
 */
package com.dallatix.friday.module.message;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MyConversationListActivity_ViewBinding implements Unbinder {
    private MyConversationListActivity target;

    public MyConversationListActivity_ViewBinding(MyConversationListActivity target, View source) {
        this.target = target;

        // Fails with an exception when the layout has no toolbar_my_noti view of type Toolbar.
        target.myNotiToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_my_noti, "field 'myNotiToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MyConversationListActivity target = this.target;
        // Because target is nulled below, any later unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myNotiToolbar = null;
    }
}

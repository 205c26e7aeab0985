/*
 * Binds the six view fields of ConversationListFragment to the views with matching ids in a given
 * root view, and nulls them again in unbind. The constructor must run on the inflated layout
 * before the fragment touches any of these fields, and unbind may run only once per binding.
 */
package com.dallatix.friday.module.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class ConversationListFragment_ViewBinding implements Unbinder {
    private ConversationListFragment target;

    public ConversationListFragment_ViewBinding(ConversationListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the id up in source and casts the view to the class given.
        // The quoted text names the field in the error raised when the view is missing.
        target.missingMsgLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_missing_messages, "field 'missingMsgLayout'", LinearLayout.class);
        target.missingMsgText = Utils.findRequiredViewAsType(source, R.id.textView_missing_messages, "field 'missingMsgText'", TextView.class);
        target.missingMsgCloseBtn = Utils.findRequiredViewAsType(source, R.id.imageButton_close_missing_messages, "field 'missingMsgCloseBtn'", ImageButton.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_noti, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_noti, "field 'recyclerView'", RecyclerView.class);
        // findRequiredView is enough here because the field is a plain View and needs no cast.
        target.mainToolbarShadow = Utils.findRequiredView(source, R.id.view_main_toolbar_shadow, "field 'mainToolbarShadow'");
    }

    @Override
    public void unbind() {
        ConversationListFragment target = this.target;
        // this.target is nulled right after this check, so a second unbind call throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.missingMsgLayout = null;
        target.missingMsgText = null;
        target.missingMsgCloseBtn = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.mainToolbarShadow = null;
    }
}

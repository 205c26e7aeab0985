/*
 * Binds the three view fields of FriendContentFragment by id from an inflated root view and nulls
 * them in unbind. The constructor must run before the fragment uses those fields, and unbind may
 * run only once.
 */
package com.dallatix.friday.module.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class FriendContentFragment_ViewBinding implements Unbinder {
    private FriendContentFragment target;

    public FriendContentFragment_ViewBinding(FriendContentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the id up in source and casts the view to the class given.
        // It names the field in the error it raises when the view is absent.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_friend_content, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.friendContentRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_friend_content, "field 'friendContentRecyclerView'", RecyclerView.class);
        target.toolbarShadowView = Utils.findRequiredView(source, R.id.view_main_toolbar_shadow, "field 'toolbarShadowView'");
    }

    @Override
    public void unbind() {
        FriendContentFragment target = this.target;
        // Nulling this.target right after this check makes a second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.friendContentRecyclerView = null;
        target.toolbarShadowView = null;
    }
}

/*
 * Connects NewFriendNotiFragment to its layout: it binds the alias TextView and routes clicks on
 * the OK view to ok(). unbind clears the field and the click listener, and may run only once.
 */
package com.dallatix.friday.module.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class NewFriendNotiFragment_ViewBinding implements Unbinder {
    private NewFriendNotiFragment target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View okView;

    public NewFriendNotiFragment_ViewBinding(final NewFriendNotiFragment target, View source) {
        this.target = target;

        target.aliasTextView = Utils.findRequiredViewAsType(source, R.id.textView_alias, "field 'aliasTextView'", TextView.class);
        okView = Utils.findRequiredView(source, R.id.textView_ok, "method 'ok'");
        // DebouncingOnClickListener drops rapid repeat clicks, so one double tap does not start
        // ok() twice.
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.ok();
            }
        });
    }

    @Override
    public void unbind() {
        NewFriendNotiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aliasTextView = null;

        // Removing the listener stops the view from calling ok() on the fragment after unbinding.
        okView.setOnClickListener(null);
        okView = null;
    }
}

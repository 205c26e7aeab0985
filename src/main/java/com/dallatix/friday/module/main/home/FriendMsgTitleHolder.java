/*
 * Static title row inflated from conv_item_friend_msg_title. It overrides no bind and leaves all
 * three lifecycle callbacks empty.
 */
package com.dallatix.friday.module.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;

public class FriendMsgTitleHolder extends BaseViewHolder {
    public FriendMsgTitleHolder(View itemView) {
        super(itemView);
    }

    public static FriendMsgTitleHolder create(Context context, ViewGroup parent) {
        // Inflates with attachToRoot false, because RecyclerView adds the view to the parent
        // itself.
        View layout = LayoutInflater.from(context).inflate(
                R.layout.conv_item_friend_msg_title, parent, false);
        return new FriendMsgTitleHolder(layout);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onRecycled() {

    }
}

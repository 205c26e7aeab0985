/*
 * Opens the current user's conversation list screen: start launches it with no extras, and
 * onCreate installs the toolbar with a back arrow and shows MyConversationListFragment with no
 * arguments.
 */
package com.dallatix.friday.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.message.fragment.MyConversationListFragment;

public class MyConversationListActivity extends BaseActivity {

    @BindView(R.id.toolbar_my_noti)
    Toolbar myNotiToolbar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyConversationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conversation_list);
        // myNotiToolbar must already be bound once the layout is set, otherwise these calls throw
        // NullPointerException.
        setSupportActionBar(myNotiToolbar);
        myNotiToolbar.setNavigationIcon(R.drawable.ic_white_back);
        myNotiToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through the same handling as the activity's own back action.
                handleBackOrFinish();
            }
        });

        replaceFragmentDefaultAnim(MyConversationListFragment.class, false);
    }
}

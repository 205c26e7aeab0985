/*
 * Opens the message list screen for one conversation: start or createIntent put the conversation
 * id into an Intent, and onCreate sets up the back toolbar, then copies that id into a Bundle and
 * shows MessageListFragment with it.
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
import com.dallatix.friday.module.message.fragment.MessageListFragment;

public class MessageListActivity extends BaseActivity {

    @BindView(R.id.toolbar_message_list)
    Toolbar toolbar;

    public static void start(Context context, String convId) {
        context.startActivity(createIntent(context, convId));
    }

    public static Intent createIntent(Context context, String convId) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // The same key literal is read back in onCreate; changing it in only one place leaves
        // convId null.
        intent.putExtra("com.dallatix.friday.EXTRA_CONV_ID", convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackOrFinish();
            }
        });

        Bundle args = new Bundle();
        // The id is copied under a different key for the fragment arguments; a missing extra gives
        // null.
        String convId = getIntent().getStringExtra("com.dallatix.friday.EXTRA_CONV_ID");
        args.putString("com.dallatix.friday.BUNDLE_CONV_ID", convId);
        // The arguments are staged before the fragment swap is requested.
        setPendingArgs(args);
        replaceFragmentDefaultAnim(MessageListFragment.class, false);
    }
}

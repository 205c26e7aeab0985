/*
 * Shows the conversations attached to one resource: start packs a resource type and id into the
 * Intent, and onCreate sets a back toolbar, then forwards both values as fragment arguments to
 * ResourceConversationListFragment.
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
import com.dallatix.friday.module.message.fragment.ResourceConversationListFragment;

public class ResourceConversationListActivity extends BaseActivity {

    @BindView(R.id.toolbar_my_detail_conv_list)
    Toolbar toolbar;

    public static void start(Context context, int resourceType, String resourceId) {
        Intent intent = new Intent(context, ResourceConversationListActivity.class);
        // onCreate reuses both keys verbatim as Bundle keys, so a rename must happen in both
        // places.
        intent.putExtra("com.dallatix.friday.EXTRA_RESOURCE_TYPE", resourceType);
        intent.putExtra("com.dallatix.friday.EXTRA_RESOURCE_ID", resourceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail_conversation_list);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackOrFinish();
            }
        });

        Bundle args = new Bundle();
        // A launch without the type extra passes -1 to the fragment; a missing id passes null.
        args.putInt("com.dallatix.friday.EXTRA_RESOURCE_TYPE", getIntent().getIntExtra("com.dallatix.friday.EXTRA_RESOURCE_TYPE", -1));
        args.putString("com.dallatix.friday.EXTRA_RESOURCE_ID", getIntent().getStringExtra("com.dallatix.friday.EXTRA_RESOURCE_ID"));
        // The argument Bundle is staged first, then the fragment swap is requested.
        setPendingArgs(args);
        replaceFragmentDefaultAnim(ResourceConversationListFragment.class, false);
    }
}

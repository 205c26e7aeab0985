/*
 * Hosts the invitation flow. If the launching intent has no invitation id it opens the editor
 * fragment; otherwise it passes the id on and opens the fragment that displays the invitation
 * card. The close button finishes the activity whichever fragment is showing.
 */
package com.dallatix.friday.module.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.invite.fragment.CheckInviteFragment;
import com.dallatix.friday.module.invite.fragment.EditInvitationFragment;

public class InviteActivity extends BaseActivity {

    @BindView(R.id.imageButton_close)
    ImageButton closeButton;

    private String invitationId;

    /**
     * Launches with a null id, which makes onCreate show the editor.
     */
    public static void launch(Context context) {
        launch(context, null);
    }

    public static void launch(Context context, String invitationId) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_INVITATION_ID", invitationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite);
        invitationId = getIntent().getStringExtra("com.dallatix.friday.EXTRA_INVITATION_ID");
        if (invitationId == null) {
            replaceFragment(EditInvitationFragment.class, false);
        } else {
            Bundle args = new Bundle();
            args.putString("com.dallatix.friday.EXTRA_INVITATION_ID", invitationId);
            // The arguments are set through setPendingArgs before replaceFragment, so
            // CheckInviteFragment can read the id from its own arguments.
            setPendingArgs(args);
            replaceFragment(CheckInviteFragment.class, false);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

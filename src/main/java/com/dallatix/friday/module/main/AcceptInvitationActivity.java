/*
 * Shows an invitation screen whose content depends on the extras it is launched with.
 * startWithInvitation puts both an invitation id and a user id into the intent, while startForUser
 * puts only the user id. onCreate reads them back, packs them into a Bundle given to
 * setPendingArgs, and then places one fragment class with replaceFragmentDefaultAnim.
 */
package com.dallatix.friday.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.main.fragment.NewFriendNotiFragment;
import com.dallatix.friday.module.main.fragment.RecognizedInvitationCardFragment;

public class AcceptInvitationActivity extends BaseActivity {
    private String invitationId;
    private String userId;

    public static void startWithInvitation(Context context, String invitationId, String userId) {
        Intent intent = new Intent(context, AcceptInvitationActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_INVITATION_ID", invitationId);
        intent.putExtra("com.dallatix.friday.EXTRA_USER_ID", userId);
        context.startActivity(intent);
    }

    public static void startForUser(Context context, String userId) {
        Intent intent = new Intent(context, AcceptInvitationActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_invitation);
        invitationId = getIntent().getStringExtra("com.dallatix.friday.EXTRA_INVITATION_ID");
        userId = getIntent().getStringExtra("com.dallatix.friday.EXTRA_USER_ID");

        // A launch through startForUser leaves the invitation extra unset, so getStringExtra
        // returns null and the new-friend fragment is chosen. The user id is passed on in both
        // branches, even when it is null.
        if (invitationId != null) {
            Bundle args = new Bundle();
            args.putString("com.dallatix.friday.EXTRA_INVITATION_ID", invitationId);
            args.putString("com.dallatix.friday.EXTRA_USER_ID", userId);
            setPendingArgs(args);
            replaceFragmentDefaultAnim(RecognizedInvitationCardFragment.class, false);
        } else {
            Bundle args = new Bundle();
            args.putString("com.dallatix.friday.EXTRA_USER_ID", userId);
            setPendingArgs(args);
            replaceFragmentDefaultAnim(NewFriendNotiFragment.class, false);
        }
    }
}

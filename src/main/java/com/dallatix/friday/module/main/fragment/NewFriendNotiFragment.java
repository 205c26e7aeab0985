/*
 * Shows a new-friend notice whose alias text comes from the inviter's profile, which is looked up
 * from the user id in the fragment arguments. If no id is given, the fragment pops itself off at
 * once. Tapping OK loads a NewFriend record, opens AcceptInvitationActivity for that user when a
 * record exists, and then pops the fragment.
 */
package com.dallatix.friday.module.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.AcceptInvitationActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.db.NewFriend;

public class NewFriendNotiFragment extends BaseFragment {
    @BindView(R.id.textView_alias)
    TextView aliasTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_friend_noti, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInviterInfo();
    }

    @OnClick(R.id.textView_ok)
    protected void ok() {
        FridayService.getDatabaseService().loadLocalFriends(new ServiceCallback(getContext()) {
            @Override
            public void onSuccess2(Object object) {
                onAccepted((NewFriend) object);
            }

            // popBack runs after every successful load, whether or not newFriend is null. A null
            // result only skips opening the activity.
            public void onAccepted(NewFriend newFriend) {
                super.onSuccess2(newFriend);
                if (newFriend != null) {
                    AcceptInvitationActivity.startForUser(getContext(), newFriend.getUserId());
                }
                popBack();
            }
        });
    }

    protected void loadInviterInfo() {
        final Bundle bundle = getArguments();
        // getArguments() is used without a check, so the fragment must be created with arguments.
        // Only the user id key is checked for null.
        String inviterId = bundle.getString("com.dallatix.friday.EXTRA_USER_ID");
        if (inviterId == null) {
            popBack();
        } else {
            FridayService.getDatabaseService().loadFriendProfile(inviterId, new ServiceCallback(NewFriendNotiFragment.this) {
                @Override
                public void onSuccess2(Object object) {
                    onInviterLoaded((Friend) object);
                }

                // Both the intermediate and the final profile set the alias, so an early result
                // shows first and the final one replaces it. A null Friend in either would throw
                // on getDisplayName().
                @Override
                public void onIntermediate(Object object) {
                    onInviterIntermediate((Friend) object);
                }

                public void onInviterLoaded(Friend inviterInfo) {
                    super.onSuccess2(inviterInfo);
                    aliasTextView.setText(inviterInfo.getDisplayName());
                }

                public void onInviterIntermediate(Friend inviterInfo) {
                    super.onIntermediate(inviterInfo);
                    aliasTextView.setText(inviterInfo.getDisplayName());
                }
            });
        }
    }
}

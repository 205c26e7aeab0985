/*
 * Shows an invitation card for a user: it loads the user's nickname, and the accept button sends
 * the invitation id to DatabaseService.removeFriend. On success the peek layout is swapped for a
 * celebration layout, and both cancel and the celebration's confirm pop the fragment. Both ids are
 * read from the fragment arguments in onViewCreated, so they must be present before the view is
 * created. acceptInProgress keeps only one accept request in flight. Chosen HTTP errors close the
 * card, some after a toast.
 */
package com.dallatix.friday.module.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.UserInfo;
import java.net.HttpURLConnection;

public class RecognizedInvitationCardFragment extends BaseFragment {

    @BindView(R.id.textView_nickname)
    TextView nicknameView;

    @BindView(R.id.textView_accept)
    TextView acceptView;

    @BindView(R.id.textView_cancel)
    TextView cancelView;

    @BindView(R.id.textView_confirm_celebration)
    TextView celeConfirmView;

    @BindView(R.id.linearLayout_peek)
    LinearLayout peekLayout;

    @BindView(R.id.linearLayout_celebration)
    LinearLayout celebrationLayout;

    private String invitationId;
    private String userId;

    /**
     * Set when acceptInvitation sends its request and cleared in that request's onDone. While it
     * is true, taps on accept are ignored.
     */
    private boolean acceptInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recognized_invitation_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either id is null if its key is absent. loadUserInfo and acceptInvitation pass them on
        // without a check.
        invitationId = getArguments().getString("com.dallatix.friday.EXTRA_INVITATION_ID");
        userId = getArguments().getString("com.dallatix.friday.EXTRA_USER_ID");

        loadUserInfo();

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptInvitation();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        celeConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
    }

    private void loadUserInfo() {
        FridayService.getAccountService().fetchUser(userId, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object object) {
                onUserInfoLoaded((UserInfo) object);
            }

            public void onUserInfoLoaded(UserInfo userInfo) {
                nicknameView.setText(userInfo.nickname);
            }
        });
    }

    private void acceptInvitation() {
        if (acceptInProgress) {
            return;
        }
        acceptInProgress = true;

        FridayService.getDatabaseService().removeFriend(invitationId, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object object) {
                onAccepted((Void) object);
            }

            // Hides the peek layout and shows the celebration layout, whose confirm view then pops
            // back.
            public void onAccepted(Void v) {
                peekLayout.setVisibility(View.GONE);
                celebrationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onDone() {
                super.onDone();
                acceptInProgress = false;
            }

            @Override
            protected boolean handleHttpError(int status, String exception, String message) {
                boolean rt = true;
                // 400 and 403 pop back with no message.
                if (status == HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    popBack();
                } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getContext(), "邀请码已经被使用了~", Toast.LENGTH_LONG).show();
                    popBack();
                } else if (status == HttpURLConnection.HTTP_CONFLICT) {
                    Toast.makeText(getContext(), "你们已经是好友了~", Toast.LENGTH_LONG).show();
                    popBack();
                } else if (status == 418) {
                    Toast.makeText(getContext(), "你的好友已满~", Toast.LENGTH_LONG).show();
                    popBack();
                } else {
                    rt = super.handleHttpError(status, exception, message);
                }
                return rt;
            }
        });
    }
}

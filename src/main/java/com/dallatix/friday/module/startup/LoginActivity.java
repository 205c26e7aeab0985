/*
 * Startup routing screen. When the stored token is valid, it fetches the signed-in user and sends
 * them to MainActivity, or to the nickname editor if the nickname is empty. Otherwise it shows
 * IndexFragment. Both the fetch result and its failure path end in either a fragment swap or
 * launching MainActivity and finishing this activity.
 */
package com.dallatix.friday.module.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.startup.fragment.EditNicknameFragment;
import com.dallatix.friday.module.startup.fragment.IndexFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.UserInfo;

public class LoginActivity extends BaseActivity {

    /**
     * Token validity, read once in onCreate; nothing else in this class reads it.
     */
    private boolean loggedIn;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        loggedIn = FridayService.getAccountService().isTokenValid();

        if (!loggedIn) {
            replaceFragmentWithAnim(IndexFragment.class, false, R.anim.fade_in, R.anim.fade_out);
        } else {
            continueAsUser();
        }
    }

    private void continueAsUser() {
        // Looks up the user by the id the account service has stored.
        FridayService.getAccountService().fetchUser(FridayService.getAccountService().getUserId(), new ServiceCallback<UserInfo>(this) {
            @Override
            public void onSuccess(UserInfo result) {
                handleUserInfo(result);
            }

            public void handleUserInfo(UserInfo result) {
                // With an empty nickname the user stays here on the nickname editor; any other
                // value goes to MainActivity, and this activity finishes so Back does not return
                // to it.
                if (result.nickname.isEmpty()) {
                    replaceFragmentDefaultAnim(EditNicknameFragment.class, false);
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivityWithAnim(intent, R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }

            @Override
            protected void onDone() {
                super.onDone();
                // A failed user fetch still lets the user into MainActivity instead of stalling on
                // this screen.
                if (getError() != null) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivityWithAnim(intent, R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }
        });
    }
}

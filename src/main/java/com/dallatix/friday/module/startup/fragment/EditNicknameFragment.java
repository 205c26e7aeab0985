/*
 * Collects a nickname after sign-in, sends it through the account service, then opens the main
 * screen. A quit control logs out instead and returns to the splash screen. Both actions share the
 * submitting flag, so quit does nothing while a nickname request is pending. A second tap on next
 * is ignored until the pending call's onDone clears the flag.
 */
package com.dallatix.friday.module.startup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.UserInfo;

public class EditNicknameFragment extends BaseFragment {
    @BindView(R.id.imageView_next) ImageView nextImageView;
    @BindView(R.id.editText_nickname) EditText nicknameEditText;
    @BindView(R.id.imageView_quit) ImageView quitImageView;
    /**
     * True from the moment a nickname request is sent until its callback's onDone runs; quit()
     * also checks it.
     */
    private boolean submitting = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_nickname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });
        this.quitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    /**
     * The field is disabled first so it can't be edited while a request is pending. An empty or
     * whitespace-only entry (trimmed, so "  " becomes "") shows an error and re-enables the field
     * without calling the service.
     */
    private void submitNickname() {
        this.nicknameEditText.setEnabled(false);
        String nickname = this.nicknameEditText.getText().toString().trim();
        if (nickname.isEmpty()) {
            this.nicknameEditText.setError("请输入昵称");
            this.nicknameEditText.setEnabled(true);
            return;
        }
        // A repeated tap while a request is pending returns here with the field still disabled;
        // the pending call's onDone re-enables it.
        if (submitting) {
            return;
        }
        submitting = true;
        FridayService.getAccountService().fetchUserByPhone(null, nickname, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleSuccess((UserInfo)result);
            }

            public void handleSuccess(UserInfo result) {
                // Opens the main screen, then finishes this activity so back does not return to
                // nickname entry.
                MainActivity.start2(getContext());
                getActivity().finish();
            }

            @Override
            protected void onDone() {
                // Resets the guard and the field so a later tap on next can submit again.
                super.onDone();
                submitting = false;
                nicknameEditText.setEnabled(true);
            }
        });
    }

    /**
     * Ignored while a nickname request is pending.
     */
    private void quit() {
        if (submitting) {
            return;
        }
        FridayService.getAccountService().logout(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleSuccess((Void)result);
            }

            public void handleSuccess(Void result) {
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                // NEW_TASK with CLEAR_TASK starts the splash screen as the root of a fresh task
                // and drops every activity of the current task from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            protected void onDone() {
                super.onDone();
                submitting = false;
            }
        });
    }
}

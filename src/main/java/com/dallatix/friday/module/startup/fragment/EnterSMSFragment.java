/*
 * Runs the SMS step of phone sign-in: requests a code for the number passed in, counts down before
 * a resend is allowed, and validates and submits the four-digit code. After login it checks
 * whether the signed-in user already has a nickname. An empty nickname leads to
 * EditNicknameFragment, any other to the main screen. requestCode and verifyCode share the
 * submitting flag, so only one of them has a request outstanding at a time. The countdown is a
 * Runnable that reposts itself on a Handler and is removed in onDestroyView.
 */
package com.dallatix.friday.module.startup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util2.InputValidator;
import java.net.HttpURLConnection;

public class EnterSMSFragment extends BaseFragment {

    @BindView(R.id.pinEntryEditText_sms) PinEntryEditText smsEditText;
    @BindView(R.id.textView_resend) TextView resendView;
    @BindView(R.id.imageView_back) ImageView backView;
    @BindView(R.id.imageView_next) ImageView doneView;

    /**
     * Guards both requestCode and verifyCode; each call's onDone clears it.
     */
    private boolean submitting = false;
    /**
     * Clicks on the resend label act only while this is true. It starts false, so resend is
     * unavailable until the first request finishes or a countdown ends.
     */
    private boolean resendEnabled = false;
    /**
     * Seconds left before resend is allowed; 0 means no countdown is running.
     */
    private int countdownSeconds = 0;

    /**
     * Number sent to the service: the number from the arguments with +86 in front, e.g. 1234
     * becomes +861234.
     */
    private String phoneNumber;
    private Handler handler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // At zero the label switches to the resend text in white, and the runnable stops
            // reposting itself.
            if (countdownSeconds == 0) {
                resendEnabled = true;
                resendView.setText(getString(R.string.label_resend));
                resendView.setTextColor(getResources().getColor(R.color.white));
                return;
            }
            resendEnabled = false;
            // The post-decrement shows the current value, then lowers it. Starting from 60, the
            // label reads 60, 59, ..., 1 at one-second steps. The run after 1 finds 0 and enables
            // resend, about 60 seconds after startCountdown.
            String countdownText = (countdownSeconds--) + getString(R.string.label_counter_left);
            resendView.setText(countdownText);
            handler.postDelayed(countdownRunnable, 1000);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_sms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.phoneNumber = "+86";
        this.phoneNumber += getArguments().getString("com.dallatix.friday.EXTRA_PHONE_NUMBER");

        // Focuses the PIN field and sends the first code request as soon as the view exists.
        this.smsEditText.focus();
        requestCode();

        this.smsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                    handled = true;
                }
                return handled;
            }
        });
        this.resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a countdown runs or resend is otherwise disabled.
                if (resendEnabled) {
                    requestCode();
                }
            }
        });
        this.doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        this.doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
    }

    /**
     * Checks stop at the first error. Empty input gives error_code_empty. Otherwise the code must
     * be numeric and exactly 4 characters long, so 123 or 12a4 gives error_code_wrong. Only a
     * valid code reaches verifyCode.
     */
    private void submitCode() {
        boolean hasError = false;
        String code = this.smsEditText.getText().toString();
        if (InputValidator.isEmpty(code)) {
            this.smsEditText.setError(getString(R.string.error_code_empty));
            hasError = true;
        }
        if (!hasError && (!InputValidator.isNumeric(code) || code.length() != 4)) {
            this.smsEditText.setError(getString(R.string.error_code_wrong));
            hasError = true;
        }
        if (!hasError) {
            verifyCode();
        }
    }

    /**
     * Ignored while any request, a pending code request included, is outstanding. The field stays
     * disabled until onDone.
     */
    private void verifyCode() {
        if (submitting) {
            return;
        }
        submitting = true;

        String code = this.smsEditText.getText().toString();
        this.smsEditText.setEnabled(false);

        // Signs in with the full phone number and the SMS code as the second argument; success
        // moves on to the nickname check.
        FridayService.getAccountService().loginByPassword(phoneNumber, code, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleSuccess((String)result);
            }

            public void handleSuccess(String result) {
                checkNickname();
            }

            @Override
            protected void onDone() {
                super.onDone();
                submitting = false;
                smsEditText.setEnabled(true);
            }

            @Override
            protected boolean handleHttpError(int httpCode, String errorCode, String errorMessage) {
                boolean handled = false;
                switch (httpCode) {
                    // Error code "0" marks the entered code as wrong and keeps the user here. Any
                    // other code shows the user-denied toast and restarts the splash screen in a
                    // cleared task.
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        if (errorCode.equals("0")) {
                            EnterSMSFragment.this.smsEditText.setError(getString(R.string.error_code_wrong));
                        } else {
                            Toast.makeText(context, getString(R.string.toast_user_denied), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        // Returning true tells the base callback this error is dealt with; every
                        // other status goes to the base handler.
                        handled = true;
                        break;
                    default:
                        handled = super.handleHttpError(httpCode, errorCode, errorMessage);
                }
                return handled;
            }
        });
    }

    /**
     * Shares the submitting guard with verifyCode, so a resend tapped while a code is being
     * verified is dropped.
     */
    private void requestCode() {
        if (submitting) {
            return;
        }
        submitting = true;

        FridayService.getAccountService().requestSmsCode(phoneNumber, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleSuccess((String)result);
            }

            public void handleSuccess(String result) {
                // In debug mode the returned string is shown as a toast.
                if (FridayService.isDebugMode()) {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
                startCountdown();
            }

            @Override
            protected void onDone() {
                super.onDone();
                submitting = false;
                // When no countdown is running, resend is re-enabled so a failed request can be
                // retried; a running countdown keeps it off until it reaches 0.
                if (countdownSeconds == 0) {
                    resendEnabled = true;
                }
            }

            @Override
            protected boolean handleHttpError(int httpCode, String errorCode, String errorMessage) {
                boolean handled;
                switch (httpCode) {
                    // Status 429 shows a send-too-fast toast and leaves resend enabled for another
                    // try; other statuses go to the base handler.
                    case 429:
                        resendEnabled = true;
                        Toast.makeText(context, getString(R.string.toast_send_sms_too_fast), Toast.LENGTH_SHORT).show();
                        handled = true;
                        break;
                    default:
                        handled = super.handleHttpError(httpCode, errorCode, errorMessage);
                }
                return handled;
            }
        });
    }

    /**
     * Posting with no delay runs the first tick, which shows 60, on the next turn of the Handler.
     */
    private void startCountdown() {
        this.resendEnabled = false;
        this.countdownSeconds = 60;
        this.handler.post(this.countdownRunnable);
    }

    /**
     * Finishes the hosting activity and starts the main screen.
     */
    private void enterMain() {
        this.getActivity().finish();
        MainActivity.start2(getContext());
    }

    private void checkNickname() {
        // Looks up the user by the id the account service holds after login.
        FridayService.getAccountService().fetchUser(FridayService.getAccountService().getUserId(), new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleSuccess((UserInfo)result);
            }

            public void handleSuccess(UserInfo result) {
                if (result.nickname.isEmpty()) {
                    navigateTo(EditNicknameFragment.class, true);
                } else {
                    enterMain();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the countdown from rescheduling itself and touching
        // resendView after the view is gone.
        this.handler.removeCallbacks(this.countdownRunnable);
    }
}

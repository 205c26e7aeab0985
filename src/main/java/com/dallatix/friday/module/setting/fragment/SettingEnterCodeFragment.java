/*
 * Verifies a phone number by SMS code and binds it to the account. When the view is created, it
 * builds the full number from the fragment argument and requests a code. Once the service reports
 * the code sent, a 60-second countdown gates the resend label. The keyboard's Done action and the
 * Done menu item both check that the code is four digits, then submit it with the number to
 * bindPhone. The requesting flag is shared by the code request and the bind request, so while
 * either is in flight any further send or submit is ignored.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.LinkedAccount;
import com.dallatix.friday.util2.InputValidator;
import java.net.HttpURLConnection;

public class SettingEnterCodeFragment extends BaseFragment {

    @BindView(R.id.textView_resend)
    TextView resendView;
    @BindView(R.id.pinEntryEditText_sms)
    PinEntryEditText smsCodeEditText;

    /**
     * Built in onViewCreated as "+86" followed by the number passed from the phone number screen,
     * and used by both the code request and the bind call.
     */
    private String fullPhoneNumber;
    /**
     * True while a code request or a bind request is in flight; only the two onDone overrides set
     * it back to false.
     */
    private boolean requesting = false;
    /**
     * Set true only when the countdown reaches zero or the server answers 429; the resend label's
     * click listener ignores taps while it is false.
     */
    private boolean canResend = false;
    /**
     * Seconds still to show on the resend label; startCountdown sets it to 60, and each run of
     * countdownTask shows it and then lowers it by one.
     */
    private int countdownSeconds = 0;
    private Handler handler = new Handler();
    /**
     * Reposts itself every second until countdownSeconds is zero. Starting from 60, the label
     * shows 60 at once, shows 1 after 59 seconds, and shows the resend text after 60 seconds, when
     * canResend turns true.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 0) {
                canResend = true;
                resendView.setText(getString(R.string.label_resend));
                resendView.setTextColor(getResources().getColor(R.color.white));
            } else {
                canResend = false;
                // Post-decrement: the current value is shown, then the counter drops by one for
                // the next run.
                String text = (countdownSeconds--) +  getString(R.string.label_counter_left);
                resendView.setText(text);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting_enter_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one SettingEnterPhoneNumberFragment puts into its args.
        fullPhoneNumber = "+86" + getArguments().getString("com.dallatix.friday.EXTRA_PHONE_NUMBER");

        smsCodeEditText.focus();
        // A code is requested as soon as the screen appears, so the user does not have to tap
        // resend for the first one.
        requestSmsCode();

        smsCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed; other editor actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndSubmit();
                    return true;
                }

                return false;
            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canResend) {
                    requestSmsCode();
                }
            }
        });
    }

    /**
     * Send sms verify code request
     */
    private void requestSmsCode() {
        // The call is skipped entirely while another request holds the flag, so rapid resend taps
        // cannot send twice.
        if (!requesting) {
            requesting = true;
            FridayService.getAccountService().requestSmsCode(fullPhoneNumber, new ServiceCallback(this) {
                @Override
                public void onSuccess2(Object result) {
                    onSmsSent((String) result);
                }

                public void onSmsSent(String code) {
                    // In debug mode the code returned by the service is shown as a toast.
                    if (FridayService.isDebugMode()) {
                        Toast.makeText(context, code, Toast.LENGTH_SHORT).show();
                    }
                    startCountdown();
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    // Releases the flag so that the next code request or submit is accepted.
                    requesting = false;
                }

                @Override
                protected boolean handleHttpError(int code, String body, String message) {
                    switch (code) {
                        // On 429 (too many requests), resend is re-enabled at once and a toast
                        // says the code was requested too fast. Returning true marks the case as
                        // handled; other codes go to the base handling.
                        case 429:
                            canResend = true;
                            Toast.makeText(context, SettingEnterCodeFragment.this.getString(R.string.toast_send_sms_too_fast), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            return super.handleHttpError(code, body, message);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Start count down timer
     */
    private void startCountdown() {
        canResend = false;
        countdownSeconds = 60;
        // Posting with no delay runs the first tick at once, so 60 appears immediately rather than
        // after a second.
        handler.post(countdownTask);
    }

    /**
     * Validate before submit
     */
    private void validateAndSubmit() {
        String smsCode = smsCodeEditText.getText().toString();
        boolean hasError = false;

        // Empty input gets error_code_empty, and anything else that is not exactly four digits
        // gets error_code_wrong. For example, "123" and "12a4" are rejected, while "1234" goes on
        // to submitSmsCode.
        if (InputValidator.isEmpty(smsCode)) {
            smsCodeEditText.setError(getString(R.string.error_code_empty));
            hasError = true;
        }

        // The !hasError check keeps the empty-input message from being overwritten by the format
        // message.
        if (!hasError && (!InputValidator.isNumeric(smsCode) || smsCode.length() != 4)) {
            smsCodeEditText.setError(getString(R.string.error_code_wrong));
            hasError = true;
        }

        if (!hasError) {
            submitSmsCode();
        }
    }

    /**
     * Submit code to verify
     */
    private void submitSmsCode() {
        if (!requesting) {
            requesting = true;
            String smsCode = smsCodeEditText.getText().toString();
            // Locks the field so the code cannot change while the bind request runs; onDone
            // enables it again.
            smsCodeEditText.setEnabled(false);

            FridayService.getAccountService().bindPhone(smsCode, fullPhoneNumber, new ServiceCallback(this) {
                @Override
                public void onSuccess2(Object result) {
                    onBindSuccess((LinkedAccount) result);
                }

                public void onBindSuccess(LinkedAccount account) {
                    Toast.makeText(context, SettingEnterCodeFragment.this.getString(R.string.toast_account_bind_success), Toast.LENGTH_SHORT).show();
                    // popBack runs twice, so a successful bind leaves both this screen and the one
                    // before it.
                    SettingEnterCodeFragment.this.popBack();
                    SettingEnterCodeFragment.this.popBack();
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    requesting = false;
                    smsCodeEditText.setEnabled(true);
                }

                @Override
                protected boolean handleHttpError(int code, String body, String message) {
                    switch (code) {
                        // A 409 response shows an already-bound toast and goes back one step. A
                        // 401 marks the code as wrong on the field so the user can retry. A 400
                        // shows a bind-failed toast and goes back.
                        case HttpURLConnection.HTTP_CONFLICT:
                            Toast.makeText(context, SettingEnterCodeFragment.this.getString(R.string.toast_account_already_bind), Toast.LENGTH_LONG).show();
                            SettingEnterCodeFragment.this.popBack();
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            smsCodeEditText.setError(SettingEnterCodeFragment.this.getString(R.string.error_code_wrong));
                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Toast.makeText(context, SettingEnterCodeFragment.this.getString(R.string.toast_account_bind_fail), Toast.LENGTH_SHORT).show();
                            SettingEnterCodeFragment.this.popBack();
                            break;
                        default:
                            return super.handleHttpError(code, body, message);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting_enter_code_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_done) {
            validateAndSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so that countdownTask no longer touches resendView after the view
        // is torn down.
        handler.removeCallbacks(countdownTask);
    }
}

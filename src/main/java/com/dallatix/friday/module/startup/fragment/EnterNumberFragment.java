/*
 * Asks for a phone number, checks it against a regular expression taken from the account service's
 * country list, and on success passes it to EnterSMSFragment. The pattern loads asynchronously
 * when the view is created. Until it arrives, submitting can show only the empty-number error and
 * otherwise does nothing. The IME next action and the next button both lead to submitNumber.
 */
package com.dallatix.friday.module.startup.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.Country;

import java.util.List;

public class EnterNumberFragment extends BaseFragment {

    @BindView(R.id.editText_phone_number) EditText phoneNumberEditText;

    @BindView(R.id.imageView_back) ImageView backView;
    @BindView(R.id.imageView_next) ImageView nextView;

    /**
     * Regular expression from the first country returned by getCountries; null until that call
     * succeeds.
     */
    private String phoneNumberPattern;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FridayService.getAccountService().getCountries(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleCountries((List<Country>)result);
            }

            public void handleCountries(List<Country> countries) {
                // Only the first entry of the list is used.
                phoneNumberPattern = countries.get(0).pattern;
            }
        });

        this.phoneNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true consumes the next action so the keyboard does not move focus on
                // its own; other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitNumber();
                    handled = true;
                }
                return handled;
            }
        });

        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        this.nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNumber();
            }
        });
    }

    private void submitNumber() {
        boolean hasError = false;
        // The text is not trimmed, and the whole of it must match the pattern, because
        // String.matches anchors at both ends.
        String phoneNumber = this.phoneNumberEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumberEditText.setError(getString(R.string.error_number_empty));
            hasError = true;
        }

        // The pattern arrives asynchronously; nothing happens until it is loaded
        if (this.phoneNumberPattern == null) {
            return;
        }

        // The pattern check is skipped once an error is already set, so an empty field shows only
        // the empty-number message.
        if (!hasError && !phoneNumber.matches(this.phoneNumberPattern)) {
            this.phoneNumberEditText.setError(getString(R.string.error_number_wrong));
            hasError = true;
        }

        if (!hasError) {
            Bundle args = new Bundle();
            // EnterSMSFragment reads this key from getArguments() and puts +86 in front of it.
            args.putString("com.dallatix.friday.EXTRA_PHONE_NUMBER", phoneNumber);

            // Staged before navigateToWithAnim so the number reaches EnterSMSFragment as its
            // arguments.
            setPendingArgs(args);
            navigateToWithAnim(EnterSMSFragment.class, true, R.anim.fade_in, R.anim.fade_out);
        }
    }
}

/*
 * Collects a phone number, checks it against a pattern fetched from the country list, and on
 * success passes it to SettingEnterCodeFragment. The pattern loads asynchronously when the view is
 * created. The Next menu item runs submitPhoneNumber, which forwards the number only after
 * phoneRegex has arrived.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.Country;

import java.util.List;

public class SettingEnterPhoneNumberFragment extends BaseFragment {

    @BindView(R.id.editText_phone_number)
    EditText phoneNumberEditText;

    /**
     * Stays null until getCountries answers; while it is null, submitPhoneNumber can show only the
     * empty-number error and never navigates.
     */
    private String phoneRegex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting_enter_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPhoneRule();
    }

    /**
     * Load phone number rule
     */
    private void loadPhoneRule() {
        FridayService.getAccountService().getCountries(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                onRulesLoaded((List<Country>) result);
            }

            public void onRulesLoaded(List<Country> countryList) {
                // Only the first country's pattern is used, so the list must hold at least one
                // entry.
                phoneRegex = countryList.get(0).pattern;
            }
        });
    }

    /**
     * Validate before go to next
     */
    private void submitPhoneNumber() {
        String phoneNumber = phoneNumberEditText.getText().toString();
        boolean hasError = false;

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setError(getString(R.string.error_number_empty));
            hasError = true;
        }

        if (phoneRegex != null) {
            // String.matches requires the whole input to match the pattern, not just part of it.
            if (!hasError && !phoneNumber.matches(phoneRegex)) {
                phoneNumberEditText.setError(getString(R.string.error_number_wrong));
                hasError = true;
            }

            if (!hasError) {
                Bundle args = new Bundle();
                // Same key that SettingEnterCodeFragment reads; the number is sent without the
                // prefix, which that screen adds.
                args.putString("com.dallatix.friday.EXTRA_PHONE_NUMBER", phoneNumber);
                setPendingArgs(args);
                navigateTo(SettingEnterCodeFragment.class, true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting_enter_number_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_next) {
            submitPhoneNumber();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

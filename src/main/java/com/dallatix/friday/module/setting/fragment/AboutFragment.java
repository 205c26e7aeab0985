/*
 * About page of the settings. It shows the app name with its version and turns four rows into
 * links. The rate row opens the store listing for this package, and the terms row opens
 * WebViewFragment with the license preset. The other two rows push the Q&A fragment and the
 * function-introduction fragment. onResume sets the toolbar title again each time the page comes
 * back to the front.
 */
package com.dallatix.friday.module.setting.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.linearLayout_rate)
    LinearLayout rateLayout;
    @BindView(R.id.textView_version_code)
    TextView versionCodeView;
    @BindView(R.id.linearLayout_terms)
    LinearLayout termsLayout;
    @BindView(R.id.linearLayout_q_a)
    LinearLayout QALayout;
    @BindView(R.id.linearLayout_introduction)
    LinearLayout introLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // For versionName 1.2 and versionCode 12 the text reads "<app name> 1.2(12)". Any
            // failure while reading the package info falls back to the app name alone.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = getString(R.string.app_name) + " " + info.versionName + "(" + info.versionCode + ")";
            versionCodeView.setText(version);
        } catch (Exception e) {
            versionCodeView.setText(R.string.app_name);
        }


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending args are set before navigateTo. Each fragment here that opens
                // WebViewFragment with a preset uses this same literal key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.dallatix.which.EXTRA_PRESET", WebViewFragment.PresetPage.PRESET_LICENSE);
                setPendingArgs(bundle);
                navigateTo(WebViewFragment.class, true);
            }
        });
        QALayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(AboutQAIntroFragment.class, true);
            }
        });
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(AboutFuncIntroFragment.class, true);
            }
        });

    }

    private void openMarket() {
        try {
            // If no app can handle the market URI, startActivity throws and the catch shows a
            // toast instead.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.toast_market_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only on creation, so the title comes back each time this page
        // returns to the front.
        setToolbarTitle(getString(R.string.about_title));
    }
}

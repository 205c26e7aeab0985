/*
 * Q&A page. One row opens WebViewFragment with the Q&A preset, and the other starts
 * PlayIntroVideoActivity with video index 1.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.startup.PlayIntroVideoActivity;

public class AboutQAIntroFragment extends BaseFragment {
    @BindView(R.id.linearLayout_text_qa)
    LinearLayout qaTextLayout;
    @BindView(R.id.linearLayout_invite_intro_video)
    LinearLayout inviteIntroLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_qaintro, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qaTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Args are stored with setPendingArgs before navigateTo. They use the same key
                // string as the About and function-introduction pages, so every preset travels
                // under one shared key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.dallatix.which.EXTRA_PRESET", WebViewFragment.PresetPage.PRESET_Q_A);
                setPendingArgs(bundle);
                navigateTo(WebViewFragment.class, true);
            }
        });

        inviteIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 sits between the 0 and 2 that AboutFuncIntroFragment passes.
                PlayIntroVideoActivity.startAboutVideo(getContext(), 1);
            }
        });
    }


}

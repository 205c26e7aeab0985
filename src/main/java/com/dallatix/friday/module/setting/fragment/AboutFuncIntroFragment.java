/*
 * Function-introduction page. One row opens WebViewFragment with the introduction preset, and the
 * other two start PlayIntroVideoActivity with video indexes 0 and 2.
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

public class AboutFuncIntroFragment extends BaseFragment {
    @BindView(R.id.linearLayout_text_intro)
    LinearLayout textIntroLayout;
    @BindView(R.id.linearLayout_app_intro_video)
    LinearLayout appIntroLayout;
    @BindView(R.id.linearLayout_emoji_intro)
    LinearLayout emojiIntroLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_func_intro, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same hand-off as the other preset pages. The bundle goes into
                // setPendingArgs before navigateTo, under the key string that the About and Q&A
                // pages also use.
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.dallatix.which.EXTRA_PRESET", WebViewFragment.PresetPage.PRESET_INTRODUCTION);
                setPendingArgs(bundle);
                navigateTo(WebViewFragment.class, true);
            }
        });
        appIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page passes index 0 here and 2 below, and AboutQAIntroFragment passes 1, so
                // among these pages each index belongs to one row.
                PlayIntroVideoActivity.startAboutVideo(getContext(), 0);
            }
        });

        emojiIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayIntroVideoActivity.startAboutVideo(getContext(), 2);
            }
        });
    }

}

/*
 * Screen that holds the settings pages. It sets up a toolbar whose back arrow calls
 * handleBackOrFinish, and it shows SettingListFragment as its first content.
 */
package com.dallatix.friday.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.setting.fragment.SettingListFragment;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar_setting)
    Toolbar settingToolbar;

    /**
     * Launches the activity from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so the view with the id toolbar_setting exists before the
        // toolbar is configured.
        setContentView(R.layout.activity_setting);
        setToolbar(settingToolbar);
        settingToolbar.setNavigationIcon(R.drawable.ic_white_back);
        settingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackOrFinish();
            }
        });

        replaceFragmentDefaultAnim(SettingListFragment.class, false);
    }
}

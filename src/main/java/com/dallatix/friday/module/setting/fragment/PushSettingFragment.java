/*
 * Six switches for push behaviour. Each switch's state is loaded from the service and sent back
 * when the screen stops, but only if the user actually changed something. Each switch is tagged
 * with its own bit, and every click XORs that bit into changedFlags. When the screen starts, the
 * cached settings are applied at once and fresh ones are fetched. When it stops, a non-zero
 * changedFlags sends the current checked state of all six switches, and the flags are reset.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.b.config.PushSettings;

public class PushSettingFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.switch_sound)
    SwitchCompat soundSwitch;
    @BindView(R.id.switch_vibration)
    SwitchCompat vibrationSwitch;
    @BindView(R.id.switch_friendship_follow)
    SwitchCompat followSwitch;
    @BindView(R.id.switch_conv_msg)
    SwitchCompat convMsgSwitch;
    @BindView(R.id.switch_xlemoji_msg)
    SwitchCompat xlemojiMsgSwitch;
    @BindView(R.id.switch_friend_new_story)
    SwitchCompat friendNewStorySwitch;

    // bit set of the switches toggled since the screen was last started
    private int changedFlags = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tags are distinct powers of two (1, 2, 4, 8, 16, 32), so each switch owns one bit of
        // changedFlags and the bits never overlap.
        soundSwitch.setTag(1);
        vibrationSwitch.setTag(2);
        followSwitch.setTag(4);
        convMsgSwitch.setTag(8);
        xlemojiMsgSwitch.setTag(16);
        friendNewStorySwitch.setTag(32);

        soundSwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        followSwitch.setOnClickListener(this);
        convMsgSwitch.setOnClickListener(this);
        xlemojiMsgSwitch.setOnClickListener(this);
        friendNewStorySwitch.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cached config fills the switches right away; the fetch that follows may overwrite
        // them when its reply arrives.
        applySettings(FridayService.getFirstRunFlags().getCachedConfig());
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Tapping a switch an even number of times cancels out: sound tapped twice gives 1 ^ 1 =
        // 0, so with no other change nothing is sent.
        if (changedFlags != 0) saveSettings();
        // Reset so the next start counts changes from zero.
        changedFlags = 0;
        setToolbarTitle("");
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("推送设置");
    }

    private void applySettings(PushSettings pushSettings) {
        // A null settings object leaves the switches as they are.
        if (pushSettings != null) {
            soundSwitch.setChecked(pushSettings.sound);
            vibrationSwitch.setChecked(pushSettings.vibration);
            followSwitch.setChecked(pushSettings.friendshipPushFollow);
            convMsgSwitch.setChecked(pushSettings.convPushMsg);
            xlemojiMsgSwitch.setChecked(pushSettings.xlemojiPushMsg);
            friendNewStorySwitch.setChecked(pushSettings.videoPushSubscription);
        }
    }

    private void loadSettings() {
        FridayService.getFirstRunFlags().fetchConfig(new ServiceCallback<PushSettings>(this) {
            @Override
            public void onSuccess(PushSettings pushSettings) {
                applySettings(pushSettings);
            }
        });
    }

    /**
     * Sends the full state of all six switches, not only the toggled ones; the reply is ignored.
     */
    private void saveSettings() {
        FridayService.getFirstRunFlags().sendSettings(soundSwitch.isChecked(),
                vibrationSwitch.isChecked(),
                followSwitch.isChecked(),
                convMsgSwitch.isChecked(),
                xlemojiMsgSwitch.isChecked(),
                friendNewStorySwitch.isChecked(),
                new ServiceCallback<PushSettings>(this) {
                    @Override
                    public void onSuccess(PushSettings pushSettings) {
                        // do nothing
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The tag set in onViewCreated is unboxed to an int and XORed in; tapping vibration (2)
        // and then follow (4) gives 6, and tapping vibration again leaves 4.
        changedFlags ^= (int) v.getTag();
    }
}

/*
 * Lock screen that asks for an invite code until the account is activated. onCreate first asks the
 * database service for the activation status and closes itself on a true result; otherwise it
 * reveals the lock form. A well-formed code, typed in or picked up from the clipboard in onResume,
 * is sent through removeFriend, and on success the screen disables its controls and closes after
 * two seconds. The quit link logs out and restarts the app at SplashActivity. The submitting flag
 * blocks repeated unlock attempts, and a logout, while an unlock request is in flight.
 */
package com.dallatix.friday.module.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;

public class AccountLockActivity extends BaseActivity {
    @BindView(R.id.linearLayout_account_lock)
    LinearLayout accountLockLayout;

    @BindView(R.id.editText_invite_code)
    EditText inviteCodeEditText;

    @BindView(R.id.imageButton_unlock)
    ImageButton unlockButton;

    @BindView(R.id.textView_quit)
    TextView quitView;

    /**
     * True from the moment an unlock request is sent until its callback's onDone runs.
     */
    private boolean submitting = false;

    private ClipboardManager clipboardManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountLockActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_lock);
        handleBack();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUnlockClick();
            }
        });
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutToSplash();
            }
        });
    }

    private void handleBack() {
        FridayService.getDatabaseService().checkActivationStatus(new ServiceCallback<Boolean>(this) {
            @Override
            public void onSuccess(Boolean restric) {
                // True closes this screen at once; only a false result or an HTTP error (below)
                // makes the lock form visible.
                if (restric) {
                    AccountLockActivity.this.finish();
                } else {
                    accountLockLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean handleHttpError(int which, String rawBody, String code) {
                accountLockLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    private void onUnlockClick() {
        String code = inviteCodeEditText.getText().toString().trim();
        if (code.isEmpty()) {
            inviteCodeEditText.setError("请输入邀请码~");
        } else if (code.matches("_[0-9A-Z]{8}_")) {
            unlockWithCode(code);
        } else {
            inviteCodeEditText.setError("请输入正确格式的邀请码~");
        }
    }

    private void unlockWithCode(String code) {
        if (!submitting) {
            submitting = true;
            FridayService.getDatabaseService().removeFriend(code, new ServiceCallback<Void>(this) {
                @Override
                public void onSuccess(Void dummy) {
                    Toast.makeText(AccountLockActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                    unlockButton.setImageResource(R.drawable.fc_lock_layout_ic_unlock);
                    unlockButton.setEnabled(false);
                    inviteCodeEditText.setEnabled(false);
                    // Finishing is delayed 2000 ms so the toast and the unlocked icon are seen
                    // before the screen closes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccountLockActivity.this.finish();
                        }
                    }, 2000);
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    // Reset in onDone rather than in onSuccess, so the next tap is accepted once
                    // this request has ended.
                    submitting = false;
                }
            });
        }
    }

    private void logoutToSplash() {
        // Logout is skipped while an unlock request is in flight.
        if (!submitting) {
            FridayService.getAccountService().logout(new ServiceCallback<Void>(this) {
                @Override
                public void onSuccess(Void dummy) {
                    Intent intent = new Intent(AccountLockActivity.this, SplashActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so
                    // back cannot return to this screen after logging out.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    submitting = false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clipboardManager.hasPrimaryClip()) {
            if (clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")) {
                ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                String content = item.getText().toString();
                // Auto-fills a copied code that matches the same pattern as onUnlockClick, then
                // overwrites the clipboard so the code is not filled in again on the next resume.
                if (content.matches("_[0-9A-Z]{8}_")) {
                    inviteCodeEditText.setText(item.getText());
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboardManager.setPrimaryClip(clip);
                }
            }
        }
    }
}

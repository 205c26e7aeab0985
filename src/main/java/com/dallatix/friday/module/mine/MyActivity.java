/*
 * Shows the signed-in user's profile card and lets the user edit the nickname and avatar. onResume
 * re-runs five loaders each time the screen comes back. Profile, failed-send count, shot stats and
 * join info arrive through ServiceCallback subclasses, while the friend count is read directly
 * from the database service. A nickname edit and an avatar upload both end in updateNickname,
 * which sends the change and redraws the profile through showProfile; a flag lets only one such
 * request run at a time. Avatar picking first goes through PermissionActivity and returns via
 * onActivityResult request codes 200 and 100.
 */
package com.dallatix.friday.module.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.PermissionActivity;
import com.dallatix.friday.module.invite.InviteActivity;
import com.dallatix.friday.module.setting.SettingActivity;
import com.dallatix.friday.module.startup.PlayIntroVideoActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.dallatix.friday.service.db.snapshot.ShotStats;
import com.dallatix.friday.service.model.user.StringPair;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.ImageOptions;
import com.raizlabs.android.dbflow.d.b_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class MyActivity extends BaseActivity {
    @BindView(R.id.textView_shots_counter)
    TextView shotCounterView;
    @BindView(R.id.relativeLayout_edit_nickname)
    RelativeLayout editNicknameLayout;
    @BindView(R.id.circleImageView_avatar)
    CircleImageView avatarView;
    @BindView(R.id.textView_nickname)
    TextView originalNicknameView;
    @BindView(R.id.textView_total_length_counter)
    TextView totalLengthView;
    @BindView(R.id.textView_total_like_counter)
    TextView totalLikeView;
    @BindView(R.id.textView_friend_count)
    TextView friendCountView;
    @BindView(R.id.textView_join_time)
    TextView joinTimeView;
    @BindView(R.id.relativeLayout_invite)
    RelativeLayout inviteLayout;
    @BindView(R.id.button_send_fail_count)
    Button sendFailCountView;
    @BindView(R.id.button_my_posted_shot)
    Button myPostedShotButton;
    @BindView(R.id.toolbar_my_card)
    Toolbar toolbar;
    @BindView(R.id.progressBar_profile_edit)
    ProgressBar progressBar;

    /**
     * Read once in onCreate from the first-run flags. The invite row's first tap sets it only in
     * memory, so later taps on this instance go straight to the invite screen.
     */
    private boolean introShown;

    /**
     * Set when updateNickname sends a request and cleared in that request's onDone. A second
     * nickname or avatar update issued meanwhile is dropped, not queued.
     */
    private boolean updatingNickname = false;
    /**
     * Only set by a RESULT_OK answer to request code 200. It starts false on each instance, so a
     * new instance asks through PermissionActivity again.
     */
    private boolean storagePermissionGranted = false;

    /**
     * Holds the last picked image so uploadAvatar can send it; stays null until a path is
     * resolved.
     */
    private File avatarFile;

    /**
     * These dialog views are looked up by hand in buildNicknameDialog, not bound like the fields
     * above, and stay null until it runs.
     */
    EditText nicknameEditText;
    AlertDialog nicknameDialog;
    TextView confirmView;
    TextView cancelView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before onResume, since showProfile writes into nicknameEditText, which this
        // call creates.
        buildNicknameDialog();

        introShown = FridayService.getFirstRunFlags().isInviteIntroVideoShown();

        myPostedShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPostedShotActivity.start(MyActivity.this);
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap plays the intro video with argument 1 instead of opening invites.
                if (!introShown) {
                    introShown = true;
                    PlayIntroVideoActivity.startIntroVideo(MyActivity.this, 1);
                } else {
                    InviteActivity.launch(MyActivity.this);
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAvatar();
            }
        });

        editNicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameDialog.show();
            }
        });
    }

    private void buildNicknameDialog() {
        nicknameDialog = new AlertDialog.Builder(MyActivity.this).create();
        // The transparent window background lets the inflated layout supply its own look. The
        // window is pinned to the top of the screen, 145 dp down, converted to pixels for the
        // current density.
        nicknameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = nicknameDialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = DensityUtils.dpToPx(145.0F);

        View layoutView = LayoutInflater.from(MyActivity.this).inflate(R.layout.setting_edit_nickname_layout, null);
        nicknameDialog.setView(layoutView);

        nicknameEditText = (EditText) layoutView.findViewById(R.id.editText_nickname);
        confirmView = (TextView) layoutView.findViewById(R.id.textView_confirm);
        cancelView = (TextView) layoutView.findViewById(R.id.textView_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameDialog.dismiss();
                hideKeyboard();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed input that is empty just closes the dialog. Otherwise the dialog stays
                // open until the update's onSuccess2 dismisses it, so a failed update leaves the
                // text in place for another try.
                String nickName = nicknameEditText.getText().toString().trim();
                if (nickName.isEmpty()) {
                    nicknameDialog.dismiss();
                } else {
                    // A null avatar URL with a nickname makes this a nickname-only update;
                    // uploadAvatar uses the reverse pairing.
                    updateNickname(null, nickName);
                }
                hideKeyboard();
            }
        });
    }

    private void loadProfile() {
        // Looks up the current user id and fetches that user; showProfile draws the result.
        FridayService.getAccountService().fetchUser(
                FridayService.getAccountService().getUserId(),
                new ServiceCallback(this) {
                    @Override
                    public void onSuccess(Object response) {
                        UserInfo userInfo = (UserInfo) response;
                        showProfile(userInfo);
                    }
                });
    }

    private void showProfile(UserInfo userInfo) {
        // When the avatar URL equals the download URL built for an empty name, a plain yellow
        // color resource is shown instead of a remote image.
        if (!userInfo.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
            ImageLoader.load(userInfo.avatarUrl, avatarView, ImageOptions.avatarOptions);
        } else {
            ImageLoader.load(R.color.yellow, avatarView, ImageOptions.avatarOptions);
        }
        originalNicknameView.setText(userInfo.nickname);
        // Prefilling the edit field makes the dialog open with the current nickname.
        nicknameEditText.setText(userInfo.nickname);
    }

    private void loadSendFailCount() {
        FridayService.getStorageService().loadShotList(null, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object response) {
                // When the response exists and its h() value is non-zero, that value is set
                // between two string resources; for a value of 3 the text is the first resource,
                // then "3", then the second. The button then opens SendFailedShotsActivity.
                // Otherwise the button is hidden.
                if (response != null && ((b_2<ShotDetail>) response).h() != 0) {
                    String text = getString(R.string.profile_noti_send_fail_a)
                            + String.valueOf(((b_2<ShotDetail>) response).h())
                            + getString(R.string.profile_noti_send_fail_b);
                    sendFailCountView.setText(text);
                    sendFailCountView.setVisibility(View.VISIBLE);
                    sendFailCountView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MyActivity.this, SendFailedShotsActivity.class);
                                    startActivity(intent);
                                }
                            });
                } else {
                    sendFailCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadShotStats() {
        FridayService.getStorageService().fetchCurrentUser(new ServiceCallback(this) {
            @Override
            public void onSuccess(Object response) {
                // Each counter below is handled on its own, so any mix of visible and hidden
                // counters can result.
                ShotStats shotStats = (ShotStats) response;

                // Each counter is filled from its template, whose placeholder word ("shots",
                // "duration", "stars") is replaced, e.g. "shots" with shotCount 12 becomes "12". A
                // zero value hides the view instead.
                if (shotStats.shots != 0) {
                    String shotText = getString(R.string.template_shots_counter)
                            .replace("shots", String.valueOf(shotStats.shots));
                    shotCounterView.setText(shotText);
                    shotCounterView.setVisibility(View.VISIBLE);
                } else {
                    shotCounterView.setVisibility(View.GONE);
                }

                if (shotStats.duration != 0) {
                    String lengthText = getString(R.string.template_total_length)
                            .replace("duration", String.valueOf((int) shotStats.duration));
                    totalLengthView.setText(lengthText);
                    totalLengthView.setVisibility(View.VISIBLE);
                } else {
                    totalLengthView.setVisibility(View.GONE);
                }

                if (shotStats.stars != 0) {
                    String likeText = getString(R.string.template_total_likes)
                            .replace("stars", String.valueOf(shotStats.stars));
                    totalLikeView.setText(likeText);
                    totalLikeView.setVisibility(View.VISIBLE);
                } else {
                    totalLikeView.setVisibility(View.GONE);
                }

            }
        });
    }

    private void loadJoinInfo() {
        FridayService.getAccountService().fetchJoinInfo(new ServiceCallback(this) {
            @Override
            public void onSuccess(Object response) {
                StringPair joinInfo = (StringPair) response;

                // The template's "A" is replaced before "B", and the text is reread between the
                // steps, so a "B" inside the first value is also replaced by the second value.
                String splitText = getString(R.string.template_join_time).replace("A", joinInfo.first);
                joinTimeView.setText(splitText);

                // The view's own text carries the half-filled template from the first step into
                // this one.
                splitText = joinTimeView.getText().toString().replace("B", joinInfo.second);
                joinTimeView.setText(splitText);
            }
        });
    }

    private void loadFriendCount() {
        // The number shown as the friend count comes from the database service's unreadCount(),
        // read again on every onResume.
        int friendCount = FridayService.getDatabaseService().unreadCount();

        // Below 17 friends the count fills the template's "count" placeholder and the invite row
        // shows. At 17 or more the row is hidden.
        if (friendCount < 17) {
            String text = getString(R.string.template_friend_count).replace("count", String.valueOf(friendCount));
            friendCountView.setText(text);
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    private void pickAvatar() {
        // Without the permission flag, a request with code 200 is started. Its RESULT_OK comes
        // back to onActivityResult, which sets the flag and calls this method again to open the
        // picker with code 100.
        if (!storagePermissionGranted) {
            PermissionActivity.startPermissionRequest(this, 200,
                    getString(R.string.explanation_album_permission),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Any image MIME type can be chosen.
            intent.setType("image/*");
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    // A path that cannot be resolved ends this case with no upload and no change
                    // to the preview.
                    String path = getPathFromUri(data.getData());
                    if (path == null) {
                        break;
                    }
                    avatarFile = new File(path);
                    // The upload starts and the local file is shown at once as the avatar. A
                    // failed upload leaves this local preview in place and shows a toast.
                    uploadAvatar();
                    ImageLoader.load(avatarFile, avatarView, ImageOptions.avatarOptions);
                    break;
                case 200:
                    storagePermissionGranted = true;
                    pickAvatar();
                    break;
            }
        }
    }

    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        // Asks the content resolver for the MediaStore DATA column, which holds a file path for
        // media entries.
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column or an empty cursor leaves path null, which the caller treats as no
            // image.
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
            cursor.close();
        } else {
            // With no cursor, the URI's own path is used.
            path = uri.getPath();
        }
        return path;
    }

    private void uploadAvatar() {
        // Uploads only once a file has been picked. On success the returned URL goes to
        // updateNickname with a null nickname, so the avatar change is held to the same
        // one-at-a-time flag and is dropped while a nickname update runs.
        if (avatarFile != null) {
            FridayService.getUploadService().uploadFile(avatarFile, new ServiceCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    String avatarUrl = (String) response;
                    updateNickname(avatarUrl, null);
                }

                @Override
                public void onProgress(long progress, long max) {
                    // The bar appears on the first report below 100 and hides when progress equals
                    // 100. Progress is compared with 100 directly; max is not consulted.
                    if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress((int) progress);

                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    // onDone runs after success and after failure here; only an error recorded on
                    // the callback produces the failure toast.
                    if (getError() != null) {
                        Toast.makeText(context, getString(R.string.toast_avatar_upload_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void updateNickname(String avatarUrl, String nickName) {
        if (!updatingNickname) {
            updatingNickname = true;
            // Both values are passed as given; one of them is null, depending on whether a
            // nickname or an avatar is being changed.
            FridayService.getAccountService().fetchUserByPhone(
                    avatarUrl, nickName,
                    new ServiceCallback(this) {
                        @Override
                        public void onSuccess2(Object response) {
                            UserInfo userInfo = (UserInfo) response;

                            showProfile(userInfo);
                            Toast.makeText(context, "更新成功~", Toast.LENGTH_SHORT).show();
                            // Clearing after showProfile leaves the edit field empty until the
                            // next loadProfile fills it again.
                            nicknameEditText.setText("");
                            nicknameDialog.dismiss();
                        }

                        @Override
                        protected void onDone() {
                            super.onDone();
                            // Cleared in onDone rather than onSuccess2, so a failed request also
                            // unlocks later updates.
                            updatingNickname = false;
                        }

                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads every section, so changes made on screens opened from here show on
        // return.
        loadProfile();
        loadSendFailCount();
        loadShotStats();
        loadJoinInfo();
        loadFriendCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_card_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; other items go to the base class.
        if (item.getItemId() == R.id.item_setting) {
            SettingActivity.start(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Main screen built around a three-page ViewPager that opens on page 1; getDetailSource maps the
 * pages to message (0), follow (1) and record (2). The currentPage field, updated when a page is
 * selected, drives the system UI flags, the PlaySource in the sticky DetailEvent posted when a
 * swipe settles, and what the back key does. Swipe progress moves and fades the two titles and the
 * post button. The post button opens an action menu for recording, album or text posts. Each
 * onResume registers with the event bus and checks activation, clipboard invitation codes and
 * pending friend invitations; onPause unregisters, so the event handlers only run while the screen
 * is resumed.
 */
package com.dallatix.friday.module.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.PermissionActivity;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.friend.FriendCardActivity;
import com.dallatix.friday.module.main.adapter.MainPagerAdapter;
import com.dallatix.friday.module.main.event.DetailEvent;
import com.dallatix.friday.module.main.event.OpenUserEvent;
import com.dallatix.friday.module.main.event.OnRecordStateChanged;
import com.dallatix.friday.module.main.event.RefreshEvent;
import com.dallatix.friday.module.main.event.SpacerEvent;
import com.dallatix.friday.module.mine.MyActivity;
import com.dallatix.friday.module.post.PostPreviewActivity;
import com.dallatix.friday.module.post.PostTextActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.NewFriend;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.services.friendship.event.NewFriendEvent;
import com.dallatix.friday.util.ClipboardHelper;
import com.dallatix.friday.util2.AnimationUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.net.HttpURLConnection;

public class MainActivity extends BaseActivity {
    /**
     * A quarter of the screen width in pixels, read once from the system display metrics when the
     * class loads; on a 1080-pixel-wide screen this is 270.
     */
    private static final int titleSlideDistance = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.25F);

    @BindView(R.id.viewPager_main)
    ViewPager mainViewPager;

    @BindView(R.id.imageView_my_profile)
    ImageView myProfileView;

    @BindView(R.id.view_post)
    View postView;

    @BindView(R.id.textView_title_friend)
    TextView titleFriendView;

    @BindView(R.id.textView_title_message)
    TextView titleMessageView;

    @BindView(R.id.frameLayout_action_menu)
    FrameLayout actionMenuLayout;

    @BindView(R.id.textView_action_record)
    TextView recordActionView;

    @BindView(R.id.textView_action_album)
    TextView albumActionView;

    @BindView(R.id.textView_action_text)
    TextView textActionView;

    private Interpolator slideInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator fadeInterpolator = new AccelerateDecelerateInterpolator();

    private View decorView;
    private boolean translucentSupported = false;
    private MainPagerAdapter pagerAdapter;
    /**
     * Starts at 1, the page onCreate opens on, so the DetailEvent posted there already names
     * SOURCE_FOLLOW.
     */
    private int currentPage = 1;
    private long lastBackPressTime = 0;
    /**
     * Null until the permission request with code 100 returns, then true or false from its result
     * code.
     */
    private Boolean permissionGranted = null;

    public static void start2(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK makes this screen the root of a fresh task, discarding
        // whatever the task held before.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        decorView = getWindow().getDecorView();
        // decorView must be set first because updateSystemUi reads and writes its flags.
        updateSystemUi();
        if (getActionBar() != null) getActionBar().hide();
        setContentView(R.layout.activity_main);
        requestStoragePermission();
        FridayApplication.eventBus.postSticky(new DetailEvent(getDetailSource()));

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps all three pages alive whichever page is shown.
        mainViewPager.setOffscreenPageLimit(2);
        mainViewPager.setAdapter(pagerAdapter);
        mainViewPager.setCurrentItem(1);

        myProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.start(MainActivity.this);
            }
        });
        postView.setOnClickListener((view -> AnimationUtil.animateShow(actionMenuLayout, 100)));
        actionMenuLayout.setOnClickListener(view -> AnimationUtil.animateHide(actionMenuLayout, 100));
        recordActionView.setOnClickListener(view -> {
            AnimationUtil.animateHide(actionMenuLayout, 100);
            showRecordPage();
        });
        albumActionView.setOnClickListener(view -> {
            AnimationUtil.animateHide(actionMenuLayout, 100);
            PostPreviewActivity.start(this);
        });
        textActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the record and album items, the text item hides the menu at once, without
                // the 100 ms fade.
                actionMenuLayout.setVisibility(View.GONE);
                PostTextActivity.launch(MainActivity.this);
            }
        });

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateTitleAnimation(position, positionOffset);
                // An offset of exactly 0 means a page is fully in place, so each time a swipe
                // comes to rest the UI flags and the detail source are refreshed.
                if (positionOffset == 0) {
                    onPageSettled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                pagerAdapter.getItem(position).setUserVisibleHint(true);
                // All three pages show the profile button, so selecting any page undoes a hide
                // left over from recording.
                switch (position) {
                    case 0:
                        showProfileButton();
                        break;
                    case 1:
                        showProfileButton();
                        break;
                    case 2:
                        showProfileButton();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no-op
            }
        });
    }

    /**
     * Only ORs in or clears flags on top of the current visibility. On API 21 and up every page
     * gets LAYOUT_FULLSCREEN and LAYOUT_STABLE. Below that, the record page (2) also hides the
     * status bar with FULLSCREEN, and the other pages clear both fullscreen flags to bring it
     * back.
     */
    private void updateSystemUi() {
        int uiOptions = decorView.getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (currentPage == 2) {
            if (translucentSupported) {
                newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        } else {
            if (translucentSupported) {
                newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                // show the status bar again
                newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                newUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }
        decorView.setSystemUiVisibility(newUiOptions);
    }

    /**
     * position is the page on the left of the swipe, and positionOffset runs from 0 to 1 toward
     * the next page. For example, at position 0 with offset 0.5 the interpolator also gives 0.5,
     * so with a distance of 270 the message title sits at -135 and the friend title at 135, both
     * at alpha 0.5.
     */
    private void updateTitleAnimation(int position, float positionOffset) {
        if (position == 0) {
            float slideMessage = -titleSlideDistance * slideInterpolator.getInterpolation(positionOffset);
            float fadeMessage = fadeInterpolator.getInterpolation(1 - positionOffset);
            titleMessageView.setTranslationX(slideMessage);
            titleMessageView.setAlpha(fadeMessage);
            float slideFriend = titleSlideDistance * slideInterpolator.getInterpolation(1 - positionOffset);
            float fadeFriend = fadeInterpolator.getInterpolation(positionOffset);
            titleFriendView.setTranslationX(slideFriend);
            titleFriendView.setAlpha(fadeFriend);
            postView.setEnabled(true);
            postView.setTranslationX(0);
            postView.setAlpha(1);
        } else if (position == 1) {
            titleMessageView.setTranslationX(-titleSlideDistance);
            titleMessageView.setAlpha(0);
            float slideFriend = -titleSlideDistance * slideInterpolator.getInterpolation(positionOffset);
            float fadeFriend = fadeInterpolator.getInterpolation(1 - positionOffset);
            titleFriendView.setTranslationX(slideFriend);
            titleFriendView.setAlpha(fadeFriend);
            postView.setEnabled(true);
            // The post button follows at half the friend title's shift. Its alpha, 2 × fade − 1,
            // reaches 0 once the friend title is half faded, which is halfway through the swipe.
            postView.setTranslationX(slideFriend / 2);
            postView.setAlpha(fadeFriend * 2 - 1);
        } else if (position == 2) {
            titleMessageView.setTranslationX(-titleSlideDistance);
            titleMessageView.setAlpha(0);
            titleFriendView.setTranslationX(-titleSlideDistance);
            titleFriendView.setAlpha(0);
            // On the record page the titles and the post button are parked off to the left, and
            // the button stops taking clicks.
            postView.setTranslationX(-titleSlideDistance);
            postView.setAlpha(0);
            postView.setEnabled(false);
        }
    }

    private void onPageSettled() {
        updateSystemUi();
        // Sticky, so subscribers that register later still receive the source for the page now
        // shown.
        FridayApplication.eventBus.postSticky(new DetailEvent(getDetailSource()));
    }

    private PlaySource getDetailSource() {
        PlaySource source = null;
        // Any page outside 0 to 2 leaves the source null.
        switch (currentPage) {
            case 0:
                source = PlaySource.SOURCE_MSG;
                break;
            case 1:
                source = PlaySource.SOURCE_FOLLOW;
                break;
            case 2:
                source = PlaySource.SOURCE_RECORD;
                break;
        }
        return source;
    }

    private void checkAccountAndInvitation() {
        // Inactive accounts go to the lock screen and the clipboard is not read; only an activated
        // account checks it for an invitation code.
        if (!FridayService.getDatabaseService().isActivated()) {
            AccountLockActivity.start(this);
        } else {
            String code = ClipboardHelper.readClipboardCode(this);
            if (code != null) {
                handleInvitationCode(code);
            }
        }
    }

    /**
     * Fades the profile button out over 100 ms and then removes it from layout. OnRecordStateChanged
     * calls it while recording.
     */
    public void handleBack() {
        myProfileView.clearAnimation();
        myProfileView.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                myProfileView.setAlpha(0f);
                myProfileView.setVisibility(View.GONE);
            }
        }).start();
    }

    public void showProfileButton() {
        // Visibility is restored before fading in because handleBack leaves the view GONE, and the
        // end listener pins alpha at 1.
        myProfileView.clearAnimation();
        myProfileView.setVisibility(View.VISIBLE);
        myProfileView.animate().alpha(1).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                myProfileView.setAlpha(1f);
            }
        }).start();
    }

    private void showRecordPage() {
        mainViewPager.setCurrentItem(2, true);
    }

    private void handleInvitationCode(String invitationCode) {
        FridayService.getDatabaseService().loadFileByName(invitationCode, new ServiceCallback<UserInfo>(this) {
            @Override
            public void onSuccess(UserInfo obj) {
                // obj.key is handed on as the user id alongside the code.
                AcceptInvitationActivity.startWithInvitation(MainActivity.this, invitationCode, obj.key);
            }

            @Override
            protected boolean handleHttpError(int which, String rawBody, String code) {
                // if the invitation code is not correct
                switch (which) {
                    // 400 and 403 are swallowed without a message, 404 shows an invalid-code
                    // toast, and every other status goes to the superclass. The three listed
                    // statuses return true.
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        break;
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Toast.makeText(MainActivity.this, "邀请码无效", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        return super.handleHttpError(which, rawBody, code);
                }
                return true;
            }
        });
    }

    private void requestStoragePermission() {
        // Every onCreate starts the request, because the field is still null then; the result
        // comes back through onActivityResult with request code 100.
        if (permissionGranted == null || !permissionGranted) {
            String explanation = getString(R.string.explanation_screenshot_permission);
            PermissionActivity.startPermissionRequest(this, 100, explanation,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                }
                break;
        }
        // super is called for every request code, including 100 after its result is recorded.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // handle events
    @Subscribe
    public void onEvent(OpenUserEvent ev) {
        // Opening one's own id leads to MyActivity instead of a friend card.
        if (ev.userId.equals(FridayService.getAccountService().getUserId())) {
            MyActivity.start(this);
        } else {
            FriendCardActivity.start(this, ev.userId);
        }
    }

    @Subscribe
    public void onEvent(RefreshEvent ev) {
        showRecordPage();
    }

    @Subscribe
    public void onEvent(SpacerEvent ev) {
        mainViewPager.setCurrentItem(0, true);
    }

    /**
     * Only this handler asks for the main thread; the others use EventBus's default mode and run
     * on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFriendEvent ev) {
        loadPendingInvitation();
    }

    @Subscribe
    public void onEvent(OnRecordStateChanged event) {
        // Recording hides the profile button through handleBack, and stopping shows it again.
        if (event.getRecording()) {
            handleBack();
        } else {
            showProfileButton();
        }
    }

    /**
     * A non-null NewFriend opens AcceptInvitationActivity through startForUser with no invitation
     * id, so that screen shows the new-friend fragment. This runs on every resume and on each
     * NewFriendEvent.
     */
    private void loadPendingInvitation() {
        FridayService.getDatabaseService().loadLocalFriends(new ServiceCallback<NewFriend>(this) {
            @Override
            public void onSuccess(NewFriend newFriend) {
                super.onSuccess(newFriend);
                if (newFriend != null) {
                    AcceptInvitationActivity.startForUser(getContext(), newFriend.getUserId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause pairs each register with one
        // unregister, so events only reach this screen while it is in front.
        FridayApplication.eventBus.register(this);
        updateSystemUi();
        checkAccountAndInvitation();
        loadPendingInvitation();
    }

    @Override
    public void onPause() {
        super.onPause();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the action menu, then returns to page 1, and only on page 1 counts
        // toward leaving. Two presses within 2000 ms, say at 0 and 1500 ms, move the task to the
        // background without finishing it. A second press at 2500 ms just shows the toast again
        // and restarts the window.
        if (actionMenuLayout.getVisibility() == View.VISIBLE) {
            actionMenuLayout.setVisibility(View.GONE);
        } else {
            if (currentPage != 1) {
                mainViewPager.setCurrentItem(1, true);
            } else {
                long current = System.currentTimeMillis();
                if (current - lastBackPressTime < 2000) {
                    moveTaskToBack(true);
                } else {
                    lastBackPressTime = current;
                    Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

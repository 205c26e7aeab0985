/*
 * Shows the settings list and routes each row's click to its screen or action. The push, bind,
 * about and feedback rows navigate to their fragments, while clear cache and log out go through a
 * confirmation dialog first. Once the service reports success, both confirmed actions restart the
 * app at SplashActivity in a new task, discarding the current activity stack. The options menu
 * toggles shake feedback, and the cache size label is filled from a service call when the view is
 * created.
 */
package com.dallatix.friday.module.setting.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.util.FrescoHelper;
import com.dallatix.friday.util.VideoCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dallatix.friday.util2.NotificationUtil;

public class SettingListFragment extends BaseFragment {

    @BindView(R.id.linearLayout_push)
    LinearLayout pushLayout;
    @BindView(R.id.linearLayout_bind)
    LinearLayout bindLayout;
    @BindView(R.id.linearLayout_about)
    LinearLayout aboutLayout;
    @BindView(R.id.linearLayout_feedback)
    LinearLayout feedbackLayout;
    @BindView(R.id.linearLayout_clear_cache)
    LinearLayout clearCacheLayout;
    @BindView(R.id.textView_cache_size)
    TextView cacheSizeTextView;
    @BindView(R.id.linearLayout_log_out)
    LinearLayout logOutLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super is not called here, so this method adds only this menu resource.
        inflater.inflate(R.menu.setting_list_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The title is chosen afresh each time the menu is prepared, so it follows the current
        // value of isShakeBugsEnabled.
        MenuItem menuItem = menu.findItem(R.id.item_shake);
        if (menuItem != null) {
            if (FridayService.getScreenshotService().isShakeBugsEnabled()) {
                menuItem.setTitle("关闭摇一摇反馈");
            } else {
                menuItem.setTitle("启用摇一摇反馈");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_shake) {
            // Flips the stored setting; the title is only set in onPrepareOptionsMenu(Menu) above.
            FridayService.getScreenshotService().setShakeBugsEnabled(!FridayService.getScreenshotService().isShakeBugsEnabled());
        }
        // The shake item is not reported as consumed and still goes on to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCacheSize();

        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(PushSettingFragment.class, true);
            }
        });
        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(BindListFragment.class, true);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(AboutFragment.class, true);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(FeedbackFragment.class, true);
            }
        });
        clearCacheLayout.setOnClickListener(v -> showClearCacheDialog());
        logOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Only the positive button calls logOut; the negative button, back, or a tap outside just
     * closes the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.title_log_out))
                .setMessage(getString(R.string.message_log_out))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    private void logOut() {
        // Notifications are cancelled before the logout request is sent, so they are gone even if
        // the request fails.
        NotificationUtil.cancelAllNotifications(getContext());
        FridayService.getAccountService().logout(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleLogoutSuccess((Void) result);
            }

            public void handleLogoutSuccess(Void nothing) {
                Intent intent = new Intent(SettingListFragment.this.getActivity(), SplashActivity.class);
                // NEW_TASK with CLEAR_TASK starts the splash screen on an empty task, so back
                // cannot return to the logged-in screens; finish() closes this activity as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SettingListFragment.this.startActivity(intent);
                SettingListFragment.this.getActivity().finish();
            }
        });
    }

    /**
     * Load cache size
     */
    private void loadCacheSize() {
        FridayService.getScreenshotService().loadLatestTimestamp(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                onCacheSizeLoaded((Long) result);
            }

            public void onCacheSizeLoaded(Long cacheSize) {
                // Converts bytes to megabytes with one decimal: dividing by 1024 and then by 102.4
                // gives tenths of a MiB, which are rounded and divided by 10. For example,
                // 5,242,880 bytes becomes 5120, then 50, then 5.0, shown as "5.0M".
                float divide = (float) (Math.round(cacheSize / 1024f / 102.4f)) / 10f;
                // Sizes that round to 0.0 (under about 52 KB) leave the label as it was.
                if (divide > 0) {
                    String text = String.valueOf(divide) + "M";
                    cacheSizeTextView.setText(text);
                }
            }
        });
    }

    /**
     * Clear caches, then restart from the splash screen
     */
    private void clearCache() {
        // The Fresco caches and the video cache are cleared locally first; the screenshot history
        // request follows without waiting on them.
        FrescoHelper.resumeImageLoading();
        Fresco.getImagePipeline().clearCaches();
        VideoCache.trimCache();
        FridayService.getScreenshotService().clearScreenshotHistory(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                onCacheCleared((Void) result);
            }

            public void onCacheCleared(Void nothing) {
                Toast.makeText(getContext(), "缓存已清理~", Toast.LENGTH_SHORT).show();
                // Empties the size label before the splash restart rebuilds the app's screens.
                cacheSizeTextView.setText("");
                Intent intent = new Intent(SettingListFragment.this.getActivity(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SettingListFragment.this.startActivity(intent);
                SettingListFragment.this.getActivity().finish();
            }
        });
    }

    /**
     * Confirm clear cache
     */
    private void showClearCacheDialog() {
        // Follows the same confirmation pattern as showLogoutDialog; only the positive button
        // starts clearCache.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.title_clear_cache))
                .setMessage(getString(R.string.message_clear_cache))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again each time this screen comes back to the foreground.
        setToolbarTitle(getString(R.string.setting_title));
    }
}

/*
 * First screen of the app. On a first run it hands off to the intro video; otherwise it shows a
 * splash fragment, checks the app version, then opens LoginActivity. The version result either
 * goes straight to login or raises an update dialog, whose answers open the download link, repeat
 * the dialog or continue to login; a failed check also continues to login. Every route to login
 * passes through navigateToLogin, which keeps the splash up for at least 1.8 seconds from
 * startTime.
 */
package com.dallatix.friday.module.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.startup.fragment.SplashFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.Country;
import com.dallatix.friday.service.services.app.task.CheckVersion;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Created only on the non-intro path, which is also the only path that can reach
     * navigateToLogin.
     */
    private Handler handler;
    private long startTime;

    private boolean loggedIn;
    private boolean hasSeenIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        hasSeenIntro = !FridayService.getFirstRunFlags().isFirstAppIntroVideo();
        if (!hasSeenIntro) {
            // Type 0 selects the app intro video; this activity then finishes without creating the
            // handler or checking the version.
            PlayIntroVideoActivity.startIntroVideo(this, 0);
            finish();
        } else {
            loggedIn = FridayService.getAccountService().isTokenValid();

            handler = new Handler();
            startTime = System.currentTimeMillis();

            replaceFragmentDefaultAnim(SplashFragment.class, false);

            checkVersion();
        }

        // loggedIn keeps its default false on the intro path, so the country list is requested
        // there too; the anonymous callback overrides nothing.
        if (!loggedIn) {
            FridayService.getAccountService().getCountries(new ServiceCallback<List<Country>>(this) {
            });
        }
    }

    private void checkVersion() {
        FridayService.getFirstRunFlags().fetchStatus(new ServiceCallback<CheckVersion.VersionState>(this) {

            @Override
            public void onSuccess(CheckVersion.VersionState result) {
                handleVersion(result);
            }

            public void handleVersion(final CheckVersion.VersionState result) {

                showUpdateDialog(result);
            }

            @Override
            protected void onDone() {
                super.onDone();
                // A failed version check does not block startup; it falls through to login.
                if (getError() != null) {
                    navigateToLogin();
                }
            }
        });
    }


    private void showUpdateDialog(final CheckVersion.VersionState versionState) {

        if (versionState.state == CheckVersion.UpdateState.NO_UPDATES) {
            navigateToLogin();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_update) + versionState.latest)
                    .setMessage(getString(R.string.label_update_desc) + versionState.description)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionState.url));
                            startActivity(viewIntent);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For VERSION_OUTDATED, declining shows a toast and reopens the same
                            // dialog, so declining never reaches login; other states let the user
                            // decline and continue.
                            if (versionState.state == CheckVersion.UpdateState.VERSION_OUTDATED) {
                                Toast.makeText(SplashActivity.this, getString(R.string.toast_version_limit), Toast.LENGTH_LONG).show();
                                showUpdateDialog(versionState);
                            } else {
                                navigateToLogin();
                            }
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_dialer)
                    .setCancelable(false)
                    .show();
        }
    }

    private void navigateToLogin() {
        long delay;
        // Pads the wait to 1800 ms since startTime: if the check finished after 500 ms the delay
        // is 1300 ms, and after 2000 ms it is 0.
        if (System.currentTimeMillis() - startTime < 1800L) {
            delay = 1800L - (System.currentTimeMillis() - startTime);
        } else {
            delay = 0L;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.start(SplashActivity.this);
                finish();
            }
        }, delay);
    }
}

/*
 * Runs a runtime-permission request inside a blank activity with no transition animations and
 * reports the outcome to the caller as an activity result. The result is -1 (RESULT_OK) when every
 * permission is granted and 0 (RESULT_CANCELED) otherwise. A caller launches it with
 * startActivityForResult through one of the static starters, and onCreate reads the explanation
 * and permissions back from the intent extras. If everything is already granted, it finishes at
 * once. Otherwise it asks the system, and onRequestPermissionsResult sends the matching reply to
 * handleRequestResult. After a denial, a dialog showing the explanation can ask again with a new
 * request code.
 */
package com.dallatix.friday.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class PermissionActivity extends AppCompatActivity {
    // Each request gets a fresh code so that results of other requests are passed on.
    private static final AtomicInteger requestCodeGenerator = new AtomicInteger();
    private String explanation;
    private String[] permissions;
    private int requestCode;

    /**
     * The two extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String explanation, String... permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("com.dallatix.friday.EXPLANATION", explanation);
        intent.putExtra("com.dallatix.friday.PERMISSIONS", permissions);
        return intent;
    }

    /**
     * The caller's requestCode only tags the activity result for the caller. The system permission
     * request uses a separate code taken from requestCodeGenerator. Calling
     * overridePendingTransition right after starting suppresses the opening animation.
     */
    public static void startPermissionRequest(Activity activity, int requestCode, String explanation, String... permissions) {
        activity.startActivityForResult(createIntent(activity, explanation, permissions), requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The result goes to the fragment's onActivityResult. The fragment must be attached, because
     * getActivity() is used for both the intent and the transition.
     */
    public static void startPermissionRequestFromFragment(Fragment fragment, int requestCode, String explanation, String... permissions) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), explanation, permissions), requestCode);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view, so the only thing the user sees is the system prompt or the dialog.
        this.setContentView(new View(this));
        // Relies on the extras that createIntent adds. An intent with no extras at all would make
        // getExtras() return null here.
        this.explanation = (String) this.getIntent().getExtras().get("com.dallatix.friday.EXPLANATION");
        this.permissions = (String[]) this.getIntent().getExtras().get("com.dallatix.friday.PERMISSIONS");
        Timber.i("Requesting permissings: " + Arrays.toString(this.permissions));
        // An empty permission array counts as granted, because hasPermissions loops over nothing
        // and returns true.
        if(this.hasPermissions(this.permissions)) {
            this.onPermissionsGranted();
        } else {
            this.requestPermissions();
        }

    }

    private void requestPermissions() {
        // Each call, including a retry from the dialog, takes the next code (1, 2, …). A late
        // reply to an earlier request therefore no longer matches.
        this.requestCode = requestCodeGenerator.incrementAndGet();
        ActivityCompat.requestPermissions(this, this.permissions, this.requestCode);
    }

    private void showRationaleDialog() {
        (new AlertDialog.Builder(this)).setCancelable(false).setMessage(this.explanation).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionActivity.this.requestPermissions();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionActivity.this.setResult(0);
                PermissionActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * The rationale check returns false when, for example, the user has chosen not to be asked
     * again. In that case the activity gives up with result 0 instead of showing the dialog.
     */
    private void onPermissionsDenied() {
        if(this.shouldShowRationale(this.permissions)) {
            this.showRationaleDialog();
        } else {
            this.setResult(0);
            this.finish();
        }

    }

    private void onPermissionsGranted() {
        Timber.i("Permissions request granted: " + Arrays.toString(this.permissions));
        // -1 is Activity.RESULT_OK.
        this.setResult(-1);
        this.finish();
    }

    private void handleRequestResult(int[] grantResults) {
        // An interrupted request can return empty arrays. For example, two permissions requested
        // with no grant results take the denied path.
        if(grantResults.length != this.permissions.length) {
            this.onPermissionsDenied();
        } else {
            // Granted only if every single permission was granted.
            boolean isGranted = true;
            for(int grant : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED. For example, results {0, -1} give
                // isGranted false and take the denied path.
                if(grant != 0) {
                    isGranted = false;
                    break;
                }
            }

            if(isGranted) {
                this.onPermissionsGranted();
            } else {
                this.onPermissionsDenied();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] args, int[] grantResults) {
        // Only the code of the latest request is handled here.
        if(requestCode != this.requestCode) {
            super.onRequestPermissionsResult(requestCode, args, grantResults);
        } else {
            this.handleRequestResult(grantResults);
        }

    }

    /**
     * Stops at the first permission not granted (not 0). It returns true when none are missing.
     */
    private boolean hasPermissions(String... permissions) {
        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(this, permission) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as any one permission warrants a rationale.
     */
    private boolean shouldShowRationale(String... permissions) {
        for(String permission : permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }

        return false;
    }
}

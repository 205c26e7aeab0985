/*
 * Hosts the SDK's screens as fragments in one container built in code, and keeps them as a stack
 * of FragmentRequests. startFragment pushes a new screen and tells the one under it through
 * onHide. close pops the top screen, shows the one below and hands it the closed request through
 * onShow. Screens call back into this class through the Navigator methods.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bugtags.library.core.BaseFragment;
import com.bugtags.library.core.FragmentRequest;
import com.bugtags.library.core.LoginFragment;
import com.bugtags.library.core.ReportFragment;
import com.bugtags.library.core.UiTracker;

import io.bugtags.ui.R;

import java.util.ArrayList;

/**
 * The SDK's screens. Extra "type" 100 opens the report on the screenshot in "file_path" (taken in
 * orientation "ori"); 300 opens the sign-in. Screens are stacked: each new one goes over the
 * current one, and closing the last one closes the activity.
 */
public class BugtagsActivity extends Activity implements UiTracker.TrackedActivity, BaseFragment.Navigator {
    /**
     * The open screens in order; the last entry is the one on top.
     */
    private final ArrayList<FragmentRequest> screens = new ArrayList<FragmentRequest>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens are not restored: the report locks the orientation it was taken in, which can
        // recreate this activity at once, and it then starts again from the intent.
        super.onCreate(null);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        setContentView(container);
        int type = getIntent().getIntExtra("type", 100);
        // The intent's extras become the first screen's arguments, with no replace and request
        // code 0.
        startFragment(type == 300 ? LoginFragment.class : ReportFragment.class, getIntent().getExtras(), false, 0);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void next() {
        close();
    }

    @Override
    public void goBack() {
        // Going back asks the top screen through canGoBack; next closes it without asking.
        if (screens.isEmpty() || screens.get(screens.size() - 1).fragment.canGoBack()) {
            close();
        }
    }

    @Override
    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With replace the current screen is hidden while the new one is open.
     */
    @Override
    public void startFragment(Class<? extends BaseFragment> cls, Bundle args, boolean replace, int requestCode) {
        BaseFragment fragment;
        try {
            // newInstance needs a public no-argument constructor; any failure is rethrown with the
            // class name.
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
        fragment.setArguments(args);
        FragmentRequest request = new FragmentRequest(fragment, requestCode);
        // The screen keeps its own request, so it can fill in a result that close later hands to
        // the screen below.
        fragment.request = request;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!screens.isEmpty()) {
            BaseFragment current = screens.get(screens.size() - 1).fragment;
            // The current screen hears about the new one before the transaction commits.
            current.onHide(request);
            if (replace) {
                // Without replace, the current screen stays visible under the new one.
                transaction.hide(current);
            }
        }
        screens.add(request);
        transaction.add(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * Closes the top screen; the one below is told through onShow what the closed one gave back.
     */
    private void close() {
        if (screens.isEmpty()) {
            finish();
            return;
        }
        FragmentRequest closed = screens.remove(screens.size() - 1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(closed.fragment);
        // Closing the last screen finishes the activity instead of showing another screen.
        if (screens.isEmpty()) {
            transaction.commit();
            finish();
            return;
        }
        BaseFragment current = screens.get(screens.size() - 1).fragment;
        transaction.show(current).commit();
        // onShow gets the closed screen's request, with whatever result that screen set in it.
        current.onShow(closed);
    }
}

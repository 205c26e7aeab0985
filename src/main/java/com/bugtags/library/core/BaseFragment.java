/*
 * Inflates each screen from the subclass's layout id, then lets the subclass wire up its views.
 * The host activity, cast to Navigator on attach, is how a screen opens others, closes itself or
 * shows messages.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's screens, hosted by BugtagsActivity: the subclass gives its layout and sets up
 * its views in initViews. The navigator (the hosting activity) opens and closes screens; onShow
 * and onHide tell a screen that another one was closed over it or opened over it.
 */
public abstract class BaseFragment extends Fragment {
    protected Navigator navigator;
    /**
     * Set in onCreateView, so it is null before the view is made.
     */
    protected Bundle arguments;
    /**
     * The request this screen was opened with; a screen that returns a result fills it in before
     * it goes back.
     */
    public FragmentRequest request;

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewGroup parent, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Navigator, or attaching fails with a
        // ClassCastException.
        navigator = (Navigator) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        // initViews runs before the view is returned, so the views are ready when the screen first
        // shows.
        initViews(root, savedInstanceState);
        return root;
    }

    public Activity getBaseActivity() {
        return getActivity();
    }

    /**
     * Another screen was closed and this one is on top again; request is the closed screen's.
     */
    public void onShow(FragmentRequest request) {
    }

    /**
     * Another screen was opened over this one.
     */
    public void onHide(FragmentRequest request) {
    }

    /**
     * False keeps this screen when the user goes back.
     */
    public boolean canGoBack() {
        // By default every screen lets the user go back.
        return true;
    }

    public interface Navigator {
        /**
         * Closes the current screen without asking it.
         */
        void next();

        /**
         * Closes the current screen if it agrees; the last one closes the activity.
         */
        void goBack();

        void showMessage(int resId);

        void showMessage(String message);

        /**
         * Opens cls over the current screen with args; requestCode comes back in the
         * FragmentRequest's containerId.
         */
        void startFragment(Class<? extends BaseFragment> cls, Bundle args, boolean replace, int requestCode);
    }
}

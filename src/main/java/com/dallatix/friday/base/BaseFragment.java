/*
 * Base for screens hosted in BaseActivity. The view comes from createView, which onCreateView
 * forwards to; onViewCreated binds ButterKnife and marks the view live until onDestroyView. The
 * navigation helpers all go through the host activity.
 */
package com.dallatix.friday.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.util2.KeyboardUtils;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Subclasses give their view through createView (or onCreateView);
 * the views are bound in onViewCreated. Navigation goes through the hosting BaseActivity, which
 * swaps the fragments in its container.
 */
public class BaseFragment extends Fragment {

    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means no view, and the framework then doesn't call onViewCreated, so
        // nothing is bound.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so isViewCreated is false during teardown; check
        // it before touching bound views from callbacks that may outlive the view.
        viewCreated = false;
        super.onDestroyView();
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    protected BaseActivity getBaseActivity() {
        // Needs an attached BaseActivity host: a detached fragment gets null, and any other host
        // throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    public void setPendingArgs(Bundle args) {
        // Stores the arguments on the host, where the next navigateTo or navigateToWithAnim uses
        // them up.
        getBaseActivity().setPendingArgs(args);
    }

    public void navigateTo(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        getBaseActivity().replaceFragmentDefaultAnim(fragmentClass, addToBackStack);
    }

    public void navigateToWithAnim(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
                                   int enterAnim, int exitAnim) {
        getBaseActivity().replaceFragmentWithAnim(fragmentClass, addToBackStack, enterAnim, exitAnim);
    }

    public void popBack() {
        getBaseActivity().handleBackOrFinish();
    }

    public void setToolbarTitle(String title) {
        getBaseActivity().setActionBarTitle(title);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
    }
}

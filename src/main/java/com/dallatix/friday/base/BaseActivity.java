/*
 * Common base for the app's activities. setContentView binds ButterKnife views right after
 * inflation, and onResume and onPause post lifecycle events on the default EventBus. The
 * replaceFragment methods all go through commitFragment, which builds the fragment by class name
 * with any pending arguments and swaps it into the container. Call setPendingArgs just before a
 * replaceFragment call, since the next one uses them up.
 */
package com.dallatix.friday.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dallatix.friday.R;
import com.dallatix.friday.util2.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Base of the app's activities. It binds the views of the content layout, hosts the screens'
 * fragments in R.id.fragment_container and tells list rows when it is resumed or paused.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Arguments for the next fragment that replaceFragment* creates; they are used once.
     */
    private Bundle pendingArgs;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since the views exist only after inflation.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new LifecycleEvent(this, Lifecycle.State.RESUMED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing takes the activity back to the STARTED state, so that state is posted rather
        // than a separate paused one.
        EventBus.getDefault().post(new LifecycleEvent(this, Lifecycle.State.STARTED));
    }

    public void setPendingArgs(Bundle args) {
        pendingArgs = args;
    }

    public void replaceFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        commitFragment(fragmentClass, addToBackStack, beginTransaction());
    }

    public void replaceFragmentDefaultAnim(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        FragmentTransaction transaction = beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        commitFragment(fragmentClass, addToBackStack, transaction);
    }

    public void replaceFragmentWithAnim(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
                                        int enterAnim, int exitAnim) {
        FragmentTransaction transaction = beginTransaction();
        // The same pair serves for popping, so going back plays the same enter and exit
        // animations.
        transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        commitFragment(fragmentClass, addToBackStack, transaction);
    }

    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    private void commitFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
                                FragmentTransaction transaction) {
        // Read and cleared together so the arguments reach exactly one fragment; without a
        // setPendingArgs call the fragment gets null arguments.
        Bundle args = pendingArgs;
        pendingArgs = null;
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        // The class name serves as both fragment tag and back stack name, so findFragmentByTag
        // with that name finds the current instance.
        transaction.replace(R.id.fragment_container, fragment, fragmentClass.getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragmentClass.getName());
        }
        // Allowing state loss lets the commit go ahead after onSaveInstanceState instead of
        // throwing, though the change may then not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Goes back one fragment, or closes the activity when no fragment is left to go back to.
     */
    public void handleBackOrFinish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        // Must follow startActivity directly to apply to that transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setActionBarTitle(String title) {
        // Null until setToolbar or the theme supplies an action bar; without one the title is
        // dropped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }
}

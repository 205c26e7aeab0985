/*
 * Checks BaseFragment navigation inside a minimal host. HostActivity gives BaseActivity a
 * container with the fragment_container id and shows FirstFragment in it. The test moves to
 * SecondFragment with arguments set beforehand, pops back to FirstFragment, and then pops once
 * more, which finishes the activity.
 */
package com.dallatix.friday.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dallatix.friday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityNavigationTest {

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Every findFragmentById lookup in the test uses this id.
            container.setId(R.id.fragment_container);
            setContentView(container);
            replaceFragmentDefaultAnim(FirstFragment.class, false);
        }
    }

    public static class FirstFragment extends BaseFragment {
    }

    public static class SecondFragment extends BaseFragment {
    }

    @Test
    public void navigateHandsOverPendingArgsAndPopBackGoesBackThenFinishes() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        BaseFragment first = (BaseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        Bundle args = new Bundle();
        args.putString("key", "value");
        first.setPendingArgs(args);
        first.navigateTo(SecondFragment.class, true);
        // Fragment transactions are committed asynchronously; idling the main looper runs the
        // commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment second = (BaseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertTrue(second instanceof SecondFragment);
        // The bundle set on the first fragment with setPendingArgs arrives as the new fragment's
        // arguments.
        assertEquals("value", second.getArguments().getString("key"));

        second.popBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FirstFragment);
        assertFalse(activity.isFinishing());

        ((BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).popBack();
        assertTrue(activity.isFinishing());
    }
}

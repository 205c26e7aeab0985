/*
 * Checks ToastUtils: a toast shows the resolved string, a second one within its quiet time is
 * dropped, and passing true shows one anyway.
 */
package com.dallatix.friday.service.clock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.dallatix.friday.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void showsTheAppsStringAndDropsASecondToastWithinTenSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // R.string.app_name resolves to "Friday" in the test resources.
        ToastUtils.showToast(context, R.string.app_name);
        assertEquals("Friday", ShadowToast.getTextOfLatestToast());

        ToastUtils.showToast(context, "again");
        // The count stays at 1: "again" came within the quiet time and was not shown.
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtils.showToast(context, "forced", true);
        assertEquals("forced", ShadowToast.getTextOfLatestToast());
    }
}

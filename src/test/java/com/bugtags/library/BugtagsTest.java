package com.bugtags.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bugtags.library.core.FileIo;
import com.bugtags.library.core.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BugtagsTest {

    @Test
    public void startRefusesAModeOutsideZeroToTwo() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            Bugtags.start("test-app-key", application, 3, new BugtagsOptions.Builder().build());
            fail("mode 3 was accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("BTGInvocationEventNone"));
        }
        assertEquals(0, Bugtags.currentInvocationEvent());
    }

    /**
     * No server answers here, so the issue stays saved with status 2, to be resent later.
     */
    @Test
    public void sentExceptionIsKeptAsAnIssueWhenItCannotBeDelivered() throws Exception {
        System.setProperty("bugtags.host", "http://localhost:1");
        Application application = RuntimeEnvironment.getApplication();
        Bugtags.start("test-app-key", application, 0, new BugtagsOptions.Builder().build());

        Bugtags.sendException(new IllegalStateException("boom from test"));

        File dir = new File(application.getFilesDir(), "bugtags/issues");
        JsonObject issue = null;
        for (int i = 0; i < 100 && (issue == null || issue.getInt("x-client-issue-upload-status") != 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                issue = JsonObject.parse(FileIo.read(files[0].getAbsolutePath()));
            }
        }
        assertNotNull(issue);
        assertEquals(2, issue.getInt("x-client-issue-upload-status"));
        assertEquals(3, issue.getInt("type"));
        assertEquals(1, issue.getInt("sub_type"));
        JsonObject crash = issue.getJsonObject("log").getJsonObject("crash_log");
        assertEquals(IllegalStateException.class.getName(), crash.getString("name"));
        assertEquals("boom from test", crash.getString("reason"));
    }
}

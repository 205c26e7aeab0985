package com.bugtags.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.BugtagsOptions;

import io.bugtags.ui.R;
import io.bugtags.ui.view.tag.TagCloudView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BugtagsScreensTest {

    @Test
    public void shakingOpensTheReportScreenWithAScreenshot() {
        System.setProperty("bugtags.host", "http://localhost:1");
        Application application = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Bugtags.start("test-app-key", application, 1, new BugtagsOptions.Builder().trackingSystemEvents(true).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        for (int i = 0; i < 3; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(BugtagsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(100, report.getIntExtra("type", 0));
        assertTrue(new File(report.getStringExtra("file_path")).length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submittingWithoutATagIsRefused() throws Exception {
        BugtagsActivity activity = openReport();

        activity.sendBroadcast(new Intent(SessionInfo.getConfirmAction()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.btg_tag_num_min), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFourthTagIsRefused() throws Exception {
        BugtagsActivity activity = openReport();
        ReportFragment report = (ReportFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        TagCloudView cloud = (TagCloudView) activity.findViewById(R.id.tagCloudView);

        for (int i = 0; i < 3; i++) {
            report.onTagPlaced(100, 100 + 100 * i);
            activity.getFragmentManager().executePendingTransactions();
            TagEditFragment editor = (TagEditFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
            ((EditText) editor.getView().findViewById(R.id.descriptionText)).setText("tag " + i);
            editor.getView().findViewById(R.id.finishButton).performClick();
            activity.getFragmentManager().executePendingTransactions();
        }
        assertEquals(3, cloud.getTagViews().size());
        assertEquals("tag 2", cloud.getTagViews().get(2).getData().getDescription());

        report.onTagPlaced(300, 300);
        activity.getFragmentManager().executePendingTransactions();

        assertEquals(activity.getString(R.string.btg_tag_num_max), ShadowToast.getTextOfLatestToast());
        assertEquals(report, activity.getFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(3, cloud.getTagViews().size());
    }

    @Test
    public void loginRefusesAnEmptyPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugtagsActivity.class).putExtra("type", 300);
        BugtagsActivity activity = Robolectric.buildActivity(BugtagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.usernameText)).setText("tester@example.com");
        ((EditText) activity.findViewById(R.id.passwordText)).setText("  ");
        activity.findViewById(R.id.finishButton).performClick();

        assertEquals(activity.getString(R.string.btg_login_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /**
     * The report screen on a saved screenshot, its guide already seen. The screenshot is shown
     * only in native graphics mode, where the looper is then left alone: the tags' ripples
     * animate without end.
     */
    private BugtagsActivity openReport() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PreferencesHelper.getEditor(application).putBoolean("x-io.bugtags.library-guide_shown", true).commit();
        File screenshot = new File(application.getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", screenshot);
        Bundle extras = new Bundle();
        extras.putInt("type", 100);
        extras.putString("file_path", screenshot.getAbsolutePath());
        Intent intent = new Intent(application, BugtagsActivity.class).putExtras(extras);
        BugtagsActivity activity = Robolectric.buildActivity(BugtagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}

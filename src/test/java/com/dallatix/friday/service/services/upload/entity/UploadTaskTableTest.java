/*
 * Checks that DBFlow gives a new UploadTask a positive autoincrement id on its first save, and
 * that a second save updates the same row.
 */
package com.dallatix.friday.service.services.upload.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTableTest {
    @Test
    public void insertTakesTheAutoincrementIdAndSaveThenUpdates() {
        UploadTask task = new UploadTask();
        task.inputFile = "/sdcard/a.mp4";
        task.save();
        assertTrue(task.id > 0);
        task.progress = 0.5F;
        task.save();
        UploadTask stored = s.a(new a_2[0]).a(UploadTask.class).e();
        assertEquals(task.id, stored.id);
        assertEquals(0.5F, stored.progress, 0F);
        // One row after two saves, so the second save did not insert again.
        assertEquals(1, s.b().a(UploadTask.class).k());
    }
}

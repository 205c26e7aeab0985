/*
 * A Robolectric lifecycle plugin that uses reflection to reset four pieces of static state each
 * time an application is set up, so each test starts the way a new process would.
 */
package com.dallatix.friday;

import android.os.Build;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs before every test's Application is created (registered in META-INF/services). Each test
 * stands for a fresh start of the app's process, but Robolectric keeps one class loader, so:
 * - the device names the host's ABI (x86_64; Robolectric's Build names ARM, whose JNI probe the
 *   FFmpeg loader would load and which isn't here);
 * - FridayClient's list of interceptors queued before init is there again, as in a new process
 *   (its init takes the list once);
 * - FFmpegAndroid's FFmpeg, made once with the Application of its time, is made anew, so its
 *   loader puts the host's ffmpeg (ShadowFfmpegFileUtils) in this Application's files dir;
 * - PushReceiver's static list of push listeners is empty, as in a new process.
 */
public class TestHost implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // All fields are looked up by name at run time, so renaming one of them makes every test's
        // setup throw instead of failing to compile.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        ReflectionHelpers.setStaticField(FridayClient.class, "pendingInterceptors", new ArrayList<>());
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        // This list is emptied in place, unlike the interceptor list, which is given a new
        // ArrayList.
        ReflectionHelpers.<List<?>>getStaticField(PushReceiver.class, "listeners").clear();
    }
}

package com.dallatix.friday;

import android.os.Build;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's device names an ARM ABI, but the tests run on an x86_64 host without ARM natives.
 * FridayApplication's FFmpeg loader asks Build.CPU_ABI first (an ARM answer loads a JNI probe), so
 * before every test's Application is created the device names the host's ABI. Registered in
 * META-INF/services.
 */
public class HostAbi implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
    }
}

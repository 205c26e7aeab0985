/*
 * Static facade the app calls. start hands its arguments to BugtagsAgentImpl.startAgent. Every
 * other call forwards to whatever agent AgentRegistry.getAgent() returns at that moment.
 */
package com.bugtags.library;

import android.app.Application;

import com.bugtags.library.core.AgentRegistry;
import com.bugtags.library.core.BugtagsAgentImpl;
import com.bugtags.library.core.Logger;

import java.io.IOException;

/**
 * The SDK's entry point for the app. Invocation modes: 0 none, 1 shake, 2 floating button; start
 * refuses any other mode with a RuntimeException.
 */
public class Bugtags {
    public static void start(String appKey, Application application, int mode, BugtagsOptions options) {
        try {
            BugtagsAgentImpl.startAgent(application, appKey, mode, options);
        } catch (IOException e) {
            // An IOException from starting is logged and swallowed, so start never throws it into
            // the app.
            Logger.error("Bugtags start failed: ", e);
        }
    }

    public static void sendException(Throwable throwable) {
        AgentRegistry.getAgent().reportException(throwable);
    }

    public static void setUserData(String key, String value) {
        // User data travels as an event that carries the key and the value.
        AgentRegistry.getAgent().logEvent(key, value);
    }

    public static void removeUserData(String key) {
        // Removal sends the same event with a null value.
        AgentRegistry.getAgent().logEvent(key, null);
    }

    public static void setInvocationEvent(int mode) {
        AgentRegistry.getAgent().setInvocationMode(mode);
    }

    public static int currentInvocationEvent() {
        return AgentRegistry.getAgent().getMode();
    }
}

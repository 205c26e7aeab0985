/*
 * Exposes a process-name lookup that returns null for every application it is given.
 */
package com.dallatix.friday.service.clock;

import android.app.Application;

public class AppProcess {
    public static String getProcessName(Application app) {
        return null;
    }
}

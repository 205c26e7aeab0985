/*
 * Startup hook called from FridayApplication.onCreate; init has an empty body, so the call has no
 * effect.
 */
package com.dallatix.friday.util;

import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }
}

/*
 * Formats every SDK log line in print and routes it to its outputs. The level set by configure
 * filters only the logcat output; the sink receives each message regardless of level. The short
 * aliases map to the same priorities as their long names.
 */
package com.bugtags.library.core;

import android.util.Log;

/**
 * The SDK's static log: every line goes to logcat under the "Bugtags" tag, and to the BugtagsLog
 * that is listening, if any. Parts are joined with no separator.
 */
public class Logger {
    private static final String TAG = "Bugtags";
    private static int level = Log.VERBOSE;
    private static BugtagsLog sink;

    public static void configure(int minLevel) {
        level = minLevel;
    }

    static void setSink(BugtagsLog log) {
        sink = log;
    }

    private static void print(int priority, Object... parts) {
        StringBuilder builder = new StringBuilder();
        Throwable error = null;
        if (parts != null) {
            for (Object part : parts) {
                // The first Throwable among the parts supplies the stack trace, yet it is also
                // appended as text like every other part.
                if (part instanceof Throwable && error == null) {
                    error = (Throwable) part;
                }
                // StringBuilder.append writes null as "null", so warn("put failed: ", null) logs
                // "put failed: null".
                builder.append(part);
            }
        }
        String message = builder.toString();
        if (sink != null) {
            sink.add(message);
        }
        // With the level at WARN, debug and info lines skip logcat but still reach the sink.
        if (priority >= level) {
            Log.println(priority, TAG, error == null ? message : message + '\n' + Log.getStackTraceString(error));
        }
    }

    public static void verbose(Object... parts) {
        print(Log.VERBOSE, parts);
    }

    public static void v(Object... parts) {
        print(Log.VERBOSE, parts);
    }

    public static void debug(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void d(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void log(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void logDimensions(Object... parts) {
        print(Log.VERBOSE, parts);
    }

    public static void info(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void i(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void warn(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void error(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void e(Object... parts) {
        print(Log.ERROR, parts);
    }
}

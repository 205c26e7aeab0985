/*
 * Holds the started agent's options, together with one RecordStorage and one SessionMonitor per
 * options object, which are reached through the static getters.
 */
package com.bugtags.library;

import android.util.Log;

import com.bugtags.library.core.BugtagsOption;
import com.bugtags.library.core.SessionMonitor;

import io.bugtags.record.RecordStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * The options the agent starts with: the tracking flags of BugtagsOption, whether to start in the
 * background, the log level, and the log capacities under their extra-option keys.
 */
public class StartOption extends BugtagsOption {
    private final boolean startAsync;
    /**
     * This map is mutable and handed out as it is: callers of getExtraOptions, such as
     * BugtagsOptions, write straight into it.
     */
    private final Map<String, Object> extraOptions = new HashMap<String, Object>();
    private final RecordStorage recordStorage = new RecordStorage();
    private final SessionMonitor sessionMonitor = new SessionMonitor();

    protected StartOption(BugtagsOption.Builder builder, boolean startAsync) {
        super(builder);
        this.startAsync = startAsync;
        // Defaults: 100 user steps, 500 SDK log lines, and 500 console lines of at most 1000
        // characters each.
        extraOptions.put("BTGUserStepLogCapacityKey", 100);
        extraOptions.put("BTGBugtagsLogCapacityKey", 500);
        extraOptions.put("BTGConsoleLogCapacityKey", 500);
        extraOptions.put("BTGConsoleLogLengthCapacityKey", 1000);
    }

    public boolean isStartAsync() {
        return startAsync;
    }

    /**
     * The level below which the SDK's log lines stay out of logcat.
     */
    public int getBufferSize() {
        return Log.INFO;
    }

    public Map<String, Object> getExtraOptions() {
        return extraOptions;
    }

    public static RecordStorage getRecordStorage(StartOption option) {
        // The static accessors take the options object and return its own instance, not a new one.
        return option.recordStorage;
    }

    public static SessionMonitor getSessionMonitor(StartOption option) {
        return option.sessionMonitor;
    }
}

// Stand-in for io.bugtags.record.Recorder, the bug SDK's environment recorder, which is not rebuilt
// here: what is recorded goes to its storage and to the EnvironmentLog, which give it back.
package io.bugtags.record;

import com.bugtags.library.core.BugtagsConfig;

import io.bugtags.record.log.EnvironmentLog;

public class Recorder {
    private final RecordStorage storage;
    private BugtagsConfig config;

    public Recorder(RecordStorage storage) {
        this.storage = storage;
    }

    public void setConfig(BugtagsConfig config) {
        this.config = config;
    }

    public void record(String entry) {
        if (storage != null) {
            storage.save(entry);
        }
        EnvironmentLog.getInstance().add(entry);
    }
}

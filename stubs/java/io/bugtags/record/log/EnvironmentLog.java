// Stand-in for io.bugtags.record.log.EnvironmentLog, the bug SDK's environment log, which is not
// rebuilt here: it keeps the recorded lines and gives them back as one text.
package io.bugtags.record.log;

import com.bugtags.library.core.PluginListener;

public class EnvironmentLog {
    private static final EnvironmentLog INSTANCE = new EnvironmentLog();
    private final StringBuilder content = new StringBuilder();
    private PluginListener listener;

    public static EnvironmentLog getInstance() {
        return INSTANCE;
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    public synchronized void add(String line) {
        content.append(line).append('\n');
    }

    public synchronized void clear() {
        content.setLength(0);
    }

    public synchronized String getContent() {
        return content.toString();
    }
}

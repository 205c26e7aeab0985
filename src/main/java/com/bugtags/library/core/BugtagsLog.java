/*
 * Keeps the SDK's recent log lines in a bounded buffer that Logger writes into; getContent joins
 * them one per line.
 */
package com.bugtags.library.core;

/**
 * The SDK's own log lines (what Logger prints), the newest {@code capacity} of them.
 */
public class BugtagsLog {
    private final EventBuffer<String> lines;
    private PluginListener listener;

    public BugtagsLog(Integer capacity) {
        lines = new EventBuffer<String>(capacity);
        // Making one registers it as Logger's sink, so Logger's lines come here.
        Logger.setSink(this);
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    void add(String line) {
        // Every access locks the buffer, so adds from other threads cannot interleave with a read.
        synchronized (lines) {
            lines.add(line);
        }
    }

    public void clear() {
        synchronized (lines) {
            lines.clear();
        }
    }

    public String getContent() {
        synchronized (lines) {
            StringBuilder builder = new StringBuilder();
            for (String line : lines) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        }
    }
}

/*
 * Reads the process's logcat on demand through a logcat child process and keeps the newest lines
 * in a bounded buffer. clear only moves the start time; it deletes nothing.
 */
package com.bugtags.library.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's console output: the last {@code capacity} lines of this process's logcat, each cut to
 * {@code lineLength} characters. Lines before the last clear() are left out.
 */
public class ConsoleLog {
    private final int capacity;
    private final int lineLength;
    /**
     * Zero until clear is first called, so until then the start time is the epoch.
     */
    private long clearedAt;

    public ConsoleLog(Integer capacity, Integer lineLength) {
        this.capacity = capacity;
        this.lineLength = lineLength;
    }

    public void clear() {
        clearedAt = System.currentTimeMillis();
    }

    public String getContent() {
        EventBuffer<String> lines = new EventBuffer<String>(capacity);
        try {
            // -d dumps and exits instead of following, -v time adds timestamps, and -T starts at
            // the clear time.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time",
                    "--pid=" + android.os.Process.myPid(), "-T", new java.text.SimpleDateFormat("MM-dd HH:mm:ss.SSS",
                    java.util.Locale.US).format(new java.util.Date(clearedAt))});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.length() > lineLength ? line.substring(0, lineLength) : line);
            }
            reader.close();
        } catch (Exception e) {
            // Any failure, such as logcat being unavailable, gives an empty string.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}

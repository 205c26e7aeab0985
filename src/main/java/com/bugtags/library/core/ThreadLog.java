/*
 * Builds a plain-text dump of every live thread's stack and keeps it as one string, which writeTo
 * emits as a JSON object with a single "threads" field and readFrom restores. Both public capture
 * overloads use only the two thread ids.
 */
package com.bugtags.library.core;

import java.io.IOException;
import java.util.Map;

/**
 * The stacks of the process's threads when a crash was captured, the crashed one first.
 */
public class ThreadLog implements JsonWriter.JsonWritable {
    /**
     * Empty until capture or readFrom runs.
     */
    private String content = "";

    public ThreadLog capture(long threadId, long mainThreadId, Throwable throwable) {
        return capture(threadId, mainThreadId);
    }

    public ThreadLog capture(long threadId, long mainThreadId, io.bugtags.platform.ExceptionContent content) {
        return capture(threadId, mainThreadId);
    }

    private ThreadLog capture(long threadId, long mainThreadId) {
        StringBuilder crashed = new StringBuilder();
        StringBuilder others = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // Threads are split by id into two buffers, so the crashed thread comes first and the
            // rest follow in the map's iteration order.
            StringBuilder builder = thread.getId() == threadId ? crashed : others;
            // A thread named main with id 1 that is also the main thread gives the line "main (1,
            // main)", then each frame on its own indented "at" line.
            builder.append(thread.getName()).append(" (").append(thread.getId())
                    .append(thread.getId() == mainThreadId ? ", main" : "").append(")\n");
            for (StackTraceElement element : entry.getValue()) {
                builder.append("  at ").append(element).append('\n');
            }
        }
        content = crashed.append(others).toString();
        return this;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject().name("threads").value(content);
        writer.endObject();
    }

    public void readFrom(JsonObject json) {
        content = json.getString("threads");
    }
}

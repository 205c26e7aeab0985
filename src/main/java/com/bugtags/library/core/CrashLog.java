/*
 * Carries a crash as JSON. It is made from a Throwable or an ExceptionContent, written by writeTo
 * and read back by readFrom under the same keys.
 */
package com.bugtags.library.core;

import android.util.Log;

import java.io.IOException;

/**
 * The crash itself: exception name, reason, stack, the crashed thread's id and whether it was the
 * main thread.
 */
public class CrashLog implements JsonWriter.JsonWritable {
    /**
     * These defaults mean a log built with the empty constructor still has a string in every text
     * field.
     */
    private String name = "";
    private String reason = "";
    private String stack = "";
    private String message = "";
    private long threadId;
    private boolean mainThread;

    public CrashLog() {
    }

    public CrashLog(Throwable throwable, long threadId, long mainThreadId) {
        this.name = throwable.getClass().getName();
        // A missing message becomes the text null.
        this.reason = String.valueOf(throwable.getMessage());
        this.stack = Log.getStackTraceString(throwable);
        this.threadId = threadId;
        // The main thread is judged by id: the flag is true when the two ids are equal.
        this.mainThread = threadId == mainThreadId;
    }

    public CrashLog(io.bugtags.platform.ExceptionContent content, long threadId, long mainThreadId) {
        this.name = content.getName();
        this.reason = content.getReason();
        this.stack = content.getStack();
        this.threadId = threadId;
        this.mainThread = threadId == mainThreadId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject().name("name").value(name).name("reason").value(reason).name("stack").value(stack)
                .name("message").value(message).name("tid").value(threadId).name("main").value(mainThread);
        writer.endObject();
    }

    public void readFrom(JsonObject json) {
        name = json.getString("name");
        reason = json.getString("reason");
        stack = json.getString("stack");
        message = json.getString("message");
        threadId = json.getLong("tid");
        mainThread = json.getBoolean("main");
    }
}

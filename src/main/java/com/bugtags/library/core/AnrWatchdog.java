/*
 * Runs as a loop on its own thread. It posts a tick to the main looper and polls every 100 ms.
 * When the tick is 5 s late, it builds a not-responding state with the main thread's stack and
 * hands it to the IssueCollector. It must not run on the main thread, since the tick could then
 * never run.
 */
package com.bugtags.library.core;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Watches the main thread while ANR tracking is on: a tick posted to the main looper that has not
 * run 5 s later reports the process as not responding, once for each block. It ends at a missed
 * tick once another agent has taken over.
 */
public class AnrWatchdog implements Runnable {
    private final AgentApi agent;
    private final IssueCollector collector;
    /**
     * Volatile because the main thread sets it while the watchdog thread reads and clears it.
     */
    private volatile boolean ticked;

    public AnrWatchdog(AgentApi agent, IssueCollector collector) {
        this.agent = agent;
        this.collector = collector;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                ticked = true;
            }
        };
        try {
            // the next tick goes out within 100 ms of the last one running, so a block is seen 5 s in
            long postedAt = 0;
            // Starting as true makes the first pass post a tick at once.
            ticked = true;
            while (true) {
                if (ticked) {
                    ticked = false;
                    postedAt = System.currentTimeMillis();
                    mainHandler.post(tick);
                }
                Thread.sleep(100);
                // Example: a tick posted at 0 that is still pending at 5000 ms or later counts as
                // a block.
                if (!ticked && System.currentTimeMillis() - postedAt >= 5000) {
                    // A replaced agent ends the loop instead of reporting.
                    if (AgentRegistry.getAgent() != agent) {
                        return;
                    }
                    ActivityManager.ProcessErrorStateInfo state = new ActivityManager.ProcessErrorStateInfo();
                    state.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
                    state.pid = Process.myPid();
                    state.shortMsg = "ANR";
                    state.longMsg = "The main thread has not responded for 5 s";
                    StringBuilder stack = new StringBuilder();
                    for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                        stack.append("\tat ").append(element).append('\n');
                    }
                    collector.reportAnr(state, new io.bugtags.platform.ExceptionContent(state.shortMsg, state.longMsg, stack.toString()));
                    // the same block is reported once: wait until the main thread runs the tick
                    while (!ticked && AgentRegistry.getAgent() == agent) {
                        Thread.sleep(500);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interrupting the thread is the other way to stop it.
            Logger.info("ANR watchdog stopped");
        }
    }
}

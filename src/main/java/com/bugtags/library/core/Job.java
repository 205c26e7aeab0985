package com.bugtags.library.core;

/**
 * One upload step of an issue. The issue is its listener; the sender starts it and hears back
 * through the callback.
 */
public abstract class Job {
    private final JobListener listener;

    public Job(JobListener listener) {
        this.listener = listener;
    }

    public JobListener getListener() {
        return listener;
    }

    /**
     * A job of an issue that has already been created (upload status 3) has nothing left to do.
     */
    public boolean isFinished() {
        return listener instanceof Issue && ((Issue) listener).getUploadStatus() == 3;
    }

    public abstract void start(JobCallback callback);

    public interface JobCallback {
        void onDone(Job job);

        void onError(Job job);
    }

    public interface AssignListener {
        void onAssign(Job job);
    }

    public interface StartListener {
        void onJobStart(Job job);

        void onJobPaused(Job job);
    }

    public interface StopListener {
        void onJobStop(Job job);
    }
}

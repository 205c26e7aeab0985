/*
 * Serves as the base for one step of an issue's upload. Subclasses implement start and report to
 * the JobCallback, while notifySent tells an optional Listener whether the upload succeeded. The
 * owning JobListener is fixed at construction.
 */
package com.bugtags.library.core;

/**
 * One upload step of an issue. The issue is its listener; the sender starts it and hears back
 * through the callback.
 */
public abstract class Job {
    private final JobListener listener;
    private Listener sendListener;
    private boolean canceled;

    public Job(JobListener listener) {
        this.listener = listener;
    }

    public JobListener getListener() {
        return listener;
    }

    /**
     * A cancelled job, or a job of an issue that has already been created (upload status 3), has
     * nothing left to do.
     */
    public boolean isFinished() {
        // && binds tighter than ||, so a cancelled job is finished whatever its listener is, and
        // an uncancelled one is finished only when its listener is an Issue at status 3.
        return canceled || listener instanceof Issue && ((Issue) listener).getUploadStatus() == 3;
    }

    /**
     * The listener hears whether this job's upload succeeded.
     */
    public void setListener(Listener sendListener) {
        this.sendListener = sendListener;
    }

    public void cancel(boolean interrupt) {
        canceled = true;
    }

    protected void notifySent(boolean succeeded) {
        // With no listener set, the outcome is dropped silently.
        if (sendListener != null) {
            if (succeeded) {
                sendListener.onSendSucceeded(this);
            } else {
                sendListener.onSendFailed(this);
            }
        }
    }

    public abstract void start(JobCallback callback);

    public interface Listener {
        void onSendSucceeded(Job job);

        void onSendFailed(Job job);
    }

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

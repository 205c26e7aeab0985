/*
 * Runs upload work issue by issue. Issues wait in a deque, and each issue supplies its own
 * sequence of jobs through nextJob. When a file upload finishes, the next job of the same issue
 * starts. When an issue-creation job finishes, the done listener is told and the next queued issue
 * starts. When any job fails, the issue is told and the sender moves to the next queued issue. The
 * optional job and assign listeners receive the same events.
 */
package com.bugtags.library.core;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class IssueSender implements Job.JobCallback, JobSender {

    private BugtagsConfig appInfo;
    private BlockingDeque<JobListener> pending;
    private Job.JobCallback jobListener;
    private DoneListener doneListener;
    private Job.AssignListener assignListener;

    public void setDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public IssueSender(BugtagsConfig appInfo) {
        pending = new LinkedBlockingDeque<JobListener>();
        this.appInfo = appInfo;
    }

    public void setJobListener(Job.JobCallback listener) {
        this.jobListener = listener;
    }

    public void setAssignListener(Job.AssignListener assignListener) {
        this.assignListener = assignListener;
    }

    @Override
    public void send(JobListener job) {
        // With networking disabled in the config, the issue is dropped without being queued.
        if (appInfo.isNetworkEnabled()) {
            Logger.info("In send: ", job);
            try {
                pending.putLast(job);
                // Each send polls the queue at once. The first queued issue starts right away
                // whether or not another job is running.
                assignNext();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn("Network not enable in build.gradle!");
        }
    }

    @Override
    public void onDone(Job job) {
        Logger.info("In onJobDone: ", job);
        if (job instanceof FileUploadJob) {
            JobListener listener = job.getListener();
            listener.onJobDone(job);
            if (jobListener != null) {
                jobListener.onDone(job);
            }
            // The same issue continues. If it has no further job, nothing more is started from
            // this path.
            startJob(listener);
        } else if (job instanceof IssueCreateJob) {
            job.getListener().onJobDone(job);
            if (doneListener != null) {
                doneListener.onDone();
            }
            if (jobListener != null) {
                jobListener.onDone(job);
            }
            assignNext();
        }
    }

    @Override
    public void onError(Job job) {
        if (job instanceof FileUploadJob) {
            JobListener listener = job.getListener();
            listener.onJobError(job);
        } else if (job instanceof IssueCreateJob) {
            JobListener listener = job.getListener();
            listener.onJobError(job);
        }
        if (jobListener != null) {
            jobListener.onError(job);
        }
        // A failed issue is not requeued here. The next waiting issue starts instead.
        assignNext();
    }

    private void assignNext() {
        Logger.info("In nextAssigner");
        JobListener next = pending.pollFirst();
        if (next != null) {
            startJob(next);
        }
    }

    private void startJob(JobListener next) {
        // A null job means the issue has nothing left to do, so neither listener is called.
        Job assignJob = next.nextJob();
        Logger.debug("In nextJob: ", assignJob);
        if (assignJob != null) {
            next.onJobStart(assignJob);
            if (assignListener != null) {
                assignListener.onAssign(assignJob);
            }
            assignJob.start(this);
        }
    }

    public interface DoneListener {
        void onDone();
    }
}

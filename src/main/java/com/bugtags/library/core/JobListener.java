/*
 * Lets a sender pull jobs one at a time and report each job's start and outcome back.
 */
package com.bugtags.library.core;

/**
 * The owner of a chain of jobs (an issue): it gives the next job and hears how each one went.
 */
public interface JobListener {
    Job nextJob();

    void onJobStart(Job job);

    void onJobDone(Job job);

    void onJobError(Job job);
}

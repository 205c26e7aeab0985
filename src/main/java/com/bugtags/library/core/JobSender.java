/*
 * Takes a job owner and sends its jobs; implementations decide how.
 */
package com.bugtags.library.core;

public interface JobSender {
    void send(JobListener job);
}

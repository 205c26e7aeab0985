/*
 * Manages the directory of saved issues and resends them. The constructor creates the directory
 * and sets dir to null if the directory is still missing, which disables both resend methods. Both
 * methods list the directory on BackgroundExecutor and load each file as an Issue. Before sending,
 * they reset the upload status to 0 and drop an image whose file is gone. resendAll sends every
 * file. resendFailed sends only issues saved with status 2, the mark IssueCollector.dispatch gives
 * when uploads are not allowed. A file that fails to load has its issue's files deleted.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import java.io.File;

public class IssueStorage {

    private String dir;
    private JobSender sender;

    public void setSender(JobSender sender) {
        this.sender = sender;
    }

    public IssueStorage(String dir) {
        this.dir = dir;

        File logDir = new File(this.dir);
        logDir.mkdirs();
        // mkdirs can fail without throwing, so only the existence check shows whether storage is
        // usable.
        if (!logDir.exists()) {
            Logger.warn("Prepare issue storage failed");
            this.dir = null;
        }
    }

    public void resendAll() {
        if (this.dir == null) {
            Logger.error("Issue storage resendAll failed, dir == null");
            return;
        }

        Logger.info("resendAll:");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File logDir = new File(dir);
                if (!logDir.exists() || !logDir.isDirectory()) {
                    Logger.error("issue dir not exist!");
                    return;
                }

                File[] files = logDir.listFiles();
                // An empty or unreadable directory ends the run quietly.
                if (files == null || files.length <= 0) {
                    return;
                }

                Logger.info("list count", files.length);
                for (File file : files) {
                    Logger.info(file.getAbsolutePath());
                    Logger.info(file.length());

                    Issue issue = new Issue();
                    try {
                        issue.load(file);
                        // The status is reset before sending, so a later run does not read this
                        // issue as still waiting for upload permission.
                        issue.setUploadStatus(0);
                        Logger.info("send legacy:", issue);
                        stripMissingImage(issue);
                        if (sender != null) {
                            sender.send(issue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("error detected, delete issue in file:", file);
                        issue.deleteFiles();
                    }
                }
            }
        });
    }

    /**
     * The image is dropped only when the path is non-empty and no file exists there. An empty path
     * is left unchanged.
     */
    private void stripMissingImage(Issue issue) {
        ImageInfo attachment = issue.getImage();
        if (attachment == null) {
            return;
        }

        String path = attachment.getImagePath();
        if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
            Logger.debug("remove image from issue");
            issue.setImage(null);
        }
    }

    public void resendFailed() {
        if (this.dir == null) {
            Logger.error("Issue storage resendAll failed, dir == null");
            return;
        }

        Logger.info("try resend:");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File logDir = new File(dir);
                if (!logDir.exists() || !logDir.isDirectory()) {
                    Logger.error("issue dir not exist!");
                    return;
                }

                File[] files = logDir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }

                Logger.info("list count", files.length);
                for (File file : files) {
                    Logger.info(file.getAbsolutePath());
                    Logger.info(file.length());

                    Issue issue = new Issue();
                    try {
                        issue.load(file);

                        Logger.info("status:", issue.getUploadStatus());
                        // Issues with any other status are left on disk untouched.
                        if (issue.getUploadStatus() == 2) {
                            issue.setUploadStatus(0);
                            stripMissingImage(issue);
                            Logger.info("send legacy error:", issue);
                            if (sender != null) {
                                sender.send(issue);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("error detected, delete issue in file:", file);
                        issue.deleteFiles();
                    }
                }
            }
        });
    }
}

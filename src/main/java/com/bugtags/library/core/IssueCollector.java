/*
 * Builds Issue records and sends each one to local storage and the uploader. Every issue gets a
 * UUID, a type, the shared device report, collected logs and a storage path. createIssueAsync,
 * sendIssue, reportAnr and reportException do their work on BackgroundExecutor. onCrash, as a
 * CrashListener, runs on the crashing thread. Crash and exception issues use type 3, with subtype
 * 1 for reported exceptions and 2 for ANRs. dispatch ends every route. It saves and sends when
 * uploads are allowed. Otherwise it saves with upload status 2, which IssueStorage.resendFailed
 * later picks up.
 */
package com.bugtags.library.core;

import android.app.ActivityManager;
import android.os.Looper;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class IssueCollector implements CrashListener {

    private BugtagsConfig appInfo;
    private ReportEnvelope deviceInfo;
    private LogProvider settings;
    private SendCallback sendCallback;
    private ScreenshotCallback attachmentHandler;
    private JobSender sender;
    private String idPrefix;

    public void setSettings(LogProvider settings) {
        this.settings = settings;
    }

    public void setSendCallback(SendCallback sendSendCallback) {
        this.sendCallback = sendSendCallback;
    }

    public void setAttachmentHandler(ScreenshotCallback attachmentHandler) {
        this.attachmentHandler = attachmentHandler;
    }

    public void setSender(JobSender sender) {
        this.sender = sender;
    }

    private String newIssueId() {
        // Prefix "p" at time 1234 gives "p/1234". Two issues built in the same millisecond
        // therefore share a path.
        return String.format(Locale.getDefault(), "%s/%d", idPrefix, System.currentTimeMillis());
    }

    public IssueCollector(BugtagsConfig appInfo, ReportEnvelope deviceInfo, String idPrefix) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.idPrefix = idPrefix;
    }

    private String createSessionId() {
        // Produces "android_" followed by a random UUID string.
        return String.format("%s_%s", "android", UUID.randomUUID().toString());
    }

    private Issue createIssue(int type) {
        try {
            // sendCallback.onSent fires each time an issue is created, before the issue exists. An
            // exception from it is swallowed so creation still goes on.
            Logger.debug("pid:" + Thread.currentThread(), sendCallback);
            if (sendCallback != null) {
                sendCallback.onSent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Issue issue = new Issue();
        issue.setUuid(createSessionId());
        issue.setType(type);
        // The value from SessionInfo.getAppKey is stored as the issue's SDK version.
        issue.setSdkVersion(SessionInfo.getAppKey());

        if (appInfo != null) {
            // The same ReportEnvelope instance is refreshed and attached to every issue. It is
            // refreshed only when a config was given.
            deviceInfo.collect(appInfo.getApplication());
        }
        issue.setReport(deviceInfo);

        LogInfo log = new LogInfo();
        if (settings != null) {
            // Without a LogProvider the issue carries an empty LogInfo.
            settings.provideLogs(log);
        }
        issue.setLog(log);
        issue.setStoreFilePath(newIssueId());

        return issue;
    }

    public void sendIssue(final Issue issue) {
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                dispatch(issue);
            }
        });
    }

    public void createIssueAsync(final int type, final EventListener listener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                Issue issue = createIssue(type);
                Logger.debug("build issue async succeed:", issue);
                if (listener != null) {
                    listener.onEvent(IssueCollector.this, issue);
                }
            }
        });
    }

    public void reportAnr(final ActivityManager.ProcessErrorStateInfo crashInfo, final io.bugtags.platform.ExceptionContent content) {
        if (content == null) {
            Logger.error("Exception content should not be null!");
            return;
        }

        // The ANR is attributed to the main thread, which is passed as both the crashing thread
        // and the main thread.
        final long mainLoopTid = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    Issue issue = createIssue(3);
                    issue.setSubType(2);
                    CrashLog log = new CrashLog(content, mainLoopTid, mainLoopTid);
                    // Without process error info, the crash message is empty.
                    log.setMessage(crashInfo != null ? crashInfo.longMsg : "");
                    issue.getLog().setCrashLog(log);
                    issue.getLog().setThreadLog(new ThreadLog().capture(mainLoopTid, mainLoopTid, content));
                    dispatch(issue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportException(final Throwable throwable) {
        if (throwable == null) {
            Logger.error("Exception content should not be null!");
            return;
        }

        // Both ids are captured on the calling thread, before the hand-off, so the log names the
        // thread that reported the exception and not the background worker.
        final long tid = Thread.currentThread().getId();
        final long mainLoopTid = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    Issue issue = createIssue(3);
                    issue.setSubType(1);
                    issue.getLog().setCrashLog(new CrashLog(throwable, tid, mainLoopTid));
                    issue.getLog().setThreadLog(new ThreadLog().capture(tid, mainLoopTid, throwable));
                    dispatch(issue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCrash(Thread t, final Throwable e) {
        // Crashes are recorded when there is no config, when this is the main process, or when the
        // screenshot flag is set.
        if (appInfo == null || appInfo.isMainProcess() || appInfo.isScreenshotFlag()) {
            try {
                final long tid = Thread.currentThread().getId();
                long mainThreadId = (Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0);
                final long mainLoopIdTemp = mainThreadId;

                final Issue issue = createIssue(3);

                Logger.debug("mExceptionAppendixHandler:", attachmentHandler);
                // The screenshot path is taken only inside the main process and only when a
                // handler is set. The issue is finished in the callback, which may run after
                // onCrash returns.
                if (appInfo != null && appInfo.isInMainProcess() && attachmentHandler != null) {
                    attachmentHandler.onFileReady(new ScreenshotFile.PathCallback() {
                        @Override
                        public void onSaved(String filePath) {
                            Logger.info("filePath:", filePath);
                            boolean hasAttachment = false;
                            // A null path, or a path whose file does not exist, means the issue
                            // has no attachment.
                            if (filePath != null && new File(filePath).exists()) {
                                ImageInfo attachment = new ImageInfo();
                                attachment.setImagePath(filePath);
                                issue.setImage(attachment);
                                hasAttachment = true;
                            }
                            issue.getLog().setCrashLog(new CrashLog(e, tid, mainLoopIdTemp));
                            issue.getLog().setThreadLog(new ThreadLog().capture(tid, mainLoopIdTemp, e));
                            if (hasAttachment) {
                                // An issue with a screenshot is only saved here, not sent. It goes
                                // out when stored issues are resent.
                                issue.saveToFile();
                            } else {
                                dispatch(issue);
                            }
                        }
                    });
                } else {
                    issue.getLog().setCrashLog(new CrashLog(e, tid, mainThreadId));
                    issue.getLog().setThreadLog(new ThreadLog().capture(tid, mainThreadId, e));
                    dispatch(issue);
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    private void dispatch(Issue issue) {
        try {
            // When uploads are not allowed, status 2 marks the saved issue for resendFailed.
            if (AgentRegistry.getAgent().isUploadAllowed()) {
                issue.saveToFile();
                if (sender != null) {
                    sender.send(issue);
                }
            } else {
                Logger.info("Bugtags", " reachability not qualified to send!");
                issue.setUploadStatus(2);
                issue.saveToFile();
            }
        } catch (Exception e) {
            // Any failure while saving or sending deletes the issue's files, so a broken issue is
            // not retried.
            issue.deleteFiles();
            e.printStackTrace();
        }
    }

    public interface SendCallback {

        void onSent();
    }
}

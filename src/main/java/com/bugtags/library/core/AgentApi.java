/*
 * Defines what the SDK offers through AgentRegistry: activity lifecycle and touch hooks, creating
 * and sending issues, collecting and flushing logs, init and member requests to the server,
 * session and user resets, and a listener slot for the report screen. BugtagsAgentImpl implements
 * it for a real SDK, and NullAgentImpl implements it as a do-nothing fallback that callers get
 * while no started agent is available.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public interface AgentApi {
    boolean isStarted();
    void setInvocationMode(int mode);
    int getMode();
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onTouch(Activity activity, MotionEvent event);
    boolean isReportable();
    boolean isSessionActive();
    boolean isUploadAllowed();
    void resendPendingIssues();
    void recordTap(View view);
    void sendIssue(Issue report);
    void reportException(Throwable e);
    void createIssue(IssueCallback listener);
    void requestInit(Request.SuccessListener<JsonObject> listener, Request.ErrorListener errorListener);
    void loadMembers();
    void logEvent(String key, String value);
    void logMessage(String content);
    void flushLogs();
    void startScreenshotMonitor();
    void refreshInit();
    void restart();
    void clearUser();
    void clearSession();
    boolean showsAvatar();
    void beginReport();
    void addEventListener(EventListener listener);
    void removeEventListener(EventListener listener);
}

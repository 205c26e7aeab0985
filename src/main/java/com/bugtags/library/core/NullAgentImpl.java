/*
 * A do-nothing AgentApi that AgentRegistry hands out when no agent is set or the real one has not
 * started. Every void method returns at once, so calls made through the registry during that time
 * are dropped, not queued. The queries give fixed answers: isStarted and isSessionActive return
 * true, isReportable, isUploadAllowed and showsAvatar return false, and getMode returns 0.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

class NullAgentImpl implements AgentApi {
    @Override
    public boolean isStarted() {
        return true;
    }

    @Override
    public void setInvocationMode(int mode) {

    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onTouch(Activity activity, MotionEvent event) {
    }

    @Override
    public boolean isReportable() {
        return false;
    }

    @Override
    public boolean isSessionActive() {
        return true;
    }

    @Override
    public boolean isUploadAllowed() {
        return false;
    }

    @Override
    public void resendPendingIssues() {
    }

    @Override
    public void recordTap(View view) {
    }


    @Override
    public void sendIssue(Issue report) {
    }

    @Override
    public void reportException(Throwable e) {

    }

    @Override
    public void createIssue(IssueCallback listener) {
    }

    @Override
    public void requestInit(Request.SuccessListener<JsonObject> listener, Request.ErrorListener errorListener) {
    }

    @Override
    public void loadMembers() {
    }

    @Override
    public void logEvent(String key, String value) {
    }

    @Override
    public void logMessage(String content) {

    }

    @Override
    public void flushLogs() {
    }

    @Override
    public void startScreenshotMonitor() {

    }

    @Override
    public void refreshInit() {
    }


    @Override
    public void restart() {
    }

    @Override
    public void clearUser() {
    }

    @Override
    public void clearSession() {
    }

    @Override
    public boolean showsAvatar() {
        return false;
    }

    @Override
    public void beginReport() {
    }

    @Override
    public void addEventListener(EventListener listener) {
    }

    @Override
    public void removeEventListener(EventListener listener) {
    }
}

/*
 * Base callback for service tasks that passes results to subclass hooks and turns failures into
 * toasts. onSuccess and onStale forward to onSuccess2 and onIntermediate only while the optional
 * Fragment host is attached. onSuccess and onFailure both end with finishCallback, which calls
 * onDone under the same check. onFailure picks a message by error type and, outside debug mode,
 * reports server and unknown errors to Bugtags. HTTP client errors first go through
 * handleHttpError, which subclasses override to claim a status before the defaults run.
 */
package com.dallatix.friday;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.core.ServiceException;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.clock.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 服务调用回调：统一提示错误，宿主不可用时不再分发结果
 */
public abstract class ServiceCallback<T> implements CallbackTask.TaskCallback<T> {
    protected final Context context;
    /**
     * May be null. When set, results and onDone are delivered only while host.isAdded() returns true.
     */
    protected final Fragment host;
    /**
     * Set by onFailure before any toast or onDone, so onDone can tell a failure from a success. It
     * stays null unless onFailure has run.
     */
    private Throwable error;

    public ServiceCallback(Context context) {
        this(context, null);
    }

    /**
     * host must be non-null, because the context is taken from host.getActivity().
     */
    public ServiceCallback(Fragment host) {
        this(host.getActivity(), host);
    }

    public ServiceCallback(Context context, Fragment host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public Throwable getError() {
        return error;
    }

    protected void onDone() {

    }

    protected void finishCallback() {
        if (host == null || host.isAdded()) {
            onDone();
        }
    }

    @Override
    public void onSuccess(T t) {
        // With a detached host the result is discarded, but finishCallback still runs. It then
        // skips onDone too, because the same isAdded check fails again.
        if (host == null || host.isAdded()) {
            onSuccess2(t);
            finishCallback();
            return;
        }

        finishCallback();
    }

    public void onSuccess2(T t) {

    }

    @Override
    public void onStale(T t) {
        if (host == null || host.isAdded()) {
            onIntermediate(t);
        }
    }

    public void onIntermediate(T t) {

    }

    @Override
    public void onProgress(long done, long total) {

    }

    @Override
    public final void onFailure(Throwable t) {
        Log.d("ServiceCallback", "Exception got", t);
        error = t;
        // The checks run in order: IOException and NetworkException first, then ClientException,
        // then ServiceException. Anything else counts as unknown and is always reported.
        if (t instanceof IOException || t instanceof CallExecutor.NetworkException) {
            ToastUtils.showToast(context, R.string.toast_error_network);
        } else if (t instanceof CallExecutor.ClientException) {
            handleServerError((CallExecutor.ClientException) t);
        } else if (t instanceof ServiceException) {
            if (FridayService.isDebugMode()) {
                // In debug mode the exception text is shown in the toast instead of being sent to
                // Bugtags.
                ToastUtils.showToast(context, context.getString(R.string.toast_error_internal) + ": " + t.toString());
            } else {
                ToastUtils.showToast(context, R.string.toast_error_internal);
                Bugtags.sendException(new Exception("Server error", t));
            }
        } else {
            ToastUtils.showToast(context, context.getString(R.string.toast_error_unknown) + t.toString());
            Bugtags.sendException(new Exception("Unknown error", t));
        }
        finishCallback();
    }

    private void handleServerError(CallExecutor.ClientException ce) {
        // When a subclass returns true from handleHttpError, every default toast and the 401
        // logout are skipped for that error.
        if (!handleHttpError(ce.code, ce.getCode(), ce.getMessage())) {
            // The switch uses the numeric ce.code, while ce.getCode() is a separate string passed
            // to handleHttpError as its error argument.
            switch (ce.code) {
                case HttpURLConnection.HTTP_NOT_FOUND: {
                    ToastUtils.showToast(context, R.string.toast_error_resource_not_found);
                    break;
                }
                case HttpURLConnection.HTTP_UNAUTHORIZED: {
                    // Uses the application context because the original context may not be an
                    // Activity. Starting from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK. The restart goes to the app's start activity (the
                    // splash), which the application gives FridayService.
                    FridayService.getAccountService().logout(new ServiceCallback<Void>(FridayService.getApplication()) {
                        @Override
                        public void onSuccess(Void v) {
                            Intent intent = new Intent(FridayService.getApplication(), FridayService.getActivityClass());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            FridayService.getApplication().startActivity(intent);
                        }
                    });
                    // The login toast shows at once, but the restart happens only after logout
                    // succeeds.
                    ToastUtils.showToast(context, R.string.toast_error_login_required);
                    break;
                }
                // Too Many Requests
                case 429: {
                    ToastUtils.showToast(context, R.string.too_many_requests);
                    break;
                }
                default: {
                    // Statuses with no case of their own, for example 400 or 403, end up here.
                    if (FridayService.isDebugMode()) {
                        ToastUtils.showToast(context, context.getString(R.string.toast_error_unhandled_error) + ": " + ce.toString());
                    } else {
                        ToastUtils.showToast(context, R.string.toast_error_internal);
                        Bugtags.sendException(new Exception("Unhandled client error", ce));
                    }
                    break;
                }

            }
        }
    }

    /**
     * Returns false by default, so every error reaches the built-in handling. code is the HTTP
     * status, error is the exception's getCode() value and reason is its message.
     */
    protected boolean handleHttpError(int code, String error, String reason) {
        return false;
    }
}

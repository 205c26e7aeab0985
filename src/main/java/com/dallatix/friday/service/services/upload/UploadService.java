/*
 * Uploads a file in two steps. First FetchUploadToken gets an UploadInfo; when that task succeeds,
 * the file goes to uploadManager.put with uploadInfo.uploadToken. When the upload completes, the
 * "token" string of the JSON response reaches the caller's callback as the result. Failures of the
 * token step are forwarded unchanged, while errors from reading the response are wrapped in
 * IOException. Upload progress reaches the caller as a percentage out of 100.
 */
package com.dallatix.friday.service.services.upload;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.model.upload.UploadInfo;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.upload.task.FetchUploadToken;
import com.dallatix.friday.client.api.Endpoints;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UploadService extends BaseService {
    private UploadManager uploadManager;
    /**
     * onCreate replaces the manager built here with one set to Endpoints.getUploadZone(), so
     * uploads started before onCreate use this default one.
     */
    public UploadService(ExecutorManager executor, Handler callback) {
        super(executor, callback);
        uploadManager = new UploadManager();
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        Configuration config = new Configuration.Builder()
                .zone(Endpoints.getUploadZone())
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * Only fetches the upload token; nothing is uploaded unless the callback starts it, as
     * uploadFile does.
     */
    public CallbackTask<UploadInfo> uploadAsync(TaskCallback<UploadInfo> callback) {
        CallbackTask<UploadInfo> task = new FetchUploadToken(executorManager, callback);
        task.submit();
        return task;
    }

    public void uploadFile(final File file, final TaskCallback<String> callback) {
        uploadAsync(new TaskCallback<UploadInfo>() {
            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(UploadInfo result) {
                startUpload(result);
            }

            @Override
            public void onStale(UploadInfo result) {
                handleStale(result);
            }

            // Progress of the token request is dropped; only upload progress reaches the caller.
            @Override
            public void onProgress(long progress, long max) {
                //当前不接收进度回调
            }

            public void startUpload(UploadInfo uploadInfo) {
                uploadManager.put(file, null,
                        uploadInfo.uploadToken,
                        new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("Error", info.toString());
                        // A missing "token" key makes getString throw JSONException, and a null
                        // response throws NullPointerException. The catch turns both into a
                        // failure wrapped in IOException, and it does the same for any exception
                        // thrown inside callback.onSuccess.
                        try {
                            String url = response.getString("token");
                            callback.onSuccess(url);
                        } catch (Exception e) {
                            callback.onFailure(new IOException(e));
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler(){
                    @Override
                    public void progress(String key, double percent){
                        // Scales the fraction to whole percent and truncates: 0.425 becomes 42 of
                        // 100, and 0.999 becomes 99.
                        callback.onProgress((long)(100 * percent), 100L);
                    }
                }, null));
            }

            // Left empty, so a stale token result starts no upload; only onSuccess calls
            // startUpload.
            public void handleStale(UploadInfo info) {

            }
        });
    }
}

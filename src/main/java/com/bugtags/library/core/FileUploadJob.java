/*
 * Uploads an issue's image attachment as a multipart request, with the part "type" set to
 * "snapshot" and the file itself. The response decides the outcome. A ret of 0 stores the server's
 * key, and any other ret is saved as errorCode. Success is reported only when a non-empty key
 * exists. Each outcome goes to the JobCallback first and then to notifySent. ImageUploadJob reuses
 * the attachment, key and errorCode fields.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import java.io.File;

public class FileUploadJob extends Job {

    protected ImageInfo attachment;
    protected String key;
    protected int errorCode;
	/**
	 * When set, the URL comes from ApiConfig.getApiUrl. Otherwise the endpoint's own URL is used.
	 */
	protected boolean signed;

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

    public FileUploadJob(Issue issue, ImageInfo file) {
        super(issue);
        this.attachment = file;
    }

    @Override
    public void start(final JobCallback callback) {
        // A finished job is never restarted.
        if (isFinished()) {
            return;
        }

		String url;
		if (signed) {
			url = ApiConfig.getApiUrl(ApiEndpoint.FILE_UPLOAD);
		} else {
			url = ApiEndpoint.FILE_UPLOAD.getUrl();
		}
        MultipartRequest request = new MultipartRequest(ApiEndpoint.FILE_UPLOAD.getVersion(), url, new Request.SuccessListener<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JsonObject data) {

                    Logger.debug("MultipartRequest Succeed: ", data);
                    if (data.has("ret")) {
                        int ret = data.getInt("ret");

                        if (ret == 0) {
                            JsonObject dataObj = data.getJsonObject("data");
                            key = dataObj.getString("key");
                        } else {
                            errorCode = data.getInt("ret");
                        }
                    }

                    // Success depends on the key, not on ret alone. A ret of 0 with an empty key
                    // still takes the error path.
                    if (!TextUtils.isEmpty(key)) {
                        // In IssueSender, onDone hands control back to the issue so its next job
                        // can start.
                        callback.onDone(FileUploadJob.this);
                        notifySent(true);
                    } else {
                        if (data.getString("msg").length() > 0) {
                            Logger.error("Bugtags Init Error! ", data.getString("msg"));
                        } else {
                            Logger.error("Bugtags Init Error! Empty Data!");
                        }

                        callback.onError(FileUploadJob.this);
                        notifySent(false);
                    }
                }
            }, new Request.ErrorListener() {
                @Override
                public void onError(RequestError error) {
                    Logger.error("IssueImageUpload Error: ", error);
                    callback.onError(FileUploadJob.this);
                    notifySent(false);
                }
            }
        );

		request.setRetryPolicy(new RetryPolicy(60000, 0, 1));
        request.addPart("type", "snapshot");
        // The file is read from the attachment's image path when the request is built. The path is
        // not checked here.
        request.addPart("file", new File(attachment.getImagePath()));
        RequestManager.add(request);
    }

    public String getKey() {
        return key;
    }

    public ImageInfo getAttachment() {
        return attachment;
    }

	public int getErrorCode() {
		return errorCode;
	}
}

/*
 * Uploads an image in two requests. The first request sends the screen width and height to the
 * signing endpoint and expects back a storage key and an upload URL. The second request sends the
 * raw file bytes to that URL. The key is stored only after the second request succeeds, so getKey
 * stays null for a job that was signed but not uploaded. A failure at either step reports onError
 * and notifySent(false).
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUploadJob extends FileUploadJob {

    public ImageUploadJob(Issue issue, ImageInfo file) {
        super(issue, file);
    }

    @Override
    public void start(final JobCallback callback) {
        if (isFinished()) {
            return;
        }

        String url = ApiConfig.getApiUrl(ApiEndpoint.FILE_SIGN);
        MultipartRequest signRequest = new MultipartRequest(
                ApiEndpoint.FILE_SIGN.getVersion(),
                url, new Request.SuccessListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                handleResponse(response);
            }

            public void handleResponse(JsonObject data) {
                // Only slots 0 and 1 are used: 0 holds the key and 1 holds the upload URL.
                final String[] filePath = new String[3];
                Logger.debug("MultipartRequest Succeed: ", data);
                if (data.has("ret")) {
                    int ret = data.getInt("ret");

                    if (ret == 0) {
                        JsonObject dataObj = data.getJsonObject("data");
                        filePath[0] = dataObj.getString("key");
                        filePath[1] = dataObj.getString("url");
                    } else {
                        // A non-zero ret leaves both slots null, so the check below fails and the
                        // error path runs.
                        errorCode = data.getInt("ret");
                    }
                }

                // Both values are needed, because the key is what the job later reports and the
                // URL is where the bytes go.
                if (!TextUtils.isEmpty(filePath[0]) && !TextUtils.isEmpty(filePath[1])) {
                    uploadFile(filePath[0], filePath[1], callback);
                } else {
                    if (data.getString("msg").length() > 0) {
                        Logger.error("Bugtags Init Error! ", data.getString("msg"));
                    } else {
                        Logger.error("Bugtags Init Error! Empty Data!");
                    }

                    callback.onError(ImageUploadJob.this);
                    notifySent(false);
                }
            }
        }, new Request.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                Logger.error("IssueImageUpload Error: ", error);
                callback.onError(ImageUploadJob.this);
                notifySent(false);
            }
        }
        );

        signRequest.setRetryPolicy(new RetryPolicy(60000, 0, 1));

        signRequest.addPart("width", String.valueOf(ScreenUtil.getScreenWidth()));
        signRequest.addPart("height", String.valueOf(ScreenUtil.getScreenHeight()));
        RequestManager.add(signRequest);
    }

	private void uploadFile(final String key, final String uploadUrl, final JobCallback callback) {
		BinaryRequest<String> uploadRequest = new BinaryRequest<String>(
				2,
				uploadUrl,
				new Request.SuccessListener<String>() {
					@Override
					public void onSuccess(String response) {
						handleUpload(response);
					}

					public void handleUpload(String data) {
						Logger.debug("send file Succeed: ", data);
						// The key is assigned only here, after the file bytes have been accepted.
						ImageUploadJob.this.key = key;
						callback.onDone(ImageUploadJob.this);
						notifySent(true);
					}
				},
				new Request.ErrorListener() {
					@Override
					public void onError(RequestError error) {
						Logger.error("IssueImageUpload Error: ", error);
						callback.onError(ImageUploadJob.this);
						notifySent(false);
					}
				}
		) {
			@Override protected Request<String> parseResponse(String response) {
				return Request.success(response);
			}

			// The whole file is read into memory as the request body. If reading fails, the body
			// falls back to the parent's getBody.
			@Override public byte[] getBody() {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] streamContent;
				try {
					writeFile(byteArrayOutputStream);
					streamContent = byteArrayOutputStream.toByteArray();
				} catch (IOException ex) {
					ex.printStackTrace();
					streamContent = super.getBody();
				}
				return streamContent;
			}

			// The input stream is closed in finally even when copying throws. A failure on close
			// is ignored because the bytes have already been written.
			private void writeFile(OutputStream os) throws IOException {
				byte[] buffer = new byte[4096];
				InputStream in = null;
				try {
					in = new FileInputStream(new File(attachment.getImagePath()));
					copyStream(in, os, buffer);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
						}
					}
				}
			}

			// An empty content type is returned for the raw-bytes upload.
			@Override public String getBodyContentType() {
				return "";
			}
		};

		uploadRequest.setRetryPolicy(new RetryPolicy(60000, 0, 1));
		RequestManager.add(uploadRequest);
	}

	/**
	 * Copies chunk by chunk until read returns -1. With the 4096-byte buffer, a 10000-byte file is
	 * written as 4096, 4096 and then 1808 bytes.
	 */
	private static void copyStream(InputStream in, OutputStream os, byte[] buffer) throws IOException {
		int n;
		while ((n = in.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
	}
}

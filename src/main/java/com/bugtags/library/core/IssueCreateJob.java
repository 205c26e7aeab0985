/*
 * Creates an issue on the server. It posts the assembled issue, run through FileIo.encode, as the
 * multipart part "issue". The job's listener is the Issue itself. A type-1 issue uses the URL
 * built by ApiConfig, and every other type uses the endpoint's raw URL. A ret of 0 completes the
 * job. The four listed ret codes fail it and delete the issue's files. Any other ret, a missing
 * ret or a network error fails it but keeps the files, so the issue can be resent later.
 */
package com.bugtags.library.core;

public class IssueCreateJob extends Job {

    public IssueCreateJob(JobListener issue) {
        super(issue);
    }

    @Override
    public void start(final JobCallback callback) {
        // The cast assumes the listener is an Issue. Any other JobListener would throw
        // ClassCastException.
        final Issue issue = (Issue) getListener();
        String url;
        if (issue.getType() == 1) {
            url = ApiConfig.getApiUrl(ApiEndpoint.ISSUES);
        } else {
            url = ApiEndpoint.ISSUES.getUrl();
        }
        MultipartRequest request = new MultipartRequest(ApiEndpoint.ISSUES.getVersion(), url, new Request.SuccessListener<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JsonObject data) {
                    Logger.debug("In onResponse: ", data);
                    if (data.has("ret")) {
                        int ret = data.getInt("ret");
                        switch (ret) {
                            case 0:
                                callback.onDone(IssueCreateJob.this);
                                break;
                            // These errors mean the issue can never be created, so it is removed
                            case 100401:
                            case 100505:
                            case 100301:
                            case 100303:
                                // onError runs before deleteFiles, so the sender moves on first.
                                callback.onError(IssueCreateJob.this);
                                Logger.error("ERROR_CREATE_REPEAT Remove: call ", callback);
                                issue.deleteFiles();
                                break;
                            default:
                                callback.onError(IssueCreateJob.this);
                                break;
                        }
                    } else {
                        Logger.error("IssueCreate Error! ");
                        callback.onError(IssueCreateJob.this);
                    }
                }
            }, new Request.ErrorListener() {
                @Override
                public void onError(RequestError error) {
                    Logger.error("IssueCreate Error: ", error);
                    callback.onError(IssueCreateJob.this);
                }
            }
        );

        try {
            // If assembling or encoding fails, the exception is printed and the request is still
            // sent without the "issue" part.
            request.addPart("issue", FileIo.encode(issue.assemble().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
		request.setRetryPolicy(new RetryPolicy(30000, 0, 1));
        RequestManager.add(request);
    }
}

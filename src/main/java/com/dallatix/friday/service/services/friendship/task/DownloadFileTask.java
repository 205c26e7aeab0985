/*
 * Downloads url into destination through FridayClient, retrying once on IOException, and reports
 * destination on success or null when both attempts fail.
 */
package com.dallatix.friday.service.services.friendship.task;

import android.util.Log;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;

import java.io.File;
import java.io.IOException;

public class DownloadFileTask extends NetworkTask<File> {
  private String url;
  private File destination;

  public DownloadFileTask(ExecutorManager executorManager, String url, File destination, TaskCallback<File> callback) {
    super(executorManager, callback);
    this.url = url;
    this.destination = destination;
  }

  @Override
  protected void doWork() throws Exception {
    boolean success = false;
    // Two attempts at most: e.g. a first IOException is logged, and a second call that succeeds
    // breaks out with success set. Exceptions other than IOException are not caught here and leave
    // doWork without a result.
    for (int i = 0; i < 2; i++) {
      try {
        FridayClient.getInstance().downloadFile(this.url, this.destination);
        success = true;
        break;
      } catch (IOException e) {
        Log.d("Download", e.getMessage());
      }
    }
    if (success)
      this.onResult(this.destination);
    else
      this.onResult(null);
  }
}

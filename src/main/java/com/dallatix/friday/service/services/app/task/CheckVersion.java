/*
 * Asks the channel service whether a newer app build exists, sending a platform code and the
 * installed versionCode. It turns the reply's numeric update code into a VersionState and hands
 * that to onResult. VersionState is an immutable holder for the result, and UpdateState names its
 * three outcomes.
 */
package com.dallatix.friday.service.services.app.task;

import android.app.Application;
import android.os.Build;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.common.HttpVersion;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;

public class CheckVersion extends NetworkTask<CheckVersion.VersionState> {

    public CheckVersion(ExecutorManager executor, TaskCallback<VersionState> callback) {
        super(executor, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // Debug builds report platform 6, and all other builds report 5.
        int platform = FridayService.isDebugMode() ? 6 : 5;
        StringBuilder builder = new StringBuilder(32);
        builder.append(Build.VERSION.SDK)
                .append(",").append(Build.DEVICE)
                .append(",").append(Build.MODEL)
                .append(",").append(Build.PRODUCT);
        Application context = FridayService.getApplication();
        // getPackageInfo throws NameNotFoundException when the package is not found; doWork
        // declares Exception, so that error propagates instead of being handled here.
        int version = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode;
        HttpVersion v = checkResponse(FridayClient.getChannelService().getVersion(
                platform, version));
        onResult(VersionState.fromHttpVersion(v));
    }

    public enum UpdateState {
        NO_UPDATES, UPDATE_AVAILABLE, VERSION_OUTDATED
    }

    public static class VersionState {
        public final String description;
        public final int latest;
        public final String url;
        public final UpdateState state;

        /**
         * The arguments come in the order state, latest, description, url, which differs from the
         * field order, so check positions when calling.
         */
        public VersionState(UpdateState state, int latest,
                            String description, String url) {
            this.description = description;
            this.latest = latest;
            this.url = url;
            this.state = state;
        }

        /**
         * Maps the update code: 2 gives VERSION_OUTDATED and 1 gives UPDATE_AVAILABLE. Any other
         * value, for example 3 or -1, reaches default, falls through into case 0 and gives
         * NO_UPDATES. A null v throws NullPointerException at the switch.
         */
        protected static VersionState fromHttpVersion(HttpVersion v) {
            UpdateState state;
            switch (v.getUpdate()) {
                case 2:
                    state = UpdateState.VERSION_OUTDATED;
                    break;
                case 1:
                    state = UpdateState.UPDATE_AVAILABLE;
                    break;
                default:
                case 0:
                    state = UpdateState.NO_UPDATES;
            }
            return new VersionState(state, v.getLatest(),
                    v.getDescription(), v.getUrl());
        }

        @Override
        public String toString() {
            return "VersionState{" +
                    "description='" + description + '\'' +
                    ", latest=" + latest +
                    ", url='" + url + '\'' +
                    ", state=" + state +
                    '}';
        }
    }

}

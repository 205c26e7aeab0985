package com.dallatix.friday.service.services.app.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.b.config.PushSettings;
import com.dallatix.friday.service.b.config.SettingAdapter;
import com.dallatix.friday.service.services.profile.AccountService;
import com.raizlabs.android.dbflow.f.a.s;

/**
 * Serves the signed-in user's push settings from storage and refreshes them from the channel
 * service when needed.
 */
public class FetchConfig extends NetworkTask<PushSettings> {

    public FetchConfig(ExecutorManager executor,
                       TaskCallback<PushSettings> callback) {
        super(executor, callback);
    }

    // Stored settings of the signed-in user, or null when nobody is signed in
    public static PushSettings getStoredSettings() {
        AccountService service = FridayService.getAccountService();
        if (!service.isTokenValid()) {
            return null;
        }
        PushSettings setting = s.a().a(PushSettings.class).a(
                SettingAdapter.idColumn.a(service.getUserId())).e();
        return setting;
    }

    @Override
    protected void doWork() throws Exception {
        // Unlike getStoredSettings, this does not check the token before using the user id.
        String id = FridayService.getAccountService().getUserId();

        // Serve the stored settings first, refresh them when missing or expired
        PushSettings settings = s.a().a(PushSettings.class)
                .a(SettingAdapter.idColumn.a(id)).e();
        // Callbacks can see the stored settings twice: once as stale and again as the final result
        // when they have not expired.
        if (settings != null)
            postStale(settings);

        // If the request throws, the stale copy has already been posted, so a caller can see
        // stored data followed by a failure.
        if (settings == null || settings.isExpired()) {
            settings = PushSettings.fromSetting(id, checkResponse(FridayClient.getChannelService()
                    .getSettings(id)));

            DbHelper.save(settings);
        }
        onResult(settings);

    }
}

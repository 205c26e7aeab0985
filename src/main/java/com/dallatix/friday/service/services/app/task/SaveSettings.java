/*
 * Sends the user's chosen flags to the channel service for the current user id and builds
 * PushSettings for that id from the reply. It passes the result to DbHelper.delete and then
 * delivers it to the callback.
 */
package com.dallatix.friday.service.services.app.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.SystemApi;
import com.dallatix.friday.client.requests.common.ReqSetting;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.b.config.PushSettings;

public class SaveSettings extends NetworkTask<PushSettings> {

    private ReqSetting request;

    public SaveSettings(ExecutorManager executor, Boolean sound, Boolean vibration, Boolean isFollow,
                        Boolean isPlayMsg, Boolean isScreenMsg, Boolean isXlemojiMsg,
                        TaskCallback<PushSettings> callback) {
        super(executor, callback);
        // The request is built once here, so doWork later sends the flag values captured at
        // construction; each Boolean may be null and is passed through as it is.
        request = new ReqSetting(sound, vibration, isFollow,
                isPlayMsg, isScreenMsg, isXlemojiMsg);
    }

    @Override
    protected void doWork() throws Exception {
        SystemApi api = FridayClient.getChannelService();
        String id = FridayService.getAccountService().getUserId();
        PushSettings settings = PushSettings.fromSetting(id,
                checkResponse(api.updateSettings(id, request)));
        DbHelper.delete(settings);
        onResult(settings);
    }

}

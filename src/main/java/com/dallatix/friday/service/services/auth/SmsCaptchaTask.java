/*
 * Asks the server to send an SMS login code to a phone number. The task finishes with the captcha
 * from the reply only when FridayClient reports debug mode, and with null otherwise.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpSmsCode;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;

public class SmsCaptchaTask extends NetworkTask<String> {
    private String phone;

    public SmsCaptchaTask(ExecutorManager host, String phone, TaskCallback<String> callback) {
        super(host, callback);
        this.phone = phone;
    }

    @Override
    protected void doWork() throws Exception {
        HttpSmsCode resp = execute(FridayClient.getAccountService().requestSmsLogin(new ReqPhoneNumber(phone)));
        // When isDebug is false the caller never receives the code and must take it from the SMS.
        if (FridayClient.isDebug())
            onResult(resp.getCaptcha());
        else
            onResult(null);
    }
}

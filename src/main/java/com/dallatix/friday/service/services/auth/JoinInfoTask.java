/*
 * Reports the user's join date and a week count since then, as a StringPair of the formatted date
 * and the number. The join time is read from ConfigEntry; only when it is absent is it fetched
 * with getUserBaseInfo and stored, so later runs skip the request.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpUserBaseInfo;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.clock.TimeProvider;
import com.dallatix.friday.service.model.user.StringPair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JoinInfoTask extends NetworkTask<StringPair> {
    public JoinInfoTask(ExecutorManager host, TaskCallback<StringPair> callback) {
        super(host, callback);
    }

    @Override
    protected void doWork() throws Exception {
        String time = ConfigEntry.getValue("com.dallatix.friday.CONFIG_JOIN_TIME");
        Long leftTime;

        if (time == null) {
            HttpUserBaseInfo info = execute(FridayClient.getAccountService().getUserBaseInfo(FridayService.getAccountService().getUserId()));
            leftTime = info.joinTime;
            ConfigEntry.setValue("com.dallatix.friday.CONFIG_JOIN_TIME", String.valueOf(leftTime));
        } else {
            leftTime = Long.valueOf(time);
        }

        StringPair value = new StringPair();
        // Whole days since joining, truncated: 20.9 days gives 20.
        long days = (TimeProvider.INSTANCE.currentMillis() - leftTime) / 1000 / 60 / 60 / 24;
        // Weeks are rounded up once five or more days remain: 20 days gives 2 weeks with 6 left,
        // so 3; 18 days gives 2 with 4 left, so 2.
        int factDays = (int) days / 7;
        int less = (int) days % 7;
        if (less >= 5)
            factDays += 1;
        
        String dayInWeek = new SimpleDateFormat("EEEE", Locale.US).format(new Date(leftTime));
        // A join date on a Friday adds one more week. The day name is formatted with the US
        // locale, so the comparison with "Friday" holds whatever the device language.
        if ("Friday".equals(dayInWeek)) {
            factDays += 1;
        }   

        value.first = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(leftTime));
        value.second = String.valueOf(factDays);
        onResult(value);
    }
}

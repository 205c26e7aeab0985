/*
 * Supplies the country list. When the count from the s chain on Country is below one, it fetches
 * listCountries, converts each entry to Country, passes the list to DbHelper.deleteAll and returns
 * it. Otherwise it returns the list from the s chain without a network call.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.UserApi;
import com.dallatix.friday.client.entity.user.HttpCountry;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.Country;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.List;

public class CountryListTask extends NetworkTask<List<Country>> {
    public CountryListTask(ExecutorManager host, TaskCallback<List<Country>> callback) {
        super(host, callback);
    }

    @Override
    protected void doWork() throws Exception {
        UserApi userService = FridayClient.getAccountService();
        // Only a count of zero reaches the network; any positive count uses the local branch.
        if (s.b().a(Country.class).k() < 1) {
            List<HttpCountry> list = execute(userService.listCountries());
            List<Country> countries = new ArrayList<>(list.size());
            for (HttpCountry count : list) {
                countries.add(Country.from(count));
            }
            DbHelper.deleteAll(countries);
            onResult(countries);
        } else {
            onResult(s.a(new a_2[0]).a(Country.class).d());
        }
    }
}

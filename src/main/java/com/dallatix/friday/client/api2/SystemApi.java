package com.dallatix.friday.client.api2;

import c.ae;

import com.dallatix.friday.client.entity.common.HttpSetting;
import com.dallatix.friday.client.entity.common.HttpTime;
import com.dallatix.friday.client.entity.common.HttpVersion;
import com.dallatix.friday.client.requests.common.ReqFeedback;
import com.dallatix.friday.client.requests.common.ReqSetting;

import e.b.n;
import e.b.o;
import e.b.s;
import e.b.t;

/**
 * channel and version are boxed Integers, so a caller may pass null for either of them.
 */
public interface SystemApi {
    @e.b.f(a = "time")
    e.b_2<HttpTime> getTime();

    @e.b.f(a = "version")
    e.b_2<HttpVersion> getVersion(@t(a = "channel") Integer channel, @t(a = "version") Integer version);

    @e.b.f(a = "user/{user_id}/settings")
    e.b_2<HttpSetting> getSettings(@s(a = "user_id") String user_id);

    @o(a = "feedback")
    e.b_2<ae> postFeedback(@e.b.a_2 ReqFeedback body);

    /**
     * Shares its path with getSettings and also yields an HttpSetting.
     */
    @n(a = "user/{user_id}/settings")
    e.b_2<HttpSetting> updateSettings(@s(a = "user_id") String user_id, @e.b.a_2 ReqSetting body);
}

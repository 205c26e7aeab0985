/*
 * Retrofit interface for server time, the version check, feedback and per-user settings. Settings
 * are read by GET and changed by PATCH on one path, and both calls return HttpSetting.
 */
package com.dallatix.friday.client.api2;

import okhttp3.ResponseBody;

import com.dallatix.friday.client.entity.common.HttpSetting;
import com.dallatix.friday.client.entity.common.HttpTime;
import com.dallatix.friday.client.entity.common.HttpVersion;
import com.dallatix.friday.client.requests.common.ReqFeedback;
import com.dallatix.friday.client.requests.common.ReqSetting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SystemApi {
    @GET("time")
    Call<HttpTime> getTime();

    /**
     * Both query values are boxed, so Retrofit leaves a null one out of the URL.
     */
    @GET("version")
    Call<HttpVersion> getVersion(@Query("channel") Integer channel, @Query("version") Integer version);

    @GET("user/{user_id}/settings")
    Call<HttpSetting> getSettings(@Path("user_id") String user_id);

    @POST("feedback")
    Call<ResponseBody> postFeedback(@Body ReqFeedback body);

    @PATCH("user/{user_id}/settings")
    Call<HttpSetting> updateSettings(@Path("user_id") String user_id, @Body ReqSetting body);
}

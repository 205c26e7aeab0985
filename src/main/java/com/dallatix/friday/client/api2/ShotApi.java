/*
 * Retrofit interface for shots: the followed-shot feed, per-user shot lists, single and batch
 * lookups, deletion, retry, conversations, receivers, counters and starring. createShot posts
 * extra info and gets back an HttpUploadToken rather than a shot. Paging comes in two styles, seq
 * bounds with a limit for the feed and _p_cursor with _p_per_page for user shots.
 */
package com.dallatix.friday.client.api2;

import okhttp3.ResponseBody;

import com.dallatix.friday.client.entity.file.HttpUploadToken;
import com.dallatix.friday.client.entity.video.HttpFollowShot;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.client.entity.video.HttpShotConversation;
import com.dallatix.friday.client.entity.video.HttpShotCounter;
import com.dallatix.friday.client.entity.video.HttpShotReceiverList;
import com.dallatix.friday.client.entity.video.HttpStarredShot;
import com.dallatix.friday.client.entity.video.HttpUserVideoCounter;
import com.dallatix.friday.client.requests.video.ReqExtraShotInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

public interface ShotApi {
    /**
     * Every query value is boxed, and Retrofit drops a null since_seq, max_seq or limit from the
     * URL, so the caller can give one bound, both or neither.
     */
    @GET("subscribed_shot")
    Call<List<HttpFollowShot>> listFollowedShots(
        @Query("since_seq") Long since_seq,
        @Query("max_seq") Long max_seq,
        @Query("limit") Integer limit
    );

    @GET("shot/{shot_id}")
    Call<HttpShot> getShot(@Path("shot_id") String shot_id);

    @POST("user/{user_id}/shot")
    Call<HttpUploadToken> createShot(@Path("user_id") String user_id, @Body ReqExtraShotInfo body);

    /**
     * state, unexpired and the cursor pair are optional in the same way, so a null value produces
     * no parameter.
     */
    @GET("user/{user_id}/shot")
    Call<List<HttpShot>> listUserShots(
        @Path("user_id") String user_id,
        @Query("state") Integer state,
        @Query("unexpired") Boolean unexpired,
        @Query("_p_cursor") String _p_cursor,
        @Query("_p_per_page") Integer _p_per_page
    );

    @DELETE("shot/{shot_id}")
    Call<ResponseBody> deleteShot(@Path("shot_id") String shot_id);

    @POST("shot/{shot_id}/conversation")
    Call<HttpShotConversation> createShotConversation(@Path("shot_id") String shot_id);

    @GET("shot/{shot_id}/receivers")
    Call<HttpShotReceiverList> getShotReceivers(@Path("shot_id") String shot_id);

    @GET("shot/{shot_id}/starring_user")
    Call<List<HttpStarredShot>> listStarringUsers(@Path("shot_id") String shot_id);

    @GET("shot/{shot_id}/counter")
    Call<HttpShotCounter> getShotCounter(@Path("shot_id") String shot_id);

    @GET("user/{user_id}/video_counter")
    Call<HttpUserVideoCounter> getUserVideoCounter(@Path("user_id") String user_id);

    @GET("user/{user_id}/starred_shot/{shot_id}")
    Call<HttpStarredShot> getStarredShot(@Path("user_id") String user_id, @Path("shot_id") String shot_id);

    /**
     * A PUT on the starred path returns the HttpStarredShot, a DELETE on the same path removes it,
     * and getStarredShot reads it.
     */
    @PUT("user/{user_id}/starred_shot/{shot_id}")
    Call<HttpStarredShot> starShot(@Path("user_id") String user_id, @Path("shot_id") String shot_id);

    @DELETE("user/{user_id}/starred_shot/{shot_id}")
    Call<ResponseBody> deleteStarredShot(@Path("user_id") String user_id, @Path("shot_id") String shot_id);

    /**
     * Retrofit repeats the ids parameter once per vararg value, so getShots("a", "b") requests
     * shot?ids=a&ids=b, and a call with no arguments sends no ids at all.
     */
    @GET("shot")
    Call<List<HttpShot>> getShots(@Query("ids") String... ids);

    /**
     * This uses the same repeated ids encoding as getShots, and the reply is a list of plain
     * strings.
     */
    @GET("deleted_shot")
    Call<List<String>> listDeletedShots(@Query("ids") String... ids);

    @POST("shot/{shot_id}/retry")
    Call<HttpShot> retryShot(@Path("shot_id") String shot_id);
}

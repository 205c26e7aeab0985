package com.dallatix.friday.client.api2;

import c.ae;

import com.dallatix.friday.client.entity.file.HttpUploadToken;
import com.dallatix.friday.client.entity.video.HttpFollowShot;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.client.entity.video.HttpShotConversation;
import com.dallatix.friday.client.entity.video.HttpShotCounter;
import com.dallatix.friday.client.entity.video.HttpShotReceiverList;
import com.dallatix.friday.client.entity.video.HttpStarredShot;
import com.dallatix.friday.client.entity.video.HttpUserVideoCounter;
import com.dallatix.friday.client.requests.video.ReqExtraShotInfo;

import e.b.o;
import e.b.p;
import e.b.s;
import e.b.t;

import java.util.List;

public interface ShotApi {
    /**
     * Pages by sequence numbers (since_seq, max_seq), unlike listUserShots, which uses _p_cursor
     * and _p_per_page; all three arguments are boxed and may be null.
     */
    @e.b.f(a = "subscribed_shot")
    e.b_2<List<HttpFollowShot>> listFollowedShots(
        @t(a = "since_seq") Long since_seq,
        @t(a = "max_seq") Long max_seq,
        @t(a = "limit") Integer limit
    );

    @e.b.f(a = "shot/{shot_id}")
    e.b_2<HttpShot> getShot(@s(a = "shot_id") String shot_id);

    /**
     * Creating a shot yields an HttpUploadToken, not an HttpShot, the same type as
     * FileApi.getUploadToken.
     */
    @o(a = "user/{user_id}/shot")
    e.b_2<HttpUploadToken> createShot(@s(a = "user_id") String user_id, @e.b.a_2 ReqExtraShotInfo body);

    /**
     * state, unexpired, _p_cursor and _p_per_page are all boxed or object types, so any of them
     * may be null.
     */
    @e.b.f(a = "user/{user_id}/shot")
    e.b_2<List<HttpShot>> listUserShots(
        @s(a = "user_id") String user_id,
        @t(a = "state") Integer state,
        @t(a = "unexpired") Boolean unexpired,
        @t(a = "_p_cursor") String _p_cursor,
        @t(a = "_p_per_page") Integer _p_per_page
    );

    @e.b.b_2(a = "shot/{shot_id}")
    e.b_2<ae> deleteShot(@s(a = "shot_id") String shot_id);

    @o(a = "shot/{shot_id}/conversation")
    e.b_2<HttpShotConversation> createShotConversation(@s(a = "shot_id") String shot_id);

    @e.b.f(a = "shot/{shot_id}/receivers")
    e.b_2<HttpShotReceiverList> getShotReceivers(@s(a = "shot_id") String shot_id);

    @e.b.f(a = "shot/{shot_id}/starring_user")
    e.b_2<List<HttpStarredShot>> listStarringUsers(@s(a = "shot_id") String shot_id);

    @e.b.f(a = "shot/{shot_id}/counter")
    e.b_2<HttpShotCounter> getShotCounter(@s(a = "shot_id") String shot_id);

    @e.b.f(a = "user/{user_id}/video_counter")
    e.b_2<HttpUserVideoCounter> getUserVideoCounter(@s(a = "user_id") String user_id);

    @e.b.f(a = "user/{user_id}/starred_shot/{shot_id}")
    e.b_2<HttpStarredShot> getStarredShot(@s(a = "user_id") String user_id, @s(a = "shot_id") String shot_id);

    /**
     * getStarredShot, starShot and deleteStarredShot share one path and differ only in their
     * annotation.
     */
    @p(a = "user/{user_id}/starred_shot/{shot_id}")
    e.b_2<HttpStarredShot> starShot(@s(a = "user_id") String user_id, @s(a = "shot_id") String shot_id);

    @e.b.b_2(a = "user/{user_id}/starred_shot/{shot_id}")
    e.b_2<ae> deleteStarredShot(@s(a = "user_id") String user_id, @s(a = "shot_id") String shot_id);

    @e.b.f(a = "shot")
    e.b_2<List<HttpShot>> getShots(@t(a = "ids") String... ids);

    /**
     * Yields plain id strings rather than HttpShot objects; ids is varargs, like getShots.
     */
    @e.b.f(a = "deleted_shot")
    e.b_2<List<String>> listDeletedShots(@t(a = "ids") String... ids);

    @o(a = "shot/{shot_id}/retry")
    e.b_2<HttpShot> retryShot(@s(a = "shot_id") String shot_id);
}

/*
 * Retrofit interface for invitations and friends under a user's path: creating, listing, deleting
 * and using invitations, reading their card or peek result, listing, reading, deleting or renaming
 * friends, and reading activation state. Only listInvitationTypes sits outside user/{user_id}.
 * Calls that change state without a typed reply return ResponseBody, which the caller must close
 * after reading.
 */
package com.dallatix.friday.client.api2;

import okhttp3.ResponseBody;

import com.dallatix.friday.client.entity.friendship.HttpActivationState;
import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.client.entity.friendship.HttpInvitationCard;
import com.dallatix.friday.client.entity.friendship.HttpInvitationPeekResult;
import com.dallatix.friday.client.entity.friendship.HttpInvitationType;
import com.dallatix.friday.client.requests.friendship.ReqFriendAlias;
import com.dallatix.friday.client.requests.friendship.ReqFriendInvitation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.List;

public interface FriendshipApi {
    @GET("invitation_type")
    Call<List<HttpInvitationType>> listInvitationTypes();

    @POST("user/{user_id}/invitation")
    Call<HttpInvitation> createInvitation(@Path("user_id") String user_id, @Body ReqFriendInvitation body);

    /**
     * The invitation is addressed by both the owner's user_id and the invitation_id, so both must
     * be filled in for Retrofit to build the path.
     */
    @DELETE("user/{user_id}/invitation/{invitation_id}")
    Call<ResponseBody> deleteInvitation(@Path("user_id") String user_id, @Path("invitation_id") String invitation_id);

    @GET("user/{user_id}/invitation")
    Call<List<HttpInvitation>> listInvitations(@Path("user_id") String user_id);

    @GET("user/{user_id}/invitation/{invitation_id}/card")
    Call<HttpInvitationCard> getInvitationCard(@Path("user_id") String user_id, @Path("invitation_id") String invitation_id);

    /**
     * use and peek sit under the same invitation path; peek yields an HttpInvitationPeekResult,
     * while use yields only ResponseBody.
     */
    @POST("user/{user_id}/invitation/{invitation_id}/use")
    Call<ResponseBody> useInvitation(@Path("user_id") String user_id, @Path("invitation_id") String invitation_id);

    @GET("user/{user_id}/invitation/{invitation_id}/peek")
    Call<HttpInvitationPeekResult> peekInvitation(@Path("user_id") String user_id, @Path("invitation_id") String invitation_id);

    @GET("user/{user_id}/friend")
    Call<List<HttpFriend>> listFriends(@Path("user_id") String user_id);

    @GET("user/{user_id}/friend/{friend_user_id}")
    Call<HttpFriend> getFriend(@Path("user_id") String user_id, @Path("friend_user_id") String friend_user_id);

    /**
     * This is the same path as getFriend and updateFriendAlias, and only the HTTP verb selects the
     * action.
     */
    @DELETE("user/{user_id}/friend/{friend_user_id}")
    Call<ResponseBody> deleteFriend(@Path("user_id") String user_id, @Path("friend_user_id") String friend_user_id);

    /**
     * Unlike deleteFriend on the same path, this returns an HttpFriend instead of a raw
     * ResponseBody.
     */
    @PATCH("user/{user_id}/friend/{friend_user_id}")
    Call<HttpFriend> updateFriendAlias(@Path("user_id") String user_id, @Path("friend_user_id") String friend_user_id, @Body ReqFriendAlias body);

    @GET("user/{user_id}/activation")
    Call<HttpActivationState> getActivationState(@Path("user_id") String user_id);
}

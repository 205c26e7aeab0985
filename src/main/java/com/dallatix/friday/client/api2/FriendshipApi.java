package com.dallatix.friday.client.api2;

import c.ae;

import com.dallatix.friday.client.entity.friendship.HttpActivationState;
import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.client.entity.friendship.HttpInvitationCard;
import com.dallatix.friday.client.entity.friendship.HttpInvitationPeekResult;
import com.dallatix.friday.client.entity.friendship.HttpInvitationType;
import com.dallatix.friday.client.requests.friendship.ReqFriendAlias;
import com.dallatix.friday.client.requests.friendship.ReqFriendInvitation;

import e.b.n;
import e.b.o;
import e.b.s;

import java.util.List;

/**
 * In each user-scoped path, {user_id} is the acting user; a second id such as invitation_id or
 * friend_user_id names the target.
 */
public interface FriendshipApi {
    @e.b.f(a = "invitation_type")
    e.b_2<List<HttpInvitationType>> listInvitationTypes();

    @o(a = "user/{user_id}/invitation")
    e.b_2<HttpInvitation> createInvitation(@s(a = "user_id") String user_id, @e.b.a_2 ReqFriendInvitation body);

    @e.b.b_2(a = "user/{user_id}/invitation/{invitation_id}")
    e.b_2<ae> deleteInvitation(@s(a = "user_id") String user_id, @s(a = "invitation_id") String invitation_id);

    @e.b.f(a = "user/{user_id}/invitation")
    e.b_2<List<HttpInvitation>> listInvitations(@s(a = "user_id") String user_id);

    @e.b.f(a = "user/{user_id}/invitation/{invitation_id}/card")
    e.b_2<HttpInvitationCard> getInvitationCard(@s(a = "user_id") String user_id, @s(a = "invitation_id") String invitation_id);

    /**
     * use and peek sit under the same invitation path; peek yields an HttpInvitationPeekResult,
     * while use yields only ae.
     */
    @o(a = "user/{user_id}/invitation/{invitation_id}/use")
    e.b_2<ae> useInvitation(@s(a = "user_id") String user_id, @s(a = "invitation_id") String invitation_id);

    @e.b.f(a = "user/{user_id}/invitation/{invitation_id}/peek")
    e.b_2<HttpInvitationPeekResult> peekInvitation(@s(a = "user_id") String user_id, @s(a = "invitation_id") String invitation_id);

    @e.b.f(a = "user/{user_id}/friend")
    e.b_2<List<HttpFriend>> listFriends(@s(a = "user_id") String user_id);

    /**
     * getFriend, deleteFriend and updateFriendAlias share this exact path and differ only in their
     * annotation; the alias update yields an HttpFriend.
     */
    @e.b.f(a = "user/{user_id}/friend/{friend_user_id}")
    e.b_2<HttpFriend> getFriend(@s(a = "user_id") String user_id, @s(a = "friend_user_id") String friend_user_id);

    @e.b.b_2(a = "user/{user_id}/friend/{friend_user_id}")
    e.b_2<ae> deleteFriend(@s(a = "user_id") String user_id, @s(a = "friend_user_id") String friend_user_id);

    @n(a = "user/{user_id}/friend/{friend_user_id}")
    e.b_2<HttpFriend> updateFriendAlias(@s(a = "user_id") String user_id, @s(a = "friend_user_id") String friend_user_id, @e.b.a_2 ReqFriendAlias body);

    @e.b.f(a = "user/{user_id}/activation")
    e.b_2<HttpActivationState> getActivationState(@s(a = "user_id") String user_id);
}

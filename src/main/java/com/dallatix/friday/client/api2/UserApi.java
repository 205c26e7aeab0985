package com.dallatix.friday.client.api2;

import c.ae;

import com.dallatix.friday.client.entity.user.HttpAccount;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.entity.user.HttpCountry;
import com.dallatix.friday.client.entity.user.HttpSmsCode;
import com.dallatix.friday.client.entity.user.HttpUserBaseInfo;
import com.dallatix.friday.client.entity.user.HttpUserInfo;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.client.requests.user.ReqRefreshToken;
import com.dallatix.friday.client.requests.user.ReqUserInfo;

import e.b.n;
import e.b.o;
import e.b.s;
import e.b.t;

import java.util.List;

public interface UserApi {
    @e.b.f(a = "user/{user_id}/user_info")
    e.b_2<HttpUserInfo> getUserInfo(@s(a = "user_id") String user_id);

    @n(a = "user/{user_id}/user_info")
    e.b_2<HttpUserInfo> updateUserInfo(@s(a = "user_id") String user_id, @e.b.a_2 ReqUserInfo body);

    @e.b.f(a = "user/{user_id}/user_base")
    e.b_2<HttpUserBaseInfo> getUserBaseInfo(@s(a = "user_id") String user_id);

    @e.b.f(a = "country")
    e.b_2<List<HttpCountry>> listCountries();

    /**
     * login and linkAccount both take a ReqAccountLinkInfo; only login yields an HttpAuthToken.
     */
    @o(a = "login")
    e.b_2<HttpAuthToken> login(@e.b.a_2 ReqAccountLinkInfo body);

    /**
     * Yields an HttpSmsCode, not a token; refreshToken is the other call here that yields an
     * HttpAuthToken.
     */
    @o(a = "sms/login")
    e.b_2<HttpSmsCode> requestSmsLogin(@e.b.a_2 ReqPhoneNumber body);

    @o(a = "refresh_token")
    e.b_2<HttpAuthToken> refreshToken(@e.b.a_2 ReqRefreshToken body);

    @e.b.f(a = "user/{user_id}/linked_account")
    e.b_2<List<HttpAccount>> listLinkedAccounts(@s(a = "user_id") String user_id);

    @o(a = "user/{user_id}/linked_account")
    e.b_2<HttpAccount> linkAccount(@s(a = "user_id") String user_id, @e.b.a_2 ReqAccountLinkInfo body);

    @e.b.b_2(a = "user/{user_id}/linked_account/{account_id}")
    e.b_2<ae> unlinkAccount(@s(a = "user_id") String user_id, @s(a = "account_id") String account_id);

    /**
     * ids is varargs, so a call may pass zero, one or many ids; getUserInfo instead puts a single
     * id in the path.
     */
    @e.b.f(a = "user_info")
    e.b_2<List<HttpUserInfo>> getUserInfos(@t(a = "ids") String... ids);
}

/*
 * Retrofit interface for user info, countries, login and token refresh, SMS login requests and
 * linked accounts. login and refreshToken both return HttpAuthToken. login and linkAccount take
 * the same ReqAccountLinkInfo body, one at the top level and the other under a user.
 */
package com.dallatix.friday.client.api2;

import okhttp3.ResponseBody;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

public interface UserApi {
    @GET("user/{user_id}/user_info")
    Call<HttpUserInfo> getUserInfo(@Path("user_id") String user_id);

    /**
     * The PATCH returns HttpUserInfo, the same type that getUserInfo reads.
     */
    @PATCH("user/{user_id}/user_info")
    Call<HttpUserInfo> updateUserInfo(@Path("user_id") String user_id, @Body ReqUserInfo body);

    @GET("user/{user_id}/user_base")
    Call<HttpUserBaseInfo> getUserBaseInfo(@Path("user_id") String user_id);

    @GET("country")
    Call<List<HttpCountry>> listCountries();

    @POST("login")
    Call<HttpAuthToken> login(@Body ReqAccountLinkInfo body);

    /**
     * This returns HttpSmsCode, not the HttpAuthToken that login and refreshToken yield.
     */
    @POST("sms/login")
    Call<HttpSmsCode> requestSmsLogin(@Body ReqPhoneNumber body);

    @POST("refresh_token")
    Call<HttpAuthToken> refreshToken(@Body ReqRefreshToken body);

    @GET("user/{user_id}/linked_account")
    Call<List<HttpAccount>> listLinkedAccounts(@Path("user_id") String user_id);

    @POST("user/{user_id}/linked_account")
    Call<HttpAccount> linkAccount(@Path("user_id") String user_id, @Body ReqAccountLinkInfo body);

    /**
     * account_id addresses one linked account under the user, the kind of entry that
     * listLinkedAccounts returns.
     */
    @DELETE("user/{user_id}/linked_account/{account_id}")
    Call<ResponseBody> unlinkAccount(@Path("user_id") String user_id, @Path("account_id") String account_id);

    /**
     * This is a batch lookup: Retrofit adds one ids parameter per value, so getUserInfos("7", "9")
     * sends user_info?ids=7&ids=9.
     */
    @GET("user_info")
    Call<List<HttpUserInfo>> getUserInfos(@Query("ids") String... ids);
}

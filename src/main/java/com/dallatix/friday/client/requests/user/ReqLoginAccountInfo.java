/*
 * Login request body made of an optional SMS part and an OAuth part.
 */
package com.dallatix.friday.client.requests.user;

public class ReqLoginAccountInfo {
    ReqSms sms;
    /**
     * Has no annotation, so under Gson's default naming its key is "reqOauth".
     */
    ReqOauth reqOauth;

    public ReqLoginAccountInfo(ReqSms sms, ReqOauth reqOauth) {
        this.sms = sms;
        this.reqOauth = reqOauth;
    }
}

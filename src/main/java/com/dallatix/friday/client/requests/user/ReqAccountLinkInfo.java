/*
 * Request body for linking an account, made of an OAuth part, an SMS part and a "forced" flag.
 */
package com.dallatix.friday.client.requests.user;

public class ReqAccountLinkInfo {
    ReqOauth oauth;
    ReqSms sms;
    Boolean forced;

    public ReqAccountLinkInfo(ReqOauth oauth, ReqSms sms, Boolean forced) {
        this.oauth = oauth;
        this.sms = sms;
        this.forced = forced;
    }
}

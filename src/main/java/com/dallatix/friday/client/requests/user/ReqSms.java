/*
 * SMS verification part of the login and link requests: the code, and the phone number sent as
 * "phonenumber".
 */
package com.dallatix.friday.client.requests.user;

import com.google.gson.annotations.SerializedName;

public class ReqSms {
    String code;
    @SerializedName("phonenumber")
    String phoneNumber;

    public ReqSms(String code, String phoneNumber) {
        this.code = code;
        this.phoneNumber = phoneNumber;
    }
}

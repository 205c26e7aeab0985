/*
 * Wraps one phone number as a request body; the field is package-private and set only through the
 * constructor.
 */
package com.dallatix.friday.client.requests.user;

import com.google.gson.annotations.SerializedName;

/**
 * Sent under phonenumber, the same key ReqSms uses.
 */
public class ReqPhoneNumber {
    @SerializedName("phonenumber")
    String phoneNumber;

    public ReqPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

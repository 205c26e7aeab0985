/*
 * Reads an account record, mapping account_id to accountId. state and platform are plain ints, so
 * an absent key reads as 0, which callers cannot tell apart from an explicit 0.
 */
package com.dallatix.friday.client.entity.user;

import com.google.gson.annotations.SerializedName;

public class HttpAccount {
    @SerializedName("account_id")
    String accountId;
    String name;
    int state;
    int platform;

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getPlatform() {
        return platform;
    }
}

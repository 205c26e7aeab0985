/*
 * Holds one friend's user id; the empty constructor lets the adapter create an instance before it
 * loads fields from a row.
 */
package com.dallatix.friday.service.db;

import com.raizlabs.android.dbflow.g.a_2;

public class NewFriend extends a_2 {

    private String userId = null;

    public NewFriend() {
    }

    public NewFriend(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * A lazily created singleton that holds the latest user and member JSON. InitManager's handlers
 * replace these values, and the getters return null until then. Only getInstance is synchronized.
 */
package com.bugtags.library.core;

public class UserDataHolder {

    private static UserDataHolder instance;

    private JsonObject userData;
    private JsonObject memberData;

    public static synchronized UserDataHolder getInstance() {
        if (instance == null) {
            instance = new UserDataHolder();
        }
        return instance;
    }

    public void setUserData(JsonObject userData) {
        this.userData = userData;
    }

    public JsonObject getUserData() {
        return userData;
    }

    public void setMemberData(JsonObject memberData) {
        this.memberData = memberData;
    }

    public JsonObject getMemberData() {
        return memberData;
    }

}

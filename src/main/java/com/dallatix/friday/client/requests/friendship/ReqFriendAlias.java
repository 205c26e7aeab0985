/*
 * Request body carrying one public alias field, which is serialized under the key alias.
 */
package com.dallatix.friday.client.requests.friendship;

public class ReqFriendAlias {
    public String alias;

    public ReqFriendAlias(String alias) {
        this.alias = alias;
    }
}

/*
 * Carries one url string in a public, mutable field that has no getter.
 */
package com.dallatix.friday.client.entity.friendship;

public class HttpInvitationCard {
    public String url;
}

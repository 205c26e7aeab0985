/*
 * Wraps the url of an HttpInvitationCard; it has no key, no expiry and no no-argument constructor.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.client.entity.friendship.HttpInvitationCard;

public class InvitationCard {
	public String	url;

	public InvitationCard(String url) {
		this.url = url;
	}

	public static InvitationCard fromCard(HttpInvitationCard card) {
		return new InvitationCard(card.url);
	}
}

/*
 * Cached invitation keyed by its id, holding a type id, text, alias and timestamp; fromInvitation
 * copies all five from an HttpInvitation.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.service.base.CachedEntity;

public class Invitation extends CachedEntity {
	public String	typeId;

	public String	text;

	public String	alias;

	public long	timestamp;

	public Invitation() {
	}

	public Invitation(String id, String typeId, String text, String alias, long timestamp) {
		super(id);
		this.typeId = typeId;
		this.text = text;
		this.alias = alias;
		this.timestamp = timestamp;
	}

	public static Invitation fromInvitation(HttpInvitation invitation) {
		// longValue() unboxes the timestamp, so an invitation without one throws
		// NullPointerException.
		return new Invitation(invitation.getId(), invitation.getTypeId(), invitation.getText(), invitation.getAlias(),
				invitation.getTimestamp().longValue());
	}
}

/*
 * Cached invitation type keyed by its id, holding display text and an image string; fromType
 * copies all three from an HttpInvitationType, and InvitationTypeAdapter stores it.
 */
package com.dallatix.friday.service.db;

import com.dallatix.friday.client.entity.friendship.HttpInvitationType;
import com.dallatix.friday.service.base.CachedEntity;

public class InvitationType extends CachedEntity {
	public String	text;

	public String	image;

	public InvitationType() {
	}

	public InvitationType(String id, String text, String image) {
		super(id);
		this.text = text;
		this.image = image;
	}

	public static InvitationType fromType(HttpInvitationType type) {
		return new InvitationType(type.getId(), type.getText(), type.getImage());
	}
}

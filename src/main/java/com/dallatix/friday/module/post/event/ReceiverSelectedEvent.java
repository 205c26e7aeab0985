/*
 * Carries one receiver's id, its new checked state and its list index from a checkbox change to
 * event bus subscribers.
 */
package com.dallatix.friday.module.post.event;

public class ReceiverSelectedEvent {
	public ReceiverSelectedEvent(String receiverId, boolean selected, int position) {
		this.receiverId = receiverId;
		this.selected = selected;
		this.position = position;
	}

	public String receiverId;
	public boolean selected;
	public int position;
}

/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.dallatix.friday.module.main.event;

public class EmptyEvent {
}

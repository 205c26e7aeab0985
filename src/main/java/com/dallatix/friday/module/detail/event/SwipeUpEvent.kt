/*
 * Immutable event holding one integer position; data class equality compares that position.
 */
package com.dallatix.friday.module.detail.event

data class SwipeUpEvent(val position: Int)

/*
 * Event value holding whether recording is active.
 */
package com.dallatix.friday.module.main.event

data class OnRecordStateChanged(val recording: Boolean)
